/*
 * Shows a sheet of share platforms, plus optional favorite, report and delete actions, for content
 * passed in the launching bundle. onCreate reads the bundle, picks one of two layouts, trims the
 * share text and builds the platform list, then wires up the views. setDifContentView must run
 * before getShareData, because getShareData casts the mContext that it assigns. Tapping a grid
 * cell starts a share through ShareUtils, opens a report page, or asks to confirm a delete. The
 * favor button either posts an event or stores the favorite itself, and finish posts a
 * page-finished event under sign.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.factory.bean.FavorBean;
import com.zenbefen.android.factory.bean.IndexPicBean;
import com.zenbefen.android.factory.compshare.R;
import com.zenbefen.android.factory.constants.SharePlatform;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.FavoriteUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.MAgentUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.event.EventUtil;
import com.zenbefen.android.factory.utils.IShare;
import com.zenbefen.android.factory.utils.share.Delete;
import com.zenbefen.android.factory.utils.share.Report;
import com.zenbefen.android.factory.utils.share.ShareUtils;
import com.zenbefen.android.factory.utils.share.SinaWeibo;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomToast;
import com.zenbefen.android.factory.widget.MMAlert;
import com.sina.weibo.sdk.share.WbShareHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Most fields are filled once during onCreate and read later by the adapter's click handlers and
 * the favorite callbacks.
 */
public class ShareFavorActivity extends BaseActivity {

    /**
     * Maps each platform key to its drawable id. Ordinary platforms look up their cell icon here
     * through IShare.getIcon(map), while Report and Delete entries use their own getIcon() and
     * ignore this table.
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
     * Fetched again from SinaWeibo on every onNewIntent rather than kept from setup.
     */
    private WbShareHandler shareHandler;
    /**
     * Built by getShareData, with Report and Delete appended after the platforms so they appear as
     * the last grid cells. The adapter receives this same list object.
     */
    private ArrayList<IShare> sharePlatsList = null;
    /**
     * The last entry the user tapped, set in the adapter's click listener; onNewIntent reads it to
     * route a Weibo result back.
     */
    private IShare share;
    private Context mContext;
    /**
     * After getShareData this is never empty, and it ends with the source name unless it already
     * contained it.
     */
    private String content = "";
    private String contentUrl = "";
    private String imgUrl = "";
    private String imgPath = "";
    private String shareTitle = "";
    private String shareFrom = "";
    private String comeFromList = "";
    /**
     * Read from the bundle only when come_from_list is non-empty; otherwise they stay null. Only
     * onStoreAction uses them, and it is reached only on that path.
     */
    private String contentId, title, indexpic, commNum, moduleId;
    private boolean showReport = false;
    private boolean showDelete = false, isFavor = false;
    /**
     * Character budget for the share text; getShareData subtracts the source name, the link and
     * ten reserved characters from it.
     */
    private final int MAX_LENGTH = 140;


    /**
     * The value "1" selects the server-side favorite path in onStoreAction; it is read from
     * configuration with "0" as the fallback.
     */
    private String isCloudCollection;
    private RelativeLayout rootMain, gridMainRl;
    private LinearLayout popLayoutPlat, gridMainLl;
    private GridView grid;
    private Button favorBtn, cancelBtn;
    private TextView share_favor_title;
    private ShareAdapter shareAdapter;
    /**
     * Stays null until goShare asks ShareUtils.displayImg for it; once it is non-null, later taps
     * skip the image load.
     */
    private Bitmap bitmap = null;


    private String showOtherMenu = "", isFullVideo = "";
    private boolean showTitle = false, isNightMode, showFavor = false;
    /**
     * "1" means the content is already a favorite, which makes the button offer removal and sets
     * isFavor.
     */
    private String collectState = "";

