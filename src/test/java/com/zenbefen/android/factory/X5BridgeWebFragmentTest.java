package com.zenbefen.android.factory;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.compweb.R;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.view.X5BridgeWebScrollerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.concurrent.Callable;

import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class X5BridgeWebFragmentTest {
    private ContentServer server;
    private FragmentActivity activity;
    private X5BridgeWebFragment page;
    private android.webkit.WebView web;
    private String pageUrl;

    @Before
    public void setUp() throws Exception {
        // Reset here because tests below set the token and latitude.
        Variable.SETTING_USER_TOKEN = "";
        Variable.LAT = "";
        server = TestServer.start();
        pageUrl = server.base() + "webview/page.html";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * With outLink null the extra bundle has no address, so the fragment fetches its page address
     * from the server.
     */
    private void open(Class<? extends Activity> host, String outLink) {
        Bundle extra = new Bundle();
        if (outLink != null) extra.putString("outLink", outLink);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), host).putExtra("sign", "web")
                .putExtra("ui", X5BridgeWebFragment.class.getName()).putExtra("extra", extra);
        activity = (FragmentActivity) Robolectric.buildActivity(host, intent).setup().get();
        page = (X5BridgeWebFragment) activity.getSupportFragmentManager().getFragments().get(0);
        web = (android.webkit.WebView) ((ViewGroup) page.getView().findViewById(R.id.web_view)).getChildAt(0);
        // Gives the page 600 ms of looper time for setup work it posted.
        later(600);
    }

    private static void later(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            later(100);
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    /**
     * ShadowWebView keeps only the newest script, so a check on an earlier script must run before
     * the next call.
     */
    private String js() {
        later(0);
        return shadowOf(web).getLastEvaluatedJavascript();
    }

    /**
     * Reads the host activity's started intents, consuming one per call. Returns null when none is
     * pending.
     */
    private Intent started() {
        later(0);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Depth-first search over the tree, the root included. When text is given, a matching view is
     * cast to TextView to compare its text.
     */
    private static <T extends View> T find(View v, Class<T> type, String text) {
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type, text);
            if (found != null) return found;
        }
        return null;
    }

    private static void okLatestDialog() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void withoutAddressLoadsTheServersPageAfterFailureAndRetry() throws Exception {
        // TestServer.down() before opening makes the first page-address request fail, so the
        // failure layout appears.
        TestServer.down();
        open(ModuleActivity.class, null);
        View failure = page.getView().findViewById(R.id.loading_failure_layout);
        waitFor(() -> failure.getVisibility() == View.VISIBLE);
        // Points the API base at the live server before tapping the failure layout to retry. The
        // retry then loads page.html and hides the layout.
        System.setProperty(ConfigureUtils.API_BASE_PROPERTY, server.base());
        failure.performClick();
        waitFor(() -> pageUrl.equals(shadowOf(web).getLastLoadedUrl()));
        assertEquals(View.GONE, failure.getVisibility());
    }

    @Test
    public void withAddressShowsTitleAndPullRefreshes() throws Exception {
        // webviewDownRefresh "1" turns on pull-to-refresh for the page.
        ConfigureUtils.config_map.put("attrs", "{\"webviewDownRefresh\":\"1\"}");
        open(ModuleActivity.class, pageUrl);
        assertEquals(pageUrl, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageFinished(web, pageUrl);
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "网页模块");
        later(0);
        // A finished load sends a script that calls window.handler.show, and the received title
        // shows in a visible TextView.
        assertTrue(js().contains("window.handler.show"));
        assertEquals(View.VISIBLE, find(activity.getWindow().getDecorView(), TextView.class, "网页模块").getVisibility());

        // The pushed history entry becomes the current address. The 290 px downward pull (y 10 →
        // 300) reloads it.
        shadowOf(web).pushEntryToHistory(server.base() + "webview/next.html");
        X5BridgeWebScrollerView pull = find(page.getView(), X5BridgeWebScrollerView.class, null);
        long t = SystemClock.uptimeMillis();
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 300}}) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, step[0], 50, step[1], 0));
        }
        assertEquals(server.base() + "webview/next.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void backStepsThroughHistoryThenLeavesAndCloseLeaves() throws Exception {
        open(WebActivity.class, pageUrl);
        shadowOf(web).pushEntryToHistory(pageUrl);
        shadowOf(web).pushEntryToHistory(server.base() + "webview/next.html");
        // The first back steps to pageUrl. The second has no history left, so the host finishes.
        activity.onBackPressed();
        assertEquals(pageUrl, web.getUrl());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        open(WebActivity.class, pageUrl);
        shadowOf(web).pushEntryToHistory(pageUrl);
        shadowOf(web).pushEntryToHistory(server.base() + "webview/next.html");
        shadowOf(web).getWebViewClient().onPageFinished(web, server.base() + "webview/next.html");
        // Tag 1 is close, which finishes the host even with history remaining.
        activity.getWindow().getDecorView().findViewWithTag(1).performClick();
        assertTrue(activity.isFinishing());

        // With mainUI "tabbed", tag 0 in ModuleActivity reloads the first page and clears history
        // instead of stepping back one entry.
        ConfigureUtils.config_map.put("attrs", "{\"mainUI\":\"tabbed\"}");
        open(ModuleActivity.class, pageUrl);
        shadowOf(web).pushEntryToHistory(server.base() + "webview/next.html");
        shadowOf(web).pushEntryToHistory(server.base() + "webview/last.html");
        shadowOf(web).getWebViewClient().onPageFinished(web, server.base() + "webview/last.html");
        activity.getWindow().getDecorView().findViewWithTag(0).performClick();
        later(1000);
        assertEquals(pageUrl, shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).wasClearHistoryCalled());
    }

    @SuppressWarnings("deprecation")
    @Test
    public void linksByScheme() throws Exception {
        open(ModuleActivity.class, pageUrl);
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        // A weixin pay link is taken and started as an intent with the same data.
        assertTrue(client.shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=1"));
        assertEquals("weixin://wap/pay?prepayid=1", started().getDataString());
        assertTrue(client.shouldOverrideUrlLoading(web, "intent://scan/#Intent;scheme=zxing;package=com.example.scan;end"));
        Intent intent = started();
        assertEquals("zxing://scan/", intent.getDataString());
        assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));

        // tel: starts nothing until the confirmation dialog's OK, which then starts ACTION_DIAL.
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:10086"));
        assertNull(started());
        okLatestDialog();
        intent = started();
        assertEquals(Intent.ACTION_DIAL, intent.getAction());
        assertEquals("tel:10086", intent.getDataString());

        // Hit type SRC_ANCHOR_TYPE marks a tapped link. With _ddtarget=push it opens a new screen
        // carrying the address as outLink. A plain same-site link returns false, leaving the
        // WebView to load it.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(android.webkit.WebView.HitTestResult.SRC_ANCHOR_TYPE, ""));
        assertTrue(client.shouldOverrideUrlLoading(web, server.base() + "news?_ddtarget=push"));
        assertEquals(server.base() + "news?_ddtarget=push", started().getBundleExtra("extra").getString("outLink"));
        assertFalse(client.shouldOverrideUrlLoading(web, server.base() + "webview/next.html"));
        assertNull(started());

        String call = "{\"handlerName\":\"getUserInfo\",\"data\":\"\",\"callbackId\":\"cb_1\"}";
        assertTrue(client.shouldOverrideUrlLoading(web, "yy://message/" + Uri.encode(call)));
        assertEquals("WebViewJavascriptBridge._handleMessageFromNative({\"responseId\":\"cb_1\",\"responseData\":\"{}\"})", js());

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=2"));
        assertTrue(client.shouldOverrideUrlLoading(web, "intent://scan/#Intent;scheme=zxing;package=com.example.scan;end"));
    }

    @Test
    public void pageAsksForUserDeviceLocationTopViewAndPays() throws Exception {
        open(ModuleActivity.class, pageUrl);
        X5BridgeWebFragment.MyJavaScript bridge = (X5BridgeWebFragment.MyJavaScript) shadowOf(web).getJavascriptInterface("android");
        // Signed out, getUserInfo() carries no argument. Signed in, m2ouid is "factory" followed
        // by the user id, e.g. "factory7".
        bridge.getUserInfo();
        assertEquals("getUserInfo()", js());
        Variable.SETTING_USER_TOKEN = "token";
        Variable.SETTING_USER_ID = "7";
        bridge.getUserInfo();
        assertTrue(js().matches("getUserInfo\\(\\{\"userInfo\":\\{.*\"m2ouid\":\"factory7\".*\\}\\}\\)"));
        // On another site, user info is withheld even when signed in, both through the interface
        // and through a bridge message.
        String other = server.base().replace("127.0.0.1", "localhost") + "webview/next.html";
        shadowOf(web).getWebViewClient().onPageStarted(web, other, null);
        bridge.getUserInfo();
        assertEquals("getUserInfo()", js());
        // Also loads the other site so the WebView's own address matches it before the bridge
        // message.
        web.loadUrl(other);
        String call = "{\"handlerName\":\"getUserInfo\",\"data\":\"\",\"callbackId\":\"cb_1\"}";
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "yy://message/" + Uri.encode(call)));
        assertTrue(js().contains("\"responseData\":\"{}\""));
        bridge.callSystemInfo();
        assertTrue(js().startsWith("getSystemInfo({\"deviceInfo\":{"));
        bridge.callLocation();
        // An empty LAT yields an empty latitude field, and setting LAT and LNG fills them in.
        assertTrue(js().contains("\"latitude\":\"\""));
        Variable.LAT = "30.27";
        Variable.LNG = "120.15";
        bridge.callLocation();
        assertTrue(js().contains("\"latitude\":\"30.27\""));

        HogeActionBar bar = find(activity.getWindow().getDecorView(), HogeActionBar.class, null);
        // hideTopView toggles the action bar between GONE and VISIBLE.
        bridge.hideTopView(true);
        assertEquals(View.GONE, bar.getVisibility());
        bridge.hideTopView(false);
        assertEquals(View.VISIBLE, bar.getVisibility());

        // In this environment each payment call ends with a script reporting status "unpaid".
        bridge.appALiPay("1");
        assertTrue(js().contains("\"status\":\"unpaid\""));
        for (Runnable pay : new Runnable[]{() -> bridge.appWXPay("p"), () -> bridge.appUnionPay("p"),
                () -> bridge.appCommonPay("p"), () -> bridge.hgPay("p", "weixin")}) {
            // callLocation first leaves a different last script, so each pay call must replace it
            // with a payResult(...) script.
            bridge.callLocation();
            pay.run();
            assertTrue(js().startsWith("payResult(") && js().contains("\"status\":\"unpaid\""));
        }
    }

    @Test
    public void pageOpensScreensAndApps() throws Exception {
        open(ModuleActivity.class, pageUrl);
        X5BridgeWebFragment.MyJavaScript bridge = (X5BridgeWebFragment.MyJavaScript) shadowOf(web).getJavascriptInterface("android");
        bridge.goOutlink(server.base() + "out.html");
        assertEquals(server.base() + "out.html", started().getBundleExtra("extra").getString("outLink"));
        bridge.sharePlatsAction("网页模块", pageUrl, server.base() + "webview/page.png");
        Intent share = started();
        assertEquals(ShareFavorActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(pageUrl, share.getBundleExtra("extra").getString("content_url"));
        bridge.goToMap("西湖", "30.2", "120.1", "景点");
        Intent map = started();
        assertEquals("com.zenbefen.android.factory.DiscountDetailMap", map.getComponent().getClassName());
        assertEquals("西湖", map.getBundleExtra("extra").getString("address"));

        // Marks next.html as current. After login succeeds, the page reloads that address.
        shadowOf(web).getWebViewClient().onPageStarted(web, server.base() + "webview/next.html", null);
        bridge.goLogin();
        assertEquals("com.zenbefen.android.factory.Login", started().getComponent().getClassName());
        Variable.SETTING_USER_TOKEN = "token";
        LoginUtil.getInstance(activity).loginSuccess(activity);
        later(200);
        assertEquals(server.base() + "webview/next.html", shadowOf(web).getLastLoadedUrl());
        bridge.goUcenter();
        assertEquals("com.zenbefen.android.factory.UserCenter", started().getComponent().getClassName());

        // makeTelephone runs from another thread and needs the dialog's OK. makeTel shows a list
        // whose first item dials.
        Thread fromPage = new Thread(() -> bridge.makeTelephone("10086"));
        fromPage.start();
        fromPage.join();
        later(0);
        okLatestDialog();
        assertEquals("tel:10086", started().getDataString());
        bridge.makeTel("10087");
        later(0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("tel:10087", started().getDataString());
        bridge.makeMail("a@b.cn");
        assertEquals("mailto:a@b.cn", started().getDataString());
        bridge.makeMsm("10086");
        assertEquals("smsto:10086", started().getDataString());
        // The photo and video sheets start pickers filtered by MIME type.
        bridge.showPhotoActionSheet();
        assertEquals("image/*", started().getType());
        bridge.showVideoActionSheet();
        assertEquals("video/*", started().getType());

        // A non-apk address fails with the "安装失败" toast. The apk address queues one download, and
        // the same call from another site adds none.
        bridge.installApp(server.base() + "app.html");
        later(0);
        assertEquals("安装失败", ShadowToast.getTextOfLatestToast());
        bridge.installApp(server.base() + "app.apk");
        later(0);
        assertEquals(1, shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
        shadowOf(web).getWebViewClient().onPageStarted(web, server.base().replace("127.0.0.1", "localhost"), null);
        bridge.installApp(server.base() + "app.apk");
        later(0);
        assertEquals(1, shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
        // An empty package shows "打开失败". This app's package and class start that activity, and the
        // three-argument form returns true.
        bridge.openApp("", "");
        later(0);
        assertEquals("打开失败", ShadowToast.getTextOfLatestToast());
        bridge.openApp(activity.getPackageName(), WebActivity.class.getName());
        assertEquals(WebActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(bridge.openApp(activity.getPackageName(), WebActivity.class.getName(), "a=1"));
        assertEquals(WebActivity.class.getName(), started().getComponent().getClassName());
        assertFalse(bridge.getAppState("com.example.none"));
    }

    @Test
    public void fileChooserResultDeleteAndFormUpload() throws Exception {
        open(ModuleActivity.class, pageUrl);
        X5BridgeWebFragment.MyJavaScript bridge = (X5BridgeWebFragment.MyJavaScript) shadowOf(web).getJavascriptInterface("android");
        // chooseFile shows a list. Item 0 starts an image picker for a result.
        bridge.chooseFile("INPUT", "pic");
        later(0);
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(list).clickOnItem(0);
        assertEquals("image/*", shadowOf(activity).getNextStartedActivityForResult().intent.getType());
        // A 5-byte temporary file stands in as the chosen file.
        File file = File.createTempFile("pic", ".txt");
        try (FileWriter w = new FileWriter(file)) {
            w.write("hello");
        }
        // Request code 1 with the file's URI produces a chooseFileResult script tagged with key
        // "pic".
        page.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertTrue(js().startsWith("chooseFileResult(") && js().contains("\"key\":\"pic\""));
        bridge.deleteImg();
        assertTrue(js().contains("$('.pic').hide()"));

        // uploadFormFile asks the page for its serialised form through
        // window.android.getSerializValue. The percent-encoded answer is decoded, so the upload
        // result carries title "标题" and the file name with its size, "(5)".
        bridge.uploadFormFile(server.base() + "webview/form");
        assertTrue(js().contains("window.android.getSerializValue("));
        bridge.getSerializValue("title=%E6%A0%87%E9%A2%98");
        // Polled because the upload result only arrives after a request to the server.
        waitFor(() -> js().startsWith("uploadFormResult("));
        assertTrue(js().contains("\\\"title\\\":\\\"标题\\\"") && js().contains(file.getName() + " (5)"));
    }
}
