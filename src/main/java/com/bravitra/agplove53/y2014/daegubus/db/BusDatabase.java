package com.bravitra.agplove53.y2014.daegubus.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bravitra.agplove53.y2014.daegubus.vo.BaseVo;

import java.util.ArrayList;

/**
 * 정류소, 노선, 지하철역 정보 DB (bus.db). The schema is created here; this class only reads
 * the rows. Every column is TEXT except the coordinates (REAL) and station_order
 * (INTEGER). Text columns default to '' and every key is matched exactly, so a Daegu row keeps ''
 * in its sub column.
 *
 * station       : region, station_id, station_id_sub, station_qr, station_name, station_area,
 *                 station_type, station_temp, lat_x, long_y (bus stops)
 * route         : region, route_id, route_id_sub, route_number, route_number_sub, route_type,
 *                 route_class, route_direction, route_area, week_interval, start_station,
 *                 last_station, distance, driving_count, company, route_temp
 *                 (a subway line has its circle code in route_id and its area code, lnCd, in
 *                 route_id_sub; route_class is its railOprIsttCd)
 * metro_station : region, route_id, route_id_sub, station_id, station_name, station_order
 *                 (subway stations; route_id and route_id_sub are those of their line's route row)
 *
 * e.g. INSERT INTO station (region, station_id, station_name, lat_x, long_y)
 *      VALUES ('021', '7001001600', '대구역', 35.87, 128.59)
 */
public class BusDatabase extends SQLiteOpenHelper {

    private static final String DB_NAME = "bus.db";
    private static final int DB_VERSION = 1;

    private static BusDatabase instance = null;
    private final Context context;

    private static final String STATION_COLUMNS = "region, station_id, station_id_sub, station_qr, station_name, station_area, station_type, station_temp, lat_x, long_y";
    private static final String ROUTE_COLUMNS = "region, route_id, route_id_sub, route_number, route_number_sub, route_type, route_class, route_direction, route_area, week_interval, start_station, last_station, distance, driving_count, company, route_temp";

