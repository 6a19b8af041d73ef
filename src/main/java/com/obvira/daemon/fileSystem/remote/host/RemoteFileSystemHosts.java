/*
 * Loads the node's remote file system host configuration from the API once, then starts or stops
 * every host built from it. On its first call, getAll queries the remote host endpoint and turns
 * each entry into a RemoteFileSystemHost using the implementation map. The list is cached in a
 * static field and reused by later calls. start and stop change a host's state only when isRunning
 * shows it is not already in the target state. Entries whose implementation name is not recognised
 * are skipped.
 */
package com.obvira.daemon.fileSystem.remote.host;

import com.obvira.daemon.common.api.client.ApiClient;
import com.obvira.daemon.common.api.client.ApiQuery;
import com.obvira.daemon.common.api.client.response.QueryResponse;
import com.obvira.daemon.common.network.Network;
import com.obvira.daemon.fileSystem.remote.host.implementation.sftp.SFTPHostImplementation;
import com.google.gson.JsonElement;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RemoteFileSystemHosts
{
    /**
     * Maps an implementation key to the class that RemoteFileSystemHost instantiates; SFTP is the
     * only entry.
     */
    private static Map<String, Class<?>> implementations = new HashMap<String, Class<?>>(){{
        put("SFTP", SFTPHostImplementation.class);
    }};
    /**
     * Null until the first getAll completes; after that it is reused and never refreshed from the
     * API.
     */
    private static List<RemoteFileSystemHost> hosts;

    /**
     * Starts all the configured hosts
     * @throws Exception
     */
    public static void start() throws Exception
    {
        for(RemoteFileSystemHost host : getAll())
        {
            // A host that is already running is skipped, so calling start twice does not start it
            // again.
            if(!host.isRunning())
                host.start();
        }
    }

    /**
     * Stops all the configured hosts
     * @throws Exception
     */
    public static void stop() throws Exception
    {
        for(RemoteFileSystemHost host : getAll())
        {
            if(host.isRunning())
                host.stop();
        }
    }

    /**
     * Returns all the remote file system hosts for this node
     * @throws Exception
     */
    public static List<RemoteFileSystemHost> getAll() throws Exception
    {
        // If the query or the parsing throws, the cache stays null and the next call queries
        // again.
        if(hosts == null)
        {
            ApiQuery query = ApiClient.createQuery("infrastructure/node/daemon/filesystem/remote/host/all");
            QueryResponse queryResponse = query.get();

            List<RemoteFileSystemHost> hosts = new ArrayList<>();

            // Each item of the response array must have implementation.name, ip, port and
            // isSecure; a missing field throws while the list is being built.
            for(JsonElement element : queryResponse.getJsonObject().get("response").getAsJsonArray())
            {
                String implementationName = element.getAsJsonObject().get("implementation").getAsJsonObject().get("name").getAsString();
                Class<?> implementationClass = null;

                // The name match ignores case, so sftp or Sftp also map to the SFTP class.
                if(implementationName.equalsIgnoreCase("SFTP"))
                    implementationClass = implementations.get("SFTP");

                if(implementationClass == null)
                    continue;

                // When ip is a host name, InetAddress.getByName may do a DNS lookup and throws
                // UnknownHostException if the name does not resolve.
                hosts.add(
                    new RemoteFileSystemHost(
                        implementationClass,
                        // Falls back to the node's own IP when none is configured
                        !element.getAsJsonObject().get("ip").isJsonNull() ? InetAddress.getByName(element.getAsJsonObject().get("ip").getAsString()) : Network.getIp(),
                        element.getAsJsonObject().get("port").getAsInt(),
                        element.getAsJsonObject().get("isSecure").getAsBoolean()
                    )
                );
            }

            // The list is built in a local variable and stored only when complete, so a failure
            // partway through leaves no partial cache.
            RemoteFileSystemHosts.hosts = hosts;
        }

        return RemoteFileSystemHosts.hosts;
    }
}
