/*
 * Wraps one MediaPlayer at a time and shows it on this surface. setVideoPath releases the last
 * player, builds a new one and prepares it asynchronously; play, pause, seek and the getters act
 * only once it is prepared. The surface callbacks attach the display whenever both the player and
 * the surface exist, in whichever order they appear. onMeasure sizes the view from the offered
 * box, a scale and the video's size, keeping its shape unless told to fill.
 */
package com.zenbefen.android.factory.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zenbefen.android.factory.util.LogUtil;

/**
 * The video surface of the player: plays a URL through Android's MediaPlayer and draws it on this
 * surface once the surface exists.
 */
public class VideoSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private MediaPlayer player;
    /**
     * Guards every player call except creation and release, so the getters return 0 and play,
     * pause and seek do nothing before prepare or after release.
     */
    private boolean prepared;
    /**
     * Lets play and onpause called before prepare decide whether the video starts once ready.
     */
    private boolean playWhenReady;
    private SurfaceHolder surface;
    private float scale = 1;
    private boolean fill;
    MediaPlayer.OnPreparedListener onPrepared;
    MediaPlayer.OnCompletionListener onCompletion;
    MediaPlayer.OnInfoListener onInfo;

    public VideoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    /** Starts loading the URL; it plays as soon as it is ready. */
    public void setVideoPath(String url) {
        release();
        player = new MediaPlayer();
        playWhenReady = true;
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (playWhenReady) mp.start();
                if (onPrepared != null) onPrepared.onPrepared(mp);
            }
        });
        // The completion and info fields are read now, so setting them later takes effect only
        // with the next path; onPrepared is read at callback time.
        player.setOnCompletionListener(onCompletion);
        player.setOnInfoListener(onInfo);
        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                requestLayout();
            }
        });
        try {
            if (surface != null) player.setDisplay(surface);
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            LogUtil.e("video " + url + ": " + e);
        }
    }

    public void play() {
        playWhenReady = true;
        if (prepared) player.start();
    }

    public void onpause() {
        playWhenReady = false;
        if (prepared && player.isPlaying()) player.pause();
    }

    public void seek(int ms) {
        if (prepared) player.seekTo(ms);
    }

    public int getCurrentPos() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public int getVideoWidth() {
        return prepared ? player.getVideoWidth() : 0;
    }

    public int getVideoHeight() {
        return prepared ? player.getVideoHeight() : 0;
    }

    /** The picture takes this share of the player's size, keeping the video's shape unless fill. */
    public void setScale(float scale, boolean fill) {
        this.scale = scale;
        this.fill = fill;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = (int) (MeasureSpec.getSize(widthMeasureSpec) * scale);
        int h = (int) (MeasureSpec.getSize(heightMeasureSpec) * scale);
        int vw = getVideoWidth(), vh = getVideoHeight();
        if (!fill && vw > 0 && vh > 0) {
            // Fits the video in the scaled box: a 1000x1000 box with a 1920x1080 video gives
            // 1000x562, and at scale 0.5 it gives 500x281.
            if (w * vh > h * vw) w = h * vw / vh;
            else h = w * vh / vw;
        }
        setMeasuredDimension(w, h);
    }

    public void release() {
        if (player != null) player.release();
        player = null;
        prepared = false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surface = holder;
        if (player != null) player.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surface = null;
        if (player != null) player.setDisplay(null);
    }
}
