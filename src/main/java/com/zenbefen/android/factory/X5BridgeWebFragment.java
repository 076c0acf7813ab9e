/*
 * Hosts an X5 web view inside a fragment and connects its pages to native screens, login,
 * payments, location and app installs. getContentView builds and configures the view, onStart
 * schedules loadData (which asks a configured API for the URL when none was passed in), and
 * OnWebViewClient feeds page events back into the action bar buttons through updateButton. Pages
 * call native code through two JavaScript objects, "handler" (PageHtmlHandler) and "android"
 * (MyJavaScript); most bridge methods post their work to the fragment's own Handler, and results
 * go back to the page as "javascript:" URLs loaded through the shared X5WebViewUtil helper.
 * mCurrentUrl, dataIsInView and isFirstIn are shared by the load, client and bridge paths.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.baidu.location.BDLocation;
import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.base.X5WebBaseFragment;
import com.zenbefen.android.factory.bean.CustomAdBean;
import com.zenbefen.android.factory.compweb.R;
import com.zenbefen.android.factory.constants.MainUI;
import com.zenbefen.android.factory.interfaces.HomeEvent;
import com.zenbefen.android.factory.interfaces.ModuleBackEvent;
import com.zenbefen.android.factory.listeners.CurrentLocationListener;
import com.zenbefen.android.factory.location.LocationUtil;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.ui.views.interfaces.IXListViewListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.HandlerWebAppUtil;
import com.zenbefen.android.factory.util.InfoJSCallBack;
import com.zenbefen.android.factory.util.LogUtil;
import com.zenbefen.android.factory.util.UmengUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.X5WebViewUtil;
import com.zenbefen.android.factory.util.file.StorageUtils;
import com.zenbefen.android.factory.util.json.BaseJsonUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.SystemBarTintUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.view.X5BridgeWebScrollerView;
import com.zenbefen.android.factory.views.webview.HogeX5BridgeWebViewClient;
import com.zenbefen.android.factory.views.webview.X5BridgeWebView;
import com.zenbefen.android.factory.views.webview.X5BridgeWebViewClient;
import com.zenbefen.android.factory.widget.CustomDialog;
import com.zenbefen.android.factory.widget.MMAlert;
import com.tencent.smtt.sdk.WebView;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ModuleBackEvent callbacks left2Right and right2Left are both empty here; edge swipes are
 * handled by the gesture strips wired in setListener instead.
 */
public class X5BridgeWebFragment extends X5WebBaseFragment implements ModuleBackEvent {

    private View empty_view;
    private View dataView;
    private View webview_gesture_left, webview_gesture_right;
    /**
     * dataIsInView stays false until a load attempt has finished, and onStart reloads only while
     * it is false; isFirstIn makes the ad statistics report fire once, on whichever comes first of
     * page finish or page error.
     */
    private boolean dataIsInView = false, isFirstIn = true;
    /**
     * Bundles the context, activity, fragment, sign, view, handler, progress bar and action bar
     * handed to X5WebViewUtil.getInStances.
     */
    private X5WebViewUtil.X5WebViewParams mX5WebViewParams;
    private ProgressBar progress;
    /**
     * HTML written into the view by message 1 of handler, using mCurrentUrl as the base URL.
     */
    private String htmlString;
    /**
     * When false, setHeaderText and updateButton return at once, and setListener installs the
     * back-key listener on the web view.
     */
    private boolean showWebTitle;
    /**
     * The true default is overwritten by setModuleData from configuration before getContentView
     * reads it.
     */
    private boolean refreshEnable = true;
    private CustomAdBean adBean;

    private X5BridgeWebScrollerView swipe_container;
    /**
     * Request code for the image or video picker started by chooseFile; onActivityResult routes
     * results with this code to handlerResultData.
     */
    private static final int FILECHOOSER_RESULTCODE = 1;

    public X5BridgeWebFragment(String url) {
        super(url);
    }

    public X5BridgeWebFragment(boolean isMenuFramLeftWebFragment, String url) {
        super(isMenuFramLeftWebFragment, url);
    }

