/*
 * Keeps a single WindowsPlatformProcess object per process id in a shared static list and fills
 * those objects from the Windows bridge. getAll asks the bridge for every process and resolves
 * each id through get, which reuses the stored object or creates and stores a new one. It then
 * writes the name, file name, arguments and working directory straight into that object's data
 * layer. exists asks the bridge on each call and neither reads nor changes the stored list.
 */
package com.obvira.daemon.platform.windows.process;

import com.obvira.daemon.platform.windows.bridge.WindowsBridge;
import com.obvira.daemon.platform.windows.bridge.result.WindowsBridgeResult;
import com.obvira.daemon.platform.windows.bridge.result.WindowsBridgeResults;
import com.obvira.daemon.singleton.SingletonList;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WindowsPlatformProcesses
{
    private static final SingletonList<WindowsPlatformProcess> processes = new SingletonList<WindowsPlatformProcess>()
    {
        // Two entries match only when both are WindowsPlatformProcess objects with the same id,
        // and any other object matches nothing.
        @Override
        public boolean compare(Object object, Object other)
        {
            return object instanceof WindowsPlatformProcess && other instanceof WindowsPlatformProcess && ((WindowsPlatformProcess) object).getId() == ((WindowsPlatformProcess) other).getId();
        }
    };

    public static List<WindowsPlatformProcess> getAll() throws Exception
    {
        WindowsBridgeResult result = WindowsBridgeResults.get(WindowsBridge.getInstance().getAllProcesses());

        if (result.isError()) {
            throw new WindowsPlatformProcessException(result.getErrorMessage());
        }

        List<WindowsPlatformProcess> allProcesses = new ArrayList<>();
        for (JsonElement jsonElement : result.getResultValueAsJson().getAsJsonArray()) {
            JsonObject jsonObject = jsonElement.getAsJsonObject();

            // Because get reuses stored objects, calling getAll twice returns the same instance
            // for an id, with its values overwritten by the newer listing.
            WindowsPlatformProcess process = get(jsonObject.get("id").getAsInt());
            process.dataLayer.setValue("name", jsonObject.get("name").getAsString());
            process.dataLayer.setValue("fileName", jsonObject.get("fileName").getAsString());

            List<String> argumentsList = new ArrayList<>();
            for (JsonElement argumentJsonArrayElement : jsonObject.get("arguments").getAsJsonArray()) {
                argumentsList.add(argumentJsonArrayElement.getAsString());
            }

            process.dataLayer.setValue("arguments", argumentsList.toArray(new String[0]));

            process.dataLayer.setValue("workingDirectory", new File(jsonObject.get("workingDirectory").getAsString()));

            allProcesses.add(process);
        }

        return allProcesses;
    }

    public static WindowsPlatformProcess get(int id)
    {
        WindowsPlatformProcess process = processes.find(_process -> _process.getId() == id);

        // The first request for an id creates and stores the object, so every later call with that
        // id, from here or from getAll, gets the same one.
        if (process == null) {
            process = new WindowsPlatformProcess(id);
            processes.add(process);
        }

        return process;
    }

    public static boolean exists(int id) throws Exception
    {
        WindowsBridgeResult result = WindowsBridgeResults.get(WindowsBridge.getInstance().processExists(id));

        // A bridge error throws here rather than returning false.
        if (result.isError()) {
            throw new WindowsPlatformProcessException(result.getErrorMessage());
        }

        return result.getResultValueAsBoolean();
    }
}
