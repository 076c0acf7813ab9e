/*
 * Hosts one video and its on-screen controls. The constructor inflates the subclass layout into
 * this frame and wires the surface's prepare, completion and buffering callbacks and the
 * controller's buttons; a caller then starts playback with setPlayBean or setVideoUrl. Playing
 * resets the state flags and starts a main-thread loop that refreshes the seek bar, time text and
 * play button. The loop runs every 500 ms until onDestroy empties the handler. The abstract hooks
 * keep a subclass's bullet-comment overlay in step: it pauses on pause, buffering and end, and
 * resumes on prepare, buffering end and resume.
 */
package com.zenbefen.android.factory.player;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.danma.DanmakuUtil;
import com.zenbefen.android.factory.player.bean.PlayBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.SharedPreferenceService;
import com.zenbefen.android.factory.util.Util;

import java.util.Locale;
import java.util.Map;

/**
 * The video player view: inflates the layout of its style (getLayoutId) into itself, plays the
 * video surface video_view and drives the controller (play/pause, seek bar, time, full screen,
 * "more", close). Subclasses add the settings panel and the bullet-comment overlay through the
 * hooks below.
 */
public abstract class VideoPlayerBase extends FrameLayout {
    protected Context mContext;
    protected SharedPreferenceService shared;
    protected int mainColor;
    protected String module_sign;
    /**
     * isPause is what the play button shows and what doPauseOrResume flips; isComplete makes
     * progress read the full duration; isShow tracks the controller's visibility for the tap
     * toggle.
     */
    protected boolean isPause, isStop, isFull, isShow, isLive, isComplete, canOffline;
    /**
     * Last position written to the seek bar; -1 never equals a real position, so the first update
     * after play always writes the bar.
     */
    protected int oldPosition = -1;
    /**
     * Last ratio given to setVideoSize; 2 is the fitted full size.
     */
    protected int videoratio = 2;
    protected VideoSurfaceView video_view;
    protected VideoSeekBar seek_bar;
    protected PlayBean mPlayBean;
    protected AudioManager mAM;
    protected int maxVolume;
    protected VideoPlayListener videoPlayListener;
    private OnCompletionListener onCompletionListener;
    private View controller;
    private TextView playBtn, timeText, fullBtn;
    private String url;
    private boolean autoRoate, liveInteractive;
    private int portraitWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    private int portraitHeight = ViewGroup.LayoutParams.MATCH_PARENT;
    /**
     * Every delayed hide and progress tick runs on the main thread through this handler, which
     * onDestroy empties.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            // Reposts itself, so progress refreshes every 500 ms from play until onDestroy.
            handler.postDelayed(this, 500);
        }
    };

    public VideoPlayerBase(Context context) {
        this(context, 0);
    }

    public VideoPlayerBase(Context context, int playerType) {
        super(context);
        // init calls getLayoutId before a subclass constructor body runs, so a subclass's
        // getLayoutId must not depend on its own fields.
        init(context, playerType);
    }

    public void init(Context mContext, int playerType) {
        this.mContext = mContext;
        shared = new SharedPreferenceService(mContext);
        mainColor = ConfigureUtils.getMultiColor(ConfigureUtils.config_map, "attrs/navBarBackground", "#d32f2f");
        mAM = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = mAM.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        LayoutInflater.from(mContext).inflate(getLayoutId(), this, true);
        video_view = (VideoSurfaceView) findViewById(R.id.video_view);
        seek_bar = (VideoSeekBar) findViewById(R.id.seek_bar);
        controller = findViewById(R.id.video_controller);
        playBtn = (TextView) findViewById(R.id.video_play);
        timeText = (TextView) findViewById(R.id.video_time);
        fullBtn = (TextView) findViewById(R.id.video_fullscreen);
        isShow = true;
        // These three callbacks must be set before setVideoPath, which hands the completion and
        // info ones to each new MediaPlayer when it creates it.
        video_view.onPrepared = new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The saved ratio, default 2, is applied on every prepare; the surface's measure
                // needs the video's size, which it reports only once prepared.
                setVideoSize(shared.get("videoratio", 2));
                resumeDanmu();
                show(3000);
            }
        };
        video_view.onCompletion = new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Marking complete and paused before updateProgress makes the bar read the full
                // duration and the button show play; show(0) then keeps the controller up.
                isComplete = true;
                isPause = true;
                updateProgress();
                pauseDanmu();
                show(0);
                if (onCompletionListener != null) onCompletionListener.onComplement();
            }
        };
        video_view.onInfo = new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Bullet comments halt while the stream buffers and go on when buffering ends;
                // returning false leaves the info unhandled.
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) pauseDanmu();
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) resumeDanmu();
                return false;
            }
        };
        seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Keeps the controller up with no timeout while the thumb is dragged.
                show(0);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress is in milliseconds because updateProgress sets the bar's max to the
                // duration, so it goes straight to seek.
                video_view.seek(seekBar.getProgress());
                seekTo();
                show(3000);
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the player toggles the controller; showing it again hides it after 3 s.
                if (isShow) hide();
                else show(3000);
            }
        });
        playBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doPauseOrResume();
            }
        });
        fullBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs mContext to be an Activity; isFull is still the old state here, so leaving
                // full screen asks for portrait and entering asks for landscape, before the size
                // changes below.
                if (autoRoate) {
                    ((Activity) mContext).setRequestedOrientation(isFull
                            ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                // onOrientationPortrait and onOrientationLandscape flip isFull and resize; the
                // listener hears of it after that.
                if (isFull) onOrientationPortrait();
                else onOrientationLandscape();
                if (videoPlayListener != null) videoPlayListener.fullScreen();
            }
        });
        findViewById(R.id.video_more_setting).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreLayout();
            }
        });
        findViewById(R.id.video_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing is left to the listener; without one the button does nothing.
                if (videoPlayListener != null) videoPlayListener.back();
            }
        });
    }

    /**
     * The layout must hold views with ids video_view, seek_bar, video_controller, video_play,
     * video_time, video_fullscreen, video_more_setting and video_close, since init looks each one
     * up and uses it.
     */
    public abstract int getLayoutId();

