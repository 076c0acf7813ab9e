/*
 * Robolectric tests of the video detail screen, run against a content server that setUp starts
 * in-process and tearDown stops. Each test opens item 1 through the same link-routing call a
 * news-list row uses, builds the activity from the intent that call started, and waits until the
 * web view has been given its HTML before inspecting views. barStyle2 edits the shared config map,
 * so every later open in the same test uses the second bottom-bar style. tap clicks a view and
 * returns the next intent the activity started, which is how navigation to other screens is
 * checked.
 */
package com.zenbefen.android.factory;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.FavorBean;
import com.zenbefen.android.factory.player.VideoPlayerBase;
import com.zenbefen.android.factory.player.VideoSurfaceView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.file.StorageUtils;
import com.zenbefen.android.factory.variable.Variable;

import net.tsz.afinal.db.FinalDb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import contentserver.ContentServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailStyle1ActivityTest {
    /**
     * Its base URL also builds the expected share, image and video URLs, so the expectations
     * follow whatever port the server was given.
     */
    private ContentServer server;
    /**
     * Replaced on each open(), so view() always searches the most recently built screen.
     */
    private VideoDetailStyle1Activity activity;

    @Before
    public void setUp() throws Exception {
        // TestServer.start points the app's API base system property at this server before any
        // activity is built, so all content requests made by the screen go to it.
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens video item 1 as a video row of the news list does. */
    private void open() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // goTo starts the screen through the application, so its intent is read from the
        // application's shadow rather than from an activity.
        Go2Util.goTo(app, "zenbefen://vod?id=1", "", "", null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoDetailStyle1Activity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so the content request has
        // already been made when this returns.
        activity = Robolectric.buildActivity(VideoDetailStyle1Activity.class, intent).setup().get();
        // The detail content arrives in the background, so this idles the main looper until the
        // web view has been loaded with data; later asserts can then read the page and bar
        // visibility.
        TestServer.waitFor(() -> shadowOf((WebView) view(R.id.webView)).getLastLoadDataWithBaseURL() != null);
    }

    private static void barStyle2() {
        // Plain text replacement inside the JSON string of the "modules" entry: if the text does
        // not match exactly, replace changes nothing and the first bar style stays in effect.
        ConfigureUtils.config_map.put("modules", ConfigureUtils.config_map.get("modules")
                .replace("\"buttom_comment_style2\":\"0\"", "\"buttom_comment_style2\":\"1\""));
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private Intent tap(View v) {
        v.performClick();
        // Returns null when the click started nothing, so the caller's getComponent() then fails
        // the test.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsTextCoverAndTheConfiguredBottomBar() throws Exception {
        // With video caching off, the download icon is expected to be GONE below; the download
        // test leaves this flag as the shipped config sets it.
        Variable.VIDEOCACHE = false;
        open();
        String page = shadowOf((WebView) view(R.id.webView)).getLastLoadDataWithBaseURL().data;
        // Passing the page as the message prints the whole HTML if the title or body fragment is
        // missing.
        assertTrue(page, page.contains("<h2>视频 1</h2>") && page.contains("<div><p>视频正文 1</p></div>"));
        // The cover image is set asynchronously, so this waits until a decoded bitmap drawable is
        // on the view.
        TestServer.waitFor(() -> ((ImageView) view(R.id.video_img)).getDrawable() instanceof BitmapDrawable);
        assertEquals(View.VISIBLE, view(R.id.detail_bottom_layout6).getVisibility());
        assertEquals(View.GONE, view(R.id.detail_bottom_style2).getVisibility());
        assertEquals(View.GONE, view(R.id.video_download).getVisibility());
        barStyle2();
        // Reopening builds a new activity, which reads the modified config and shows the second
        // bar instead of the first.
        open();
        assertEquals(View.GONE, view(R.id.detail_bottom_layout6).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.detail_bottom_style2).getVisibility());
    }

    @Test
    public void playShowsThePlayerPlayingTheVideo() throws Exception {
        String video = server.base() + "vod/1.mp4";
        // Registers the clip with the shadow media player as 5000 ms long with no preparation
        // delay, so the player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(5000, 0));
        open();
        view(R.id.video_play_img).performClick();
        // Half a second of looper time lets the player be added to the layout and start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The player is expected to be the first child of the video container.
        VideoPlayerBase player = (VideoPlayerBase) ((ViewGroup) view(R.id.video_layout)).getChildAt(0);
        assertEquals(video, player.getPlayBean().getUrl());
        assertTrue(((VideoSurfaceView) player.findViewById(R.id.video_view)).isPlaying());
    }

    @Test
    public void favouriteIsSavedShownRemovedAndKept() throws Exception {
        barStyle2();
        open();
        TextView favor = (TextView) view(R.id.detail_bottom_style2).findViewById(R.id.bottom_favor);
        // Reads the same database the screen writes, so the favourite rows can be checked
        // directly.
        FinalDb db = FinalDb.create(activity);
        favor.performClick();
        assertEquals("已收藏", favor.getText().toString());
        // The saved row is looked up by content id "1" and module "vod", and its title must match
        // the item's title.
        assertEquals("视频 1", db.findAllByWhere(FavorBean.class, "content_id=? and module_id=?", "1", "vod").get(0).getTitle());
        favor.performClick();
        assertEquals("收藏", favor.getText().toString());
        assertEquals(0, db.findAll(FavorBean.class).size());
        // The third click saves the favourite again, so the reopened screen must read it back from
        // storage and show the saved label.
        favor.performClick();
        open();
        assertEquals("已收藏", ((TextView) view(R.id.detail_bottom_style2).findViewById(R.id.bottom_favor)).getText().toString());
    }

    @Test
    public void commentWriteShareAndMoreOpenTheirScreens() throws Exception {
        open();
        View bar = view(R.id.detail_bottom_layout6);
        Intent list = tap(bar.findViewById(R.id.bottom_comment));
        assertEquals(CompCommentStyle3Activity.class.getName(), list.getComponent().getClassName());
        assertEquals("1", list.getBundleExtra("extra").getString("content_id"));
        // Only the end of the class name is checked for the comment editor.
        assertTrue(tap(bar.findViewById(R.id.bottom_write)).getComponent().getClassName().endsWith(".CompCommentEdit"));
        // The bar's share button and the top "more" view must both open the share screen with
        // identical extras.
        for (View v : new View[]{bar.findViewById(R.id.bottom_share), view(R.id.video_more)}) {
            Intent share = tap(v);
            Bundle extra = share.getBundleExtra("extra");
            assertEquals(ShareFavorActivity.class.getName(), share.getComponent().getClassName());
            assertEquals("视频 1", extra.getString("title"));
            assertEquals(server.base() + "vod/1.html", extra.getString("content_url"));
            assertEquals(server.base() + "vod/1.png", extra.getString("pic_url"));
        }
    }

    @Test
    public void downloadSavesTheVideoAndShowsItDone() throws Exception {
        open(); // the shipped config's attrs/videoCache keeps videos offline
        final TextView icon = (TextView) view(R.id.video_download);
        assertEquals(View.VISIBLE, icon.getVisibility());
        icon.performClick();
        TestServer.waitFor(() -> "已下载".equals(icon.getText().toString()));
        // The download lands in the "video" folder under the app's storage path as "1_1.mp4", and
        // its bytes must equal the server's source file.
        File saved = new File(StorageUtils.getPath(activity) + "video", "1_1.mp4");
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/vod/1.mp4").toPath()), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void backClosesTheScreen() throws Exception {
        open();
        view(R.id.video_back).performClick();
        // The back view must finish the activity rather than open another screen.
        assertTrue(activity.isFinishing());
    }
}
