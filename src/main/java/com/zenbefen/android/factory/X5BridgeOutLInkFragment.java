/*
 * Hosts one external web page inside an X5 web view, sets it up, and lets page scripts call native
 * features through two JavaScript objects. getContentView reads the URL from the arguments, builds
 * an X5WebViewUtil around the view, sets the user agent, and then loads the page. For URLs
 * containing "avoidlogin", the page is first held until login succeeds and extra parameters are
 * fetched. onStart posts loadData, which applies the web settings and, when no URL is known yet,
 * fetches one from the API. OnWebViewClient keeps currentUrl, the loading overlay, the title and
 * the share data in step with navigation. The fields mUrl, currentUrl, ishomePage and btnChanged
 * drive the back and close buttons through updateButton.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.base.X5WebBaseFragment;
import com.zenbefen.android.factory.bean.CustomAdBean;
import com.zenbefen.android.factory.compweb.R;
import com.zenbefen.android.factory.constants.MainUI;
import com.zenbefen.android.factory.interfaces.HomeEvent;
import com.zenbefen.android.factory.listeners.CurrentLocationListener;
import com.zenbefen.android.factory.location.LocationUtil;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.HandlerWebAppUtil;
import com.zenbefen.android.factory.util.InfoJSCallBack;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.LogUtil;
import com.zenbefen.android.factory.util.UmengUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.X5WebViewUtil;
import com.zenbefen.android.factory.util.file.StorageUtils;
import com.zenbefen.android.factory.util.json.BaseJsonUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.SystemBarTintUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.webview.HogeX5BridgeWebViewClient;
import com.zenbefen.android.factory.views.webview.X5BridgeWebView;
import com.zenbefen.android.factory.views.webview.X5BridgeWebViewClient;
import com.zenbefen.android.factory.widget.CustomDialog;
import com.zenbefen.android.factory.widget.MMAlert;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment whose page is mUrl (the home page) and whose shown page is currentUrl; back and close
 * actions either step through the web view history or reload mUrl and clear the history.
 */
public class X5BridgeOutLInkFragment extends X5WebBaseFragment {

