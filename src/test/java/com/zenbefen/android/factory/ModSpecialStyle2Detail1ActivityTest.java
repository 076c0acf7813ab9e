/*
 * Robolectric tests for ModSpecialStyle2Detail1Activity, the topic screen reached through special
 * and special_items links. open() routes a link through Go2Util, builds the activity from the
 * intent it started, and waits for the column list to fill. Helpers then read rows, their item
 * counts and texts, and search the decor view with a predicate. The tests cover the banner or
 * theme header, slide taps and auto-advance, paging and refresh by columns or by items, the
 * shortcut grid that scrolls and floats, sharing, and the failure and empty states. A
 * ContentServer is started before every test and stopped after it.
 */
package com.zenbefen.android.factory;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.modspecial2.R;
import com.zenbefen.android.factory.bean.Summary;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.views.XListView;
import com.zenbefen.android.factory.views.drag.OtherGridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ModSpecialStyle2Detail1ActivityTest {
    private static final String TOPIC = "zenbefen://special?id=1&title=两会专题";
    private ContentServer server;
    private ModSpecialStyle2Detail1Activity a;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // Set before any activity is built, so every window the tests create starts in touch mode.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the link as Go2Util does and waits for that many column rows. */
    private XListView open(String link, int rows) throws Exception {
        // goTo only starts an activity; the intent is read from the application's started list and
        // turned into a real activity here.
        Go2Util.goTo(RuntimeEnvironment.getApplication(), link, "", "", null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        a = Robolectric.buildActivity(ModSpecialStyle2Detail1Activity.class, intent).setup().get();
        // A rows value of 0 skips the wait, for tests that expect a failure or an empty topic
        // instead of rows.
        if (rows > 0) TestServer.waitFor(() -> a.listViewLayout.getAdapter().getCount() == rows);
        return a.listViewLayout.getListView();
    }

    private View row(int position) {
        // Builds a fresh row view from the adapter with no recycled view, so it reflects the
        // adapter's current data rather than what is on screen.
        return a.listViewLayout.getAdapter().getView(position, null, a.listViewLayout.getListView());
    }

    private String text(int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The number of items in the row's column. */
    private int items(int position) {
        return ((ViewGroup) row(position).findViewById(R.id.special_column_item_layout)).getChildCount();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first, parent before children, collecting every match; the loop condition checks for
     * ViewGroup, so a leaf adds only itself.
     */
    private static List<View> find(View v, Predicate<View> p, List<View> into) {
        if (p.test(v)) into.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), p, into);
        return into;
    }

    private List<View> find(Predicate<View> p) {
        return find(a.getWindow().getDecorView(), p, new ArrayList<View>());
    }

    private List<View> shown(String text) {
        // isShown needs the view and all of its ancestors to be visible, so hidden copies of the
        // same text are excluded.
        return find(v -> v.isShown() && v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    private Intent next() {
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void topicShowsBannerOrThemeAndItsColumnRows() throws Exception {
        open(TOPIC, 5);
        // The header title follows the banner's current slide, so the test waits for it after the
        // rows arrive.
        TestServer.waitFor(() -> "专题焦点".equals(text(R.id.title)));
        assertTrue(a.findViewById(R.id.pager_layout).isShown());
        assertEquals("要闻", text(row(0), R.id.special_column_item_title));
        // Reads as position over column count: 1/5 with five columns, and 1/6 once a sixth column
        // is loaded.
        assertEquals("1/5", text(row(0), R.id.special_column_item_title_new));
        assertEquals(5, items(0));

        // A special_items link shows the theme and guide header instead of the banner, whose
        // layout is GONE.
        open("zenbefen://special_items?id=2", 1);
        TestServer.waitFor(() -> !shown("导读").isEmpty() && !shown("城市专题").isEmpty());
        assertTrue(text(R.id.special_theme_brief).endsWith("城市专题简介第二行"));
        assertEquals("城市变化一览", text(R.id.special_guide_content));
        assertEquals(View.GONE, a.findViewById(R.id.pager_layout).getVisibility());
        assertEquals("概览", text(row(0), R.id.special_column_item_title));
    }

    @Test
    public void slideTapOpensItsTargetAndTheBannerAdvances() throws Exception {
        open(TOPIC, 5);
        final ViewPager pager = (ViewPager) a.findViewById(R.id.imgViewPager);
        // Two slides are expected, and their order is not assumed, so each slide is checked by its
        // own title.
        TestServer.waitFor(() -> pager.getChildCount() == 2);
        for (int i = 0; i < 2; i++) {
            View slide = pager.getChildAt(i);
            slide.performClick();
            Intent next = next();
            // Each slide carries its Summary as its tag. The news slide opens NewsDetailActivity
            // with id 101, and the other slide opens its outLink.
            if ("专题焦点".equals(((Summary) slide.getTag()).getTitle())) {
                assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
                assertEquals("101", next.getBundleExtra("extra").getString("id"));
            } else {
                assertEquals(server.base() + "webview/page.html", next.getBundleExtra("extra").getString("outLink"));
            }
        }
        // The pager is still on slide 0 after the taps; the wait then shows that the banner
        // advances by itself and that the header title follows it.
        assertEquals(0, pager.getCurrentItem());
        TestServer.waitFor(() -> pager.getCurrentItem() == 1);
        assertEquals("专题网页", text(R.id.title));
    }

    private static void pullDown(XListView list) {
        long t = SystemClock.uptimeMillis();
        // Shorter than the sign-up test's gesture: a single move straight to y=400 before the
        // release.
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            MotionEvent e = MotionEvent.obtain(t, t, step[0], 50, step[1], 0);
            list.onTouchEvent(e);
            e.recycle();
        }
    }

    private void loadMore(XListView list) {
        // Clicking the last adapter row, the footer, asks for the next page.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
    }

    @Test
    public void refreshLoadMoreByColumnsOrItemsAndMore() throws Exception {
        XListView list = open(TOPIC, 5);
        loadMore(list);
        // Loading more by columns adds exactly one row, the sixth column, and the position labels
        // update to 1/6.
        TestServer.waitFor(() -> a.listViewLayout.getAdapter().getCount() == 6);
        assertEquals("回顾", text(row(5), R.id.special_column_item_title));
        assertEquals("1/6", text(row(0), R.id.special_column_item_title_new));
        // Row 1 hides its more button, while row 0's opens SpecialDetailListType2 with that
        // column's id and title.
        assertEquals(View.GONE, row(1).findViewById(R.id.special_column_item_more_2).getVisibility());
        row(0).findViewById(R.id.special_column_item_more_2).performClick();
        Intent more = next();
        assertEquals("com.zenbefen.android.factory.SpecialDetailListType2", more.getComponent().getClassName());
        assertEquals("11", more.getBundleExtra("extra").getString("id"));
        assertEquals("要闻", more.getBundleExtra("extra").getString("title"));
        // A refresh reloads only the first page, so the count returns to 5.
        pullDown(list);
        TestServer.waitFor(() -> a.listViewLayout.getAdapter().getCount() == 5);
        assertEquals("1/5", text(row(0), R.id.special_column_item_title_new));

        // In the items layout, loading more grows the last column: row 4 goes from 1 item to 2 and
        // a sixth row appears, while row 0 keeps its 7 items.
        list = open("zenbefen://special_items?id=1", 5);
        assertEquals(1, items(4));
        loadMore(list);
        TestServer.waitFor(() -> a.listViewLayout.getAdapter().getCount() == 6);
        assertEquals(2, items(4));
        assertEquals(7, items(0));
    }

    @Test
    public void shortcutScrollsToTheColumnAndFloatsPastTheHeader() throws Exception {
        final XListView list = open(TOPIC, 5);
        TestServer.waitFor(() -> find(v -> v instanceof OtherGridView && v.isShown()).size() == 1);
        // The inline grid is the shown one; the other OtherGridView in the tree is the floating
        // copy, hidden while the header is in view.
        OtherGridView inline = (OtherGridView) find(v -> v instanceof OtherGridView && v.isShown()).get(0);
        View floating = find(v -> v instanceof OtherGridView && v != inline).get(0);
        // The arguments are view, position and id; this selects the third shortcut, which belongs
        // to the third column.
        inline.performItemClick(inline.getChildAt(2), 2, 2);
        TestServer.settle();
        // Column 2 sits after the header views in the list; subtracting the first visible position
        // turns that into an index among the list's current children.
        int position = list.getHeaderViewsCount() + 2;
        View target = list.getChildAt(position - list.getFirstVisiblePosition());
        assertEquals("视频", text(target, R.id.special_column_item_title));
        // The column is scrolled so that its top lands right under the floating grid, taken to be
        // as tall as the inline one.
        assertEquals(inline.getHeight(), target.getTop());
        assertTrue(floating.isShown());
        // Back at the top, the inline grid is in view and the floating copy hides; selecting the
        // first row past the headers makes it show again.
        list.setSelection(0);
        TestServer.waitFor(() -> !floating.isShown());
        list.setSelection(list.getHeaderViewsCount());
        TestServer.waitFor(floating::isShown);
    }

    @Test
    public void shareOpensTheSharePanelWithTheTopic() throws Exception {
        open(TOPIC, 5);
        TestServer.waitFor(() -> "专题焦点".equals(text(R.id.title)));
        // Tag 1 marks the share button in the title bar; the special_items screen has none, as the
        // last assertion checks.
        a.getWindow().getDecorView().findViewWithTag(1).performClick();
        Intent share = next();
        assertEquals(ShareFavorActivity.class.getName(), share.getComponent().getClassName());
        Bundle extra = share.getBundleExtra("extra");
        assertEquals("两会专题", extra.getString("title"));
        // content_url is the server base plus the topic's out-link path and id.
        assertEquals(server.base() + "webview/page.html?_hgOutLink=special/specialDetail&id=1", extra.getString("content_url"));
        assertEquals(server.base() + "vod/1.png", extra.getString("pic_url"));
        open("zenbefen://special_items?id=1", 5);
        assertNull(a.getWindow().getDecorView().findViewWithTag(1));
    }

    @Test
    public void serverDownShowsFailureThatReloadsAndEmptyTopicShowsEmpty() throws Exception {
        // The server is stopped before down() so the topic request fails from the start.
        server.stop();
        TestServer.down();
        open(TOPIC, 0);
        String failure = a.getString(R.string.load_failure);
        TestServer.waitFor(() -> !shown(failure).isEmpty());
        server = TestServer.start();
        // Clicking the failure view retries the load against the restarted server, which must
        // bring both the rows and the banner.
        shown(failure).get(0).performClick();
        TestServer.waitFor(() -> a.listViewLayout.getAdapter().getCount() == 5 && a.findViewById(R.id.pager_layout).isShown());

        open("zenbefen://special?id=3", 0);
        // Topic 3 has no columns; the empty state is recognised by a shown ImageView whose
        // drawable was created from favor_nodata_2x.
        TestServer.waitFor(() -> !find(v -> v.isShown() && v instanceof ImageView && ((ImageView) v).getDrawable() != null
                && shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() == R.drawable.favor_nodata_2x).isEmpty());
    }
}
