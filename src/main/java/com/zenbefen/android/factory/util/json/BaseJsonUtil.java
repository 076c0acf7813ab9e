package com.zenbefen.android.factory.util.json;

import org.json.JSONObject;

import java.util.Map;

/**
 * Writes JSON for pages and servers.
 */
public class BaseJsonUtil {

    /** The map as a JSON object text. */
    public static String map2json(Map<String, String> map) {
        // Values stay strings in the output, so a number comes out quoted, e.g. "5" rather than 5.
        return new JSONObject(map).toString();
    }
}
