/*
 * Robolectric tests for the share panel that Go2Util.goShareActivity opens for the news module:
 * ShareFavorActivity by default, and ShareMXUActivity when the shareStyle attribute is mxu. The
 * test registers itself with EventUtil so that onEventMainThread records each posted EventBean as
 * sign:action in posted, where the tests check for success, finish, collect, font and delete
 * events. attr() edits the shared attrs JSON, bundle() builds the extras, open() starts the panel
 * and keeps its controller, grid() lays out the platform grid, and sent() waits for the next
 * started intent. The tests cover platform cells and SMS text cutting, sending through an app, the
 * edit screen path, favourites stored locally or on the server, report and delete, the mxu rows,
 * cancel and night colours, and the platform list.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.FavorBean;
import com.zenbefen.android.factory.compshare.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.event.EventBean;
import com.zenbefen.android.factory.util.event.EventUtil;
import com.zenbefen.android.factory.utils.IShare;
import com.zenbefen.android.factory.utils.share.QQ;
import com.zenbefen.android.factory.utils.share.ShareEditActivity;
import com.zenbefen.android.factory.utils.share.ShareUtils;
import com.zenbefen.android.factory.utils.share.SinaWeibo;

import contentserver.ContentServer;

import net.tsz.afinal.db.FinalDb;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * Filled by onEventMainThread; tests assert on entries, remove some, and the last panel test
     * counts what is left.
     */
    private final List<String> posted = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<? extends Activity> controller;

    /**
     * Called by EventUtil for each posted EventBean while this test is registered, keeping only
     * the sign and the action.
     */
    public void onEventMainThread(EventBean event) {
        posted.add(event.sign + ":" + event.action);
    }

    @Before
    public void setUp() {
        // Registered before every test so events are recorded from the first open() onward.
        EventUtil.getInstance().register(this);
    }

    @After
    public void tearDown() {
        // Unregistering stops a finished test instance from receiving later events.
        EventUtil.getInstance().unregister(this);
    }

    private static void attr(String key, String value) throws Exception {
        // Reads the whole attrs JSON string, changes one key and writes it back; the change stays
        // in the static map afterwards.
        JSONObject attrs = new JSONObject(ConfigureUtils.config_map.get("attrs")).put(key, value);
        ConfigureUtils.config_map.put("attrs", attrs.toString());
    }

    private static Bundle bundle(String... kv) {
        Bundle b = new Bundle();
        // The arguments come as key and value pairs; an odd count fails on the missing last value.
        for (int i = 0; i < kv.length; i += 2) b.putString(kv[i], kv[i + 1]);
        return b;
    }

    /** Opens the share panel the way the modules do, through Go2Util. */
    private Activity open(Bundle b) throws Exception {
        // goShareActivity only starts an intent, so the class to build is read from its component,
        // which differs with the share style.
        Go2Util.goShareActivity(app, "news", b, null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup();
        return controller.get();
    }

    private static GridView grid(Activity a) {
        GridView g = (GridView) a.findViewById(R.id.grid);
        // The grid creates its cell views only during layout, so it is measured and laid out at
        // 900 by 1200 before its children are read.
        g.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        g.layout(0, 0, 900, 1200);
        return g;
    }

    private static String name(GridView g, int i) {
        return ((TextView) g.getChildAt(i).findViewById(R.id.item_name)).getText().toString();
    }

    private Intent sent() throws Exception {
        final Intent[] next = new Intent[1];
        // Sending finishes later, so the test waits for the next started intent.
        TestServer.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    private String picture() throws Exception {
        File png = new File(app.getCacheDir(), "pic.png");
        FileOutputStream out = new FileOutputStream(png);
        // A 4x4 PNG in the cache directory gives pic_url a local file URI that the panel can
        // fetch.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return png.toURI().toString();
    }

    @Test
    public void opensOneCellPerPlatformAndCutsContent() throws Exception {
        // 200 copies of one character, far more than a 140-character message allows.
        String link = "http://127.0.0.1/news/1", longText = new String(new char[200]).replace('\0', '长');
        Activity a = open(bundle("title", "标题", "content", longText, "content_url", link, "pic_url", picture()));
        assertTrue(a instanceof ShareFavorActivity);
        GridView g = grid(a);
        // There are eight platform cells: index 0 is the first, 2 is the SMS cell and 7 is the
        // last.
        assertEquals(8, g.getChildCount());
        assertEquals("新浪微博", name(g, 0));
        assertEquals("短信", name(g, 2));
        assertEquals("微信朋友圈", name(g, 7));
        g.getChildAt(2).performClick();
        Intent sms = sent();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // Kept length = 140 - suffix - 10 - link - 1. The suffix has 9 characters and the link 23,
        // so 140-9-10-23-1 = 97 characters are kept, and the body totals 97+1+23+2+9 = 132.
        String from = "来自Factory", keep = longText.substring(0, 140 - from.length() - 10 - link.length() - 1);
        assertEquals(keep + "\n" + link + "  " + from, sms.getStringExtra("sms_body"));
    }

    @Test
    public void tapPlatformFetchesPictureSendsToAppAndCloses() throws Exception {
        Activity a = open(bundle("title", "标题", "content", "内容", "content_url", "http://127.0.0.1/n/2",
                "pic_url", picture()));
        grid(a).getChildAt(6).performClick();
        // A dialog shows while the picture is fetched and is dismissed by the time the send intent
        // has started.
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
        Intent send = sent();
        assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.tencent.mm", send.getPackage());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("内容\nhttp://127.0.0.1/n/2"));
        // The success toast, a success event, finishing the panel and a page-finished event all
        // follow the send.
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(posted.contains("news:share_action_success"));
        assertTrue(a.isFinishing());
        assertTrue(posted.contains("news:share_action_page_finished"));
    }

    @Test
    public void editScreenPathSendsThroughWeiboAndResultReturns() throws Exception {
        Activity a = open(bundle("title", "标题", "content", "内容", "content_url", "http://127.0.0.1/n/3"));
        // Cell 0 opens the edit screen and leaves the chosen platform in ShareUtils for the editor
        // to use.
        grid(a).getChildAt(0).performClick();
        Intent edit = shadowOf(app).getNextStartedActivity();
        assertEquals(ShareEditActivity.class.getName(), edit.getComponent().getClassName());
        assertTrue(ShareUtils.getIShare() instanceof SinaWeibo);
        Activity editor = Robolectric.buildActivity(ShareEditActivity.class, edit).setup().get();
        // The text field is the first child of the send button's parent.
        EditText text = (EditText) ((ViewGroup) ((Button) find(editor, "发送")).getParent()).getChildAt(0);
        // The editor is prefilled with content, link and suffix, joined as in the SMS text.
        assertEquals("内容\nhttp://127.0.0.1/n/3  来自Factory", text.getText().toString());
        text.setText("改过的内容");
        find(editor, "发送").performClick();
        Intent weibo = shadowOf(app).getNextStartedActivity();
        assertEquals("com.sina.weibo", weibo.getPackage());
        assertEquals("改过的内容", weibo.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(editor.isFinishing());
        // The panel stays open until the platform's result comes back.
        assertFalse(a.isFinishing());
        // A result with error code 0 delivered through a new intent counts as success and finishes
        // the panel.
        controller.newIntent(new Intent().putExtra("_weibo_resp_errcode", 0));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    private static View find(Activity a, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Matches views by their text and takes the first match; an empty result throws.
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    private String serverFavourites(ContentServer server) throws Exception {
        // The \A delimiter makes next() return the whole response body as one token.
        return new Scanner(new URL(server.base() + "favorite/list").openStream(), "UTF-8").useDelimiter("\\A").next();
    }

    @Test
    public void favouriteLocallyOnServerOrPostedForCaller() throws Exception {
        // With come_from_list set, the panel saves the favourite itself; once it is removed, the
        // panel only posts a collect event.
        Bundle b = bundle("title", "新闻七", "come_from_list", "1", "id", "7", "module_id", "news", "pic1", "http://p/7.png");
        b.putBoolean("showFavor", true);
        FinalDb fdb = FinalDb.create(app);
        Activity a = open(b);
        a.findViewById(R.id.favor_btn).performClick();
        // Without cloudCollection, the favourite goes into the local FavorBean table, keyed by
        // content_id.
        assertEquals("新闻七", fdb.findAllByWhere(FavorBean.class, "content_id=?", "7").get(0).getTitle());
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        // share_collect_state 1 marks the item as already saved, so the button switches to
        // removing it.
        b.putString("share_collect_state", "1");
        a = open(b);
        assertEquals("取消收藏", ((Button) a.findViewById(R.id.favor_btn)).getText().toString());
        a.findViewById(R.id.favor_btn).performClick();
        assertTrue(fdb.findAllByWhere(FavorBean.class, "content_id=?", "7").isEmpty());
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());

        ContentServer server = TestServer.start();
        // With cloudCollection on, the favourite is written to the server instead, and the panel
        // finishes only after that request.
        attr("cloudCollection", "1");
        b.remove("share_collect_state");
        final Activity cloud = open(b);
        cloud.findViewById(R.id.favor_btn).performClick();
        TestServer.waitFor(cloud::isFinishing);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertTrue(serverFavourites(server).contains("\"content_id\":\"7\""));
        b.putString("share_collect_state", "1");
        final Activity remove = open(b);
        remove.findViewById(R.id.favor_btn).performClick();
        TestServer.waitFor(remove::isFinishing);
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        assertEquals("[]", serverFavourites(server));
        server.stop();

        // Without come_from_list, the panel only posts collect and stays open for the caller.
        b.remove("come_from_list");
        a = open(b);
        a.findViewById(R.id.favor_btn).performClick();
        assertTrue(posted.contains("news:share_action_collect"));
        assertFalse(a.isFinishing());
    }

    @Test
    public void reportOpensReportRouteDeleteConfirmsAndPosts() throws Exception {
        Bundle b = bundle("report_id", "9", "report_content_title", "被举报的标题", "userid", "u1");
        b.putBoolean("showReport", true);
        b.putBoolean("showDelete", true);
        Activity a = open(b);
        GridView g = grid(a);
        // With showReport and showDelete set, report and delete are cells 8 and 9, after the eight
        // platforms.
        assertEquals("举报", name(g, 8));
        g.getChildAt(8).performClick();
        Intent report = shadowOf(app).getNextStartedActivity();
        assertEquals(getClass().getPackage().getName() + ".ModContributeBaseReport", report.getComponent().getClassName());
        assertEquals("9", report.getBundleExtra("extra").getString("id"));
        assertEquals("被举报的标题", report.getBundleExtra("extra").getString("content_title"));
        assertTrue(a.isFinishing());

        a = open(b);
        g = grid(a);
        assertEquals("删除", name(g, 9));
        g.getChildAt(9).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定删除?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles the main looper so that work posted by the dialog's click runs before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(posted.contains("news:contribute6_delete"));
        assertTrue(a.isFinishing());
    }

    private static LinearLayout row(Activity a, int id) {
        return (LinearLayout) a.findViewById(id);
    }

    private static String rowText(LinearLayout row, int i) {
        // Each row item is a group whose second child is its label; the tests click its first
        // child.
        return ((TextView) ((ViewGroup) row.getChildAt(i)).getChildAt(1)).getText().toString();
    }

    @Test
    public void mxuPanelShareRowMenuRowAndFullVideoGrid() throws Exception {
        attr("shareStyle", "mxu");
        // show_other_menu 0 gives favourite and font entries, 1 gives favourite only, and 2 gives
        // font only; with no value, the menu row and the centre line are hidden.
        Activity a = open(bundle("show_other_menu", "0"));
        assertTrue(a instanceof ShareMXUActivity);
        assertEquals(8, row(a, R.id.outlink_share_horizontal_item_layout).getChildCount());
        LinearLayout menu = row(a, R.id.outlink_menu_horizontal_item_layout);
        assertEquals("收藏", rowText(menu, 0));
        assertEquals("字体", rowText(menu, 1));
        ((ViewGroup) menu.getChildAt(1)).getChildAt(0).performClick();
        // remove both checks for the entry and clears it, so a later check for the same event
        // needs a new post.
        assertTrue(posted.remove("news:share_action_change_font"));
        assertTrue(a.isFinishing());

        a = open(bundle("show_other_menu", "1", "share_collect_state", "1"));
        menu = row(a, R.id.outlink_menu_horizontal_item_layout);
        assertEquals(1, menu.getChildCount());
        assertEquals("取消收藏", rowText(menu, 0));
        ((ViewGroup) menu.getChildAt(0)).getChildAt(0).performClick();
        assertTrue(posted.contains("news:share_action_collect"));

        a = open(bundle("show_other_menu", "2"));
        menu = row(a, R.id.outlink_menu_horizontal_item_layout);
        assertEquals("字体", rowText(menu, 0));
        ((ViewGroup) menu.getChildAt(0)).getChildAt(0).performClick();
        assertTrue(posted.contains("news:share_action_change_font"));

        a = open(new Bundle());
        assertEquals(View.GONE, row(a, R.id.outlink_menu_horizontal_item_layout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.mxu_share_center_line).getVisibility());

        a = open(bundle("from_full_video", "1"));
        // from_full_video switches to the grid layout, which still has eight cells.
        assertEquals(8, grid(a).getChildCount());
        assertEquals("QQ", ((TextView) grid(a).getChildAt(4).findViewById(R.id.item_name)).getText().toString());
    }

    @Test
    public void cancelOrOutsideClosesEitherPanelNightColours() throws Exception {
        Bundle night = new Bundle();
        night.putBoolean("is_night_mode", true);
        Activity a = open(night);
        // Night mode sets the panel background to 0xFF333333 and the cancel text to 0xFF666666.
        assertEquals(0xFF333333, ((ColorDrawable) a.findViewById(R.id.pop_layout_plat).getBackground()).getColor());
        assertEquals(0xFF666666, ((Button) a.findViewById(R.id.cancel_btn)).getCurrentTextColor());
        a.findViewById(R.id.cancel_btn).performClick();
        assertTrue(a.isFinishing());
        // Removed so that the final count covers only the later closes.
        assertTrue(posted.remove("news:share_action_page_finished"));
        a = open(night);
        a.findViewById(R.id.root_main).performClick();
        assertTrue(a.isFinishing());

        attr("shareStyle", "mxu");
        a = open(night);
        assertEquals(0xFF333333, ((ColorDrawable) a.findViewById(R.id.pop_layout_plat).getBackground()).getColor());
        a.findViewById(R.id.menu_button_cancel).performClick();
        assertTrue(a.isFinishing());
        a = open(night);
        a.findViewById(R.id.root_main).performClick();
        assertTrue(a.isFinishing());
        // One event for each close after the removed one: the outside tap and both mxu closes.
        assertEquals(3, posted.size());
    }

    @Test
    public void getSharePlatsSkipsUnknownIdsAndEmptyConfigGivesNull() throws Exception {
        // Unknown ids are skipped, and known ones keep their order from the config.
        attr("share_plant", "sina,nowhere,qq");
        List<IShare> plats = ShareUtils.getSharePlats(null);
        assertEquals(2, plats.size());
        assertTrue(plats.get(0) instanceof SinaWeibo);
        assertTrue(plats.get(1) instanceof QQ);
        attr("share_plant", "");
        // An empty setting gives null, not an empty list.
        assertNull(ShareUtils.getSharePlats(null));
    }
}
