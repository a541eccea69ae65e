package com.jaltano.sdk.utils;

import org.json.JSONObject;

public class JsonUtils {

    /**
     * The value of key in the JSON object text, or "" when the key is absent or the text is no
     * JSON object.
     */
    public static String getJsonDataValue(String json, String key) {
        try {
            // A number comes back as its text, e.g. 5 as "5".
            return new JSONObject(json).optString(key);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
