/*
 * Registers the Windows bridge dependency as WindowsBridge32 by passing the x86 architecture to
 * AbstractWindowsBridgeDependency.
 */
package com.obvira.daemon.dependency.dependencies;

import com.obvira.daemon.dependency.DependencyAnnotation;
import com.obvira.daemon.system.OperatingSystemArchitectureEnum;

@DependencyAnnotation(name = "WindowsBridge32")
public class WindowsBridgeDependency32 extends AbstractWindowsBridgeDependency
{
    public WindowsBridgeDependency32()
    {
        super(OperatingSystemArchitectureEnum.x86);
    }
}
