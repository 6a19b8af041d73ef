package com.obvira.daemon.platform.linux.cgroup.controller;

/**
 * A cgroup controller (subsystem), named as cgcreate, cgclassify and cgdelete expect it.
 */
public interface IController {
    String getName();
}
