/*
 * Connects a news detail web page to native code. registerHandler binds eleven JavaScript-callable
 * names to inner handlers, each of which either acts natively (sharing, opening a comment reply,
 * following a link) or asks mNewsDetailUtil for data and passes the returned string to the page's
 * callback. The handlers read bean, id, fdb, mActivity, hgOutlink and isFavor at call time, so
 * setParams and setShareParams must run before the page calls in; otherwise those values are still
 * null or false. The constructor supplies the web view, the module sign and the detail helper that
 * all handlers share.
 */
package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenbefen.android.factory.bean.NewsDetailBean;
import com.zenbefen.android.factory.util.json.BaseJsonUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.utils.IShare;
import com.zenbefen.android.factory.utils.share.QQ;
import com.zenbefen.android.factory.utils.share.QQZone;
import com.zenbefen.android.factory.utils.share.ShareUtils;
import com.zenbefen.android.factory.utils.share.SinaWeibo;
import com.zenbefen.android.factory.utils.share.WeiXin;
import com.zenbefen.android.factory.utils.share.WeiXinMoments;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.jswebview.BridgeHandler;
import com.zenbefen.android.factory.views.jswebview.CallBackFunction;
import com.zenbefen.android.factory.views.webview.X5BridgeWebView;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.db.FinalDb;

import org.json.JSONException;
import org.json.JSONObject;

public class X5NewsDetailBridgeUtil {

    /**
     * These are the names the page uses to call in, and each is registered to one handler in
     * registerHandler.
     */
    public static final String JS_getUserInfo = "getUserInfo";
    public static final String JS_goToShare = "shareTo";
    public static final String JS_commentReply = "commentReply";
    public static final String JS_linkTo = "linkTo";
    public static final String JS_getDiggInfo = "getDiggInfo";
    public static final String JS_digg = "digg";
    public static final String JS_getPraiseInfo = "getPraiseInfo";
    public static final String JS_newsZan = "newsZan";
    public static final String JS_getRelateNews = "getRelateNews";
    public static final String JS_getCommentList = "getCommentList";
    public static final String JS_commentZan = "commentZan";

    private X5BridgeWebView mWebView = null;
    private X5NewsDetailUtil mNewsDetailUtil = null;
    /**
     * Set by setParams; handlers that read these fields see null until then.
     */
    private NewsDetailBean bean;
    private String id;
    private FinalDb fdb;
    private Context mContext;
    /**
     * The module sign is passed to the share, comment and praise calls.
     */
    private String sign;
    /**
     * Set by setShareParams together with mActivity, which the share objects need; comment and
     * link navigation use mContext instead.
     */
    private String hgOutlink;
    private boolean isFavor;
    private Activity mActivity;

    public X5NewsDetailBridgeUtil(Context mContext, X5BridgeWebView mWebView, String sign, X5NewsDetailUtil newsDetailUtil) {
        this.mContext = mContext;
        this.mWebView = mWebView;
        this.sign = sign;
        this.mNewsDetailUtil = newsDetailUtil;
    }

    public void setParams(NewsDetailBean bean, String id, FinalDb fdb) {
        this.bean = bean;
        this.id = id;
        this.fdb = fdb;
    }

    public void setShareParams(Activity mActivity, String hgOutlink, boolean isFavor) {
        this.hgOutlink = hgOutlink;
        this.mActivity = mActivity;
        this.isFavor = isFavor;
    }

