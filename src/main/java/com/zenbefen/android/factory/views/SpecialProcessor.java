package com.zenbefen.android.factory.views;

import android.content.Context;
import android.os.Handler;

import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.SpecialBean;
import com.zenbefen.android.factory.bean.SpecialContent;
import com.zenbefen.android.factory.bean.SpecialSlideBean;
import com.zenbefen.android.factory.bean.Summary;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;

import net.tsz.afinal.db.FinalDb;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads a special topic for its detail screen and reports to the screen's handler: 2000 with the
 * header (SpecialSlideBean; none for an unknown topic), 4000 with a page of the column contents (arg1 the mode, arg2 1 for the
 * cached first page), 1000 (arg1 the mode) and, unless loading more, 5000 for an empty page, 3000
 * on a failure. Modes: 0 first load, 1 refresh, 2 load more, 3 retry. The column limit: 0 pages by
 * items, 1 by columns, 2 takes all columns at once.
 */
public class SpecialProcessor {
    private final Context context;
    private final String specialId;
    private final Handler handler;
    private final FinalDb fdb;
    private final Map<String, String> api_data;
    private final ListViewLayout listViewLayout;
    /** The header failed to load; the next list load asks for it again. */
    private boolean detailFailed;

    public SpecialProcessor(Context context, String specialId, Handler handler, FinalDb fdb,
                            Map<String, String> api_data, ListViewLayout listViewLayout) {
        this.context = context;
        this.specialId = specialId;
        this.handler = handler;
        this.fdb = fdb;
        this.api_data = api_data;
        this.listViewLayout = listViewLayout;
    }

    /**
     * Asks for the topic's header. detailFailed is cleared first, so only a new failure makes the
     * next list load ask again.
     */
    public void getSpecialDeatail() {
        detailFailed = false;
        Map<String, String> params = new HashMap<>();
        params.put("id", specialId);
        DataRequestUtil.getInstance(context).request(ConfigureUtils.getUrl(api_data, "special_detail", params), response -> {
            try {
                JSONArray array = new JSONArray(response);
                // An empty answer is an unknown topic: no message is sent, and detailFailed stays
                // false.
                if (array.length() == 0) return;
                SpecialSlideBean bean = new SpecialSlideBean();
                for (int i = 0; i < array.length(); i++) {
                    SpecialBean special = JsonUtil.toBean(array.getJSONObject(i), SpecialBean.class);
                    special.setSummary(toList(array.getJSONObject(i).optJSONArray("summary"), Summary.class).toArray(new Summary[0]));
                    bean.getList().add(special);
                }
                // The slide images come from the first entry only; the other entries give just
                // their summaries.
                bean.getSlideImgs().addAll(toList(array.getJSONObject(0).optJSONArray("slideImgs"), Summary.class));
                handler.obtainMessage(2000, bean).sendToTarget();
            } catch (JSONException e) {
                detailFailed = true;
                handler.sendEmptyMessage(3000);
            }
        }, error -> {
            detailFailed = true;
            handler.sendEmptyMessage(3000);
        });
    }

    /** Loads the contents from offset: 15 items, or 5 columns with limit 1. */
    public void getSpecialList(final int mode, int offset, int limitColumnNum) {
        // After an earlier header failure, the header is asked for again alongside the list.
        if (detailFailed) getSpecialDeatail();
        Map<String, String> params = new HashMap<>();
        params.put("special_id", specialId);
        params.put("offset", String.valueOf(offset));
        params.put("count", limitColumnNum == 1 ? "5" : "15");
        params.put("column_limit", String.valueOf(limitColumnNum));
        final String url = ConfigureUtils.getUrl(api_data, "special_content", params);
        // Only the first load reads the cache, keyed by the whole URL, so a different offset or
        // count misses it. A cached page is reported at once with arg2 1, and the network answer
        // follows with arg2 0.
        DBListBean cached = mode == 0 ? (DBListBean) Util.find(fdb, DBListBean.class, url) : null;
        if (cached != null) report(mode, cached.getData(), 1);
        DataRequestUtil.getInstance(context).request(url, response -> {
            // Only an answer that parsed as a list is saved, empty ones included. Load-more pages
            // are never saved, so they can't replace a cached first page.
            if (report(mode, response, 0) && mode != 2) Util.save(fdb, DBListBean.class, response, url);
        }, error -> handler.sendEmptyMessage(3000));
    }

    /** Sends the page's message; false (and 3000) when the answer is not a list. */
    private boolean report(int mode, String response, int cached) {
        List<SpecialContent> list;
        try {
            list = toList(new JSONArray(response), SpecialContent.class);
        } catch (JSONException e) {
            handler.sendEmptyMessage(3000);
            return false;
        }
        if (!list.isEmpty()) {
            handler.obtainMessage(4000, mode, cached, list).sendToTarget();
            return true;
        }
        handler.obtainMessage(1000, mode, 0).sendToTarget();
        // An empty load-more page is the end of the list. The shown data stays, pull-load is
        // turned off, and no 5000 is sent.
        if (mode == 2) {
            listViewLayout.showData(true);
            listViewLayout.setPullLoadEnable(false);
        } else {
            handler.sendEmptyMessage(5000);
        }
        return true;
    }

    private static <T> List<T> toList(JSONArray array, Class<T> cls) throws JSONException {
        List<T> list = new ArrayList<>();
        // A missing (null) array gives an empty list.
        for (int i = 0; array != null && i < array.length(); i++) list.add(JsonUtil.toBean(array.getJSONObject(i), cls));
        return list;
    }
}