    /**
     * Inflated from the outlink layout in getContentView, so it is null until that runs;
     * onDestroy, onResume and onPause all assume it exists.
     */
    protected X5BridgeWebView web_view;
    /**
     * Loading overlay filled by ConfigureUtils.getLoadingGifView; onPageStarted shows it for
     * flagged pages and onPageFinished hides it 400 ms after each load.
     */
    @InjectByName
    private LinearLayout request_layout;
    /**
     * Request code 1; chooseFile starts the image picker with it and onActivityResult routes it to
     * handlerResultData.
     */
    private static final int FILECHOOSER_RESULTCODE = 1;
    /**
     * Menu id 0 for the share menu icon; updateButton removes it with removeMenu(0) and
     * showOutlinkMenu adds it back when the flag is set.
     */
    private static final int SHOW_OUTLINK_MENU = 0;
    /**
     * Used twice: as handler message 11, which reloads currentUrl, and as the action bar left-view
     * id of the close text that updateImageState adds.
     */
    private static final int CLEAR_VIEW = 11;
    /**
     * Left-view id of the back text added in initActionBar; onMenuClick treats it like the action
     * bar back button.
     */
    private static final int GOBACK = 111;
    /**
     * Home URL. When empty in getContentView it comes from the "outLink" argument, or loadData
     * fetches it. Special back, close and tabbed back all reload it.
     */
    private String mUrl;
    /**
     * URL of the page now shown. onPageStarted overwrites it on every navigation, getParams
     * appends to it, and showData always loads it.
     */
    private String currentUrl;
    /**
     * Sticky flag: set by a URL containing "_outlink=true" (or "m.maoyan" with "tmp=buy"), cleared
     * only by one containing "_outlink=false"; while set, pages show the loading overlay and get
     * extra scripts in PageHtmlHandler.
     */
    private boolean isMeituanUrl;
    /**
     * Set when a URL with "_outlink=false" starts and never cleared here, so removeMeituanTextJs
     * keeps running on every later page.
     */
    private boolean resetTitle;
    private String removeInputfileEvent;
    private ProgressBar progress;
    private View dataView;
    private View webview_gesture_left;
    private View webview_gesture_right;
    /**
     * Ad record from the "serializable_bean" argument; may be null, in which case no ad statistics
     * are sent.
     */
    private CustomAdBean adBean;
    /**
     * False when a page starts, true when it finishes or the URL request completes; onStart
     * reloads only while it is false.
     */
    private boolean dataIsInView = false;
    /**
     * Lets the ad statistic fire once per fragment: code "3" on the first finished page or "4" on
     * the first error, whichever comes first.
     */
    private boolean isFirstIn = true;
    /**
     * Gate for setHeaderText; when false no page title reaches the action bar.
     */
    private boolean showWebTitle;
    /**
     * True only while the current page is the mpay.meituan.com payment page; it lengthens the
     * button-refresh delay and adds a header script.
     */
    private boolean handler_csHeader;
    private boolean maintab;
    private X5WebViewUtil.X5WebViewParams mX5WebViewParams;
    /**
     * Taken from "showOutlinkMenu=1" in the first URL; it decides whether the share menu icon is
     * added.
     */
    private boolean showOutlinkMenu = false;
    private String m_appointment;
    /**
     * Extra query string fetched from m_appointment, always starting with "&"; once set, getParams
     * skips the request and just reloads.
     */
    private String params;
    /**
     * Taken from "webSpecialBack=1" in the first URL; when set, back reloads mUrl instead of
     * stepping through history.
     */
    private boolean webSpecialBack;
    /**
     * Set just before back reloads the home page. updateButton then shows the home-state bar, and
     * onPageFinished clears the history and resets it.
     */
    private boolean ishomePage;
    private RelativeLayout rootLayout;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment.
     * Posts from the JavaScript bridge threads therefore run there and not on the bridge thread.
     */
    protected Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Loads htmlString as UTF-8 HTML with currentUrl as the base URL, so relative
                    // links inside it resolve against the current page.
                    web_view.loadDataWithBaseURL(currentUrl, htmlString, "text/html", "UTF-8", "");
                    break;
                case CLEAR_VIEW:
                    showData();
                    break;
                // Shows the string in msg.obj as a toast.
                case 12:
                    showToast((String) msg.obj, 0);
                    break;
                // Sent 300 ms after a page finishes when any explicit share field is empty. The
                // script reads the src of the first img and passes it to android.getShareImg,
                // using the fixed text when it is empty. A page with no img makes the script throw
                // before that call.
                case 13: {
                    String js = "javascript:(function(){ var share_img = (document.getElementsByTagName('img'))[0].src;" +
                            "if( !share_img ){share_img = '默认图片路径';}" +
                            "window.android.getShareImg(share_img);" +
                            "})()";
                    mX5WebViewUtil.loadUrl(js);
                }
                break;
                default:
                    break;
            }
        }
    };
    /**
     * True while the close text stands in the left slot; it keeps updateImageState from adding it
     * twice.
     */
    private boolean btnChanged = false;
    private String htmlString;
    /**
     * Ensures the base action bar setup runs only once for non-WebActivity hosts, since
     * updateButton calls initActionBar again on each home-state refresh.
     */
    private boolean isFirst = true;

    public X5BridgeOutLInkFragment() {
    }

    public X5BridgeOutLInkFragment(String mUrl) {
        super(mUrl);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        web_view.destroy();
        LogUtil.log("web module destory");
        LoginUtil.getInstance(mContext).unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When a module sign is set, it is reported once per creation as an event through
        // UmengUtil.
        super.onCreate(savedInstanceState);
        if (!TextUtils.isEmpty(sign)) {
            UmengUtil.onEvent(mContext, sign);
        }
    }

    @SuppressLint("JavascriptInterface")
    @Override
    protected View getContentView(LayoutInflater inflater) {
        // Builds the base layout, then inflates the web view layout into dataView. The X5 helper
        // must be built before registerHandler and before any load, since every load goes through
        // mX5WebViewUtil.
        RelativeLayout mContentView = (RelativeLayout) inflater.inflate(R.layout.main_layout, null);
        mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.config_map, "attrs/globalBackground", "#ffffff"));
        initBaseViews(mContentView);
        Util.registerBeeCloud(module_data);
        removeInputfileEvent = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "removeInputfileEvent", "1");
        dataView = mLayoutInflater.inflate(R.layout.outlink_x5bridge_webview, null);
        rootLayout = dataView.findViewById(R.id.root_layout);
        web_view = dataView.findViewById(R.id.web_view);
        progress = dataView.findViewById(R.id.progress);

        webview_gesture_left = dataView.findViewById(R.id.webview_gesture_left);
        webview_gesture_right = dataView.findViewById(R.id.webview_gesture_right);

        // May be null; onPageFinished and onReceivedError check for that before reporting ad
        // statistics.
        adBean = (CustomAdBean) getArguments().getSerializable("serializable_bean");

        // currentUrl is only seeded here, from the "outLink" argument, when mUrl is empty.
        // Otherwise it stays null until a page starts or loadData fetches a URL.
        if (TextUtils.isEmpty(mUrl)) {
            mUrl = getArguments().getString("outLink");
            currentUrl = mUrl;
        }

        // Both flags are plain substring tests on the first URL only; later navigations do not
        // change them.
        if (!TextUtils.isEmpty(currentUrl)) {
            showOutlinkMenu = currentUrl.contains("showOutlinkMenu=1");
            webSpecialBack = currentUrl.contains("webSpecialBack=1");
        }

        // Bundles the context, host activity, this fragment, sign, web view, handler, progress bar
        // and action bar into one parameter object for X5WebViewUtil.
        mX5WebViewParams = new X5WebViewUtil().new X5WebViewParams(mContext, mActivity, this, sign, web_view, handler, progress, actionBar, false);
        mX5WebViewUtil = new X5WebViewUtil(mX5WebViewParams);

        // The pay setup is invoked only when the fragment already has a host activity.
        if (mActivity != null) {
            mX5WebViewUtil.invoke("initWechatPay", null);
        }

        // The chrome client is the helper's GeoClient; the web view client is set later in
        // setListener.
        web_view.setWebChromeClient(mX5WebViewUtil.new GeoClient());
        mX5WebViewUtil.setLayout(rootLayout);

        maintab = getArguments().getBoolean("maintab");
        // In a tabbed main UI, a tab fragment that is not the "more" module reserves room for the
        // bottom menu. The height comes from attrs/menuActualHeight, then attrs/menuHeight, then
        // 0, and 0 becomes 50 dip. For example, menuHeight 49 with no actual height gives a 49 dip
        // bottom margin.
        if (ConfigureUtils.getMainUI() == MainUI.tabbed && !ConfigureUtils.isMoreModule(sign) && maintab) {
            int menuHight = 0;
            if (!ConfigureUtils.isMoreModule(sign)) {
                menuHight = ConfigureUtils.getMultiNum(ConfigureUtils.config_map, "attrs/menuActualHeight", ConfigureUtils.getMultiNum(ConfigureUtils.config_map, "attrs/menuHeight", 0));
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) web_view.getLayoutParams();
            params.setMargins(0, 0, 0, menuHight == 0 ? Util.toDip(50) : Util.toDip(menuHight));
            web_view.setLayoutParams(params);
        }

        setModuleData();

        // Index 0 puts the web content first among the children, so the base views added by
        // initBaseViews draw above it.
        mContentView.addView(dataView, 0);
        ConfigureUtils.getLoadingGifView(mContext, request_layout);

        // Attaches the edge gestures, retry click and web view client; it must run after the
        // gesture strips and web view are looked up above.
        setListener();
        mX5WebViewUtil.registerHandler();
        // Matched by unregister in onDestroy.
        LoginUtil.getInstance(mContext).register(this);
        //针对特定url就算没登录也可以访问
        if (currentUrl != null && currentUrl.contains("avoidlogin")) {
            // Replaces the whole user agent rather than appending, so such pages see only
            // "Android/" + release + "TzptApp/" + version name.
            web_view.getSettings().setUserAgentString("Android/" + Build.VERSION.RELEASE + "TzptApp/" + Util.getVersionName(mContext));
            getExtraParam();
        } else {
            // Other pages keep the engine's default agent with Util.getUserAgent appended after a
            // space.
            String userAgent = web_view.getSettings().getUserAgentString();
            web_view.getSettings().setUserAgentString(userAgent + " " + Util.getUserAgent());
            showData();
        }

        return mContentView;
    }

    //获取额外参数，例如m_appointment和token
    public void getExtraParam() {
        if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {
                @Override
                public void onLoginSuccess(Context mContext) {
                    web_view.clearHistory();
                    getParams();
                }
            });
        } else {
            getParams();
        }
    }

    /**
     * Reloads currentUrl, first appending the m_appointment "result" when that URL is configured
     * and nothing was fetched yet. For example, a result of "uid=5&t=x" becomes "&uid=5&t=x" and
     * is appended once, and an empty result appends "&". On a request error nothing is loaded.
     */
    public void getParams() {
        m_appointment = ConfigureUtils.getUrl(ConfigureUtils.baseset_map, "m_appointment");
        if (!TextUtils.isEmpty(m_appointment) && TextUtils.isEmpty(params)) {
            mDataRequestUtil.request(m_appointment, new DataRequestUtil.SuccessResponseListener() {
                @Override
                public void successResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        params = jsonObject.optString("result");
                        if (!params.startsWith("&")) {
                            params = "&" + params;
                        }
                        currentUrl = currentUrl + params;
                        showData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new DataRequestUtil.ErrorResponseListener() {
                @Override
                public void errorResponse(String error) {

                }
            });
        } else {
            showData();
        }
    }

    /**
     * Titles are shown when the config value is "0" (also the default) or when hosted in
     * WebActivity. For example, "1" in a tab hides page titles.
     */
    private void setModuleData() {
        showWebTitle = "0".equals(ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "showWebTitle", "0")) || getActivity() instanceof WebActivity;
    }

    @Override
    protected void initActionBar() {
        if (getActivity() instanceof WebActivity) {
            actionBar.setBackView(R.drawable.nav_back_selector);
            TextView v = Util.getNewTextView(mContext);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            v.setText("返回");
            v.setTextSize(15);
            v.setLayoutParams(params);
            v.setTextColor(ConfigureUtils.getMultiColor(ConfigureUtils.config_map, "attrs/webNavTextcolor", "#999999"));
            actionBar.addLeftView(GOBACK, v);
            showOutlinkMenu();
            actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
            actionBar.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.config_map, "attrs/navBarBackground", "#ffffff"));
            actionBar.setTitleColor(ConfigureUtils.getMultiColor(ConfigureUtils.config_map, "attrs/navBarTitleColor", "#ffffff"));
            tintManager = SystemBarTintUtil.initBarForLollipop(getActivity(), 0, topView, sign);
            SystemBarTintUtil.enabledSystemBarTintManager(tintManager, mActivity, topView, true);
        } else {
            if (isFirst) {
                isH5Web = true;
                super.initActionBar();
                isFirst = false;
            }

            actionBar.removeMenu(1);
            actionBar.removeMenu(1);
            showOutlinkMenu();
        }
        if (!TextUtils.isEmpty(web_view.getTitle())) {
            setHeaderText(web_view.getTitle());
        }

    }

    /**
     * Adds the share icon under id 0 only when the first URL asked for it; onMenuClick maps that
     * id to popMenu.
     */
    private void showOutlinkMenu() {
        if (showOutlinkMenu) {
            actionBar.addMenu(SHOW_OUTLINK_MENU, R.drawable.outlink_menu_selector);
        }
    }

    @Override
    public void onMenuClick(int mid, View v) {
        switch (mid) {
            case GOBACK:
            case HogeActionBar.BACK:
                if (web_view.canGoBack()) {
                    // With webSpecialBack, back jumps straight to mUrl; ishomePage makes
                    // onPageFinished wipe the history once that page loads.
                    if (webSpecialBack) {
                        ishomePage = true;
                        updateButton();
                        mX5WebViewUtil.loadUrl(mUrl);
                    } else {
                        web_view.goBack();
                    }
                } else {
                    if (getActivity() instanceof WebActivity) {
                        goBack();
                    } else {
                        // A tab fragment cannot leave, so at the start of history it reloads home
                        // and, one second later, clears the history and refreshes the buttons.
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
                    }
                }
                break;
            case SHOW_OUTLINK_MENU:
                popMenu();
                break;
            // Close unwinds the whole history in a tab, then reloads home as the tabbed back path
            // does; in WebActivity it leaves through goBack.
            case CLEAR_VIEW:
                if (getActivity() instanceof WebActivity) {
                    goBack();
                } else {
                    if (ConfigureUtils.getMainUI() == MainUI.tabbed && !ConfigureUtils.isMoreModule(sign)) {
                        while (webGoBack()) ;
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
        if (!dataIsInView) {
            Util.getHandler(mContext).postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadData();
                }
            }, 500);
        }
        updateButton();
    }

    @Override
    public void onResume() {
        super.onResume();
        web_view.onResume();
        if (mUrl != null && mUrl.contains("koudaitong")) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        web_view.onPause();
    }

    @Override
    public boolean webGoBack() {
        boolean canBack = web_view.canGoBack();
        if (canBack)
            web_view.goBack();
        return canBack;
    }


    @SuppressLint("SetJavaScriptEnabled")
    private void loadData() {
        mRequestLayout.setVisibility(View.VISIBLE);
        mLoadingFailureLayout.setVisibility(View.GONE);
        setWebViewSetting();

        if (TextUtils.isEmpty(mUrl)) {
            String url = ConfigureUtils.getUrl(
                    ConfigureUtils.api_map,
                    "webview/webview_url")
                    + "&m_id=";
            mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
                @Override
                public void successResponse(String response) {
                    // A response that arrives after the host is gone or finishing is dropped
                    // without touching views.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    try {
                        JSONObject object = new JSONObject(response);
                        mUrl = JsonUtil.parseJsonBykey(object, "url");
                        currentUrl = mUrl;
                        showData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        // Runs on success and on a JSON error alike, so the loading layout is
                        // always hidden; the failure layout appears whenever mUrl is still empty.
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
                public void errorResponse(String error) {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    mRequestLayout.setVisibility(View.GONE);
                    mLoadingFailureLayout.setVisibility(View.VISIBLE);
                }
            });
        } else {
            mRequestLayout.setVisibility(View.GONE);
            mLoadingFailureLayout.setVisibility(View.GONE);
            showData();
        }
    }

    /**
     * Registers the "handler" object (PageHtmlHandler) and the "android" object (MyJavaScript) and
     * turns on scripts, storage and geolocation. loadData calls this on every attempt, including
     * retries from the failure layout.
     */
    protected void setWebViewSetting() {

        web_view.addJavascriptInterface(new PageHtmlHandler(), "handler");
        web_view.getSettings().setUseWideViewPort(true);    // 设置满屏显示  相关属性
        web_view.getSettings().setLoadWithOverviewMode(true);    // 自适应
        web_view.getSettings().setBuiltInZoomControls(true);
        web_view.getSettings().setDomStorageEnabled(true);// 获取HTML5的数据
        // LOAD_NO_CACHE makes every load go to the network instead of the HTTP cache.
        web_view.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        web_view.addJavascriptInterface(new MyJavaScript(), "android");
        web_view.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        web_view.getSettings().setJavaScriptEnabled(true);
        web_view.getSettings().setDatabaseEnabled(true);
        // Geolocation, app cache and database files go to private app directories created by
        // getDir.
        web_view.getSettings().setGeolocationDatabasePath(mContext.getDir("geolocation", Context.MODE_PRIVATE).getPath());
        web_view.getSettings().setAppCachePath(mContext.getDir("appcache", Context.MODE_PRIVATE).getPath());//设置应用缓存路径

        web_view.getSettings().setDatabasePath(mContext.getDir("databases", Context.MODE_PRIVATE).getPath());
        web_view.getSettings().setGeolocationEnabled(true);
        web_view.getSettings().setDomStorageEnabled(true);

    }

    /**
     * The single reload path for currentUrl, used by message 11, onRefresh, getParams, loadData
     * and share result 2. The load runs 100 ms later on the Util handler and is skipped while
     * currentUrl is empty.
     */
    private void showData() {
        Util.getHandler(mContext).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(currentUrl)) {
                    mX5WebViewUtil.loadUrl(currentUrl);
                }
            }
        }, 100);
    }

    /**
     * Safe to call from bridge threads because the title is set from a post on handler; nothing
     * happens when showWebTitle is false.
     */
    public void setHeaderText(final String txt) {
        if (showWebTitle) {
            handler.post(new Runnable() {
                public void run() {
                    actionBar.setTitleWithLength(txt);
                }
            });
        }
    }

    /**
     * Outside WebActivity with a home URL, a back-capable page that is not the home reload gets a
     * back arrow and the share icon; otherwise the bar is rebuilt through initActionBar. In
     * WebActivity only the share icon is refreshed. The close text is handled last by
     * updateImageState.
     */
    public void updateButton() {
        if (!(getActivity() instanceof WebActivity) && !TextUtils.isEmpty(mUrl)) {
            if (web_view.canGoBack() && !ishomePage) {
                actionBar.setBackView(R.drawable.nav_back_selector);
                btnChanged = false;
                actionBar.removeMenu(1);
                showOutlinkMenu();
            } else {
                actionBar.removeAllLeftView();
                actionBar.removeMenu(0);
                initActionBar();
            }
        } else {
            actionBar.removeMenu(1);
            showOutlinkMenu();
        }
        updateImageState();
    }

    /**
     * Builds a fresh close text on each call but adds it only on the first call with history
     * available, replacing the GOBACK text. It removes it once no history remains. Outside
     * WebActivity, being on the home URL clears every left view.
     */
    private void updateImageState() {
        TextView v = Util.getNewTextView(mContext);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(Util.dip2px(15), 0, Util.dip2px(15), 0);
        v.setTextSize(15);
        v.setLayoutParams(params);
        v.setTextColor(ConfigureUtils.getMultiColor(ConfigureUtils.config_map, "attrs/webNavTextcolor", "#999999"));
        v.setText(Util.getString(R.string.web_close));
        if (!btnChanged && web_view.canGoBack()) {
            btnChanged = true;
            actionBar.removeLeftView(GOBACK);
            actionBar.addLeftView(CLEAR_VIEW, v);
        } else {
            if (!web_view.canGoBack()) {
                btnChanged = false;
                actionBar.removeLeftView(CLEAR_VIEW);
            }
        }

        if (!(getActivity() instanceof WebActivity) && TextUtils.equals(currentUrl, mUrl)) {
            actionBar.removeAllLeftView();
        }
    }

    /**
     * Returns the first value unless it is null or empty; for example, ("", "b") and (null, "b")
     * both give "b".
     */
    private String outFirstNotEmpty(String firstValue, String secondValue) {
        return !TextUtils.isEmpty(firstValue) ? firstValue : secondValue;
    }

    /**
     * For each of title, content, link and image, it prefers the helper's share_* value and falls
     * back to the page_share_* value gathered from the page.
     */
    protected void popMenu() {
        mX5WebViewUtil.goShareInvoke(outFirstNotEmpty(mX5WebViewUtil.share_title, mX5WebViewUtil.page_share_title),
                outFirstNotEmpty(mX5WebViewUtil.share_content, mX5WebViewUtil.page_share_content),
                outFirstNotEmpty(mX5WebViewUtil.share_content_url, mX5WebViewUtil.page_share_content_url),
                outFirstNotEmpty(mX5WebViewUtil.share_imgurl, mX5WebViewUtil.page_share_imgurl), mX5WebViewUtil.hideShare);
    }

    /**
     * Two edge strips catch flings: the left one calls goBack and the right one calls
     * HomeEvent.rightClick on the host. The right listener builds its detector lazily on the first
     * touch. The host must implement HomeEvent, or the cast throws on a right fling.
     */
    private void setListener() {
        GestureDetector mygesture = new GestureDetector(mContext, new GestureDetector.OnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                    float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2,
                                   float velocityX, float velocityY) {
                goBack();
                return false;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }
        });
        webview_gesture_left.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mygesture.onTouchEvent(event);
                // Returning true claims the touch from ACTION_DOWN onward; without it the view
                // would not get the move and up events the detector needs to see a fling.
                return true;
            }
        });
        webview_gesture_right.setOnTouchListener(new View.OnTouchListener() {
            GestureDetector mygesture;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mygesture == null) mygesture = new GestureDetector(mContext, new GestureDetector.OnGestureListener() {

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        return false;
                    }

                    @Override
                    public void onShowPress(MotionEvent e) {

                    }

                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                            float distanceX, float distanceY) {
                        return false;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {

                    }

                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2,
                                           float velocityX, float velocityY) {
                        ((HomeEvent) getActivity()).rightClick();
                        return false;
                    }

                    @Override
                    public boolean onDown(MotionEvent e) {
                        return false;
                    }
                });
                mygesture.onTouchEvent(event);
                return true;
            }
        });
        // 每个界面的 异常点击事件
        mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        // The bridge client wraps OnWebViewClient and forwards the page callbacks to it.
        web_view.setWebViewClient(new X5BridgeWebViewClient(web_view, new OnWebViewClient()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == FILECHOOSER_RESULTCODE) {
            mX5WebViewUtil.handlerResultData(data);
        } else if (requestCode == 2 && resultCode == 2) {
            showData();
        } else if (requestCode == X5WebViewUtil.SYSTEM_FILE_CHOOSER) {
            mX5WebViewUtil.handlResuleDataBySystem(resultCode, data);
        } else {
            mX5WebViewUtil.handlerPayInvoke(data);
        }
    }

    /**
     * Registered as window.android. The web engine calls these methods on its own bridge thread,
     * so most post their work to handler. getAppState and the three-argument openApp return a
     * value to the page synchronously.
     */
    public class MyJavaScript implements InfoJSCallBack {
        @JavascriptInterface
        public void getShareImg(final String img) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mX5WebViewUtil.page_share_imgurl = img;
                }
            });
        }

        @JavascriptInterface
        public void getShareData(final String title, final String url, final String content) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!mX5WebViewUtil.hasBrief) {
                        mX5WebViewUtil.page_share_content = content;
                    }
                    mX5WebViewUtil.page_share_title = title;
                    mX5WebViewUtil.page_share_content_url = url;
                }
            });
        }

        @JavascriptInterface
        public void deleteImg() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    String del = "javascript:(function(){$('." + mX5WebViewUtil.mCurrentClickImg + "').hide();var wid = document.getElementsByTagName('iframe');var img_name = '" + mX5WebViewUtil.mCurrentClickImg + "';if(wid.length){for(k=0 ; k<wid.length ; k++){wid[k].contentWindow.document.getElementById('box_' + img_name).style.display='none';}}})()";
                    mX5WebViewUtil.loadUrl(del);
                }
            });
        }

        @JavascriptInterface
        public void getSerializValue(final String value) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mX5WebViewUtil.uploadFormData(value);
                }
            });
        }

        @JavascriptInterface
        public void chooseFile(final String tagName, final String key) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mX5WebViewUtil.mCurrentClickImg = tagName;
                    mX5WebViewUtil.mCurrentClickImg = key;
                    MMAlert.showAlert(mContext, Util.getString(R.string.web_choose_file),
                            mContext.getResources().getStringArray(R.array.feedback_select_file_item),
                            null, new MMAlert.OnAlertSelectId() {

                                @Override
                                public void onClick(int whichButton) {
                                    switch (whichButton) {
                                        case 0:
                                            Intent intent = new Intent();
                                            intent.setAction(Intent.ACTION_GET_CONTENT);
                                            intent.setType("image/*");
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivityForResultByChild(intent, FILECHOOSER_RESULTCODE);
                                            break;
                                        default:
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
                    String info = "{\"deviceInfo\":" + Util.getDeviceInfo(mContext, Variable.LAT, Variable.LNG) + "}";
                    mX5WebViewUtil.loadUrl("javascript:getSystemInfo(" + info + ")");
                }
            });
        }

        @Override
        @JavascriptInterface
        public void callUserInfo() {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    // Only a page of the app's own server is told who is signed in.
                    if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN) || !ConfigureUtils.isApiHost(currentUrl)) {
                        mX5WebViewUtil.loadUrl("javascript:getUserInfo()");
                    } else {
                        // The page receives {"userInfo":{...}} with six keys; m2ouid joins the
                        // app's English name and the user id, so "app" and "42" give "app42".
                        // Without a token, or off the API host, getUserInfo is called with no
                        // argument.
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

        @Override
        @JavascriptInterface
        public void getUserInfo() {
            callUserInfo();
        }

        @Override
        @JavascriptInterface
        public void goOutlink(final String outlink) {
            ((Activity) mContext).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Go2Util.goTo(mContext, null, outlink, null, null);
                }
            });
        }

        @Override
        @JavascriptInterface
        public void makeTelephone(final String tel) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    CustomDialog dialog = new CustomDialog(mContext);
                    dialog.show(Util.getString(R.string.web_dial_tel), tel,
                            new String[]{Util.getString(R.string.web_dial),
                                    Util.getString(R.string.web_cancel)},
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent dialIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
                                    startActivity(dialIntent);
                                }
                            }, null);
                }
            });
        }

        @Override
        @JavascriptInterface
        public void makeMail(String email) {
            Util.sendEmail(mContext, email, null, null);
        }

        @Override
        @JavascriptInterface
        public void makeMsm(String tel) {
            Util.sendMsg(mContext, tel, null);
        }

        @Override
        @JavascriptInterface
        public void goUcenter() {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                        LoginUtil.getInstance(mContext).goLogin(Util.isEmpty(sign) ? "sign" : sign, new ILoginListener() {
                            @Override
                            public void onLoginSuccess(Context mContext) {
                                onRefresh();
                            }
                        });
                    } else {
                        Go2Util.goUserCenterActivity(mContext, Util.isEmpty(sign) ? "sign" : sign);
                    }
                }
            });
        }

        //JS调用登录弹层
        @Override
        @JavascriptInterface
        public void goLogin() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    //如果用户没有登录则跳转登陆
                    if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                        LoginUtil.getInstance(mContext).goLogin(Util.isEmpty(sign) ? "sign" : sign, new ILoginListener() {
                            @Override
                            public void onLoginSuccess(Context mContext) {
                                onRefresh();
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
                    if (web_view.canGoBack()) {
                        web_view.goBack();
                    } else {
                        if (getActivity() instanceof WebActivity) {// 仅自定义页面可以触发
                            getActivity().finish();
                        }
                    }
                }
            });
        }

        @Override
        @JavascriptInterface
        public void onRefresh() {
            handler.post(new Runnable() {

                @Override
                public void run() {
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
        public void sharePlatsAction(final String title, final String content_url,
                                     final String pic) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (Util.isEmpty(title) || Util.isEmpty(content_url)) {
                        return;
                    }
                    Intent intent = new Intent(getActivity(), OutLinkMenuActivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("content", title);
                    intent.putExtra("pic_url", pic);
                    intent.putExtra("content_url", content_url);
                    intent.putExtra("hide_share", mX5WebViewUtil.hideShare);
                    startActivityForResultByChild(intent, 2);
                }
            });
        }

        @Override
        @JavascriptInterface
        public void checkLoginAction() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                        LoginUtil.getInstance(mContext).goLogin(Util.isEmpty(sign) ? "sign" : sign, new ILoginListener() {
                            @Override
                            public void onLoginSuccess(Context mContext) {
                                onRefresh();
                            }
                        });
                    }
                }
            });
        }

        @Override
        @JavascriptInterface
        public void callLocation() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    LocationUtil.getLocation(BaseApplication.getInstance(), new CurrentLocationListener() {
                        @Override
                        public void onReceiveLocationSuccess(BDLocation location) {
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("latitude", Variable.LAT);
                            map.put("longitude", Variable.LNG);
                            mX5WebViewUtil.loadUrl("javascript:getLocation(" + BaseJsonUtil.map2json(map) + ")");
                        }

                        @Override
                        public void onReceiveLocationFail() {
                            Map<String, String> map = new HashMap<String, String>();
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
                    String packageName = HandlerWebAppUtil.getApkName(url);
                    // Only a page of the app's own server may install an app.
                    if (TextUtils.isEmpty(packageName) || !ConfigureUtils.isApiHost(currentUrl)) {
                        showToast(R.string.web_install_error, 100);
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
                    if (TextUtils.isEmpty(packageName)) {
                        showToast(R.string.web_open_error, 100);
                    } else {
                        HandlerWebAppUtil.openApp(mContext, packageName, mainActivity, "");
                    }
                }
            });
        }

        @Override
        @JavascriptInterface
        public boolean openApp(final String packageName, final String mainActivity, final String params) {
            final boolean isInstalled = getAppState(packageName);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (isInstalled) {
                        if (TextUtils.isEmpty(packageName)) {
                            showToast(R.string.web_open_error, 100);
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
                        showToast(R.string.web_get_state_error, 0);
                    }
                }
            });
            return !TextUtils.isEmpty(packageName) && HandlerWebAppUtil.getAppState(packageName, mContext);
        }

        @Override
        @JavascriptInterface
        public void makeTel(final String tel) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    final String[] tels = {tel};
                    MMAlert.showAlert(mContext, Util.getString(R.string.web_choose_tel), tels, null, new MMAlert.OnAlertSelectId() {
                        @Override
                        public void onClick(int whichButton) {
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
                    Go2Util.goTo(mContext, Go2Util.join(sign, "DiscountDetailMap", null), "", "", bundle);
                }
            });
        }

        @Override
        @JavascriptInterface
        public void hgPay(String param, String type) {

            handler.post(new Runnable() {

                @Override
                public void run() {
                    try {
                        if (TextUtils.equals("weixin", type)) {
                            mX5WebViewUtil.goWxPay(param + "&type=" + type);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

        }

        /**
         * Passes the order id to the helper's aliPayInvoke on the UI thread.
         */
        @JavascriptInterface
        public void appALiPay(final String order_id) {

            handler.post(new Runnable() {


                @Override
                public void run() {

                    mX5WebViewUtil.aliPayInvoke(order_id);

                }
            });

        }

        @JavascriptInterface
        public void appWXPay(final String param) {

            handler.post(new Runnable() {
                @Override
                public void run() {
                    mX5WebViewUtil.goWxPay(param);
                }
            });

        }

        @JavascriptInterface
        public void appUnionPay(final String param) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mX5WebViewUtil.unionPayInvoke(param);
                }
            });
        }

        @Override
        @JavascriptInterface
        public void showShareBtn(final String title, final String brief,
                                 final String content_url, final String imgUrl) {

            handler.post(new Runnable() {

                @Override
                public void run() {
                    mX5WebViewUtil.hideShare = false;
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

                    mX5WebViewUtil.bcAliPayInvoke(params);
                }
            });
        }

    }

    /**
     * Decides which URLs leave the web view and keeps the fragment's flags, overlay, title, share
     * data and buttons in step with each page load.
     */
    private class OnWebViewClient extends HogeX5BridgeWebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url, boolean isEngine) {
            boolean result = isEngine;
            // Opens the pay URL in whatever app handles it; when none does, the exception is
            // logged but the URL is still kept out of the web view.
            if (url.startsWith("weixin://wap/pay?")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                result = true;
            } else if (url.startsWith("intent://")) {
                try {
                    Intent intent = Intent.parseUri(url,
                            Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    getActivity().startActivity(intent);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                result = true;
            } else if (!TextUtils.isEmpty(url) && url.startsWith("tel:")) {
                final String tel = url.replace("tel:", "");
                MMAlert.showAlert(mContext, null, Util.getString(R.string.web_confirm_dial) + tel + "?", Util.getString(R.string.web_dial_tel), null, null, new MMAlert.OnDialogClick() {
                    @Override
                    public void onOkListener(String content) {
                        Intent phoneIntent = new Intent(
                                Intent.ACTION_DIAL, Uri
                                .parse(url));
                        startActivity(phoneIntent);
                    }

                    @Override
                    public void onClickPreListener(EditText et) {
                    }

                    @Override
                    public void onCancelListener(EditText et) {
                    }
                }, true);
                result = true;
            } else {
                // A null hit result leaves the engine's answer unchanged. UNKNOWN_TYPE usually
                // means a load started by script or redirect rather than a tap.
                WebView.HitTestResult hit = web_view.getHitTestResult();

                if (hit != null) {
                    int hitType = hit.getType();
                    if (hitType == WebView.HitTestResult.UNKNOWN_TYPE) {
                        result |= false;
                    } else if (url.contains("_ddtarget=push")) {
                        Go2Util.goTo(mContext, null, url, null, null);
                        result = true;
                    } else {
                        result = super.shouldOverrideUrlLoading(view, url, isEngine);
                    }
                }

            }
            return result;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            currentUrl = url;
            mX5WebViewUtil.page_share_content_url = url;

            dataIsInView = false;
            // For example, ".../a?_outlink=true" sets the flag, and every following page keeps it
            // until a URL containing "_outlink=false" clears it and sets resetTitle.
            if (url.contains("_outlink=true") || (url.contains("m.maoyan") && url.contains("tmp=buy"))) {
                isMeituanUrl = true;
            } else if (url.contains("_outlink=false")) {
                isMeituanUrl = false;
                resetTitle = true;
            }
            if (isMeituanUrl || url.contains("isWanda%3Dtrue")) {
                setHeaderText(Util.getString(R.string.web_loading));
                request_layout.setVisibility(View.VISIBLE);
                setHeaderText(Util.getString(R.string.web_loading));
                request_layout.setVisibility(View.VISIBLE);
            }

            // Recomputed on every page start, so the flag holds only while this payment page is
            // loading or shown.
            if (url.contains("mpay.meituan.com") && url.contains("payment/index.html")) {
                handler_csHeader = true;
                setHeaderText(Util.getString(R.string.web_loading));
                request_layout.setVisibility(View.VISIBLE);
            } else {
                handler_csHeader = false;
            }
            // Lets the helper refresh its share data for the new URL.
            mX5WebViewUtil.updateShareData(currentUrl);
            if (TextUtils.isEmpty(web_view.getTitle())) {
                setHeaderText(Util.getString(R.string.web_loading));
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The id and the signed-in keys go only to a page of the app's own server.
            if (getArguments().getString("id") != null && ConfigureUtils.isApiHost(url)) {
                // Calls the page's getID with the "id" argument, the user token, and the app id
                // and key as JSON.
                String param = getArguments().getString("id");
                Log.e("WebPage", "onPageFinished: " + param);
                Map<String, String> params = new HashMap<>();
                params.put("id", getArguments().getString("id"));
                params.put("access_token", Variable.SETTING_USER_TOKEN);
                params.put("appid", Variable.ANDROID_ID);
                params.put("appkey", Variable.ANDROID_KEY);
                mX5WebViewUtil.loadUrl("javascript:getID(" + BaseJsonUtil.map2json(params) + ")");
            }

            // Marks the page as shown so onStart does not reload it.
            dataIsInView = true;
            // Has the page send its full HTML back through window.handler.show, where
            // PageHtmlHandler injects the page scripts; window.HasBridge tells the page the bridge
            // is ready.
            mX5WebViewUtil.loadUrl("javascript:window.handler.show(document.documentElement.outerHTML);");
            mX5WebViewUtil.loadUrl("javascript:(function(){window.HasBridge=true;})()");

            // When any explicit share field is missing, message 13 looks up the first page image
            // 300 ms later.
            if (TextUtils.isEmpty(mX5WebViewUtil.share_title) || TextUtils.isEmpty(mX5WebViewUtil.share_content)
                    || TextUtils.isEmpty(mX5WebViewUtil.share_content_url) || TextUtils.isEmpty(mX5WebViewUtil.share_imgurl)) {
                handler.sendEmptyMessageDelayed(13, 300);
            }

            // Flagged pages wait 800 ms instead of 400 before the buttons and title are refreshed,
            // in addition to the immediate updateButton below.
            int time = 400;
            if (isMeituanUrl || handler_csHeader) {
                time = 800;
            }

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateButton();
                    String title = web_view.getTitle();
                    if (!TextUtils.isEmpty(title)) {
                        setHeaderText(title);
                    }
                }
            }, time);
            updateButton();
            // The home reload started by special back or by a later check leaves one clean entry;
            // clearing the history here makes back leave the page instead of returning to the old
            // trail.
            if (url.equals(currentUrl) && ishomePage) {//回到首页的时候清除掉所有的历史
                web_view.clearHistory();
                web_view.clearDisappearingChildren();
                ishomePage = false;
            }
            // Hides the overlay 400 ms after every finished load, whether or not onPageStarted
            // showed it.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Util.setVisibility(request_layout, View.GONE);
                }
            }, 400);
            // Sends the ad display statistic with code "3" once, and only when the fragment was
            // opened for an ad.
            if (isFirstIn && adBean != null) {
                Util.customADStatistics(mContext, "3", adBean.getAd_outlink(), adBean.getAd_id(), adBean.getAd_title(), null);
                isFirstIn = false;
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            updateButton();
            if (isFirstIn && adBean != null) {
                Util.customADStatistics(mContext, "4", adBean.getAd_outlink(), adBean.getAd_id(), adBean.getAd_title(), null);
                isFirstIn = false;
            }
        }

    }

    /**
     * Registered as window.handler; its show method gets the page HTML from onPageFinished's
     * script.
     */
    class PageHtmlHandler {
        @JavascriptInterface
        @SuppressLint("NewApi")
        public void show(final String data) {
            handler.post(new Runnable() {
                @SuppressLint("NewApi")
                @Override
                public void run() {
                    try {
                        if (isMeituanUrl || currentUrl.contains("isWanda%3Dtrue")) {
                            mX5WebViewUtil.loadMeituanJs();
                        }
                        mX5WebViewUtil.getShareDataJs();

                        if (handler_csHeader) {
                            mX5WebViewUtil.loadMeituanJsOfCs_Header();
                        }

                        if (isMeituanUrl || resetTitle) {
                            mX5WebViewUtil.removeMeituanTextJs();
                        }

                        mX5WebViewUtil.loadFormJs();
                        mX5WebViewUtil.loadVideoJs(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


}
