/*
 * Stand-in for the host device-management server's JsonUtils: reads a JSON file into a JSONObject.
 */
package com.me.devicemanagement.framework.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    public static JSONObject loadJsonFile(File file) throws JSONException {
        try {
            return new JSONObject(Files.readString(file.toPath()));
        } catch (IOException e) {
            throw new JSONException(e);
        }
    }
}
