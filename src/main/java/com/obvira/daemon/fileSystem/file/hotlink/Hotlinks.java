package com.obvira.daemon.fileSystem.file.hotlink;

import com.obvira.daemon.common.api.client.ApiClient;
import com.obvira.daemon.common.api.client.ApiQuery;
import com.obvira.daemon.common.api.client.response.QueryResponse;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Hotlinks
{
    private static List<Hotlink> hotlinks = new ArrayList<>();

    /**
     * Loads the hotlinks of this node from the panel, replacing the current ones
     */
    public static void update() throws Exception
    {
        ApiQuery query = ApiClient.createQuery("infrastructure/node/daemon/filesystem/hotlink/all");
        QueryResponse queryResponse = query.get();

        List<Hotlink> hotlinks = new ArrayList<>();

        for(JsonElement element : queryResponse.getJsonObject().get("response").getAsJsonArray())
        {
            JsonObject object = element.getAsJsonObject();

            hotlinks.add(new Hotlink(object.get("id").getAsString(), new File(object.get("path").getAsString())));
        }

        Hotlinks.hotlinks = hotlinks;
    }

    /**
     * Whether a hotlink with the id exists
     */
    public static boolean exists(String id)
    {
        return get(id) != null;
    }

    /**
     * Returns the hotlink by id, or null when there is none
     */
    public static Hotlink get(String id)
    {
        for(Hotlink hotlink : hotlinks)
        {
            if(hotlink.getId().equals(id))
                return hotlink;
        }

        return null;
    }
}
