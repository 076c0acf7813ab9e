/*
 * Saves, queries, updates and deletes WeatherCityBean rows through an afinal FinalDb on the
 * Robolectric application.
 */
package com.zenbefen.android.factory;

import com.zenbefen.android.factory.bean.WeatherCityBean;

import net.tsz.afinal.db.FinalDb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FinalDbTest {

    @Test
    public void saveFillsIdsAndWhereClausesSelectRows() {
        FinalDb fdb = FinalDb.create(RuntimeEnvironment.getApplication());
        // a gets id 42 before saving, but the check below only needs both ids positive and b's
        // above a's.
        WeatherCityBean a = new WeatherCityBean(), b = new WeatherCityBean();
        a.setCity_name("北京");
        a.setId(42);
        b.setCity_name("O'Hare");
        fdb.save(a);
        fdb.save(b);
        assertTrue(a.getId() > 0 && b.getId() > a.getId());
        // Inside an SQL string literal a single quote is written twice, so this matches b's name
        // alone.
        List<WeatherCityBean> found = fdb.findAllByWhere(WeatherCityBean.class, "city_name='O''Hare'");
        assertEquals(1, found.size());
        assertEquals(b.getId(), found.get(0).getId());
        b.setCity_name("上海");
        fdb.update(b);
        assertEquals("上海", fdb.findAllByWhere(WeatherCityBean.class, "id=" + b.getId()).get(0).getCity_name());
        // SQLite reads a double-quoted token that names no column as a string, so this removes a
        // and leaves one row.
        fdb.deleteByWhere(WeatherCityBean.class, "city_name=\"北京\"");
        assertEquals(1, fdb.findAll(WeatherCityBean.class).size());
    }
}
