package com.zenbefen.android.factory.views.jswebview;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.youzan.sdk.YouzanToken;

/**
 * The web view of the shop page, which the shop's login is synced into.
 */
public class BridgeWebView extends WebView {

    public BridgeWebView(Context context) {
        super(context);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Hands the shop's token and cookie to the page's cookies and reloads it. */
    public void sync(YouzanToken token) {
        String url = getUrl();
        // When no page is loaded there is no site to set cookies for, so nothing happens.
        if (url == null) return;
        Uri uri = Uri.parse(url);
        // Cookies are set for the page's scheme and host, so they go with every path on that site.
        String site = uri.getScheme() + "://" + uri.getHost();
        CookieManager cookies = CookieManager.getInstance();
        cookies.setAcceptCookie(true);
        cookies.setCookie(site, token.getCookieKey() + "=" + token.getCookieValue());
        cookies.setCookie(site, "access_token=" + token.getAccessToken());
        // Flushed before the reload, so the reloaded page already sends the new cookies.
        cookies.flush();
        reload();
    }
}
