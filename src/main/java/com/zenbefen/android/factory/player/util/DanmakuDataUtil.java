/*
 * Fetches one URL through DataRequestUtil and, on success, parses a JSON array and adds each entry
 * to the player's overlay with its text, mode, play time, size and colour. cancel only marks this
 * object, so a response that arrives later is dropped instead of added.
 */
package com.zenbefen.android.factory.player.util;

import android.content.Context;
import android.graphics.Color;

import com.zenbefen.android.factory.danma.DanmakuUtil;
import com.zenbefen.android.factory.player.VideoPlayerBase;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.LogUtil;
import com.zenbefen.android.factory.util.Util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the bullet comments of a video from the server (a JSON list of {content, color, fontsize,
 * model, playtime}) into the player's overlay at their play times.
 */
public class DanmakuDataUtil {
    private final Context context;
    private final VideoPlayerBase player;
    private final String url;
    private boolean cancelled;

    public DanmakuDataUtil(Context context, VideoPlayerBase player, String url) {
        this.context = context;
        this.player = player;
        this.url = url;
    }

    public void start() {
        DataRequestUtil.getInstance(context).request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                DanmakuUtil danmaku = player.getDanmakuUtil();
                // The overlay is read when the response arrives; a player without one gets
                // nothing.
                if (cancelled || danmaku == null) return;
                try {
                    JSONArray list = new JSONArray(response);
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject o = list.getJSONObject(i);
                        int color;
                        try {
                            // The colour comes without a leading '#', e.g. "ff0000"; a missing or
                            // invalid one falls back to white.
                            color = Color.parseColor("#" + o.optString("color"));
                        } catch (IllegalArgumentException e) {
                            color = Color.WHITE;
                        }
                        // Mode defaults to 1 and play time to 0; fontsize 2 gives text size 16 and
                        // any other value gives 14.
                        danmaku.addDanmaku(o.optString("content"), o.optInt("model", 1), Util.toDip(5), false, false,
                                o.optLong("playtime"), o.optInt("fontsize", 1) == 2 ? 16 : 14, color);
                    }
                } catch (Exception e) {
                    // A response that is not an array, or an entry that is not an object, ends the
                    // loop; entries already added stay.
                    LogUtil.e("bullet comments " + url + ": " + e);
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                LogUtil.e("bullet comments " + url + ": " + error);
            }
        });
    }

    public void cancel() {
        cancelled = true;
    }
}
