package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.NewsDetailBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a news detail answer (an object, or an array holding it).
 */
public class DetailJsonUtil {

    public static NewsDetailBean getNewsDetailContent(String json) throws JSONException {
        // A leading "[" (after spaces) means the array form, and its first element is used. An
        // empty array throws JSONException.
        JSONObject obj = json.trim().startsWith("[") ? new JSONArray(json).getJSONObject(0) : new JSONObject(json);
        return new NewsDetailBean(obj);
    }
}
