/*
 * Writes one read-history row through FinalDb, replacing any earlier row for the same item.
 */
package com.zenbefen.android.factory.util;

import net.tsz.afinal.db.FinalDb;

/**
 * The read history: one row per opened item, the newest kept once.
 */
public class BrowseHistoryDBUtil {

    /** A history row (a FinalDb table). */
    public static class History {
        public int id;
        public String content_id, news_id, content_fromid, imgUrl, outlink, module_id, title, publish_time, extra, save_time;
    }

    public static void save(FinalDb fdb, String contentId, String id, String contentFromId, String imgUrl,
                            String outlink, String moduleId, String title, String publishTime, String extra) {
        History h = new History();
        h.content_id = contentId;
        h.news_id = id;
        h.content_fromid = contentFromId;
        h.imgUrl = imgUrl;
        h.outlink = outlink;
        h.module_id = moduleId;
        h.title = title;
        h.publish_time = publishTime;
        h.extra = extra;
        // Milliseconds since the epoch, as text.
        h.save_time = String.valueOf(System.currentTimeMillis());
        // Deleting rows with the same news_id and module_id first keeps one row per item, carrying
        // the newest save_time and fields.
        fdb.deleteByWhere(History.class, "news_id=? and module_id=?", String.valueOf(id), String.valueOf(moduleId));
        fdb.save(h);
    }
}
