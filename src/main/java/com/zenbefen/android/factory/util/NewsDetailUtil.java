package com.zenbefen.android.factory.util;

import android.content.Context;
import android.os.Bundle;

import com.zenbefen.android.factory.bean.NewsDetailBean;

/**
 * News detail actions: sharing an article through the share screen.
 */
public class NewsDetailUtil {
    private final Context mContext;

    public NewsDetailUtil(Context context, Object webView, Object handler, boolean isNightMode) {
        mContext = context;
    }

    /** Opens the share screen for the article; its link tells the app which screen (hgOutlink) shows it. */
    public void goShareActivity(String sign, NewsDetailBean bean, String id, String hgOutlink, boolean isFavor,
                                boolean isNightMode) {
        // A null content_url is taken as "", so the link still gets its parameters.
        String url = bean.getContent_url() == null ? "" : bean.getContent_url();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("title", bean.getTitle());
        bundle.putString("content", bean.getBrief());
        // "?" starts the query unless one exists: "a?x=1" becomes "a?x=1&_hgOutLink=Detail&id=5".
        bundle.putString("content_url", url + (url.contains("?") ? "&" : "?") + "_hgOutLink=" + hgOutlink + "&id=" + id);
        bundle.putString("pic_url", bean.getIndexpic());
        // isFavor is passed through as "showFavor".
        bundle.putBoolean("showFavor", isFavor);
        bundle.putBoolean("is_night_mode", isNightMode);
        Go2Util.goShareActivity(mContext, sign, bundle, null);
    }
}
