/*
 * Runs the bus lookups of BusDataApi under Robolectric against BusInfoServer, which serves the
 * network file given to it at start. setUp starts the server on a free port, points
 * daegubus.api.baseUrl at it and writes six stops and two routes into BusDatabase, since several
 * lookups read coordinates, QR codes and route types from there. Each test calls one static
 * BusDataApi method and compares chosen fields of the returned BaseVo list. server.fail with a
 * path prefix makes that source fail, and the fallback test counts on each failed prefix staying
 * failed so every later call reaches one source further down.
 */
package com.bravitra.agplove53.y2014.daegubus.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.bravitra.agplove53.y2014.daegubus.db.BusDatabase;
import com.bravitra.agplove53.y2014.daegubus.error.ErrorException;
import com.bravitra.agplove53.y2014.daegubus.error.ErrorMessages;
import com.bravitra.agplove53.y2014.daegubus.vo.BaseVo;

import java.nio.file.Files;
import java.nio.file.Path;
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
 * The bus jobs of BusDataApi against the stand-in server and stubs/server/network.txt (90 s per
 * stop). At 반월당 route 503 has buses one and two stops away, route 410 one four stops away.
 */
@RunWith(RobolectricTestRunner.class)
public class BusDataApiTest {
    /**
     * The 반월당 stop id and the two route ids used in every call and in the inserted rows.
     */
    private static final String BANWOLDANG = "7001001003";
    private static final String R503 = "3000503000";
    private static final String R410 = "3000410000";

