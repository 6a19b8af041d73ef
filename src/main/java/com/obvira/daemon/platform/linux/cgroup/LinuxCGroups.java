/*
 * Keeps the process-wide list of LinuxCGroup objects; create refuses a name already present, and
 * LinuxCGroup.delete removes its own entry. Names are matched exactly with equals, so case
 * differences count as different groups.
 */
package com.obvira.daemon.platform.linux.cgroup;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LinuxCGroups {
    private static List<LinuxCGroup> cGroups = new CopyOnWriteArrayList<>();

    public static List<LinuxCGroup> getAll() {
        return cGroups;
    }

    public static LinuxCGroup create(String name) throws Exception {
        if (exists(name)) throw new LinuxCGroupAlreadyExistsException("Linux CGroup " + name + " already exists");

        LinuxCGroup linuxCGroup = new LinuxCGroup(name);
        cGroups.add(linuxCGroup);
        return linuxCGroup;
    }

    public static boolean exists(String name) {
        for (LinuxCGroup linuxCGroup : getAll()) {
            if (linuxCGroup.getName().equals(name)) return true;
        }
        return false;
    }
}
