package com.bravitra.agplove53.y2014.daegubus.api;

import android.content.Context;

import com.bravitra.agplove53.y2014.daegubus.vo.BaseVo;

import java.util.ArrayList;

/**
 * Every method returns a new empty list without making any request. Callers get no Gyeonggi data,
 * but never null.
 */
public class GyeonggiApi extends ApiClient {

	public static ArrayList<BaseVo> gyeonggiStationRealCommon(Context context, String sStationId, String sStationIdSub) { return new ArrayList<BaseVo>(); }
	public static ArrayList<BaseVo> gyeonggiStationRealOnlyCommon(Context context, String sStationId, String sRouteId, String sRouteIdSub, String sStationOrder) { return new ArrayList<BaseVo>(); }

}
