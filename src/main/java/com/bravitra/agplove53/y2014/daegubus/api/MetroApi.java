/*
 * Fetches live subway data from a remote JSON service and combines it with rows from the local
 * BusDatabase. The three *Common methods call their *Mobile counterparts with 5-second connect and
 * read timeouts and turn any failure into ErrorException("2005"). Each *Mobile method sends its
 * request with defaultHeaders, makes at most two attempts 500 ms apart, then maps the JSON into
 * BaseVo objects. The route view marks train positions on the stored station list, the station
 * view builds arrival entries enriched with route details and sorts them, and the timetable view
 * formats per-hour minute lists into text blocks.
 */
package com.bravitra.agplove53.y2014.daegubus.api;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.bravitra.agplove53.y2014.daegubus.MetroStationReal;
import com.bravitra.agplove53.y2014.daegubus.R;
import com.bravitra.agplove53.y2014.daegubus.db.BusDatabase;
import com.bravitra.agplove53.y2014.daegubus.error.ErrorException;
import com.bravitra.agplove53.y2014.daegubus.util.AppLogger;
import com.bravitra.agplove53.y2014.daegubus.util.BusUtils;
import com.bravitra.agplove53.y2014.daegubus.vo.BaseVo;
import com.bravitra.agplove53.y2014.daegubus.vo.StationInfoVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MetroApi extends ApiClient {
	public static String TAG = MetroApi.class.getSimpleName();

	// 공통 요청 헤더
	static HashMap<String, String> defaultHeaders() {
        // A new map is built on every call, so a caller may add or change entries without
        // affecting other requests; the values imitate a browser XHR request.
        HashMap<String, String> headers = new HashMap<>();

        headers.put("Accept", "application/xml, text/xml, */*; q=0.01");
        headers.put("Accept-Encoding", "gzip, deflate");
        headers.put("Accept-Language", "ko-KR,ko;q=0.9,en-US;q=0.8,en;q=0.7");
        headers.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/67.0.3396.99 Safari/537.36");
        headers.put("X-Requested-With", "XMLHttpRequest");

        return headers;
    }

	/**
	 * Any exception from metroRouteRealMobile, whether from the network, the JSON or the database,
	 * is printed and replaced by ErrorException("2005"), so the original cause never reaches the
	 * caller.
	 */
	public static ArrayList<BaseVo> metroRouteRealCommon(Context context, String sRegion, String sRouteId, String sAreaCode) throws Exception
	{
		try {
			return metroRouteRealMobile(context, 5, 5, sRegion, sRouteId, sAreaCode);
		} catch(Exception e){
			e.printStackTrace();
			throw new ErrorException("2005");
		}
	}

	/**
	 * Shared by all three requests: it goes into the route URL as arep and fileNm and into the
	 * station and timetable form data as areCd, so changing it changes every request.
	 */
	private static String areaCode = "03";
	public static ArrayList<BaseVo> metroRouteRealMobile(Context context, int connTimeOutSec, int readTimeOutSec,
														 String sRegion, String sRouteId, String sAreaCode ) throws Exception
	{
		boolean isException = false; //예외여부
		// The trailing timestamp makes every request URL distinct; sAreaCode is sent as lnCd.
		String url = "http://station.kric.go.kr/v2/korLines/subway/running_trains.json?arep="+areaCode+"&isttCd=&lnCd=" + sAreaCode + "&fileNm=area"+areaCode+"&_="+System.currentTimeMillis();

		try {
			isException = false;

			String json = "";

			JSONObject jsonObj = null;
			JSONArray trains = new JSONArray();
			// iCnt counts attempts from 1. On the first failure iCnt is 1 < 2, so the loop sleeps
			// 500 ms, sets iCnt to 2 and tries again; a second failure meets iCnt >= iLimt and
			// rethrows, so there are never more than two requests.
			int iLimt = 2; //0.5초 * 2번 까지 하루 시도하겠다.
			int iCnt = 1; //시도한 횟수
			do{
				isException = false;
				try {
					HashMap<String, String> map = defaultHeaders();
					json = ApiClient.getOkHttpClient(connTimeOutSec, readTimeOutSec, url, null, null, map, null);
					jsonObj = new JSONObject(json);

					// A response without result or trains throws here and is retried exactly like
					// a network error.
					jsonObj = jsonObj.getJSONObject("result");
					trains = jsonObj.getJSONArray("trains");
				} catch (Exception e) {
					if(iCnt >= iLimt){
						throw e;
					}else {
						isException = true;
						iCnt++;
						SystemClock.sleep(500); //0.5초 대기
					}
				}
				AppLogger.i(TAG, isException + "  iCnt   " + iCnt);
			}while(isException);

			ArrayList<BaseVo> volist = new ArrayList<BaseVo>();
			for (int ii = 0; ii < trains.length(); ii++) {

				JSONObject trainsObj = trains.getJSONObject(ii);
				// Null JSON fields become empty strings, so the equals checks and setters below
				// never receive null.
				String sUstinCd = (trainsObj.isNull("prprStinCd")) ? "" : trainsObj.getString("prprStinCd");
				String sBstatSbwyRouteLstNo = (trainsObj.isNull("trnNo")) ? "" : trainsObj.getString("trnNo");
				String sSubwayId = (trainsObj.isNull("updnDvCd")) ? "" : trainsObj.getString("updnDvCd");
				String updtnDt = (trainsObj.isNull("updDv")) ? "" : trainsObj.getString("updDv");


				BaseVo vo = new BaseVo();
				vo.setStationId(sUstinCd);
				// updnDvCd 2 marks a downward train and 1 an upward one; any other value still
				// adds a BaseVo carrying only the station id, which matches a station but
				// contributes no vehicle number.
				if ("2".equals(sSubwayId)) {
					vo.setStationDown("Y");
					vo.setDownVehicleNumber(sBstatSbwyRouteLstNo);
				} else if ("1".equals(sSubwayId)) {
					vo.setStationUp("Y");
					vo.setUpVehicleNumber(sBstatSbwyRouteLstNo);
				}
				volist.add(vo);
			}


			// The returned list is this database list changed in place: stations with no train
			// keep their stored values, and trains whose station id is not in the list are
			// dropped.
			ArrayList<BaseVo> voAllList = BusDatabase.getInstance(context).getStationMetroList(sRegion, sRouteId);

			for (BaseVo voAll : voAllList) {
				for (BaseVo voAPI : volist) {
					// Every station is compared with every train, so several trains at one station
					// accumulate onto the same BaseVo.
					if (voAll.getStationId().equals(voAPI.getStationId())) {

						// Starting from an empty value, the first matching train sets the flag and
						// later ones append with ^, e.g. two down trains at one station give Y^Y.
						if(TextUtils.isEmpty(voAll.getStationDown())){
							voAll.setStationDown(voAPI.getStationDown());
						}else{
							voAll.setStationDown(voAll.getStationDown()+"^"+voAPI.getStationDown());
						}

						if(TextUtils.isEmpty(voAll.getStationUp())){
							voAll.setStationUp(voAPI.getStationUp());
						}else{
							voAll.setStationUp(voAll.getStationUp()+"^"+voAPI.getStationUp());
						}

						// Vehicle numbers are appended only for the train's own direction; down
						// trains 1001 and 1003 at one station give DownVehicleNumber 1001^1003
						// while the up number is untouched.
						if("Y".equals(voAPI.getStationDown()) ){
							if( TextUtils.isEmpty(voAll.getDownVehicleNumber()) ){
								voAll.setDownVehicleNumber(voAPI.getDownVehicleNumber());
							}else {
								voAll.setDownVehicleNumber(voAll.getDownVehicleNumber()+"^"+voAPI.getDownVehicleNumber());
							}
						}
						if("Y".equals(voAPI.getStationUp()) ){
							if(TextUtils.isEmpty(voAll.getUpVehicleNumber())){
								voAll.setUpVehicleNumber(voAPI.getUpVehicleNumber());
							}else{
								voAll.setUpVehicleNumber(voAll.getUpVehicleNumber()+"^"+voAPI.getUpVehicleNumber());
							}
						}
					}
				}
			}

			return voAllList;

		} catch (Exception e) {
			throw e;
		}
	}

	// 실시간 정보2..
	public static ArrayList<BaseVo> metroStationRealCommon(Context context, String sRegion, String sStationId, String sAreaCode, String sCircleCode) throws Exception
	{
		// Calls metroStationRealMobile with 5-second timeouts; every failure becomes
		// ErrorException("2005").
		try {
			return metroStationRealMobile(context, 5, 5, sRegion, sStationId, sAreaCode, sCircleCode);
		} catch(Exception e){
			e.printStackTrace();
			throw new ErrorException("2005");
		}
	}


	/**
	 * Builds the arrival list for one station: one request for its arrivals, then database lookups
	 * to name each station and attach route details.
	 */
	public static ArrayList<BaseVo> metroStationRealMobile(Context context, int connTimeOutSec, int readTimeOutSec, String sRegion, String sStationId, String sAreaCode, String sCircleCode ) throws Exception
	{
		boolean isException = false; //예외여부


		BaseVo busVo = BusDatabase.getInstance(context).getRouteIdPk(sRegion, sCircleCode, sAreaCode);
		// Precondition: the route found by region, circle code and area code must have a route
		// class, otherwise an exception is thrown before any request is made.
		if(TextUtils.isEmpty(busVo.getRouteClass())){
			throw new Exception("sRouteClass 가 없음");
		}

		String sRouteClass = busVo.getRouteClass();
		String sRouteId = busVo.getRouteId();


		// The route class is sent as railOprIsttCd, sAreaCode as lnCd and sStationId as
		// prprStinCd.
		String sData = "infoDv=stin&areCd="+areaCode+"&railOprIsttCd="+sRouteClass+"&lnCd="+sAreaCode+"&prprStinCd="+sStationId+"&screen=stin&isSubway=true";

		String json = null;

		JSONObject jsonObj = null;
		JSONArray infoArray = new JSONArray();

		try {
			int iLimt = 2; //0.5초 * 2번 까지 하루 시도하겠다.
			int iCnt = 1; //시도한 횟수
			do{
				isException = false;
				try {

					HashMap<String, String> map = defaultHeaders();
					json = ApiClient.getOkHttpClient(connTimeOutSec, readTimeOutSec, "http://station.kric.go.kr/v2/altmInfoSys/getRunTimeInfo.json", sData, null, map, null);
					jsonObj = new JSONObject(json);
					jsonObj = jsonObj.getJSONObject("result");
					// A missing result or arrive counts as a failed attempt and follows the same
					// two-attempt rule.
					infoArray = jsonObj.getJSONArray("arrive");
				} catch (Exception e) {
					isException = true;

					if(iCnt >= iLimt){ //최대 값이 넘었다면.. 예외 처리
						throw e;
					}else { //다시 시도를 한다.
						iCnt++;
						SystemClock.sleep(500); //0.5초 대기
					}
				}

				AppLogger.i(TAG, isException + "  iCnt   " + iCnt);
			}while(isException);


			ArrayList<BaseVo> voList = new ArrayList<BaseVo>();
			for (int ii = 0; ii < infoArray.length(); ii++) {
				JSONObject infoobj = infoArray.getJSONObject(ii);
				BaseVo vo = null;
				if (infoobj != null) {
					// A failure while reading one entry or looking up its station is printed and
					// only that entry is skipped, so one bad row does not fail the whole list.
					try {
						String sRemainTime = (infoobj.isNull("remainTime")) ? "" : infoobj.getString("remainTime");
						String thisStinCd = (infoobj.isNull("prprStinCd")) ? "" : infoobj.getString("prprStinCd");
						String stinApcDvCd = (infoobj.isNull("stinApcDvCd")) ? "" : infoobj.getString("stinApcDvCd"); //정차여부
						String sTrnNo = (infoobj.isNull("trnNo")) ? "" : infoobj.getString("trnNo");
						String sUpdnDvCd = (infoobj.isNull("updnDvCd")) ? "" : infoobj.getString("updnDvCd");
						String sTmnStinNm = (infoobj.isNull("tmnStinNm")) ? "" : infoobj.getString("tmnStinNm");

						// Any code other than 1, empty included, is labelled downward, which
						// agrees with the default of 2 set below for an empty code.
						String sPrrnOrdrSctnNm = "1".equals(sUpdnDvCd) ? "상행":"하행";

						// The station code from the service is replaced by its stored name; an
						// unknown code yields an empty name rather than the code.
						BaseVo busDb = BusDatabase.getInstance(context).getStationIdPk(sRegion, thisStinCd, sAreaCode, sCircleCode);
						thisStinCd = TextUtils.isEmpty(busDb.getStationName()) ? "" : busDb.getStationName();

						vo = new BaseVo();
						vo.setRegion(sRegion);
						vo.setCurrentStationName1(thisStinCd);

						vo.setCurrentArrivalTime1(sRemainTime); // 남은 시간
						vo.setCurrentPosition1("");
						vo.setRouteDestName("");
						vo.setVehicleId1("");
						vo.setVehicleNumber1(sTrnNo); // 열차번호
						vo.setDoor("");
						vo.setEndStation(sTmnStinNm); // 종착역
						vo.setUpDown( TextUtils.isEmpty(sUpdnDvCd) ? "2" : sUpdnDvCd ); //상행 1, 하행 2
						vo.setUpDownName(sPrrnOrdrSctnNm);
						vo.setStopFlag1(stinApcDvCd); // 정차 여부

						voList.add(vo);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} //for

			for (BaseVo vo : voList) {
				vo.setRouteId(sRouteId);

				// The lookup arguments do not depend on vo, so every entry receives the same route
				// details and the route id found before the request.
				BaseVo busDb = BusDatabase.getInstance(context).getRouteIdPk(sRegion, sRouteId, null);
				vo.setRouteType(busDb.getRouteType());
				vo.setRouteIdSub(busDb.getRouteIdSub());
				vo.setRouteNumber(busDb.getRouteNumber());
				vo.setRouteNumberSub(busDb.getRouteNumberSub());
				vo.setRouteClass(busDb.getRouteClass());
				vo.setRouteDirection(busDb.getRouteDirection());
				vo.setRouteArea(busDb.getRouteArea());

				vo.setDistance(busDb.getDistance());
				vo.setDrivingCount(busDb.getDrivingCount());
				vo.setCompany(busDb.getCompany());
				vo.setRouteTemp(busDb.getRouteTemp());

				// Neighbouring-station fields are set to empty strings rather than left unset.
				vo.setBeforeStationId("");
				vo.setBeforeStationName("");
				vo.setAfterStationId("");
				vo.setAfterStationName("");
			}

			// 남은시간을 소트한다.
			Collections.sort(voList, new BusUtils.ArrivalComparator());
			// Collections.sort is stable, so after this second sort entries follow
			// RemainTimeComparator, and entries it ranks equal keep the order ArrivalComparator
			// gave them.
			Collections.sort(voList, new BusUtils.RemainTimeComparator());

			return voList;

		} catch (Exception e) {
			throw e;
		}
	}

	public static ArrayList<BaseVo> metroTimeTableCommon(Context context, String sRegion, String sUpdnRouteId,
														 String sRouteId, String sRouteJsonString, String sCurrentStationId,
														 String saRouteSeq, String beforeStationId,
														 String sAreaCode, String sCircleCode, String sWeek)  throws Exception {

		// Calls metroTimeTableMobile with 5-second timeouts, forwarding only the station,
		// sequence, area, circle and week arguments; every failure becomes ErrorException("2005").
		try {
			return metroTimeTableMobile(context, 5, 5, sRegion,
					sCurrentStationId, saRouteSeq, beforeStationId, sAreaCode, sCircleCode, sWeek);
		} catch(Exception e){
			e.printStackTrace();
			throw new ErrorException("2005");
		}
	}

	public static ArrayList<BaseVo> metroTimeTableMobile (Context context, int connTimeOutSec, int readTimeOutSec, String sRegion,
														  String sCurrentStationId, String saRouteSeq, String beforeStationId,
														  String sAreaCode, String sCircleCode, String sWeek) throws Exception {

		// Same route-class precondition as the station view; the route's start station heads the
		// up block and its last station heads the down block.
		BaseVo busVo = BusDatabase.getInstance(context).getRouteIdPk(sRegion, sCircleCode, sAreaCode);
		if(TextUtils.isEmpty(busVo.getRouteClass())){
			throw new Exception("sRouteClass 가 없음");
		}

		String sRouteClass = busVo.getRouteClass();
		String upStartStation = busVo.getStartStation();
		String downStartStation = busVo.getLastStation();

		// sWeek is sent as dayCd and sCurrentStationId as prprStinCd.
		String sData = "dayCd="+sWeek+"&areCd="+areaCode+"&railOprIsttCd="+sRouteClass+"&lnCd="+sAreaCode+"&prprStinCd="+sCurrentStationId+"&screen=stin&isSubway=true";

		ArrayList<BaseVo> voList = new ArrayList<BaseVo>();

		try
		{
			boolean isException = false; //예외여부
			int iLimt = 2; //0.5초 * 2번 까지 하루 시도하겠다.
			int iCnt = 1; //시도한 횟수
			String json = null;
			JSONObject jsonObj = null;
			JSONArray infoArray = new JSONArray();
			String errCode = "";
			do{
				isException = false;
				try {

					HashMap<String, String> map = defaultHeaders();
					json = ApiClient.getOkHttpClient(connTimeOutSec, readTimeOutSec, "http://station.kric.go.kr/v2/altmInfoSys/getStinTimetable.json", sData, null, map, null);
					jsonObj = new JSONObject(json);
					// Here result is itself the array, unlike the other two endpoints, where it is
					// an object holding the list.
					infoArray = jsonObj.getJSONArray("result");
					errCode = jsonObj.isNull("errCd") ? "" : jsonObj.getString("errCd");
				} catch (Exception e) {
					isException = true;

					if(iCnt >= iLimt){ //최대 값이 넘었다면.. 예외 처리
						throw e;
					}else { //다시 시도를 한다.
						iCnt++;
						SystemClock.sleep(500); //0.5초 대기
					}
				}
				AppLogger.i(TAG, isException + "  iCnt   " + iCnt);
			}while(isException);

			// An empty result with errCd 00 becomes an exception, so the caller gets the error
			// code instead of an empty timetable; an empty result with any other errCd returns an
			// empty list.
			if(infoArray.length() == 0 && "00".equals(errCode) ){
				throw new Exception("성공적으로 연결되었지만, resultList 값이 없는 경우를 처리하기 위해서... 2018.11.14");
			}

			for (int ii = 0; ii < infoArray.length(); ii++) {
				JSONObject infoobj = infoArray.getJSONObject(ii);
				BaseVo vo;
				if (infoobj != null) {

					// Each row holds one hour and, for each direction, a comma-separated list of
					// minutes, all trimmed.
					String hr = infoobj.isNull("hr") ? "" : infoobj.getString("hr").trim(); //시
					String dnMi = infoobj.isNull("dnMi") ? "" : infoobj.getString("dnMi").trim(); //하행
					String upMi = infoobj.isNull("upMi") ? "" : infoobj.getString("upMi").trim(); //상행

					vo = new BaseVo();
					vo.setRouteInfo(hr); //시간
					vo.setDownArrivalTime1(dnMi); //하행
					vo.setUpArrivalTime1(upMi); //상행

					voList.add(vo);
				}
			}

			for(int ii = 0 ; ii < voList.size() ; ii++){
				BaseVo vo = voList.get(ii);
				// The hour is reformatted from pattern H to HH: and prefixed to every minute of
				// that row.
				String time = BusUtils.dateTypeConverter(vo.getRouteInfo(), "H", "HH:");

				StringBuilder sb1 =	new StringBuilder();
				// Example: upMi "03,18" gives the heading line, then time+"03", a newline, then
				// time+"18"; split drops trailing empty pieces and the isEmpty check skips the
				// others, so an empty upMi yields only the heading line.
				String[] upMarrArr = vo.getUpArrivalTime1().split(",");
				sb1.append(upStartStation).append(" "+context.getString(R.string.msg_direction)+"\n");
				for(int jj = 0 ; jj < upMarrArr.length; jj++){ //concat
					if( !TextUtils.isEmpty(upMarrArr[jj]) ){
						sb1.append(time+upMarrArr[jj]);

						if(jj != (upMarrArr.length -1)) {
							sb1.append("\n");
						}
					}
				}
				vo.setCurrentArrivalTime1(sb1.toString());

				// The down block follows the same rules, headed by the route's last station and
				// stored in CurrentArrivalTime2.
				StringBuilder sb2 =	new StringBuilder();
				String[] dnMarrArr = vo.getDownArrivalTime1().split(",");
				sb2.append(downStartStation).append(" "+context.getString(R.string.msg_direction)+"\n");
				for(int jj = 0 ; jj < dnMarrArr.length; jj++){
					if( !TextUtils.isEmpty(dnMarrArr[jj]) ){
						sb2.append(time+dnMarrArr[jj]);

						if(jj != (dnMarrArr.length -1)) {
							sb2.append("\n");
						}
					}
				}
				vo.setCurrentArrivalTime2(sb2.toString());
			}

			return voList;

		} catch (Exception e) {
			throw e;
		}

	}


	/**
	 * Always returns null without making a request, so callers must check for null.
	 */
	public static StationInfoVo stationDetailInfoCommon(MetroStationReal metroStationReal, String sRegion, String sRouteCd, String sStationId, String areCd)
	{
		// 지하철은 API 호출 안함
		return null;
	}
}