    public abstract void showSendDanmuLayout();

    /** Called after the user moved the seek bar. */
    public abstract void seekTo();

    /** Called when the video stops (end, buffering) and when it plays again. */
    public abstract void pauseDanmu();

    /**
     * Called on prepare, on buffering end and when playing resumes.
     */
    public abstract void resumeDanmu();

    public abstract void showMoreLayout();

    /** The bullet-comment overlay, or null for a player without one. */
    public abstract DanmakuUtil getDanmakuUtil();

    /** Shows the controller; it hides again after timeout ms (0: stays). */
    public void show(int timeout) {
        isShow = true;
        Util.setVisibility(controller, View.VISIBLE);
        // Dropping a pending hide first means only the latest timeout counts: show(3000) and again
        // 1 s later hides at 4 s.
        handler.removeCallbacks(hideRunnable);
        // Zero or a negative timeout leaves the controller up until a tap or a later show with a
        // timeout.
        if (timeout > 0) handler.postDelayed(hideRunnable, timeout);
    }

    protected void hide() {
        isShow = false;
        Util.setVisibility(controller, View.GONE);
    }

    public void doPauseOrResume() {
        // Flips the state first, then makes the surface and overlay match it; before the surface
        // is prepared, the surface call only sets whether it starts once ready.
        isPause = !isPause;
        if (isPause) {
            video_view.onpause();
            pauseDanmu();
        } else {
            video_view.play();
            resumeDanmu();
        }
        // Refreshes the button text at once instead of waiting for the next tick.
        updateProgress();
    }

    public VideoPlayerBase setPlayBean(PlayBean playBean) {
        mPlayBean = playBean;
        // A null bean is stored but plays nothing and leaves isLive as it was.
        if (playBean != null) {
            isLive = playBean.isLive();
            // Live streams get a seek bar that ignores touches.
            seek_bar.setDragEnable(!isLive);
            play(playBean.getUrl());
        }
        return this;
    }

    public PlayBean getPlayBean() {
        return mPlayBean;
    }

    public VideoPlayerBase setVideoUrl(String url) {
        play(url);
        return this;
    }

    private void play(String url) {
        this.url = url;
        // Clears the previous video's flags so the new one starts playing and its first progress
        // tick writes the bar.
        isPause = false;
        isStop = false;
        isComplete = false;
        oldPosition = -1;
        video_view.setVideoPath(url);
        // Removing before posting keeps a single 500 ms loop when play runs again.
        handler.removeCallbacks(progressRunnable);
        handler.post(progressRunnable);
    }