    private BusInfoServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose; server.port() gives the bound port for the base URL.
        server = BusInfoServer.start(0, Paths.get("stubs/server/network.txt"));
        System.setProperty("daegubus.api.baseUrl", "http://127.0.0.1:" + server.port());
        context = RuntimeEnvironment.getApplication();
        // Rows go in before any lookup, because the map and distance tests read their coordinates
        // and the route lists read route_type.
        SQLiteDatabase db = BusDatabase.getInstance(context).getWritableDatabase();
        // The stops of route 503 but 반월당건너 (7001001007), which the database cannot place.
        Object[][] stops = {
                {"7001001001", "00101", "칠곡운암역", 35.9310, 128.5450},
                {"7001001002", "00102", "중앙로역", 35.8714, 128.5937},
                {"7001001003", "00103", "반월당", 35.8651, 128.5934},
                {"7001001004", "00104", "명덕역", 35.8577, 128.5897},
                {"7001001005", "00105", "수성못", 35.8287, 128.6174},
                {"7001001006", "00106", "명덕역건너", 35.8580, 128.5902}};
        // Each array fills the five placeholders in order; region is fixed as 021 for all rows.
        for (Object[] stop : stops) {
            db.execSQL("INSERT INTO station (region, station_id, station_qr, station_name, lat_x, long_y) VALUES ('021', ?, ?, ?, ?, ?)", stop);
        }
        // route_type 1 for 503 and 2 for 410; the tests read these back through getRouteType.
        db.execSQL("INSERT INTO route (region, route_id, route_number, route_type) VALUES ('021', ?, ?, ?)", new Object[]{R503, "503", "1"});
        db.execSQL("INSERT INTO route (region, route_id, route_number, route_type) VALUES ('021', ?, ?, ?)", new Object[]{R410, "410", "2"});
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("daegubus.api.baseUrl");
    }

    /**
     * Maps each row to one string: for route, number and first arrival such as 503:1; for order,
     * the stop order; for any other key, the stop id.
     */
    private static List<String> values(List<BaseVo> list, String what) {
        List<String> values = new ArrayList<>();
        for (BaseVo vo : list) {
            values.add("route".equals(what) ? vo.getRouteNumber() + ":" + vo.getCurrentArrivalTime1()
                    : "order".equals(what) ? vo.getStationOrder() : vo.getStationId());
        }
        return values;
    }

    @Test
    public void stationRealCommon_nearestFirst_fallsBack_thenFails() throws Exception {
        ArrayList<BaseVo> list = BusDataApi.daegubusStationRealCommon(context, BANWOLDANG, "", "00103", "반월당");
        // arr2: 전 → 1, 4 stops → 6분 → 6
        assertEquals(Arrays.asList("503:1", "410:6"), values(list, "route"));
        BaseVo first = list.get(0);
        // The first bus of 503 is one stop away at 중앙로역 and the second two stops away, as the
        // class comment describes.
        assertEquals("1", first.getCurrentPosition1());
        assertEquals("중앙로역", first.getCurrentStationName1());
        assertEquals("대구70자1001", first.getVehicleNumber1());
        assertEquals("1", first.getRouteCategory1());
        assertEquals("2", first.getCurrentArrivalTime2());
        assertEquals("대구70자1002", first.getVehicleNumber2());
        // 410 differs from 503 in both route category and route type, so a mix-up between rows
        // shows here.
        assertEquals("5", list.get(1).getRouteCategory1());
        assertEquals("2", list.get(1).getRouteType());

        // From here the main source is down, so the same call must come back with the same
        // arrivals from the next source.
        server.fail("/dbms_web_api/", true);
        list = BusDataApi.daegubusStationRealCommon(context, BANWOLDANG, "", "00103", "반월당");
        // TAGO: 90 s and 360 s in whole minutes
        assertEquals(Arrays.asList("503:1", "410:6"), values(list, "route"));
        assertEquals("4", list.get(1).getCurrentPosition1());
        // With no second bus for 503 this source marks the status EMPTY.
        assertEquals("EMPTY", list.get(0).getCurrentStatus2());

        server.fail("/openapi/", true);
        list = BusDataApi.daegubusStationRealCommon(context, BANWOLDANG, "", "00103", "반월당");
        // mobile route list, then one route page each: 90 s → 2분
        assertEquals(Arrays.asList("503:2", "410:6"), values(list, "route"));
        // This source gives the vehicle number with extra text and rounds 90 s up to 2 minutes,
        // unlike the earlier sources.
        assertEquals("대구70자1001 저상", list.get(0).getVehicleNumber1());
        assertEquals("2", list.get(0).getCurrentPosition2());
        assertEquals("EMPTY", list.get(1).getCurrentStatus2());

        // With all sources failing the call throws ErrorException carrying code 2004 rather than
        // returning an empty list.
        server.fail("/bp/", true);
        ErrorException e = assertThrows(ErrorException.class,
                () -> BusDataApi.daegubusStationRealCommon(context, BANWOLDANG, "", "00103", "반월당"));
        assertEquals("2004", e.getMessage());
    }

    @Test
    public void stationRealLedCommon_boardRows_thenArr2() throws Exception {
        ArrayList<BaseVo> list = BusDataApi.daegubusStationRealLedCommon(context, BANWOLDANG, "", "00103", "반월당");
        // The board rows keep the display text, such as 전 and 6분, instead of bare numbers.
        assertEquals(Arrays.asList("503:전", "410:6분"), values(list, "route"));
        assertEquals("중앙로역", list.get(0).getCurrentStationName1());
        assertEquals("1", list.get(0).getRouteCategory1());
        assertEquals("동대구역", list.get(1).getCurrentStationName1());
        assertEquals("5", list.get(1).getRouteCategory1());

        // With the board source down, the result matches the first source of the previous test,
        // with numeric minutes.
        server.fail("/ba/", true);
        list = BusDataApi.daegubusStationRealLedCommon(context, BANWOLDANG, "", "00103", "반월당");
        assertEquals(Arrays.asList("503:1", "410:6"), values(list, "route"));
    }

    @Test
    public void stationRealOnlyCommon_oneRouteAndDirection() throws Exception {
        ArrayList<BaseVo> list = BusDataApi.daegubusStationRealOnlyCommon(context, BANWOLDANG, "", "00103", "반월당",
                R410, "", "", "410", "1");
        assertEquals(Arrays.asList("410:6"), values(list, "route"));
        assertEquals("4", list.get(0).getCurrentPosition1());
        assertEquals("동대구역", list.get(0).getCurrentStationName1());
        // Here a missing second bus leaves the status empty, not EMPTY as in the stop-wide lookup.
        assertEquals("", list.get(0).getCurrentStatus2());
        // 503 passes 반월당 only in direction 1
        assertTrue(BusDataApi.daegubusStationRealOnlyCommon(context, BANWOLDANG, "", "00103", "반월당",
                R503, "", "", "503", "0").isEmpty());
    }

    @Test
    public void routeRealCommon_busesAlongTheRoute() throws Exception {
        ArrayList<BaseVo> list = BusDataApi.daegubusRouteRealCommon(context, R503, "503", "1", "503");
        // One row per stop of route 503, seven in all, including 반월당건너, which the database does
        // not hold.
        assertEquals(7, list.size());
        assertEquals("대구70자1002", list.get(0).getVehicleNumber1());
        // Only rows where a bus stands are marked true; the row at index 2 has none and gets the
        // empty string.
        assertEquals("true", list.get(1).getDrivingYn());
        assertEquals("대구70자1001", list.get(1).getVehicleNumber1());
        assertEquals("1", list.get(1).getRouteCategory1());
        assertEquals("", list.get(2).getDrivingYn());
        assertEquals("6", list.get(4).getRouteCategory1());
        // Index 4 is 수성못, the turning stop, whose category and turn id are checked; the next row
        // is already on the down leg.
        assertEquals("7001001005", list.get(4).getTurnStationId());
        assertEquals("down", list.get(5).getUpDown());
        assertEquals("1", list.get(6).getRouteType());
    }

    @Test
    public void routeRealCommon_twoBusesAtOneStopAreBothListed() throws Exception {
        Path network = Files.createTempFile("network", ".txt");
        // Adds a second bus at stop 2 of route 503 so two buses share one stop.
        Files.writeString(network, Files.readString(Paths.get("stubs/server/network.txt")) + "bus 3000503000 2 대구70자1004 DC\n");
        server.stop();
        server = BusInfoServer.start(0, network);
        // The file is removed right after start, so the server is expected to have read it by
        // then.
        Files.delete(network);
        System.setProperty("daegubus.api.baseUrl", "http://127.0.0.1:" + server.port());

        BaseVo second = BusDataApi.daegubusRouteRealCommon(context, R503, "503", "1", "503").get(1);
        // Buses at the same stop are joined into one row: vehicle numbers by a newline, categories
        // by ^, and the count set to 2.
        assertEquals("대구70자1001\n대구70자1004", second.getVehicleNumber1());
        assertEquals("1^6", second.getRouteCategory1());
        assertEquals(2, second.getRouteRealCount());
    }

    @Test
    public void routePositions_ofEachSource() throws Exception {
        // The three stops where buses stand; each source must report the same ids, though their
        // categories differ.
        List<String> at = Arrays.asList("7001001001", "7001001002", "7001001005");
        ArrayList<BaseVo> api = BusDataApi.daeguRouteRealPositionApi(context, 2, 5, R503);
        assertEquals(at, values(api, "id"));
        assertEquals("1", api.get(2).getRouteCategory1());

        ArrayList<BaseVo> home = BusDataApi.daeguRouteRealPositionHomepage(context, 2, 5, R503, "");
        assertEquals(at, values(home, "id"));
        assertEquals("6", home.get(2).getRouteCategory1());
        assertEquals("up", home.get(2).getUpDown());

        // The mobile source returns stop orders rather than ids, and passing direction 0 gives an
        // empty list for 503.
        ArrayList<BaseVo> mobile = BusDataApi.deaguRouteRealPositionMobile_OLD(context, 2, 5, R503, "503", "1");
        assertEquals(Arrays.asList("1", "2", "5"), values(mobile, "order"));
        assertEquals("대구70자1002", mobile.get(0).getVehicleNumber1());
        assertEquals("0", mobile.get(0).getRouteCategory1());
        assertTrue(BusDataApi.deaguRouteRealPositionMobile_OLD(context, 2, 5, R503, "503", "0").isEmpty());
    }

    @Test
    public void googleMapViewCommon_stopsPlacedByTheDatabase() throws Exception {
        // Only the six stops in the database come back; 반월당건너 cannot be placed and is left out.
        ArrayList<BaseVo> list = BusDataApi.daegubusGoogleMapViewCommon(context, R503, "", "1", "503");
        assertEquals(Arrays.asList("7001001001", "7001001002", "7001001003", "7001001004", "7001001005", "7001001006"),
                values(list, "id"));
        // Coordinates and QR come from the rows inserted in setUp, compared within 1e-9.
        assertEquals(35.8651, list.get(2).getLatX(), 1e-9);
        assertEquals(128.5934, list.get(2).getLongY(), 1e-9);
        assertEquals("00103", list.get(2).getStationQr());
    }

    @Test
    public void routeAlightDistanceCommon_metresToAndFromTheStop() throws Exception {
        ArrayList<BaseVo> list = BusDataApi.daegubusRouteAlightDistanceCommon(context, R503, "", "1", "503", BANWOLDANG, "", "");
        List<String> sums = new ArrayList<>();
        for (BaseVo vo : list) {
            sums.add(vo.getSectDistanceAdd());
        }
        // great-circle metres between the database coordinates, summed and truncated
        assertEquals(Arrays.asList("8648", "701", "", "887", "4966", "9043"), sums);
    }

    @Test
    public void errorMessages_listedAndUnlisted() {
        // A listed code maps to its own text; the unlisted code 05 falls back to the generic
        // message.
        assertTrue(ErrorMessages.getErrorMessage("2004").startsWith("대구광역시 버스노선안내시스템"));
        assertEquals("요청한 정보를 가져오지 못했습니다.", ErrorMessages.getErrorMessage("05"));
    }
}
