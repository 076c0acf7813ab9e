/*
 * Fragment that shows the page passed in the "outLink" argument inside an X5WebView. onCreate
 * switches the host window to a translucent format and hardware acceleration. getContentView
 * builds a container and adds the web view at full size. It then reads the URL and the maintab
 * flag, adds a bottom margin for a tabbed menu, sets up the view through loadData and starts
 * loading. Resume, pause and destroy are forwarded to the web view. webGoBack lets back handling
 * step through page history first.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.compweb.R;
import com.zenbefen.android.factory.constants.MainUI;
import com.zenbefen.android.factory.interfaces.ModuleBackEvent;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.webview.X5WebView;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * OutLInk
 */
@SuppressLint({"ClickableViewAccessibility", "InflateParams", "NewApi", "HandlerLeak"})
public class X5OutLInkFragment extends BaseSimpleFragment implements ModuleBackEvent {
    // Created in code in getContentView rather than inflated; each lifecycle method below uses it.
    private X5WebView mWebView;
    private ViewGroup mViewParent;
    // Read from the arguments only while empty, so a URL already held survives a rebuild of the
    // view.
    private String mUrl;
    private String currentUrl;
    private ProgressBar mPageLoadingProgressBar = null;
    private ValueCallback<Uri> uploadFile;
    // Read from the arguments before the margin block below, which requires it to be true.
    private boolean maintab;

    // Held from onAttach; onCreate and loadData need its window and private directories.
    private Activity activity;
    private View dataView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        try {
            // Build.VERSION.SDK is a string; the catch means a parse failure only skips the
            // acceleration flag.
            if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {


        mViewParent = (ViewGroup) inflater.inflate(R.layout.x5_webview_layout, null);
        mWebView = new X5WebView(mContext, null);
        mViewParent.addView(mWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));


        // Background comes from the "attrs/globalBackground" setting, with white as the fallback.
        mViewParent.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.config_map, "attrs/globalBackground", "#ffffff"));


        if (TextUtils.isEmpty(mUrl)) {
            mUrl = getArguments().getString("outLink");
            currentUrl = mUrl;
        }

        maintab = getArguments().getBoolean("maintab");
        // The bottom margin applies only in the tabbed main UI, outside the more module, for a
        // main-tab page.
        if (ConfigureUtils.getMainUI() == MainUI.tabbed && !ConfigureUtils.isMoreModule(sign) && maintab) {
            int menuHight = 0;
            if (!ConfigureUtils.isMoreModule(sign)) {
                // "attrs/menuActualHeight" is tried first, then "attrs/menuHeight", then 0.
                menuHight = ConfigureUtils.getMultiNum(ConfigureUtils.config_map, "attrs/menuActualHeight", ConfigureUtils.getMultiNum(ConfigureUtils.config_map, "attrs/menuHeight", 0));
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mWebView.getLayoutParams();
            // A height of 0 gives a 50 margin and 60 gives 60, both converted with Util.toDip.
            params.setMargins(0, 0, 0, menuHight == 0 ? Util.toDip(50.0F) : Util.toDip(menuHight));
            mWebView.setLayoutParams(params);
        }



        // Settings and clients are set before loadUrl so the first page already uses them.
        loadData();
        mWebView.loadUrl(mUrl);

        return mViewParent;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwarding resume and pause lets the page run only while the fragment is visible.
        mWebView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mWebView.onPause();

    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadData() {
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setSupportZoom(true);
        webSetting.setSupportMultipleWindows(false);
        // Cache, database and geolocation data each go into a private app directory.
        webSetting.setAppCachePath(activity.getDir("appcache", Context.MODE_PRIVATE).getPath());
        webSetting.setDatabasePath(activity.getDir("databases", Context.MODE_PRIVATE).getPath());
        webSetting.setGeolocationDatabasePath(activity.getDir("geolocation", Context.MODE_PRIVATE)
                .getPath());

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                // Each page title replaces the fragment's action bar title.
                actionBar.setTitle(title);
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the view load the link itself.
                return false;
            }
        });

    }


    public boolean webGoBack() {
        // Returns whether history was stepped back; false leaves the back press to the caller.
        boolean canBack = mWebView.canGoBack();
        if (canBack) {
            mWebView.goBack();
        }
        return canBack;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the web view when the fragment is destroyed.
        mWebView.destroy();
    }

}
