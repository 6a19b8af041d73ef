/*
 * Supplies a process's name, file name, argument list and working directory from the Windows
 * bridge. One value source covers all four keys. When it runs for any of them, it fetches the
 * process by its id, stores all four values from the returned JSON, and returns the value that was
 * asked for, so a single bridge call fills every key.
 */
package com.obvira.daemon.platform.windows.process;

import com.obvira.daemon.dataLayer.AbstractDataLayer;
import com.obvira.daemon.platform.windows.bridge.WindowsBridge;
import com.obvira.daemon.platform.windows.bridge.result.WindowsBridgeResult;
import com.obvira.daemon.platform.windows.bridge.result.WindowsBridgeResults;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DataLayer extends AbstractDataLayer
{
    public DataLayer(WindowsPlatformProcess process)
    {
        registerValueSource(new String[]{"name", "fileName", "arguments", "workingDirectory"}, name -> {
            WindowsBridgeResult result = WindowsBridgeResults.get(WindowsBridge.getInstance().getProcess(process.getId()));

            // A bridge error throws before any value is stored, so no key is left partly filled.
            if (result.isError()) {
                throw new WindowsPlatformProcessException(result.getErrorMessage());
            }

            JsonObject jsonObject = result.getResultValueAsJson().getAsJsonObject();

            setValue("name", jsonObject.get("name").getAsString());
            setValue("fileName", jsonObject.get("fileName").getAsString());

            // The JSON string array becomes a String[], and an empty array gives a zero-length
            // one.
            List<String> argumentsList = new ArrayList<>();
            for (JsonElement argumentJsonArrayElement : jsonObject.get("arguments").getAsJsonArray()) {
                argumentsList.add(argumentJsonArrayElement.getAsString());
            }

            setValue("arguments", argumentsList.toArray(new String[0]));

            // Stored under "workingDirectory", the key WindowsPlatformProcesses.getAll sets and
            // WindowsPlatformProcess reads.
            setValue("workingDirectory", new File(jsonObject.get("workingDirectory").getAsString()));

            return getValue(name);
        });
    }
}
