/*
 * Robolectric tests of the video player views, hosted in a bare Activity, playing a clip served by
 * the in-process content server and registered with the shadow media player as 5000 ms long. Time
 * moves only when the main looper is idled, so every check on playback, dialogs or bullet-comment
 * overlays follows an explicit idle or a TestServer wait. show makes a player the activity's
 * content, overlay reads the texts currently shown on the danmaku view, and drag presses and
 * releases a seek bar at a fraction of its track. Settings changed on one player (display ratio,
 * danmaku maximum, alpha, position filter, switch state) are checked on a freshly built player to
 * show they are kept.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zenbefen.android.factory.compbase.R;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.player.VideoPlayListener;
import com.zenbefen.android.factory.player.VideoPlayer;
import com.zenbefen.android.factory.player.VideoPlayerBase;
import com.zenbefen.android.factory.player.VideoPlayerPro;
import com.zenbefen.android.factory.player.VideoPlayerStandard;
import com.zenbefen.android.factory.player.VideoSurfaceView;
import com.zenbefen.android.factory.player.bean.PlayBean;
import com.zenbefen.android.factory.variable.Variable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
    private ContentServer server;
    private Activity activity;
    /**
     * Depends on the server's port, so it is rebuilt in setUp for each test.
     */
    private String video;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        video = server.base() + "video.mp4";
        // 5000 ms is shorter than the 6000 ms idle in the first test, so that idle runs the clip
        // to its end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(5000, 0));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty token starts each test logged out; the send test relies on this to reach the
        // login screen first.
        Variable.SETTING_USER_TOKEN = "";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * idleFor advances the main looper's clock by ms and runs every task that falls due in that
     * span.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * On-demand beans get id 101, live ones id 55, both on channel 7 with bundle "video";
     * danmuUrlForLiveAndOnDemand shows how these values end up in the request URL.
     */
    private PlayBean bean(boolean live) {
        PlayBean bean = new PlayBean();
        bean.setId(live ? "55" : "101");
        bean.setChannel_id("7");
        bean.setBundle_id("video");
        bean.setUrl(video);
        bean.setLive(live);
        return bean;
    }

    /**
     * Generic so callers keep the concrete player type; the 100 ms idle lets the view attach and
     * lay out.
     */
    private <T extends VideoPlayerBase> T show(T player) {
        activity.setContentView(player);
        idle(100);
        return player;
    }

    private static List<String> overlay(VideoPlayerPro player) {
        List<String> texts = new ArrayList<>();
        ViewGroup v = (ViewGroup) player.getDanmakuUtil().getDanmakuView();
        // An overlay that is not shown yields an empty list even if it still holds children; every
        // child is read as a TextView.
        for (int i = 0; v.isShown() && i < v.getChildCount(); i++) texts.add(((TextView) v.getChildAt(i)).getText().toString());
        return texts;
    }

    /** The user drags the bar to this share of its length and lets go. */
    private static void drag(SeekBar bar, float share) {
        // Lets the bar finish layout so its width is known before the touch position is computed.
        idle(10);
        // The touch lands at share of the track between the paddings: with 10 px paddings and
        // width 420, share 0.5 gives x = 10 + 0.5 × 400 = 210.
        float x = bar.getPaddingLeft() + share * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Both events use time 0 and the bar's vertical middle; the up event completes the
            // drag so the bar reports the change.
            bar.onTouchEvent(MotionEvent.obtain(0, 0, action, x, bar.getHeight() / 2f, 0));
        }
    }

    @Test
    public void playsPausesAndRestartsFromZeroAtTheEnd() {
        VideoPlayerBase standard = VideoPlayer.createVideoPlayer(activity);
        assertTrue(standard instanceof VideoPlayerStandard);
        // The same play, pause and end-of-clip checks run on both the standard player and the pro
        // player.
        for (VideoPlayerBase player : new VideoPlayerBase[]{standard, new VideoPlayerPro(activity)}) {
            show(player);
            // The pro player is given a bean, the standard one a bare URL, covering both ways of
            // starting playback.
            if (player instanceof VideoPlayerPro) player.setPlayBean(bean(false));
            else player.setVideoUrl(video);
            idle(1000);
            VideoSurfaceView surface = (VideoSurfaceView) player.findViewById(R.id.video_view);
            TextView play = (TextView) player.findViewById(R.id.video_play);
            assertTrue(surface.isPlaying());
            play.performClick();
            assertFalse(surface.isPlaying());
            // A paused player labels its button "播放"; while playing it shows "暂停", as checked
            // after the restart.
            assertEquals("播放", play.getText().toString());
            play.performClick();
            assertTrue(surface.isPlaying());
            // 6000 ms passes the 5000 ms clip length, so playback has ended before play is pressed
            // again.
            idle(6000);
            assertFalse(surface.isPlaying());
            play.performClick();
            assertTrue(surface.isPlaying());
            // Pressing play after the end restarts from the beginning, so the position must be
            // under 100 ms.
            assertTrue(surface.getCurrentPos() < 100);
            assertEquals("暂停", play.getText().toString());
        }
    }

    @Test
    public void moreDialogSetsVolumeBrightnessRatioAndShares() {
        // A one-element array lets the anonymous listener count share calls from inside the test.
        final int[] shares = {0};
        VideoPlayerStandard player = show(new VideoPlayerStandard(activity));
        player.setOnVideoPlayListener(new VideoPlayListener() {
            public void loadVideoUrl(String url) { }
            public void back() { }
            public void finish() { }
            public void fullScreen() { }
            public void share() { shares[0]++; }
            public void comment() { }
        });
        // With offline disabled the dialog's download row must be GONE; the later call with true
        // must show it.
        player.setCanOffline(false);
        player.setVideoUrl(video);
        idle(500);
        player.findViewById(R.id.video_more_setting).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog is 70% of the screen width, truncated to int: a 480 px screen gives 336 px,
        // anchored to the right edge.
        assertEquals((int) (activity.getResources().getDisplayMetrics().widthPixels * 0.7), dialog.getWindow().getAttributes().width);
        assertEquals(Gravity.RIGHT, dialog.getWindow().getAttributes().gravity);
        assertEquals(View.GONE, dialog.findViewById(R.id.download_layout).getVisibility());
        ((SeekBar) dialog.findViewById(R.id.volumn_seekbar)).setProgress(3);
        assertEquals(3, ((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
        SeekBar light = (SeekBar) dialog.findViewById(R.id.light_seekbar);
        drag(light, 0.5f);
        // Window brightness is the light bar's progress divided by 255.
        assertEquals(light.getProgress() / 255f, activity.getWindow().getAttributes().screenBrightness, 0.001);
        View surface = player.findViewById(R.id.video_view);
        // The 50% ratio option halves the video surface; the short idle lets the relayout happen
        // before the width is read.
        dialog.findViewById(R.id.video_50).performClick();
        idle(10);
        assertTrue(surface.getWidth() > 0);
        // Integer division: a 481 px player expects a 240 px surface.
        assertEquals(player.getWidth() / 2, surface.getWidth());
        dialog.findViewById(R.id.share_layout).performClick();
        assertEquals(1, shares[0]);
        // Share must call the listener exactly once and close the dialog.
        assertFalse(dialog.isShowing());

        player.setCanOffline(true); // the shipped config's attrs/videoCache keeps videos offline
        // The following check reads the earlier dialog object, so it relies on showMoreLayout
        // reusing that dialog.
        player.showMoreLayout();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.download_layout).getVisibility());
        VideoPlayerStandard again = show(new VideoPlayerStandard(activity));
        again.showMoreLayout();
        // A new player's dialog must already have the 50% option checked, so the ratio choice is
        // kept.
        assertTrue(((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.video_50)).isChecked());
    }

    @Test
    public void proLoadsBulletCommentsWithFiltersAlphaAndMaximum() throws Exception {
        final VideoPlayerPro player = show(new VideoPlayerPro(activity));
        player.setPlayBean(bean(false));
        idle(100);
        player.findViewById(R.id.open_danmu).performClick();
        // Turning the danmaku switch on loads comments from the server; this waits until the
        // opening comment is on screen.
        TestServer.waitFor(() -> overlay(player).contains("开场弹幕"));
        idle(1500);
        // After 1.5 more seconds exactly two comments are on screen, one of them the top comment.
        assertEquals(2, overlay(player).size());
        assertTrue(overlay(player).contains("顶部弹幕"));
        ToggleButton portrait = (ToggleButton) player.findViewById(R.id.open_danmu_v);
        // Three clicks on the portrait switch expect 2, 0 and 2 comments: i = 0 gives 2, i = 1
        // gives 0, i = 2 gives 2; settle lets any requests a click starts complete first.
        for (int i = 0; i < 3; i++) {
            portrait.performClick();
            TestServer.settle();
            final int shown = i == 1 ? 0 : 2;
            TestServer.waitFor(() -> overlay(player).size() == shown);
        }

        player.showMoreLayout();
        Dialog more = ShadowDialog.getLatestDialog();
        SeekBar max = (SeekBar) more.findViewById(R.id.danmu_max_num_seekbar);
        // Dragging to 1/40 of the bar must give progress 1, which caps the overlay at the single
        // opening comment.
        drag(max, 1 / 40f);
        assertEquals(1, max.getProgress());
        assertEquals("[开场弹幕]", overlay(player).toString());
        // The scroll-position toggle changes which comment remains, leaving only the top comment.
        more.findViewById(R.id.danmu_toggle_position_scroll).performClick();
        assertEquals("[顶部弹幕]", overlay(player).toString());
        SeekBar alpha = (SeekBar) more.findViewById(R.id.danmu_alpha_seekbar);
        drag(alpha, 0.5f);
        assertEquals(50, alpha.getProgress());
        // Alpha progress 50 gives the danmaku view an alpha of 0.5.
        assertEquals(alpha.getProgress() / 100f, player.getDanmakuUtil().getDanmakuView().getAlpha(), 0.001);

        // A fresh player must restore the switch, maximum, alpha and position toggle set on the
        // first player.
        VideoPlayerPro again = show(new VideoPlayerPro(activity));
        assertTrue(((ToggleButton) again.findViewById(R.id.open_danmu)).isChecked());
        again.showMoreLayout();
        more = ShadowDialog.getLatestDialog();
        assertEquals(1, ((SeekBar) more.findViewById(R.id.danmu_max_num_seekbar)).getProgress());
        assertEquals(alpha.getProgress(), ((SeekBar) more.findViewById(R.id.danmu_alpha_seekbar)).getProgress());
        assertTrue(((ToggleButton) more.findViewById(R.id.danmu_toggle_position_scroll)).isChecked());

        player.findViewById(R.id.open_danmu).performClick();
        // Turning the first player's switch off must leave no visible comments.
        assertTrue(overlay(player).isEmpty());
    }

    @Test
    public void proSendsBulletCommentAfterLogin() throws Exception {
        final VideoPlayerPro player = show(new VideoPlayerPro(activity));
        player.setPlayBean(bean(false));
        // The player is switched to landscape before danmaku is enabled, and the send entry must
        // then be visible.
        player.onOrientationLandscape();
        idle(100);
        player.findViewById(R.id.open_danmu).performClick();
        View send = player.findViewById(R.id.show_send_danmu_layout);
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();
        // While logged out, send starts an activity whose class name ends in "Login" and opens no
        // dialog.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName().endsWith("Login"));
        assertNull(ShadowDialog.getLatestDialog());

        Variable.SETTING_USER_TOKEN = "token";
        // Reporting login success opens the send dialog without another tap, and playback is
        // paused while it shows.
        LoginUtil.getInstance(activity).loginSuccess(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        VideoSurfaceView surface = (VideoSurfaceView) player.findViewById(R.id.video_view);
        assertFalse(surface.isPlaying());
        // Sending with the edit box still empty closes the dialog and resumes playback.
        dialog.findViewById(R.id.btn_send_danmu).performClick();
        idle(10);
        assertFalse(dialog.isShowing());
        assertTrue(surface.isPlaying());

        idle(600);
        send.performClick();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.et_edit_danmu)).setText("你好弹幕");
        // The dialog's text-size label must read "36".
        assertEquals("36", ((TextView) dialog.findViewById(R.id.tv_danmu_text_size)).getText().toString());
        dialog.findViewById(R.id.btn_send_danmu).performClick();
        idle(300);
        // The sent text appears in the local overlay within 300 ms while playback continues.
        assertTrue(overlay(player).contains("你好弹幕"));
        assertTrue(surface.isPlaying());
        final String list = server.base() + "comment_get_barrage?original_content_id=101&source_bundle=video";
        // Polls the server's comment list until it contains the new text; the \A delimiter makes
        // Scanner return the whole response as one token.
        TestServer.waitFor(() -> new Scanner(new URL(list).openStream(), "UTF-8").useDelimiter("\\A").next().contains("你好弹幕"));
        String all = new Scanner(new URL(list).openStream(), "UTF-8").useDelimiter("\\A").next();
        // Splitting on "content" keys gives one more piece than there are keys, so the list must
        // hold exactly 3 comments.
        assertEquals(3, all.split("\"content\"").length - 1);

        idle(500);
        send.performClick();
        // Stopping the player while the send dialog is open must leave playback stopped.
        player.onStop();
        idle(10);
        assertFalse(surface.isPlaying());
        player.findViewById(R.id.video_play).performClick();
        idle(500);
        send.performClick();
        // After play is pressed and the dialog is opened again, dismissing it must resume
        // playback.
        dialog.dismiss();
        idle(10);
        assertTrue(surface.isPlaying());

        // A live bean and a bare URL with no bean are both sent from; each waits until the send
        // button is clickable again before moving on.
        for (boolean live : new boolean[]{true, false}) {
            VideoPlayerPro other = show(new VideoPlayerPro(activity));
            if (live) other.setPlayBean(bean(true));
            else other.setVideoUrl(video);
            other.findViewById(R.id.show_send_danmu_layout).performClick();
            dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.et_edit_danmu)).setText("再来一条");
            View button = dialog.findViewById(R.id.btn_send_danmu);
            button.performClick();
            TestServer.waitFor(button::isClickable);
        }
    }

    @Test
    public void danmuUrlForLiveAndOnDemand() {
        VideoPlayerPro player = new VideoPlayerPro(activity);
        // The "?&" in the expected base is matched exactly.
        String base = server.base() + "comment_get_barrage?&group_bundle=app&original_content_id=";
        player.setPlayBean(bean(false));
        // On demand: original_content_id is the bean id, giving 101&source_bundle=video.
        assertEquals(base + "101&source_bundle=video", player.getDanmuUrl());
        player.setPlayBean(bean(true));
        // Live: original_content_id is the channel id and source_id is channel_id, giving
        // 7&source_id=7_55&source_bundle=live.
        assertEquals(base + "7&source_id=7_55&source_bundle=live", player.getDanmuUrl());
    }
}