    private void updateProgress() {
        int duration = video_view.getDuration();
        // At the end the position is pinned to the duration so the bar reads full.
        int pos = isComplete ? duration : video_view.getCurrentPos();
        // With no duration yet (the surface reports 0 before prepare) the bar is left alone, and
        // an unchanged position is not written again.
        if (duration > 0 && pos != oldPosition) {
            seek_bar.setMax(duration);
            seek_bar.setProgress(pos);
            oldPosition = pos;
        }
        // The text is written every tick, even before prepare, when it reads 00:00/00:00.
        timeText.setText(time(pos) + "/" + time(duration));
        playBtn.setText(isPause ? R.string.video_play : R.string.video_pause);
    }

    private static String time(int ms) {
        // Minutes are not capped at 59: 125000 ms gives 02:05 and 3700000 ms gives 61:40.
        return String.format(Locale.US, "%02d:%02d", ms / 60000, ms / 1000 % 60);
    }

    public VideoPlayerBase setLiveInteractive(boolean isLiveInteractive) {
        liveInteractive = isLiveInteractive;
        return this;
    }

    public boolean isLiveInteractive() {
        return liveInteractive;
    }

    public boolean isGiftOpen() {
        return false;
    }

    public void setCanOffline(boolean canOffline) {
        this.canOffline = canOffline;
    }

    public void hideDialog() {
    }

    public VideoPlayerBase setVideoLayoutBaseData(String sign, Map<String, String> module_data, int width, int height, int screenWidth) {
        this.module_sign = sign;
        // These become the size onOrientationPortrait restores; until this is called it restores
        // match-parent on both sides.
        portraitWidth = width;
        portraitHeight = height;
        return this;
    }

    public VideoPlayerBase setOnVideoPlayListener(VideoPlayListener listener) {
        videoPlayListener = listener;
        return this;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    /** With auto-rotation the full-screen button also turns the Activity. */
    public VideoPlayerBase setAutoRoate(boolean autoRoate) {
        this.autoRoate = autoRoate;
        return this;
    }

    public VideoPlayerBase hideFullScreenBtn() {
        Util.setVisibility(fullBtn, View.GONE);
        return this;
    }

    public VideoPlayerBase showVideoCloseBtn() {
        Util.setVisibility(findViewById(R.id.video_close), View.VISIBLE);
        return this;
    }

    public void onOrientationPortrait() {
        isFull = false;
        fullBtn.setText(R.string.video_full_screen);
        setSize(portraitWidth, portraitHeight);
    }

    public void onOrientationLandscape() {
        isFull = true;
        fullBtn.setText(R.string.video_exit_full_screen);
        setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void setSize(int width, int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // A view not yet added to a parent has no layout params, so new ones are made.
        if (lp == null) lp = new ViewGroup.LayoutParams(width, height);
        lp.width = width;
        lp.height = height;
        setLayoutParams(lp);
    }

    /** Picture size: 0 half, 1 three quarters, 2 the whole video fitted in, 3 filling the player. */
    public void setVideoSize(int ratio) {
        videoratio = ratio;
        // Any ratio other than 0 and 1 gives scale 1, and only 3 drops the video's shape, so 5
        // acts like 2.
        video_view.setScale(ratio == 0 ? 0.5f : ratio == 1 ? 0.75f : 1f, ratio == 3);
    }

    /** Window brightness 0..1, or the system's when the window does not set one. */
    public float getLightness(Context context) {
        float b = ((Activity) context).getWindow().getAttributes().screenBrightness;
        // A negative value means the window follows the system setting.
        if (b >= 0) return b;
        // System brightness runs 0 to 255 and defaults to 255 when unset, so 128 gives about 0.5
        // and the default gives 1.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255) / 255f;
    }

    /** Keeps the current video offline through the system's download manager. */
    public void download() {
        DownloadManager dm = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        // Downloads the address last passed to play, titled after the bean when there is one; the
        // id that enqueue returns is dropped.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        if (mPlayBean != null) request.setTitle(mPlayBean.getTitle());
        dm.enqueue(request);
    }

    public void onStop() {
        // Pauses only if playing, so a paused video stays paused; isStop records that the host
        // stopped it.
        isStop = true;
        if (!isPause) doPauseOrResume();
    }

    public void onDestroy() {
        // Removing every callback ends the progress loop and any pending hide before the player is
        // released.
        handler.removeCallbacksAndMessages(null);
        video_view.release();
    }

    /** Stops the video and lets it go (the host takes the player away). */
    public void onreset() {
        onDestroy();
    }
}
