package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.SupportBean;

import net.tsz.afinal.db.FinalDb;

import java.util.ArrayList;

/**
 * The likes given on this device, kept in FinalDb by module sign, item id and user.
 */
public class SupportUtil {

    /** The likes of a signed-in user on this item. */
    public static ArrayList<SupportBean> getSupportDate(FinalDb fdb, String sign, String id, String userId) {
        // String.valueOf turns a null sign or user into the text "null"; save uses the same rule,
        // so stored and queried values agree.
        return new ArrayList<>(fdb.findAllByWhere(SupportBean.class, "sign=? and content_id=? and user_id=?",
                String.valueOf(sign), id, String.valueOf(userId)));
    }

    /** The likes given signed out (under the anonymous id) on this item. */
    public static ArrayList<SupportBean> getUnLoginSupportDate(FinalDb fdb, String sign, String id, String anonymousId) {
        // Anonymous likes sit in the same user_id column as signed-in ones; only the id passed
        // differs.
        return getSupportDate(fdb, sign, id, anonymousId);
    }

    /** Records a like. */
    public static void saveSupportDate(FinalDb fdb, String sign, String id, String userId) {
        // A row is added on every call; nothing here stops a second like from being stored.
        fdb.save(new SupportBean(String.valueOf(sign), id, String.valueOf(userId)));
    }
}
