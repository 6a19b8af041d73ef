/*
 * Collects the VersionFile entries of one version in the order added; getAll hands out the backing
 * list itself, not a copy.
 */
package com.obvira.daemon.common.version.file;

import com.obvira.daemon.common.version.Version;

import java.util.ArrayList;
import java.util.List;

/**
 * The files that make up one version.
 */
public class VersionFiles {

    private final Version version;
    private final List<VersionFile> files = new ArrayList<>();

    public VersionFiles(Version version) {
        this.version = version;
    }

    public void add(VersionFile file) {
        this.files.add(file);
    }

    public List<VersionFile> getAll() {
        return this.files;
    }
}
