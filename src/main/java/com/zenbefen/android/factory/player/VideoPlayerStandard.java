/*
 * Builds and drives a side panel of extra playback controls on top of the base player. On the
 * first showMoreLayout call it inflates the panel, wires its listeners and wraps it in a dialog
 * pinned to the right edge. On later calls it only refreshes the download row, the volume bar and
 * the brightness bar before showing the same dialog again. The volume bar writes straight to the
 * music stream, while the brightness bar changes only this activity's window. The screen-size
 * choice is saved under "videoratio" in shared and applied through setVideoSize, and the
 * danmaku-related overrides are empty or return null.
 */
package com.zenbefen.android.factory.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.media.AudioManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.zenbefen.android.factory.compbase.R;
import com.zenbefen.android.factory.danma.DanmakuUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ShapeUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomDialog;

/**
 * The lint suppression matches the inflate call with a null parent in showMoreLayout, whose root
 * view is then handed to the dialog.
 */
@SuppressLint("InflateParams")
public class VideoPlayerStandard extends VideoPlayerBase {

    /**
     * Views of the more panel stay null until showMoreLayout first runs, and moredialog being
     * non-null is what marks them as built.
     */
    private LinearLayout download_layout;
    private LinearLayout share_layout;
    private SeekBar volumn_seekbar,light_seekbar;
    private RadioGroup video_screen_size;
    private CustomDialog moredialog;
    /**
     * Holds the music-stream volume read from the audio manager, refreshed each time the panel is
     * shown.
     */
    private int currentVolume;
    public VideoPlayerStandard(Context context) {
        super(context);
    }

    public VideoPlayerStandard(Context context, int playerType) {
        super(context, playerType);
    }

    @Override
    public void showSendDanmuLayout() {
    }

