/*
 * Shows a share panel built from the intent extras, then hands the chosen platform and share data
 * to ShareUtils, or posts a menu event for collect or font changes. onCreate reads the extras and
 * picks one of two layouts, and createView fills in default values and trims the text. initViews
 * then builds either a two-row horizontal panel (initCommonView) or a side grid (initGridView).
 * Both views number their share targets from 0, and in the horizontal panel the extra menu items
 * take the ids after those targets. ImageViewListener uses that numbering to tell a share tap from
 * a menu tap, and finish always posts a page-finished event.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.factory.compshare.R;
import com.zenbefen.android.factory.constants.SharePlatform;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.event.EventUtil;
import com.zenbefen.android.factory.utils.IShare;
import com.zenbefen.android.factory.utils.share.ShareUtils;
import com.zenbefen.android.factory.utils.share.SinaWeibo;
import com.zenbefen.android.factory.variable.Variable;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.share.WbShareHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Share panel activity that keeps the share data and the current platform in fields used by the
 * click handlers and by onNewIntent.
 */
public class ShareMXUActivity extends BaseActivity {
    private Context mContext;
    private static String module = "";
    private List<String> menu_list = new ArrayList<>();
    private List<Bitmap> menu_bit = new ArrayList<>();
    private ArrayList<IShare> sharePlatsList = null;
    private RelativeLayout root_main;
    private LinearLayout pop_layout_plat;
    private View mxu_share_center_line;
    private Button mMenuButtonCancel;
    private LinearLayout mOutlinkshareHorizontalItemLayout;
    private LinearLayout mOutlinkMenuHorizontalItemLayout;

    protected String content = "";
    protected String content_url = "";
    protected String img_url = "";
    protected String title = "";
    private String share_from = "";
    protected String img_path = "";

    /**
     * Length limit for the shared text, counting the source name, the URL and a margin of 10
     * characters.
     */
    private final int MAX_LENGTH = 140;

    private LinearLayout.LayoutParams pic_params;
    private GridView grid;
    private LinearLayout grid_main_ll;
    private RelativeLayout grid_main_rl;
    private String is_full_video = "";
    private Bitmap bitmap;
    private String show_other_menu = "";
    /**
     * Holds the last platform the user tapped, so onNewIntent can send a Weibo result back to it.
     */
    private String collect_state = "";//1表示已收藏

    private SsoHandler mSsoHandler;
    private boolean isNightMode;
    private IShare share;

    private String wx_share_is_bitmap = "";

