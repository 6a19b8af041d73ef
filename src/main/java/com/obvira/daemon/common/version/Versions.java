/*
 * Fetches the full version list from the version API once and caches it in a static field. get and
 * getLatest search that cached list, and clearCache makes the next getAll fetch it again. Each
 * JSON entry becomes a Version carrying its latest flag, its compatible version ids and its files
 * with their SHA-1 checksums. getDirectory names the local "versions" folder under the file system
 * root.
 */
package com.obvira.daemon.common.version;

import com.obvira.daemon.common.dataTypes.Uri;
import com.obvira.daemon.common.fileSystem.FileSystem;
import com.obvira.daemon.common.version.api.client.ApiClient;
import com.obvira.daemon.common.version.api.client.ApiQuery;
import com.obvira.daemon.common.version.file.VersionFile;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zensarix.restapi.client.response.IQueryResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Versions {
    private static List<Version> allVersions;

    /**
     * Synchronized so that two first callers do not both fetch and build the list.
     */
    public synchronized static List<Version> getAll() throws Exception {
        if (allVersions == null) {
            ApiQuery apiQuery = ApiClient.createQuery("version/all");
            IQueryResponse queryResponse = apiQuery.get();

            // Expects {"response": [{"id": 3, "isLatest": true, "compatible": [1, 2], "files":
            // [{"name", "uri", "SHA1Checksum"}]}]}. Every key is required, and a missing key
            // throws.
            JsonArray jsonVersionElements = queryResponse.getJsonObject().get("response").getAsJsonArray();

            List<Version> versions = new ArrayList<>();

            for (JsonElement jsonVersionElement : jsonVersionElements) {
                JsonObject jsonVersionObject = jsonVersionElement.getAsJsonObject();

                Version version = new Version(jsonVersionObject.get("id").getAsInt());

                if (jsonVersionObject.get("isLatest").getAsBoolean()) {
                    version.setIsLatest(true);
                }

                jsonVersionObject.get("compatible").getAsJsonArray().forEach(compatibleVersionJsonElement -> {
                    // Compatible entries are new Version objects holding only an id, with no files
                    // and isLatest false. Use get(id) to reach the fully populated instance.
                    version.addCompatible(new Version(compatibleVersionJsonElement.getAsInt()));
                });
                jsonVersionObject.get("files").getAsJsonArray().forEach(fileJsonElement -> {
                    JsonObject fileJsonObject = fileJsonElement.getAsJsonObject();
                    version.getFiles().add(new VersionFile(version, fileJsonObject.get("name").getAsString(), Uri.fromString(fileJsonObject.get("uri").getAsString()), fileJsonObject.get("SHA1Checksum").getAsString()));
                });

                versions.add(version);
            }

            // The cache is assigned only after the whole list has parsed, so a failure partway
            // through leaves it null and the next call fetches again.
            allVersions = versions;
        }

        return allVersions;
    }

    public static Version get(int id) throws Exception {
        for (Version version : getAll()) {
            if (version.getId() == id) {
                return version;
            }
        }

        // Returns null when no version has this id.
        return null;
    }

    public static Version getLatest() throws Exception {
        for (Version version : getAll()) {
            // Returns the first version flagged as latest, or null if none is flagged.
            if (version.isLatest()) {
                return version;
            }
        }

        return null;
    }

    public static File getDirectory() {
        return new File(FileSystem.getRootDirectory().getPath() + "/versions");
    }

    public static void clearCache() {
        allVersions = null;
    }
}
