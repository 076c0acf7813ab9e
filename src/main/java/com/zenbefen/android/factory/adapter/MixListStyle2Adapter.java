/*
 * Adapts a mixed news list in which each row's view class is chosen from a numeric style id. On
 * the first page, slide beans are pulled out into a header slider and module beans into a card
 * view, both are dropped from the list, and the extra ad beans are inserted by their ad position
 * before the rest goes to the base adapter. The style id is forced into a 21/32/33 cycle when the
 * module sign is "tuji". Otherwise it becomes 5 or 9 when a mix filter is set and does not name
 * the bean's id. getView and getItemViewType read module_data, so setModuleData is expected to run
 * before rows are drawn.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenbefen.android.factory.bean.ItemBaseBean;
import com.zenbefen.android.factory.bean.NewsBean;
import com.zenbefen.android.factory.bean.SliderDataBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.util.BrowseHistoryDBUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.MixListUtil;
import com.zenbefen.android.factory.util.ReflectUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.comp.CompModuleBase;
import com.zenbefen.android.factory.views.comp.slider.LoadImageCallback;
import com.zenbefen.android.factory.views.comp.slider.SliderImageViewBase;
import com.zenbefen.android.factory.views.comp.slider.SliderImageViewItem;
import com.zenbefen.android.factory.views.mixlist.MixListStyle2BaseUI;
import com.zenbefen.android.factory.views.mixlist.MixListStyle2UI21;
import com.zenbefen.android.factory.views.mixlist.MixListStyle2UI23;
import com.zenbefen.android.factory.views.mixlist.MixListStyle2UI32;
import com.zenbefen.android.factory.views.mixlist.MixListStyle2UI33;
import com.zenbefen.android.factory.views.mixlist.MixListStyle2UI5;
import com.zenbefen.android.factory.views.mixlist.MixListStyle2UI9;
import com.zenbefen.android.factory.views.mixlist.MixStyle2ListViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.db.FinalDb;

public class MixListStyle2Adapter extends DataListAdapter {

    /**
     * module_data supplies the "sign" key and the configuration read through paths such as
     * "attrs/slideHeight".
     */
    private Map<String, String> module_data, list_data;
    /**
     * Holds only the last value returned by getItemViewType or getItemViewType2, and each call
     * overwrites it.
     */
    private int item_Type = 1;
    /**
     * Returned by getViewTypeCount; the ListView needs every view type in the range 0 to count
     * minus 1, so style ids up to 100 fit.
     */
    private static int MAX_ITEM_COUNT = 101;
    /**
     * Either empty or wrapped in semicolons by setModuleData.
     */
    private String mix_filter = "";
    private FinalDb fdb;
    private DataListView listViewLayout;
    /**
     * When false, the card view is hidden on the first page instead of receiving the module items.
     */
    private boolean showModule = false;
    private Context mContext;
    /**
     * Kept as a string and converted with ConvertUtils.toBoolean only when the slider is built.
     */
    private String shouldShowSlideTitle;

    public void setShouldShowSlideTitle(String isShowSlide) {
        shouldShowSlideTitle = isShowSlide;
    }

    /**
     * The filter is wrapped in semicolons so that later contains checks match whole ids: "21"
     * becomes ";21;", so an id of "2" tests ";2;" and fails while "21" matches.
     */
    public void setModuleData(Map<String, String> module_data, Map<String, String> list_data) {
        this.module_data = module_data;
        this.list_data = list_data;
        mix_filter = ConfigureUtils.getMultiValue(module_data, "attrs/mix_filter", "");
        mix_filter = TextUtils.isEmpty(mix_filter) ? "" : ";" + mix_filter + ";";
    }

    public MixListStyle2Adapter(Context context, ItemViewCallBack itemViewCallBack, FinalDb fdb) {
        super(itemViewCallBack);
        this.mContext = context;
        this.fdb = fdb;
    }

    /**
     * Also caches listView as a DataListView in listViewLayout, which appendData and
     * removeModuleView rely on.
     */
    public View getHeaderView() {
        listViewLayout = (DataListView) listView;
        return listViewLayout != null ? listViewLayout.getHeaderView() : null;
    }

    public void setShowModule(boolean flag) {
        this.showModule = flag;
    }

    @Override
    public void clearData() {
        // The header is hidden so an old slider stays out of sight until the next first page
        // rebuilds it.
        super.clearData();
        View headerView = getHeaderView();
        if (headerView != null)
            headerView.setVisibility(View.GONE);
    }

    @Override
    public void appendData(ArrayList newDatas) {
        if (null == listViewLayout) {
            listViewLayout = (DataListView) listView;
        }
        //第一页数据
        if (getCount() == 0) {
            // tCount counts every slide bean, ad or not, and sizes the slider's image count.
            int tCount = 0;
            List<NewsBean> moduleItems = new ArrayList<NewsBean>();
            List<SliderDataBean> sliderDataBeanList = new ArrayList<SliderDataBean>();
            List<SliderDataBean> slederAdDataList = new ArrayList<SliderDataBean>();
            // Module beans and slide beans are sorted out here; any other bean is left for the
            // list.
            for (int i = 0; i < newDatas.size(); i++) {
                NewsBean bean = (NewsBean) newDatas.get(i);
                if (bean.isModule()) {
                    moduleItems.add(bean);
                } else if (bean.isSlide()) {
                    tCount++;
                    SliderDataBean sliderDataBean = MixListUtil.formatterBean(bean);
                    if (bean.isAd()) {
                        slederAdDataList.add(sliderDataBean);
                    } else {
                        sliderDataBeanList.add(sliderDataBean);
                    }
                }
            }
            // The header view is cast to SliderImageViewBase.
            final SliderImageViewBase slideImageView = (SliderImageViewBase) getHeaderView();
            if (slideImageView != null) {
                if (tCount > 0) {
                    int width = Variable.WIDTH;
                    // The configured height is replaced whenever the ratio is non-empty and not
                    // "0": with the default "0.563" and a width of 1080, the height becomes 608. A
                    // ratio that cannot be parsed falls back to 1.0, giving a square slider.
                    int height = Util.parseSize320(ConfigureUtils.getMultiNum(module_data, "attrs/slideHeight", 200));
                    String radio = ConfigureUtils.getMultiValue(module_data, "attrs/CompSlider/slider_aspect_ratio", "0.563");
                    if (!TextUtils.isEmpty(radio) && !"0".equals(radio)) {
                        height = (int) (width * ConvertUtils.toFloat(radio, 1.0F));
                    }

                    slideImageView.setAttr(mContext, module_data, width, height);
                    slideImageView.setPageIndicator(0);
                    slideImageView.setShowTitle(ConvertUtils.toBoolean(shouldShowSlideTitle));//控制要不要展示title
                    slideImageView.setSliderData(sliderDataBeanList, slederAdDataList);
                    // Each page's image is filled lazily through initImageView, using the slider
                    // data the view returns rather than the local lists.
                    slideImageView.setImages(tCount, new LoadImageCallback() {
                        @Override
                        public void loadImage(int pos, SliderImageViewItem slideItem) {
                            initImageView(slideImageView.getSliderData(), pos, slideItem);
                        }
                    });
                    slideImageView.show(mContext);
                    slideImageView.getPager().setOffscreenPageLimit(1);
                    slideImageView.setVisibility(View.VISIBLE);
                } else {
                    slideImageView.setVisibility(View.GONE);
                }
            }
            // The module view can ask to be hidden through the listener, which then removes the
            // card header from the layout.
            CompModuleBase cardItem = (CompModuleBase) listViewLayout.getCardView();
            if (null != cardItem) {
                if (showModule) {
                    cardItem.initData(moduleItems, new CompModuleBase.INavigatorListener() {
                        @Override
                        public void handleCompModuleView(boolean isShow) {
                            if (!isShow) {
                                removeModuleView();
                            }
                        }
                    });
                } else {
                    cardItem.setVisibility(View.GONE);
                }
            }

            // The leading entries are dropped by count, not by identity: with 3 slides, 2 modules
            // and 20 beans, startIndex is 5 and the list keeps the 15 beans from index 5 on.
            ArrayList tempList = new ArrayList();
            tempList.addAll(newDatas);
            newDatas.clear();

            int startIndex = tCount + moduleItems.size();
            if (tempList.size() > startIndex) {
                newDatas.addAll(tempList.subList(startIndex, tempList.size()));
            }
            // Ads are sorted by ascending adPos so that each insert shifts only later slots; ads
            // at 2 and 5 in a 10-item list land at index 2, then at index 5 of the 11-item list.
            if (null != exData) {
                Collections.sort(exData, new Comparator<NewsBean>() {

                    @Override
                    public int compare(NewsBean a, NewsBean b) {
                        return a.getAdPos() - b.getAdPos();
                    }
                });
                for (int i = 0; i < exData.size(); i++) {
                    NewsBean adbean = (NewsBean) exData.get(i);
                    int position = adbean.getAdPos();
                    // An ad whose adPos lies beyond the list at that moment is left out.
                    if (position <= newDatas.size())
                        newDatas.add(position, adbean);
                }
            }
        }
        // Pages after the first skip all of the above and are appended unchanged.
        super.appendData(newDatas);
    }

    /**
     * Needs listViewLayout to be a ListViewLayout, since removeCardHeaderView exists only there.
     */
    private void removeModuleView() {
        ((ListViewLayout) listViewLayout).removeCardHeaderView();
    }

    /**
     * A new row view is built and set up only when nothing is recycled; a recycled view brings its
     * holder back from its tag, and only setData runs again.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemBaseBean bean = (ItemBaseBean) items.get(position);
        MixListStyle2BaseUI itemView = (MixListStyle2BaseUI) convertView;
        MixStyle2ListViewHolder holder;
        if (convertView == null) {
            holder = new MixStyle2ListViewHolder();
            // The view class is chosen from the value getItemViewType returns, the type that the
            // ListView recycles views by.
            itemView = getViewByCssid(String.valueOf(getItemViewType(position)), bean.getModule_id(), module_data.get("sign"), position);
            // setItems hands the row the adapter's whole item list.
            itemView.setItems(items);
            itemView.initView(holder, itemView, fdb);
            itemView.setModuleData(module_data.get("sign"), module_data);
            itemView.setImageSize();
            itemView.resetView(holder, itemView);//图片大小确定好了之后再布局图片
            itemView.setTag(holder);
        } else {
            holder = (MixStyle2ListViewHolder) convertView.getTag();
        }

        itemView.setData(holder, bean);
        return itemView;
    }

    /**
     * A cssid that cannot be parsed becomes 9 and takes the default branch. That branch rewrites
     * cssid to match the class it builds, so "12" with module_id "tuji" yields MixListStyle2UI5
     * with cssid "5".
     */
    public MixListStyle2BaseUI getViewByCssid(String cssid, String module_id, String sign, int position) {
        MixListStyle2BaseUI itemView;
        int css_id = ConvertUtils.toInt(cssid, 9);
        switch (css_id) {
            case 33:
                itemView = MixListStyle2UI33.getInstance(mContext);
                break;
            case 32:
                itemView = MixListStyle2UI32.getInstance(mContext);
                break;
            case 23:
                itemView = MixListStyle2UI23.getInstance(mContext);
                break;
            case 21:
                itemView = MixListStyle2UI21.getInstance(mContext);
                break;
            default:
                if (TextUtils.equals("tuji", module_id)) {
                    cssid = "5";
                    itemView = MixListStyle2UI5.getInstance(mContext);
                } else {
                    cssid = "9";
                    itemView = MixListStyle2UI9.getInstance(mContext);
                }
                break;
        }
        itemView.setCssid(cssid);
        return itemView;
    }

    /**
     * Under the "tuji" sign the type depends only on position: 0 gives 21, 1 gives 32, 2 gives 33
     * and 3 gives 21 again. Otherwise a set filter that does not name the bean's id sends it to 5
     * or 9. A non-numeric id falls back to 1, which getViewByCssid then maps to the default class.
     */
    public int getItemViewType(int position) {
        ItemBaseBean bean = (ItemBaseBean) items.get(position);
        String cssid = bean.getCssid();
        if ("tuji".equals(module_data.get("sign"))) {
            int pos = position % 3;
            switch (pos) {
                case 0:
                    cssid = "21";
                    break;
                case 1:
                    cssid = "32";
                    break;
                case 2:
                    cssid = "33";
                    break;
            }

        } else if (!TextUtils.isEmpty(mix_filter) && !mix_filter.contains(";" + cssid + ";")) {
            if (TextUtils.equals("tuji", bean.getModule_id())) {
                cssid = "5";
            } else {
                cssid = "9";
            }
        }
        item_Type = ConvertUtils.toInt(cssid, 1);
        return item_Type;
    }

    /**
     * The class name is built by appending the number, so a style id of 32 names
     * MixListStyle2UI32. That name goes to ReflectUtil.invokeByConstructor together with a Context
     * constructor signature and a getInstance(Context) method.
     */
    public MixListStyle2BaseUI getViewByCssid2(int position) {
        int cssid = getCssid(position);
        MixListStyle2BaseUI itemView = (MixListStyle2BaseUI) ReflectUtil.invokeByConstructor("com.zenbefen.android.factory.views.mixlist.MixListStyle2UI" + cssid, new Class[]{Context.class}, new Object[]{mContext}, "getInstance", new Class[]{Context.class}, new Object[]{mContext});
        itemView.setCssid(cssid + "");
        return itemView;
    }

    /**
     * Uses the same rules as getItemViewType but returns ints, and a non-numeric id falls back to
     * 9 instead of 1.
     */
    private int getCssid(int position) {
        ItemBaseBean bean = (ItemBaseBean) items.get(position);
        String cssid = bean.getCssid();
        if ("tuji".equals(module_data.get("sign"))) {
            int pos = position % 3;
            switch (pos) {
                case 0:
                    return 21;
                case 1:
                    return 32;
                case 2:
                    return 33;
            }
        } else if (!TextUtils.isEmpty(mix_filter) && !mix_filter.contains(";" + cssid + ";")) {
            if (TextUtils.equals("tuji", bean.getModule_id())) {
                return 5;
            } else {
                return 9;
            }
        }
        return ConvertUtils.toInt(cssid, 9);
    }

    public int getItemViewType2(int position) {
        item_Type = getCssid(position);
        return item_Type;
    }

    /**
     * Set up like getView, except that setItems is not called on the new row.
     */
    public View getView2(int position, View convertView, ViewGroup parent) {
        ItemBaseBean bean = (ItemBaseBean) items.get(position);
        MixListStyle2BaseUI itemView = (MixListStyle2BaseUI) convertView;
        MixStyle2ListViewHolder holder;
        if (convertView == null) {
            holder = new MixStyle2ListViewHolder();
            itemView = getViewByCssid2(position);
            itemView.initView(holder, itemView, fdb);
            itemView.setModuleData(module_data.get("sign"), module_data);
            itemView.setImageSize();
            itemView.resetView(holder, itemView);//图片大小确定好了之后再布局图片
            itemView.setTag(holder);
        } else {
            holder = (MixStyle2ListViewHolder) convertView.getTag();
        }

        itemView.setData(holder, bean);
        return itemView;
    }

    @Override
    public int getViewTypeCount() {
        return MAX_ITEM_COUNT;
    }


    /**
     * Does nothing for a pos outside the slider data. Otherwise it fills the overlay text, loads
     * the image and sets the click action for that page.
     */
    private void initImageView(List headerItems, int pos, SliderImageViewItem slideItem) {
        if (pos >= 0 && pos <= headerItems.size() - 1) {
            final SliderDataBean bean = (SliderDataBean) headerItems.get(pos);
            if (slideItem.getSlider_suspend_view() != null) {
                // The overlay date and title are filled only when the item has a suspend view.
                slideItem.getSuspend_date().setText(DataConvertUtil.formatTime(bean.getPublish_time(), "MM月dd日"));
                slideItem.getSuspend_title().setText(bean.getTitle());
            }
            ImageView imageView = slideItem.getImageView();
            if (!TextUtils.isEmpty(bean.getImgUrl())) {
                // The image is requested at full screen width and 0.56 of that width in height;
                // with no image URL, the loading placeholder is shown instead.
                String url = Util.getImageUrlByWidthHeight(bean.getImgUrl(), Variable.WIDTH, (int) (Variable.WIDTH * 0.56));
                ImageLoaderUtil.loadingImg(mContext, url, imageView, ImageLoaderUtil.loading_400);
            } else {
                ThemeUtil.setImageResource(mContext, imageView, ImageLoaderUtil.loading_400);
            }

            // A click opens the bean's target. Ads are then reported through customADStatistics,
            // while all other slides are saved to the browse history.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> map = new HashMap<>();
                    map.put("id", bean.getId());
                    map.put("title", bean.getTitle());
                    map.put("content_fromid", bean.getContent_fromid());

                    Go2Util.goTo(mContext, Go2Util.join(bean.getModule_id(), "", map), bean.getOutlink(), "", null);

                    if (bean.isAd()) {
                        Util.customADStatistics(mContext, "2", bean.getOutlink(), bean.getAd_id(), bean.getTitle(), bean.getClktracker());
                    } else {
                        BrowseHistoryDBUtil.save(fdb, bean.getContent_id(), bean.getId(), bean.getContent_fromid(), bean.getImgUrl(), bean.getOutlink(), bean.getModule_id(), bean.getTitle(), bean.getPublish_time(), "");
                    }
                }
            });
        }
    }
}
