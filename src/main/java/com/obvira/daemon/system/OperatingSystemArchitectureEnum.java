package com.obvira.daemon.system;

/**
 * Processor architectures, named as in file names such as WindowsBridge-x64.dll.
 */
public enum OperatingSystemArchitectureEnum {
    x86("x86"),
    x64("x64");

    private final String name;

    OperatingSystemArchitectureEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
