/*
 * Adds or removes a favourite either in the local FinalDb table or through the server's
 * favorite_create and favorite_delete addresses, with isFavor true choosing removal. The local
 * path answers synchronously through HandleFavor; the network path goes through DataRequestUtil
 * and answers on the main thread through one of two FavorListeners.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;

import com.zenbefen.android.factory.bean.FavorBean;
import com.zenbefen.android.factory.bean.IndexPicBean;
import com.zenbefen.android.factory.variable.Variable;

import net.tsz.afinal.db.FinalDb;

import java.util.HashMap;
import java.util.Map;

/**
 * Favourites: kept locally (FavorBean rows) or on the server (api favorite_create /
 * favorite_delete); isFavor true means the content is a favourite already, so it is removed.
 */
public class FavoriteUtil {

    public interface FavorListener {
        void success(String response);

        void error();
    }

    public interface HandleFavor {
        void removeFavorite();

        void addFavorite();
    }

    /** Adds or removes the favourite {id, module_id, title, pic1, comment_count} in the local db. */
    public static void handlerFavor(boolean isFavor, FinalDb fdb, Map<String, String> map, HandleFavor callback) {
        // The existing row for this id and module is deleted first in both cases, so adding twice
        // leaves a single row and removing is just this delete.
        fdb.deleteByWhere(FavorBean.class, "content_id=? and module_id=?", map.get("id"), map.get("module_id"));
        if (isFavor) {
            callback.removeFavorite();
            return;
        }
        FavorBean bean = new FavorBean();
        bean.setContent_id(map.get("id"));
        bean.setModule_id(map.get("module_id"));
        bean.setTitle(map.get("title"));
        // The picture is stored as an IndexPicBean holding only the pic1 address.
        IndexPicBean pic = new IndexPicBean();
        pic.setUrl(map.get("pic1"));
        bean.setIndexpic(pic);
        bean.setComment_count(map.get("comment_count"));
        fdb.save(bean);
        callback.addFavorite();
    }

    /** Asks the server to add (or, when isFavor, remove) the favourite; the listener hears back. */
    public static void handlerNetFavor(boolean isFavor, final Context context, String sign, FavorBean bean,
                                       FavorListener addListener, FavorListener removeListener) {
        // Chosen up front so both network callbacks report to the listener that matches the
        // action.
        final FavorListener listener = isFavor ? removeListener : addListener;
        Map<String, String> params = new HashMap<>();
        params.put("app_uniqueid", bean.getApp_uniqueid());
        params.put("mod_uniqueid", bean.getMod_uniqueid());
        params.put("module_id", bean.getModule_id());
        params.put("content_id", bean.getContent_id());
        params.put("title", bean.getTitle());
        params.put("brief", bean.getBrief());
        params.put("indexpic", bean.getIndexpic());
        params.put("content_url", bean.getContent_url());
        params.put("access_token", Variable.SETTING_USER_TOKEN);
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, isFavor ? "favorite_delete" : "favorite_create", params);
        DataRequestUtil.getInstance(context).request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // A received answer still goes to error() unless ValidateHelper.isValidData
                // accepts it.
                if (ValidateHelper.isValidData(context, response)) {
                    listener.success(response);
                } else {
                    listener.error();
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // Network failures and HTTP error statuses both arrive here; the message is
                // dropped, since error() takes no detail.
                listener.error();
            }
        });
    }
}
