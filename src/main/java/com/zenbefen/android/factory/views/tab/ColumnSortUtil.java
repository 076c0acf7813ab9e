package com.zenbefen.android.factory.views.tab;

import android.text.TextUtils;

import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;

import net.tsz.afinal.db.FinalDb;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A module's columns as kept in fdb: the server's last list, the user's sorted list and the
 * columns subscribed from any module. The shown columns are the user's list (else the server's)
 * less what the server no longer has, and, in the module that takes subscriptions, the subscribed
 * columns after them.
 */
public class ColumnSortUtil {
    /**
     * One key for every module, so subscriptions are shared; the server and sort lists are kept
     * per sign under "column_net/" and "column_sort/".
     */
    private static final String SUBSCRIBED = "column_subscribe";
    private final FinalDb fdb;
    private final String sign;
    private String subscribeSign;

    public ColumnSortUtil(FinalDb fdb, String sign) {
        this.fdb = fdb;
        this.sign = sign;
    }

    /**
     * Ids compare with TextUtils.equals, so two null ids match. Gives the first match, or -1.
     */
    static int indexOf(List<TagBean> tags, String id) {
        for (int i = 0; i < tags.size(); i++) {
            if (TextUtils.equals(tags.get(i).getId(), id)) return i;
        }
        return -1;
    }

    private ArrayList<TagBean> load(String key) {
        DBListBean bean = (DBListBean) Util.find(fdb, DBListBean.class, key);
        // null when nothing is kept under key, so callers can tell "never saved" from an empty
        // list; compared falls back to the server's order only on null.
        return bean == null ? null : JsonUtil.getTagBeanList(bean.getData());
    }

    /**
     * Only these five fields are written; anything else on a TagBean is gone after the next load.
     */
    private void save(String key, List<TagBean> tags) {
        JSONArray array = new JSONArray();
        for (TagBean tag : tags) {
            Map<String, Object> map = new HashMap<>();
            map.put("id", tag.getId());
            map.put("name", tag.getName());
            map.put("haveSecondColumn", tag.getHaveSecondColumn());
            map.put("linkUrl", tag.getLinkUrl());
            map.put("keyword", tag.getKeyword());
            array.put(new JSONObject(map));
        }
        Util.save(fdb, DBListBean.class, array.toString(), key);
    }

    private ArrayList<TagBean> subscribed() {
        ArrayList<TagBean> list = load(SUBSCRIBED);
        return list == null ? new ArrayList<TagBean>() : list;
    }

    public boolean isSubscribed(String columnId) {
        return indexOf(subscribed(), columnId) >= 0;
    }

    /**
     * The id is added even if it is already there; deleteSubscribeColumn then removes only the
     * first copy.
     */
    public void saveSubscribeColumn(String columnId, String name) {
        TagBean tag = new TagBean();
        tag.setId(columnId);
        tag.setName(name);
        ArrayList<TagBean> list = subscribed();
        list.add(tag);
        save(SUBSCRIBED, list);
    }

    public void deleteSubscribeColumn(String columnId) {
        ArrayList<TagBean> list = subscribed();
        int i = indexOf(list, columnId);
        // An unknown id still rewrites the kept list, unchanged.
        if (i >= 0) list.remove(i);
        save(SUBSCRIBED, list);
    }

    /** Keeps the user's order of the shown columns. */
    public void saveSelectedTags(List<TagBean> tags) {
        save("column_sort/" + sign, tags);
    }

    /** Keeps the server's columns and gives the columns to show. */
    public List<TagBean> getComparedList2(ArrayList<TagBean> tags, int openColumnSort, TagBean localTag, String subscribeSign) {
        // Kept on this instance only; a new instance has no subscribeSign until this is called, so
        // getSelectedTags on it shows no subscriptions.
        this.subscribeSign = subscribeSign;
        save("column_net/" + sign, tags);
        return compared(tags);
    }

    /** The columns to show, from what is kept. */
    public List<TagBean> getSelectedTags() {
        ArrayList<TagBean> net = load("column_net/" + sign);
        return compared(net == null ? new ArrayList<TagBean>() : net);
    }

    private ArrayList<TagBean> compared(List<TagBean> net) {
        // Subscriptions count only in the module whose sign equals subscribeSign. Elsewhere they
        // neither keep a column nor add one.
        ArrayList<TagBean> subscribed = TextUtils.equals(sign, subscribeSign) ? subscribed() : new ArrayList<TagBean>();
        ArrayList<TagBean> list = load("column_sort/" + sign);
        // No user order yet, so start from the server's order, copied so that removals leave net
        // alone.
        if (list == null) list = new ArrayList<>(net);
        for (Iterator<TagBean> it = list.iterator(); it.hasNext(); ) {
            String id = it.next().getId();
            // Drops columns the server no longer lists unless they are subscribed here; the user's
            // order of the rest stays.
            if (indexOf(net, id) < 0 && indexOf(subscribed, id) < 0) it.remove();
        }
        for (TagBean tag : subscribed) {
            // New subscriptions go last, in subscription order. Server columns missing from the
            // user's list stay out; the sort panel offers them under the others.
            if (indexOf(list, tag.getId()) < 0) list.add(tag);
        }
        return list;
    }
}
