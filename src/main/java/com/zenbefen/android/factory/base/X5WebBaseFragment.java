package com.zenbefen.android.factory.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.zenbefen.android.factory.util.X5WebViewUtil;
import com.zenbefen.android.factory.views.webview.X5BridgeWebView;
import com.zenbefen.android.factory.widget.CustomToast;

/**
 * Base of the bridged web screens: the web view, the address of the screen (mUrl) and of the page
 * shown (mCurrentUrl), the web helper, and the hooks the helper calls back.
 */
public abstract class X5WebBaseFragment extends BaseSimpleFragment {
    protected X5BridgeWebView web_view;
    protected String mUrl = "";
    protected String mCurrentUrl;
    protected boolean mIsMenuFramLeftWebFragment;
    protected X5WebViewUtil mX5WebViewUtil;
    protected LayoutInflater mLayoutInflater;
    /** The top view the status bar is tinted like, and the window that tint is on. */
    protected View topView;
    protected Window tintManager;
    /** The bar is a web page's (set before the base bar is made). */
    protected boolean isH5Web;

    public X5WebBaseFragment() {
    }

    /**
     * When the system recreates a fragment it uses the no-argument constructor, so fields set here
     * are not set then.
     */
    public X5WebBaseFragment(String url) {
        mUrl = url;
        mCurrentUrl = url;
    }

    public X5WebBaseFragment(boolean isMenuFramLeftWebFragment, String url) {
        this(url);
        mIsMenuFramLeftWebFragment = isMenuFramLeftWebFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This comes after super.onCreate because that call sets mContext.
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    protected void initActionBar() {
        // This is set before the base bar setup, so topView is the current bar whenever
        // initActionBar runs.
        topView = actionBar;
        super.initActionBar();
    }

    /** The share button that X5WebViewUtil.showShareBtn adds opens the share screen. */
    @Override
    public void onMenuClick(int mid, View v) {
        // SHARE_MENU only comes from X5WebViewUtil.showShareBtn, so mX5WebViewUtil is set by the
        // time this runs.
        if (mid == X5WebViewUtil.SHARE_MENU) {
            mX5WebViewUtil.share();
        } else {
            super.onMenuClick(mid, v);
        }
    }

    /** Steps back in the page; false when there is no page to step back to. */
    public boolean webGoBack() {
        // Subclasses that hold a page history override this; returning false lets the caller
        // handle back itself.
        return false;
    }

    /** The tab of this page was chosen again. */
    protected void dynamicChangeTab() {
    }

    /** The page's title, as the web view reports it. */
    public void setHeaderText(String title) {
    }

    protected void showToast(String msg, int type) {
        CustomToast.showToast(mContext, msg, type);
    }

    protected void showToast(int resId, int type) {
        CustomToast.showToast(mContext, resId, type);
    }

    /** Starts for a result that comes back to this fragment's onActivityResult. */
    public void startActivityForResultByChild(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }
}
