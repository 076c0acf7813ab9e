package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.zenbefen.android.factory.OutLinkMenuActivity;
import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.base.X5WebBaseFragment;
import com.zenbefen.android.factory.util.json.BaseJsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.jswebview.BridgeHandler;
import com.zenbefen.android.factory.views.jswebview.CallBackFunction;
import com.zenbefen.android.factory.views.webview.X5BridgeWebView;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The work behind a bridged web screen: loading, the bridge's handlers, progress and title,
 * location and file prompts, downloads, picked files and the form upload, sharing, the top view,
 * and payments. The payment services are not part of this app: a plain stand-in tells the page
 * that nothing was paid.
 */
public class X5WebViewUtil {
    /** The action-bar menu that showShareBtn adds. */
    public static final int SHARE_MENU = 21;
    /** The request of the page's own file field (GeoClient's chooser); its answer goes to handlResuleDataBySystem. */
    public static final int SYSTEM_FILE_CHOOSER = 14;
    /** The file field that chose a file last. */
    public String mCurrentClickImg;
    /**
     * Share data the page gave through showShareBtn; updateShareData clears it on each new page.
     */
    public String share_title, share_content, share_content_url, share_imgurl;
    /** Share data read from the page itself, used where the page gave none (share_*). */
    public String page_share_title, page_share_content, page_share_content_url, page_share_imgurl;
    /** The page menu leaves sharing out; the page gave its brief (showShareBtn), kept over the page's text. */
    public boolean hideShare, hasBrief;
    /** Where the page's full-screen view (a video) goes; without one it is not shown. */
    private RelativeLayout layout;
    /**
     * Kept so that onHideCustomView can remove the same view.
     */
    private View customView;
    private X5WebViewParams params;
    private boolean clearHistory;
    /**
     * One picked file per field name, in pick order; a new pick for the same field replaces the
     * old one, and entries stay across pages.
     */
    private final Map<String, Uri> chosenFiles = new LinkedHashMap<>();
    /**
     * Set by getFormValue and used as the post address in uploadFormData.
     */
    private String formAction;
    /**
     * The engine's callback for the open chooser; it is answered once and then dropped.
     */
    private ValueCallback<Uri[]> fileCallback;

    public X5WebViewUtil() {
    }

    public X5WebViewUtil(X5WebViewParams params) {
        this.params = params;
    }

    public static X5WebViewUtil getInStances(X5WebViewParams params) {
        return new X5WebViewUtil(params);
    }

    /** What a web screen hands its helper. */
    public class X5WebViewParams {
        final Context context;
        final X5WebBaseFragment fragment;
        final String sign;
        final X5BridgeWebView webView;
        final Handler handler;
        final ProgressBar progress;
        final HogeActionBar actionBar;

        /**
         * Being an inner class, it is made through an outer instance; activity and the last
         * argument are not stored.
         */
        public X5WebViewParams(Context context, Activity activity, X5WebBaseFragment fragment, String sign,
                               X5BridgeWebView webView, Handler handler, ProgressBar progress,
                               HogeActionBar actionBar, boolean unused) {
            this.context = context;
            this.fragment = fragment;
            this.sign = sign;
            this.webView = webView;
            this.handler = handler;
            this.progress = progress;
            this.actionBar = actionBar;
        }
    }

    /** Calls the payment module by name; it is not part of this app, so there is none to call. */
    public void invoke(String method, Object arg) {
        LogUtil.log("no payment module for %0", method);
    }

    public void loadUrl(String url) {
        // A null or empty address is ignored; a javascript: address runs in the current page.
        if (!TextUtils.isEmpty(url)) params.webView.loadUrl(url);
    }

    public void setLayout(RelativeLayout layout) {
        this.layout = layout;
    }

