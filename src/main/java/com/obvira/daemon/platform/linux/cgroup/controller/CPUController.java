/*
 * Names the cpu controller, whose quota CPUResource sets through cgset.
 */
package com.obvira.daemon.platform.linux.cgroup.controller;

public class CPUController implements IController {
    @Override
    public String getName() {
        return "cpu";
    }
}
