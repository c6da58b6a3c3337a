/*
 * Checks BusDatabase's lookups against rows that setUp writes straight into its SQLite tables: one
 * bus stop, one metro route and two metro stations of that route. Each test reads them back
 * through getStationIdPk, selectStationList, getRouteIdPk and getStationMetroList. A miss comes
 * back as a BaseVo with empty strings or as an empty list, not as null.
 */
package com.bravitra.agplove53.y2014.daegubus.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.bravitra.agplove53.y2014.daegubus.vo.BaseVo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class BusDatabaseTest {

    private BusDatabase db;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        db = BusDatabase.getInstance(context);
        SQLiteDatabase sql = db.getWritableDatabase();
        sql.execSQL("INSERT INTO station (region, station_id, station_qr, station_name, lat_x, long_y) VALUES ('021', '7001001600', '00216', '대구역', 35.87, 128.59)");
        sql.execSQL("INSERT INTO route (region, route_id, route_id_sub, route_class, start_station) VALUES ('031', 'DG1', '1', 'DG', '설화명곡')");
        // The two stations go in with order 2 before order 1, so the line-order test can tell
        // sorting apart from insertion order.
        sql.execSQL("INSERT INTO metro_station (region, route_id, route_id_sub, station_id, station_name, station_order) VALUES ('031', 'DG1', '1', '1120', '반월당', 2), ('031', 'DG1', '1', '1110', '설화명곡', 1)");
    }

    @Test
    public void stationLookupFindsTheStopOrGivesAnEmptyResult() {
        BaseVo vo = db.getStationIdPk(1, "021", "7001001600", "");
        assertEquals("대구역", vo.getStationName());
        assertEquals("00216", vo.getStationQr());
        assertEquals(128.59, vo.getLongY(), 1e-9);
        assertEquals(1, db.selectStationList(7, "", "021", "7001001600", "").size());

        // With a non-empty last argument the same region and id no longer match, and the result is
        // a vo whose station id is empty.
        assertEquals("", db.getStationIdPk(1, "021", "7001001600", "1").getStationId());
        assertTrue(db.selectStationList(7, "", "021", "9999", "").isEmpty());
    }

    @Test
    public void routeLookupMatchesAnySubOnlyWhenItIsNull() {
        assertEquals("DG", db.getRouteIdPk("031", "DG1", "1").getRouteClass());
        // A null sub id matches any sub, while "2" finds no row and the vo's fields stay empty.
        assertEquals("1", db.getRouteIdPk("031", "DG1", null).getRouteIdSub());
        assertEquals("", db.getRouteIdPk("031", "DG1", "2").getRouteClass());
    }

    @Test
    public void metroStationsComeInLineOrder() {
        ArrayList<BaseVo> list = db.getStationMetroList("031", "DG1");
        assertEquals(2, list.size());
        // Station 1110 has station_order 1, so it comes first although it was inserted second.
        assertEquals("1110", list.get(0).getStationId());
        assertEquals("반월당", db.getStationIdPk("031", "1120", "1", "DG1").getStationName());
        // The metro lookup also keys on the sub id, so sub "2" finds nothing for station 1120.
        assertEquals("", db.getStationIdPk("031", "1120", "2", "DG1").getStationName());
    }
}