    /** A new page: the last page's share data no longer holds. */
    public void updateShareData(String url) {
        share_title = share_content = share_content_url = share_imgurl = null;
        page_share_title = page_share_content = page_share_imgurl = null;
        // The current address is the fallback share link until the page gives its own.
        page_share_content_url = url;
        hasBrief = false;
    }

    /** Reads the page's title, address and description (else its first text) into getShareData. */
    public void getShareDataJs() {
        // Needs a JavaScript interface named android with getShareData(title, url, text); without
        // a description, the first 100 characters of the body text are used.
        loadUrl("javascript:(function(){var m=document.querySelector('meta[name=description]');"
                + "window.android.getShareData(document.title,location.href,"
                + "m?m.content:(document.body.innerText||'').substring(0,100))})()");
    }

    /** A partner's page: hides its own header, as the app's bar shows its title. */
    public void loadMeituanJs() {
        hide("header,.header,#header");
    }

    /** A partner's payment page: hides its header. */
    public void loadMeituanJsOfCs_Header() {
        hide(".cs-header");
    }

    /** A partner's page: hides its banners and footer that lead to its own app. */
    public void removeMeituanTextJs() {
        hide("footer,.footer,.download,.app-download");
    }

    private void hide(String selector) {
        // The selector goes inside single quotes unescaped, so it must not contain one.
        loadUrl("javascript:(function(){var e=document.querySelectorAll('" + selector + "');"
                + "for(var i=0;i<e.length;i++)e[i].style.display='none'})()");
    }

    /** Opens the page's menu (OutLinkMenuActivity) with its share data; its result 2 reloads the page. */
    public void goShareInvoke(String title, String content, String url, String imgUrl, boolean hideShare) {
        // The fragment's result handler sees this under request code 2.
        params.fragment.startActivityForResultByChild(new Intent(params.context, OutLinkMenuActivity.class)
                .putExtra("sign", params.sign).putExtra("title", title).putExtra("content", content)
                .putExtra("content_url", url).putExtra("pic_url", imgUrl).putExtra("hide_share", hideShare), 2);
    }

    public boolean isClearHistory() {
        return clearHistory;
    }

    public void setClearHistory(boolean clearHistory) {
        this.clearHistory = clearHistory;
    }