    /**
     * Without a bundle the method returns before setContentView, so the activity shows no layout.
     * The window animation and the fullscreen flag are set before setContentView so they apply to
     * the chosen layout.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (bundle == null) {
            return;
        }
        mContext = this;
        if (!TextUtils.isEmpty(bundle.getString("from_full_video"))) {
            is_full_video = bundle.getString("from_full_video");
        }
        if (!TextUtils.isEmpty(bundle.getString("show_other_menu"))) {
            show_other_menu = bundle.getString("show_other_menu");
            collect_state = TextUtils.isEmpty(bundle.getString("share_collect_state")) ? "" : bundle.getString("share_collect_state");
        }
        // "1" selects the full-video layout, which slides in from the right; any other value uses
        // the bottom sheet layout.
        if (TextUtils.equals("1", is_full_video)) {
            WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
            lp.windowAnimations = R.style.AnimRight;
            ((Activity) mContext).getWindow().setAttributes(lp);
            ((Activity) mContext).getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.mxu_menu_layout_for_full_video);
        } else {
            WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
            lp.windowAnimations = R.style.AnimBottom;
            ((Activity) mContext).getWindow().setAttributes(lp);
            setContentView(R.layout.mxu_menu_layout);
        }
        content = bundle.getString("content");
        content_url = bundle.getString("content_url");
        img_url = bundle.getString("pic_url");
        img_path = bundle.getString("pic_path");
        title = bundle.getString("title");
        share_from = bundle.getString("share_from");
        isNightMode = bundle.getBoolean("is_night_mode");
        wx_share_is_bitmap = bundle.getString("wx_share_is_bitmap");
        // Icons are 45dp squares in both the menu row and the grid.
        pic_params = new LinearLayout.LayoutParams(Util.dip2px(45), Util.dip2px(45));
        // createView must come after setContentView, because initViews looks up views in the
        // layout that was just set.
        createView();

    }

    /**
     * Fills in defaults so no field is empty: the default share URL, the app name as title, and a
     * single space as content.
     */
    private void createView() {
        if (TextUtils.isEmpty(content_url)) {
            content_url = Variable.SHARE_URL_DEFAULT;
        }
        if (TextUtils.isEmpty(img_url)) {
            img_url = "";
        }
        if (TextUtils.isEmpty(title)) {
            title = Variable.APP_NAME;
        }
        if (TextUtils.isEmpty(content)) {
            content = " ";
        }
        String from_text = ConfigureUtils.getShareClientName();
        if (!TextUtils.isEmpty(share_from)) {
            from_text = share_from;
        }
        try {
            // Worked case: a source name of 4 characters and a URL of 26 characters give len = 140
            // - 4 - 10 - 26 = 100, so 150-character content is cut to its first 99 characters. If
            // len is 0 or less, substring throws and the catch keeps the content as it is.
            int len = MAX_LENGTH - from_text.length() - 10 - content_url.length();
            if (content.length() > len) {
                content = content.substring(0, len - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The source name goes on its own line after the text, but only when the text does not
        // already contain it.
        if (!content.contains(from_text)) {
            content = content + "\n" + from_text;
        }
        sharePlatsList = ShareUtils.getSharePlats((Activity) mContext);
        // A null platform list becomes an empty list, so the loops, the adapter count and the id
        // checks still work.
        if (sharePlatsList == null) {
            sharePlatsList = new ArrayList<>();
        }
        initViews();
    }

    /**
     * "0" adds the collect item followed by font, "1" adds only collect, and "2" adds only font;
     * any other value adds nothing. ImageViewListener relies on this order to map each position to
     * its action.
     */
    private void getDatas() {
        if (TextUtils.equals("0", show_other_menu)) {
            addCollectionState();
            menu_list.add(getString(R.string.share_function_font));
            menu_bit.add(Util.getBitMapFromResource(mContext, R.drawable.mxu_menu_function_changesize));
        } else if (TextUtils.equals("1", show_other_menu)) {
            addCollectionState();
        } else if (TextUtils.equals("2", show_other_menu)) {
            menu_list.add(getString(R.string.share_function_font));
            menu_bit.add(Util.getBitMapFromResource(mContext, R.drawable.mxu_menu_function_changesize));
        }
    }

    /**
     * A collect_state of "1" shows the cancel-collection entry; any other value shows the collect
     * entry.
     */
    private void addCollectionState() {
        if (TextUtils.equals("1", collect_state)) {
            menu_list.add(getString(R.string.share_function_cancel_collection));
            menu_bit.add(Util.getBitMapFromResource(mContext, R.drawable.mxu_menu_function_cancel_collection));
        } else {
            menu_list.add(getString(R.string.share_function_collect));
            menu_bit.add(Util.getBitMapFromResource(mContext, R.drawable.mxu_menu_function_collect));
        }
    }

    private void initViews() {
        setFullScreen();
        if (TextUtils.equals("1", is_full_video)) {
            initGridView();
        } else {
            initCommonView();
        }
    }

    /**
     * Builds the menu row from getDatas and the share row from sharePlatsList. Each item is a
     * quarter of the screen wide: if Variable.WIDTH is 1080, each item is 270 px.
     */
    private void initCommonView() {
        root_main = (RelativeLayout) findViewById(R.id.root_main);
        pop_layout_plat = (LinearLayout) findViewById(R.id.pop_layout_plat);
        mOutlinkMenuHorizontalItemLayout = (LinearLayout) findViewById(R.id.outlink_menu_horizontal_item_layout);
        mOutlinkshareHorizontalItemLayout = (LinearLayout) findViewById(R.id.outlink_share_horizontal_item_layout);
        mxu_share_center_line = findViewById(R.id.mxu_share_center_line);
        mMenuButtonCancel = (Button) findViewById(R.id.menu_button_cancel);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Variable.WIDTH / 4, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (!TextUtils.isEmpty(show_other_menu)) {
            getDatas();
            if (menu_list != null && menu_list.size() > 0) {
                // Old children are removed first so a rebuild does not show duplicate items.
                if (mOutlinkMenuHorizontalItemLayout.getChildCount() > 0) {
                    mOutlinkMenuHorizontalItemLayout.removeAllViews();
                }
                for (int i = 0; i < menu_list.size(); i++) {
                    LinearLayout menuhorItemLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.mxu_menu_layout_shareitem, null);
                    menuhorItemLayout.setLayoutParams(params);
                    TextView shareitem_text = (TextView) menuhorItemLayout.findViewById(R.id.shareitem_text);
                    ImageView shareitem_image = (ImageView) menuhorItemLayout.findViewById(R.id.shareitem_image);
                    shareitem_image.setLayoutParams(pic_params);

                    shareitem_image.setImageBitmap(menu_bit.get(i));
                    shareitem_text.setTextSize(12);
                    shareitem_text.setTextColor(0xff999999);
                    shareitem_text.setText(menu_list.get(i));
                    mOutlinkMenuHorizontalItemLayout.addView(menuhorItemLayout);
                    // Menu ids start after the share ids. With 5 platforms, the first menu item
                    // gets id 5, and the listener turns it into position 0.
                    shareitem_image.setId(sharePlatsList.size() + i);
                    shareitem_image.setOnClickListener(new ImageViewListener(shareitem_image));
                }
                mOutlinkMenuHorizontalItemLayout.setVisibility(View.VISIBLE);
                mxu_share_center_line.setVisibility(View.VISIBLE);

            } else {
                mOutlinkMenuHorizontalItemLayout.setVisibility(View.GONE);
                mxu_share_center_line.setVisibility(View.GONE);
            }
        } else {
            mOutlinkMenuHorizontalItemLayout.setVisibility(View.GONE);
            mxu_share_center_line.setVisibility(View.GONE);
        }
        // The share items keep ids 0 to size-1, which the listener reads back as list indexes.
        if (mOutlinkshareHorizontalItemLayout.getChildCount() > 0)
            mOutlinkshareHorizontalItemLayout.removeAllViews();
        for (int i = 0; i < sharePlatsList.size(); i++) {
            LinearLayout horItemLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.mxu_menu_layout_shareitem, null);
            horItemLayout.setLayoutParams(params);

            TextView shareitem_text = (TextView) horItemLayout.findViewById(R.id.shareitem_text);
            ImageView shareitem_image = (ImageView) horItemLayout.findViewById(R.id.shareitem_image);
            shareitem_image.setImageBitmap(Util.getBitMapFromResource(mContext, sharePlatsList.get(i).getIcon(map)));
            shareitem_text.setTextSize(12);
            shareitem_text.setTextColor(0xff999999);
            shareitem_text.setText(sharePlatsList.get(i).getName());
            mOutlinkshareHorizontalItemLayout.addView(horItemLayout);
            shareitem_image.setId(i);
            shareitem_image.setOnClickListener(new ImageViewListener(shareitem_image));
        }

        mMenuButtonCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ((Activity) mContext).finish();
            }
        });

        // A tap on the root, outside the panel, closes the page, and so does the cancel button.
        root_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Activity) mContext).finish();
            }
        });

        // Night mode only changes colours; the structure of the panel stays the same.
        if (isNightMode) {
            pop_layout_plat.setBackgroundColor(0xff333333);
            mMenuButtonCancel.setTextColor(0xff666666);
            mMenuButtonCancel.setBackgroundResource(R.drawable.share_to_plats_canclebtn_selector_night);
            mxu_share_center_line.setBackgroundColor(0xff666666);
        }
    }

    /**
     * The full-video variant is a 310dp-wide grid that is as tall as the screen, and it shows only
     * share platforms, with no menu items.
     */
    private void initGridView() {
        root_main = (RelativeLayout) findViewById(R.id.root_main);
        grid = (GridView) findViewById(R.id.grid);
        grid_main_ll = (LinearLayout) findViewById(R.id.grid_main_ll);
        grid_main_rl = (RelativeLayout) findViewById(R.id.grid_main_rl);
        RelativeLayout.LayoutParams main_params = (RelativeLayout.LayoutParams) grid_main_ll.getLayoutParams();
        main_params.width = Util.dip2px(310);
        main_params.height = Variable.HEIGHT;
        grid_main_ll.setLayoutParams(main_params);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return sharePlatsList.size();
            }

            @Override
            public Object getItem(int i) {
                return null;
            }

            @Override
            public long getItemId(int i) {
                return 0;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                // A recycled view is reused as it is, and only its icon, text and colours are set
                // again.
                if (view == null) {
                    view = mLayoutInflater.inflate(R.layout.pop_window_item, null);
                }
                ImageView img = (ImageView) view.findViewById(R.id.item_img);
                TextView name = (TextView) view.findViewById(R.id.item_name);
                IShare share = sharePlatsList.get(i);
                img.setLayoutParams(pic_params);
                img.setImageResource(share.getIcon(map));
                name.setTextSize(12);
                name.setTextColor(0xff999999);
                name.setText(share.getName());
                if (isNightMode) {
                    view.setBackgroundColor(0xff333333);
                }
                return view;
            }
        });
        // Builds the same share bundle as ImageViewListener and starts the share for the tapped
        // grid position.
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Bundle bundle = new Bundle();
                bundle.putString("pic_path", img_path);
                bundle.putString("title", title);
                bundle.putString("content", content);
                bundle.putString("content_url", content_url);
                bundle.putString("pic_url", img_url);
                bundle.putString("share_from", share_from);
                bundle.putString("wx_share_is_bitmap", wx_share_is_bitmap);
                share = sharePlatsList.get(i);
                // If there is no cached bitmap but there is an image URL, the share starts from
                // the load callback. The returned bitmap is stored, so a later tap that finds it
                // non-null shares at once.
                if (bitmap == null) {
                    if (!TextUtils.isEmpty(img_url)) {
                        bitmap = ShareUtils.displayImg(ShareMXUActivity.this, img_url, new ShareUtils.IDisplayImgListener() {
                            @Override
                            public void displayListener(Bitmap bitmap) {
                                ShareUtils.startShare(ShareMXUActivity.this, sign, sharePlatsList.get(i), bundle, null);
                            }
                        });
                    } else {
                        ShareUtils.startShare(ShareMXUActivity.this, sign, share, bundle, null);
                    }
                } else {
                    ShareUtils.startShare(ShareMXUActivity.this, sign, share, bundle, null);
                }
            }
        });
        // Any touch on the outer area closes the page; returning false leaves the event
        // unconsumed.
        grid_main_rl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ((Activity) mContext).finish();
                return false;
            }
        });
    }

    /**
     * Maps platform keys to drawable ids; each platform's getIcon receives it to look up its icon.
     */
    Map<String, Integer> map = new HashMap<String, Integer>() {
        {
            put(SharePlatform.SHARE_SINA, R.drawable.share_common_weibo);
            put(SharePlatform.SHARE_MESSAGE, R.drawable.share_common_message);
            put(SharePlatform.SHARE_EMAIL, R.drawable.share_common_mail);
            put(SharePlatform.SHARE_QQ, R.drawable.share_common_qq);
            put(SharePlatform.SHARE_QQZONE, R.drawable.share_common_qzone);
            put(SharePlatform.SHARE_WEIXINFRIEND, R.drawable.share_common_weixin);
            put(SharePlatform.SHARE_WEIXINTIMELINE, R.drawable.share_common_pyq);
            put(SharePlatform.SHARE_TENXUN, R.drawable.share_common_tencent);
        }
    };

    /**
     * One listener per item that decides what to do from the item's view id instead of from the
     * clicked view.
     */
    class ImageViewListener implements View.OnClickListener {
        private ImageView imgaview;

        private ImageViewListener(ImageView imgaview) {
            this.imgaview = imgaview;
        }

        @SuppressLint("NewApi")
        @Override
        public void onClick(View v) {
            // An id below the platform count means a share target, and the id is also its index in
            // sharePlatsList.
            if (imgaview.getId() < sharePlatsList.size()) {
                Bundle bundle = new Bundle();
                bundle.putString("pic_path", img_path);
                bundle.putString("title", title);
                bundle.putString("content", content);
                bundle.putString("content_url", content_url);
                bundle.putString("pic_url", img_url);
                bundle.putString("share_from", share_from);
                bundle.putString("wx_share_is_bitmap", wx_share_is_bitmap);
                share = sharePlatsList.get(imgaview.getId());
                if (bitmap == null) {
                    if (!TextUtils.isEmpty(img_url)) {
                        bitmap = ShareUtils.displayImg(ShareMXUActivity.this, img_url, new ShareUtils.IDisplayImgListener() {
                            @Override
                            public void displayListener(Bitmap bitmap) {
                                ShareUtils.startShare(ShareMXUActivity.this, sign, sharePlatsList.get(imgaview.getId()), bundle, null);
                            }
                        });
                    } else {
                        ShareUtils.startShare(ShareMXUActivity.this, sign, sharePlatsList.get(imgaview.getId()), bundle, null);

                    }
                } else {
                    ShareUtils.startShare(ShareMXUActivity.this, sign, sharePlatsList.get(imgaview.getId()), bundle, null);
                }
            } else {
                // menu items are numbered after the share platforms
                int position = imgaview.getId() - sharePlatsList.size();
                // Position 0 is the font item when show_other_menu is "2", because getDatas then
                // adds only font; otherwise it is collect. Position 1 exists only for "0", where
                // font follows collect.
                switch (position) {
                    case 0:
                        if (TextUtils.equals("2", show_other_menu)) {
                            EventUtil.getInstance().post(sign, "share_action_change_font", "");
                        } else {
                            EventUtil.getInstance().post(sign, "share_action_collect", "");
                        }
                        ((Activity) mContext).finish();
                        break;
                    case 1:
                        EventUtil.getInstance().post(sign, "share_action_change_font", "");
                        ((Activity) mContext).finish();
                        break;
                }
            }
        }
    }

    @Override
    public void goBack() {
        finish();
    }

    /**
     * Removes the exit animation and posts the page-finished event. goBack, cancel, outside taps
     * and menu actions all go through here, so each of them sends the event.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
        EventUtil.getInstance().post(sign, "share_action_page_finished", "finish");
    }

    /**
     * Makes the window as wide as the display, because the panel layouts are sized against the
     * full screen width.
     */
    private void setFullScreen() {
        WindowManager manager = ((Activity) mContext).getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(metrics);
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.width = metrics.widthPixels;
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    private WbShareHandler shareHandler;

    /**
     * A Weibo share result comes back as a new intent. It is passed to the Weibo handler only when
     * one exists and the platform tapped last is a SinaWeibo.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        shareHandler = SinaWeibo.getShareHandler();
        if (shareHandler != null && share != null) {
            if (share instanceof SinaWeibo) {
                shareHandler.doResultIntent(intent, (SinaWeibo) share);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
