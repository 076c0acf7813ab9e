/*
 * Drives ModuleActivity with the style-2 mix-list fragment for the news2 module against a local
 * content server. It checks the tab bar, the slider and card headers, row view classes by cssid,
 * paging, detail opening with read state and history, column sorting, and the adapter's view-type
 * choice. open stores the found MixListStyle2DataList in list, and the helpers walk the view tree
 * from it: pages are the ViewPager's ListViewLayout children, and rows are freshly built adapter
 * views.
 */
package com.zenbefen.android.factory;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.MixListStyle2Adapter;
import com.zenbefen.android.factory.adapter.MixListStyle2DataList;
import com.zenbefen.android.factory.bean.NewsBean;
import com.zenbefen.android.factory.util.BrowseHistoryDBUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.comp.slider.SliderImageViewBase;
import com.zenbefen.android.factory.views.comp.slider.SliderImageViewItem;
import com.zenbefen.android.factory.views.tab.ColumnSortUtil;
import com.zenbefen.android.factory.views.tab.TabSortBaseView;

import net.tsz.afinal.db.FinalDb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ModMixListStyle2FragmentTest {
    private ContentServer server;
    private ModuleActivity activity;
    /**
     * Set from inside the polling lambda in open once the data list appears.
     */
    private MixListStyle2DataList list;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void open() throws Exception {
        activity = Robolectric.buildActivity(ModuleActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ModuleActivity.class).putExtra("sign", "news2").putExtra("ui", ModMixListStyle2Fragment.class.getName())).setup().get();
        // The assignment inside the condition stores the found view; the wait ends once the list
        // exists and its tab bar shows text.
        TestServer.waitFor(() -> (list = find(activity.getWindow().getDecorView(), MixListStyle2DataList.class)) != null
                && !texts(list.getCompColumnBarBase()).isEmpty());
    }

    /**
     * Same pre-order walk as shown() but without a visibility check; the first match wins.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Builds a new list on each call and appends the children's texts in pre-order; a view that is
     * not visible yields nothing for its subtree.
     */
    private static List<String> texts(View v) {
        List<String> into = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) return into;
        if (v instanceof TextView) into.add(((TextView) v).getText().toString());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) into.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return into;
    }

    private static View shown(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        // contentEquals compares the CharSequence directly, and the whole text must match.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = shown(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static void tap(View root, String text) throws Exception {
        // If no visible view shows the text, this throws a NullPointerException rather than
        // failing with an assertion message.
        shown(root, text).performClick();
        TestServer.settle();
    }

    /** The tab's page, once its rows are in. */
    private ListViewLayout page(final String tab) throws Exception {
        final ListViewLayout[] page = new ListViewLayout[1];
        // Searches only the pages the ViewPager has as children; each child is cast to
        // ListViewLayout, and it counts once its adapter holds rows, the last match winning.
        TestServer.waitFor(() -> {
            ViewPager pager = find(list, ViewPager.class);
            for (int i = 0; i < pager.getChildCount(); i++) {
                ListViewLayout p = (ListViewLayout) pager.getChildAt(i);
                if (tab.equals(p.getTabData().getName()) && p.getAdapter().getCount() > 0) page[0] = p;
            }
            return page[0] != null;
        });
        return page[0];
    }

    private static View row(ListViewLayout page, int position) {
        // Builds a new view for the position on every call, with no recycled view passed in.
        return page.getAdapter().getView(position, null, page.getListView());
    }

    private static int history(String id) {
        // Counts history rows for a news id through a placeholder query.
        return FinalDb.create(RuntimeEnvironment.getApplication()).findAllByWhere(BrowseHistoryDBUtil.History.class, "news_id=?", id).size();
    }

    @Test
    public void firstTabShowsSliderCardAndRowsByCssid() throws Exception {
        open();
        assertEquals(Arrays.asList("精选", "要闻", "杭州"), texts(list.getCompColumnBarBase()));
        ListViewLayout page = page("精选");
        // The first tab's header is its slider with two slides, and its card view shows one text.
        SliderImageViewBase slider = (SliderImageViewBase) page.getHeaderView();
        assertEquals(View.VISIBLE, slider.getVisibility());
        assertEquals(2, slider.getSliderData().size());
        assertEquals(Arrays.asList("专栏"), texts(page.getCardView()));
        List<String> rows = new ArrayList<>();
        // Rows are identified by the class of the view that the adapter builds, in adapter order.
        for (int i = 0; i < page.getAdapter().getCount(); i++) rows.add(row(page, i).getClass().getSimpleName());
        assertEquals(Arrays.asList("MixListStyle2UI21", "MixListStyle2UI23", "MixListStyle2UI32", "MixListStyle2UI33",
                "MixListStyle2UI5", "MixListStyle2UI9"), rows);
    }

    @Test
    public void tabLoadsRefreshesMoreAndShowsSubColumns() throws Exception {
        open();
        tap(list.getCompColumnBarBase(), "要闻");
        final ListViewLayout page = page("要闻");
        // Tapping the second tab moves the pager to index 1.
        assertEquals(1, find(list, ViewPager.class).getCurrentItem());
        assertEquals(20, page.getAdapter().getCount());
        // A load-more adds a page of 20, and a refresh goes back to one page.
        page.onLoadMore();
        TestServer.waitFor(() -> page.getAdapter().getCount() == 40);
        page.onRefresh();
        TestServer.waitFor(() -> page.getAdapter().getCount() == 20);
        tap(list.getCompColumnBarBase(), "杭州");
        ListViewLayout local = page("杭州");
        // The local column's page shows its sub-column names and its first row.
        assertTrue(texts(local).containsAll(Arrays.asList("西湖区", "滨江区")));
        assertEquals("西湖新闻 1", ((NewsBean) local.getAdapter().getItem(0)).getTitle());
    }

    @Test
    public void tappedRowOpensWithTheListAndStaysRead() throws Exception {
        open();
        View row = row(page("精选"), 0);
        row.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        Bundle extra = detail.getBundleExtra("extra");
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail gets the row's id, the module sign and the page's six items as its list.
        assertEquals("604", extra.getString("id"));
        assertEquals("news2", extra.getString("sign_of_draft"));
        assertEquals(6, ((List) extra.get("list")).size());
        // The read colour comes from the list_item_after_click resource.
        int read = activity.getResources().getColor(R.color.list_item_after_click);
        assertEquals(read, ((TextView) row.findViewById(R.id.title_tv)).getCurrentTextColor());
        assertEquals(1, history("604"));
        open();
        // Reopening builds the row anew and it still has the read colour, so the read state
        // outlasts the activity.
        assertEquals(read, ((TextView) row(page("精选"), 0).findViewById(R.id.title_tv)).getCurrentTextColor());
    }

    @Test
    public void slideOpensItsDetailAndAnAdSlideItsLinkWithoutHistory() throws Exception {
        open();
        ViewPager slides = ((SliderImageViewBase) page("精选").getHeaderView()).getPager();
        // Each slide in the pager is clicked in turn; a slide whose suspend title is 推广 is treated
        // as an ad.
        for (int i = 0; i < slides.getChildCount(); i++) {
            SliderImageViewItem slide = (SliderImageViewItem) slides.getChildAt(i);
            slide.getImageView().performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            boolean ad = "推广".equals(slide.getSuspend_title().getText().toString());
            assertEquals((ad ? WebActivity.class : NewsDetailActivity.class).getName(), next.getComponent().getClassName());
            // Ad slides open WebActivity and add no history for 602, while other slides open
            // NewsDetailActivity and record 601 once.
            assertEquals(ad ? 0 : 1, history(ad ? "602" : "601"));
        }
        // Checking the count after the loop makes sure both slides were visited rather than none.
        assertEquals(2, slides.getChildCount());
    }

    @Test
    public void columnSortShowsSelectedAndOtherColumnsAndCloses() throws Exception {
        // Saving selected tags before opening limits the tab bar to these two columns.
        new ColumnSortUtil(FinalDb.create(RuntimeEnvironment.getApplication()), "news2")
                .saveSelectedTags(JsonUtil.getTagBeanList("[{\"id\": \"6\", \"name\": \"精选\"}, {\"id\": \"2\", \"name\": \"要闻\"}]"));
        open();
        assertEquals(Arrays.asList("精选", "要闻"), texts(list.getCompColumnBarBase()));
        TabSortBaseView sort = find(list, TabSortBaseView.class);
        // "+" toggles the sort view: it opens, closes, then opens again so 杭州 can be added and 完成
        // tapped.
        tap(list, "+");
        assertTrue(texts(sort).containsAll(Arrays.asList("精选", "要闻", "杭州", "完成")));
        tap(list, "+");
        assertEquals(View.GONE, sort.getVisibility());
        tap(list, "+");
        tap(sort, "杭州");
        tap(sort, "完成");
        assertEquals(View.GONE, sort.getVisibility());
        assertEquals(Arrays.asList("精选", "要闻", "杭州"), texts(list.getCompColumnBarBase()));
    }

    @Test
    public void viewTypeFollowsMixFilter() {
        // Module data as the adapter reads it: the sign, and attrs JSON whose mix_filter lists
        // cssids 21 and 23.
        Map<String, String> module = new HashMap<>();
        module.put("sign", "news2");
        module.put("attrs", "{\"mix_filter\":\"21;23\"}");
        MixListStyle2Adapter adapter = new MixListStyle2Adapter(RuntimeEnvironment.getApplication(), null, null);
        adapter.setModuleData(module, null);
        // A bare ListViewLayout gives row() a list view for the adapter to build rows in.
        ListViewLayout page = new ListViewLayout(RuntimeEnvironment.getApplication(), null, 0, 0);
        page.setAdapter(adapter);
        ArrayList<NewsBean> items = new ArrayList<>();
        for (String[] item : new String[][]{{"21", "news"}, {"32", "news"}, {"32", "tuji"}}) {
            NewsBean bean = new NewsBean();
            bean.setCssid(item[0]);
            bean.setModule_id(item[1]);
            items.add(bean);
        }
        adapter.appendData(items);
        // cssid 21 is in the filter and keeps type 21; cssid 32 is not, and falls back to 9 for a
        // news item and 5 for a tuji item.
        assertEquals(Arrays.asList(21, 9, 5), Arrays.asList(adapter.getItemViewType(0), adapter.getItemViewType(1), adapter.getItemViewType(2)));
        assertEquals("MixListStyle2UI9", row(page, 1).getClass().getSimpleName());
    }
}
