package com.bravitra.agplove53.y2014.daegubus;

public class AppConfig {
    // 광고 SDK 초기화 전이면 true. 처음 초기화한 화면이 false 로 바꾼다.
    public static boolean B_AD_CHECK = true;

    // true 이면 위젯이 위젯 전용 조회(daegubusStationRealOnlyWidgetCommon)를 쓴다.
    public static boolean B_WIDGET_USE_YN = false;
}