    /**
     * The bridge's handler "getUserInfo": the signed-in user, or "{}" signed out or to a page that
     * is not on the app's own server.
     */
    public void registerHandler() {
        params.webView.registerHandler("getUserInfo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // No token, or a page outside the app's api host, gives "{}", so the user's data
                // and token reach only that host.
                if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN) || !ConfigureUtils.isApiHost(params.webView.getUrl())) {
                    function.onCallBack("{}");
                    return;
                }
                Map<String, String> user = new HashMap<>();
                user.put("username", Variable.SETTING_USER_NAME);
                user.put("picurl", Variable.SETTING_USER_AVATAR);
                user.put("userid", Variable.SETTING_USER_ID);
                user.put("userTokenKey", Variable.SETTING_USER_TOKEN);
                user.put("telephone", Variable.SETTING_USER_MOBILE);
                function.onCallBack("{\"userInfo\":" + BaseJsonUtil.map2json(user) + "}");
            }
        });
    }

    /** The file picked for the field that asked: kept for the form upload and shown to the page. */
    public void handlerResultData(Intent data) {
        // A cancelled pick brings no data and changes nothing.
        if (data == null || data.getData() == null) return;
        // mCurrentClickImg must be set to the field's name before the picker opens, because it is
        // the key here.
        chosenFiles.put(mCurrentClickImg, data.getData());
        // The page needs a global chooseFileResult function.
        loadUrl("javascript:chooseFileResult(" + json("key", mCurrentClickImg, "path", data.getData().toString()) + ")");
    }

    /** The answer to the page's own file field (GeoClient's chooser). */
    public void handlResuleDataBySystem(int resultCode, Intent data) {
        if (fileCallback == null) return;
        // Null tells the engine the pick was cancelled; dropping the callback afterwards makes a
        // late result a no-op.
        fileCallback.onReceiveValue(resultCode == Activity.RESULT_OK && data != null && data.getData() != null
                ? new Uri[]{data.getData()} : null);
        fileCallback = null;
    }

    public void handlerPayInvoke(Intent data) {
        payResult("");
    }

    public void goWxPay(String param) {
        payResult("weixin");
    }

    public void aliPayInvoke(String orderId) {
        payResult("alipay");
    }

    public void unionPayInvoke(String param) {
        payResult("unionpay");
    }

    public void bcAliPayInvoke(String param) {
        payResult("beecloud");
    }

    private void payResult(String type) {
        // Every payment ends at once as "unpaid"; the page's payResult function gets the type.
        loadUrl("javascript:payResult(" + json("type", type, "status", "unpaid") + ")");
    }

    /** Makes the page's file fields pick through chooseFile, and its forms send through uploadFormFile. */
    public void loadFormJs() {
        // These replace any onclick or onsubmit the page set, and they live in the page, so this
        // must run again after each load.
        loadUrl("javascript:(function(){var i,fs=document.querySelectorAll('input[type=file]');"
                + "for(i=0;i<fs.length;i++)fs[i].onclick=function(e){e.preventDefault();window.android.chooseFile(this.tagName,this.name)};"
                + "for(i=0;i<document.forms.length;i++)document.forms[i].onsubmit=function(e){e.preventDefault();"
                + "window.android.uploadFormFile(this.action)}})()");
    }

    /** Lets the page's videos play in the page rather than in the engine's own player. */
    public void loadVideoJs(String html) {
        // Runs only when the page's html has a video tag.
        if (html == null || !html.contains("<video")) return;
        loadUrl("javascript:(function(){var v=document.getElementsByTagName('video');for(var i=0;i<v.length;i++){"
                + "v[i].setAttribute('x5-playsinline','');v[i].setAttribute('playsinline','')}})()");
    }

    /** Asks the page for its form's values; they come back through getSerializValue. */
    public void getFormValue(String actionUrl) {
        formAction = actionUrl;
        // Only the first form is read, and file inputs are left out because their files are in
        // chosenFiles; a page without a form sends nothing back.
        loadUrl("javascript:(function(){var f=document.forms[0],v=[];for(var i=0;i<f.elements.length;i++){"
                + "var e=f.elements[i];if(e.name&&e.type!='file')v.push(encodeURIComponent(e.name)+'='+encodeURIComponent(e.value))}"
                + "window.android.getSerializValue(v.join('&'))})()");
    }

    /** Sends the form's values (name=value&...) and the picked files; the page hears the answer. */
    public void uploadFormData(String value) {
        // The time-based boundary must not occur inside any part.
        String boundary = "----factory" + System.currentTimeMillis();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            // For example, "a=1&b=x%20y" gives part a "1" and part b "x y"; a pair with no name
            // before "=" is skipped.
            for (String pair : value.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) part(body, boundary, Uri.decode(pair.substring(0, eq)), null,
                        Uri.decode(pair.substring(eq + 1)).getBytes("UTF-8"));
            }
            for (Map.Entry<String, Uri> file : chosenFiles.entrySet()) {
                // A file that cannot be opened throws an IOException and fails the whole upload.
                InputStream in = params.context.getContentResolver().openInputStream(file.getValue());
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
                in.close();
                // The field name becomes the part name and the Uri's last segment becomes the file
                // name.
                part(body, boundary, file.getKey(), file.getValue().getLastPathSegment(), bytes.toByteArray());
            }
            // The boundary followed by "--" ends the body.
            body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        } catch (IOException e) {
            // Message 12 with a fixed failure text goes to the screen's handler, the same as when
            // the post fails.
            params.handler.obtainMessage(12, "提交失败").sendToTarget();
            return;
        }
        // formAction is taken from the last getFormValue call; the whole body is held in memory.
        DataRequestUtil.getInstance(params.context).post(formAction, "multipart/form-data; boundary=" + boundary,
                body.toByteArray(), new DataRequestUtil.SuccessResponseListener() {
                    @Override
                    public void successResponse(String response) {
                        // quote turns the answer into a valid JavaScript string literal.
                        loadUrl("javascript:uploadFormResult(" + JSONObject.quote(response) + ")");
                    }
                }, new DataRequestUtil.ErrorResponseListener() {
                    @Override
                    public void errorResponse(String error) {
                        params.handler.obtainMessage(12, "提交失败").sendToTarget();
                    }
                });
    }

    private static void part(ByteArrayOutputStream body, String boundary, String name, String fileName,
                             byte[] content) throws IOException {
        // Names and file names are not escaped, so they must not contain a double quote; parts
        // carry no Content-Type.
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\""
                + (fileName == null ? "" : "; filename=\"" + fileName + "\"") + "\r\n\r\n").getBytes("UTF-8"));
        body.write(content);
        body.write("\r\n".getBytes("UTF-8"));
    }

    /** Hides (true) or shows the screen's top bar. */
    public void hideTopView(boolean hide) {
        params.actionBar.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    /** The page's share data; a share button in the bar opens the share screen with it. */
    public void showShareBtn(String title, String brief, String contentUrl, String imgUrl) {
        share_title = title;
        share_content = brief;
        share_content_url = contentUrl;
        share_imgurl = imgUrl;
        // hasBrief is true only for a non-empty brief.
        hasBrief = !TextUtils.isEmpty(brief);
        params.actionBar.addMenu(SHARE_MENU, R.drawable.web_share);
    }

    public void share() {
        // Only share_* is sent; fields the page did not give go as null extras.
        Bundle bundle = new Bundle();
        bundle.putString("title", share_title);
        bundle.putString("content", share_content);
        bundle.putString("content_url", share_content_url);
        bundle.putString("pic_url", share_imgurl);
        Go2Util.goShareActivity(params.context, params.sign, bundle, null);
    }

    /** Shows a picture of the page in the system's viewer. */
    public void openImage(String url) {
        try {
            params.context.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "image/*"));
        } catch (ActivityNotFoundException e) {
            LogUtil.log("no viewer for %0", url);
        }
    }

    private static String json(String... pairs) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put(pairs[i], pairs[i + 1]);
        return BaseJsonUtil.map2json(map);
    }

    /** Shows the load progress and the page title, lets pages know the location, answers file fields. */
    public class GeoClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            params.progress.setProgress(newProgress);
            // The bar hides once loading reaches 100.
            params.progress.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            params.fragment.setHeaderText(title);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Every origin is given location, and the grant is not remembered (retain false).
            callback.invoke(origin, true, false);
        }

        @Override
        public void onShowCustomView(View view, android.webkit.WebChromeClient.CustomViewCallback callback) {
            // Without a layout, the full-screen view is ignored.
            if (layout == null) return;
            customView = view;
            layout.addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }

        @Override
        public void onHideCustomView() {
            if (layout != null) layout.removeView(customView);
        }

        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback,
                                         android.webkit.WebChromeClient.FileChooserParams chooserParams) {
            // Kept until handlResuleDataBySystem answers it.
            fileCallback = callback;
            // Any file type can be picked.
            params.fragment.startActivityForResultByChild(new Intent(Intent.ACTION_GET_CONTENT)
                    .addCategory(Intent.CATEGORY_OPENABLE).setType("*/*"), SYSTEM_FILE_CHOOSER);
            // true tells the engine that the app will answer the callback.
            return true;
        }
    }

    /** A file the page links to goes to the system, whose browser downloads it. */
    public class MyDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                    long contentLength) {
            try {
                // The download is left to whichever app handles the address.
                params.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                LogUtil.log("no browser for %0", url);
            }
        }
    }
}
