/*
 * Runs the video detail screens in a fixed order. onCreate reads the id and bottom-bar style, sets
 * the subclass layout and lets initSingleView bind the views. It then reads the favourite state
 * and starts loadDetail. The first JSON object of the answer becomes detail, and showDetail fills
 * in the page, cover, comment bundle, bottom bar and download icon. The player is created only on
 * a tap after detail has loaded. Favourite, share and play all read fields through value(), which
 * gives "" for a missing key. The player stops on pause and is destroyed with the activity.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.factory.bean.FavorBean;
import com.zenbefen.android.factory.player.VideoPlayListener;
import com.zenbefen.android.factory.player.VideoPlayer;
import com.zenbefen.android.factory.player.VideoPlayerBase;
import com.zenbefen.android.factory.player.bean.PlayBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.FavoriteUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.VideoDownloadIcon;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.NewsDetailBottomBase;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the video detail screens. Opened with the item's "id" (and the module's sign), it loads
 * the item from the module's api "detail", renders its title and text into mWebView through the
 * getTemplate() asset, shows the cover in the header and plays the video there on a tap; the
 * bottom bar comments, keeps the favourite (FinalDb, through FavoriteUtil) and shares.
 */
public abstract class VideoDetailBaseActivity extends BaseActivity
        implements NewsDetailBottomBase.OnBottomListener, View.OnClickListener {
    /**
     * These views are assigned by the subclass in initSingleView. onCreate sets listeners on
     * video_back, video_more and video_play_img right after that, so those three must not be null.
     */
    protected View mEmptySpace;
    protected WebView mWebView;
    protected ImageView video_back, video_more, video_play_img, video_img;
    protected RelativeLayout video_layout;
    protected NewsDetailBottomBase detailBottomView;
    protected VideoDownloadIcon video_download;
    /** "1": the second bottom bar style (the module's attrs/buttom_comment_style2). */
    protected String buttom_comment_style2;
    protected String id;
    protected boolean isFavor;
    /** The item's fields, once loaded. */
    protected Map<String, String> detail = new HashMap<>();
    /**
     * Filled in by showDetail and shared by the bottom bar and the player's comment callback.
     */
    private Bundle commentBundle = new Bundle();
    /**
     * Stays null until the first play, which is why onPause and onDestroy check it.
     */
    private VideoPlayerBase player;

    /**
     * The layout resource, set before initSingleView runs.
     */
    protected abstract int getResId();

    /**
     * The asset file name of the page template. Its {title} and {content} markers are replaced
     * with the item's fields.
     */
    protected abstract String getTemplate();

    /**
     * Must assign the view fields above. onCreate uses them straight after this call.
     */
    protected abstract void initSingleView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id = bundle.getString("id");
        buttom_comment_style2 = ConfigureUtils.getMultiValue(module_data, "attrs/buttom_comment_style2", "0");
        setContentView(getResId());
        initSingleView();
        Util.setVisibility(detailBottomView, View.VISIBLE);
        video_back.setOnClickListener(this);
        video_more.setOnClickListener(this);
        video_play_img.setOnClickListener(this);
        isFavor = !fdb.findAllByWhere(FavorBean.class, "content_id=? and module_id=?", id, sign).isEmpty();
        // isFavor already equals its argument here, so handlerFavoriteAction returns at its first
        // check and saves or removes nothing.
        handlerFavoriteAction(isFavor);
        loadDetail();
    }

    private void loadDetail() {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        String url = ConfigureUtils.getUrl(ConfigureUtils.toMap(module_data.get("api")), "detail", params);
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (!ValidateHelper.isValidData(mContext, response)) return;
                try {
                    // Only the first element of the response array is kept. An empty array throws,
                    // and the catch shows it as a failure.
                    detail = ConfigureUtils.toMap(new JSONArray(response).getJSONObject(0).toString());
                    showDetail();
                } catch (Exception e) {
                    ValidateHelper.showFailureError(mContext, e.toString());
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                ValidateHelper.showFailureError(mContext, error);
            }
        });
    }

    private void showDetail() throws Exception {
        InputStream in = getAssets().open(getTemplate());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // Copies the asset in 8192-byte chunks until read returns 0 or -1.
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        // A missing title or content becomes "" through value(), so replace never gets a null.
        String page = out.toString("UTF-8").replace("{title}", value("title")).replace("{content}", value("content"));
        mWebView.loadDataWithBaseURL(null, page, "text/html", "utf-8", null);
        ImageLoaderUtil.loadingImg(mContext, value("indexpic"), video_img, 0, Variable.WIDTH, 0);
        // The comment bundle is filled only once detail has arrived, so comments opened from the
        // player always carry the title.
        commentBundle.putString("content_id", id);
        commentBundle.putString("mod_uniqueid", sign);
        commentBundle.putString("moduleSignForApi", sign);
        commentBundle.putString("content_title", value("title"));
        detailBottomView.setData(sign, commentBundle, value("comment_num"), this);
        // Offline download is allowed only when can_offline is exactly "1".
        video_download.setVideo(id, value("video"), "1".equals(value("can_offline")));
    }

    /**
     * Turns a missing key into "". This keeps nulls out of the template, the favourite map, the
     * share params and the PlayBean.
     */
    private String value(String key) {
        String v = detail.get(key);
        return v == null ? "" : v;
    }

    @Override
    public void onClick(View v) {
        if (v == video_back) {
            finish();
        } else if (v == video_more) {
            onShare();
        } else if (v == video_play_img && !detail.isEmpty()) {
            play();
        }
    }

    private void play() {
        // The play icon is hidden, and the new player fills video_layout over the cover.
        Util.setVisibility(video_play_img, View.GONE);
        player = VideoPlayer.createVideoPlayer(this);
        player.setVideoLayoutBaseData(sign, module_data, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Variable.WIDTH).hideFullScreenBtn();
        player.setCanOffline("1".equals(value("can_offline")));
        player.setOnVideoPlayListener(new VideoPlayListener() {
            public void loadVideoUrl(String url) {
            }

            // Back on the player ends the whole screen, through finish() below.
            public void back() {
                finish();
            }

            public void finish() {
                VideoDetailBaseActivity.this.finish();
            }

            public void fullScreen() {
            }

            public void share() {
                onShare();
            }

            public void comment() {
                Go2Util.goToComment(mContext, sign, false, commentBundle);
            }
        });
        video_layout.addView(player, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The PlayBean is built from the loaded fields, using the sign as bundle id and "video" as
        // the url. It is set last, after the player is in the layout.
        PlayBean bean = new PlayBean();
        bean.setId(id);
        bean.setTitle(value("title"));
        bean.setBundle_id(sign);
        bean.setUrl(value("video"));
        player.setPlayBean(bean);
    }

    /** Takes the favourite state: saves or removes the item's favourite when it changes. */
    protected void handlerFavoriteAction(boolean is_favorite) {
        // Asking for the state the item already has does nothing, so repeated calls do not save or
        // remove twice.
        if (is_favorite == isFavor) return;
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("module_id", sign);
        map.put("title", value("title"));
        map.put("pic1", value("indexpic"));
        map.put("comment_count", value("comment_num"));
        // FavoriteUtil gets the state from before the change. isFavor is updated only after this
        // call.
        FavoriteUtil.handlerFavor(isFavor, fdb, map, new FavoriteUtil.HandleFavor() {
            @Override
            public void removeFavorite() {
                showToast(getString(R.string.remove_favor_success), 0);
            }

            @Override
            public void addFavorite() {
                showToast(getString(R.string.add_favor_success), 0);
            }
        });
        isFavor = is_favorite;
    }

    @Override
    public void onFavor() {
        // Toggles the state: not a favourite becomes a favourite, and the other way round.
        handlerFavoriteAction(!isFavor);
    }

    @Override
    public void onShare() {
        Map<String, String> params = new HashMap<>();
        params.put("title", value("title"));
        params.put("content", value("brief"));
        params.put("content_url", value("content_url"));
        params.put("pic_url", value("indexpic"));
        // Share data goes as a params map, with no bundle. Fields that are not loaded yet are sent
        // as "".
        Go2Util.goShareActivity(mContext, sign, null, params);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player exists only after a play, so a screen that never played skips this.
        if (player != null) player.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) player.onDestroy();
    }
}
