/*
 * Builds one list page per tab in a tabbed list and caches the pages so later calls to show can
 * reuse them. Callers set the tabs, database, load listener and index first. show then creates or
 * reuses a ListViewLayout per tab, each with its own MixListStyle2Adapter, a slider header and a
 * module card. It hands the page views to the pager and wires the column bar so selecting a page
 * reaches onPageSelected. Pages are keyed by their TagBean id, or by position when a tab has no
 * TagBean or an empty id. onPageSelected uses the same keys to attach the page to the action bar
 * at once and to load it after a 300 ms delay.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.bean.ViewDataMapping;
import com.zenbefen.android.factory.interfaces.BaseDataList;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.modmixliststyle2.R;
import com.zenbefen.android.factory.ui.views.interfaces.OnPageSelectListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.MixListUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.comp.CompModuleBase;
import com.zenbefen.android.factory.views.comp.CompUtil;
import com.zenbefen.android.factory.views.comp.slider.SliderImageViewBase;
import com.zenbefen.android.factory.views.tab.SimplePagerView;
import com.zenbefen.android.factory.views.tab.TabSortBaseView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.db.FinalDb;

public class MixListStyle2DataList extends SimplePagerView implements BaseDataList {

    private FinalDb fdb;
    private TabSortBaseView.ITabSort listener;
    private ArrayList<TabData> tabs;
    /**
     * Top margin for newly created pages; show raises it to 35 dp when the column bar is shown,
     * and nothing here lowers it again.
     */
    private int listTopMargin = 0;
    /**
     * Passed as is to each new ListViewLayout and to sub tag rows, unlike listTopMargin, which
     * goes through Util.toDip.
     */
    private int bottomMargin = 20;
    private String shouldShowSlideTitle;
    private Map<String, String> list_data;
    private Context mContext;
    /**
     * Header view of the most recently selected page, recorded in onPageSelected; reinit and
     * destory only check it for null.
     */
    private View staticSlideImageView;
    public int index;
    /**
     * Handed to the tab sort panel together with tagBeans when openColumnSort shows it.
     */
    private List<TagBean> net_list = new ArrayList<>();
    private SliderImageViewBase slideImageView;
    /**
     * TagBeans of the tabs from the last show call, in tab order; tabs without a TagBean are left
     * out, so positions here need not match page positions.
     */
    private ArrayList<TagBean> tagBeans = new ArrayList<>();
    /**
     * Pages keyed by tag id, or by the position as a string for tabs without a TagBean or with an
     * empty id; show and onPageSelected must derive keys the same way.
     */
    private HashMap<String, DataListView> dataViews = new HashMap<>();

    private DataLoadListener dataLoadListener;

    public MixListStyle2DataList(Context context, boolean isShowColumn,
                                 String showTitle, Map<String, String> module_data,
                                 HogeActionBar actionBar) {
        super(context, 0, module_data, actionBar);
        mContext = context;
        this.isShowColumn = isShowColumn;

        // A toDip of zero leaves the tab row flush with the top.
        listTopMargin = Util.toDip(0);
        RelativeLayout.LayoutParams lpTab = (RelativeLayout.LayoutParams) tabLayout.getLayoutParams();
        lpTab.topMargin = listTopMargin;
        tabLayout.setLayoutParams(lpTab);

        shouldShowSlideTitle = showTitle;
        list_data = null;

        if (module_data != null) {
            // list_data stays null when module_data is null, and it is passed to every adapter
            // either way.
            list_data = ConfigureUtils.toMap(module_data.get("attrs/_listStyleSet"));
        }
    }

    /**
     * Takes effect only on the next show call made with isChangedTab false, and only ever raises
     * the margin.
     */
    public void setOpenColumn(boolean isShowColumn) {
        this.isShowColumn = isShowColumn;
    }

    public void setBottomMargin(int bottomMargin) {
        this.bottomMargin = bottomMargin;
    }

    @Override
    public void setDataLoadListener(DataLoadListener dataLoadListener) {
        this.dataLoadListener = dataLoadListener;
    }

    public void setTabListener(TabSortBaseView.ITabSort listener) {
        this.listener = listener;
    }

    @Override
    public void setMapping(ViewDataMapping mapping, FinalDb fdb) {
        this.fdb = fdb;
    }

    public void setNetList(List<TagBean> net_list) {
        this.net_list = net_list;
    }


    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public void setTabs(ArrayList<TabData> tabs) {
        this.tabs = tabs;
    }

    @Override
    public void show(boolean isLocal) {
        // Treated as a first build, so cached pages are kept and the column margin may be applied.
        show(isLocal, false);
    }

    public void show(boolean isLocal, boolean isChangedTab) {
        if (!isChangedTab && isShowColumn) {
            listTopMargin = Util.toDip(35);

        }
        if (views == null) {
            views = new ArrayList<>();
        }
        List<View> newViews = new ArrayList<>();
        int tabpagersize = tabs.size();
        DataListView listView;
        // A tab change drops every cached page, so the loop below builds all of them anew.
        if (isChangedTab) {
            dataViews.clear();
            dataViews = new HashMap<>();
        }
        tagBeans.clear();
        tagBeans = new ArrayList<>();
        for (int i = 0; i < tabpagersize; i++) {
            TabData mTabData = tabs.get(i);
            TagBean tagBean = null;
            if (mTabData.getTag() instanceof TagBean) {
                tagBean = (TagBean) mTabData.getTag();
            }

            // Positions beyond the number of cached pages get new pages; earlier positions reuse
            // the cached page under the same key. For example, after a show with 3 tabs, a show
            // with 5 tabs and isChangedTab false reuses pages 0 to 2 and builds pages 3 and 4.
            if (i >= dataViews.size()) {
                listView = new ListViewLayout(getContext(), null, listTopMargin, bottomMargin);
                listView.getListView().setBackgroundColor(ConfigureUtils.getMultiColorByMain(module_data, ConfigureUtils.config_map, "attrs/listBackground", "attrs/globalBackground", "#ffffff"));
                listView.setListLoadCall(dataLoadListener);

                // The slider header goes in before the module card, because getSlideImageView
                // removes any card header when it adds a new slider.
                getSlideImageView(((ListViewLayout) listView));
                getModuleView(((ListViewLayout) listView));

                MixListStyle2Adapter adapter = new MixListStyle2Adapter(mContext, null, fdb);
                // Only the adapter of the first page shows the module.
                if (i == 0) {
                    adapter.setShowModule(true);
                }
                adapter.setModuleData(module_data, list_data);
                adapter.setListView((ListViewLayout) listView);
                // Tabs flagged as having a second column get the module data and have their sub
                // tags loaded asynchronously.
                if (tagBean != null && ConvertUtils.toBoolean(tagBean.getHaveSecondColumn())) {
                    listView.setModule_data(module_data);
                    loadSubTag(listView, tagBean);
                }
                adapter.setShouldShowSlideTitle(shouldShowSlideTitle);
                try {
                    listView.setAdapter(adapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                listView.setEmptyImage(R.drawable.mix_list_nodata);
                listView.setPullLoadEnable(false);
                listView.setListLoadCall(dataLoadListener);
                // The key chosen here must match the one used in the reuse branch and in
                // onPageSelected.
                if (tagBean != null && !TextUtils.isEmpty(tagBean.getId())) {
                    tagBeans.add(tagBean);
                    dataViews.put(tagBean.getId(), listView);
                } else {
                    if (tagBean != null) {
                        tagBeans.add(tagBean);
                        dataViews.put("" + i, listView);
                    } else {
                        dataViews.put("" + i, listView);
                    }
                }
            } else {
                if (tagBean != null && !TextUtils.isEmpty(tagBean.getId())) {
                    listView = dataViews.get(tagBean.getId());
                } else {
                    listView = dataViews.get("" + i);
                }

                // Putting the page back under the same key leaves the map size unchanged, and the
                // tag goes back into tagBeans, which was emptied above.
                if (tagBean != null && !TextUtils.isEmpty(tagBean.getId())) {
                    tagBeans.add(tagBean);
                    dataViews.put(tagBean.getId(), listView);
                } else {
                    if (tagBean != null) {
                        tagBeans.add(tagBean);
                        dataViews.put("" + i, listView);
                    } else {
                        dataViews.put("" + i, listView);
                    }
                }
            }

            // Every page, new or reused, takes the current isLocal flag and its tab data.
            listView.setLocal(isLocal);
            listView.setTabData(mTabData);
            newViews.add(listView.getView());
        }

        setViews(newViews);
        mCompColumnBarBase.setTagsList(tabs).showColunmBar();
        // setIndex must be called before show for the column bar to open on that tab.
        mCompColumnBarBase.setCurrentIndex(index);
        mCompColumnBarBase.setPageSelectListener(new OnPageSelectListener() {
            @Override
            public void onPageSelect(int position) {
                onPageSelected(position);
            }
        });
    }

    private void loadSubTag(final DataListView listView, TagBean tagBean) {
        MixListUtil.loadSubTag(mContext, module_data, tagBean, new MixListUtil.IMixListListener() {
            @Override
            public void next(Object obj) {
                // The result is cast to a list of TagBean and given to the page with the margins
                // current when the callback runs, not when the load was requested.
                listView.setSubTagDates((List<TagBean>) obj, listTopMargin, bottomMargin);
            }
        });
    }

    /**
     * 滑动广告
     */
    public SliderImageViewBase getSlideImageView(ListViewLayout listViewLayout) {
        // A page without a header gets a new slider built from module data; a page that already
        // has one returns it, which assumes the header is a SliderImageViewBase.
        if (listViewLayout.getHeaderView() == null) {
            slideImageView = CompUtil.getSliderImage(mContext, module_data);

            if (slideImageView != null) {
                // An Android view can have only one parent, so the slider is detached from any
                // earlier parent before it becomes this page's header.
                ViewGroup patent = (ViewGroup) slideImageView.getParent();
                if (patent != null) {
                    patent.removeView(slideImageView);
                }
                listViewLayout.setHeaderView(slideImageView);
            }

            // Runs even when no slider is configured, so any card header is removed before show
            // calls getModuleView.
            removeModuleView(listViewLayout);

        } else {
            slideImageView = (SliderImageViewBase) listViewLayout.getHeaderView();
        }
        return slideImageView;
    }


    /**
     * 功能组件
     */
    public CompModuleBase getModuleView(ListViewLayout listViewLayout) {
        CompModuleBase moduleView;

        // Same pattern as the slider: reuse the existing card, otherwise build one from module
        // data.
        if (listViewLayout.getCardView() == null) {
            moduleView = CompUtil.getCompModule(mContext, module_data);

            // With the default of 0 the second argument to setCardHeaderView is true; a positive
            // margin makes it false.
            int bottomVerticalMargin = ConfigureUtils.getMultiNum(module_data, "attrs/CompModule/bottomVerticalMargin", 0);
            listViewLayout.setCardHeaderView(moduleView, bottomVerticalMargin <= 0);

        } else {
            moduleView = (CompModuleBase) listViewLayout.getCardView();
        }
        return moduleView;
    }

    private void removeModuleView(ListViewLayout listViewLayout) {
        listViewLayout.removeCardHeaderView();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setShowHeader(boolean isShowHeader) {
    }

    public void setContentView(View mContentView) {
        mContentView.setFocusable(true);
        mContentView.setFocusableInTouchMode(true);
        // Returning false leaves every key event unconsumed, so the default handling still runs.
        mContentView.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        });
    }

    @Override
    protected void openColumnSort() {
        // Acts as a toggle. A visible sort panel is hidden. A hidden one is first given the
        // current tagged tabs, the network list, the database and the uniqueid (default news), and
        // is then shown.
        if (tabSortLayout.getVisibility() == View.VISIBLE) {
            mTabSortBase.setTabSortVisibility(false, index, listener, tab_sort_top_layout, tabSortLayout, tab_right_sort);
        } else {
            mTabSortBase.setTagList(tagBeans, net_list, fdb, ConfigureUtils.getMultiValue(module_data, "uniqueid", "news"));
            mTabSortBase.setTabSortVisibility(true, index, listener, tab_sort_top_layout, tabSortLayout, tab_right_sort);
        }
    }

    @Override
    public void setListAdapterType(int type) {

    }

    @Override
    public void onPageSelected(final int position) {
        super.onPageSelected(position);
        this.index = position;
        // The tab's own tag, so a tab without a TagBean does not put later pages out of step.
        final TagBean tag = tabs.get(position).getTag() instanceof TagBean ? (TagBean) tabs.get(position).getTag() : null;
        // A position outside views, or an adapter that is not a MixListStyle2Adapter, is logged
        // and leaves the previously recorded header in place.
        try {
            DataListView lv = (DataListView) views.get(position);
            staticSlideImageView = ((MixListStyle2Adapter) lv.getAdapter()).getHeaderView();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The load runs 300 ms later on the view's handler, and the page is marked non-local
        // before firstLoad.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The lookup key follows show: the tag id when the tab's TagBean has one,
                // otherwise the position. If no tab had a TagBean, tagBeans is empty and the
                // position key is used directly.
                if (tagBeans != null && tagBeans.size() != 0) {
                    if (tag != null && !TextUtils.isEmpty(tag.getId())) {
                        dataViews.get(tag.getId()).setLocal(false);
                        dataViews.get(tag.getId()).firstLoad();
                    } else {
                        dataViews.get("" + position).setLocal(false);
                        dataViews.get("" + position).firstLoad();
                    }
                } else {
                    dataViews.get("" + position).setLocal(false);
                    dataViews.get("" + position).firstLoad();
                }

            }
        }, 300);

        // The action bar is pointed at the selected page's list right away, using the same key
        // choice as the delayed load.
        if (actionBar != null) {
            if (tagBeans != null && tagBeans.size() != 0) {
                if (tag != null && !TextUtils.isEmpty(tag.getId())) {
                    actionBar.setListView(dataViews.get(tag.getId()).getListView());
                } else {
                    actionBar.setListView(dataViews.get("" + position).getListView());
                }
            } else {
                actionBar.setListView(dataViews.get("" + position).getListView());
            }
        }
    }

    @Override
    public View getCurrentListViewLayout() {
        return null;
    }

    @Override
    public int getPosition() {
        return getCompColumnBarBase().getPosition();
    }

    /**
     * 是否左右联动
     */
    @Override
    public boolean isNonLeftView() {
        // Starts true and becomes false when the bar is not on the first page or there are no
        // views. On the first page it stays true unless the header is a slider away from its first
        // image. For example, position 0 with the slider on image 2 gives false, while position 0
        // with no slider gives true.
        boolean isHeadViewSlider = true;
        if (getCompColumnBarBase().getPosition() == 0 && views != null && views.size() > 0) {
            DataListView lv = (DataListView) views.get(0);
            View siv = ((MixListStyle2Adapter) lv.getAdapter()).getHeaderView();
            if (siv != null && siv instanceof SliderImageViewBase) {
                isHeadViewSlider = ((SliderImageViewBase) siv).getCurrentPos() == 0;
            }
        } else {
            isHeadViewSlider = false;
        }
        return isHeadViewSlider;
    }

    @Override
    public void reinit() {
        if (staticSlideImageView != null) {
            try {
                DataListView lv = (DataListView) views.get(getCompColumnBarBase().getPosition());
                ((MixListStyle2Adapter) lv.getAdapter()).getHeaderView();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void destory() {
        if (staticSlideImageView != null) {

        }
    }
}
