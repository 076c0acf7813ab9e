/*
 * Shows a topic detail screen: a list with one row per content column, topped by either an
 * auto-advancing image pager or a single theme image with a brief and guide entries.
 * SpecialProcessor fetches the detail and the list pages and reports back through handler by
 * message code: 2000 for the detail, 4000 for list data, 3000 for failure, and 1000 or 5000 for
 * empty states. Those replies fill slideBean and specialMap, and MyAdapter reads specialMap row by
 * row. gridList collects the titled column keys for an optional shortcut grid, shown both inside
 * the list header and as a floating copy over the list. onCreate builds every view before creating
 * the processor, because the handler touches header views as soon as a reply comes in.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.adapter.SpecialDetailGridStyle2Type1Adapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.SpecialBean;
import com.zenbefen.android.factory.bean.SpecialContent;
import com.zenbefen.android.factory.bean.SpecialSlideBean;
import com.zenbefen.android.factory.bean.Summary;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modspecial2.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.BaseItemView;
import com.zenbefen.android.factory.views.ListViewHolder;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.SpecialProcessor;
import com.zenbefen.android.factory.views.drag.OtherGridView;
import com.zenbefen.android.factory.views.mixlist.ItemView10;
import com.zenbefen.android.factory.views.mixlist.ItemView23;
import com.zenbefen.android.factory.views.mixlist.ItemView39;
import com.zenbefen.android.factory.views.mixlist.ItemView5;
import com.zenbefen.android.factory.views.mixlist.ItemView9;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ModSpecialStyle2Detail1Activity extends BaseSimpleActivity implements DataLoadListener {
    /**
     * Detail reply stored by message 2000. It stays null until that reply arrives, and until then
     * initData returns at once and the share menu does nothing.
     */
    private SpecialSlideBean slideBean;
    public ListViewLayout listViewLayout;
    private MyAdapter adapter;
    private SpecialProcessor processor;
    private List<View> guideViews = new ArrayList<>();
    private ImageView themeImageView;
    private View themeView;
    private TextView themeBriefView;
    private RelativeLayout special_theme_brief_layout;
    private RelativeLayout header_layout;
    /**
     * Height-to-width ratio of the theme image, read from config with a default of 0.25. A 1080 px
     * wide screen gets a 270 px tall image.
     */
    private float speicialTopImageScale;
    private String specialId;
    private String title;
    /**
     * List style settings from config, handed to every item view through setModuleData.
     */
    private Map<String, String> list_data;
    /**
     * Maps each column key to its items. The LinkedHashMap keeps columns in the order they first
     * arrived, and MyAdapter uses that order for its rows.
     */
    private Map<String, List<SpecialContent>> specialMap = Collections
            .synchronizedMap(new LinkedHashMap<String, List<SpecialContent>>());
    /**
     * Color of the current row number in each row's "n/total" counter.
     */
    private int checkedColor;
    /**
     * One menu id, used both when the share button is added and when onMenuClick matches it.
     */
    private static final int SHARE_MENU = 1;
    /**
     * 0-默认、1-栏目无更多、2-全部栏目
     **/
    private int limitColumnNum = 0;

    /**
     * 标题 栏目快捷入口
     **/
    private int ColumnShortCut = 0;
    /**
     * Distinct column keys, leaving out null and "null", in first-seen order; both grids get this
     * same list. It is cleared only in onCreate, not on refresh, so keys build up across
     * refreshes.
     */
    private List<String> gridList = new ArrayList<>();
    /**
     * Set on the first addColumn call, so the inline grid is built at most once, even if that
     * first call returned early on an empty list.
     */
    private boolean isSetGrid = false;
    private RelativeLayout mContentView;
    private View floatView;
    /**
     * The "common" grid sits inside the list header; the "float" grid is a copy pinned over the
     * top of the list.
     */
    private SpecialDetailGridStyle2Type1Adapter gridAdpater_common;
    private SpecialDetailGridStyle2Type1Adapter gridAdpater_float;
    private OtherGridView gridView_common;
    private OtherGridView gridView_float;
    private View columView;

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Parses the configured list style string into key/value pairs for the item views.
        list_data = ConfigureUtils.toMap(ConfigureUtils.getMultiValue(module_data, "attrs/_listStyleSet", ""));
        specialId = bundle.getString("id");
        title = bundle.getString("title");
        checkedColor = ConfigureUtils.getMultiColor(ConfigureUtils.config_map, "attrs/colorScheme", "#999999");
        mContentView = (RelativeLayout) mLayoutInflater.inflate(R.layout.main_layout, null);
        setContentView(mContentView, true);
        mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#f4f4f4"));
        // Column paging mode, described in the note above limitColumnNum; it changes load-more
        // offsets, pull-load rules and the "more" link.
        limitColumnNum = ConfigureUtils.getMultiNum(module_data, "attrs/specialColumnLimit", 0);
        ColumnShortCut = ConfigureUtils.getMultiNum(module_data, "attrs/SpecialColumnShortCut", 0);
        mContentView.findViewById(R.id.space).setVisibility(View.GONE);
        initBaseViews(mContentView);
        // Tapping the failure layout re-requests the detail and the list with request kind 3, not
        // the kind 0 used by the first load.
        mLoadingFailureLayout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                processor.getSpecialDeatail();
                processor.getSpecialList(3, 0, limitColumnNum);
            }
        });
        mRequestLayout.setVisibility(View.GONE);
        mLoadingFailureLayout.setVisibility(View.GONE);
        listViewLayout = new ListViewLayout(mContext, null, Util.toDip(0), Util.toDip(0));
        listViewLayout.setListLoadCall(this);
        adapter = new MyAdapter();
        listViewLayout.setAdapter(adapter);
        // Pull-up loading stays off until the first list reply (message 4000) decides whether to
        // turn it on.
        listViewLayout.getListView().setPullLoadEnable(false);
        speicialTopImageScale = ConvertUtils.toFloat(ConfigureUtils.getMultiValue(module_data,
                "attrs/speicialTopImageScale", "0.25"));
        // initView reads speicialTopImageScale for the image height, so the scale is read first.
        // initData returns at once here because slideBean is still null. initHeader adds the pager
        // header below the theme header that initView added.
        initActionBar();
        initView();
        initData();
        initHeader();
        initListener();
        addFloatTitle();
        gridList.clear();
        // Index 0 puts the list below every child already in the layout, including the floating
        // grid that addFloatTitle inserted, so the floating grid draws over the list.
        mContentView.addView(listViewLayout, 0);
        // Created only after all header views exist, because the handler it reports to changes
        // header_layout and themeImageView.
        processor = new SpecialProcessor(mContext, specialId, handler, fdb, api_data, listViewLayout);
        processor.getSpecialDeatail();
        // First load: request kind 0 from offset 0.
        processor.getSpecialList(0, 0, limitColumnNum);
        if (actionBar.getTitleView() != null) {
            // Tapping the action bar title hides the floating grid and jumps the list back to its
            // first row.
            actionBar.getTitleView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listViewLayout != null) {
                        showFloat(false);
                        listViewLayout.getListView().setSelection(0);
                    }
                }
            });
        }
    }

    /**
     * 初始化所有的view控件
     */
    private void initView() {
        // The request layout stands in for the list while it has no rows.
        listViewLayout.getListView().setEmptyView(mRequestLayout);
        themeView = View.inflate(mContext, R.layout.specia_theme_icon_3, null);
        listViewLayout.getListView().addHeaderView(themeView);
        themeImageView = (ImageView) themeView.findViewById(R.id.special_theme_img);
        themeBriefView = (TextView) themeView.findViewById(R.id.special_theme_brief);
        themeBriefView.setTextColor(Color.parseColor("#999999"));
        special_theme_brief_layout = (RelativeLayout) themeView.findViewById(R.id.special_theme_brief_layout);
        special_theme_brief_layout.setBackgroundColor(Color.parseColor("#F1F1F1"));
        // Full screen width by width times the scale ratio, matching the size later passed to the
        // image loader.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Variable.WIDTH,
                (int) (Variable.WIDTH * speicialTopImageScale));
        themeImageView.setLayoutParams(params);
    }

    /**
     * 导航栏
     **/
    @Override
    protected void initActionBar() {
        super.initActionBar();
        // Uses the title from the launching bundle, else a default string; initData may later
        // replace it with the detail's own title.
        if (!TextUtils.isEmpty(title)) {
            actionBar.setTitle(title);
        } else {
            actionBar.setTitle(Util.getString(R.string.special_detail));
        }
        // The share button is added only when the isOpenShare setting reads as true.
        if (ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/isOpenShare", "0"))) {
            ImageView share = new ImageView(mContext);
            share.setPadding(Util.toDip(0), 0, Util.toDip(0), 0);
            share.setScaleType(ImageView.ScaleType.FIT_CENTER);
            share.setImageResource(R.drawable.special_share_selected);
            actionBar.addMenu(SHARE_MENU, share);
        }
    }

    @Override
    public void onMenuClick(int mid, View v) {
        super.onMenuClick(mid, v);
        switch (mid) {
            case SHARE_MENU:
                String content = Util.getString(R.string.special_);
                // Sharing needs a detail reply with at least one entry; the first entry supplies
                // the link, id and picture.
                if (slideBean != null && slideBean.getList() != null && slideBean.getList().size() > 0) {
                    String outlink = slideBean.getList().get(0).getContent_url();
                    String sharelink;
                    // With no default share link, the first entry's content URL gets the outlink
                    // parameter and id appended, joined with "&" if it already has a query and "?"
                    // if not. For example, "page?x=1" with id 7 becomes
                    // "page?x=1&_hgOutLink=special/specialDetail&id=7". A blank URL falls back to
                    // the default share URL.
                    if (TextUtils.isEmpty(Variable.SHARE_Default_Link)) {
                        if (!TextUtils.isEmpty(outlink)) {
                            if (outlink.contains("?")) {
                                sharelink = outlink + "&_hgOutLink=special/specialDetail&id=" + slideBean.getList().get(0).getId();
                            } else {
                                sharelink = outlink + "?_hgOutLink=special/specialDetail&id=" + slideBean.getList().get(0).getId();
                            }
                        } else {
                            sharelink = Variable.SHARE_URL_DEFAULT;
                        }
                    } else {
                        // When a default share link is configured, it is built from that link and
                        // specialId, and the entry's URL is ignored.
                        sharelink = Variable.SHARE_Default_Link + "pages/contribute/index.html?id=" + specialId;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("title", title);
                    bundle.putString("content", content);
                    bundle.putString("module", sign);
                    bundle.putString("content_url", sharelink);
                    bundle.putString("pic_url", slideBean.getList().get(0).getImgUrl());
                    Go2Util.goShareActivity(this, sign, bundle, null);
                }
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    // Only an empty reply with first argument 3 (the retry kind) shows the no-data
                    // text; other first arguments leave the screen as it is.
                    if (msg.arg1 == 3) {
                        showFloat(false);
                        listViewLayout.setEmptyText(Util.getString(R.string.no_data));
                        listViewLayout.showEmpty();
                    }
                    break;
                case 2000:// 专题首屏
                    // Stores the detail, rebuilds the header from it, then shows the list after a
                    // 300 ms delay.
                    slideBean = (SpecialSlideBean) msg.obj;
                    initData();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listViewLayout.showData(true);
                        }
                    }, 300);
                    break;
                case 3000:// 失败
                    // On failure both header kinds are hidden, so only the failure layout remains.
                    showFloat(false);
                    listViewLayout.showFailure();
                    listViewLayout.getListView().setPullLoadEnable(false);
                    if (header_layout.getVisibility() == View.VISIBLE) {
                        header_layout.setVisibility(View.GONE);
                    }
                    if (themeImageView.getVisibility() == View.VISIBLE) {
                        themeImageView.setVisibility(View.GONE);
                    }
                    break;
                case 4000:// 成功
                    // List reply. arg1 is the request kind: 2 (load more) appends to specialMap,
                    // and any other kind replaces its contents.
                    List<SpecialContent> list = (List<SpecialContent>) msg.obj;
                    int size = list.size();
                    // The refresh time is stamped unless this was a load-more or arg2 is 1.
                    if (msg.arg1 != 2 && msg.arg2 != 1) {
                        listViewLayout.getListView().setRefreshTime(String.valueOf(System.currentTimeMillis()));
                    }
                    if (msg.arg1 != 2) {
                        specialMap.clear();
                    }
                    // Counts columns before appending, so the count afterwards minus oldSize is
                    // the number of new columns on this page.
                    int oldSize = specialMap.size();
                    for (int i = 0; i < size; i++) {
                        SpecialContent content = list.get(i);
                        String key = content.getSpecialContentColumn();
                        // Each item joins the list for its column key. A key seen for the first
                        // time starts a new column, and if it has a real title it is also added to
                        // gridList.
                        if (specialMap.containsKey(key)) {
                            specialMap.get(key).add(content);
                        } else {
                            List<SpecialContent> lt = new ArrayList<SpecialContent>();
                            lt.add(content);
                            specialMap.put(key, lt);
                            if (key != null && !TextUtils.equals(key, "null") && !gridList.contains(key)) {
                                gridList.add(key);
                            }
                        }
                    }
                    if (ColumnShortCut == 1) {
                        // Only the first call builds the inline grid; later calls return without
                        // rebuilding it.
                        addColumn(gridList);
                    }
                    listViewLayout.getListView().setPullLoadEnable(true);
                    // The pull-load rule depends on the mode. Mode 1 turns it on only when at
                    // least 5 new columns arrived (3 columns before and 8 after gives 5, so it is
                    // on). Mode 2 keeps it off. Other modes turn it on when the page had at least
                    // 15 items.
                    if (limitColumnNum == 1) {
                        listViewLayout.getListView().setPullLoadEnable((specialMap.size() - oldSize) >= 5);
                    } else if (limitColumnNum == 2) {
                        listViewLayout.getListView().setPullLoadEnable(false);
                    } else {
                        listViewLayout.getListView().setPullLoadEnable(size >= 15);
                    }
                    adapter.notifyDataSetChanged();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listViewLayout.showData(true);
                        }
                    }, 300);
                    break;
                case 5000:
                    // Empty state with an image instead of text; the request layout is hidden
                    // first so the two don't overlap.
                    mRequestLayout.setVisibility(View.GONE);
                    listViewLayout.setEmptyImage(R.drawable.favor_nodata_2x);
                    listViewLayout.showEmpty();
                    break;
            }
        }
    };

    /**
     * 初始化专题首屏数据
     */
    private void initData() {
        // Does nothing until the detail has arrived; onCreate calls it before that happens.
        if (slideBean == null) {
            return;
        }
        SpecialBean specialBean = null;
        List<Summary> slideLists = null;
        // An empty or null entry list makes get(0) throw. The exception is caught, so specialBean
        // stays null, while slideLists may already have been set.
        try {
            slideLists = slideBean.getSlideImgs();
            specialBean = slideBean.getList().get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Slide images take priority and show the pager; otherwise the first entry drives the
        // theme image. With neither, the header is left unchanged.
        if (slideLists != null && slideLists.size() > 0) {
            if (header_layout.getVisibility() == View.GONE) {
                header_layout.setVisibility(View.VISIBLE);
            }
            if (themeImageView.getVisibility() == View.VISIBLE) {
                themeImageView.setVisibility(View.GONE);
            }
            createHeaderViews(slideLists);
        } else if (specialBean != null) {
            if (themeImageView.getVisibility() == View.GONE) {
                themeImageView.setVisibility(View.VISIBLE);
            }
            if (header_layout.getVisibility() == View.VISIBLE) {
                header_layout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(specialBean.getTitle())) {
                actionBar.setTitle(specialBean.getTitle());
            }
            if (!TextUtils.isEmpty(specialBean.getImgUrl())) {
                ImageLoaderUtil.loadingImg(mContext, specialBean.getImgUrl(), themeImageView, Variable.WIDTH,
                        (int) (Variable.WIDTH * speicialTopImageScale));
            }
            String brief = specialBean.getBrief();
            // Line breaks are removed so the brief reads as one indented paragraph.
            if (!Util.isEmpty(brief) && brief.contains("\n")) {
                brief = brief.replace("\n", "");
            }
            if (!Util.isEmpty(brief)) {
                // The leading spaces indent the first line; an empty brief hides the whole brief
                // band.
                themeBriefView.setText("           " + brief);
            } else {
                special_theme_brief_layout.setVisibility(View.GONE);
            }
            // Guide headers from earlier calls are removed first, so a repeated 2000 reply doesn't
            // stack duplicates.
            for (View v : guideViews) {
                listViewLayout.getListView().removeHeaderView(v);
            }

            // Adds one guide header per summary, placed after the headers already in the list.
            Summary[] summarys = specialBean.getSummary();
            if (summarys != null) {
                for (Summary sum : summarys) {
                    View view = View.inflate(mContext, R.layout.specia_theme_guide, null);
                    listViewLayout.getListView().addHeaderView(view);
                    guideViews.add(view);
                    ((TextView) view.findViewById(R.id.special_guide_content)).setText(sum.getContent());
                    ((TextView) view.findViewById(R.id.special_guide_title)).setText(sum.getTitle());
                }
            }
        }
    }

    /**
     * Picks an item view type from cssid ("23", "5", "9", "10" or "39"). A blank or unknown id
     * falls back to ItemView9 and is rewritten to "9", so "7" gives ItemView9 with cssid "9".
     */
    public BaseItemView getViewByCssid(String cssid, String module_id) {
        BaseItemView itemView;
        if (!TextUtils.isEmpty(cssid)) {
            if (TextUtils.equals("23", cssid)) {
                itemView = ItemView23.getInstance(mContext);
            } else if (TextUtils.equals("5", cssid)) {
                itemView = ItemView5.getInstance(mContext);
            } else if (TextUtils.equals("9", cssid)) {
                itemView = ItemView9.getInstance(mContext);
            } else if (TextUtils.equals("10", cssid)) {
                itemView = ItemView10.getInstance(mContext);
            } else if (TextUtils.equals("39", cssid)) {
                itemView = ItemView39.getInstance(mContext);
            } else {
                itemView = ItemView9.getInstance(mContext);
                cssid = "9";
            }
        } else {
            itemView = ItemView9.getInstance(mContext);
            cssid = "9";
        }
        if (itemView != null && !TextUtils.isEmpty(cssid)) {
            itemView.setCssid(cssid);
        }
        // Items shown on this screen are kept out of browse history.
        itemView.isSaveBrowseHistory(false);
        return itemView;
    }

    /**
     * Builds a new item view for each content item, attaches it to the row layout, then runs
     * initView, setModuleData, setImageSize, resetView and setData in that order. Every item in
     * the row shares the one holder.
     */
    private void addContent(ListViewHolder holder, LinearLayout layout, List<SpecialContent> list) {
        for (SpecialContent content : list) {
            String cssid = content.getCssid();
            BaseItemView itemView = getViewByCssid(cssid, content.getModule_id());
            layout.addView(itemView);
            itemView.initView(holder, itemView, fdb);
            itemView.setModuleData(module_data, list_data);
            itemView.setImageSize();
            itemView.resetView(holder, itemView);
            itemView.setData(holder, content);
        }

    }

    /**
     * One row per column key. items, inherited from DataListAdapter, holds the keys in row order
     * and is kept in step with specialMap in getCount.
     */
    class MyAdapter extends DataListAdapter {
        private int card_Horizontal_Space;
        private int car_Vertical_Space;

        public MyAdapter() {
            super();
            // Takes the screen width less 24 dp (the shift by 0 leaves it unchanged), removes 14
            // dp, divides by three, and uses 0.7 of that as the height. At 1080 px and density 3
            // this gives 1008, then 966 / 3 = 322 wide and 225 high.
            int w = (Variable.WIDTH - Util.dip2px(24)) >> 0;
            width = (w - Util.dip2px(14)) / 3;
            height = (int) (width * (0.7));
            // Card spacing from config; a value above zero on either axis switches on the custom
            // row margins in getView.
            card_Horizontal_Space = ConfigureUtils
                    .getMultiNum(module_data, "attrs/card_horizontal_space", 0);
            car_Vertical_Space = ConfigureUtils.getMultiNum(module_data, "attrs/card_vertical_space", 0);
        }

        @Override
        public int getCount() {
            // Drops the keys a refresh took away, then adds any key not yet in items, in the map's
            // insertion order.
            items.retainAll(specialMap.keySet());
            Iterator<Map.Entry<String, List<SpecialContent>>> it = specialMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, List<SpecialContent>> entry = it.next();
                if (!items.contains(entry.getKey())) {
                    items.add(entry.getKey());
                }
            }
            // After the sync above, items holds exactly the map's keys, so this also equals items'
            // size.
            return specialMap.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are looked up through items and specialMap by position, so no item object is
            // returned.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Child views are looked up once per inflated row and kept in its tag for reuse.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(mContext, R.layout.specia_column_item_style3, null);
                holder.layout = (LinearLayout) convertView.findViewById(R.id.special_column_item_layout);
                holder.title = (TextView) convertView.findViewById(R.id.special_column_item_title);
                holder.special_column_item_title_layout = (LinearLayout) convertView.findViewById(R.id.special_column_item_title_layout);
                holder.special_column_layout = (RelativeLayout) convertView.findViewById(R.id.special_column_layout);
                holder.special_column_item_more_2 = (TextView) convertView.findViewById(R.id.special_column_item_more_2);
                holder.special_column_item_title1 = (TextView) convertView.findViewById(R.id.special_column_item_title_new);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ListViewHolder listHolder;
            // The ListViewHolder lives on the inner layout's tag, so a recycled row reuses it for
            // its new items.
            if (holder.layout.getTag() == null) {
                listHolder = new ListViewHolder();
                holder.layout.setTag(listHolder);
            } else {
                listHolder = (ListViewHolder) holder.layout.getTag();
            }

            if (card_Horizontal_Space > 0 || car_Vertical_Space > 0) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Top margin 10 and bottom margin equal to the vertical spacing, both scaled by
                // parseSize320. The horizontal spacing only switches this branch on.
                lp.setMargins(0, Util.parseSize320(10), 0, Util.parseSize320(car_Vertical_Space));
                holder.special_column_layout.setLayoutParams(lp);
            }

            holder.special_column_layout.setBackgroundColor(ConfigureUtils.getMultiColorByMain(module_data,
                    ConfigureUtils.config_map, "attrs/listBackground", "attrs/globalBackground", "#ffffff"));

            // The row's column key comes from items, which follows the map's insertion order.
            final String key = (String) items.get(position);
            // A null or literal "null" column key shows no title text.
            if (key != null && !key.equals("null")) {

                /* 标题 */
                holder.title.setText(key);
                holder.special_column_item_title_layout.setVisibility(View.VISIBLE);
            } else {
                holder.title.setText("");
                holder.special_column_item_title_layout.setVisibility(View.GONE);
            }
            int size = items.size();
            if (position <= size) {
                // Shows a counter such as "3/6" for position 2 of 6 rows, with the number in
                // checkedColor and "/6" in grey.
                holder.special_column_item_title1
                        .setText(Html.fromHtml("<font color= " + checkedColor + ">" + (position + 1) + "</font><font color=\"#999999\">/" + size + "</font>"));
            } else {
                holder.special_column_item_title1.setText("");
            }
            final List<SpecialContent> list = specialMap.get(key);
            // In modes 1 and 2 a "more" link appears when the first item's column_num is above the
            // number of loaded items and at least 5. A column_num of 12 with 5 loaded shows it; 4
            // of 4 does not.
            if ((limitColumnNum == 1 || limitColumnNum == 2) && (list != null && list.size() > 0)) {
                int columnNum = 0;
                if (!TextUtils.isEmpty(list.get(0).getColumn_num())) {
                    columnNum = Integer.parseInt(list.get(0).getColumn_num());
                }

                if (columnNum > list.size() && columnNum >= 5) {
                    holder.special_column_item_title_layout.setVisibility(View.VISIBLE);
                    Util.setVisibility(holder.special_column_item_more_2, View.VISIBLE);
                    //更多
                    holder.special_column_item_more_2
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Writes the column id and key into the activity's bundle and
                                    // opens the SpecialDetailListType2 list page with it.
                                    bundle.putString("id",
                                            list.get(0).getColumnId());
                                    bundle.putString("title", key);
                                    Go2Util.goTo(mContext, Go2Util.join(sign, "SpecialDetailListType2", null), null, null, bundle);
                                }
                            });
                } else {
                    Util.setVisibility(holder.special_column_item_more_2, View.GONE);
                }

            }
            // Recycled rows still hold the previous column's item views, so they are cleared
            // before refilling.
            holder.layout.removeAllViews();
            addContent(listHolder, holder.layout, specialMap.get(key));
            return convertView;
        }
    }

    private class ViewHolder {
        /**
         * View references for one column row, cached in its tag.
         */
        LinearLayout layout;
        TextView title;
        RelativeLayout special_column_layout;
        TextView special_column_item_more_2;
        TextView special_column_item_title1;
        LinearLayout special_column_item_title_layout;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops the pager from receiving further advance ticks.
        specialMap.clear();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onLoadMore(DataListView xListLayout, boolean isRefresh) {
        // Refresh uses request kind 1; load more uses kind 2 with an offset.
        if (isRefresh) {
            processor.getSpecialList(1, 0, limitColumnNum);
        } else {
            // Outside mode 1 the offset is the total number of items in all columns (columns of 4,
            // 6 and 5 give 15). In mode 1 it is the number of columns.
            if (limitColumnNum != 1) {
                int total = 0;
                for (String key : specialMap.keySet()) {
                    total += specialMap.get(key).size();
                }
                processor.getSpecialList(2, total, limitColumnNum);
            } else {
                processor.getSpecialList(2, specialMap.size(), limitColumnNum);
            }
        }
    }

    /**
     * 指示器
     **/
    private ViewPager mPicViewPager;
    private TextView mCursorTextView;
    private TextView mHeaderTitle;
    private List<View> mPicViews = new ArrayList<>();
    private Timer timer;
    /**
     * Current pager page, kept across header rebuilds and restored by createHeaderViews.
     */
    private int index = 0;
    private View mHeaderView;
    /**
     * Slide summaries for the current pages; scrollPoint reads titles from it by page index.
     */
    private List<Summary> header_items;

    @SuppressLint("InflateParams")
    private void initHeader() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                (int) (Variable.WIDTH - Variable.DESITY * 0), (int) ((Variable.WIDTH - Variable.DESITY * 0) * 0.487F));
        mHeaderView = LayoutInflater.from(mContext).inflate(R.layout.vote_header_layout, null);
        mPicViewPager = (ViewPager) mHeaderView.findViewById(R.id.imgViewPager);
        mPicViewPager.setLayoutParams(lp);
        mCursorTextView = (TextView) mHeaderView.findViewById(R.id.cursor_point);
        mHeaderTitle = (TextView) mHeaderView.findViewById(R.id.title);
        header_layout = (RelativeLayout) mHeaderView.findViewById(R.id.pager_layout);
        header_layout.setVisibility(View.GONE);
        listViewLayout.getListView().addHeaderView(mHeaderView);
    }

    @SuppressLint("InflateParams")
    private void createHeaderViews(final List<Summary> imgUrls) {
        header_items = imgUrls;
        mPicViews.clear();
        View view;
        ImageView imageView;
        int l = imgUrls.size();
        for (int i = 0; i < l; i++) {
            view = LayoutInflater.from(mContext).inflate(R.layout.news_header_item_layout, null);
            imageView = (ImageView) view.findViewById(R.id.header_img);
            ImageLoaderUtil.loadingImg(mContext, imgUrls.get(i).getContent(), imageView, Variable.WIDTH,
                    Variable.WIDTH * 1 / 4);
            mPicViews.add(view);
            imageView.setTag(imgUrls.get(i));
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A tap opens the summary's module with its id and title, or its outlink if it
                    // has one.
                    Summary summary = (Summary) v.getTag();
                    if (summary != null) {
                        Map<String, String> args = new HashMap<>();
                        args.put("id", summary.getId());
                        args.put("title", summary.getTitle());
                        Go2Util.goTo(mContext, Go2Util.join(summary.getModuleId(), "", args), summary.getOutLink(), "", null);
                    }
                }
            });
        }
        mPicViewPager.setAdapter(new IndexPagerAdapter());
        mPicViewPager.setCurrentItem(index);
        scrollPoint(index);
        change(imgUrls.size());
        mPicViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Manual or timed page changes record the index, redraw the dots and restart the
                // timer, so the next advance comes 3 s after the latest change.
                index = position;
                scrollPoint(position);
                change(imgUrls.size());
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void change(final int listSize) {
        // Only one timer runs at a time. The new one first fires after 3000 ms and then every 5000
        // ms, sending the page count as the message code.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @SuppressLint("HandlerLeak")
            @Override
            public void run() {
                timerHandler.sendEmptyMessage(listSize);
            }
        }, 3000, 5000);
    }

    @SuppressLint("HandlerLeak")
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Moves to the next page and wraps at the end: page 2 of 3 goes to (2 + 1) % 3 = 0.
            int count = msg.what;
            int currentItem = mPicViewPager.getCurrentItem();
            try {
                mPicViewPager.setCurrentItem((currentItem + 1) % count, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void scrollPoint(int new_position) {
        // Draws one dot per page, the selected one in the configured button color and the rest
        // white, then shows the title of the summary at that position.
        String but_color = ConfigureUtils.getMultiValue(module_data, "attrs/button_backgroundcolor", "#2f8dd4");
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < mPicViews.size(); i++) {
            builder.append("<font color='" + (new_position == i ? but_color : "#ffffff") + "'>\u25CF </font>");
        }
        mCursorTextView.setText(Html.fromHtml(builder.toString()));
        if (header_items != null && header_items.size() > 0) {
            mHeaderTitle.setText(header_items.get(new_position).getTitle());
        }
    }

    /**
     * Serves the prebuilt views in mPicViews instead of inflating pages.
     */
    private class IndexPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mPicViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes by position while it is inside the page list; otherwise removes the object
            // the pager passed in.
            if (position < mPicViews.size()) {
                ((ViewPager) container).removeView(mPicViews.get(position));
            } else {
                ((ViewPager) container).removeView((View) object);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = mPicViews.get(position);
            // A view that still has a parent is returned without being added again.
            if (v.getParent() != null) {
                Log.e("debug", "v.getParent():" + v.getParent().getClass().getSimpleName());
            } else {
                ((ViewPager) container).addView(v, 0);
            }
            return v;
        }
    }

    int width, height;

    @SuppressLint("NewApi")
    public void addColumn(List<String> gridList) {
        if (!isSetGrid) {
            isSetGrid = true;
            if (gridList == null || gridList.size() <= 0) {
                // On an empty list it returns here, with isSetGrid already true.
                return;
            }

            columView = LayoutInflater.from(mContext).inflate(R.layout.specail_detail_column_title, null);
            gridView_common = (OtherGridView) columView.findViewById(R.id.special_column_grid);
            gridView_common.setNumColumns(4);
            // An empty ColorDrawable selector removes the press highlight.
            gridView_common.setSelector(new ColorDrawable());
            gridView_common.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);

            gridAdpater_common = new SpecialDetailGridStyle2Type1Adapter(this, module_data);
            gridAdpater_common.setData(gridList);
            gridView_common.setAdapter(gridAdpater_common);
            gridView_common.setBackgroundColor(Color.parseColor("#ffffff"));

            listViewLayout.setHeaderView(columView);

            gridView_common.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Marks the tapped column in both grids, shows the floating grid, then scrolls
                    // to that column's row.
                    gridAdpater_common.setClick(position);
                    showFloat(true);
                    if (gridAdpater_float != null) {
                        gridAdpater_float.setClick(position);
                    }
                    if (columView != null) {
                        // The grid index plus the header count gives the list row that is
                        // scrolled to, placed just under the inline grid's height.
                        listViewLayout.getListView().setSelectionFromTop(position + listViewLayout.getListView().getHeaderViewsCount(), columView.getHeight());
                    }
                }
            });

            if (gridAdpater_float != null) {
                // The floating grid gets the same list object as the inline grid.
                gridAdpater_float.setData(gridList);
            }
        }

    }

    @SuppressLint("NewApi")
    public void addFloatTitle() {
        // Built only in shortcut mode 1. It starts hidden and is inserted at child index 1, above
        // the layout's first child.
        if (ColumnShortCut == 1) {
            floatView = LayoutInflater.from(mContext).inflate(R.layout.special_detail_float_title, null);
            gridView_float = (OtherGridView) floatView.findViewById(R.id.special_column_grid);
            gridView_float.setNumColumns(4);
            gridView_float.setSelector(new ColorDrawable());
            gridView_float.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            gridAdpater_float = new SpecialDetailGridStyle2Type1Adapter(this, module_data);
            gridAdpater_float.setData(gridList);
            gridView_float.setAdapter(gridAdpater_float);
            gridView_float.setBackgroundColor(Color.parseColor("#ffffff"));
            gridView_float.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Mirrors the selection into the inline grid so both grids show the same
                    // column.
                    gridAdpater_float.setClick(position);
                    if (gridAdpater_common != null) {
                        gridAdpater_common.setClick(position);
                    }
                    if (columView != null) {
                        listViewLayout.getListView().setSelectionFromTop(position + listViewLayout.getListView().getHeaderViewsCount(), columView.getHeight());
                    }
                }
            });

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            floatView.setLayoutParams(params);
            Util.setVisibility(floatView, View.GONE);
            mContentView.addView(floatView, 1);
        }
    }

    public void initListener() {
        if (listViewLayout != null) {
            listViewLayout.getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // The floating grid shows once the headers have scrolled away and hides when
                    // the list scrolls back into them.
                    if (firstVisibleItem >= listViewLayout.getListView().getHeaderViewsCount()) {
                        showFloat(true);
                    } else {
                        showFloat(false);
                    }
                }
            });
        }
    }

    private void showFloat(boolean show) {
        // Has no effect unless shortcut mode is 1 and the floating grid has been built.
        if (ColumnShortCut == 1 && gridView_float != null && floatView != null) {
            if (!show) {
                Util.setVisibility(floatView, View.GONE);
            } else {
                Util.setVisibility(floatView, View.VISIBLE);
                Util.setVisibility(gridView_float, View.VISIBLE);
            }
        }
    }


}
