package com.zenbefen.android.factory.util.json;

import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.bean.ReasonBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads values from server JSON.
 */
public class JsonUtil {

    /** The value under key as a string; "" when it is missing or null. */
    public static String parseJsonBykey(JSONObject obj, String key) {
        if (obj == null || !obj.has(key) || obj.isNull(key)) return "";
        return obj.optString(key, "");
    }

    /** The comments of a list answer; none when it is not a list. */
    public static ArrayList<CommentBean> getCommentBeanList(String json) {
        ArrayList<CommentBean> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) list.add(new CommentBean(array.getJSONObject(i)));
        } catch (Exception e) {
            // not a list: no comments
        }
        return list;
    }

    /** The report reasons of a list answer; none when it is not a list. */
    public static ArrayList<ReasonBean> getCommentReasonList(String json) {
        ArrayList<ReasonBean> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) list.add(new ReasonBean(array.getJSONObject(i)));
        } catch (Exception e) {
            // not a list: no reasons
        }
        return list;
    }
}
