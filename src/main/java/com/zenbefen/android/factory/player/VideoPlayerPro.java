/*
 * Adds a danmaku (scrolling comment) overlay, a comment-sending dialog and a settings side panel
 * on top of the base video player. init looks up the views, builds a DanmakuUtil from stored
 * preferences and attaches its view, and wires the two open toggles to toggleDanmu. toggleDanmu
 * stores the open flag, then loads recorded comments through DanmakuDataUtil for on-demand video
 * or opens a DanmakuLiveDataUtil socket for live streams. Playback hooks (pause, seek, show, hide,
 * orientation, stop, destroy) keep the overlay in step with video_view. Preferences in shared,
 * such as the open flag, hidden-position code, maximum count, alpha, send style and video ratio,
 * are read and written by both dialogs. A typed comment leaves over the live socket, or is drawn
 * locally and posted as a create request, or is handed to an external listener.
 */
package com.zenbefen.android.factory.player;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.andview.refreshview.utils.LogUtils;
import com.zenbefen.android.factory.bean.DanmuBean;
import com.zenbefen.android.factory.compbase.R;
import com.zenbefen.android.factory.danma.DanmakuLiveDataUtil;
import com.zenbefen.android.factory.danma.DanmakuUtil;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.player.bean.PlayBean;
import com.zenbefen.android.factory.player.util.DanmakuDataUtil;
import com.zenbefen.android.factory.player.util.VideoPlayerUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DanmuUtil;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.LogUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ShapeUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomDialog;

/**
 * Works on the views of the layout that getLayoutId names, and on the playback state (isPause,
 * isStop, isComplete, isFull, isLive) held by VideoPlayerBase.
 */
public class VideoPlayerPro extends VideoPlayerBase {

    /**
     * Each code says which kinds of comment are hidden: 0 hides none, 1–3 hide one kind and 4–7
     * hide two or all three. The values are plain enumerations, not bit flags: top plus bottom is
     * 6, not 1 plus 3. The code is stored under "danmushowposition" and passed to
     * DanmakuUtil.hideDanmaPositon.
     */
    private static final int POSITION_NORMAL = 0;
    private static final int POSITION_TOP = 1;
    private static final int POSITION_SCROLL = 2;
    private static final int POSITION_BOTTOM = 3;
    private static final int POSITION_TOP_SCROLL = 4;
    private static final int POSITION_TOP_SCROLL_BOTTOM = 5;
    private static final int POSITION_TOP_BOTTOM = 6;
    private static final int POSITION_SCROLL_BOTTOM = 7;

    /**
     * Two open toggles share one stored flag: open_danmu is synced by show() in full screen and
     * calls toggleDanmu(0), while open_danmu_v is synced outside full screen for live interactive
     * playback and calls toggleDanmu(1).
     */
    private ToggleButton open_danmu_v;
    private ToggleButton open_danmu;
    /**
     * The three hide toggles live in the settings panel, so they stay null until showMoreLayout
     * first builds it.
     */
    private ToggleButton danmu_toggle_position_top;
    private ToggleButton danmu_toggle_position_scroll;
    private ToggleButton danmu_toggle_position_bottom;
    private RadioGroup video_screen_size;
    private TextView video_more_setting;

    private DanmakuUtil danmakuUtil;

    //弹幕容器
    private FrameLayout danmu_container;
    /**
     * The button that opens the send dialog; it is made visible only when danmaku are open, the
     * player is full screen and the controls are shown.
     */
    private ImageView show_send_danmu_layout;

    /**
     * Cached copies of the stored maximum count (0–40) and alpha percentage (0–100); the alpha is
     * divided by 100 before DanmakuUtil gets it, so 60 becomes 0.6.
     */
    private int danmuMaxNum = 40;
    private int danmuAlpha = 100;
    private int currentVolume;

    private boolean hasDanmu = true;

    private LinearLayout share_layout;
    private LinearLayout download_layout;

    /**
     * Built on the first showMoreLayout call and kept, so later calls only refresh the values of
     * the existing views.
     */
    private CustomDialog moredialog;
    private SeekBar danmu_max_num_seekbar;
    private SeekBar volumn_seekbar;
    private SeekBar light_seekbar;
    private SeekBar danmu_alpha_seekbar;

    /**
     * Built on the first showSendDanmuLayout call; later calls only restore the saved choices and
     * show it again.
     */
    private CustomDialog danmudialog;
    private LinearLayout ll_danmu_style;
    private EditText et_edit_danmu;
    private TextView tv_danmu_text_size;
    private Button btn_send_danmu;

    private RadioGroup rg_danmu_color;
    private RadioGroup rg_danmu_send_position;
    private RadioGroup rg_danmu_font;
    private RadioButton rb_danmu_small_text;
    private RadioButton rb_danmu_big_text;
    private RadioButton rb_danmu_show_top;
    private RadioButton rb_danmu_show_scroll;
    private RadioButton rb_danmu_show_bottom;
    /**
     * Send style codes, each mirrored under a key of the same name: position 1 scroll, 2 top, 3
     * bottom; color 1 white to 5 green; font 1 small (14) or 2 big (16).
     */
    private int danmusendposition = 1;
    private int danmusendcolor = 1;
    private int danmusendfont = 1;

    /**
     * Holds the most recent recorded-comment loader, so onDestroy can cancel it.
     */
    private DanmakuDataUtil mDanmakuDataUtil;
    private int danmuPositin = 0;

    /**
     * Set from PlayBean.getDanmu in setPlayBean and cleared in setVideoUrl; in this class it is
     * read only by the log call in toggleDanmu.
     */
    private String danmuUrl;
    /**
     * Not null only while a live comment socket is open; sendDanmu uses it to choose the socket
     * path over the HTTP path.
     */
    private DanmakuLiveDataUtil liveDataUtil;
    /**
     * Once disconnectWebSocket sets this to false, later toggles and play beans leave the live
     * overlay without a socket; nothing in this class sets it back to true.
     */
    private boolean connectWebSocket = true;
    /**
     * Chooses between the built-in send path and the external SendDanMuMessageListener, and shows
     * or hides the style row in the send dialog.
     */
    private boolean danMuUseWebSocket = true;

    public VideoPlayerPro(Context context) {
        super(context);
    }

    public VideoPlayerPro(Context context, int playertype) {
        super(context, playertype);
    }

