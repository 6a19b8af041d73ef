/*
 * Names the memory controller, whose limit RAMResource sets through cgset.
 */
package com.obvira.daemon.platform.linux.cgroup.controller;

public class RAMController implements IController {
    @Override
    public String getName() {
        return "memory";
    }
}
