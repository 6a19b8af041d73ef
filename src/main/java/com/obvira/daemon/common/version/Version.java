/*
 * Represents a numbered release together with its downloadable files and the versions it is
 * compatible with.
 */
package com.obvira.daemon.common.version;

import com.obvira.daemon.common.version.file.VersionFiles;

import java.util.ArrayList;
import java.util.List;

public class Version {
    private final int id;
    private final VersionFiles files;
    private final List<Version> compatible = new ArrayList<>();
    private boolean isLatest = false;

    public Version(int id) {
        this.id = id;
        // Passes itself so that the file list can refer back to its owning version.
        this.files = new VersionFiles(this);
    }

    public int getId() {
        return this.id;
    }

    public Boolean isLatest() {
        return this.isLatest;
    }

    public void setIsLatest(Boolean isLatest) {
        this.isLatest = isLatest;
    }

    public List<Version> getCompatible() {
        return this.compatible;
    }

    public void addCompatible(Version version) {
        this.compatible.add(version);
    }

    public VersionFiles getFiles() {
        return this.files;
    }

    /**
     * Compares ids only. Because it takes a Version rather than an Object, it runs only on direct
     * calls and is not used by collection lookups.
     */
    public boolean equals(Version version) {
        return version.getId() == this.getId();
    }
}
