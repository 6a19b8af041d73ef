/*
 * Registers the Windows bridge dependency as WindowsBridge64 by passing the x64 architecture to
 * AbstractWindowsBridgeDependency.
 */
package com.obvira.daemon.dependency.dependencies;

import com.obvira.daemon.dependency.DependencyAnnotation;
import com.obvira.daemon.system.OperatingSystemArchitectureEnum;

@DependencyAnnotation(name = "WindowsBridge64")
public class WindowsBridgeDependency64 extends AbstractWindowsBridgeDependency
{
    public WindowsBridgeDependency64()
    {
        super(OperatingSystemArchitectureEnum.x64);
    }
}