    @Override
    public void seekTo() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_player_standard;
    }

    /**
     * The deprecation suppression covers Resources.getColor(int), which is used for the unchecked
     * tab text colour.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void showMoreLayout() {
        if (moredialog == null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.video_player_standard_more, null);
            download_layout = (LinearLayout) view.findViewById(R.id.download_layout);
            share_layout = (LinearLayout) view.findViewById(R.id.share_layout);
            volumn_seekbar = (SeekBar) view.findViewById(R.id.volumn_seekbar);
            light_seekbar = (SeekBar) view.findViewById(R.id.light_seekbar);
            video_screen_size = (RadioGroup) view.findViewById(R.id.video_screen_size);
            volumn_seekbar.setProgressDrawable(ThemeUtil.getClipDrawable(
                    ThemeUtil.getColorDrawable(mainColor), Gravity.LEFT, ClipDrawable.HORIZONTAL));
            light_seekbar.setProgressDrawable(ThemeUtil.getClipDrawable(
                    ThemeUtil.getColorDrawable(mainColor), Gravity.LEFT, ClipDrawable.HORIZONTAL));

            // Assumes the group has at least four RadioButton children in this order; a missing
            // child gives null and fails on setTextColor.
            RadioButton radioButton1 = (RadioButton) video_screen_size.getChildAt(0);
            RadioButton radioButton2 = (RadioButton) video_screen_size.getChildAt(1);
            RadioButton radioButton3 = (RadioButton) video_screen_size.getChildAt(2);
            RadioButton radioButton4 = (RadioButton) video_screen_size.getChildAt(3);
            int normalBg = getResources().getColor(R.color.video_typetwo_screensize_unchecked);
            radioButton1.setTextColor(ShapeUtil.getTabTextColor(normalBg, mainColor));
            radioButton2.setTextColor(ShapeUtil.getTabTextColor(normalBg, mainColor));
            radioButton3.setTextColor(ShapeUtil.getTabTextColor(normalBg, mainColor));
            radioButton4.setTextColor(ShapeUtil.getTabTextColor(normalBg, mainColor));
            // The download row is visible only when this player allows offline use and the
            // app-wide cache flag is also on.
            if (canOffline && Variable.VIDEOCACHE) {
                Util.setVisibility(download_layout, View.VISIBLE);
            } else {
                Util.setVisibility(download_layout, View.GONE);
            }
            // The volume bar spans 0..maxVolume from the base class, so each progress step maps
            // one to one onto a stream volume step.
            volumn_seekbar.setMax(maxVolume);
            // 255 matches the range of the system brightness setting read just below, so that
            // value can be shown without scaling.
            light_seekbar.setMax(255);
            currentVolume = mAM.getStreamVolume(AudioManager.STREAM_MUSIC);
            volumn_seekbar.setProgress(currentVolume);
            ContentResolver cr = mContext.getContentResolver();
            // If the setting is missing, the exception is swallowed and the bar keeps its layout
            // progress.
            try {
                int currentBrightness = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS);
                light_seekbar.setProgress(currentBrightness);
            } catch (Settings.SettingNotFoundException e) {

            }

            // The stored ratio defaults to 2 (the video_100 button) when nothing is saved; a value
            // outside 0..3 leaves no button checked.
            videoratio = shared.get("videoratio", 2);
            switch (videoratio) {
                case 0:
                    video_screen_size.check(R.id.video_50);
                    break;
                case 1:
                    video_screen_size.check(R.id.video_75);
                    break;
                case 2:
                    video_screen_size.check(R.id.video_100);
                    break;
                case 3:
                    video_screen_size.check(R.id.video_full);
                    break;
                default:
                    break;
            }

            // The listener is attached after the initial check() call, so restoring the saved
            // choice neither saves it again nor calls setVideoSize.
            video_screen_size
                    .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            if (checkedId == R.id.video_50) {
                                shared.put("videoratio", 0);
                                setVideoSize(0);
                            } else if (checkedId == R.id.video_75) {
                                shared.put("videoratio", 1);
                                setVideoSize(1);
                            } else if (checkedId == R.id.video_100) {
                                shared.put("videoratio", 2);
                                setVideoSize(2);
                            } else {
                                // Any id other than the first three, including video_full, is
                                // treated as full size and saved as 3.
                                shared.put("videoratio", 3);
                                setVideoSize(3);
                            }
                        }
                    });
            download_layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    download();
                    hideDialog();
                }
            });

            share_layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    hideDialog();
                    videoPlayListener.share();
                }
            });

            volumn_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {
                    // This runs for programmatic changes too, so setProgress during a refresh
                    // writes the current volume back to the stream; the flag asks the system not
                    // to play a sound or vibrate on the change.
                    mAM.setStreamVolume(AudioManager.STREAM_MUSIC, progress,
                            AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                }
            });

            light_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {
                    // Only touch changes set brightness, so the setProgress calls that restore the
                    // bar when the panel is shown leave the window untouched.
                    if (fromUser) {
                        // mContext must be an Activity here, or this cast throws; the change
                        // applies only to this window's brightness, not to the system setting.
                        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
                        // Progress is scaled to 0..1 and clamped to at least 0.01: for example 128
                        // gives 128/255 ≈ 0.50, while 1 gives about 0.004 and is raised to 0.01.
                        float f = (float) progress / 255;
                        if (f >= 1)
                            lp.screenBrightness = 1;
                        else if (f < 0.01f)
                            lp.screenBrightness = 0.01f;
                        else
                            lp.screenBrightness = f;
                        ((Activity) mContext).getWindow().setAttributes(lp);
                    }
                }
            });
            moredialog = new CustomDialog(mContext,view,R.style.myDialogTheme);
            Window window = moredialog.getDialog().getWindow();
            WindowManager.LayoutParams layoutparams = window.getAttributes();
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            // The panel takes 70% of the screen width at full height: on a screen 1080 pixels wide
            // the width is (int)(1080*0.7) = 756.
            layoutparams.width = (int) (width*0.7);
            layoutparams.height = height;
            window.setAttributes(layoutparams);
            window.setGravity(Gravity.RIGHT);
            moredialog.showOfTypeTwoView();
        } else {
            // The offline option and volume may have changed since the dialog was built, so refresh them
            if (canOffline && Variable.VIDEOCACHE) {
                Util.setVisibility(download_layout, View.VISIBLE);
            } else {
                Util.setVisibility(download_layout, View.GONE);
            }
            currentVolume = mAM.getStreamVolume(AudioManager.STREAM_MUSIC);
            volumn_seekbar.setProgress(currentVolume);
            // On reopen the bar shows getLightness clamped to 0.01..1 and scaled by 255, so 0.5
            // becomes (int)127.5 = 127; unlike the first build, this path does not read the system
            // setting.
            float f = getLightness(mContext);
            if (f >= 1)
                f = 1;
            else if (f <= 0.01f)
                f = 0.01f;
            // 设置亮度
            light_seekbar.setProgress((int) (f * 255));
            moredialog.showOfTypeTwoView();
        }
    }
    @Override
    public void hideDialog() {
        // Base dialog handling runs first, and the more panel is dismissed only if it has been
        // built.
        super.hideDialog();
        if(moredialog != null)
            moredialog.getDialog().dismiss();
    }

    @Override
    public DanmakuUtil getDanmakuUtil() {
        // This player supplies no danmaku helper, so callers get null.
        return null;
    }

    @Override
    public void doPauseOrResume() {
        super.doPauseOrResume();
        // After the base toggle, a finished video is rewound to zero, both seek bar progresses are
        // cleared and oldPosition is reset to -1.
        if(isComplete){
            oldPosition = -1;
            video_view.seek(0);
            seek_bar.setProgress(0);
            seek_bar.setSecondaryProgress(0);
            isComplete = false;
        }
    }

    @Override
    public void pauseDanmu() {

    }

    @Override
    public void resumeDanmu() {

    }
}
