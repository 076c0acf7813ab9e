package com.zenbefen.android.factory.util;

import android.text.TextUtils;

import com.zenbefen.android.factory.bean.NewsBean;
import com.zenbefen.android.factory.util.json.JsonUtil;

import net.tsz.afinal.db.FinalDb;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads news lists. It keeps the ids read so far (",id,id,") so that a later page skips what an
 * earlier one showed, and the raw item count of the last page.
 */
public class NewsJsonUtil {
    /**
     * Static state shared by every list, so the last call wins and two lists loading at once
     * overwrite each other.
     */
    private static String loadedId = "";
    private static int loadedCount;

    private static JSONArray array(String json) {
        try {
            return new JSONArray(json);
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    /** The page's news without the ids in loadedIds; getLoadedId() then holds these ids too. */
    public static ArrayList<NewsBean> getNewsBeanList(FinalDb fdb, String json, int offset, String loadedIds) {
        ArrayList<NewsBean> list = new ArrayList<>();
        // The ids start and end with ',', so ",12," never matches inside ",112,". An empty start
        // becomes ",".
        StringBuilder ids = new StringBuilder(TextUtils.isEmpty(loadedIds) ? "," : loadedIds);
        // Invalid json reads as an empty array: an empty list, with loadedId left as loadedIds.
        JSONArray array = array(json);
        for (int i = 0; i < array.length(); i++) {
            NewsBean bean = JsonUtil.toBean(array.optJSONObject(i), NewsBean.class);
            // Repeats within the same page are dropped too, not only those from earlier pages.
            if (ids.indexOf("," + bean.getId() + ",") >= 0) continue;
            ids.append(bean.getId()).append(',');
            list.add(bean);
        }
        loadedId = ids.toString();
        // This counts raw items, skipped ones included. A page of only repeats gives an empty list
        // but a non-zero count.
        loadedCount = array.length();
        return list;
    }

    public static String getLoadedId() {
        return loadedId;
    }

    public static int getLoadedCount() {
        return loadedCount;
    }

    /** A column's ads, each with the list position (adPos) it goes to. */
    public static List<NewsBean> getNewsAdBean(String json) {
        List<NewsBean> list = new ArrayList<>();
        JSONArray array = array(json);
        for (int i = 0; i < array.length(); i++) {
            NewsBean bean = JsonUtil.toBean(array.optJSONObject(i), NewsBean.class);
            // Every item of this answer is marked as an ad.
            bean.setAd(true);
            list.add(bean);
        }
        return list;
    }

    /** The notice an answer carries for the user ({"tip": "..."}), or "". */
    public static String getValidatebyTip(String json) {
        try {
            // optString gives "" when there is no "tip".
            return new JSONObject(json).optString("tip");
        } catch (Exception e) {
            return "";
        }
    }
}
