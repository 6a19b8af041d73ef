/*
 * Names blkio, the cgroup v1 controller for block device I/O.
 */
package com.obvira.daemon.platform.linux.cgroup.controller;

public class DiskController implements IController {
    @Override
    public String getName() {
        return "blkio";
    }
}
