package com.zenbefen.android.factory;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.SupportUtil;
import com.zenbefen.android.factory.utils.share.ShareEditActivity;
import com.zenbefen.android.factory.variable.Variable;

import net.tsz.afinal.db.FinalDb;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ContentServer server;
    private WebView web;
    private int calls;

    @Before
    public void setUp() throws Exception {
        // Every test starts signed out, because the static token would otherwise carry over from
        // an earlier test.
        Variable.SETTING_USER_TOKEN = "";
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the article as a news row does, through its module link; answers the page shown. */
    private String open(String id) throws Exception {
        Go2Util.goTo(app, "zenbefen://news?id=" + id, "", "", null);
        NewsDetailActivity activity = Robolectric.buildActivity(NewsDetailActivity.class, started()).setup().get();
        // Relies on the layout: the second child of the content root holds the WebView as its
        // first child, so a layout change breaks these casts.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        web = (WebView) ((ViewGroup) root.getChildAt(1)).getChildAt(0);
        // The article is loaded with loadDataWithBaseURL once its data arrives, so the wait ends
        // when the shadow records such a load.
        TestServer.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** The page calls an app handler through the bridge; answers the call's id. */
    private String send(String name, String data) throws Exception {
        // calls only grows and is never reset, so within one test the ids cb_1, cb_2 and so on
        // never repeat, even across several open() calls.
        String id = "cb_" + (++calls);
        String message = new JSONObject().put("handlerName", name).put("data", data).put("callbackId", id).toString();
        // The client must return true, which shows the bridge consumed the URL instead of letting
        // the WebView navigate to it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "yy://message/" + Uri.encode(message)));
        return id;
    }

    /** What the app answered the call with this id. */
    private String reply(String id) throws Exception {
        String[] js = new String[1];
        // The lambda stores the last script in js[0] so it can be parsed after the wait, and it
        // waits only for a script that quotes this call's id.
        TestServer.waitFor(() -> (js[0] = shadowOf(web).getLastEvaluatedJavascript()) != null && js[0].contains("\"" + id + "\""));
        // The payload is the JSON between the first '(' and the last ')', so a script like
        // handler({...}) yields the object inside.
        return new JSONObject(js[0].substring(js[0].indexOf('(') + 1, js[0].lastIndexOf(')'))).getString("responseData");
    }

    private String call(String name, String data) throws Exception {
        return reply(send(name, data));
    }

    @Test
    public void newsLinkOpensTheArticleFromTheTemplate() throws Exception {
        String page = open("101");
        assertTrue(page, page.contains("<h2>新闻 1</h2>") && page.contains("<div><p>新闻正文 1</p></div>"));
        // The page has to contain the bridge calls so that it can reach the app's handlers.
        assertTrue(page.contains("WebViewJavascriptBridge.callHandler"));
    }

    @Test
    public void shareToOpensShareScreenOrSendsToThePlatform() throws Exception {
        open("101");
        // The more target opens the share screen at once, so the started intent is read without
        // waiting.
        send("shareTo", "more");
        Bundle extra = started().getBundleExtra("extra");
        assertEquals("新闻 1", extra.getString("title"));
        assertEquals(server.base() + "news/1.html?_hgOutLink=news/NewsDetail&id=101", extra.getString("content_url"));
        // Each pair is a platform name and the package its intent must target, checked against the
        // intent's package or else its component's package.
        String[][] plats = {{"weiXinFriend", "com.tencent.mm"}, {"weiXinTimeline", "com.tencent.mm"}, {"qq", "com.tencent.mobileqq"},
                {"qzone", "com.qzone"}};
        for (String[] plat : plats) {
            send("shareTo", plat[0]);
            Intent[] sent = new Intent[1];
            // These sends finish later, so the test waits for the started intent.
            TestServer.waitFor(() -> (sent[0] = started()) != null);
            assertTrue(plat[0], sent[0].getStringExtra(Intent.EXTRA_TEXT).contains("news/1.html"));
            assertEquals(plat[1], sent[0].getPackage() != null ? sent[0].getPackage() : sent[0].getComponent().getPackageName());
        }
        // The sina target goes through the edit screen instead and passes a bitmap in its extras.
        send("shareTo", "sina");
        Intent[] edit = new Intent[1];
        TestServer.waitFor(() -> (edit[0] = started()) != null);
        assertEquals(ShareEditActivity.class.getName(), edit[0].getComponent().getClassName());
        assertNotNull(edit[0].getBundleExtra("extra").getByteArray("bitmap"));
        // Sharing from a second article still targets the same package, and here the intent is
        // read without waiting.
        open("102");
        send("shareTo", "qq");
        assertEquals("com.tencent.mobileqq", started().getPackage());
    }

    @Test
    public void getUserInfoAnswersEmptySignedOutAndTheUserSignedIn() throws Exception {
        open("101");
        // While signed out, getUserInfo answers an empty object.
        assertEquals("{}", call("getUserInfo", ""));
        Variable.SETTING_USER_TOKEN = "token";
        Variable.SETTING_USER_NAME = "读者";
        JSONObject user = new JSONObject(call("getUserInfo", "")).getJSONObject("userInfo");
        assertEquals("读者", user.getString("username"));
        assertEquals("token", user.getString("userTokenKey"));
    }

    @Test
    public void commentReplyOpensTheEditorAndLinkToOpensLinksAndItems() throws Exception {
        open("101");
        // data is itself a JSON string. member_id becomes uid_reply and id becomes fid in the
        // editor's extras, with is_reply set to 1.
        send("commentReply", "{\"member_id\":\"7\",\"id\":\"c1\",\"contentid\":\"1\",\"mod_uniqueid\":\"news\"}");
        Intent editor = started();
        assertTrue(editor.getComponent().getClassName().endsWith(".CompCommentEdit"));
        assertEquals(1, editor.getBundleExtra("extra").getInt("is_reply"));
        assertEquals("c1", editor.getBundleExtra("extra").getString("fid"));
        assertEquals("7", editor.getBundleExtra("extra").getString("uid_reply"));
        // linkTo with a link opens it as an outLink; with module_id and id it opens that module's
        // item screen.
        send("linkTo", "{\"link\":\"http://127.0.0.1/page.html\"}");
        assertEquals("http://127.0.0.1/page.html", started().getBundleExtra("extra").getString("outLink"));
        send("linkTo", "{\"module_id\":\"news\",\"id\":\"102\"}");
        Intent item = started();
        assertEquals(NewsDetailActivity.class.getName(), item.getComponent().getClassName());
        assertEquals("102", item.getBundleExtra("extra").getString("id"));
    }

    @Test
    public void diggAndRewardSignInFirstAndAreCountedOnTheServer() throws Exception {
        open("101");
        // The article starts with 3 diggs on the server.
        assertEquals(3, new JSONArray(call("getDiggInfo", "")).getJSONObject(0).getInt("digg"));
        // A digg while signed out opens Login and holds back the callback; after loginSuccess the
        // held call is answered with the count now 4.
        String digg = send("digg", "digg");
        assertTrue(started().getComponent().getClassName().endsWith(".Login"));
        Variable.SETTING_USER_TOKEN = "token";
        LoginUtil.getInstance(app).loginSuccess(app);
        assertEquals(4, new JSONObject(reply(digg)).getInt("digg"));
        assertEquals(4, new JSONArray(call("getDiggInfo", "")).getJSONObject(0).getInt("digg"));
        // Praise starts at 1; newsZan raises it to 2, and getPraiseInfo then reports the same
        // value.
        assertEquals(1, new JSONArray(call("getPraiseInfo", "")).getJSONObject(0).getInt("praise_num"));
        assertEquals(2, new JSONObject(call("newsZan", "")).getInt("praise_num"));
        assertEquals(2, new JSONArray(call("getPraiseInfo", "")).getJSONObject(0).getInt("praise_num"));
    }

    @Test
    public void relatedNewsHotCommentsAndCommentLike() throws Exception {
        open("101");
        assertEquals("102", new JSONArray(call("getRelateNews", "")).getJSONObject(0).getString("id"));
        JSONArray hot = new JSONArray(call("getCommentList", ""));
        // Two hot comments come back, and commentZan raises the useful count of c1 to 2.
        assertEquals(2, hot.length());
        assertEquals("c1", hot.getJSONObject(0).getString("id"));
        assertEquals(2, new JSONObject(call("commentZan", "c1")).getInt("useful"));
        // The like is also stored locally, exactly once, under the anonymous user id.
        assertEquals(1, SupportUtil.getSupportDate(FinalDb.create(app), "news", "c1", Variable.ANONYMITY_SETTING_USER_ID).size());
    }
}
