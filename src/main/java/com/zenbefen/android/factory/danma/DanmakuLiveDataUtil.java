package com.zenbefen.android.factory.danma;

import android.content.Context;

import com.zenbefen.android.factory.bean.DanmuBean;
import com.zenbefen.android.factory.player.VideoPlayerBase;
import com.zenbefen.android.factory.util.LogUtil;
import com.zenbefen.android.factory.util.SharedPreferenceService;

/**
 * Live bullet comments come over a socket from the live comment server, which lies outside this
 * app: a plain stand-in that connects to nothing, receives nothing and sends nothing.
 */
public class DanmakuLiveDataUtil {
    private String url;

    public DanmakuLiveDataUtil(Context context, VideoPlayerBase player, SharedPreferenceService shared) {
    }

    public void connect(String url) {
        // Kept only so sendMessage can name it in its log line.
        this.url = url;
        LogUtil.e("live comments: no live server for " + url);
    }

    public void disconnect() {
        // After this, sendMessage logs null as the url.
        url = null;
    }

    public void sendMessage(DanmuBean bean) {
        // The bean is dropped; nothing is queued or retried.
        LogUtil.e("live comments: not sent, no live server for " + url);
    }
}
