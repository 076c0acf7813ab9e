/*
 * Drives ModuleActivity hosting the mix-list news fragment against a local content server from
 * TestServer. It checks tabs, rows, paging, caching, navigation, in-row playback, subscription,
 * sorting and refresh on return. Each test starts a server in setUp and opens the activity through
 * an open helper, which replaces controller, activity and home. It then polls with
 * TestServer.waitFor for asynchronous loads and settles after taps. Views are found by class or by
 * visible text through depth-first walks of the view tree.
 */
package com.zenbefen.android.factory;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zenbefen.android.facroty.mixliststyle1.R;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.NewsBean;
import com.zenbefen.android.factory.player.VideoPlayerBase;
import com.zenbefen.android.factory.player.VideoSurfaceView;
import com.zenbefen.android.factory.util.BrowseHistoryDBUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.event.EventBean;
import com.zenbefen.android.factory.util.event.EventUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.BaseItemView;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.XListView;
import com.zenbefen.android.factory.views.comp.CompColumnBarBaseOfTabLayout;
import com.zenbefen.android.factory.views.comp.slider.SliderImageViewItem;

import net.tsz.afinal.db.FinalDb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ModMixListStyle1FragmentTest {
    /**
     * Prefix for class names that searchEditRowButtonsEventsAndRefreshOnReturn compares with
     * started intents, where the targets are checked by name string.
     */
    private static final String PKG = "com.zenbefen.android.factory.";
    /**
     * Started in setUp and stopped in tearDown; cachedColumnsShowWhileTheServerIsDown... stops it
     * and stores a new one here midway.
     */
    private ContentServer server;
    /**
     * Replaced by each open call; home is the first fragment of the latest activity unless a test
     * sets it back.
     */
    private ActivityController<ModuleActivity> controller;
    private ModuleActivity activity;
    private Fragment home;
    /**
     * Filled by onEventMainThread only while this test object is registered with EventUtil.
     */
    private final List<EventBean> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // A static field outlives a single test in the same JVM, so it is cleared to keep a
        // district from an earlier test from carrying over.
        Variable.LOCATION_DISTRICT_NAME = "";
        // Touch mode is set before any activity is built, so focus and clicks behave as on a
        // touch-driven device.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
    }

    @After
    public void tearDown() {
        // JUnit runs this even when setUp threw, in which case server may still be null.
        if (server != null) server.stop();
    }

    /**
     * Appends each event posted through EventUtil in arrival order, so the last entry is the
     * latest post.
     */
    public void onEventMainThread(EventBean event) {
        events.add(event);
    }

    private void open(Intent intent) throws Exception {
        // setup() runs create, start, postCreate, resume and visible, so the fragment and its view
        // exist before home is read.
        controller = Robolectric.buildActivity(ModuleActivity.class, intent).setup();
        activity = controller.get();
        home = activity.getSupportFragmentManager().getFragments().get(0);
        // Waits for the pager to be shown so callers can read tabs and pages straight away.
        TestServer.waitFor(() -> pager().isShown());
    }

    private void open() throws Exception {
        // Opens through the application's launch intent, as a user start would.
        open(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
        // The intent-taking open leaves this wait out; its callers wait for the tab list they
        // expect.
        TestServer.waitFor(() -> !tabs().isEmpty());
    }

    private ViewPager pager() {
        return (ViewPager) home.getView().findViewById(R.id.tag_viewpager);
    }

    /**
     * Depth-first pre-order walk in which the root itself counts, the first match wins and null
     * means none; unlike the text search below, visibility is not checked.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View find(View v, String text) {
        // A view that is not visible hides its whole subtree from the search.
        if (v.getVisibility() != View.VISIBLE) return null;
        // The whole text must match, not a part of it.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the view showing the text. */
    private static void tap(View root, String text) throws Exception {
        View v = find(root, text);
        // Fails with the sought text as its message when no visible view shows it.
        assertTrue(text, v != null);
        v.performClick();
        TestServer.settle();
    }

    /**
     * Adds visible TextView texts in pre-order to the given list and returns it; a view that is
     * not visible drops its whole subtree.
     */
    private static List<String> texts(View v, List<String> into) {
        if (v.getVisibility() != View.VISIBLE) return into;
        if (v instanceof TextView) into.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), into);
        }
        return into;
    }

    private List<String> tabs() {
        // The tab bar is the first CompColumnBarBaseOfTabLayout under the home view.
        List<String> tabs = texts(find(home.getView(), CompColumnBarBaseOfTabLayout.class), new ArrayList<String>());
        // Drops the sort button's "+" label; remove(Object) takes out its first occurrence only.
        tabs.remove("+");
        return tabs;
    }

    /** The page of the column, once it has its view. */
    private Fragment page(final String columnId) throws Exception {
        // A one-slot array lets the polling lambda hand back its match.
        final Fragment[] found = new Fragment[1];
        TestServer.waitFor(() -> {
            // getFragments() may be null before any child fragment is added, so null counts as an
            // empty list.
            List<Fragment> pages = home.getChildFragmentManager().getFragments();
            for (Fragment f : pages == null ? Collections.<Fragment>emptyList() : pages) {
                // Only pages whose view exists count; when several match, the last one wins.
                if (f != null && f.getView() != null && columnId.equals(f.getArguments().getString("column_id"))) found[0] = f;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The list of the column's page, once its first rows are in. */
    private ListViewLayout list(String columnId) throws Exception {
        // page() waits for the view, and this then also waits for at least one adapter row.
        final ListViewLayout list = find(page(columnId).getView(), ListViewLayout.class);
        TestServer.waitFor(() -> list.getAdapter().getCount() > 0);
        return list;
    }

    private static List<String> titles(ListViewLayout list) {
        List<String> titles = new ArrayList<>();
        // Every adapter item must be a NewsBean; titles come back in adapter order.
        for (Object item : list.getAdapter().getItems()) titles.add(((NewsBean) item).getTitle());
        return titles;
    }

    private static View footer(XListView list) {
        // The last position of the list's adapter is taken as the footer, and its view is what
        // gets clicked to ask for the next page.
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    private static void pullDown(XListView list) {
        // Down at y=10, a move to y=400 and up there, all at one time stamp and x=50, make a
        // 390-pixel downward drag fed straight to onTouchEvent.
        long t = SystemClock.uptimeMillis();
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            MotionEvent e = MotionEvent.obtain(t, t, step[0], 50, step[1], 0);
            list.onTouchEvent(e);
            e.recycle();
        }
    }

    private String nextStarted() {
        // Pops the next recorded activity start, or returns null when none is left.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * Expects the server's four columns in order and the first column's six items. The shown texts
     * are read from the visible tree, so they also include views outside the adapter items.
     */
    @Test
    public void startShowsColumnsAndTheFirstColumnsNews() throws Exception {
        open();
        assertEquals(Arrays.asList("推荐", "杭州", "要闻", "视频"), tabs());
        ListViewLayout list = list("1");
        assertEquals(Arrays.asList("推荐新闻 1", "视频新闻 1", "图集新闻 1", "文字新闻 1", "上次看到这里，点击刷新", "专题新闻"), titles(list));
        List<String> shown = texts(list, new ArrayList<String>());
        // shown.toString() is the failure message, so a mismatch prints every visible text.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("新闻 1", "1/2", "专题", "直播", "快讯 | 今日天气晴", "热点一", "推荐新闻 1")));
    }

    @Test
    public void cachedColumnsShowWhileTheServerIsDownAndTheServersAnswerReplacesThem() throws Exception {
        // With the server stopped, a cache row is saved under the URL that the news module's
        // column_url resolves to, and the tab bar is expected to show it.
        server.stop();
        TestServer.down();
        FinalDb db = FinalDb.create(RuntimeEnvironment.getApplication());
        String url = ConfigureUtils.getUrl(ConfigureUtils.toMap(ConfigureUtils.getModuleData("news").get("api")), "column_url", null);
        Util.save(db, DBListBean.class, "[{\"id\":\"9\",\"name\":\"缓存栏目\"}]", url);
        open();
        // The cached column appears with the local column 杭州 after it.
        assertEquals(Arrays.asList("缓存栏目", "杭州"), tabs());
        final View page = page("9").getView();
        // The cached column's page gets no rows from the stopped server and shows the load_failure
        // text.
        TestServer.waitFor(() -> find(page, activity.getString(com.zenbefen.android.factory.R.string.load_failure)) != null);

        server = TestServer.start();
        // The URL is resolved again after the restart, so the cache row is stored under the key
        // that the running setup now yields.
        final String live = ConfigureUtils.getUrl(ConfigureUtils.toMap(ConfigureUtils.getModuleData("news").get("api")), "column_url", null);
        Util.save(db, DBListBean.class, "[{\"id\":\"9\",\"name\":\"缓存栏目\"}]", live);
        open();
        // The server's columns replace the cached ones on screen.
        TestServer.waitFor(() -> tabs().equals(Arrays.asList("推荐", "杭州", "要闻", "视频")));
        // The cache row for that URL now holds the server's answer, which names the 要闻 column.
        assertTrue(((DBListBean) Util.find(db, DBListBean.class, live)).getData().contains("要闻"));
    }

    @Test
    public void localColumnTakesItsIdFromTheLocateAnswer() throws Exception {
        open();
        // The second tab is the local column; its page is keyed by column id 41 and carries the
        // same name.
        assertEquals("杭州", tabs().get(1));
        assertEquals("杭州", page("41").getArguments().getString("column_name"));
    }

    @Test
    public void tabLoadsItsColumnThenRefreshMoreAndNoMore() throws Exception {
        open();
        // Registered before the tap so the index change is caught, and unregistered once the
        // column's rows are in.
        EventUtil.getInstance().register(this);
        tap(home.getView(), "要闻");
        final ListViewLayout list = list("2");
        EventUtil.getInstance().unregister(this);
        // Indexes are zero-based: 推荐 0, 杭州 1, 要闻 2, and the event's object carries the same new
        // index.
        assertEquals(2, pager().getCurrentItem());
        assertTrue(EventUtil.isEvent(events.get(events.size() - 1), "news", "index_change"));
        assertEquals(2, events.get(events.size() - 1).object);
        // A page is 20 rows: one footer tap brings 40 with 要闻 40 last, the next gives the no-more
        // toast, and a pull-down refresh cuts back to the first 20.
        assertEquals(20, list.getAdapter().getCount());
        footer(list.getListView()).performClick();
        TestServer.waitFor(() -> list.getAdapter().getCount() == 40);
        assertEquals("要闻 40", titles(list).get(39));
        footer(list.getListView()).performClick();
        TestServer.waitFor(() -> activity.getString(R.string.mix_no_more_data).equals(ShadowToast.getTextOfLatestToast()));
        pullDown(list.getListView());
        TestServer.waitFor(() -> list.getAdapter().getCount() == 20);
        // Each load asks with the column name encoded once, so the refresh is cached under that.
        for (DBListBean cached : FinalDb.create(activity).findAll(DBListBean.class)) {
            // %25 is the encoding of a percent sign, so finding it would mean an already encoded
            // value was encoded again.
            assertFalse(cached.getUrl(), cached.getUrl().contains("%25"));
        }
    }

    @Test
    public void tapRowOrSlideOpensTheDetailAndSavesTheHistory() throws Exception {
        open();
        ListViewLayout list = list("1");
        // A fresh view for row 0 is built and clicked, and its news id 108 travels in the extra
        // bundle.
        list.getAdapter().getView(0, null, list.getListView()).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("108", detail.getBundleExtra("extra").getString("id"));
        // The image of the first SliderImageViewItem opens its slide's news, id 101.
        find(list, SliderImageViewItem.class).getImageView().performClick();
        assertEquals("101", shadowOf(activity).getNextStartedActivity().getBundleExtra("extra").getString("id"));
        FinalDb db = FinalDb.create(activity);
        // Each opening stores one history row for its news id.
        assertEquals(1, db.findAllByWhere(BrowseHistoryDBUtil.History.class, "news_id=?", "108").size());
        assertEquals(1, db.findAllByWhere(BrowseHistoryDBUtil.History.class, "news_id=?", "101").size());
    }

    @Test
    public void playOnAVideoRowPlaysItInTheRowAndATabChangeResetsIt() throws Exception {
        // Gives the shadow player the clip's source with a 5000 ms duration and no preparation
        // delay, so playback can start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.base() + "vod/1.mp4"), new ShadowMediaPlayer.MediaInfo(5000, 0));
        open();
        ListViewLayout list = list("1");
        // Scrolls the video row, position 1 after the headers, into the laid-out rows so its view
        // can be found by its title.
        list.getListView().setSelection(list.getListView().getHeaderViewsCount() + 1);
        TestServer.settle();
        View row = find(list, "视频新闻 1");
        while (!(row instanceof BaseItemView)) row = (View) row.getParent();
        View play = row.findViewById(R.id.play_img);
        play.performClick();
        // The player is looked up inside the row's video_view container after play has been
        // tapped.
        final VideoPlayerBase player = find(row.findViewById(R.id.video_view), VideoPlayerBase.class);
        TestServer.waitFor(() -> ((VideoSurfaceView) player.findViewById(R.id.video_view)).isPlaying());
        // While the clip plays, the play icon is hidden but keeps its space.
        assertEquals(View.INVISIBLE, play.getVisibility());
        tap(home.getView(), "要闻");
        // Changing tab hides the player, shows the icon again and stops playback.
        assertEquals(View.GONE, player.getVisibility());
        assertEquals(View.VISIBLE, play.getVisibility());
        assertTrue(!((VideoSurfaceView) player.findViewById(R.id.video_view)).isPlaying());
    }

    @Test
    public void subscribeAddsTheColumnToTheHomeTabsAndUnsubscribeTakesItOut() throws Exception {
        open();
        // Keeps the news module's fragment, because opening the sport module below replaces home.
        Fragment news = home;
        open(new Intent(activity, ModuleActivity.class).putExtra("ui", ModMixListStyle1Fragment.class.getName()).putExtra("sign", "sport"));
        // The subscribe menu item is found in the window by its Integer tag 5.
        TextView menu = (TextView) activity.getWindow().getDecorView().findViewWithTag(5);
        assertEquals("订阅", menu.getText().toString());
        menu.performClick();
        assertEquals("取消订阅", menu.getText().toString());
        // home is set back to the news fragment so that tabs() and pager() read its tab bar, where
        // the subscribed column should appear last and selected.
        home = news;
        TestServer.waitFor(() -> tabs().equals(Arrays.asList("推荐", "杭州", "要闻", "视频", "体育")) && pager().getCurrentItem() == 4);
        Thread.sleep(1600);
        menu.performClick();
        assertEquals("订阅", menu.getText().toString());
        TestServer.waitFor(() -> tabs().equals(Arrays.asList("推荐", "杭州", "要闻", "视频")));
    }

    @Test
    public void sortViewReordersAndAddsColumnsAndTheOrderIsKept() throws Exception {
        open();
        // "+" opens the sort dialog, and the following taps go to that dialog's window.
        tap(home.getView(), "+");
        View sortView = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Two taps on the same column followed by 完成 are expected to leave it behind 视频.
        tap(sortView, "要闻");
        tap(sortView, "要闻");
        tap(sortView, "完成");
        TestServer.waitFor(() -> tabs().equals(Arrays.asList("推荐", "杭州", "视频", "要闻")));
        // A second open must read back the kept order.
        open();
        TestServer.settle();
        assertEquals(Arrays.asList("推荐", "杭州", "视频", "要闻"), tabs());
    }

    @Test
    public void backToTopShowsAfterScrollingAndScrollsUp() throws Exception {
        open();
        final ListViewLayout list = list("1");
        // The back-to-top button is the first Button under the list's parent, and it starts gone.
        final Button top = find((View) list.getParent(), Button.class);
        assertEquals(View.GONE, top.getVisibility());
        // Selecting row 6 scrolls far enough for the button to show.
        list.getListView().setSelection(6);
        TestServer.waitFor(() -> top.getVisibility() == View.VISIBLE);
        top.performClick();
        // A tap brings the list back to position 0 and hides the button again.
        TestServer.waitFor(() -> list.getListView().getFirstVisiblePosition() == 0 && top.getVisibility() == View.GONE);
    }

    @Test
    public void columnWithSecondLevelShowsItsSubColumnsAndLoadsTheChosenOne() throws Exception {
        open();
        tap(home.getView(), "杭州");
        // Column 41 holds sub-columns; its list shows one row until 滨江区 is chosen.
        final ListViewLayout list = list("41");
        assertEquals(Arrays.asList("西湖新闻 1"), titles(list));
        tap(list, "滨江区");
        TestServer.waitFor(() -> titles(list).equals(Arrays.asList("滨江新闻 1")));

        // A module opened under a parent column shows that column's children as its columns.
        Go2Util.goTo(activity, "zenbefen://news?fid=41", null, null, null);
        // The started intent is opened as a new ModuleActivity, replacing activity and home.
        open(shadowOf(activity).getNextStartedActivity());
        TestServer.waitFor(() -> tabs().containsAll(Arrays.asList("西湖区", "滨江区")));

        // Under "k": a column searching by its keyword, with its ads where its page reaches, and an outside link's column.
        Go2Util.goTo(activity, "zenbefen://news?fid=k", null, null, null);
        open(shadowOf(activity).getNextStartedActivity());
        // Column 8's rows are refreshed by a pull-down, after which exactly two titles are
        // expected.
        final ListViewLayout search = list("8");
        pullDown(search.getListView());
        TestServer.waitFor(() -> titles(search).equals(Arrays.asList("生活 1", "广告")));
        tap(home.getView(), "外链");
        // The outside link's column must show the load_failure text nowhere in the pager.
        assertTrue(find(pager(), activity.getString(com.zenbefen.android.factory.R.string.load_failure)) == null);
    }

    /**
     * Opens the row's more menu, clicks the item at zero-based index which in the newest alert
     * dialog, then settles.
     */
    private static void more(View row, int which) throws Exception {
        row.findViewById(R.id.item_more).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
        TestServer.settle();
    }

    @Test
    public void searchEditRowButtonsEventsAndRefreshOnReturn() throws Exception {
        open();
        final ListViewLayout list = list("1");
        // The search bar's text equals the first row's title; its area and its left button then
        // start the search and edit activities.
        assertEquals("推荐新闻 1", ((TextView) list.findViewById(R.id.mix1_search_text)).getText().toString());
        list.findViewById(R.id.search_content_ll).performClick();
        assertEquals(PKG + "ModSearchStyle1", nextStarted());
        list.findViewById(R.id.search_left_btn).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(PKG + "ModContributeStyle6Edit", edit.getComponent().getClassName());
        assertEquals("contribute", edit.getStringExtra("sign"));

        View row = list.getAdapter().getView(0, null, list.getListView());
        // More-menu items 1, 2 and 3 give the favourite toast, start the share activity and remove
        // the row from the list.
        more(row, 1);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        more(row, 2);
        assertEquals(PKG + "ShareFavorActivity", nextStarted());
        more(row, 3);
        assertTrue(!titles(list).contains("推荐新闻 1"));

        // A refrashitem post for id 111 turns the row 文字新闻 1 red, so that row carries id 111.
        EventUtil.getInstance().post("ReadNewsService", "refrashitem", "111");
        // The row is rebuilt from the adapter to read its current title colour.
        TextView title = (TextView) list.getAdapter().getView(titles(list).indexOf("文字新闻 1"), null, list.getListView()).findViewById(R.id.item_title);
        assertEquals(Color.RED, title.getCurrentTextColor());

        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // Reports this app's process with cached importance before the pause, stop, start and
        // resume round trip.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(activity.getPackageName(), 1, null);
        info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(am).setProcesses(Collections.singletonList(info));
        controller.pause().stop().start().resume();
        // After the return the list is loaded again, bringing back the row removed above.
        TestServer.waitFor(() -> titles(list).contains("推荐新闻 1"));
    }
}
