/*
 * Robolectric tests open pages from a local ContentServer through Go2Util and check how
 * X5BridgeOutLInkFragment and ModSignUpStyle2DetailFragment respond. They cover the loaded address
 * and user agent, the title and action-bar menus, login redirects, history back, edge flings,
 * scripts sent to the page, and calls made from the page's JavaScript interface. open turns a link
 * into an intent, builds the host activity it names, and caches the fragment, its inner WebView
 * and the HogeActionBar in fields that the helpers and assertions read. The AllScripts shadow,
 * installed through @Config, keeps every evaluated script in a static list, so that list grows
 * across tests unless a test clears it. Helpers call later to run queued main-looper work and
 * advance its clock, and waitFor repeats that for results arriving from other threads.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.TextView;

import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.compweb.R;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = X5BridgeOutLInkFragmentTest.AllScripts.class)
public class X5BridgeOutLInkFragmentTest {
    /**
     * Started afresh in setUp and stopped in tearDown. Every page address in these tests is built
     * from its base().
     */
    private ContentServer server;
    private FragmentActivity activity;
    private X5BridgeOutLInkFragment page;
    private android.webkit.WebView web;
    /**
     * Found by searching the decor view in open. tap looks up its menu buttons by tag.
     */
    private HogeActionBar bar;
    private String url;

    /** Keeps every script the page is given, not only the last. */
    @Implements(android.webkit.WebView.class)
    public static class AllScripts extends ShadowWebView {
        /**
         * Static, so scripts from every shadowed WebView land in one list the test can read. It is
         * only cleared explicitly.
         */
        static final List<String> scripts = new ArrayList<>();

        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            // Recorded before calling super, so ShadowWebView's own bookkeeping of evaluated
            // scripts still happens.
            scripts.add(script);
            super.evaluateJavascript(script, callback);
        }
    }

    /** A host whose right fling can be seen. */
    public static class Host extends ModuleActivity {
        /**
         * Set when rightClick runs. The fling test asserts it after swiping on the right gesture
         * edge.
         */
        boolean right;

        @Override
        public void rightClick() {
            right = true;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Static state shared by all tests, which set a token later. Clearing it makes every test
        // start signed out.
        Variable.SETTING_USER_TOKEN = "";
        server = TestServer.start();
        url = server.base() + "webview/page.html";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the link as Go2Util does, in the host it names (or the given one). */
    private void open(String link, Bundle extras, Class<? extends Activity> host) throws Exception {
        // Go2Util launches from the application context, and started() then takes that intent from
        // the application's shadow. With a host given, only the target class is swapped and the
        // extras are kept.
        Go2Util.goTo(RuntimeEnvironment.getApplication(), null, link, null, extras);
        Intent intent = started();
        if (host != null) intent.setClass(RuntimeEnvironment.getApplication(), host);
        // Builds whatever class the final intent names, using the class name from its component.
        activity = (FragmentActivity) Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        page = (X5BridgeOutLInkFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // R.id.web_view is a container. The WebView that shadowOf inspects is its first child.
        web = (android.webkit.WebView) ((ViewGroup) page.getView().findViewById(R.id.web_view)).getChildAt(0);
        bar = find(activity.getWindow().getDecorView(), HogeActionBar.class);
        // Gives the page 700 ms of looper time to run setup work it posted.
        later(700);
    }

    private static void later(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Polls up to 100 times. Each pass advances the looper by 100 ms and sleeps 10 ms of real time
     * so other threads can progress, then the final check fails with "timed out".
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            later(100);
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    /**
     * Idles first because some activities are started from posted work. Returns and consumes the
     * next intent the application started, or null when none was started.
     */
    private static Intent started() {
        later(0);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Depth-first search that returns the first view of the type, checking the root itself before
     * its children.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Menu buttons carry their integer id as tag. The int is boxed here, so findViewWithTag
     * matches through Integer.equals.
     */
    private void tap(int menu) {
        bar.findViewWithTag(menu).performClick();
        later(0);
    }

    /** Makes a bridge call as a page does, from another thread. */
    private static void fromPage(Runnable call) throws InterruptedException {
        Thread thread = new Thread(call);
        thread.start();
        thread.join();
        later(0);
    }

    /**
     * Idles first, then returns the newest script AllScripts recorded. It throws if none has been
     * recorded yet.
     */
    private static String lastScript() {
        later(0);
        return AllScripts.scripts.get(AllScripts.scripts.size() - 1);
    }

    @Test
    public void outsideAddressLoadsWithAgentTitleAndShareMenuThatReloads() throws Exception {
        // A plain address with showOutlinkMenu=1 is expected to open in WebActivity, load
        // unchanged, and end its user agent with a space plus Util.getUserAgent().
        open(url + "?showOutlinkMenu=1", null, null);
        assertTrue(activity instanceof WebActivity);
        assertEquals(url + "?showOutlinkMenu=1", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getUserAgentString().endsWith(" " + Util.getUserAgent()));
        String next = server.base() + "webview/next.html";
        // Simulates navigating to next.html and receiving its title. The page then hands its share
        // text and image over through the "android" interface.
        shadowOf(web).getWebViewClient().onPageStarted(web, next, null);
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "网页模块");
        X5BridgeOutLInkFragment.MyJavaScript js = (X5BridgeOutLInkFragment.MyJavaScript) shadowOf(web).getJavascriptInterface("android");
        js.getShareData("网页模块", next, "简介");
        js.getShareImg("pic.png");
        later(0);
        assertEquals("网页模块", ((TextView) bar.getTitleView()).getText().toString());

        // Menu 0 opens OutLinkMenuActivity for a result, carrying the share text as "content" and
        // the image as "pic_url".
        tap(0);
        Intent menu = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("简介", menu.getStringExtra("content"));
        assertEquals("pic.png", menu.getStringExtra("pic_url"));
        Activity panel = Robolectric.buildActivity(OutLinkMenuActivity.class, menu).setup().get();
        // The panel's content view holds the buttons. The first button starts a screen whose
        // "extra" bundle carries the current address as content_url, and the second finishes with
        // result code 2.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) panel.findViewById(android.R.id.content)).getChildAt(0);
        buttons.getChildAt(0).performClick();
        assertEquals(next, shadowOf(panel).getNextStartedActivity().getBundleExtra("extra").getString("content_url"));
        buttons.getChildAt(1).performClick();
        assertEquals(2, shadowOf(panel).getResultCode());
        // Delivering result code 2 back to the host makes the page reload, so next.html becomes
        // the last loaded address.
        shadowOf(activity).receiveResult(menu, 2, null);
        later(200);
        assertEquals(next, shadowOf(web).getLastLoadedUrl());

        // Opened without an address, the page loads the one the server names.
        open(Go2Util.join("web", "X5BridgeOutLInk", null), null, null);
        // Polled because the address comes from a server reply, not from the intent.
        waitFor(() -> url.equals(shadowOf(web).getLastLoadedUrl()));
    }

    @Test
    public void avoidloginPageGetsTheServersParametersOnceSignedIn() throws Exception {
        // With avoidlogin=1 and no token, Login starts immediately, and the user agent takes the
        // form "Android/…TzptApp/1.0" instead of the usual suffix.
        open(url + "?avoidlogin=1", null, null);
        assertEquals("com.zenbefen.android.factory.Login", started().getComponent().getClassName());
        assertTrue(web.getSettings().getUserAgentString().matches("Android/.*TzptApp/1.0"));
        // After login succeeds, the page reloads with the server's parameters appended:
        // m_appointment=1&site=factory.
        Variable.SETTING_USER_TOKEN = "token";
        LoginUtil.getInstance(activity).loginSuccess(activity);
        String withParams = url + "?avoidlogin=1&m_appointment=1&site=factory";
        waitFor(() -> withParams.equals(shadowOf(web).getLastLoadedUrl()));

        // Opening the same link while already signed in loads the parameterised address directly.
        open(url + "?avoidlogin=1", null, null);
        waitFor(() -> withParams.equals(shadowOf(web).getLastLoadedUrl()));
    }

    @Test
    public void backGoesHomeCloseLeavesAndEdgeFlings() throws Exception {
        String home = url + "?webSpecialBack=1", next = server.base() + "webview/next.html";
        // Both passes share one setup with two history entries. Pass 0 taps menu 11, which
        // finishes the host. Pass 1 taps BACK, which keeps the host open, and the result is
        // checked after the loop.
        for (int pass = 0; pass < 2; pass++) {
            open(home, null, Host.class);
            shadowOf(web).pushEntryToHistory(home);
            shadowOf(web).pushEntryToHistory(next);
            shadowOf(web).getWebViewClient().onPageStarted(web, next, null);
            shadowOf(web).getWebViewClient().onPageFinished(web, next);
            tap(pass == 0 ? 11 : HogeActionBar.BACK);
            assertEquals(pass == 0, activity.isFinishing());
        }
        // With webSpecialBack=1, BACK reloads the home address instead of stepping back one entry.
        assertEquals(home, shadowOf(web).getLastLoadedUrl());
        // A fling on the right edge calls the host's rightClick, and a fling on the left edge
        // finishes the host.
        fling(R.id.webview_gesture_right);
        assertTrue(((Host) activity).right);
        fling(R.id.webview_gesture_left);
        assertTrue(activity.isFinishing());
    }

    /**
     * A 200 px left-to-right swipe at y=100 over 20 ms, dispatched straight to the edge view with
     * the given id.
     */
    private void fling(int edge) {
        View v = page.getView().findViewById(edge);
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200, 100, 0));
    }

    @Test
    public void pageGetsItsIdAndDeletesTheChosenFile() throws Exception {
        // The "id" extra reaches the page after load as JSON inside a getID(...) script.
        Bundle extras = new Bundle();
        extras.putString("id", "5");
        open(url, extras, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertTrue(AllScripts.scripts.stream().anyMatch(s -> s.startsWith("getID(") && s.contains("\"id\":\"5\"")));
        X5BridgeOutLInkFragment.MyJavaScript js = (X5BridgeOutLInkFragment.MyJavaScript) shadowOf(web).getJavascriptInterface("android");
        Variable.SETTING_USER_TOKEN = "token";
        // With a token set, callUserInfo sends a script whose JSON carries userTokenKey.
        js.callUserInfo();
        assertTrue(lastScript().contains("\"userTokenKey\":\"token\""));
        String app = activity.getPackageName();
        // openApp on this app's own package returns true and starts an activity with the params
        // extra. getAppState is false for a package that is not installed.
        assertTrue(js.openApp(app, "", "p=1"));
        assertEquals("p=1", started().getStringExtra("params"));
        assertFalse(js.getAppState("no.such.app"));

        // A page of another site gets neither the id nor the user, and installs nothing.
        String other = server.base().replace("127.0.0.1", "localhost") + "webview/next.html";
        shadowOf(web).getWebViewClient().onPageStarted(web, other, null);
        // Cleared so the check below sees only scripts from this onPageFinished.
        AllScripts.scripts.clear();
        shadowOf(web).getWebViewClient().onPageFinished(web, other);
        assertTrue(AllScripts.scripts.stream().noneMatch(s -> s.startsWith("getID(")));
        js.callUserInfo();
        // On the other site, the user-info call carries no argument.
        assertEquals("getUserInfo()", lastScript());
        js.installApp(server.base() + "app.apk");
        later(0);
        // installApp from the other site queues no download.
        assertEquals(0, shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
        // deleteImg hides the element named by the key earlier passed to chooseFile, here "pic".
        js.chooseFile("INPUT", "pic");
        later(0);
        js.deleteImg();
        assertTrue(lastScript().contains("$('.pic').hide()"));

        // A wallet-pay or intent link that no app on the device handles is taken, not a crash.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=2"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "intent://scan/#Intent;scheme=zxing;package=com.example.scan;end"));
    }

    @Test
    public void signUpDetailBarSharesSignsUpMapsAndCalls() throws Exception {
        // LinkedHashMap keeps the parameters in insertion order when join builds the link.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("mod_sign", "signup");
        params.put("outLink", server.base() + "signup/detail.html?id=1");
        open(Go2Util.join("signup", "ModSignUpStyle2Detail", params), null, null);
        assertTrue(page instanceof ModSignUpStyle2DetailFragment);
        // The bar starts transparent, is partly opaque after a 20 px scroll, and turns solid white
        // by 1000 px.
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) bar.getBackground()).getColor());
        web.scrollTo(0, 20);
        // Alpha is the top byte of the ARGB int. The unsigned shift keeps it within 0–255 instead
        // of sign-extending.
        int alpha = ((ColorDrawable) bar.getBackground()).getColor() >>> 24;
        assertTrue(alpha > 0 && alpha < 255);
        web.scrollTo(0, 1000);
        assertEquals(Color.WHITE, ((ColorDrawable) bar.getBackground()).getColor());

        // Menu 16 asks the page to run shareData(), and the page answers through getShareData. The
        // image URL is host + dir + filepath + filename: "h/" + "d/" + "" + "1.png" = "h/d/1.png".
        tap(16);
        assertEquals("shareData()", lastScript());
        ModSignUpStyle2DetailFragment.SignUpJavaScript js = (ModSignUpStyle2DetailFragment.SignUpJavaScript) shadowOf(web).getJavascriptInterface("android");
        js.getShareData("{\"title\":\"报名活动\",\"content\":\"简介\",\"content_url\":\"u\",\"pic\":{\"host\":\"h/\",\"dir\":\"d/\",\"filepath\":\"\",\"filename\":\"1.png\"}}");
        Intent share = started();
        assertEquals(ShareFavorActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("h/d/1.png", share.getBundleExtra("extra").getString("pic_url"));
        assertEquals("报名活动", share.getBundleExtra("extra").getString("title"));

        // Signed out, goToSignUp starts Login. With a token it opens the edit screen, whose "sign"
        // extra is the mod_sign value "signup".
        js.goToSignUp();
        assertEquals("com.zenbefen.android.factory.Login", started().getComponent().getClassName());
        Variable.SETTING_USER_TOKEN = "token";
        js.goToSignUp();
        Intent edit = started();
        assertEquals("com.zenbefen.android.factory.ModSignUpStyle2Edit", edit.getComponent().getClassName());
        assertEquals("signup", edit.getStringExtra("sign"));
        // The third argument, "120.16", comes through as the map screen's "log" extra.
        js.goToMap("活动中心", "30.27", "120.16", "报名活动");
        Intent map = started();
        assertEquals("com.zenbefen.android.factory.ModSignUpStyle2Map", map.getComponent().getClassName());
        assertEquals("120.16", map.getBundleExtra("extra").getString("log"));
        // Phone calls arrive from a background thread, as from a page. Each one shows a
        // confirmation dialog whose positive button dials the number.
        fromPage(() -> js.makeTel("10086"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("tel:10086", started().getDataString());
        fromPage(() -> js.makeTelephone("10087"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("tel:10087", started().getDataString());

        // Replaces the listBackground entry of the modules config with is_show_share "0". The
        // reopened page then has no share button tagged 16.
        ConfigureUtils.config_map.put("modules", ConfigureUtils.config_map.get("modules")
                .replace("\"listBackground\":\"#ffffff\"", "\"is_show_share\":\"0\""));
        open(Go2Util.join("signup", "ModSignUpStyle2Detail", params), null, null);
        assertNull(bar.findViewWithTag(16));
    }
}
