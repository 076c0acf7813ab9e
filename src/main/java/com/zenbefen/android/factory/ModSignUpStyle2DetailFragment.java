/*
 * Shows a sign-up detail page in an X5 bridge web view under a transparent action bar that turns
 * white as the page scrolls. SignUpJavaScript is registered as "android" so page script can open a
 * map module, start sign-up, dial a number or hand over share data. Most of these calls post their
 * work to handler, while makeTel delegates directly. The share menu runs shareData() in the page;
 * getShareData parses the JSON it receives, stores the fields on mX5WebViewUtil and opens the
 * share screen.
 */
package com.zenbefen.android.factory;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.zenbefen.android.factory.base.X5WebBaseFragment;
import com.zenbefen.android.factory.compweb.R;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.webview.X5BridgeWebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报名样式二 详情
 */
public class ModSignUpStyle2DetailFragment extends X5BridgeOutLInkFragment implements X5BridgeWebView.OnScrollChangedListener {

    private final int SHARE_MENU = 16;

    @Override
    protected View getContentView(LayoutInflater inflater) {
        View view = super.getContentView(inflater);
        // The listener is attached after super.getContentView has built web_view, and it drives
        // the action bar fade in onScrollChanged.
        web_view.setOnScrollChangedListener(this);
        return view;
    }


    @Override
    protected void setWebViewSetting() {
        super.setWebViewSetting();
        // Exposes each @JavascriptInterface method of SignUpJavaScript to page script under the
        // object name "android".
        web_view.addJavascriptInterface(new SignUpJavaScript(), "android");
    }

    @Override
    protected void initActionBar() {
        actionBar.setBackView(R.drawable.nav_back_selector);
        actionBar.setBackgroundColor(Color.TRANSPARENT);
        // is_show_share defaults to "1" and is converted with ConvertUtils.toBoolean; the share
        // menu is added only when the result is true.
        boolean isShow = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/is_show_share", "1"));
        if (isShow) {
            actionBar.addMenu(SHARE_MENU, R.drawable.outlink_menu_selector);
        }
        actionBar.setTitle("");
        actionBar.setDividerVisible(false);
        // Title hidden and background transparent; with isBelowActionBar false the page content
        // shows beneath the bar until scrolling fades it in.
        Util.setVisibility(actionBar.getTitleView(), View.GONE);
    }

    @Override
    public void onMenuClick(int mid, View v) {
        super.onMenuClick(mid, v);
        if (SHARE_MENU == mid) {
            mX5WebViewUtil.loadUrl("javascript:shareData()");
        }
    }

    @Override
    protected boolean isBelowActionBar() {
        return false;
    }

    @Override
    public void onScrollChanged(int t, int oldt) {
        if (web_view != null && actionBar != null) {
            Log.e("SignUpDetail", "web_view.t:" + t);
            // The fade range is 0.64 of the screen width minus the bar height; with WIDTH 1080 and
            // a bar height of 150 it ends at 541.2, and t=270 gives alpha (int)(68850/541.2)=127,
            // hex "7f", color "#7fFFFFFF".
            if (t < Variable.WIDTH * 0.64 - actionBar.getHeight()) {
                int alpha = (int) (t * 255 / (Variable.WIDTH * 0.64 - actionBar.getHeight()));
                // Single-digit hex values are padded, so alpha 10 becomes "0a" and the string is
                // always eight digits in #AARRGGBB form for Color.parseColor.
                String color = "#" + (Integer.toHexString(alpha).length() == 1 ? "0" + Integer.toHexString(alpha) : Integer.toHexString(alpha)) + "FFFFFF";
                Log.e("SignUpDetail", "color:" + color);
                actionBar.setBackgroundColor(Color.parseColor(color));
            } else {
                actionBar.setBackgroundColor(Color.WHITE);
            }
        }
    }

    public class SignUpJavaScript extends MyJavaScript {
        /**
         * 地图
         * @param address
         * @param lat     纬度
         * @param lng     经度
         */
        @Override
        @JavascriptInterface
        public void goToMap(final String address, final String lat, final String lng, final String name) {
            // Posted to handler so the navigation runs on the handler's thread rather than on the
            // thread of the bridge call.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Bundle bundle = new Bundle();
                    bundle.putString("name", name);
                    bundle.putString("address", address);
                    bundle.putString("log", lng);
                    bundle.putString("lat", lat);
                    // The bundle's sign comes from the fragment's "mod_sign" argument, or is empty
                    // if that argument is absent, while the route is joined with the fragment's
                    // own sign.
                    bundle.putString("sign", getArguments().getString("mod_sign", ""));
                    Go2Util.goTo(mContext, Go2Util.join(sign, "ModSignUpStyle2Map", null), "", "", bundle);
                }
            });
        }

        /**
         * 报名
         */
        @JavascriptInterface
        public void goToSignUp() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A null or empty user token counts as logged out and sends the user to login
                    // instead of the edit page.
                    if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {//未登录
                        LoginUtil.getInstance(mContext).goLogin(sign, null);
                    } else {//已登录
                        // The whole arguments bundle is forwarded to ModSignUpStyle2Edit, routed
                        // under the "mod_sign" argument rather than the fragment's own sign.
                        Go2Util.goTo(mContext, Go2Util.join(getArguments().getString("mod_sign", ""), "ModSignUpStyle2Edit", null), "", "", getArguments());
                    }
                }
            });

        }

        /**
         * 拨打电话
         *
         * @param tel
         */
        @JavascriptInterface
        @Override
        public void makeTel(final String tel) {
            // Delegates straight to makeTelephone without posting to handler.
            makeTelephone(tel);
        }

        /**
         * 分享
         * @param json
         */
        @JavascriptInterface
        public void getShareData(final String json) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(json);
                        // Page-supplied content is used only when hasBrief is false, so an
                        // existing brief is kept as the share text.
                        if (!mX5WebViewUtil.hasBrief) {
                            mX5WebViewUtil.page_share_content = JsonUtil.parseJsonBykey(jsonObject, "content");
                        }
                        mX5WebViewUtil.page_share_title = JsonUtil.parseJsonBykey(jsonObject, "title");
                        mX5WebViewUtil.page_share_content_url = JsonUtil.parseJsonBykey(jsonObject, "content_url");
                        // getJSONObject throws when "pic" is missing, so title and content_url
                        // stay updated but hideShare is unchanged and no share screen opens.
                        JSONObject pic_jsonobj = jsonObject.getJSONObject("pic");

                        String host = JsonUtil.parseJsonBykey(pic_jsonobj, "host");
                        String dir = JsonUtil.parseJsonBykey(pic_jsonobj, "dir");
                        String filepath = JsonUtil.parseJsonBykey(pic_jsonobj, "filepath");
                        String filename = JsonUtil.parseJsonBykey(pic_jsonobj, "filename");
                        // The four parts are joined with no separators added, so any slashes must
                        // already be in the values.
                        String imgurl = host + dir + filepath + filename;
                        mX5WebViewUtil.page_share_imgurl = imgurl;
                        // Sharing is unhidden only after every field, including the image URL, has
                        // parsed.
                        mX5WebViewUtil.hideShare = false;
                        Bundle bundle = new Bundle();
                        bundle.putString("content", mX5WebViewUtil.page_share_content);
                        bundle.putString("pic_url", imgurl);
                        bundle.putString("title", mX5WebViewUtil.page_share_title);
                        bundle.putString("content_url", mX5WebViewUtil.page_share_content_url);
                        Go2Util.goShareActivity(mContext, sign, bundle, null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

}
