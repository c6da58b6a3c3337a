/*
 * Seoul route and station lookups that ignore every argument and return a new empty list, so
 * callers always get no results and no request is made.
 */
package com.bravitra.agplove53.y2014.daegubus.api;

import android.content.Context;

import com.bravitra.agplove53.y2014.daegubus.vo.BaseVo;

import java.util.ArrayList;

public class SeoulApi extends ApiClient {

	public static String TAG = SeoulApi.class.getSimpleName();
	/**
	 * Every call returns a distinct new list, so a caller may add to it without affecting other
	 * calls.
	 */
	public static ArrayList<BaseVo> seoulRouteAlightDistanceCommon(Context context, String sRouteNm, String sRouteCd, String sAreaCode, String sCircleCode, String sStationGroupCd, String sStationGroupSeq) { return new ArrayList<BaseVo>(); }
	public static ArrayList<BaseVo> seoulGoogleMapViewCommon(Context context, String sRegion, String sRouteCd, String sRouteId) { return new ArrayList<BaseVo>(); }
	public static ArrayList<BaseVo> seoulStationRealCommon(Context context, String sRegion) {  return new ArrayList<BaseVo>(); }

	public static ArrayList<BaseVo> seoulRouteRealCommon(Context context, String sRegion, String sStationId, String sStationGroupCd) {  return new ArrayList<BaseVo>(); }
	public static ArrayList<BaseVo> seoulStationRealOnlyCommon(Context context, String sRegion, String sRouteCd, String sStationId, String sStationArrivalInfo) {  return new ArrayList<BaseVo>(); }

}