    /**
     * 是否展示本地Bitmap图片,只供微信分享使用
     */
    private String wx_share_is_bitmap = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the inherited bundle is null none of the setup runs, so no content view is set and
        // every view field stays null.
        if (bundle != null) {
            isCloudCollection = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/cloudCollection", "0");
            getDataFromBundle();
            // Must run before getShareData, which casts the mContext assigned here.
            setDifContentView();
            getShareData();
            initViews();
        }
    }

    /**
     * 获取传递过来的数据
     */
    private void getDataFromBundle() {
        if (bundle != null) {
            showOtherMenu = bundle.getString("show_other_menu", "");
            isFullVideo = bundle.getString("from_full_video", "");
            collectState = bundle.getString("share_collect_state", "");
            showTitle = bundle.getBoolean("showTitle", false);
            showFavor = bundle.getBoolean("showFavor", false);
            isNightMode = bundle.getBoolean("is_night_mode", false);
            content = bundle.getString("content", "");
            contentUrl = bundle.getString("content_url", "");
            imgUrl = bundle.getString("pic_url", "");
            imgPath = bundle.getString("pic_path", "");
            shareTitle = bundle.getString("title", "");
            shareFrom = bundle.getString("share_from", "");
            // This call has no default, so the value may be null and is forwarded to the share
            // bundle as null.
            wx_share_is_bitmap = bundle.getString("wx_share_is_bitmap");
            comeFromList = bundle.getString("come_from_list", "");
            // The content id, module and favorite metadata are read only when the caller marks the
            // launch as coming from a list. In that case the favor button stores the favorite
            // directly instead of posting an event.
            if (!TextUtils.isEmpty(comeFromList)) {
                contentId = bundle.getString("id", "");
                moduleId = bundle.getString("module_id", "");
                title = bundle.getString("title", "");
                indexpic = bundle.getString("pic1", "");
                commNum = bundle.getString("comment_count", "");
            }
            showReport = bundle.getBoolean("showReport", false);
            showDelete = bundle.getBoolean("showDelete", false);
        }
    }

    // 加载对应的分享界面
    private void setDifContentView() {
        // "1" gives a fullscreen window sliding in from the right with the full-video layout. Any
        // other value, including empty, gives the bottom-sliding sheet.
        if (TextUtils.equals("1", isFullVideo)) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.windowAnimations = R.style.AnimRight;
            getWindow().setAttributes(lp);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.mxu_menu_layout_for_full_video);
        } else {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.windowAnimations = R.style.AnimBottom;
            getWindow().setAttributes(lp);
            setContentView(R.layout.share_favor_layout);
        }
        // Kept as a Context field so the anonymous listeners and getShareData can use it.
        mContext = this;
    }

    /**
     * 取分享数据，为空的字段补默认值
     */
    private void getShareData() {
        // An empty link falls back to the configured default; if that default is itself empty,
        // goShare later substitutes its own literal.
        if (TextUtils.isEmpty(contentUrl)) {
            contentUrl = Variable.SHARE_URL_DEFAULT;
        }
        if (TextUtils.isEmpty(imgUrl)) {
            imgUrl = "";
        }
        if (TextUtils.isEmpty(shareTitle)) {
            shareTitle = Variable.APP_NAME;
        }
        if (TextUtils.isEmpty(content)) {
            content = " ";
        }

        // The configured client name is the default source; a non-empty share_from from the caller
        // replaces it.
        String from_text = ConfigureUtils.getShareClientName();
        if (!TextUtils.isEmpty(shareFrom)) {
            from_text = shareFrom;
        }
        // 预留来源、链接及10个特殊字符的长度，超出时截断内容
        try {
            // Example: a 4-character source name and a 30-character link give len = 140 - 4 - 10 -
            // 30 = 96, so a 200-character content is cut to its first 95 characters, one fewer
            // than len. If len comes out zero or negative, substring throws, the catch logs it,
            // and content stays uncut.
            int len = MAX_LENGTH - from_text.length() - 10 - contentUrl.length();
            if (content.length() > len)
                content = content.substring(0, len - 1);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The source line is appended after truncation and skipped when the source already appears
        // anywhere in content. With the numbers above the final text is at most 95 + 1 + 4 = 100
        // characters, leaving the 40 reserved for the link and the ten specials.
        if (!content.contains(from_text)){
            content += "\n" + from_text;
        }

        // The cast relies on mContext having been set by setDifContentView.
        sharePlatsList = ShareUtils.getSharePlats((Activity) mContext);
        if (showReport) {
            sharePlatsList.add(new Report());
        }
        if (showDelete) {
            sharePlatsList.add(new Delete());
        }
    }

    private void initViews() {
        // 窗口宽度铺满屏幕
        setFullScreen();
        if (TextUtils.equals("1", isFullVideo)) {
            // The full-video layout has only the grid, so the favor, cancel and title views are
            // never looked up on this path.
            assignGridView();
        } else {
            assignCommonViews();
        }
    }

    private void setFullScreen() {
        WindowManager manager = getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics(); // 获取屏幕尺寸方法类
        manager.getDefaultDisplay().getMetrics(metrics);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = metrics.widthPixels;
        getWindow().setAttributes(lp);
    }

    // 自定义宫格
    private void assignGridView() {

        rootMain = (RelativeLayout) findViewById(R.id.root_main);
        grid = (GridView) findViewById(R.id.grid);
        gridMainLl = (LinearLayout) findViewById(R.id.grid_main_ll);
        gridMainRl = (RelativeLayout) findViewById(R.id.grid_main_rl);

        RelativeLayout.LayoutParams main_params = (RelativeLayout.LayoutParams) gridMainLl
                .getLayoutParams();
        // The panel width is fixed at 310dp converted to pixels, and the height is taken from
        // Variable.HEIGHT, whatever sizes the layout file declares.
        main_params.width = Util.dip2px(310);// 控件的宽强制设成310dp
        main_params.height = Variable.HEIGHT;
        gridMainLl.setLayoutParams(main_params);
        if (isNightMode) {
            gridMainLl.setBackgroundColor(0xFF333333);
        }

        shareAdapter = new ShareAdapter(sharePlatsList);
        grid.setAdapter(shareAdapter);

        // Any touch event on the outer area, down events included, closes the page. Returning
        // false lets the event continue to other handlers.
        gridMainRl.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                finish();
                return false;
            }
        });
    }

    // 设置普通的控件
    private void assignCommonViews() {
        rootMain = (RelativeLayout) findViewById(R.id.root_main);
        popLayoutPlat = (LinearLayout) findViewById(R.id.pop_layout_plat);
        grid = (GridView) findViewById(R.id.grid);
        favorBtn = (Button) findViewById(R.id.favor_btn);
        cancelBtn = (Button) findViewById(R.id.cancel_btn);
        share_favor_title = (TextView) findViewById(R.id.share_favor_title);

        // Only the string "1" counts as collected; any other value, empty included, shows the
        // collect label and starts as not favored.
        if (TextUtils.equals("1", collectState)) {
            favorBtn.setText(R.string.share_function_cancel_collection);
            isFavor = true;
        } else {
            favorBtn.setText(R.string.share_function_collect);
            isFavor = false;
        }

        if (showTitle) {
            share_favor_title.setVisibility(View.VISIBLE);
        } else {
            share_favor_title.setVisibility(View.GONE);
        }

        if (showFavor) {
            Util.setVisibility(favorBtn, View.VISIBLE);
        } else {
            Util.setVisibility(favorBtn, View.GONE);
        }

        if (isNightMode) {
            popLayoutPlat.setBackgroundColor(0xFF333333);
            cancelBtn.setTextColor(0xFF666666);
            cancelBtn.setBackgroundResource(R.drawable.share_to_plats_canclebtn_selector_night);
            favorBtn.setTextColor(0xFF666666);
            favorBtn.setBackgroundResource(R.drawable.share_to_plats_canclebtn_selector_night);
        }

        shareAdapter = new ShareAdapter(sharePlatsList);
        grid.setAdapter(shareAdapter);

        // Tapping the root layout closes the sheet.
        rootMain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        favorBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //此处兼容DataList与Go2Util方式的收藏
                if (TextUtils.isEmpty(comeFromList)) {
                    // Without list data this screen cannot build a favorite itself, so it posts
                    // share_action_collect under sign and leaves storage to whatever handles that
                    // event. The page stays open.
                    EventUtil.getInstance().post(sign, "share_action_collect", "");
                } else {
                    onStoreAction();
                }
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    public void left2Right() {

    }

    @Override
    public void right2Left() {

    }

    @Override
    public void goBack() {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Passing zero for both resources suppresses the exit transition animation.
        overridePendingTransition(0, 0);
        // Posted on every finish, whatever triggered it, so listeners under sign learn that the
        // sheet closed.
        EventUtil.getInstance().post(sign, "share_action_page_finished", "finish");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The Weibo result is forwarded only when the last tapped entry was SinaWeibo, which
        // receives the callback. Otherwise the new intent is ignored here.
        shareHandler = SinaWeibo.getShareHandler();
        if (null != shareHandler) {
            if (share != null) {
                if (share instanceof SinaWeibo) {
                    shareHandler.doResultIntent(intent, (SinaWeibo) share);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Copies the current share fields into a fresh bundle for ShareUtils.startShare. When an image
     * URL exists and no bitmap is cached, the share starts from the image-loaded callback;
     * otherwise it starts at once.
     */
    private void goShare(final IShare share) {
        if (share != null) {
            final Bundle b = new Bundle();
            b.putString("pic_path", imgPath);
            b.putString("title", shareTitle);
            b.putString("content", content);
            if (TextUtils.isEmpty(contentUrl)) {
                // Reached only when the configured default is empty too, since getShareData
                // already filled empty links; a fixed literal is used then.
                contentUrl = Util.isEmpty(Variable.SHARE_URL_DEFAULT) ? "http://%2d0" : Variable.SHARE_URL_DEFAULT;
            }

            b.putString("content_url", contentUrl);

            b.putString("pic_url", imgUrl);
            b.putString("share_from", shareFrom);
            b.putString("wx_share_is_bitmap", wx_share_is_bitmap);
            if (bitmap == null) {
                if (!TextUtils.isEmpty(imgUrl)) {
                    // The return value is cached in bitmap; if it is non-null, the next tap starts
                    // sharing without waiting on a listener. The bundle passed on is the same
                    // whatever image the listener receives.
                    bitmap = ShareUtils.displayImg(this, imgUrl,
                            new ShareUtils.IDisplayImgListener() {
                                @Override
                                public void displayListener(Bitmap loadedImage) {
                                    ShareUtils.startShare(ShareFavorActivity.this, sign, share, b, null);
                                }
                            });
                } else {
                    ShareUtils.startShare(this, sign, share, b, null);
                }
            } else {
                ShareUtils.startShare(this, sign, share, b, null);
            }
        }
    }

    // =============================================================================
    // 收藏相关代码
    // =============================================================================

    protected void onStoreAction() {
        // 服务器端收藏
        if (!Util.isEmpty(isCloudCollection) && isCloudCollection.equals("1")) {
            // Server-side path, taken only when configuration says "1". The favorite is described
            // by a FavorBean that uses moduleId for app, module and module_id, and title as the
            // brief. isFavor is passed with two listeners: the first one's toasts report adding,
            // the second one's report removal. Each closes the page only once its callback runs.
            FavorBean favorBean = new FavorBean();
            favorBean.setApp_uniqueid(moduleId);
            favorBean.setMod_uniqueid(moduleId);
            favorBean.setContent_id(contentId);
            favorBean.setTitle(title);
            IndexPicBean bean = new IndexPicBean();
            bean.setUrl(indexpic);
            favorBean.setIndexpic(bean);
            favorBean.setModule_id(moduleId);
            favorBean.setContent_url(contentUrl);
            favorBean.setBrief(title);
            FavoriteUtil.handlerNetFavor(isFavor, mContext, sign, favorBean,
                    new FavoriteUtil.FavorListener() {
                        @Override
                        public void success(String response) {
                            MAgentUtil.onEventMAgent(mContext, "shoucang", sign);
                            isFavor = true;
                            CustomToast.showToast(mActivity, R.string.add_favor_success, 0);
                            finish();
                        }

                        @Override
                        public void error() {
                            CustomToast.showToast(mActivity, R.string.add_favor_fail, 0);
                            finish();
                        }
                    },
                    new FavoriteUtil.FavorListener() {
                        @Override
                        public void success(String response) {
                            isFavor = false;
                            CustomToast.showToast(mActivity, R.string.remove_favor_success, 0);
                            finish();
                        }

                        @Override
                        public void error() {
                            CustomToast.showToast(mActivity, R.string.remove_favor_fail, 0);
                            finish();
                        }
                    });
        } else {
            // Local path: the favorite is keyed by id and module_id. A title is required; without
            // one nothing is stored and a failure toast shows.
            Map<String, String> map = new HashMap<>();
            map.put("id", contentId);
            map.put("module_id", moduleId);
            if (!TextUtils.isEmpty(title)) {
                map.put("title", title);
                map.put("pic1", indexpic);
                // A missing comment count is stored as "0".
                map.put("comment_count", TextUtils.isEmpty(commNum) ? "0" : commNum);
                FavoriteUtil.handlerFavor(isFavor, fdb, map, new FavoriteUtil.HandleFavor() {
                    @Override
                    public void removeFavorite() {
                        isFavor = false;
                        CustomToast.showToast(mActivity, R.string.remove_favor_success, 0);
                    }

                    @Override
                    public void addFavorite() {
                        MAgentUtil.onEventMAgent(mContext, "shoucang", sign);
                        isFavor = true;
                        CustomToast.showToast(mActivity, R.string.add_favor_success, 0);
                    }
                });
            } else {
                //缺少一些数据，此时提示收藏失败
                CustomToast.showToast(mActivity, R.string.add_favor_fail, 0);
            }
            // Unlike the server path, the page closes right after the call, without waiting on any
            // callback.
            finish();
        }
    }

    // =============================================================================
    // 收藏相关代码
    // =============================================================================


    // =============================================================================
    // 分享相关代码
    // =============================================================================

    public class ShareAdapter extends BaseAdapter {

        /**
         * Holds the outer list object itself, so entries appended by getShareData show up here.
         */
        private List<IShare> sharePlatsList = null;

        public ShareAdapter(List<IShare> list) {
            sharePlatsList = list;
        }

        @Override
        public int getCount() {
            // A null list yields an empty grid.
            return sharePlatsList != null ? sharePlatsList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return sharePlatsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A recycled cell keeps its ViewHolder in the tag, so only new cells are inflated and
            // have their views looked up.
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.pop_window_item, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final IShare mshare = sharePlatsList.get(position);

            // Report and Delete supply their own icon, while ordinary platforms look theirs up in
            // the outer map.
            if ((mshare instanceof Report) || (mshare instanceof Delete)) {
                viewHolder.shareName.setText(mshare.getName());
                viewHolder.shareIv.setImageResource(mshare.getIcon());
            } else {
                viewHolder.shareName.setText(mshare.getName());
                viewHolder.shareIv.setImageResource(mshare.getIcon(map));
            }

            if (isNightMode) {
                // 添加对夜间模式的支持
                convertView.setBackgroundColor(0xFF333333);
            }

            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Stores the tapped entry in the outer share field so onNewIntent can route a
                    // Weibo result to it later.
                    share = sharePlatsList.get(position);
                    if (share instanceof Report) {
                        Bundle bundleData = new Bundle();
                        // The report data comes from separate report_* keys of the launching
                        // bundle, not from the share fields.
                        bundleData.putString("id", bundle.getString("report_id"));
                        bundleData.putString("content_title", bundle.getString("report_content_title"));
                        bundleData.putString("content", bundle.getString("report_content"));
                        bundleData.putString("userid", bundle.getString("userid"));
                        bundleData.putString("username", bundle.getString("username"));
                        Go2Util.goTo(mContext, Go2Util.join(sign, "ModContributeBaseReport", null), "", "", bundleData);
                        // The page closes as soon as the report page is opened.
                        finish();
                    } else if (share instanceof Delete) {
                        // 删除功能
                        MMAlert.showAlert(mContext, null, "确定删除?", getResources().getString(R.string.app_tip), null, null, new MMAlert.OnDialogClick() {

                            @Override
                            public void onClickPreListener(EditText et) {
                            }

                            @Override
                            public void onOkListener(String content) {
                                // Confirming posts contribute6_delete under sign and closes the
                                // page; cancelling leaves the sheet open with nothing posted.
                                EventUtil.getInstance().post(sign, "contribute6_delete", "");
                                finish();
                            }

                            @Override
                            public void onCancelListener(EditText et) {
                            }

                        }, true);
                    } else {
                        // Every other entry is a share platform handled by goShare.
                        goShare(share);
                    }
                }
            });

            return convertView;
        }

        /**
         * Caches the icon and name views of one cell layout.
         */
        class ViewHolder {
            private ImageView shareIv;
            private TextView shareName;

            public ViewHolder(View view) {
                shareIv = (ImageView) view.findViewById(R.id.item_img);
                shareName = (TextView) view.findViewById(R.id.item_name);
            }
        }
    }
    // =============================================================================
    // 分享相关代码
    // =============================================================================
}
