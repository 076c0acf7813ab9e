/*
 * Tests the handlers for the Youzan shop page's events and the login hand-off. ShareEvent is
 * expected to turn a GoodsShareModel into a start of ShareFavorActivity carrying the goods in an
 * "extra" bundle, or to start nothing when the data is null or incomplete. UserEvent is expected
 * to write a stored Youzan token into the page's cookies and reload the page, or to open the login
 * screen and react to loginSuccess. setUp resets the static tokens in Variable, so each test
 * starts signed out with no Youzan session.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.Intent;
import android.webkit.CookieManager;

import com.youzan.sdk.model.goods.GoodsShareModel;
import com.zenbefen.android.factory.bean.YouZanBean;
import com.zenbefen.android.factory.compweb.R;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.util.CompLoginConstant;
import com.zenbefen.android.factory.util.LoginConstant;
import com.zenbefen.android.factory.util.ReflectUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.youzan.ShareEvent;
import com.zenbefen.android.factory.util.youzan.UserEvent;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.jswebview.BridgeWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class YouzanEventTest {
    private Activity activity;
    private BridgeWebView page;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The page is loaded at the same host that the cookie check reads later, so any cookies
        // UserEvent sets are looked up for this URL.
        page = new BridgeWebView(activity);
        page.loadUrl("http://127.0.0.1:8086/shop");
        // The Variable fields are static and the tests assign them, so they are cleared here
        // before every test.
        Variable.SETTING_USER_TOKEN = "";
        Variable.YOUZAN_ACCESS_TOKEN = Variable.YOUZAN_COOKIE_KEY = Variable.YOUZAN_COOKIE_VALUE = null;
    }

    @Test
    public void shareEventOpensTheShareScreenWithTheGoods() {
        ShareEvent event = new ShareEvent(activity);
        event.call(page, new GoodsShareModel("好物", "描述", "http://127.0.0.1:8086/g/1", "http://127.0.0.1:8086/g/1.png"));
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareFavorActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("好物", share.getBundleExtra("extra").getString("title"));
        assertEquals("描述", share.getBundleExtra("extra").getString("content"));
        assertEquals("http://127.0.0.1:8086/g/1", share.getBundleExtra("extra").getString("content_url"));
        assertEquals("http://127.0.0.1:8086/g/1.png", share.getBundleExtra("extra").getString("pic_url"));

        // getNextStartedActivity removes the intent it returns. The null check below therefore
        // proves that neither this null model nor the model with an empty title started another
        // screen.
        event.call(page, null);
        assertEquals("分享消息获取失败!", ShadowToast.getTextOfLatestToast());
        event.call(page, new GoodsShareModel("", "描述", "http://127.0.0.1:8086/g/1", null));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void userEventSyncsTheStoredTokenOrLogsInFirst() {
        UserEvent event = new UserEvent("shop", activity, page);
        Variable.SETTING_USER_TOKEN = "user";
        // A user token alone, with no Youzan record stored, leads to no reload.
        event.call(page, true);
        assertEquals(0, shadowOf(page).getReloadInvocations());

        YouZanBean bean = new YouZanBean();
        bean.setYouzan_access_token("at");
        bean.setYouzan_cookie_key("yz_key");
        bean.setYouzan_cookie_value("v1");
        // The record saved here is what the next call picks up. It gives one reload and the cookie
        // string "yz_key=v1; access_token=at", which is the cookie key and value followed by the
        // access token.
        Util.getFinalDb().save(bean);
        event.call(page, true);
        assertEquals(1, shadowOf(page).getReloadInvocations());
        assertEquals("yz_key=v1; access_token=at", CookieManager.getInstance().getCookie("http://127.0.0.1:8086"));

        Variable.SETTING_USER_TOKEN = "";
        Variable.YOUZAN_ACCESS_TOKEN = null;
        // Signed out, the event opens the login screen. Its class is this package plus
        // LoginUtil.LOGIN_ROUTE, and it is started from the application, not the activity.
        event.call(page, true);
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.zenbefen.android.factory." + LoginUtil.LOGIN_ROUTE, login.getComponent().getClassName());
        // The Youzan token set before loginSuccess lets the pending event reload the page a second
        // time.
        Variable.YOUZAN_ACCESS_TOKEN = "at2";
        LoginUtil.getInstance(activity).loginSuccess(activity);
        assertEquals(2, shadowOf(page).getReloadInvocations());

        event.call(page, true);
        // An empty token at login time gives the failure toast, and, because the page can go back,
        // exactly one goBack.
        Variable.YOUZAN_ACCESS_TOKEN = "";
        shadowOf(page).setCanGoBack(true);
        LoginUtil.getInstance(activity).loginSuccess(activity);
        assertEquals(activity.getString(R.string.web_youzan_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(page).getGoBackInvocations());
    }

    @Test
    public void loginConstantActionsReachTheLoginModuleByName() {
        // In the test LoginConstant, clearLoginActivities adds 1 and clearAll adds 10. A total of
        // 11 shows that each was reached exactly once by name.
        LoginConstant.calls = 0;
        CompLoginConstant.clearLoginActivities();
        CompLoginConstant.clearAll();
        assertEquals(11, LoginConstant.calls);
        // An invocation on a class name that does not exist is expected to return null rather than
        // throw.
        assertNull(ReflectUtil.invoke("com.zenbefen.android.factory.util.NoLoginModule", "clearAll"));
    }
}
