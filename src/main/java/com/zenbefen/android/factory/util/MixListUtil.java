package com.zenbefen.android.factory.util;

import android.content.Context;

import com.zenbefen.android.factory.bean.NewsBean;
import com.zenbefen.android.factory.bean.SliderDataBean;
import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.util.json.JsonUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * Helpers of the news list style 2: a column's second-level columns and a slide's data.
 */
public class MixListUtil {

    /** Gets what a load gives (here the list of second-level columns). */
    public interface IMixListListener {
        void next(Object obj);
    }

    /** Loads the column's second-level columns (column_url with fid = the column's id); the listener gets them when there are any. */
    public static void loadSubTag(Context context, Map<String, String> module_data, TagBean tag, final IMixListListener listener) {
        // fid is appended with '&', so the column_url address must already carry a query.
        String url = ConfigureUtils.getUrl(ConfigureUtils.toMap(module_data.get("api")), "column_url") + "&fid=" + tag.getId();
        // A failed request has no error listener, so the listener never hears about it.
        DataRequestUtil.getInstance(context).request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                ArrayList<TagBean> tags = JsonUtil.getTagBeanList(response);
                // An empty or unreadable answer also leaves the listener uncalled.
                if (!tags.isEmpty()) listener.next(tags);
            }
        }, null);
    }

    /** The slide of a list item. */
    public static SliderDataBean formatterBean(NewsBean bean) {
        return new SliderDataBean(bean);
    }
}