    /**
     * With this constructor no URL is given, so getContentView falls back to the "outLink"
     * argument, and loadData to the configured API when that is empty too.
     */
    public X5BridgeWebFragment() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The web view is destroyed after the base class teardown; the login unregistration below
        // pairs with the register call at the end of getContentView.
        web_view.destroy();
        LogUtil.log("web module destory");
        LoginUtil.getInstance(mContext).unregister(this);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records an analytics event keyed by the module sign, skipped when sign is empty.
        if (!TextUtils.isEmpty(sign)) {
            UmengUtil.onEvent(mContext, sign);
        }
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        RelativeLayout mContentView = (RelativeLayout) inflater.inflate(R.layout.main_layout, null);
        // Background comes from "attrs/globalBackground" in the configuration, falling back to
        // white.
        mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.config_map, "attrs/globalBackground", "#ffffff"));

        initBaseViews(mContentView);
        Util.registerBeeCloud(module_data);

        dataView = mLayoutInflater.inflate(R.layout.module_webview, null);
        // Arguments carry an optional ad bean used only for the load statistics, and an "outLink"
        // URL used when the constructor gave none; mCurrentUrl is set with it so showData loads
        // that same address.
        if (null != getArguments()) {
            adBean = (CustomAdBean)getArguments().getSerializable("serializable_bean");

            if (TextUtils.isEmpty(mUrl)) {
                mUrl = getArguments().getString("outLink", "");
                mCurrentUrl = mUrl;
            }
        }

        web_view = (X5BridgeWebView) dataView.findViewById(R.id.web_view);
        empty_view = dataView.findViewById(R.id.empty_view);
        progress = (ProgressBar) dataView.findViewById(R.id.progress);

        webview_gesture_left = dataView.findViewById(R.id.webview_gesture_left);
        webview_gesture_right = dataView.findViewById(R.id.webview_gesture_right);

        // X5WebViewParams is an inner class, so a throwaway X5WebViewUtil instance is needed to
        // build it; every later page operation in this class goes through the helper returned by
        // getInStances.
        mX5WebViewParams = new X5WebViewUtil().new X5WebViewParams(mContext, mActivity, this, sign,
                web_view, handler, progress, actionBar, false);
        mX5WebViewUtil = X5WebViewUtil.getInStances(mX5WebViewParams);

        //微信支付初始化
        if (mActivity != null) {
            // Payment setup runs only when the fragment has an activity.
            mX5WebViewUtil.invoke("initWechatPay", null);
        }

        String userAgent = web_view.getSettings().getUserAgentString();
        // Keeps the stock user agent and appends the app's suffix after a single space, so pages
        // see both.
        web_view.getSettings().setUserAgentString(userAgent + " " + Util.getUserAgent());
        web_view.setWebChromeClient(mX5WebViewUtil.new GeoClient());
        // Must run before the refreshEnable test just below and before setListener, since both
        // read the flags it sets.
        setModuleData();

        // With pull-to-refresh on, dataView is wrapped in the scroller container and a pull
        // reloads the address the view currently shows; onPageFinished stops the spinner. Index 0
        // places the content beneath the root's other children.
        if (refreshEnable) {
            swipe_container = new X5BridgeWebScrollerView(mContext);
            swipe_container.setMyWebView(web_view);
            swipe_container.dataView.addView(dataView);
            swipe_container.setXListViewListener(new IXListViewListener() {
                @Override
                public void onRefresh() {
                    mX5WebViewUtil.loadUrl(web_view.getUrl());
                }

                @Override
                public void onLoadMore() {

                }
            });
            mContentView.addView(swipe_container, 0);
        } else {
            mContentView.addView(dataView, 0);
        }

        // In the tabbed layout, for a module outside the "more" list, empty_view is made visible
        // and sized to the menu height to reserve room for the tab menu. "attrs/menuActualHeight"
        // is read first, then "attrs/menuHeight", then 0; a 0 height or missing layout params
        // leaves the size unchanged, and any exception is swallowed while the view is still shown.
        if (ConfigureUtils.getMainUI() == MainUI.tabbed && !ConfigureUtils.isMoreModule(sign)) {
            try {
                int menuHight = 0;
                if (!ConfigureUtils.isMoreModule(sign))
                    menuHight = ConfigureUtils.getMultiNum(ConfigureUtils.config_map, "attrs/menuActualHeight", ConfigureUtils.getMultiNum(ConfigureUtils.config_map, "attrs/menuHeight", 0));

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) empty_view.getLayoutParams();
                if (menuHight != 0 && lp != null) {
                    lp.height = Util.toDip(menuHight);
                    empty_view.setLayoutParams(lp);
                }
            } catch (Exception e) {
            }
            empty_view.setVisibility(View.VISIBLE);
        }

        // Runs after the views are found and showWebTitle is known, since the back-key listener
        // depends on it.
        setListener();

        // Registration with the login service is undone in onDestroy.
        mX5WebViewUtil.registerHandler();
        LoginUtil.getInstance(mContext).register(this);

        return mContentView;
    }

    /**
     * refreshEnable comes from "attrs/webviewDownRefresh" (default "0"). showWebTitle is true when
     * "showWebTitle" is "0" or absent, or when the host is a WebActivity; for example "1" in a
     * non-WebActivity host gives false, so the page title and close buttons are not managed.
     */
    private void setModuleData() {
        refreshEnable = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/webviewDownRefresh", "0"));
        showWebTitle = "0".equals(ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "showWebTitle", "0")) || getActivity() instanceof WebActivity;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // In a standalone WebActivity the bar gets a back icon, a close item with id 0 when the
        // page has history, configured colors and alpha, and a tinted system bar; other hosts keep
        // the base bar.
        if (getActivity() instanceof WebActivity) {
            actionBar.setBackView(R.drawable.nav_back_selector);
            if (web_view.canGoBack()) {
                actionBar.addMenu(0, R.drawable.web_cancle_selector);
            }
            actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
            actionBar.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.config_map, "attrs/navBarBackground", "#ffffff"));
            actionBar.setTitleColor(ConfigureUtils.getMultiColor(ConfigureUtils.config_map, "attrs/navBarTitleColor", "#ffffff"));

            tintManager = SystemBarTintUtil.initBarForLollipop(getActivity(), 0, topView, sign);
            SystemBarTintUtil.enabledSystemBarTintManager(tintManager, mActivity, topView, true);
        } else {
            super.initActionBar();
        }

        // Shows the current page title when one is already loaded, such as after updateButton
        // rebuilds the bar.
        if (!TextUtils.isEmpty(web_view.getTitle())) {
            setHeaderText(web_view.getTitle());
        }
    }

    @Override
    public void onMenuClick(int mid, View v) {
        switch (mid) {
            // Back with page history: if the helper's clear-history flag is set, the host goes
            // home unless its menu is open, in which case the base class handles it; otherwise the
            // web view steps back. Without history, a WebActivity calls goBack and other hosts
            // fall to the base class.
            case HogeActionBar.BACK:
                if (web_view.canGoBack()) {
                    if (mX5WebViewUtil.isClearHistory()) {
                        if (!((HomeEvent) getActivity()).isMenuOpen()) {
                            ((HomeEvent) getActivity()).toHome();
                        } else {
                            super.onMenuClick(mid, v);
                        }
                    } else {
                        web_view.goBack();
                    }
                } else if (getActivity() instanceof WebActivity) {
                    goBack();
                } else {
                    super.onMenuClick(mid, v);
                }
                break;
            // Ids 0 and 1 are the close items added by initActionBar and updateButton.
            case 1:
            case 0:
                if (getActivity() instanceof WebActivity) {
                    goBack();
                    return;
                }
                // For a tabbed, non-"more" module, close means return to the start page. The 1000
                // ms delay lets the reload of mUrl begin before clearHistory runs, so the start
                // page becomes the only entry and updateButton sees no history.
                if (ConfigureUtils.getMainUI() == MainUI.tabbed && !ConfigureUtils.isMoreModule(sign)) {
                    mX5WebViewUtil.loadUrl(mUrl);
                    web_view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            web_view.clearHistory();
                            updateButton();
                        }
                    }, 1000);
                } else {
                    super.onMenuClick(HogeActionBar.BACK, v);
                }
                break;
            default:
                super.onMenuClick(mid, v);
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only reloads when no load has completed yet; the 500 ms delay is posted on the app-wide
        // handler. The buttons are refreshed on every start.
        if (!dataIsInView) {
            Util.getHandler(mContext).postDelayed(new Runnable() {
                public void run() {
                    loadData();
                }
            }, 500);
        }
        updateButton();
    }

    @SuppressLint("NewApi")
    @Override
    public void onResume() {
        super.onResume();
        // Pauses and resumes the web view together with the fragment.
        if (web_view != null) {
            web_view.onResume();
        }
        if (mUrl.contains("koudaitong")) {

        }
    }

    @Override
    protected void dynamicChangeTab() {
        super.dynamicChangeTab();

        // Switching tabs reloads the start URL directly on the view, skipping the helper, unless
        // the page title is managed or this is the left-menu fragment.
        if (!showWebTitle && !mIsMenuFramLeftWebFragment) {
            web_view.loadUrl(mUrl);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onPause() {
        super.onPause();
        if (web_view != null) {
            web_view.onPause();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadData() {
        // Shows the loading layout and hides the failure layout before anything else, so a retry
        // from the failure layout starts from a clean state.
        mRequestLayout.setVisibility(View.VISIBLE);
        mLoadingFailureLayout.setVisibility(View.GONE);

        // Two JavaScript objects are exposed: "handler" receives page HTML after each load, and
        // "android" carries the MyJavaScript bridge. A retry calls loadData again and registers
        // the same names again.
        web_view.addJavascriptInterface(new PageHtmlHandler(), "handler");
        web_view.getSettings().setUseWideViewPort(true);
        web_view.getSettings().setJavaScriptEnabled(true); //设置可以使用js脚本

        web_view.getSettings().setLoadWithOverviewMode(true);
        web_view.getSettings().setBuiltInZoomControls(true);// 设置支持缩放

        web_view.getSettings().setDomStorageEnabled(true);
        // Pages are always fetched without the cache.
        web_view.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);

        web_view.addJavascriptInterface(new MyJavaScript(), "android"); //添加js监听 这样html就能调用客户端


        web_view.setDownloadListener(mX5WebViewUtil.new MyDownLoadListener());//设置下载监听

        web_view.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        web_view.getSettings().setDatabaseEnabled(true);

        // Geolocation permissions are kept in the app-private "database" directory.
        String dir = mContext.getApplicationContext().getDir("database",
                Context.MODE_PRIVATE).getPath();
        web_view.getSettings().setGeolocationDatabasePath(dir);
        web_view.getSettings().setGeolocationEnabled(true);
        // Without a URL, the configured "webview/webview_url" address is requested with an empty
        // "&m_id=" appended, and the "url" field of the JSON reply becomes both mUrl and
        // mCurrentUrl.
        if (TextUtils.isEmpty(mUrl)) {
            String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "webview/webview_url") + "&m_id=";

            mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
                @Override
                public void successResponse(String t) {
                    // A reply arriving after the activity is gone or finishing is dropped, leaving
                    // dataIsInView false.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    try {
                        JSONObject object = new JSONObject(t);
                        mUrl = JsonUtil.parseJsonBykey(object, "url");
                        mCurrentUrl = mUrl;
                        showData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        // Runs even when parsing throws: the attempt counts as done, and the
                        // failure layout is shown if mUrl is still empty, otherwise both layouts
                        // are hidden while showData loads the page.
                        dataIsInView = true;
                        if (TextUtils.isEmpty(mUrl)) {
                            mRequestLayout.setVisibility(View.GONE);
                            mLoadingFailureLayout.setVisibility(View.VISIBLE);
                        } else {
                            mRequestLayout.setVisibility(View.GONE);
                            mLoadingFailureLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }, new DataRequestUtil.ErrorResponseListener() {
                @Override
                public void errorResponse(String message) {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    // A request error shows the failure layout and leaves dataIsInView false, so
                    // the next onStart, or a tap on the failure layout, tries again.
                    mRequestLayout.setVisibility(View.GONE);
                    mLoadingFailureLayout.setVisibility(View.VISIBLE);
                }
            });
        } else {
            // A URL was already known, so the page is loaded without a request.
            mRequestLayout.setVisibility(View.GONE);
            mLoadingFailureLayout.setVisibility(View.GONE);
            showData();
        }
    }

    private void setListener() {
        if (!showWebTitle) {
            web_view.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Handles only the key-down of back. With history and the clear-history flag
                    // set, the host goes home when its menu is closed (event consumed) or the
                    // event is passed on when it is open; without the flag the view steps back and
                    // the flag is reset. Without history, a WebActivity calls goBack; anything
                    // else returns false so the activity handles back.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                        //覆盖android的back键
                        if (web_view.canGoBack()) {
                            if (mX5WebViewUtil.isClearHistory()) {
                                if (!((HomeEvent) getActivity()).isMenuOpen()) {
                                    ((HomeEvent) getActivity()).toHome();
                                    return true;
                                } else {
                                    return false;
                                }

                            } else {
                                web_view.goBack();
                                mX5WebViewUtil.setClearHistory(false);
                                return true; // 返回true拦截掉事件
                            }
                        } else if (getActivity() instanceof WebActivity) {
                            goBack();
                            return true;
                        }
                    }
                    return false;
                }
            });
        }


        // Any fling on the left gesture strip calls goBack; the other callbacks return false and
        // do nothing.
        final GestureDetector mygesture = new GestureDetector(mContext, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                goBack();
                return false;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }
        });


        // Returning true makes the strip claim the whole touch stream so the detector sees every
        // event.
        webview_gesture_left.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mygesture.onTouchEvent(event);
                return true;
            }
        });
        //向左手势
        webview_gesture_right.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each touch event is fed to a newly built detector whose fling callback calls
                // rightClick on the host, which must implement HomeEvent.
                new GestureDetector(mContext, new GestureDetector.OnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent arg0) {
                        return false;
                    }

                    @Override
                    public void onShowPress(MotionEvent arg0) {
                    }

                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                        return false;
                    }

                    @Override
                    public void onLongPress(MotionEvent arg0) {
                    }

                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                        ((HomeEvent) getActivity()).rightClick();
                        return false;
                    }

                    @Override
                    public boolean onDown(MotionEvent arg0) {
                        return false;
                    }
                }).onTouchEvent(event);
                return true;
            }
        });

        // Tapping the failure layout repeats the whole load, including the API lookup when mUrl is
        // empty.
        mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        // OnWebViewClient is wrapped in the bridge client so the bridge and the page callbacks
        // below share the same view.
        web_view.setWebViewClient(new X5BridgeWebViewClient(web_view, new OnWebViewClient()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 is the chooseFile picker and SYSTEM_FILE_CHOOSER the helper's own chooser; every
        // other request code is passed to the payment result handler.
        if (requestCode == FILECHOOSER_RESULTCODE) {
            mX5WebViewUtil.handlerResultData(data);
        } else if (requestCode == X5WebViewUtil.SYSTEM_FILE_CHOOSER) {
            mX5WebViewUtil.handlResuleDataBySystem(resultCode, data);
        } else {
            mX5WebViewUtil.handlerPayInvoke(data);
        }
    }

    @SuppressLint("NewApi")
    private class OnWebViewClient extends HogeX5BridgeWebViewClient {
        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url, boolean returnValue) {
            // A payment scheme URL is opened by whatever app handles it; a missing handler is only
            // logged, and the view never loads it.
            if (url.contains("weixin://wap/pay?")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            } else if (url.startsWith("intent://")) {
                Intent intent;
                try {
                    // Clearing the component and selector leaves the parsed intent to be resolved
                    // by its action, data and categories, and BROWSABLE limits it to activities
                    // that accept links from a browser. Parse and resolve failures are logged and
                    // the navigation is still consumed.
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    getActivity().startActivity(intent);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }else if(!TextUtils.isEmpty(url) && url.startsWith("tel:")){
                // For "tel:123" the prompt reads the number 123, and confirming opens the dialer
                // with the original URL rather than calling.
                final String tel = url.replace("tel:","");
                MMAlert.showAlert(mContext, null, "确认拨打" + tel + "?",
                        "拨打电话", null, null, new MMAlert.OnDialogClick() {

                            @Override
                            public void onOkListener(String inputContent) {
                                Intent phoneIntent = new Intent(Intent.ACTION_DIAL,
                                        Uri.parse(url));
                                startActivity(phoneIntent);
                            }

                            @Override
                            public void onClickPreListener(EditText editText) {

                            }

                            @Override
                            public void onCancelListener(EditText editText) {

                            }
                        }, true);

                return true;
            } else {
                // Other URLs depend on the hit test: with no result, or UNKNOWN_TYPE, returnValue
                // passes through unchanged. A URL without "_ddtarget=push" resets the
                // clear-history flag and goes to the base client; one containing it is opened by
                // Go2Util and reported as handled.
                WebView.HitTestResult hit = web_view.getHitTestResult();
                if (hit != null) {
                    int hitType = hit.getType();
                    if (hitType == WebView.HitTestResult.UNKNOWN_TYPE) {
                        returnValue |= false;
                    } else if (url == null || !url.contains("_ddtarget=push")) {
                        mX5WebViewUtil.setClearHistory(false);
                        returnValue = super.shouldOverrideUrlLoading(view, url, returnValue);
                    } else {
                        Go2Util.goTo(mContext, null, url, null, null);
                        returnValue |= true;
                    }
                }
            }
            return returnValue;
        }

        @SuppressLint("NewApi")
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Records the new address before updateButton runs, and marks the page as not yet in
            // view so onStart would reload it.
            mCurrentUrl = url;
            dataIsInView = false;
            updateButton();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            updateButton();
            dataIsInView = true;
            LogUtil.log("url:%0", url);
            //在页面定义window.HasBridge=true;
            mX5WebViewUtil.loadUrl("javascript:(function(){window.HasBridge=true;})()");
            view.loadUrl("javascript:window.handler.show(document.documentElement.outerHTML);", Util.getRequestHeader(mContext));
            // Ad statistics use code "3" on the first finished load and "4" on the first error;
            // clearing isFirstIn makes only one of them fire.
            if (isFirstIn && adBean != null) {
                Util.customADStatistics(mContext, "3", adBean.getAd_outlink(), adBean.getAd_id(), adBean.getAd_title(), null);
                isFirstIn = false;
            }

            // The container exists only when pull-to-refresh is on.
            if(swipe_container != null){
                swipe_container.stopRefresh();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            updateButton();

            if (isFirstIn && adBean != null) {
                Util.customADStatistics(mContext, "4", adBean.getAd_outlink(), adBean.getAd_id(), adBean.getAd_title(), null);
                isFirstIn = false;
            }
        }
    }


    @SuppressLint("NewApi")
    class PageHtmlHandler {
        @SuppressLint("JavascriptInterface")
        @JavascriptInterface
        public void show(final String data) {
            // Bridge calls are posted to handler so the helper runs on the handler's thread; any
            // exception from the scripts is logged and ignored.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        mX5WebViewUtil.loadFormJs();
                        mX5WebViewUtil.loadVideoJs(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    // 注册一个JS调用客户端的接口
    public class MyJavaScript implements InfoJSCallBack {
        @JavascriptInterface
        public void deleteImg() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Hides every element whose class is the last picked name and, in each iframe,
                    // the element "box_" plus that name; for "pic1" that is $('.pic1') and
                    // box_pic1. The page must define $.
                    String del = "javascript:(function(){$('." + mX5WebViewUtil.mCurrentClickImg + "').hide();" +
                            "var wid = document.getElementsByTagName('iframe');var img_name = '" + mX5WebViewUtil.mCurrentClickImg + "';" +
                            "if(wid.length){for(k=0 ; k<wid.length ; k++){wid[k].contentWindow.document.getElementById('box_' + img_name).style.display='none';}" +
                            "}})()";
                    mX5WebViewUtil.loadUrl(del);
                }
            });
        }

        @JavascriptInterface
        public void getSerializValue(final String value) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Passes the serialized form string from the page to the helper's upload.
                    mX5WebViewUtil.uploadFormData(value);
                }
            });
        }

        @JavascriptInterface
        public void chooseFile(final String tagName, final String key) {

            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The value kept as the current image is key, since it is assigned last;
                    // deleteImg later uses it.
                    mX5WebViewUtil.mCurrentClickImg = tagName;
                    mX5WebViewUtil.mCurrentClickImg = key;
                    MMAlert.showAlert(mContext, "选择附件", mContext.getResources()
                            .getStringArray(R.array.select_file_item), null, new MMAlert.OnAlertSelectId() {
                        @Override
                        public void onClick(int whichButton) {
                            // Choice 0 picks an image and 1 a video, both with request code 1 so
                            // the result reaches handlerResultData; any other choice does nothing.
                            switch (whichButton) {
                                case 0:
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_GET_CONTENT);
                                    intent.setType("image/*");
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivityForResultByChild(intent, FILECHOOSER_RESULTCODE);
                                    break;
                                case 1:
                                    Intent intent2 = new Intent();
                                    intent2.setAction(Intent.ACTION_GET_CONTENT);
                                    intent2.setType("video/*");
                                    intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivityForResultByChild(intent2, FILECHOOSER_RESULTCODE);
                                    break;
                            }
                        }
                    });
                }
            });
        }

        @JavascriptInterface
        public void uploadFormFile(final String actionUrl) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Hands the form action URL to the helper, which reads the form values.
                    mX5WebViewUtil.getFormValue(actionUrl);
                }
            });
        }

        @Override
        @JavascriptInterface
        public void callSystemInfo() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Wraps the device info, built from the cached Variable.LAT and Variable.LNG,
                    // as {"deviceInfo": ...} and passes it to the page's getSystemInfo function.
                    String info = "{\"deviceInfo\":" + Util.getDeviceInfo
                            (mContext, Variable.LAT, Variable.LNG) + "}";
                    mX5WebViewUtil.loadUrl("javascript:getSystemInfo(" + info + ")");
                }
            });
        }

        @Override
        @JavascriptInterface
        public void getUserInfo() {
            // Same as callUserInfo, kept as a second entry point for pages.
            callUserInfo();
        }

        @Override
        @JavascriptInterface
        public void callUserInfo() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Only a page of the app's own server is told who is signed in.
                    if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN) || !ConfigureUtils.isApiHost(mCurrentUrl)) {
                        mX5WebViewUtil.loadUrl("javascript:getUserInfo()");
                    } else {
                        // m2ouid joins the English app name and user id, so "demo" and "42" give
                        // "demo42". When the check above fails the page still gets getUserInfo,
                        // but with no argument.
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("username", Variable.SETTING_USER_NAME);
                        map.put("picurl", Variable.SETTING_USER_AVATAR);
                        map.put("userid", Variable.SETTING_USER_ID);
                        map.put("userTokenKey", Variable.SETTING_USER_TOKEN);
                        map.put("telephone", Variable.SETTING_USER_MOBILE);
                        map.put("m2ouid", Variable.APP_NAME_EN + Variable.SETTING_USER_ID);
                        String userinfo = "{\"userInfo\":" + BaseJsonUtil.map2json(map) + "}";
                        mX5WebViewUtil.loadUrl("javascript:getUserInfo(" + userinfo + ")");
                    }
                }
            });
        }

        //跳转外链
        @Override
        @JavascriptInterface
        public void goOutlink(final String outlink) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Runs through runOnUiThread, so mContext must be an Activity.
                    Go2Util.goTo(mContext, null, outlink, null, null);
                }
            });
        }

        //拨打电话
        @Override
        @JavascriptInterface
        public void makeTelephone(final String tel) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Confirming places the call at once with ACTION_CALL, which needs the
                    // CALL_PHONE permission.
                    CustomDialog dialog = new CustomDialog(mContext);
                    dialog.show("拨打电话", tel, new String[]{"拨打", "取消"}, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent dialIntent = new Intent(Intent.ACTION_CALL, Uri
                                    .parse("tel:" + tel));
                            startActivity(dialIntent);
                        }
                    }, null);
                }
            });
        }

        //发送邮件
        @Override
        @JavascriptInterface
        public void makeMail(final String email) {
            // Runs directly on the bridge thread, without posting to handler.
            Util.sendEmail(mContext, email, null, null);
        }

        //发送短信
        @Override
        @JavascriptInterface
        public void makeMsm(final String tel) {
            // Also runs directly on the bridge thread.
            Util.sendMsg(mContext, tel, null);
        }

        //跳转个人中心
        @Override
        @JavascriptInterface
        public void goUcenter() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Logged-out users are sent to login and the page reloads on success;
                    // logged-in users open the user center. An empty sign is replaced by the
                    // literal "sign".
                    if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                        LoginUtil.getInstance(mContext).goLogin(Util.isEmpty(sign) ? "sign" : sign, new ILoginListener() {
                            @Override
                            public void onLoginSuccess(Context mContext) {
                                MyJavaScript.this.onRefresh();
                            }
                        });
                    } else {
                        Go2Util.goUserCenterActivity(mContext, Util.isEmpty(sign) ? "sign" : sign);
                    }
                }
            });
        }

        //跳转登录
        @Override
        @JavascriptInterface
        public void goLogin() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Does nothing when a token already exists; after a successful login the
                    // current page reloads.
                    if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                        LoginUtil.getInstance(mContext).goLogin(Util.isEmpty(sign) ? "sign" : sign, new ILoginListener() {
                            @Override
                            public void onLoginSuccess(Context mContext) {
                                MyJavaScript.this.onRefresh();
                            }
                        });
                    }
                }
            });
        }


        @Override
        @JavascriptInterface
        public void goHome() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A host that is not a HomeEvent, or a detached fragment, only logs the
                    // exception.
                    try {
                        ((HomeEvent) getActivity()).toHome();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        @JavascriptInterface
        public void goBack() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Steps back in page history; with none left, a WebActivity is finished and
                    // other hosts stay put.
                    if (web_view.canGoBack()) {
                        web_view.goBack();
                    } else if (getActivity() instanceof WebActivity) {
                        getActivity().finish();
                    }
                }
            });
        }

        //刷新对应的页面
        @Override
        @JavascriptInterface
        public void onRefresh() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Reloads mCurrentUrl after the 100 ms delay in showData.
                    showData();
                }
            });
        }

        @Override
        @JavascriptInterface
        public void hideTopView(final boolean isShow) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Unlike most bridge methods, this runs through the activity's runOnUiThread,
                    // so it needs an attached activity.
                    mX5WebViewUtil.hideTopView(isShow);
                }
            });
        }


        @Override
        @JavascriptInterface
        public void showPhotoActionSheet() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Started with startActivity, not for a result, so the chosen image never
                    // reaches onActivityResult.
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(intent);
                }
            });
        }

        @Override
        @JavascriptInterface
        public void showVideoActionSheet() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Likewise started without a result for video.
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    intent.setType("video/*");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(intent);
                }
            });
        }

        @Override
        @JavascriptInterface
        public void sharePlatsAction(final String content, final String content_url, final String pic) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Shares only when both text and picture are set; the text is used as both
                    // title and content.
                    if (!Util.isEmpty(content) && !Util.isEmpty(pic)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", content);
                        bundle.putString("content", content);
                        bundle.putString("content_url", content_url);
                        bundle.putString("pic_url", pic);
                        Go2Util.goShareActivity(mContext, pic, bundle, null);
                    }
                }
            });
        }

        @Override
        @JavascriptInterface
        public void checkLoginAction() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Same body as goLogin.
                    if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                        LoginUtil.getInstance(mContext).goLogin(Util.isEmpty(sign) ? "sign" : sign, new ILoginListener() {
                            @Override
                            public void onLoginSuccess(Context mContext) {
                                MyJavaScript.this.onRefresh();
                            }
                        });
                    }
                }
            });
        }

        /**
         * 調用定位
         */
        @Override
        @JavascriptInterface
        public void callLocation() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // On success the page receives the values stored in Variable.LAT and
                    // Variable.LNG, not fields read from the location argument; on failure it
                    // receives both as empty strings, so getLocation on the page must accept
                    // either.
                    LocationUtil.getLocation(BaseApplication.getInstance(), new CurrentLocationListener() {
                        @SuppressLint("NewApi")
                        @Override
                        public void onReceiveLocationSuccess(BDLocation location) {
                            Map<String, String> map = new HashMap<>();
                            map.put("latitude", Variable.LAT);
                            map.put("longitude", Variable.LNG);
                            mX5WebViewUtil.loadUrl("javascript:getLocation(" + BaseJsonUtil.map2json(map) + ")");
                        }

                        @Override
                        public void onReceiveLocationFail() {
                            Map<String, String> map = new HashMap<>();
                            //failure
                            map.put("latitude", "");
                            map.put("longitude", "");
                            mX5WebViewUtil.loadUrl("javascript:getLocation(" + BaseJsonUtil.map2json(map) + ")");
                        }
                    });
                }
            });
        }

        @Override
        @JavascriptInterface
        public void installApp(final String url) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The package name is derived from the download URL, and an empty name shows
                    // the install failure toast.
                    String packageName = HandlerWebAppUtil.getApkName(url);
                    // Only a page of the app's own server may install an app.
                    if (TextUtils.isEmpty(packageName) || !ConfigureUtils.isApiHost(mCurrentUrl)) {
                        showToast("安装失败", 100);
                    } else {
                        HandlerWebAppUtil.downloadAndInstall(mContext, url, StorageUtils.getPath(mContext));
                    }
                }
            });
        }

        @Override
        @JavascriptInterface
        public void openApp(final String packageName, final String mainActivity) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Opens the app with empty extra parameters; an empty package name only shows
                    // a toast.
                    if (TextUtils.isEmpty(packageName)) {
                        showToast("打开失败", 100);
                    } else {
                        HandlerWebAppUtil.openApp(mContext, packageName, mainActivity, "");
                    }
                }
            });
        }

        @Override
        @JavascriptInterface
        public boolean openApp(final String packageName, final String mainActivity, final String params) {
            // Runs getAppState on the bridge thread so the page gets a boolean back at once; the
            // app is opened later on handler only when installed.
            final boolean isInstalled = getAppState(packageName);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (isInstalled) {
                        if (TextUtils.isEmpty(packageName)) {
                            showToast("打开失败", 100);
                        } else {
                            HandlerWebAppUtil.openApp(mContext, packageName, mainActivity, params);
                        }
                    }
                }
            });
            return isInstalled;
        }

        @Override
        @JavascriptInterface
        public boolean getAppState(final String packageName) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(packageName)) {
                        showToast("获取状态失败", 0);
                    }
                }
            });
            // An empty name returns false without querying the system, and the toast is posted
            // separately.
            return !TextUtils.isEmpty(packageName) && HandlerWebAppUtil.getAppState(packageName, mContext);
        }

        @Override
        @JavascriptInterface
        public void makeTel(final String tel) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    final String[] tels = {tel};
                    MMAlert.showAlert(mContext, "选择电话", tels, null, new MMAlert.OnAlertSelectId() {
                        @Override
                        public void onClick(int whichButton) {
                            // The list holds one number, so only choice 0 places the call; the
                            // bound check rejects anything else.
                            if (whichButton < tels.length) {
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tels[whichButton]));
                                startActivity(intent);
                            }
                        }
                    });
                }
            });
        }

        @Override
        @JavascriptInterface
        public void goToMap(final String address, final String lat, final String lng, final String name) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Bundle bundle = new Bundle();
                    bundle.putString("name", name);
                    bundle.putString("address", address);
                    bundle.putString("lat", lat);
                    bundle.putString("lng", lng);
                    // Opens the "DiscountDetailMap" module under this module's sign, passing name,
                    // address and coordinates as strings.
                    Go2Util.goTo(mContext, Go2Util.join(sign, "DiscountDetailMap", null), "", "", bundle);
                }
            });
        }

        @Override
        @JavascriptInterface
        public void hgPay(final String param, final String type) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Only type "weixin" is handled, with the type appended: "order=5" becomes
                        // "order=5&type=weixin". Other types are ignored, and exceptions only
                        // logged.
                        if (TextUtils.equals("weixin", type)) {
                            mX5WebViewUtil.goWxPay(param + "&type=" + type);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        @JavascriptInterface
        public void appALiPay(final String order_id) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Passes the order id to the helper's payment call.
                    mX5WebViewUtil.aliPayInvoke(order_id);
                }
            });
        }

        @Override
        @JavascriptInterface
        public void appWXPay(final String param) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Passes the page's parameter string to the helper unchanged.
                    mX5WebViewUtil.goWxPay(param);
                }
            });
        }

        @JavascriptInterface
        public void appUnionPay(final String param) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Passes the parameter string to the helper's card payment call.
                    mX5WebViewUtil.unionPayInvoke(param);
                }
            });
        }

        @Override
        @JavascriptInterface
        public void showShareBtn(final String title, final String brief, final String content_url, final String imgUrl) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Passes the share fields to the helper, which shows the share button.
                    mX5WebViewUtil.showShareBtn(title, brief, content_url, imgUrl);
                }
            });
        }

        @Override
        @JavascriptInterface
        public void clickImage(final String url) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Opens the tapped image through the helper.
                    mX5WebViewUtil.openImage(url);
                }
            });
        }

        @Override
        @JavascriptInterface
        public void appCommonPay(final String params) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Routes the common payment parameters to the helper's bcAliPayInvoke.
                    mX5WebViewUtil.bcAliPayInvoke(params);
                }
            });
        }
    }

    @Override
    public void left2Right() {

    }

    @Override
    public void right2Left() {

    }

    /**
     * Shared with X5WebViewUtil through the params: message 1 writes htmlString into the view, 11
     * reloads mCurrentUrl, 12 shows the string in obj as a toast; other codes are ignored.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    web_view.loadDataWithBaseURL(mCurrentUrl, htmlString, "text/html", "UTF-8", "");
                    break;
                case 11:
                    showData();
                    break;
                case 12:
                    showToast((String) msg.obj, 0);
                    break;
                default:
                    break;
            }
        }
    };

    private void showData() {
        // Loads mCurrentUrl after 100 ms on the app-wide handler; an empty address is skipped
        // without any error layout.
        Util.getHandler(mContext).postDelayed(new Runnable() {
            public void run() {
                if (!TextUtils.isEmpty(mCurrentUrl)) {
                    mX5WebViewUtil.loadUrl(mCurrentUrl);
                }
            }
        }, 100);
    }

    // 设置标题
    public void setHeaderText(final String txt) {
        // Titles are only shown when showWebTitle is set; the update is posted to handler.
        if (!showWebTitle)
            return;
        handler.post(new Runnable() {
            public void run() {
                actionBar.setTitle(txt);
            }
        });
    }

    /**
     * 根据状态更改头部返回和取消的显示，
     */
    public void updateButton() {
        if (!showWebTitle)
            return;
        // In a WebActivity, or when mUrl is empty, close item 1 follows page history, but the
        // left-menu fragment never gets it. Otherwise history brings the back icon and swaps item
        // 1 for item 0; no history clears the left views, removes item 0 and rebuilds the bar
        // through initActionBar, which then shows the page title.
        if (getActivity() instanceof WebActivity || TextUtils.isEmpty(mUrl)) {
            if (web_view.canGoBack()) {
                if (!mIsMenuFramLeftWebFragment)
                    actionBar.addMenu(1, R.drawable.web_cancle_selector);
            } else {
                actionBar.removeMenu(1);

            }
        } else {
            if (web_view.canGoBack()) {
                actionBar.setBackView(R.drawable.nav_back_selector);
                actionBar.removeMenu(1);
                if (!mIsMenuFramLeftWebFragment)
                    actionBar.addMenu(0, R.drawable.web_cancle_selector);
            } else {
                actionBar.removeAllLeftView();
                actionBar.removeMenu(0);
                initActionBar();
            }
        }
    }
}
