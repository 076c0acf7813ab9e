/*
 * Robolectric tests that launch ModuleActivity hosting ModSignUpStyle1Fragment for the signup
 * module and check its list. They cover cached rows when the server is unreachable, paging through
 * a tappable footer, pull-to-refresh, the empty and failure states, row taps, and the menu entry
 * that needs a login. Each test goes through open(), which builds the activity and walks the
 * fragment's view tree to the ListViewLayout. The server field holds any ContentServer a test
 * starts so tearDown can stop it.
 */
package com.zenbefen.android.factory;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.signupstyle1.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.XListView;

import net.tsz.afinal.db.FinalDb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ModSignUpStyle1FragmentTest {
    private ContentServer server;
    private ModuleActivity activity;

    @Before
    public void setUp() {
        // The static token outlives a test; clearing it makes each test begin signed out, which
        // mySignUpMenuAsksLoginFirst relies on before it sets a token of its own.
        Variable.SETTING_USER_TOKEN = "";
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
        // Drops the data file override set by emptyAnswerShowsNoDataAndServerDownShowsFailure so
        // it cannot leak into later tests.
        System.clearProperty("content.data");
    }

    private ListViewLayout open() throws Exception {
        // The ui extra names the fragment class ModuleActivity should host and sign carries the
        // module id; setup() then drives the activity through its lifecycle until it is resumed
        // and visible.
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), ModuleActivity.class)
                .putExtra("ui", ModSignUpStyle1Fragment.class.getName()).putExtra("sign", "signup");
        activity = Robolectric.buildActivity(ModuleActivity.class, launch).setup().get();
        // The first fragment is taken as the hosted one, and the assertion fails early if the
        // activity put a different class there.
        Fragment f = activity.getSupportFragmentManager().getFragments().get(0);
        assertTrue(f instanceof ModSignUpStyle1Fragment);
        return find(f.getView());
    }

    /**
     * Depth-first search in child order that answers the first ListViewLayout it meets, or null
     * when the subtree holds none.
     */
    private static ListViewLayout find(View v) {
        if (v instanceof ListViewLayout) return (ListViewLayout) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                ListViewLayout l = find(((android.view.ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    /**
     * Simulates a pull-down: a touch at y=10 moved to 200 and then to 400, and released at 400,
     * with all four events sharing one timestamp. The test expects this 390-pixel drag to count as
     * a refresh.
     */
    private static void pullDown(XListView list) {
        long t = SystemClock.uptimeMillis();
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 200},
                {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            // The arguments are downTime, eventTime, action, x, y and metaState; x stays at 50 and
            // only y comes from the step.
            MotionEvent e = MotionEvent.obtain(t, t, step[0], 50, step[1], 0);
            list.onTouchEvent(e);
            e.recycle();
        }
    }

    private static TextView footer(XListView list) {
        // The adapter's last position is taken as the footer row, and the cast assumes that row is
        // a TextView.
        return (TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    @Test
    public void cachedCopyShowsWhenTheServerIsDown() throws Exception {
        TestServer.down();
        // Builds the same first-page URL the fragment requests, from the module's api config plus
        // offset=0, so the saved row is keyed where the fragment looks for its cache.
        String url = ConfigureUtils.getUrl(ConfigureUtils.toMap(ConfigureUtils.getModuleData("signup").get("api")), "list") + "&offset=0";
        Util.save(FinalDb.create(RuntimeEnvironment.getApplication()), DBListBean.class,
                "[{\"id\":\"c\",\"title\":\"缓存活动\"}]", url);
        ListViewLayout list = open();
        TestServer.settle();
        // Only the single cached row may appear, because the server is down and nothing else can
        // arrive.
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(hasVisibleText(list, "缓存活动"));
    }

    @Test
    public void pagesRefreshAndNoMore() throws Exception {
        server = TestServer.start();
        final ListViewLayout list = open();
        // The first page fills 20 rows, and the footer must then be visible because more can be
        // loaded.
        TestServer.waitFor(() -> list.getAdapter().getCount() == 20);
        assertEquals(View.VISIBLE, footer(list.getListView()).getVisibility());
        footer(list.getListView()).performClick();
        TestServer.waitFor(() -> list.getAdapter().getCount() == 40);
        footer(list.getListView()).performClick();
        // The third request brings nothing new. The test waits for the no_more_data toast and then
        // checks that the count is still 40.
        TestServer.waitFor(() -> activity.getString(R.string.no_more_data).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(40, list.getAdapter().getCount());
        // A refresh replaces all 40 rows with the first page again, so the count falls back to 20
        // and row 0 is the first item.
        pullDown(list.getListView());
        TestServer.waitFor(() -> list.getAdapter().getCount() == 20);
        assertEquals("报名活动 1", ((com.zenbefen.android.factory.bean.SignUpBean) list.getAdapter().getItem(0)).getTitle());
    }

    @Test
    public void emptyAnswerShowsNoDataAndServerDownShowsFailure() throws Exception {
        File empty = File.createTempFile("data", ".json");
        try (FileWriter w = new FileWriter(empty)) {
            // A data file that maps the signup/list path to an empty array makes the server answer
            // with no rows.
            w.write("{\"signup/list\": []}");
        }
        // The property is set before the server starts, so the started server is the one that sees
        // it.
        System.setProperty("content.data", empty.getPath());
        server = TestServer.start();
        ListViewLayout list = open();
        TestServer.settle();
        assertTrue(hasVisibleText(list, activity.getString(R.string.no_data)));
        // Stopped and nulled here so tearDown does not stop the same server a second time.
        server.stop();
        server = null;

        TestServer.down();
        list = open();
        TestServer.settle();
        assertTrue(hasVisibleText(list, activity.getString(com.zenbefen.android.factory.R.string.load_failure)));
        // A failed load shows load_failure inside the list and also toasts error_connection.
        assertEquals(activity.getString(com.zenbefen.android.factory.R.string.error_connection), ShadowToast.getTextOfLatestToast());
    }

    private static boolean hasVisibleText(View v, String text) {
        // A hidden view hides its whole subtree, so the walk stops there; a match needs the shown
        // text to be exactly equal.
        if (v.getVisibility() != View.VISIBLE) return false;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (hasVisibleText(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void tapRowOpensItsLink() throws Exception {
        server = TestServer.start();
        final ListViewLayout list = open();
        TestServer.waitFor(() -> list.getAdapter().getCount() == 20);
        // Row 2 is the third item, so its detail link carries id=3.
        list.getAdapter().getView(2, null, list.getListView()).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ModSignUpStyle2DetailFragment.class.getName(), started.getStringExtra("ui"));
        assertEquals(server.base() + "signup/detail.html?id=3", started.getBundleExtra("extra").getString("outLink"));
        // mod_sign passes the module id on to the detail screen.
        assertEquals("signup", started.getBundleExtra("extra").getString("mod_sign"));
    }

    @Test
    public void mySignUpMenuAsksLoginFirst() throws Exception {
        TestServer.down();
        open();
        // Tag 11 marks the menu entry for the user's own sign-ups in the decor view.
        View menu = activity.getWindow().getDecorView().findViewWithTag(11);
        menu.performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.zenbefen.android.factory.Login", login.getComponent().getClassName());
        // Only the login screen starts; the target screen is held back until the login succeeds.
        assertNull(shadowOf(activity).getNextStartedActivity());

        Variable.SETTING_USER_TOKEN = "token";
        // loginSuccess starts the held screen from the application context, so the next intent is
        // read from the application's shadow and not the activity's.
        com.zenbefen.android.factory.login.LoginUtil.getInstance(activity).loginSuccess(activity);
        Intent mine = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.zenbefen.android.factory.ModMySignUpStyle1", mine.getComponent().getClassName());
        assertEquals("signup", mine.getStringExtra("sign"));

        // Once a token is set, the same menu opens the target screen directly.
        menu.performClick();
        mine = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.zenbefen.android.factory.ModMySignUpStyle1", mine.getComponent().getClassName());
    }
}
