/*
 * Tests CompCommentStyle3Activity against the test content server. Each test opens the screen with
 * sign "comment" and its string extras in an "extra" bundle, waits for loading to settle, then
 * checks what the screen shows or starts. The expected counts and texts come from the server's
 * data for content ids 1 and 2 and for the vod module. A test that starts the server has it
 * stopped in tearDown; the tests that call TestServer.down leave the server field null.
 */
package com.zenbefen.android.factory;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.compcomment.R;
import com.zenbefen.android.factory.views.ListViewLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CompCommentStyle3ActivityTest {
    private ContentServer server;
    private CompCommentStyle3Activity activity;
    private ListViewLayout list;

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    /**
     * The arguments must alternate key and value: ("content_id", "1") becomes one string extra.
     */
    private void open(String... extras) throws Exception {
        Bundle bundle = new Bundle();
        for (int i = 0; i < extras.length; i += 2) bundle.putString(extras[i], extras[i + 1]);
        open(bundle);
    }

    private void open(Bundle bundle) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompCommentStyle3Activity.class)
                .putExtra("sign", "comment").putExtra("extra", bundle);
        // Each call builds a new activity and replaces both fields, so the asserts that follow
        // read the newest screen.
        activity = Robolectric.buildActivity(CompCommentStyle3Activity.class, intent).setup().get();
        list = (ListViewLayout) activity.findViewById(R.id.comment_list_style3);
        TestServer.settle();
    }

    /**
     * Returns null for a view that is not VISIBLE, so a test can assert that a section is hidden.
     */
    private String text(int id) {
        View v = activity.findViewById(id);
        return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : null;
    }

    /**
     * Builds a row with no view to reuse, so it shows the adapter item's current data even though
     * it is not on screen.
     */
    private View row(int position) {
        return list.getAdapter().getView(position, null, list.getListView());
    }

    /**
     * getCreatedFromResId tells which drawable resource the image was set from.
     */
    private static int resOf(View image) {
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    /**
     * Uses the ListView's own adapter; its last view is the one tapped to load the next page.
     */
    private void tapFooter() {
        ListView l = list.getListView();
        l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l).performClick();
    }

    @Test
    public void hotSectionShowsWhenThereAreHotComments() throws Exception {
        server = TestServer.start();
        open("content_id", "1");
        // Content 1 has two hot comments and five new ones; content 2 has no hot comments, so the
        // hot title is hidden.
        assertEquals("热门评论(2)", text(R.id.comment3_hot_title));
        assertEquals(2, ((ListView) activity.findViewById(R.id.comment3_hot_list)).getAdapter().getCount());
        assertEquals("最新评论(5)", text(R.id.comment3_new_title));

        open("content_id", "2");
        assertEquals(null, text(R.id.comment3_hot_title));
        assertEquals("最新评论(1)", text(R.id.comment3_new_title));
    }

    @Test
    public void pullUpPagesByOffsetThenNoMoreAndPullDownReloads() throws Exception {
        server = TestServer.start();
        open("content_id", "1");
        tapFooter();
        // Five comments plus a second page of five gives 10. Item 5 being "评论内容 6" shows the
        // second page starts after the first five. A third request adds nothing and shows the
        // no-more toast.
        TestServer.waitFor(() -> list.getAdapter().getCount() == 10);
        assertEquals("最新评论(10)", text(R.id.comment3_new_title));
        assertEquals("评论内容 6", ((CommentBean) list.getAdapter().getItem(5)).getContent());
        tapFooter();
        TestServer.waitFor(() -> activity.getString(R.string.comment_list_no_more).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(10, list.getAdapter().getCount());

        long t = SystemClock.uptimeMillis();
        // Drags down from y 10 to 400 and releases. This reloads from the start, so the count
        // falls back to the first page's 5.
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 200},
                {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            list.getListView().onTouchEvent(MotionEvent.obtain(t, t, step[0], 50, step[1], 0));
        }
        TestServer.waitFor(() -> list.getAdapter().getCount() == 5);
    }

    @Test
    public void serverDownOfflineShowsFailureViewAndToast() throws Exception {
        // With no active network the screen toasts error_connection, and the list layout's third
        // child shows load_failure.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        TestServer.down();
        open("content_id", "1");
        assertEquals(activity.getString(com.zenbefen.android.factory.R.string.error_connection), ShadowToast.getTextOfLatestToast());
        TextView failure = (TextView) list.getChildAt(2);
        assertEquals(activity.getString(com.zenbefen.android.factory.R.string.load_failure), failure.getText().toString());
        assertEquals(View.VISIBLE, failure.getVisibility());
    }

    @Test
    public void rowShowsCommentAndLikeIsRecordedAndKept() throws Exception {
        server = TestServer.start();
        open("content_id", "1");
        View row = row(0);
        assertEquals("读者1", ((TextView) row.findViewById(R.id.comment_item_name)).getText().toString());
        assertEquals("评论内容 1", ((TextView) row.findViewById(R.id.comment_item_content)).getText().toString());
        assertEquals("2017/07/14", ((TextView) row.findViewById(R.id.comment_item_time)).getText().toString());
        assertEquals(R.drawable.comment_user_default, resOf(row.findViewById(R.id.comment_avatar)));
        assertEquals("1", ((TextView) row.findViewById(R.id.comment_zan_num)).getText().toString());
        assertEquals(R.drawable.comment5_icon_comment, resOf(row.findViewById(R.id.comment_zan_img)));

        // A like raises the count from 1 to 2 and switches the icon. The loop checks the row once
        // on this screen and once on a newly opened one, so the like must be kept across screens.
        row.findViewById(R.id.comment_zan_ll).performClick();
        TestServer.waitFor(() -> "2".equals(((CommentBean) list.getAdapter().getItem(0)).getUseful()));
        for (int pass = 0; pass < 2; pass++) {
            row = row(0);
            assertEquals("2", ((TextView) row.findViewById(R.id.comment_zan_num)).getText().toString());
            assertEquals(R.drawable.comment5_icon_comment_press, resOf(row.findViewById(R.id.comment_zan_img)));
            open("content_id", "1");
        }
    }

    @Test
    public void articleLinkOpensClientUrlOrModuleDetail() throws Exception {
        server = TestServer.start();
        open("content_id", "1");
        assertEquals("原文：新闻 1", ((TextView) row(2).findViewById(R.id.comment_item_link_text)).getText().toString());
        // Row 2 opens its address as an outLink under the server's base; row 0 opens the news
        // module's detail with id 101.
        row(2).findViewById(R.id.comment_item_link).performClick();
        assertEquals(server.base() + "news/1.html", shadowOf(activity).getNextStartedActivity().getBundleExtra("extra").getString("outLink"));

        row(0).findViewById(R.id.comment_item_link).performClick();
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals("news", article.getStringExtra("sign"));
        assertEquals("101", article.getBundleExtra("extra").getString("id"));
    }

    @Test
    public void writeBarOpensEditorWithTheBundle() throws Exception {
        // No server is needed, because the editor is started from the extras alone.
        TestServer.down();
        open("content_id", "1", "mod_uniqueid", "news");
        activity.findViewById(R.id.comment_create_layout3).performClick();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.zenbefen.android.factory.CompCommentEdit", editor.getComponent().getClassName());
        assertEquals("1", editor.getBundleExtra("extra").getString("content_id"));
        assertEquals("news", editor.getBundleExtra("extra").getString("mod_uniqueid"));
    }

    @Test
    public void nightModeUsesNightColoursAndIcons() throws Exception {
        server = TestServer.start();
        Bundle bundle = new Bundle();
        bundle.putString("content_id", "1");
        bundle.putBoolean("is_night_mode", true);
        open(bundle);
        // Night mode colours the text next to the view tagged -2 with night_text_color, paints the
        // foot layout black, and uses the white icons.
        int night = activity.getResources().getColor(R.color.night_text_color);
        assertEquals(night, ((TextView) ((ViewGroup) activity.getWindow().getDecorView().findViewWithTag(-2).getParent())
                .getChildAt(1)).getCurrentTextColor());
        assertEquals(0xFF000000, ((ColorDrawable) activity.findViewById(R.id.foot_layout).getBackground()).getColor());
        assertEquals(R.drawable.base_comment_edit_white, resOf(activity.findViewById(R.id.comment_bottom_left_iv3)));
        assertEquals(R.drawable.base_item_comment_icon_white, resOf(activity.findViewById(R.id.comment_num_iv3)));
        assertEquals(R.drawable.base_item_share_icon_white, resOf(activity.findViewById(R.id.comment_bottom_share3)));
        assertEquals(activity.getResources().getColor(R.color.night_bg_color),
                ((ColorDrawable) row(0).findViewById(R.id.comment_item1_main_rl).getBackground()).getColor());
    }

    @Test
    public void moduleSignForApiUsesThatModulesCommentApi() throws Exception {
        server = TestServer.start();
        // With moduleSignForApi "vod" the list holds one comment, "视频评论", and shows no hot
        // section.
        open("content_id", "1", "moduleSignForApi", "vod");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("视频评论", ((CommentBean) list.getAdapter().getItem(0)).getContent());
        assertEquals(null, text(R.id.comment3_hot_title));
    }
}
