/*
 * Robolectric tests drive the city-list screen through its grid, the picker activity, synthetic
 * touches and the back button, and check both the visible cells and the rows stored through
 * FinalDb. Each test seeds rows with saveCities and opens the activity with open. It then calls
 * grid again before reading children, because the cells only exist after a measure and layout
 * pass. setUp registers the test instance on EventUtil, so onEventMainThread collects every posted
 * event into posted, and lastCity picks the newest WeatherCityBean from that list. tearDown
 * unregisters the instance again.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.WeatherCityBean;
import com.zenbefen.android.factory.modweatherstyle1.R;
import com.zenbefen.android.factory.util.event.EventUtil;

import net.tsz.afinal.db.FinalDb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeatherAddCityActivityTest {
    /**
     * Filled by onEventMainThread in posting order. JUnit builds a new test instance per test
     * method, so each test starts with an empty list.
     */
    private final List<Object> posted = new ArrayList<>();
    /**
     * Database handle on the application context, created in setUp. Tests seed city rows through
     * it and read the stored rows back through it.
     */
    private FinalDb fdb;

    /**
     * Subscriber method reached through EventUtil after register in setUp. It takes Object so
     * every event type is recorded, and lastCity filters the list afterwards.
     */
    public void onEventMainThread(Object event) {
        posted.add(event);
    }

    @Before
    public void setUp() {
        fdb = FinalDb.create(RuntimeEnvironment.getApplication());
        EventUtil.getInstance().register(this);
    }

    @After
    public void tearDown() {
        EventUtil.getInstance().unregister(this);
    }

    /**
     * Saves one bean per name in argument order, setting only city_name, so the first name given
     * becomes the first stored row.
     */
    private void saveCities(String... names) {
        for (String name : names) {
            WeatherCityBean bean = new WeatherCityBean();
            bean.setCity_name(name);
            fdb.save(bean);
        }
    }

    /**
     * Collects every stored city name in the order findAll returns the rows. The drag test reads
     * indexes 0 and 1 of this list to check the saved order.
     */
    private List<String> savedNames() {
        List<String> names = new ArrayList<>();
        for (WeatherCityBean bean : fdb.findAll(WeatherCityBean.class)) names.add(bean.getCity_name());
        return names;
    }

    /**
     * Walks all of posted and keeps overwriting with each WeatherCityBean it meets, so the newest
     * one wins. Returns null when no city was posted, which the back-without-change case asserts.
     */
    private WeatherCityBean lastCity() {
        WeatherCityBean last = null;
        for (Object o : posted) if (o instanceof WeatherCityBean) last = (WeatherCityBean) o;
        return last;
    }

    /**
     * setup() runs create, start and resume, so the grid already has its adapter data when the
     * test reads it.
     */
    private Activity open(Intent intent) {
        ActivityController<WeatherAddCityActivity> c = Robolectric.buildActivity(WeatherAddCityActivity.class, intent);
        return c.setup().get();
    }

    /**
     * Measures and lays out the grid at a fixed 900x1200 so getChildAt returns real cell views.
     * Call it again after every change, because adapter updates only reach the children after
     * another layout.
     */
    private GridView grid(Activity a) {
        GridView g = (GridView) a.findViewById(R.id.weather_add_gridview);
        g.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        g.layout(0, 0, 900, 1200);
        return g;
    }

    /**
     * Reads the name label of the i-th laid-out cell. The last cell is the add cell, whose label
     * is the weather_add_city string.
     */
    private static String cellText(GridView g, int i) {
        return ((TextView) g.getChildAt(i).findViewById(R.id.weather_city_name)).getText().toString();
    }

    @Test
    public void opensWithSavedCitiesAddCellAndBackground() throws Exception {
        saveCities("北京", "上海");
        // Writes a 4x4 PNG into the cache directory and passes its file URI to the screen as the
        // "bg" extra.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bg.png");
        FileOutputStream out = new FileOutputStream(png);
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Activity a = open(new Intent().putExtra("bg", png.toURI().toString()));
        GridView g = grid(a);
        // Two saved cities plus the trailing add cell give three children.
        assertEquals(3, g.getChildCount());
        assertEquals("北京", cellText(g, 0));
        assertEquals("上海", cellText(g, 1));
        assertEquals(a.getString(R.string.weather_add_city), cellText(g, 2));
        ImageView bg = (ImageView) a.findViewById(R.id.weather_add_bg);
        // The background is set asynchronously. The loop polls for up to 5 seconds, draining the
        // main looper and sleeping 20 ms each pass, until a BitmapDrawable appears.
        long end = System.currentTimeMillis() + 5000;
        while (!(bg.getDrawable() instanceof BitmapDrawable) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(bg.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void tapCityPostsItAndClosesTapAddOpensPicker() {
        saveCities("北京", "上海");
        Activity a = open(new Intent());
        GridView g = grid(a);
        // With two cities the add cell is child 2, and clicking it starts the picker for a result.
        g.getChildAt(2).performClick();
        Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(WeatherCityPickerActivity.class.getName(), started.getComponent().getClassName());
        // Tapping the second city posts that bean with its position as the string "1", and the
        // screen finishes.
        g.performItemClick(g.getChildAt(1), 1, 1);
        assertEquals("上海", lastCity().getCity_name());
        assertEquals("1", lastCity().getPosition());
        assertTrue(a.isFinishing());
    }

    /**
     * Clicks the last cell, which is the add cell, and runs the picker with the requested intent.
     * It types the name, confirms, and hands the picker's result back to the screen through
     * receiveResult. It returns the picker's result intent, which is null when the picker set
     * none, as for a blank name.
     */
    private Intent pick(Activity a, String name) {
        grid(a).getChildAt(grid(a).getChildCount() - 1).performClick();
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(WeatherCityPickerActivity.class, request.intent).setup().get();
        ((EditText) picker.findViewById(R.id.weather_city_input)).setText(name);
        picker.findViewById(R.id.weather_city_confirm).performClick();
        assertTrue(picker.isFinishing());
        shadowOf(a).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return shadowOf(picker).getResultIntent();
    }

    @Test
    public void addCityThroughPickerDuplicateAndBlank() {
        saveCities("北京");
        Activity a = open(new Intent());
        // The new city lands in the first cell, ahead of 北京. The grid then holds two cities plus
        // the add cell.
        pick(a, "广州");
        assertEquals("广州", cellText(grid(a), 0));
        assertEquals(3, grid(a).getChildCount());
        assertTrue(savedNames().contains("广州"));

        // A duplicate name only shows the weather_city_exist toast, and the database keeps its two
        // rows.
        pick(a, "北京");
        assertEquals(a.getString(R.string.weather_city_exist), ShadowToast.getTextOfLatestToast());
        assertEquals(2, savedNames().size());

        // Clears the toast record so the null check below sees only toasts raised by the blank
        // pick.
        ShadowToast.reset();
        // A whitespace-only name yields no result intent, leaves the grid and database unchanged,
        // and raises no toast.
        assertNull(pick(a, "  "));
        assertEquals(3, grid(a).getChildCount());
        assertEquals(2, savedNames().size());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longPressEditModeDeleteAndFinish() {
        saveCities("北京", "上海", "广州");
        Activity a = open(new Intent());
        GridView g = grid(a);
        TextView finish = (TextView) a.findViewById(R.id.weather_add_finish);
        // Invokes the long-click listener directly instead of simulating a press, which puts the
        // grid into edit mode.
        g.getOnItemLongClickListener().onItemLongClick(g, g.getChildAt(0), 0, 0);
        assertEquals(View.VISIBLE, finish.getVisibility());
        g = grid(a);
        // In edit mode the city cells show their delete button. Child 3, the add cell after three
        // cities, keeps its button hidden.
        assertEquals(View.VISIBLE, g.getChildAt(0).findViewById(R.id.weather_city_delete).getVisibility());
        assertEquals(View.GONE, g.getChildAt(3).findViewById(R.id.weather_city_delete).getVisibility());
        // Deleting the second city (上海) shrinks the grid to two cities plus the add cell. 广州
        // shifts to index 1, and its stored row is removed.
        g.getChildAt(1).findViewById(R.id.weather_city_delete).performClick();
        g = grid(a);
        assertEquals(3, g.getChildCount());
        assertEquals("广州", cellText(g, 1));
        assertEquals(2, savedNames().size());
        assertTrue(!savedNames().contains("上海"));
        // The finish button leaves edit mode, hiding both itself and the delete buttons.
        finish.performClick();
        assertEquals(View.GONE, finish.getVisibility());
        assertEquals(View.GONE, grid(a).getChildAt(0).findViewById(R.id.weather_city_delete).getVisibility());
    }

    /**
     * Dispatches one synthetic touch at (x, y), with down time and event time both set to now. The
     * event is recycled back to the MotionEvent pool afterwards.
     */
    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void dragSwapsCitiesAndBackPostsNewFirst() {
        saveCities("北京", "上海");
        Activity a = open(new Intent());
        // Leaving through back without reordering posts no city.
        a.findViewById(R.id.weather_add_back).performClick();
        assertNull(lastCity());

        // Opens a fresh instance because the first one has already finished.
        a = open(new Intent());
        GridView g = grid(a);
        View from = g.getChildAt(0), to = g.getChildAt(1);
        // Presses inside the first cell, then advances the main looper clock by one second. This
        // lets the long-press delay pass so a drag is under way before the move.
        touch(g, MotionEvent.ACTION_DOWN, from.getLeft() + 10, from.getTop() + 10);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Moving into the second cell and releasing there swaps the two cities, both on screen and
        // in storage.
        touch(g, MotionEvent.ACTION_MOVE, to.getLeft() + 10, to.getTop() + 10);
        touch(g, MotionEvent.ACTION_UP, to.getLeft() + 10, to.getTop() + 10);
        g = grid(a);
        assertEquals("上海", cellText(g, 0));
        assertEquals("北京", cellText(g, 1));
        List<String> names = savedNames();
        assertEquals("上海", names.get(0));
        assertEquals("北京", names.get(1));
        // After the reorder, back posts the new first city with position "0".
        a.findViewById(R.id.weather_add_back).performClick();
        assertNotNull(lastCity());
        assertEquals("上海", lastCity().getCity_name());
        assertEquals("0", lastCity().getPosition());
        assertEquals("上海", savedNames().get(0));
    }
}
