package com.zenbefen.android.factory.util;

import net.tsz.afinal.db.FinalDb;

/**
 * Which list items were opened, kept in fdb by module and id, so their titles show as read.
 * Without a fdb nothing is kept and nothing counts as read.
 */
public class ReadedUtil {

    /** A read item (a FinalDb table). */
    public static class Readed {
        public int id;
        public String module_id, news_id;
    }

    public static boolean isReaded(FinalDb fdb, String moduleId, String id) {
        // String.valueOf stores and matches a null id as the text "null".
        return fdb != null && !fdb.findAllByWhere(Readed.class, "module_id=? and news_id=?",
                String.valueOf(moduleId), String.valueOf(id)).isEmpty();
    }

    public static void saveReaded(FinalDb fdb, String moduleId, String id) {
        // Checking first keeps one row per module and id.
        if (fdb == null || isReaded(fdb, moduleId, id)) return;
        Readed r = new Readed();
        r.module_id = String.valueOf(moduleId);
        r.news_id = String.valueOf(id);
        fdb.save(r);
    }
}