    private BusDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    public static synchronized BusDatabase getInstance(Context context) {
        // A new application context gets a new helper.
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new BusDatabase(appContext);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE station (region TEXT NOT NULL DEFAULT '', station_id TEXT NOT NULL DEFAULT '', station_id_sub TEXT NOT NULL DEFAULT '', "
                + "station_qr TEXT NOT NULL DEFAULT '', station_name TEXT NOT NULL DEFAULT '', station_area TEXT NOT NULL DEFAULT '', "
                + "station_type TEXT NOT NULL DEFAULT '', station_temp TEXT NOT NULL DEFAULT '', lat_x REAL NOT NULL DEFAULT 0, long_y REAL NOT NULL DEFAULT 0, "
                + "PRIMARY KEY (region, station_id, station_id_sub))");
        db.execSQL("CREATE TABLE route (region TEXT NOT NULL DEFAULT '', route_id TEXT NOT NULL DEFAULT '', route_id_sub TEXT NOT NULL DEFAULT '', "
                + "route_number TEXT NOT NULL DEFAULT '', route_number_sub TEXT NOT NULL DEFAULT '', route_type TEXT NOT NULL DEFAULT '', "
                + "route_class TEXT NOT NULL DEFAULT '', route_direction TEXT NOT NULL DEFAULT '', route_area TEXT NOT NULL DEFAULT '', "
                + "week_interval TEXT NOT NULL DEFAULT '', start_station TEXT NOT NULL DEFAULT '', last_station TEXT NOT NULL DEFAULT '', "
                + "distance TEXT NOT NULL DEFAULT '', driving_count TEXT NOT NULL DEFAULT '', company TEXT NOT NULL DEFAULT '', "
                + "route_temp TEXT NOT NULL DEFAULT '', PRIMARY KEY (region, route_id, route_id_sub))");
        db.execSQL("CREATE TABLE metro_station (region TEXT NOT NULL DEFAULT '', route_id TEXT NOT NULL DEFAULT '', route_id_sub TEXT NOT NULL DEFAULT '', "
                + "station_id TEXT NOT NULL DEFAULT '', station_name TEXT NOT NULL DEFAULT '', station_order INTEGER NOT NULL DEFAULT 0, "
                + "PRIMARY KEY (region, route_id, route_id_sub, station_id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 정류소 조회 (지역, 정류소 ID, 정류소 ID 서브). An empty BaseVo when there is no such stop.
     */
    public BaseVo getStationIdPk(int iType, String region, String stationId, String stationIdSub) {
        ArrayList<BaseVo> list = selectStationList(iType, "", region, stationId, stationIdSub);
        return list.size() > 0 ? list.get(0) : new BaseVo();
    }

    /**
     * 정류소 목록 조회. Callers only look a stop up by its key (region, id, id sub).
     */
    public ArrayList<BaseVo> selectStationList(int iType, String sSearch, String region, String stationId, String stationIdSub) {
        ArrayList<BaseVo> list = new ArrayList<BaseVo>();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT " + STATION_COLUMNS + " FROM station WHERE region = ? AND station_id = ? AND station_id_sub = ?",
                new String[]{region, stationId, stationIdSub});
        try {
            while (cursor.moveToNext()) {
                BaseVo vo = new BaseVo();
                vo.setRegion(cursor.getString(0));
                vo.setStationId(cursor.getString(1));
                vo.setStationIdSub(cursor.getString(2));
                vo.setStationQr(cursor.getString(3));
                vo.setStationName(cursor.getString(4));
                vo.setStationArea(cursor.getString(5));
                vo.setStationType(cursor.getString(6));
                vo.setStationTemp(cursor.getString(7));
                vo.setLatX(cursor.getDouble(8));
                vo.setLongY(cursor.getDouble(9));
                list.add(vo);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * 노선 조회. A null routeIdSub matches any sub; an empty BaseVo when there is no such route.
     */
    public BaseVo getRouteIdPk(String region, String routeId, String routeIdSub) {
        String sql = "SELECT " + ROUTE_COLUMNS + " FROM route WHERE region = ? AND route_id = ?";
        String[] args = new String[]{region, routeId};
        if (routeIdSub != null) {
            sql += " AND route_id_sub = ?";
            args = new String[]{region, routeId, routeIdSub};
        }
        BaseVo vo = new BaseVo();
        Cursor cursor = getReadableDatabase().rawQuery(sql + " LIMIT 1", args);
        try {
            if (cursor.moveToFirst()) {
                vo.setRegion(cursor.getString(0));
                vo.setRouteId(cursor.getString(1));
                vo.setRouteIdSub(cursor.getString(2));
                vo.setRouteNumber(cursor.getString(3));
                vo.setRouteNumberSub(cursor.getString(4));
                vo.setRouteType(cursor.getString(5));
                vo.setRouteClass(cursor.getString(6));
                vo.setRouteDirection(cursor.getString(7));
                vo.setRouteArea(cursor.getString(8));
                vo.setWeekInterval(cursor.getString(9));
                vo.setStartStation(cursor.getString(10));
                vo.setLastStation(cursor.getString(11));
                vo.setDistance(cursor.getString(12));
                vo.setDrivingCount(cursor.getString(13));
                vo.setCompany(cursor.getString(14));
                vo.setRouteTemp(cursor.getString(15));
            }
        } finally {
            cursor.close();
        }
        return vo;
    }

    /**
     * 지하철역 조회 (역 코드, 노선의 area code, circle code). An empty BaseVo when there is no such station.
     */
    public BaseVo getStationIdPk(String region, String stationCode, String areaCode, String circleCode) {
        ArrayList<BaseVo> list = selectMetro("SELECT region, route_id, route_id_sub, station_id, station_name FROM metro_station "
                + "WHERE region = ? AND station_id = ? AND route_id_sub = ? AND route_id = ? LIMIT 1",
                new String[]{region, stationCode, areaCode, circleCode});
        return list.size() > 0 ? list.get(0) : new BaseVo();
    }

    /**
     * 지하철 노선의 역 목록, 운행 순서대로.
     */
    public ArrayList<BaseVo> getStationMetroList(String region, String routeId) {
        return selectMetro("SELECT region, route_id, route_id_sub, station_id, station_name FROM metro_station "
                + "WHERE region = ? AND route_id = ? ORDER BY station_order",
                new String[]{region, routeId});
    }

    private ArrayList<BaseVo> selectMetro(String sql, String[] args) {
        ArrayList<BaseVo> list = new ArrayList<BaseVo>();
        Cursor cursor = getReadableDatabase().rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                BaseVo vo = new BaseVo();
                vo.setRegion(cursor.getString(0));
                vo.setRouteId(cursor.getString(1));
                vo.setRouteIdSub(cursor.getString(2));
                vo.setStationId(cursor.getString(3));
                vo.setStationName(cursor.getString(4));
                list.add(vo);
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
