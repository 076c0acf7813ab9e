package com.zenbefen.android.factory.util;

import android.content.Context;
import android.os.Bundle;

import com.zenbefen.android.factory.bean.NewsDetailBean;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.variable.Variable;

import net.tsz.afinal.db.FinalDb;

import java.util.HashMap;
import java.util.Map;

/**
 * The server work of a news detail page (for X5NewsDetailBridgeUtil): each call fetches from the
 * module's api (comments: the comment api) and hands the answer to next(); digg and reward sign in
 * first. Also opens the share screen for the article.
 */
public class X5NewsDetailUtil {
    private final Context mContext;
    private final String sign;
    private final Map<String, String> api_data;

    public interface IGetDataCallBack {
        void next(String t);
    }

    public X5NewsDetailUtil(Context context, String sign) {
        mContext = context;
        this.sign = sign;
        // The module's "api" entry is read once, here; a changed configuration needs a new
        // instance.
        api_data = ConfigureUtils.toMap(ConfigureUtils.getModuleData(sign).get("api"));
    }

    public void goShareActivity(String sign, NewsDetailBean bean, String id, String hgOutlink, boolean isFavor) {
        Bundle bundle = getShareBundle(bean, id, hgOutlink);
        // The share screen reads "1" as already favored and "0" otherwise.
        bundle.putString("share_collect_state", isFavor ? "1" : "0");
        Go2Util.goShareActivity(mContext, sign, bundle, null);
    }

    /** The article's share extras; its link tells the app which screen (hgOutlink) shows it. */
    public Bundle getShareBundle(NewsDetailBean bean, String id, String hgOutlink) {
        String url = bean.getContent_url();
        Bundle bundle = new Bundle();
        bundle.putString("title", bean.getTitle());
        bundle.putString("content", bean.getBrief());
        bundle.putString("content_url", url + (url.contains("?") ? "&" : "?") + "_hgOutLink=" + hgOutlink + "&id=" + id);
        bundle.putString("pic_url", bean.getIndexpic());
        return bundle;
    }

    public void loadDiggInfo(String id, IGetDataCallBack callBack) {
        get(api_data, "digg_info", callBack, "id", id);
    }

    /** Digs the article (data: the kind of digg) once signed in; answers its new counts. */
    public void diggOfLogin(final String data, NewsDetailBean bean, final String id, final IGetDataCallBack callBack) {
        // When signed out, the request is sent from the login callback; bean is not used.
        login(() -> get(api_data, "digg", callBack, "id", id, "type", data));
    }

    public void loadPariseInfo(NewsDetailBean bean, IGetDataCallBack callBack) {
        get(api_data, "praise_info", callBack, "id", bean.getId());
    }

    /** Rewards the article once signed in; answers its new counts. */
    public void rewardOfLogin(NewsDetailBean bean, final String id, final IGetDataCallBack callBack) {
        login(() -> get(api_data, "reward", callBack, "id", id));
    }

    public void getAboutNews(NewsDetailBean bean, IGetDataCallBack callBack) {
        get(api_data, "relate_news", callBack, "relate_id", bean.getId());
    }

    /**
     * Uses the app-wide comment api, not the module's; fdb and bean are not used.
     */
    public void getHotCommentList(FinalDb fdb, String id, NewsDetailBean bean, IGetDataCallBack callBack) {
        get(ConfigureUtils.api_map, "comment/comment_url", callBack, "cmid", id, "mod_uniqueid", sign, "hot_comment", "2");
    }

    /** Likes the comment with this id, records the like on the device and answers the comment. */
    public void praiseAction(final String sign, final FinalDb fdb, final String id, final IGetDataCallBack callBack) {
        get(ConfigureUtils.api_map, "comment/support_url", t -> {
            // The like is stored under the user id only when a token exists, otherwise under the
            // anonymous id that getUnLoginSupportDate looks up.
            String user = Util.isEmpty(Variable.SETTING_USER_TOKEN) ? Variable.ANONYMITY_SETTING_USER_ID : Variable.SETTING_USER_ID;
            // Runs only after the answer passes isValidData, so a rejected like is not stored.
            SupportUtil.saveSupportDate(fdb, sign, id, user);
            callBack.next(t);
        }, "id", id);
    }

    private void login(final Runnable action) {
        // A token of "null" counts as signed out, through Util.isEmpty.
        if (!Util.isEmpty(Variable.SETTING_USER_TOKEN)) {
            action.run();
        } else {
            LoginUtil.getInstance(mContext).goLogin(sign, context -> action.run());
        }
    }

    private void get(Map<String, String> map, String key, final IGetDataCallBack callBack, String... params) {
        Map<String, String> query = new HashMap<>();
        // params are key, value pairs: an odd count throws ArrayIndexOutOfBoundsException, and a
        // later duplicate key overwrites the earlier one.
        for (int i = 0; i < params.length; i += 2) query.put(params[i], params[i + 1]);
        DataRequestUtil.getInstance(mContext).request(ConfigureUtils.getUrl(map, key, query), response -> {
            // An empty or error answer never reaches callBack, so the caller gets no call at all.
            if (ValidateHelper.isValidData(mContext, response)) callBack.next(response);
        }, error -> ValidateHelper.showFailureError(mContext, error));
    }
}