    public void registerHandler() {
        // The default handler set here neither acts nor answers its callback.
        mWebView.setDefaultHandler(new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {

            }
        });
        mWebView.registerHandler(JS_goToShare, new GoToShareHandler());
        mWebView.registerHandler(JS_getUserInfo, new GetUserInfoHandler());
        mWebView.registerHandler(JS_commentReply, new CommentReplyHandler());
        mWebView.registerHandler(JS_linkTo, new LinkToHandler());
        mWebView.registerHandler(JS_getDiggInfo, new GetDiggInfHandler());
        mWebView.registerHandler(JS_digg, new DiggHandler());
        mWebView.registerHandler(JS_getPraiseInfo, new GetPraiseInfoHandler());
        mWebView.registerHandler(JS_newsZan, new NewsZanHandler());
        mWebView.registerHandler(JS_getRelateNews, new GetRelateNewsHandler());
        mWebView.registerHandler(JS_getCommentList, new GetCommentListHandler());
        mWebView.registerHandler(JS_commentZan, new CommentZanHandler());
    }

    private void log(String key, String data) {
    }

    private class GoToShareHandler implements BridgeHandler {

        @Override
        public void handler(String data, CallBackFunction function) {
            // data is the bare platform name, not JSON, and empty data does nothing.
            if (!TextUtils.isEmpty(data)) {
                String plat_name = data;
                // "more" opens the full share screen instead of sharing to a single platform.
                if (TextUtils.equals(plat_name, "more")) {
                    mNewsDetailUtil.goShareActivity(sign, bean, id, hgOutlink, isFavor);
                } else {
                    IShare iShare = null;
                    if (TextUtils.equals("weiXinFriend", plat_name)) {
                        iShare = new WeiXin(mActivity, false);
                    } else if (TextUtils.equals("weiXinTimeline", plat_name)) {
                        iShare = new WeiXinMoments(mActivity, false);
                    } else if (TextUtils.equals("sina", plat_name)) {
                        iShare = new SinaWeibo(mActivity);
                    } else if (TextUtils.equals("qq", plat_name)) {
                        iShare = new QQ(mActivity);
                    } else if (TextUtils.equals("qzone", plat_name)) {
                        iShare = new QQZone(mActivity);
                    }

                    // An unrecognised name leaves iShare null, and a null bean also stops here; in
                    // either case nothing is shared and the page gets no answer.
                    if (iShare != null && bean != null) {
                        // Requests the index picture at 640 by 480 through Util.toDip; an empty
                        // URL skips image loading and shares without a picture.
                        String img_url = Util.getImageUrlByWidthHeight(bean.getIndexpic(), Util.toDip(640), Util.toDip(480));
                        if (!TextUtils.isEmpty(img_url)) {
                            // The anonymous listener needs a final copy of the chosen share
                            // object.
                            final IShare finalIShare = iShare;
                            ShareUtils.displayImg(mActivity, img_url, new ShareUtils.IDisplayImgListener() {
                                @Override
                                public void displayListener(Bitmap loadedImage) {
                                    // The bundle is built when the image arrives, from the field
                                    // values at that moment; a failed load (null bitmap) still
                                    // shares, just without the "bitmap" bytes.
                                    Bundle b = mNewsDetailUtil.getShareBundle(bean, id, hgOutlink);
                                    if (loadedImage != null) {
                                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                        // PNG is lossless, so the quality argument of 100 has no
                                        // effect on the output.
                                        loadedImage.compress(Bitmap.CompressFormat.PNG, 100, baos);
                                        byte[] bitmapByte = baos.toByteArray();
                                        b.putByteArray("bitmap", bitmapByte);
                                    }
                                    ShareUtils.startShare(mActivity, sign, finalIShare, b, null, false);
                                }
                            });
                        } else {
                            ShareUtils.startShare(mActivity, sign, iShare, mNewsDetailUtil.getShareBundle(bean, id, hgOutlink), null, false);
                        }
                    }
                }

            }
        }
    }

    private class GetUserInfoHandler implements BridgeHandler {

        @Override
        public void handler(String data, CallBackFunction function) {
            // When the user token is empty the page receives "{}"; the incoming data is ignored
            // either way.
            if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                function.onCallBack("{}");
            } else {
                Map<String, String> map = new HashMap<String, String>();
                map.put("username", Variable.SETTING_USER_NAME);
                map.put("picurl", Variable.SETTING_USER_AVATAR);
                map.put("userid", Variable.SETTING_USER_ID);
                map.put("userTokenKey", Variable.SETTING_USER_TOKEN);
                map.put("telephone", Variable.SETTING_USER_MOBILE);
                // The reply has the shape {"userInfo": {...}} with five keys: username, picurl,
                // userid, userTokenKey and telephone.
                String userinfo = "{\"userInfo\":" + BaseJsonUtil.map2json(map) + "}";
                function.onCallBack(userinfo);
            }
        }
    }

    private class CommentReplyHandler implements BridgeHandler {

        @Override
        public void handler(String data, CallBackFunction function) {
            // Expects a JSON object whose keys are renamed for the comment screen: for example
            // {"member_id":"7","id":"42"} gives uid_reply "7" and fid "42", with is_reply fixed at
            // 1.
            if (!Util.isEmpty(data)) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    Bundle bundle = new Bundle();
                    bundle.putInt("is_reply", 1);
                    bundle.putString("uid_reply", JsonUtil.parseJsonBykey(jsonObject, "member_id"));
                    bundle.putString("fid", JsonUtil.parseJsonBykey(jsonObject, "id"));
                    bundle.putString("content_id", JsonUtil.parseJsonBykey(jsonObject, "contentid"));
                    bundle.putString("app_uniqueid", JsonUtil.parseJsonBykey(jsonObject, "app_uniqueid"));
                    bundle.putString("mod_uniqueid", JsonUtil.parseJsonBykey(jsonObject, "mod_uniqueid"));
                    Go2Util.goToComment(mContext, sign, true, bundle);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private class LinkToHandler implements BridgeHandler {

        @Override
        public void handler(String data, CallBackFunction function) {
            if (!TextUtils.isEmpty(data)) {
                try {
                    // Picks the first non-empty value of link, keyword, then module_id; if none is
                    // present, params stays "" and goTo still receives it.
                    String params = "";
                    JSONObject obj = new JSONObject(data);
                    if (!TextUtils.isEmpty(JsonUtil.parseJsonBykey(obj, "link"))) {
                        params = JsonUtil.parseJsonBykey(obj, "link");
                    } else if (!TextUtils.isEmpty(JsonUtil.parseJsonBykey(obj, "keyword"))) {
                        params = JsonUtil.parseJsonBykey(obj, "keyword");
                    } else if (!TextUtils.isEmpty(JsonUtil.parseJsonBykey(obj, "module_id"))) {
                        // A module target is built with Go2Util.join from module_id plus the
                        // item's id and content_fromid.
                        String module_id = JsonUtil.parseJsonBykey(obj, "module_id");
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("id", JsonUtil.parseJsonBykey(obj, "id"));
                        map.put("content_fromid", JsonUtil.parseJsonBykey(obj, "content_fromid"));
                        params = Go2Util.join(module_id, "", map);
                    }
                    Go2Util.goTo(mContext, null, params, null, null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private class GetDiggInfHandler implements BridgeHandler {

        @Override
        public void handler(String data, CallBackFunction function) {
            // The page data is ignored; the digg info is looked up by the news id and the result
            // string is forwarded unchanged.
            mNewsDetailUtil.loadDiggInfo(id, new X5NewsDetailUtil.IGetDataCallBack() {
                @Override
                public void next(String t) {
                    function.onCallBack(t);
                }
            });
        }
    }

    private class DiggHandler implements BridgeHandler {

        @Override
        public void handler(String data, CallBackFunction function) {
            // Only non-empty data is forwarded, together with bean and id; empty data leaves the
            // page's callback unanswered.
            if (!TextUtils.isEmpty(data)) {
                mNewsDetailUtil.diggOfLogin(data, bean, id, new X5NewsDetailUtil.IGetDataCallBack() {
                    @Override
                    public void next(String t) {
                        log("digg", t);
                        function.onCallBack(t);
                    }
                });
            }
        }
    }

    private class GetPraiseInfoHandler implements BridgeHandler {

        @Override
        public void handler(String data, CallBackFunction function) {
            // Praise info is looked up from the bean alone, and the page data is ignored.
            mNewsDetailUtil.loadPariseInfo(bean, new X5NewsDetailUtil.IGetDataCallBack() {
                @Override
                public void next(String t) {
                    log("getPraiseInfo", t);
                    function.onCallBack(t);
                }
            });
        }
    }

    private class NewsZanHandler implements BridgeHandler {

        @Override
        public void handler(String data, CallBackFunction function) {
            // The page data is ignored, and the request uses bean and id.
            mNewsDetailUtil.rewardOfLogin(bean, id, new X5NewsDetailUtil.IGetDataCallBack() {
                @Override
                public void next(String t) {
                    log("newsZan", t);
                    function.onCallBack(t);
                }
            });
        }
    }

    private class GetRelateNewsHandler implements BridgeHandler {

        @Override
        public void handler(String data, CallBackFunction function) {
            // Related news is fetched from the bean alone.
            mNewsDetailUtil.getAboutNews(bean, new X5NewsDetailUtil.IGetDataCallBack() {
                @Override
                public void next(String t) {
                    function.onCallBack(t);
                }
            });
        }
    }

    private class GetCommentListHandler implements BridgeHandler {

        @Override
        public void handler(String data, CallBackFunction function) {
            // The comment list request needs fdb as well as id and bean, so setParams must have
            // supplied all three.
            mNewsDetailUtil.getHotCommentList(fdb, id, bean, new X5NewsDetailUtil.IGetDataCallBack() {
                @Override
                public void next(String t) {
                    function.onCallBack(t);
                }
            });
        }
    }

    private class CommentZanHandler implements BridgeHandler {

        @Override
        public void handler(String data, CallBackFunction function) {
            // Non-empty data is passed on with sign and fdb; otherwise the page gets no reply.
            if (!Util.isEmpty(data)) {
                mNewsDetailUtil.praiseAction(sign, fdb, data, new X5NewsDetailUtil.IGetDataCallBack() {
                    @Override
                    public void next(String t) {
                        function.onCallBack(t);
                    }
                });
            }
        }
    }
}