    /**
     * Runs the base initialisation, then looks up the danmaku views, builds the overlay from
     * stored settings and wires the settings, open-toggle and send buttons.
     */
    @Override
    public void init(Context mContext, int playerType) {
        super.init(mContext, playerType);
        open_danmu_v = findViewById(R.id.open_danmu_v);
        danmu_container = findViewById(R.id.danmu_container);
        show_send_danmu_layout = findViewById(R.id.show_send_danmu_layout);
        video_more_setting = findViewById(R.id.video_more_setting);
        open_danmu = findViewById(R.id.open_danmu);

        // At first the send button only follows whether the controls are shown; toggleDanmu and
        // show() narrow it later to the open and full-screen cases.
        Util.setVisibility(show_send_danmu_layout, isShown() ? View.VISIBLE : View.GONE);
        // The toggles are synced to the stored flag before their listeners are attached below, so
        // this first sync does not call toggleDanmu.
        open_danmu.setChecked(isDanmaOpen());
        // Both toggles get a 10dp rounded background in the theme color; the live variant uses its
        // own drawable shape.
        open_danmu.setBackgroundDrawable(VideoPlayerUtil.getCornerDrawable(Util.dip2px(10), mainColor));
        open_danmu_v.setChecked(isDanmaOpen());
        open_danmu_v.setBackgroundDrawable(VideoPlayerUtil.getLiveCornerDrawable(Util.dip2px(10), mainColor));

        video_more_setting.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                showMoreLayout();
            }
        });

        // Whatever the source of the change, user tap or setChecked from show() or
        // onOrientationPortrait, this re-runs the full toggleDanmu sequence for the full-screen
        // toggle.
        open_danmu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                toggleDanmu(0);

            }
        });

        open_danmu_v.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                toggleDanmu(1);
            }
        });

        // The overlay starts with the stored hidden-position code (default 0, nothing hidden),
        // maximum count (default 40) and alpha percent (default 100, giving 1.0). The local
        // danmuAlpha here is a separate variable from the field.
        danmakuUtil = new DanmakuUtil(mContext);
        int hidepos = shared.get("danmushowposition", 0);
        int maxnum = shared.get("danmumaxnum", 40);
        int danmuAlpha = shared.get("danmualpha", 100);
        danmakuUtil.init(hidepos, maxnum);
        danmakuUtil.setDanmaAlpha(danmuAlpha / 100f);
        // The overlay view is put inside danu_container, so showing or hiding comments never
        // touches the video view itself.
        danmu_container.addView(danmakuUtil.getDanmakuView());

        show_send_danmu_layout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // An empty user token counts as not logged in; the dialog then opens only after a
                // successful login, and a failed or cancelled login opens nothing.
                if (Variable.SETTING_USER_TOKEN.equals("")) {
                    LoginUtil.getInstance(mContext).goLogin(module_sign, new ILoginListener() {

                        @Override
                        public void onLoginSuccess(Context mContext) {
                            // Clearing the pause and stop flags lets the send dialog's dismiss
                            // handler resume playback later, and toggleDanmu(0) re-applies the
                            // overlay from the stored flag before the dialog pauses it again.
                            isPause = false;
                            isStop = false;
                            toggleDanmu(0);
                            showSendDanmuLayout();
                        }
                    });
                } else {
                    showSendDanmuLayout();
                }
            }
        });
    }

    /**
     * type 0 reads open_danmu and type 1 reads open_danmu_v. The chosen toggle's state is stored
     * as "danmuopen", the send button is shown only if that toggle is checked while full screen
     * with controls shown, and any live socket is closed. The overlay is then rebuilt from
     * scratch: for live video it rewinds to 0 and opens a socket to the "comment_live_barrage"
     * base plus the bean id and "?", so id 42 gives base + "42?"; for on-demand video it syncs to
     * the video position and reloads the recorded comments.
     */
    public void toggleDanmu(int type) {
        shared.put("danmuopen", (type == 0) ? open_danmu.isChecked() : open_danmu_v.isChecked());
        Util.setVisibility(show_send_danmu_layout,
                type == 0 ? ((!open_danmu.isChecked() || !isFull
                        || !isShown()) ? View.GONE : View.VISIBLE)
                        : ((!open_danmu_v.isChecked() || !isFull
                        || !isShown()) ? View.GONE : View.VISIBLE));
        // The old connection is always closed first, so this view holds at most one socket, and
        // switching danmaku off also disconnects.
        if (liveDataUtil != null) {
            liveDataUtil.disconnect();
            liveDataUtil = null;
        }
        // The branch below follows the stored flag, so the toggle that fired decides.
        if (isDanmaOpen()) {
            danmakuUtil.start();
            // Without a play bean the overlay is started but gets no data source and is not
            // explicitly shown.
            if (getPlayBean() == null) {
                return;
            }
            if (getPlayBean().isLive()) {
                LogUtils.e("live current " + danmakuUtil.getCurrentPosition());
                if (danmakuUtil != null) {
                    // Live comments arrive in real time, so the overlay clock is restarted at 0
                    // instead of following the stream position.
                    danmakuUtil.seekto(0);
                }
                // With connectWebSocket false the live overlay is still shown but nothing feeds
                // it.
                if (connectWebSocket) {
                    liveDataUtil = new DanmakuLiveDataUtil(mContext, this, shared);
                    String url = ConfigureUtils.getSingleValue(ConfigureUtils.baseset_map, "comment_live_barrage", "") + getPlayBean().getId() + "?";
                    liveDataUtil.connect(url);
                }
                danmakuUtil.show();
            } else {
                LogUtils.e("not live current " + danmakuUtil.getCurrentPosition());
                // On-demand comments are tied to play time: the overlay clock is moved to the
                // current video position and old items are cleared before the fresh load from
                // getDanmuUrl.
                danmakuUtil.seekto(video_view.getCurrentPos());
                danmakuUtil.clear();
                String url = getDanmuUrl();
                mDanmakuDataUtil = new DanmakuDataUtil(mContext, this, url);
                mDanmakuDataUtil.start();
                danmakuUtil.show();
                LogUtil.e(danmuUrl);
            }
        } else {
            // Turning off only hides the overlay; any socket was already closed above, and no
            // on-demand loader is cancelled here.
            danmakuUtil.hide();
        }
    }

    /**
     * 设置是否用webSocket发送弹幕
     *
     * @param useWebSocket
     */
    public void setDanMuUseWebSocket(boolean useWebSocket) {
        // Takes effect when the send dialog is built: it decides whether the style row is shown
        // and which send path the button uses.
        danMuUseWebSocket = useWebSocket;
    }

    /**
     * 断开 webSocket连接
     */
    public void disconnectWebSocket() {
        // Only clears the flag; a socket that is already open stays open until the next
        // toggleDanmu or setPlayBean call, or until onDestroy.
        this.connectWebSocket = false;
    }

    @Override
    public void pauseDanmu() {
        // Called by the base player when playback pauses; the overlay clock stops with the video.
        danmakuUtil.pause();
    }

    @Override
    public void resumeDanmu() {
        // Resumes only when the player itself is not paused and the overlay is paused, so comments
        // never run over a paused video.
        if (!isPause && danmakuUtil.isPaused()) {
            danmakuUtil.resume();
        }
    }

    @Override
    public void seekTo() {
        // Moves the overlay clock to the video's current position, so recorded comments line up
        // after a seek.
        danmakuUtil.seekto(video_view.getCurrentPos());
    }

    /**
     * After the base shows the controls, the open toggle matching the current mode is synced to
     * the stored flag. setChecked fires toggleDanmu only when the toggle disagreed with the flag,
     * so a plain sync causes no reload. Outside full screen the send button is always hidden.
     */
    @Override
    public void show(int timeout) {
        super.show(timeout);
        if (isFull) {
            open_danmu.setChecked(isDanmaOpen());
            Util.setVisibility(show_send_danmu_layout,
                    isDanmaOpen() && isShown() ? View.VISIBLE : View.GONE);
        } else {
            Util.setVisibility(show_send_danmu_layout, View.GONE);
            if (isLiveInteractive()) {
                open_danmu_v.setChecked(isDanmaOpen());
            }
        }


    }

    @Override
    protected void hide() {
        // The send button is part of the control layer, so it disappears whenever the controls
        // hide.
        super.hide();
        Util.setVisibility(show_send_danmu_layout, View.GONE);
    }

    @Override
    public VideoPlayerBase setLiveInteractive(boolean isLiveInteractive) {
        // Adds nothing to the base behaviour; the flag it sets is read through isLiveInteractive
        // in show() and onOrientationPortrait.
        return super.setLiveInteractive(isLiveInteractive);
    }

    @Override
    public void doPauseOrResume() {
        super.doPauseOrResume();
        // isPause already reflects the new state set by the base class, so the overlay follows the
        // video here; playing again also ends the stopped state that onStop set.
        if (!isPause) {
            isStop = false;
            danmakuUtil.resume();
            // Playing again after completion restarts everything from 0: oldPosition is reset to
            // -1, the overlay and the video are both sought to 0, playback starts and both seek
            // bar progresses are cleared.
            if (isComplete) {
                oldPosition = -1;
                danmakuUtil.seekto(0);
                video_view.seek(0);
                video_view.play();
                seek_bar.setProgress(0);
                seek_bar.setSecondaryProgress(0);
                isComplete = false;
            }
        } else {
            danmakuUtil.pause();
        }
    }

    @Override
    public int getLayoutId() {
        // The base player inflates this layout, which must contain every R.id looked up in init.
        return R.layout.video_player_professional;
    }

    @Override
    public VideoPlayerBase setPlayBean(PlayBean playBean) {
        super.setPlayBean(playBean);
        if (playBean != null) {
            danmakuUtil.seekto(0);
            danmakuUtil.clear();
            // Marks whether the current item is on-demand, where recorded comments exist.
            hasDanmu = !playBean.isLive();
            danmuUrl = playBean.getDanmu();
            if (liveDataUtil != null) {
                liveDataUtil.disconnect();
                liveDataUtil = null;
            }
            if (isDanmaOpen()) {
                if (playBean.isLive()) {
                    danmakuUtil.start();
                    if (connectWebSocket) {
                        liveDataUtil = new DanmakuLiveDataUtil(mContext, this, shared);
                        String url = ConfigureUtils.getSingleValue(ConfigureUtils.baseset_map, "comment_live_barrage", "")
                                + getPlayBean().getId() + "?";
                        liveDataUtil.connect(url);
                    }
                    danmakuUtil.show();
                } else {
                    // Dragging the seek bar is enabled here only on this on-demand, danmaku-open
                    // path; seekTo then keeps the overlay aligned.
                    seek_bar.setDragEnable(true);
                    if (isDanmaOpen()) {
                        danmakuUtil.start();
                        mDanmakuDataUtil = new DanmakuDataUtil(mContext, this, getDanmuUrl());
                        mDanmakuDataUtil.start();
                        danmakuUtil.show();
                    }
                }
            }
        }
        return this;
    }

    /**
     * 弹幕接口
     *
     * @return
     */
    public String getDanmuUrl() {
        String url;
        if (isLive) {
            url = ConfigureUtils.getUrl(ConfigureUtils.baseset_map, "comment_get_barrage") + "&group_bundle=app&original_content_id=" +
                    mPlayBean.getChannel_id() + "&source_id=" + mPlayBean.getChannel_id() + "_" + mPlayBean.getId()
                    + "&source_bundle=live";
        } else {
            url = ConfigureUtils.getUrl(ConfigureUtils.baseset_map, "comment_get_barrage") + "&group_bundle=app&original_content_id=" +
                    mPlayBean.getId() + "&source_bundle=" + mPlayBean.getBundle_id();
        }

        return url;
    }

    @Override
    public VideoPlayerBase setVideoUrl(String url) {
        // A bare URL has no comment source, so the comment URL is dropped and the overlay is
        // rewound and emptied after the base switches the video.
        VideoPlayerBase videoPlayerBase = super.setVideoUrl(url);
        danmuUrl = null;
        danmakuUtil.seekto(0);
        danmakuUtil.clear();
        return videoPlayerBase;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void showSendDanmuLayout() {
        isPause = true;
        video_view.onpause();
        danmakuUtil.pause();
        if (danmudialog == null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.video_player_send_danmu_layout, null);
            ll_danmu_style = view.findViewById(R.id.ll_danmu_style);
            et_edit_danmu = view.findViewById(R.id.et_edit_danmu);
            et_edit_danmu.setTextColor(Color.BLACK);
            tv_danmu_text_size = view.findViewById(R.id.tv_danmu_text_size);
            btn_send_danmu = view.findViewById(R.id.btn_send_danmu);
            btn_send_danmu.setBackground(VideoPlayerUtil.getShapeDrawable(mainColor, Util.toDip(5)));
            rg_danmu_color = view.findViewById(R.id.rg_danmu_color);
            rg_danmu_font = view.findViewById(R.id.rg_danmu_font);
            rg_danmu_send_position = view.findViewById(R.id.rg_danmu_send_position);
            rb_danmu_small_text = view.findViewById(R.id.rb_danmu_small_text);
            rb_danmu_big_text = view.findViewById(R.id.rb_danmu_big_text);
            rb_danmu_show_top = view.findViewById(R.id.rb_danmu_send_top);
            rb_danmu_show_scroll = view.findViewById(R.id.rb_danmu_send_scroll);
            rb_danmu_show_bottom = view.findViewById(R.id.rb_danmu_send_bottom);
            // The font and position icons are tinted with the theme color, in the same way as the
            // settings panel's position toggles.
            Drawable smallfont = VideoPlayerUtil.getDrawable(mContext, R.drawable.video_typetwo_small_font_unselected, mainColor);
            Drawable bigfont = VideoPlayerUtil.getDrawable(mContext, R.drawable.video_typetwo_big_font_unselected, mainColor);
            Drawable danmutop = VideoPlayerUtil.getDrawable(mContext, R.drawable.video_typetwo_danmu_top, mainColor);
            Drawable danmuscroll = VideoPlayerUtil.getDrawable(mContext, R.drawable.video_typetwo_danmu_scroll, mainColor);
            Drawable danmubottom = VideoPlayerUtil.getDrawable(mContext, R.drawable.video_typetwo_danmu_bottom, mainColor);
            rb_danmu_small_text.setBackground(smallfont);
            rb_danmu_big_text.setBackground(bigfont);
            rb_danmu_show_top.setBackground(danmutop);
            rb_danmu_show_scroll.setBackground(danmuscroll);
            rb_danmu_show_bottom.setBackground(danmubottom);

            // The color, font and position choices only affect the built-in send path, so the row
            // is hidden when an external listener sends instead.
            if (danMuUseWebSocket) {
                ll_danmu_style.setVisibility(View.VISIBLE);
            } else {
                ll_danmu_style.setVisibility(View.GONE);
            }
            et_edit_danmu.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The counter shows how many of 40 characters are left: 12 typed characters
                    // show "28". Past 40 the counter keeps its last value; nothing here trims the
                    // text.
                    if (s.length() <= 40) {
                        tv_danmu_text_size.setText((40 - s.length()) + "");
                    }
                }
            });

            // Each choice is written to shared at once, because sendDanmu reads the style from
            // shared rather than from these fields.
            rg_danmu_color.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.rb_danmu_color_white) {
                        danmusendcolor = 1;
                        shared.put("danmusendcolor", danmusendcolor);
                        et_edit_danmu.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                    } else if (checkedId == R.id.rb_danmu_color_red) {
                        danmusendcolor = 2;
                        shared.put("danmusendcolor", danmusendcolor);
                        et_edit_danmu.setTextColor(Color.BLACK);
                    } else if (checkedId == R.id.rb_danmu_color_yellow) {
                        danmusendcolor = 3;
                        shared.put("danmusendcolor", danmusendcolor);
                        et_edit_danmu.setTextColor(Color.BLACK);
                    } else if (checkedId == R.id.rb_danmu_color_blue) {
                        danmusendcolor = 4;
                        shared.put("danmusendcolor", danmusendcolor);
                        et_edit_danmu.setTextColor(Color.BLACK);
                    } else if (checkedId == R.id.rb_danmu_color_green) {
                        danmusendcolor = 5;
                        shared.put("danmusendcolor", danmusendcolor);
                        et_edit_danmu.setTextColor(Color.BLACK);
                    }


                }
            });

            // Font code 1 is small and 2 is big; sendDanmu maps them to sizes 14 and 16.
            rg_danmu_font.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.rb_danmu_small_text) {
                        danmusendfont = 1;
                        shared.put("danmusendfont", danmusendfont);
                    } else if (checkedId == R.id.rb_danmu_big_text) {
                        danmusendfont = 2;
                        shared.put("danmusendfont", danmusendfont);
                    }
                }
            });

            // The codes here are not in button order: top stores 2, scroll stores 1 and bottom
            // stores 3. The same code goes to addDanmaku and to the bean's model field.
            rg_danmu_send_position.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.rb_danmu_send_top) {
                        danmusendposition = 2;
                        shared.put("danmusendposition", danmusendposition);
                    } else if (checkedId == R.id.rb_danmu_send_scroll) {
                        danmusendposition = 1;
                        shared.put("danmusendposition", danmusendposition);
                    } else if (checkedId == R.id.rb_danmu_send_bottom) {
                        danmusendposition = 3;
                        shared.put("danmusendposition", danmusendposition);
                    }
                }
            });


            //初始化控件
            danmusendposition = shared.get("danmusendposition", 2);
            // The position default here is 2 (top), unlike the field's initial value of 1;
            // sendDanmu also reads it with default 2.
            danmusendcolor = shared.get("danmusendcolor", 1);
            danmusendfont = shared.get("danmusendfont", 1);


            // The listeners are already attached, so checking the saved button also writes the
            // same value back to shared. A code outside the listed cases leaves the group as it
            // was.
            switch (danmusendcolor) {
                case 1:
                    rg_danmu_color.check(R.id.rb_danmu_color_white);
                    break;
                case 2:
                    rg_danmu_color.check(R.id.rb_danmu_color_red);
                    break;
                case 3:
                    rg_danmu_color.check(R.id.rb_danmu_color_yellow);
                    break;
                case 4:
                    rg_danmu_color.check(R.id.rb_danmu_color_blue);
                    break;
                case 5:
                    rg_danmu_color.check(R.id.rb_danmu_color_green);
                    break;
            }

            switch (danmusendfont) {
                case 1:
                    rg_danmu_font.check(R.id.rb_danmu_small_text);
                    break;
                case 2:
                    rg_danmu_font.check(R.id.rb_danmu_big_text);
                    break;
            }


            switch (danmusendposition) {
                case 1:
                    rg_danmu_send_position.check(R.id.rb_danmu_send_scroll);
                    break;
                case 2:
                    rg_danmu_send_position.check(R.id.rb_danmu_send_top);
                    break;
                case 3:
                    rg_danmu_send_position.check(R.id.rb_danmu_send_bottom);
                    break;
            }


            // setMaxEms limits the field's width in ems, not the number of characters that can be
            // typed.
            et_edit_danmu.setMaxEms(20);

            btn_send_danmu.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Empty input sends nothing, yet the dialog is still dismissed. The send
                    // button is disabled here; the built-in path re-enables it once the comment
                    // went over the socket or its request succeeded or failed.
                    if (!et_edit_danmu.getText().toString().equals("")) {
                        btn_send_danmu.setClickable(false);
                        if (danMuUseWebSocket) {
                            sendDanmu(true, et_edit_danmu.getText().toString());
                        } else {
                            // The external listener gets the button so it can enable it again
                            // after its own send.
                            if (sendDanMuMessageListener != null) {
                                sendDanMuMessageListener.sendDanMuMessage(btn_send_danmu, et_edit_danmu.getText().toString());
                            }
                        }

                        // The text is cleared on a successful send only; empty input reaches the
                        // dismiss below with nothing to clear.
                        et_edit_danmu.setText("");
                    }
                    danmudialog.getDialog().dismiss();
                }
            });

            // Created after all its view listeners are set, so the dialog is complete when first
            // shown; the dismiss listener can only be attached once it exists.
            danmudialog = new CustomDialog(mContext, view, R.style.myDialogTheme);

            danmudialog.showOfPopDialogView();
            danmudialog.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {

                // Dismissing by any route resumes video and overlay, unless the screen has stopped
                // (onStop), and also closes the settings dialog through hideDialog.
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (!isStop) {
                        isPause = false;
                        video_view.play();
                        danmakuUtil.resume();
                    }
                    hideDialog();
                }
            });
            // Asks for the keyboard on the input field, and the window's soft input mode keeps it
            // visible while the dialog is up.
            InputMethodManager imm = (InputMethodManager) mContext
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(et_edit_danmu, 0);
            danmudialog.getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        } else {

            // The dialog views already exist here, so only the saved style is restored; as above,
            // checking a button re-stores the same value through its listener.
            danmusendposition = shared.get("danmusendposition", 2);
            danmusendcolor = shared.get("danmusendcolor", 1);
            danmusendfont = shared.get("danmusendfont", 1);

            switch (danmusendcolor) {
                case 1:
                    rg_danmu_color.check(R.id.rb_danmu_color_white);
                    break;
                case 2:
                    rg_danmu_color.check(R.id.rb_danmu_color_red);
                    break;
                case 3:
                    rg_danmu_color.check(R.id.rb_danmu_color_yellow);
                    break;
                case 4:
                    rg_danmu_color.check(R.id.rb_danmu_color_blue);
                    break;
                case 5:
                    rg_danmu_color.check(R.id.rb_danmu_color_green);
                    break;
            }


            switch (danmusendfont) {
                case 1:
                    rg_danmu_font.check(R.id.rb_danmu_small_text);
                    break;
                case 2:
                    rg_danmu_font.check(R.id.rb_danmu_big_text);
                    break;
            }


            switch (danmusendposition) {
                case 1:
                    rg_danmu_send_position.check(R.id.rb_danmu_send_scroll);
                    break;
                case 2:
                    rg_danmu_send_position.check(R.id.rb_danmu_send_top);
                    break;
                case 3:
                    rg_danmu_send_position.check(R.id.rb_danmu_send_bottom);
                    break;
            }


            // Each reopening starts with an empty field and the full count of 40 left.
            et_edit_danmu.setText("");
            tv_danmu_text_size.setText("40");
            danmudialog.showOfPopDialogView();
        }
    }

    /***
     * 发送弹幕
     */
    public void sendDanmu(boolean islive, String content) {
        int type = shared.get("danmusendposition", 2);
        int danmuColor = shared.get("danmusendcolor", 1);
        int danmuFontSize = shared.get("danmusendfont", 1);
        int color;
        String colorstirng = "";
        switch (danmuColor) {
            case 1:
                color = Color.WHITE;
                colorstirng = "FFFFFF";
                break;
            case 2:
                color = Color.RED;
                colorstirng = "FF0000";
                break;
            case 3:
                color = Color.YELLOW;
                colorstirng = "FFFF00";
                break;
            case 4:
                color = Color.BLUE;
                colorstirng = "0000FF";
                break;
            case 5:
                color = Color.GREEN;
                colorstirng = "00FF00";
                break;
            default:
                color = Color.WHITE;
                colorstirng = "FFFFFF";
                break;
        }
        int size;
        switch (danmuFontSize) {

            case 1:
                size = 14;
                break;
            case 2:
                size = 16;
                break;
            default:
                size = 14;
                break;
        }

        DanmuBean bean = new DanmuBean();
        bean.setContent(content);
        bean.setColor(colorstirng);
        // The creation time is the current epoch time in milliseconds, sent as a string.
        bean.setCreatetime(System.currentTimeMillis() + "");
        bean.setFontsize(danmuFontSize + "");
        bean.setModel(type + "");
        bean.setBundle_id(mPlayBean == null ? "" : mPlayBean.getBundle_id());
        // The play time comes from the overlay clock, which toggleDanmu and seekTo keep aligned
        // with the video for on-demand items and which restarts at 0 for live items.
        bean.setPlaytime(danmakuUtil.getCurrentPosition() + "");
        bean.setOriginal_content_title(mPlayBean == null ? "" : getPlayBean().getTitle());
        bean.setProgram_start_time(mPlayBean == null ? "" : getPlayBean().getStart_time());
        bean.setProgram_end_time(mPlayBean == null ? "" : getPlayBean().getEnd_time());

        Log.i("TAG", "PlayBean:::" + mPlayBean);
        // With a live connection the comment goes only over the socket and is not drawn locally
        // here; the send button is enabled again once it is handed over.
        if (liveDataUtil != null) {
            bean.setSource_bundle("live");
            bean.setSource_title("直播");
            bean.setSource_id(mPlayBean.getChannel_id() + "_" + mPlayBean.getId());
            bean.setOriginal_content_id(mPlayBean == null ? "" : getPlayBean().getChannel_id());
            liveDataUtil.sendMessage(bean);
            btn_send_danmu.setClickable(true);
        } else {
            // Without a socket the bean is filled by the base isLive flag: live uses the channel
            // and "channel_id" source id like getDanmuUrl, while on-demand uses the bean's bundle
            // id as the source bundle and its id as the content id.
            if (isLive) {
                bean.setSource_bundle("live");
                bean.setSource_id(mPlayBean.getChannel_id() + "_" + mPlayBean.getId());
                bean.setOriginal_content_id(mPlayBean == null ? "" : getPlayBean().getChannel_id());
            } else {
                bean.setSource_bundle(bean.getBundle_id());
                bean.setOriginal_content_id(mPlayBean == null ? "" : getPlayBean().getId());
            }
            bean.setSource_title("点播");
            // The sender sees the comment at once: it is added locally with the chosen position,
            // size and color at 200 past the overlay's current position, before the server
            // answers.
            danmakuUtil.addDanmaku(content, type, Util.toDip(5), true, false, danmakuUtil.getCurrentPosition() + 200, size, color);
            // The create request is the "comment_barrage_create" base URL followed by the query
            // string that DanmuUtil builds from the bean.
            String url = ConfigureUtils.getUrl(ConfigureUtils.baseset_map, "comment_barrage_create") + DanmuUtil.getDanmuParams(bean);
            // Success and failure both enable the send button again; the locally drawn comment
            // stays whatever the outcome.
            DataRequestUtil.getInstance(mContext).request(url, new DataRequestUtil.SuccessResponseListener() {
                @Override
                public void successResponse(String data) {
                    btn_send_danmu.setClickable(true);
                }
            }, new DataRequestUtil.ErrorResponseListener() {
                @Override
                public void errorResponse(String error) {
                    btn_send_danmu.setClickable(true);
                }
            });
        }
    }

    @Override
    public void showMoreLayout() {
        int maxVolume = mAM.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if (moredialog == null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.video_typetwo_video_more, null);
            download_layout = (LinearLayout) view.findViewById(R.id.download_layout);
            share_layout = (LinearLayout) view.findViewById(R.id.share_layout);
            danmu_max_num_seekbar = (SeekBar) view.findViewById(R.id.danmu_max_num_seekbar);
            volumn_seekbar = (SeekBar) view.findViewById(R.id.volumn_seekbar);
            light_seekbar = (SeekBar) view.findViewById(R.id.light_seekbar);
            danmu_alpha_seekbar = (SeekBar) view.findViewById(R.id.danmu_alpha_seekbar);
            // All four seek bars get a left-clipped progress drawable in the theme color.
            danmu_max_num_seekbar.setProgressDrawable(ThemeUtil.getClipDrawable(ThemeUtil.getColorDrawable(mainColor), Gravity.LEFT, ClipDrawable.HORIZONTAL));
            volumn_seekbar.setProgressDrawable(ThemeUtil.getClipDrawable(ThemeUtil.getColorDrawable(mainColor), Gravity.LEFT, ClipDrawable.HORIZONTAL));
            danmu_alpha_seekbar.setProgressDrawable(ThemeUtil.getClipDrawable(ThemeUtil.getColorDrawable(mainColor), Gravity.LEFT, ClipDrawable.HORIZONTAL));
            light_seekbar.setProgressDrawable(ThemeUtil.getClipDrawable(ThemeUtil.getColorDrawable(mainColor), Gravity.LEFT, ClipDrawable.HORIZONTAL));
            video_screen_size = (RadioGroup) view.findViewById(R.id.video_screen_size);
            // The ratio group must hold four RadioButtons as its first four children; each gets
            // text colors built from the unchecked color and the theme color.
            RadioButton r1 = (RadioButton) video_screen_size.getChildAt(0);
            RadioButton r2 = (RadioButton) video_screen_size.getChildAt(1);
            RadioButton r3 = (RadioButton) video_screen_size.getChildAt(2);
            RadioButton r4 = (RadioButton) video_screen_size.getChildAt(3);
            int normalBg = getResources().getColor(R.color.video_typetwo_screensize_unchecked);
            r1.setTextColor(ShapeUtil.getTabTextColor(normalBg, mainColor));
            r2.setTextColor(ShapeUtil.getTabTextColor(normalBg, mainColor));
            r3.setTextColor(ShapeUtil.getTabTextColor(normalBg, mainColor));
            r4.setTextColor(ShapeUtil.getTabTextColor(normalBg, mainColor));
            danmu_toggle_position_top = (ToggleButton) view.findViewById(R.id.danmu_toggle_position_top);
            danmu_toggle_position_scroll = (ToggleButton) view.findViewById(R.id.danmu_toggle_position_scroll);
            danmu_toggle_position_bottom = (ToggleButton) view.findViewById(R.id.danmu_toggle_position_bottom);
            Drawable top = VideoPlayerUtil.getDrawable(mContext, R.drawable.video_typetwo_danmu_top, mainColor);
            Drawable bottom = VideoPlayerUtil.getDrawable(mContext, R.drawable.video_typetwo_danmu_bottom, mainColor);
            Drawable scroll = VideoPlayerUtil.getDrawable(mContext, R.drawable.video_typetwo_danmu_scroll, mainColor);
            danmu_toggle_position_top.setBackgroundDrawable(top);
            danmu_toggle_position_scroll.setBackgroundDrawable(scroll);
            danmu_toggle_position_bottom.setBackgroundDrawable(bottom);
            // Download is offered only when this item allows offline use and video caching is on
            // globally.
            if (canOffline && Variable.VIDEOCACHE) {
                Util.setVisibility(download_layout, View.VISIBLE);
            } else {
                Util.setVisibility(download_layout, View.GONE);
            }
            // The toggle listeners are attached before setHideDanmuPosition restores the toggles,
            // so the restore also re-stores the computed code and re-applies it to the overlay.
            changeDanmuPosition();
            int danmuPosition = shared.get("danmushowposition", 0);
            // The default is 40, as in init. The bar's range is 0–40.
            danmuMaxNum = shared.get("danmumaxnum", 40);
            danmuAlpha = shared.get("danmualpha", 100);
            danmu_max_num_seekbar.setMax(40);
            danmu_max_num_seekbar.setProgress(danmuMaxNum);
            // The alpha bar keeps the SeekBar default maximum of 100, so its progress is the
            // percentage that is divided by 100 for the overlay.
            danmu_alpha_seekbar.setProgress(danmuAlpha);
            hideDanmuPosition(danmuPosition);
            setHideDanmuPosition(danmuPosition);
            if (danmakuUtil != null) {
                danmakuUtil.setDanmaAlpha(danmuAlpha / 100f);
                danmakuUtil.setMaxVisiableInScreen(danmuMaxNum);
            }
            // The volume bar runs from 0 to the music stream maximum. Its listener is attached
            // further down, so this first setProgress does not call setStreamVolume; later
            // refreshes in the else branch do, writing back the current volume.
            volumn_seekbar.setMax(maxVolume);
            light_seekbar.setMax(255);
            currentVolume = mAM.getStreamVolume(AudioManager.STREAM_MUSIC);
            volumn_seekbar.setProgress(currentVolume);
            ContentResolver cr = mContext.getContentResolver();
            // The system brightness setting runs from 0 to 255, matching the bar's maximum; if the
            // setting is missing the bar stays at 0.
            try {
                light_seekbar.setProgress(Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS));
            } catch (Settings.SettingNotFoundException e) {
            }
            // Ratio codes: 0 is 50%, 1 is 75%, 2 is 100% (the default) and 3 is full. The check
            // happens before the listener is attached, so restoring does not call setVideoSize.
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
            }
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
                                shared.put("videoratio", 3);
                                setVideoSize(3);
                            }
                        }
                    });
            download_layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Both actions close the panel, and the send dialog too, through hideDialog.
                    download();
                    hideDialog();
                }
            });
            share_layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    videoPlayListener.share();
                    hideDialog();
                }
            });
            // The count is stored and applied only when the drag ends, so intermediate values are
            // never saved.
            danmu_max_num_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    shared.put("danmumaxnum", seekBar.getProgress());
                    if (danmakuUtil != null) {
                        danmakuUtil.setMaxVisiableInScreen(seekBar.getProgress());
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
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
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Volume is applied live on every change, including programmatic setProgress
                    // calls.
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
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only user drags change brightness; setProgress from a refresh does not.
                    if (fromUser) {
                        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow()
                                .getAttributes();
                        // Progress is turned into a window brightness fraction clamped to between
                        // 0.01 and 1: 128 gives about 0.502, and 1 gives about 0.004, which is
                        // raised to 0.01. Only this activity's window changes, not the system
                        // setting; mContext must be an Activity.
                        float f = progress / 255.0f;
                        if (f >= 1.0f) {
                            lp.screenBrightness = 1.0f;
                        } else if (f < 0.01f) {
                            lp.screenBrightness = 0.01f;
                        } else {
                            lp.screenBrightness = f;
                        }
                        ((Activity) mContext).getWindow().setAttributes(lp);
                    }
                }
            });
            danmu_alpha_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Like the count, alpha is saved and applied only on release, as a fraction,
                    // so 60 becomes 0.6.
                    shared.put("danmualpha", danmu_alpha_seekbar.getProgress());
                    if (danmakuUtil != null) {
                        danmakuUtil.setDanmaAlpha(danmu_alpha_seekbar.getProgress() / 100f);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }
            });
            moredialog = new CustomDialog(mContext, view, R.style.myDialogTheme);
            Window w = moredialog.getDialog().getWindow();
            WindowManager.LayoutParams lp = w.getAttributes();
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            // For a screen 1920 pixels wide the panel is 1344 pixels wide, and it is pinned to the
            // right edge at the full screen height.
            lp.width = (int) (dm.widthPixels * 0.7);
            lp.height = dm.heightPixels;
            w.setAttributes(lp);
            w.setGravity(Gravity.RIGHT);
            moredialog.showOfTypeTwoView();
        } else {
            if (canOffline && Variable.VIDEOCACHE) {
                Util.setVisibility(download_layout, View.VISIBLE);
            } else {
                Util.setVisibility(download_layout, View.GONE);
            }
            currentVolume = mAM.getStreamVolume(AudioManager.STREAM_MUSIC);
            volumn_seekbar.setProgress(currentVolume);
            // On refresh the bar follows the window brightness from getLightness instead of the
            // system setting, clamped the same way: 0.5 gives progress 127.
            float lightness = getLightness(mContext);
            if (lightness >= 1.0f) {
                lightness = 1.0f;
            } else if (lightness <= 0.01f) {
                lightness = 0.01f;
            }
            // The listeners are attached by now, so re-syncing the toggles also re-stores and
            // re-applies the code.
            int danmuPosition = shared.get("danmushowposition", 0);
            setHideDanmuPosition(danmuPosition);
            light_seekbar.setProgress((int) (lightness * 255));
            moredialog.showOfTypeTwoView();
        }
    }

    @Override
    public DanmakuUtil getDanmakuUtil() {
        return danmakuUtil;
    }

    /**
     * Turns the three hide toggles into one position code. All eight on/off combinations have a
     * branch, so the starting 0 is returned only when nothing is checked. All three toggles are
     * read, so the panel must have been built first.
     */
    public int getDanmuPosition() {
        int danmuPosition = 0;
        if (!(danmu_toggle_position_top.isChecked())
                && !(danmu_toggle_position_scroll.isChecked())
                && !(danmu_toggle_position_bottom.isChecked())) {// 正常
            danmuPosition = POSITION_NORMAL;
        } else if ((danmu_toggle_position_top.isChecked())
                && !(danmu_toggle_position_scroll.isChecked())
                && !(danmu_toggle_position_bottom.isChecked())) {// 隐藏顶部弹幕
            danmuPosition = POSITION_TOP;
        } else if (!(danmu_toggle_position_top.isChecked())
                && (danmu_toggle_position_scroll.isChecked())
                && !(danmu_toggle_position_bottom.isChecked())) { // 隐藏滚动弹幕
            danmuPosition = POSITION_SCROLL;
        } else if (!(danmu_toggle_position_top.isChecked())
                && !(danmu_toggle_position_scroll.isChecked())
                && (danmu_toggle_position_bottom.isChecked())) { // 隐藏底部弹幕
            danmuPosition = POSITION_BOTTOM;
        } else if ((danmu_toggle_position_top.isChecked())
                && (danmu_toggle_position_scroll.isChecked())
                && !(danmu_toggle_position_bottom.isChecked())) { // 隐藏顶部和滚动弹幕
            danmuPosition = POSITION_TOP_SCROLL;
        } else if ((danmu_toggle_position_top.isChecked())
                && (danmu_toggle_position_scroll.isChecked())
                && (danmu_toggle_position_bottom.isChecked())) { // 隐藏顶部和滚动和底部弹幕
            danmuPosition = POSITION_TOP_SCROLL_BOTTOM;
        } else if ((danmu_toggle_position_top.isChecked())
                && !(danmu_toggle_position_scroll.isChecked())
                && (danmu_toggle_position_bottom.isChecked())) { // 隐藏顶部和底部弹幕
            danmuPosition = POSITION_TOP_BOTTOM;
        } else if (!(danmu_toggle_position_top.isChecked())
                && (danmu_toggle_position_scroll.isChecked())
                && (danmu_toggle_position_bottom.isChecked())) { // 隐藏滚动和底部弹幕
            danmuPosition = POSITION_SCROLL_BOTTOM;
        }
        return danmuPosition;
    }

    /**
     * Each listener recomputes the code from all three toggles, so one tap stores and applies the
     * whole combination; for example, top and bottom checked store 6.
     */
    public void changeDanmuPosition() {
        danmu_toggle_position_top
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        int position = getDanmuPosition();
                        shared.put("danmushowposition", position);
                        hideDanmuPosition(position);
                    }
                });
        danmu_toggle_position_scroll
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        int position = getDanmuPosition();
                        shared.put("danmushowposition", position);
                        hideDanmuPosition(position);
                    }
                });
        danmu_toggle_position_bottom
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        int position = getDanmuPosition();
                        shared.put("danmushowposition", position);
                        hideDanmuPosition(position);
                    }
                });
    }

    /**
     * 隐藏弹幕
     *
     * @param danmuPosition
     */
    public void hideDanmuPosition(int danmuPosition) {
        // Null-guarded so it can run even if the overlay has not been built.
        if (danmakuUtil != null) {
            danmakuUtil.hideDanmaPositon(danmuPosition);
        }
    }

    /**
     * The inverse of getDanmuPosition: code 6 checks top and bottom and clears scroll. An unknown
     * code leaves the toggles unchanged, and each setChecked that changes a state fires the
     * listener set up in changeDanmuPosition.
     */
    public void setHideDanmuPosition(int danmuPosition) {
        switch (danmuPosition) {
            case POSITION_NORMAL: // 正常
                danmu_toggle_position_top.setChecked(false);
                danmu_toggle_position_scroll.setChecked(false);
                danmu_toggle_position_bottom.setChecked(false);
                break;
            case POSITION_TOP: // 隐藏顶部弹幕
                danmu_toggle_position_top.setChecked(true);
                danmu_toggle_position_scroll.setChecked(false);
                danmu_toggle_position_bottom.setChecked(false);
                break;
            case POSITION_SCROLL: // 隐藏滚动弹幕
                danmu_toggle_position_top.setChecked(false);
                danmu_toggle_position_scroll.setChecked(true);
                danmu_toggle_position_bottom.setChecked(false);
                break;
            case POSITION_BOTTOM: // 隐藏底部弹幕
                danmu_toggle_position_top.setChecked(false);
                danmu_toggle_position_scroll.setChecked(false);
                danmu_toggle_position_bottom.setChecked(true);
                break;
            case POSITION_TOP_SCROLL: // 隐藏顶部和滚动弹幕
                danmu_toggle_position_top.setChecked(true);
                danmu_toggle_position_scroll.setChecked(true);
                danmu_toggle_position_bottom.setChecked(false);
                break;
            case POSITION_TOP_SCROLL_BOTTOM: // 隐藏顶部和滚动和底部弹幕
                danmu_toggle_position_top.setChecked(true);
                danmu_toggle_position_scroll.setChecked(true);
                danmu_toggle_position_bottom.setChecked(true);
                break;
            case POSITION_TOP_BOTTOM: // 隐藏顶部和底部弹幕
                danmu_toggle_position_top.setChecked(true);
                danmu_toggle_position_scroll.setChecked(false);
                danmu_toggle_position_bottom.setChecked(true);
                break;
            case POSITION_SCROLL_BOTTOM: // 隐藏滚动和底部弹幕
                danmu_toggle_position_top.setChecked(false);
                danmu_toggle_position_scroll.setChecked(true);
                danmu_toggle_position_bottom.setChecked(true);
                break;
        }
    }

    /**
     * After the base switches to portrait, the send button is hidden and the overlay follows the
     * stored flag. The small-screen toggle is synced only for live interactive playback while
     * controls are showing; if it differs, its listener runs toggleDanmu(1).
     */
    @Override
    public void onOrientationPortrait() {
        super.onOrientationPortrait();
        boolean isOpen = shared.get("danmuopen", false);
        Util.setVisibility(show_send_danmu_layout, View.GONE);
        if (isOpen) {
            danmakuUtil.show();
        } else {
            danmakuUtil.hide();
        }
        if (isLiveInteractive() && isShow) {
            open_danmu_v.setChecked(isDanmaOpen());
        }

    }

    /**
     * Same as portrait for the button and overlay; the full-screen toggle is synced later, when
     * show() runs in full screen.
     */
    @Override
    public void onOrientationLandscape() {
        super.onOrientationLandscape();
        boolean isOpen = shared.get("danmuopen", false);
        Util.setVisibility(show_send_danmu_layout, View.GONE);
        if (isOpen) {
            danmakuUtil.show();
        } else {
            danmakuUtil.hide();
        }

    }

    @Override
    public void hideDialog() {
        super.hideDialog();
        if (moredialog != null) {
            moredialog.getDialog().dismiss();
        }
        if (danmudialog != null) {
            danmudialog.getDialog().dismiss();
        }

    }

    /**
     * Defaults to false, so danmaku start switched off until a toggle stores true.
     */
    public boolean isDanmaOpen() {
        return shared.get("danmuopen", false);
    }

    @Override
    public boolean isGiftOpen() {
        // Reads the stored gift flag, false by default; this class sets it nowhere.
        return shared.get("giftopen", false);
    }

    /**
     * The dialogs are closed after the base has handled the stop, so when the send dialog's
     * dismiss handler runs it sees the stopped state and does not restart the video.
     */
    @Override
    public void onStop() {
        super.onStop();

        if (moredialog != null) {
            CustomDialog.dissmissDialog(moredialog.getDialog());
        }
        if (danmudialog != null) {
            CustomDialog.dissmissDialog(danmudialog.getDialog());
        }
    }

    /**
     * Ends the live socket and cancels the last recorded-comment loader after the base teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (liveDataUtil != null) {
            liveDataUtil.disconnect();
            liveDataUtil = null;
        }
        if (mDanmakuDataUtil != null) {
            mDanmakuDataUtil.cancel();
        }
    }

    /**
     * Used only when danMuUseWebSocket is false; if it is null, the send button does nothing
     * beyond closing the dialog.
     */
    SendDanMuMessageListener sendDanMuMessageListener;

    public void setSendDanMuMessageListener(SendDanMuMessageListener sendDanMuListener) {
        this.sendDanMuMessageListener = sendDanMuListener;
    }

    /**
     * Gets the send button, disabled before the call, and the typed text; the implementer sends
     * the comment and enables the button again.
     */
    public interface SendDanMuMessageListener {
        void sendDanMuMessage(Button btn_send_danmu, String content);
    }
}
