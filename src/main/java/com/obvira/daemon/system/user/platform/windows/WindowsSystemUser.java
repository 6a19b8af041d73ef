/*
 * Manages one Windows account by name. Setting the password and home directory and deleting the
 * account go through the native bridge; each call's result passes through
 * WindowsSystemUsers.getResult, and the object that returns is then deleted. File permissions are
 * instead written as ACL entries through Java NIO.
 */
package com.obvira.daemon.system.user.platform.windows;

import com.obvira.daemon.platform.windows.bridge.WindowsBridge;
import com.obvira.daemon.system.user.ISystemUser;

import java.io.File;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.AclEntry;
import java.nio.file.attribute.AclEntryFlag;
import java.nio.file.attribute.AclEntryPermission;
import java.nio.file.attribute.AclEntryType;
import java.nio.file.attribute.AclFileAttributeView;
import java.nio.file.attribute.UserPrincipal;
import java.util.EnumSet;
import java.util.List;
import java.util.stream.Stream;

public class WindowsSystemUser implements ISystemUser {

    private String name;

    public WindowsSystemUser(String name) {
        this.name = name;
    }

    @Override
    public void setPassword(String password) throws Exception {
        WindowsSystemUsers.getResult(WindowsBridge.getInstance().setOperatingSystemUserPassword(this.name, password)).delete();
    }

    /**
     * The bridge has no call for file permissions, so the ACLs are set directly: the user gets
     * full control of the file, and of everything in it for a directory (new content inherits it).
     */
    @Override
    public void assignFileSystemFilePermission(File file) throws Exception {
        // Throws UserPrincipalNotFoundException before any ACL changes if no account has this
        // name.
        UserPrincipal user = FileSystems.getDefault().getUserPrincipalLookupService().lookupPrincipalByName(this.name);

        // Files.walk visits the given path itself first and then every path below a directory;
        // closing the stream releases its directory handles.
        try (Stream<Path> paths = Files.walk(file.toPath())) {
            // The cast to Iterable lets the for loop consume the stream, which can be iterated
            // only once.
            for (Path path : (Iterable<Path>) paths::iterator) {
                AclFileAttributeView view = Files.getFileAttributeView(path, AclFileAttributeView.class);
                List<AclEntry> acl = view.getAcl();

                // Inserted at index 0 so that it comes before the existing entries in the ordered
                // list, including any deny entry.
                acl.add(0, AclEntry.newBuilder()
                    .setType(AclEntryType.ALLOW)
                    .setPrincipal(user)
                    .setPermissions(AclEntryPermission.values())
                    .setFlags(Files.isDirectory(path) ? EnumSet.of(AclEntryFlag.FILE_INHERIT, AclEntryFlag.DIRECTORY_INHERIT) : EnumSet.noneOf(AclEntryFlag.class))
                    .build());

                // Replaces the path's ACL with the amended list.
                view.setAcl(acl);
            }
        }
    }

    @Override
    public void setHomeDirectory(File directory) throws Exception {
        WindowsSystemUsers.getResult(WindowsBridge.getInstance().setOperatingSystemUserHomeDirectory(this.name, directory.getPath())).delete();
    }

    @Override
    public void delete() throws Exception {
        WindowsSystemUsers.getResult(WindowsBridge.getInstance().deleteOperatingSystemUser(this.name)).delete();
    }
}
