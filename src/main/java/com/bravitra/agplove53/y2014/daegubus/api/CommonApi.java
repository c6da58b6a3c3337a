/*
 * Weather and route-timetable lookups that ignore their arguments and return a new empty map or
 * list, so callers always get no weather data and no timetable entries.
 */
package com.bravitra.agplove53.y2014.daegubus.api;

import com.bravitra.agplove53.y2014.daegubus.vo.BaseVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CommonApi extends ApiClient {
	public static String TAG = CommonApi.class.getSimpleName();

	public static Map<String, Object> getWeather(String sLatitude, String sLongitude) { return new HashMap<String, Object>() ; }
	public static ArrayList<BaseVo> commonRouteTimeTableCommon(String sRouteCd, String sAreaCode, String sCircleCode) { return new ArrayList<BaseVo>() ; }
}
