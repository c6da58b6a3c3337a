package com.bravitra.agplove53.y2014.daegubus.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.bravitra.agplove53.y2014.daegubus.R;
import com.bravitra.agplove53.y2014.daegubus.db.BusDatabase;
import com.bravitra.agplove53.y2014.daegubus.error.ErrorException;
import com.bravitra.agplove53.y2014.daegubus.vo.BaseVo;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.BusInfoServer;

/**
 * The subway jobs of MetroApi against the stand-in server and line 1 of stubs/server/network.txt:
 * 명덕 - 반월당 - 중앙로 - 대구역 - 칠성시장, 120 s between stations, trains every 15 minutes
 * from 05:30; up trains 1001 (칠성시장) and 1003 (중앙로), down trains 2001 (명덕) and 2003 (대구역).
 */
@RunWith(RobolectricTestRunner.class)
public class MetroApiTest {
    private static final String REGION = "021";
    private static final String CIRCLE = "D1";
    private static final String LINE = "1";

    private BusInfoServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = BusInfoServer.start(0, Paths.get("stubs/server/network.txt"));
        System.setProperty("daegubus.api.baseUrl", "http://127.0.0.1:" + server.port());
        context = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = BusDatabase.getInstance(context).getWritableDatabase();
        // route_id D1 with route_id_sub 1 ties the route row to the station rows; start and last
        // stations name the line ends.
        db.execSQL("INSERT INTO route (region, route_id, route_id_sub, route_number, route_class, start_station, last_station) "
                + "VALUES (?, ?, ?, ?, ?, ?, ?)", new Object[]{REGION, CIRCLE, LINE, "1호선", "DG", "명덕", "칠성시장"});
        // Station ids run from 1129 by index and orders from 1, so 반월당 is 1130 with order 2.
        String[] names = {"명덕", "반월당", "중앙로", "대구역", "칠성시장"};
        for (int i = 0; i < names.length; i++) {
            db.execSQL("INSERT INTO metro_station (region, route_id, route_id_sub, station_id, station_name, station_order) "
                    + "VALUES (?, ?, ?, ?, ?, ?)", new Object[]{REGION, CIRCLE, LINE, String.valueOf(1129 + i), names[i], i + 1});
        }
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("daegubus.api.baseUrl");
    }

    @Test
    public void routeRealCommon_marksTheStationsHoldingTrains() throws Exception {
        ArrayList<BaseVo> list = MetroApi.metroRouteRealCommon(context, REGION, CIRCLE, LINE);
        List<String> marks = new ArrayList<>();
        for (BaseVo vo : list) {
            marks.add(vo.getStationName() + ":" + vo.getUpVehicleNumber() + "/" + vo.getDownVehicleNumber());
        }
        // Each entry is name:up/down train; an empty side means no train stands there in that
        // direction.
        assertEquals(Arrays.asList("명덕:/2001", "반월당:/", "중앙로:1003/", "대구역:/2003", "칠성시장:1001/"), marks);
        assertEquals("Y", list.get(0).getStationDown());
        assertEquals("Y", list.get(4).getStationUp());
    }

    @Test
    public void stationRealCommon_trainsHeadingToTheStation() throws Exception {
        ArrayList<BaseVo> list = MetroApi.metroStationRealCommon(context, REGION, "1130", LINE, CIRCLE);
        List<String> rows = new ArrayList<>();
        for (BaseVo vo : list) {
            // Arrival times are in seconds: 1003 at 중앙로 is one station from 반월당, 120 s, and 1001
            // at 칠성시장 is three, 360 s.
            rows.add(vo.getVehicleNumber1() + ":" + vo.getCurrentArrivalTime1() + ":" + vo.getCurrentStationName1()
                    + ":" + vo.getUpDownName() + ":" + vo.getEndStation());
        }
        // 2003 has passed 반월당; the rest come nearest first
        assertEquals(Arrays.asList("1003:120:중앙로:상행:명덕", "2001:120:명덕:하행:칠성시장", "1001:360:칠성시장:상행:명덕"), rows);
        assertEquals("1호선", list.get(0).getRouteNumber());
    }

    @Test
    public void timeTableCommon_hoursOfBothDirections() throws Exception {
        ArrayList<BaseVo> list = MetroApi.metroTimeTableCommon(context, REGION, "", "", "", "1130", "", "", LINE, CIRCLE, "8");
        // One row per service hour, 05 through 22, which is 18 rows; the last row's route info is
        // 22.
        assertEquals(18, list.size());
        String direction = " " + context.getString(R.string.msg_direction) + "\n";
        // 반월당 is 3 stations from 칠성시장 (up) and 1 from 명덕 (down)
        assertEquals("명덕" + direction + "05:36\n05:51", list.get(0).getCurrentArrivalTime1());
        assertEquals("칠성시장" + direction + "05:32\n05:47", list.get(0).getCurrentArrivalTime2());
        assertEquals("22", list.get(17).getRouteInfo());
    }

    @Test
    public void timeTableCommon_emptyTimetableIs2005() {
        // a station the line does not have: an empty timetable with errCd 00
        ErrorException e = assertThrows(ErrorException.class,
                () -> MetroApi.metroTimeTableCommon(context, REGION, "", "", "", "9999", "", "", LINE, CIRCLE, "8"));
        // An empty timetable is reported as ErrorException with code 2005, not as an empty list.
        assertEquals("2005", e.getMessage());
    }
}
