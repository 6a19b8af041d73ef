/*
 * Immutable record tying one named file to its Version, its Uri and an SHA-1 checksum string; all
 * four are set once in the constructor.
 */
package com.obvira.daemon.common.version.file;

import com.obvira.daemon.common.dataTypes.Uri;
import com.obvira.daemon.common.version.Version;

public class VersionFile {

    private final Version version;
    private final String name;
    private final Uri uri;
    private final String sha1Checksum;

    public VersionFile(Version version, String name, Uri uri, String sha1Checksum) {
        this.version = version;
        this.name = name;
        this.uri = uri;
        this.sha1Checksum = sha1Checksum;
    }

    public Version getVersion() {
        return this.version;
    }

    public String getName() {
        return this.name;
    }

    public String getSHA1Checksum() {
        return this.sha1Checksum;
    }
}
