/*
 * Keeps the fixed catalogue of known dependencies and tracks which ones are installed through the
 * "dependencies" key of daemon.properties. getAll builds one Dependency wrapper per listed class
 * on first use and reuses those wrappers afterwards. getInstalled maps the stored comma-separated
 * names back to those wrappers. addInstalled and removeInstalled read that list, change it and
 * write it back.
 */
package com.obvira.daemon.dependency;

import com.obvira.daemon.common.config.Config;
import com.obvira.daemon.dependency.dependencies.LinuxCGroupDependency;
import com.obvira.daemon.dependency.dependencies.LinuxProcessUsageDependency;
import com.obvira.daemon.dependency.dependencies.WindowsBridgeDependency32;
import com.obvira.daemon.dependency.dependencies.WindowsBridgeDependency64;
import com.obvira.daemon.dependency.dependencies.WindowsChocolateyDependency;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class Dependencies {
    private static List<Dependency> dependencies;

    public static List<Dependency> getAll() {
        if (Dependencies.dependencies == null) {
            // A new dependency type must be listed here before get or getInstalled can find it.
            // The order of this list is also the search order in get.
            List<Class<? extends IDependency>> dependencyClasses = new ArrayList<>();

            dependencyClasses.add(LinuxCGroupDependency.class);
            dependencyClasses.add(WindowsBridgeDependency32.class);
            dependencyClasses.add(WindowsBridgeDependency64.class);
            dependencyClasses.add(LinuxProcessUsageDependency.class);
            dependencyClasses.add(WindowsChocolateyDependency.class);

            List<Dependency> dependencies = new ArrayList<>();

            for (Class<? extends IDependency> dependencyClass : dependencyClasses) {
                dependencies.add(new Dependency(dependencyClass));
            }

            Dependencies.dependencies = dependencies;
        }

        return Dependencies.dependencies;
    }

    public static Dependency get(String name) {
        for (Dependency dependency : getAll()) {
            // Each listed class must carry a DependencyAnnotation. Otherwise getName returns null
            // and this comparison throws.
            if (dependency.getName().equals(name)) {
                return dependency;
            }
        }

        // Returns null when no known dependency has this name.
        return null;
    }

    public static List<Dependency> getInstalled() throws Exception {
        List<Dependency> dependencies = new ArrayList<>();

        // Config.getFile creates daemon.properties if it is missing. A missing key gives an empty
        // list.
        if (Config.getFile("daemon.properties").valueExists("dependencies")) {
            // The names are copied into a fresh ArrayList, because the list returned by
            // getValueAsList is fixed-size and addInstalled needs to append.
            for (String name : Config.getFile("daemon.properties").getValueAsList("dependencies")) {
                Dependency dependency = get(name);

                // Stored names with no matching class are skipped here, and the next add or remove
                // then erases them from the file, since setInstalled writes back only this list.
                if (dependency == null) {
                    continue;
                }

                dependencies.add(dependency);
            }
        }

        return dependencies;
    }

    /**
     * Both writers are synchronized on the class, so two concurrent changes cannot each read the
     * old list and lose the other's update.
     */
    public synchronized static void addInstalled(Dependency dependency) throws Exception {
        List<Dependency> dependencies = getInstalled();

        // There is no duplicate check, so adding "a" twice stores "a,a".
        dependencies.add(dependency);

        setInstalled(dependencies);
    }

    /**
     * Drops every entry with the same name, including duplicates. Synchronized with addInstalled.
     */
    public synchronized static void removeInstalled(Dependency dependency) throws Exception {
        // Matches by name, so stored "a,b,a" with "a" removed becomes "b".
        List<Dependency> dependencies = getInstalled().stream().filter(_dependency ->
            !_dependency.getName().equals(dependency.getName())
        ).collect(Collectors.toList());

        setInstalled(dependencies);
    }

    private static void setInstalled(List<Dependency> dependencies) throws Exception {
        List<String> names = dependencies.stream()
                .map(Dependency::getName)
                .collect(Collectors.toList());

        // An empty list is written as an empty string, which getValueAsList reads back as an empty
        // list.
        Config.getFile("daemon.properties").setValue("dependencies", names);
    }
}
