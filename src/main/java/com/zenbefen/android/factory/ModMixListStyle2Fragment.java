/*
 * Builds a tabbed news list. getContentView creates the MixListStyle2DataList, makes this fragment
 * its data-load listener and requests the column list. When the columns come back, they are sorted
 * and turned into tabs, starting on the first tab. Each page's loads come back through onLoadMore,
 * which keeps a server offset per page in offsets: a refresh starts again at 0, and a load-more
 * goes on from the previous load. The tab-sort callback runs showTabs again with the order and
 * index the user picked.
 */
package com.zenbefen.android.factory;

import android.view.LayoutInflater;
import android.view.View;

import com.zenbefen.android.factory.adapter.MixListStyle2Adapter;
import com.zenbefen.android.factory.adapter.MixListStyle2DataList;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.NewsJsonUtil;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.tab.ColumnSortUtil;
import com.zenbefen.android.factory.views.tab.TabSortBaseView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 混合列表样式二: the module's columns (column_url, in the user's sorted order) as the tabs of a
 * MixListStyle2DataList; each tab's page gets its column's news (content_url by column_id and
 * offset, the chosen second-level column's when it has them), 20 at a time.
 */
public class ModMixListStyle2Fragment extends BaseSimpleFragment implements DataLoadListener {
    /**
     * The returned content view. showTabs and the request callbacks all use it, so it is set
     * before the column request goes out.
     */
    private MixListStyle2DataList dataList;
    /** The server offset of each page's next load. */
    private final Map<DataListView, Integer> offsets = new HashMap<>();

    @Override
    protected View getContentView(LayoutInflater inflater) {
        // The second argument is true only when attrs/CompColumnBar/openColumn is 1, which is also
        // its default.
        dataList = new MixListStyle2DataList(mContext, ConfigureUtils.getMultiNum(module_data, "attrs/CompColumnBar/openColumn", 1) == 1,
                ConfigureUtils.getMultiValue(module_data, "attrs/shouldShowSlideTitle", "1"), module_data, actionBar);
        dataList.setMapping(null, fdb);
        dataList.setDataLoadListener(this);
        // Called when the user re-sorts the tabs; showTabs then gets isChangedTab true, where the
        // first load passes false.
        dataList.setTabListener(new TabSortBaseView.ITabSort() {
            @Override
            public void callBack(ArrayList<TagBean> tag_list, int tag_index, boolean isChangePager) {
                showTabs(tag_list, tag_index, true);
            }
        });
        // The request is asynchronous. Until it answers, the list has no tabs.
        mDataRequestUtil.request(ConfigureUtils.getUrl(api_data, "column_url"), new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                ArrayList<TagBean> net = JsonUtil.getTagBeanList(response);
                // The list gets the server's column order as it came, before ColumnSortUtil
                // reorders it.
                dataList.setNetList(net);
                String uniqueId = ConfigureUtils.getMultiValue(module_data, "uniqueid", "news");
                // The order comes from ColumnSortUtil for this module's uniqueid, which defaults
                // to "news".
                showTabs(new ColumnSortUtil(fdb, uniqueId).getComparedList2(net, 1, null, null), 0, false);
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                ValidateHelper.showFailureError(mActivity, error);
            }
        });
        return dataList;
    }

    /**
     * Each TagBean is wrapped as the tag of its TabData; onLoadMore reads it back through
     * getTabData().getTag(). The index is set before the tabs, and onPageSelected(index) runs
     * after show.
     */
    private void showTabs(List<TagBean> tags, int index, boolean isChangedTab) {
        ArrayList<TabData> tabs = new ArrayList<>();
        for (TagBean tag : tags) tabs.add(new TabData(tag.getName(), tag));
        dataList.setIndex(index);
        dataList.setTabs(tabs);
        dataList.show(false, isChangedTab);
        dataList.onPageSelected(index);
    }

    @Override
    public void onLoadMore(final DataListView listView, final boolean isRefresh) {
        // These casts assume every page is a ListViewLayout whose adapter is a
        // MixListStyle2Adapter. Any other type throws ClassCastException.
        final ListViewLayout page = (ListViewLayout) listView;
        final MixListStyle2Adapter adapter = (MixListStyle2Adapter) page.getAdapter();
        // A page's chosen second-level column wins over its tab's own column.
        TagBean tag = page.getSubTag() != null ? page.getSubTag() : (TagBean) page.getTabData().getTag();
        // The first load and any refresh use 0. After a load of 20 from 0, the next load-more uses
        // 20.
        final int offset = isRefresh || !offsets.containsKey(page) ? 0 : offsets.get(page);
        // For example, column 7 at offset 40 appends "&column_id=7&count=20&offset=40" to
        // content_url.
        String url = ConfigureUtils.getUrl(api_data, "content_url") + "&column_id=" + tag.getId() + "&count=20&offset=" + offset;
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                ArrayList news = NewsJsonUtil.getNewsBeanList(fdb, response, offset, "");
                // getLoadedCount is read after getNewsBeanList has parsed this response, so the
                // next offset is the old one plus what this load brought.
                offsets.put(page, offset + NewsJsonUtil.getLoadedCount());
                // Offset 0 means a first load or a refresh, so the old rows are replaced, not
                // added to.
                if (offset == 0) adapter.clearData();
                adapter.appendData(news);
                // Load-more stays on only after a full page: 20 items keeps it on, 13 turns it
                // off.
                page.setPullLoadEnable(NewsJsonUtil.getLoadedCount() >= 20);
                page.showData(true);
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // The stored offset is left as it was, so a retry asks for the same page again.
                page.showFailure();
                ValidateHelper.showFailureError(mActivity, error);
            }
        });
    }
}
