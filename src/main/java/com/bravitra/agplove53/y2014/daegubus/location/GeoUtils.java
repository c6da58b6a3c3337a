package com.bravitra.agplove53.y2014.daegubus.location;

public class GeoUtils {
    // 지구 평균 반지름 (m)
    private static final double EARTH_RADIUS_METER = 6371000.0;

    /**
     * 두 좌표(위도, 경도) 사이의 대원 거리. unit 은 "meter" 이고 결과는 미터 단위다.
     */
    public static double distanceNew(double lat1, double lng1, double lat2, double lng2, String unit) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return EARTH_RADIUS_METER * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
