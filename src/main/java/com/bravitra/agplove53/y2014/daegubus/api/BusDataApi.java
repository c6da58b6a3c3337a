package com.bravitra.agplove53.y2014.daegubus.api;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.bravitra.agplove53.y2014.daegubus.db.BusDatabase;
import com.bravitra.agplove53.y2014.daegubus.error.ErrorException;
import com.bravitra.agplove53.y2014.daegubus.location.GeoUtils;
import com.bravitra.agplove53.y2014.daegubus.util.AppLogger;
import com.bravitra.agplove53.y2014.daegubus.util.BusUtils;
import com.bravitra.agplove53.y2014.daegubus.vo.BaseVo;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Holds only static builders. It extends ApiClient but calls ApiClient.getOkHttpClient statically,
 * passing the two timeouts, the URL, a header map or null in the sixth position, and nulls
 * elsewhere. It gets back the whole response body as a String, which each builder parses itself.
 */
public class BusDataApi extends ApiClient {
    /**
     * Log tag used by every AppLogger call in this class. It is public and not final, so other
     * code can read it or reassign it.
     */
    public static String TAG = BusDataApi.class.getSimpleName();

    // Request headers for the JSON endpoints of the homepage
    private static HashMap<String, String> getJsonHeaders() {
        // A new map is built on every call, so a caller that adds or changes a header affects only
        // its own request. The X-Requested-With value marks the call as an XMLHttpRequest, the
        // same header a page script sends, and the Accept value asks for JSON first.
        HashMap<String, String> sHeaders = new HashMap<String, String>();
        sHeaders.put("Accept", "application/json, text/javascript, */*; q=0.01");
        sHeaders.put("accept-language", "ko");
        sHeaders.put("Accept-Encoding", "gzip, deflate, br");
        sHeaders.put("X-Requested-With", "XMLHttpRequest");
        return sHeaders;
    }

    /**
     * 대구광역시 버스노선 조회서비스
     */
    public static ArrayList<BaseVo> daeguGoogleMapViewApi(Context context, int timeOut1, int timeOut2, String routeId, String routeUp, String routeCategory) throws Exception {
        // Builds the station list of one route from the XML service. Every <item> becomes a
        // BaseVo; each entry is then completed from BusDatabase and dropped if the database has no
        // coordinates for it. A header resultCode other than "00" throws ErrorException("2004"),
        // and a fetch that fails twice is rethrown, so daegubusGoogleMapViewCommon can move on to
        // its next source.
        ArrayList<BaseVo> arr = null;
        String sReqUrl = "http://openapi.tago.go.kr/openapi/service/BusRouteInfoInqireService/getRouteAcctoThrghSttnList";
        sReqUrl += "?ServiceKey=YOUR_SERVICE_KEY";
        sReqUrl += "&cityCode=22";
        sReqUrl += "&nodeId=";
        sReqUrl += "&nodeNm=";
        sReqUrl += "&nodeOrd=";
        // The route id is sent with a "DGB" prefix, and the same prefix is stripped again from
        // each returned nodeid, so the station ids stored in the result carry no prefix.
        sReqUrl += "&routeId=DGB" + routeId;
        // numOfRows=1000 asks for up to 1000 stations in one page, and only that one page is
        // requested.
        sReqUrl += "&numOfRows=1000";

        arr = new ArrayList<BaseVo>();
        try {
            // xpp stays null until an attempt succeeds. After the loop it is always set, because a
            // second failure leaves through the throw in the catch and never reaches the parsing
            // code.
            XmlPullParser xpp = null;

            String sResponse = null;
            String sResultCode = "";

            String sStationIdPk = "";
            String sStationId = "";
            String sStationNm = "";
            String sStationOrd = "";

            // iCnt counts attempts from 1. The catch retries only while iCnt < 2, so there are at
            // most two attempts: a first failure raises iCnt to 2, sleeps 500 ms and sets isRetry,
            // and a second failure is rethrown unchanged.
            int iCnt = 1;
            boolean isRetry;

            do {
                try {
                    // The HTTP call and the parser setup share one try, so an exception from
                    // either counts as a failed attempt and is retried. Event parsing happens
                    // after the loop, so errors found while walking the document are not retried.
                    sResponse = ApiClient.getOkHttpClient(timeOut1, timeOut2, sReqUrl, null, null, null, null);

                    XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
                    // With namespace awareness on, getName() returns the local name, so the tag
                    // switch below can compare plain names such as "item" and "nodeid".
                    parserFactory.setNamespaceAware(true);
                    xpp = parserFactory.newPullParser();
                    xpp.setInput(new StringReader(sResponse));

                    isRetry = false;
                } catch (Exception e) {
                    if (iCnt < 2) {
                        iCnt++;
                        SystemClock.sleep(500);
                        isRetry = true;
                    } else {
                        throw e;
                    }
                }
                // Logs the retry flag and the attempt count after each attempt. On success isRetry
                // is false and the loop ends; on a retry the next pass fetches again from scratch.
                AppLogger.i(TAG, isRetry + " " + " iCnt " + " " + " " + iCnt);
            } while (isRetry);

            String tagName = "";

            // The loop below walks parser events in document order. tagName holds the name of the
            // most recent start or end tag, and every TEXT event is routed by that name to the
            // matching collected value.
            int eventType = xpp.getEventType();

            // isOutPut turns on at <header> or <item> and off only at </item>. Text is captured
            // only while it is on, so the header's resultCode and the fields inside each item are
            // read, while text after an </item> and before the next <header> or <item> is ignored.
            boolean isOutPut = false;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT: {
                        break;
                    }
                    case XmlPullParser.END_DOCUMENT: {
                        break;
                    }
                    case XmlPullParser.START_TAG: {
                        tagName = xpp.getName();
                        if (tagName.equals("header")) {
                            isOutPut = true;
                        }
                        if (tagName.equals("item")) {
                            isOutPut = true;
                        }
                        break;
                    }
                    case XmlPullParser.TEXT: {
                        if (isOutPut) {
                            switch (tagName) {
                                case "resultCode":
                                    //각 tag 별 실제 데이터를 가져오는 method
                                    sResultCode = xpp.getText();
                                    AppLogger.i(TAG, "resultCode " + sResultCode);
                                    // Any code other than "00" stops the parse with
                                    // ErrorException("2004"). The outer catch rethrows it, so the
                                    // caller gets no partial list.
                                    if (!"00".equals(sResultCode)) {
                                        throw new ErrorException("2004");
                                    }

                                    break;
                                case "nodeid":
                                    //각 tag 별 실제 데이터를 가져오는 method
                                    sStationIdPk = xpp.getText();
                                    // replace removes every "DGB" occurrence, turning the prefixed
                                    // node id back into the bare id that is later passed to
                                    // BusDatabase.getStationIdPk.
                                    sStationIdPk = sStationIdPk.replace("DGB", "");
                                    break;
                                case "nodeno":
                                    //각 tag 별 실제 데이터를 가져오는 method
                                    sStationId = xpp.getText();
                                    break;
                                case "nodenm":
                                    //각 tag 별 실제 데이터를 가져오는 method
                                    sStationNm = xpp.getText();
                                    break;
                                case "nodeord":
                                    //각 tag 별 실제 데이터를 가져오는 method
                                    sStationOrd = xpp.getText();
                                    break;
                            }
                        }
                        break;
                    }
                    case XmlPullParser.END_TAG: {
                        tagName = xpp.getName();
                        // Closing an item moves the four collected values into a new BaseVo and
                        // then resets them to "". Because of the reset, a field missing from the
                        // next item stays empty instead of taking the previous item's value.
                        if (tagName.equals("item")) {
                            isOutPut = false;
                            BaseVo baseVo = new BaseVo();
                            baseVo.setRegion("021");
                            baseVo.setStationId(sStationIdPk);
                            baseVo.setStationName(sStationNm);
                            // The node number goes into stationQr, while the stripped node id
                            // becomes stationId; the database lookup below uses the stationId.
                            baseVo.setStationQr(sStationId);
                            baseVo.setStationOrder(sStationOrd);
                            baseVo.setTurnStationId("");
                            baseVo.setSectionId("");
                            arr.add(baseVo);

                            sStationIdPk = "";
                            sStationId = "";
                            sStationNm = "";
                            sStationOrd = "";
                        }
                        break;
                    }
                }
                // next() advances one event. A malformed document throws here, outside the retry
                // loop, and the error reaches the caller without a second fetch.
                eventType = xpp.next();
            }

            // Walks backwards so that arr.remove(i) only shifts entries that were already visited.
            // A forward loop would skip the element that slides into index i after a removal.
            for (int i = arr.size() - 1; i >= 0; i--) {
                BaseVo baseVo = arr.get(i);
                // routeCategory is stored as routeType on each station before the lookup.
                baseVo.setRouteType(routeCategory);
                String stationId = arr.get(i).getStationId();
                // An unset stationIdSub is passed to the lookup as "". Entries from this parser
                // have no sub id set before this point, so here the lookup always runs with "".
                String stationIdSub = (TextUtils.isEmpty(arr.get(i).getStationIdSub()))?"":arr.get(i).getStationIdSub();
                // The database record found by station id and sub id supplies the sub id, area,
                // type and temp fields copied below, and its coordinates decide whether the entry
                // stays.
                BaseVo baseVo2 = BusDatabase.getInstance(context).getStationIdPk(1, "021", stationId, stationIdSub);

                arr.get(i).setStationIdSub(baseVo2.getStationIdSub());
                arr.get(i).setStationArea(baseVo2.getStationArea());
                arr.get(i).setStationType(baseVo2.getStationType());
                arr.get(i).setStationTemp(baseVo2.getStationTemp());

                // A station whose database latitude or longitude is 0 is removed, so the result
                // holds only stations with non-zero database coordinates. If none qualify, the
                // method returns an empty list rather than throwing.
                if(baseVo2.getLatX() != 0 && baseVo2.getLongY() != 0){
                    arr.get(i).setLatX(baseVo2.getLatX());
                    arr.get(i).setLongY(baseVo2.getLongY());
                }
                else{
                    arr.remove(i);
                }
            }
        } catch (Exception e) {
            throw e;
        }

        return arr;
    }

    /**
     * 대구광역시 버스노선 조회서비스
     */
    public static ArrayList<BaseVo> daeguGoogleMapViewHomepage(Context context, int timeOut1, int timeOut2, String routeId, String routeUp, String routeCategory, String routeDown) throws Exception {
        // Builds the same station list from the JSON route endpoint. The body array holds stops of
        // both directions; each stop is tagged up or down, the list is sorted, and the first
        // change of direction marks the turn station. Entries are then completed from BusDatabase,
        // and those without database coordinates are removed. Unlike daeguGoogleMapViewApi this
        // builder sends getJsonHeaders(), takes stationQr from the database and records routeDiff
        // and message1.
        ArrayList<BaseVo> arr = null;
        // routeId is appended to the query as it is, with no prefix.
        String sReqUrl = "https://businfo.daegu.go.kr:8095/dbms_web_api/bs/route?routeId="+routeId;

        arr = new ArrayList<BaseVo>();
        try {
            // jsonArray starts empty and is replaced only by a successful attempt; a failed
            // attempt that is retried leaves it untouched.
            JSONArray jsonArray = new JSONArray();
            String sResponse = null;

            String sStationId = "";
            String sStationQr = "";
            String sStationNm = "";
            String sStationOrd = "";

            int iCnt = 1;
            boolean isRetry;

            do {
                try {
                    HashMap<String, String> sHeaders = getJsonHeaders();

                    sResponse = ApiClient.getOkHttpClient(timeOut1, timeOut2, sReqUrl, null, null, sHeaders, null);
                    JSONObject res = new JSONObject(sResponse);
                    // getJSONArray throws when body is missing or is not an array. That throw
                    // counts as a failed attempt, so a malformed response is fetched once more and
                    // then rethrown.
                    jsonArray = res.getJSONArray("body");

                    isRetry = false;
                } catch (Exception e) {
                    if (iCnt < 2) {
                        iCnt++;
                        SystemClock.sleep(500);
                        isRetry = true;
                    } else {
                        throw e;
                    }
                }
                AppLogger.i(TAG, isRetry + " " + " iCnt " + " " + " " + iCnt);
            } while (isRetry);

            for (int j = 0; j < jsonArray.length(); j++) {
                JSONObject rec = jsonArray.getJSONObject(j);

                // Each field goes through a two-step guard. isNull yields "" for a JSON null or a
                // missing key, and TextUtils.isEmpty then yields "" for an empty string too; only
                // a non-empty value is read again with getString. The guard therefore gives the
                // stored string or "" and never null.
                sStationId = TextUtils.isEmpty(rec.isNull("bsId") ? "" : rec.getString("bsId")) ? "" : rec.getString("bsId");
                sStationOrd = TextUtils.isEmpty(rec.isNull("seq") ? "" : rec.getString("seq")) ? "" : rec.getString("seq");
                sStationNm = TextUtils.isEmpty(rec.isNull("bsNm") ? "" : rec.getString("bsNm")) ? "" : rec.getString("bsNm");
                sStationQr = TextUtils.isEmpty(rec.isNull("wincId") ? "" : rec.getString("wincId")) ? "" : rec.getString("wincId");
                String moveDir = TextUtils.isEmpty(rec.isNull("moveDir") ? "" : rec.getString("moveDir")) ? "" : rec.getString("moveDir");
                // moveDir "0" maps to "down", and every other value maps to "up", including "" for
                // a missing field. The raw moveDir is also kept as routeDiff.
                String sUpDown = (moveDir.equals("0")) ? "down" : "up";
                String subst = TextUtils.isEmpty(rec.isNull("substIds") ? "" : rec.getString("substIds")) ? "" : rec.getString("substIds");
                // message1 becomes "Y" when substIds is non-empty and "" otherwise.
                String sUseRemark1 = (TextUtils.isEmpty(subst))?"":"Y";

                BaseVo baseVo = new BaseVo();
                baseVo.setRegion("021");
                baseVo.setStationId(sStationId);
                baseVo.setStationName(sStationNm);
                baseVo.setStationQr(sStationQr);
                baseVo.setStationOrder(sStationOrd);
                baseVo.setSectionId("");
                baseVo.setStationArea("");
                baseVo.setUpDown(sUpDown);
                baseVo.setRouteDiff(moveDir);

                // A null or missing lat or lng becomes 0. These JSON coordinates never reach the
                // result: the enrichment loop below either replaces them with the database values
                // or removes the entry.
                Double lat = rec.isNull("lat") ? 0 : rec.getDouble("lat");
                Double longY = rec.isNull("lng") ? 0 : rec.getDouble("lng");

                baseVo.setLatX(lat);
                baseVo.setLongY(longY);
                baseVo.setMessage1(sUseRemark1);

                arr.add(baseVo);
            }

            // Sorting with BusUtils.SeqComparator has to come before the turn search, because that
            // search only compares neighbours in the sorted order.
            Collections.sort(arr, new BusUtils.SeqComparator());

            // Marks only the first change of direction. For directions up, up, up, down, down the
            // pair at j = 3 differs, so the entry at index 2 gets its own stationId as
            // turnStationId and the loop stops. If every entry has the same direction, no turn
            // station is set.
            for (int j = 1; j < arr.size(); j++) {
                BaseVo busvo1 = arr.get(j-1);
                BaseVo busvo2 = arr.get(j);
                if(!busvo1.getUpDown().equals(busvo2.getUpDown())){
                    busvo1.setTurnStationId(busvo1.getStationId());
                    break;
                }
            }

            // Runs backwards for the same reason as in daeguGoogleMapViewApi: removals shift only
            // entries already visited. Since the turn station was marked earlier, removing it here
            // also removes the only turn marker.
            for (int i= arr.size()-1; i >= 0; i--) {
                BaseVo baseVo2 = arr.get(i);
                baseVo2.setRegion("021");
                baseVo2.setRouteType(routeCategory);
                String stationId = arr.get(i).getStationId();
                String stationIdSub = (TextUtils.isEmpty(arr.get(i).getStationIdSub()))?"":arr.get(i).getStationIdSub();

                BaseVo baseVo = BusDatabase.getInstance(context).getStationIdPk(1, "021", stationId, stationIdSub);

                // stationQr is replaced by the database value, overriding the wincId read from
                // JSON.
                arr.get(i).setStationQr(baseVo.getStationQr());
                arr.get(i).setStationIdSub(baseVo.getStationIdSub());
                arr.get(i).setStationArea(baseVo.getStationArea());
                arr.get(i).setStationType(baseVo.getStationType());
                arr.get(i).setStationTemp(baseVo.getStationTemp());

                // Only non-zero database coordinates keep an entry; the entry then takes those
                // coordinates.
                if(baseVo.getLatX() != 0 && baseVo.getLongY() != 0){
                    arr.get(i).setLatX(baseVo.getLatX());
                    arr.get(i).setLongY(baseVo.getLongY());
                }
                else{
                    arr.remove(i);
                }
            }
        } catch (Exception e) {
            throw e;
        }

        return arr;
    }
    /**
     * Builds the station list from an HTML route page. The first ordered list on the page gives
     * up-direction stops and the second gives down-direction stops. They are joined in that order,
     * with no sort, then completed from BusDatabase and filtered by database coordinates like the
     * other map-view builders. This builder allows three fetch attempts instead of two.
     */
    public static ArrayList<BaseVo> daeguGoogleMapViewHomepage_OLD(Context context, int timeOut1, int timeOut2, String routeId, String routeUp, String routeCategory, String routeDown) throws Exception {
        ArrayList<BaseVo> arr = null;
        String sReqUrl = "http://m.businfo.go.kr/bp/m/route.do?act=route&roId="+routeId+"&roNo="+routeDown+"&m=01";

        arr = new ArrayList<BaseVo>();
        try {
            Element item = null;
            ArrayList<BaseVo> arr1 = new ArrayList<BaseVo>();
            ArrayList<BaseVo> arr2 = new ArrayList<BaseVo>();

            Elements posts = null;
            Elements posts2 = null;

            int iCnt = 1;
            boolean isRetry;
            do {
                try {
                    HashMap<String, String> sHeaders = new HashMap<String, String>();
                    sHeaders.put("accept-language","ko");

                    String sResponse = ApiClient.getOkHttpClient(timeOut1, timeOut2, sReqUrl, null, null, sHeaders, null);

                    Document doc = Jsoup.parse(sResponse);

                    // Elements.eq with an index past the end returns an empty selection. A page
                    // with a single ol therefore leaves posts2 empty, and a page with none leaves
                    // both empty, without throwing.
                    posts = doc.select("ol").eq(0).select("li");
                    posts2 = doc.select("ol").eq(1).select("li");

                    isRetry = false;
                } catch (Exception e) {
                    // iCnt < 3 allows two retries: the first and second attempts may fail, each
                    // followed by a 500 ms sleep, and a third failure is rethrown.
                    if (iCnt < 3) {
                        iCnt++;
                        SystemClock.sleep(500);
                        isRetry = true;
                    } else {
                        throw e;
                    }
                }
                AppLogger.i(TAG, isRetry + " " + " iCnt " + " " + " " + iCnt);
            } while (isRetry);

            for(int k = 0; k < posts.size(); k++){
                item = posts.get(k);

                // The stop id and name come from the second anchor's href split on "&". For
                // "route.do?act=x&bsId=7001&bsNm=Name" the pieces at indexes 1 and 2 are
                // "bsId=7001" and "bsNm=Name", which give "7001" and "Name". An href with fewer
                // than three pieces throws ArrayIndexOutOfBoundsException and ends the whole
                // method.
                String hrefVal = item.select("a").eq(1).attr("href");
                String[] hrefRest = hrefVal.split("&");

                String sStationId = hrefRest[1].replace("bsId=","");
                String sStationNm = hrefRest[2].replace("bsNm=","");

                // The stop order comes from the first anchor's onclick. Removing the call prefix
                // and the trailing text turns "viewMarker(12, this);return false;" into "12"; any
                // other onclick text is only partly trimmed.
                String sStationOrd = item.select("a").eq(0).attr("onclick");
                sStationOrd = sStationOrd.replace("viewMarker(","");
                sStationOrd = sStationOrd.replace(", this);return false;","");

                // message1 is "Y" when the list item contains an element with class subst, and ""
                // otherwise.
                String sUseRemark1 = (item.getElementsByClass("subst").isEmpty())?"":"Y";

                BaseVo baseVo = new BaseVo();
                baseVo.setRegion("021");
                baseVo.setStationId(sStationId);
                baseVo.setStationName(sStationNm);
                baseVo.setStationQr("");
                baseVo.setStationOrder(sStationOrd);
                baseVo.setUpDown("up");
                baseVo.setMessage1(sUseRemark1);
                // The last up-direction stop is marked as the turn station only when a down list
                // exists; with an empty down list it gets "".
                if(k == posts.size()-1){
                    if(posts2.size() == 0){
                        baseVo.setTurnStationId("");
                    }
                    else{
                        baseVo.setTurnStationId(sStationId);
                    }
                }

                arr1.add(baseVo);
            }

            for(int k = 0; k < posts2.size(); k++){
                item = posts2.get(k);

                String hrefVal = item.select("a").eq(1).attr("href");
                String[] hrefRest = hrefVal.split("&");

                String sStationId = hrefRest[1].replace("bsId=","");
                String sStationNm = hrefRest[2].replace("bsNm=","");

                String sStationOrd = item.select("a").eq(0).attr("onclick");
                sStationOrd = sStationOrd.replace("viewMarker(","");
                sStationOrd = sStationOrd.replace(", this);return false;","");

                BaseVo baseVo = new BaseVo();
                baseVo.setRegion("021");
                baseVo.setStationId(sStationId);
                baseVo.setStationName(sStationNm);
                baseVo.setStationQr("");
                baseVo.setStationOrder(sStationOrd);
                // Down-direction stops get no message1 and no turnStationId.
                baseVo.setUpDown("down");

                arr2.add(baseVo);
            }

            // Up stops come first and down stops after them, so the result keeps page order
            // instead of being sorted.
            arr.addAll(arr1);
            arr.addAll(arr2);

            // Completes and filters entries backwards, as in daeguGoogleMapViewHomepage, so
            // removals never skip an unvisited entry.
            for (int i = arr.size()-1; i >= 0; i--) {
                BaseVo baseVo2 = arr.get(i);
                baseVo2.setRegion("021");
                baseVo2.setRouteType(routeCategory);
                String stationId = arr.get(i).getStationId();
                String stationIdSub = (TextUtils.isEmpty(arr.get(i).getStationIdSub()))?"":arr.get(i).getStationIdSub();

                BaseVo baseVo = BusDatabase.getInstance(context).getStationIdPk(1, "021", stationId, stationIdSub);

                arr.get(i).setStationQr(baseVo.getStationQr());
                arr.get(i).setStationIdSub(baseVo.getStationIdSub());
                arr.get(i).setStationArea(baseVo.getStationArea());
                arr.get(i).setStationType(baseVo.getStationType());
                arr.get(i).setStationTemp(baseVo.getStationTemp());

                if(baseVo.getLatX() != 0 && baseVo.getLongY() != 0){
                    arr.get(i).setLatX(baseVo.getLatX());
                    arr.get(i).setLongY(baseVo.getLongY());
                }
                else{
                    arr.remove(i);
                }
            }
        }
        catch (Exception e){
            throw e;
        }

        return arr;
    }

    /**
     * 대구광역시 버스정보 api_1
     */
    public static ArrayList<BaseVo> daeguRouteRealApi(Context context, int timeOut1, int timeOut2, String routeId, String routeName, String routeType) throws Exception {
        // Builds the route's stations from the XML service exactly as daeguGoogleMapViewApi does,
        // then marks stations where vehicles from daeguRouteRealPositionApi are located. Every
        // station is then completed from BusDatabase and none is removed. Failures of the station
        // fetch propagate. The position builder catches its own failures and returns what it has,
        // so a route with no vehicle data still returns its stations.
        ArrayList<BaseVo> arr = null;

        String sReqUrl = null;
        sReqUrl = "http://openapi.tago.go.kr/openapi/service/BusRouteInfoInqireService/getRouteAcctoThrghSttnList";
        sReqUrl += "?ServiceKey=YOUR_SERVICE_KEY";
        sReqUrl += "&cityCode=22";
        sReqUrl += "&nodeId=";
        sReqUrl += "&nodeNm=";
        sReqUrl += "&nodeOrd=";
        // The route id is sent with the "DGB" prefix, which the parser strips from each returned
        // nodeid.
        sReqUrl += "&routeId=DGB" + routeId;
        sReqUrl += "&numOfRows=1000";

        arr = new ArrayList<BaseVo>();
        try {
            XmlPullParser xpp = null;

            String sResponse = null;
            String sResultCode = "";

            String sStationIdPk = "";
            String sStationId = "";
            String sStationNm = "";
            String sStationOrd = "";

            int iCnt = 1;
            boolean isRetry;

            do {
                try {
                    sResponse = ApiClient.getOkHttpClient(timeOut1, timeOut2, sReqUrl, null, null, null, null);

                    XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
                    parserFactory.setNamespaceAware(true);
                    xpp = parserFactory.newPullParser();
                    xpp.setInput(new StringReader(sResponse));

                    isRetry = false;
                } catch (Exception e) {
                    // At most two attempts, 500 ms apart; the second failure is rethrown.
                    if (iCnt < 2) {
                        iCnt++;
                        SystemClock.sleep(500);
                        isRetry = true;
                    } else {
                        throw e;
                    }
                }
                AppLogger.i(TAG, isRetry + " " + " iCnt " + " " + " " + iCnt);
            } while (isRetry);

            String tagName = "";
            int eventType = xpp.getEventType();
            boolean isOutPut = false;

            // Same event walk as in daeguGoogleMapViewApi: isOutPut opens at <header> or <item>,
            // TEXT events are routed by tagName, and each </item> produces one station.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT: {
                        break;
                    }
                    case XmlPullParser.END_DOCUMENT: {
                        break;
                    }
                    case XmlPullParser.START_TAG: {
                        tagName = xpp.getName();
                        if (tagName.equals("header")) {
                            isOutPut = true;
                        }
                        if (tagName.equals("item")) {
                            isOutPut = true;
                        }
                        break;
                    }
                    case XmlPullParser.TEXT: {
                        if (isOutPut) {
                            switch (tagName) {
                                case "resultCode":
                                    //각 tag 별 실제 데이터를 가져오는 method
                                    sResultCode = xpp.getText();
                                    AppLogger.i(TAG, "resultCode " + sResultCode);
                                    // A resultCode other than "00" aborts with
                                    // ErrorException("2004"), which lets daegubusRouteRealCommon
                                    // try its next source.
                                    if (!"00".equals(sResultCode)) {
                                        throw new ErrorException("2004");
                                    }

                                    break;
                                case "nodeid":
                                    //각 tag 별 실제 데이터를 가져오는 method
                                    sStationIdPk = xpp.getText();
                                    sStationIdPk = sStationIdPk.replace("DGB", "");
                                    break;
                                case "nodeno":
                                    //각 tag 별 실제 데이터를 가져오는 method
                                    sStationId = xpp.getText();
                                    break;
                                case "nodenm":
                                    //각 tag 별 실제 데이터를 가져오는 method
                                    sStationNm = xpp.getText();
                                    break;
                                case "nodeord":
                                    //각 tag 별 실제 데이터를 가져오는 method
                                    sStationOrd = xpp.getText();
                                    break;
                            }
                        }
                        break;
                    }
                    case XmlPullParser.END_TAG: {
                        tagName = xpp.getName();
                        if (tagName.equals("item")) {
                            isOutPut = false;
                            BaseVo baseVo = new BaseVo();
                            baseVo.setRegion("021");
                            baseVo.setStationId(sStationIdPk);
                            baseVo.setStationName(sStationNm);
                            baseVo.setStationQr(sStationId);
                            baseVo.setStationOrder(sStationOrd);
                            baseVo.setTurnStationId("");
                            baseVo.setSectionId("");
                            arr.add(baseVo);

                            sStationIdPk = "";
                            sStationId = "";
                            sStationNm = "";
                            sStationOrd = "";
                        }
                        break;
                    }
                }
                eventType = xpp.next();
            }

            // Matching is by stationId alone, with no check of direction. Each match sets
            // drivingYn to "true" and copies the vehicle fields. When two vehicles share a
            // station, the later one in arr2 overwrites the earlier and routeRealCount stays 1.
            ArrayList<BaseVo> arr2 = daeguRouteRealPositionApi(context, timeOut1, timeOut2, routeId);
            for(BaseVo baseVo : arr){
                for(int i = 0; i < arr2.size(); i++){
                    if(baseVo.getStationId().equals(arr2.get(i).getStationId())){
                        baseVo.setDrivingYn("true");

                        baseVo.setVehicleNumber1(arr2.get(i).getVehicleNumber1());
                        baseVo.setRouteCategory1(arr2.get(i).getRouteCategory1());
                        baseVo.setIsLast1(arr2.get(i).getIsLast1());
                        baseVo.setStopFlag1(arr2.get(i).getStopFlag1());
                        baseVo.setCurrentArrivalTime1(arr2.get(i).getCurrentArrivalTime1());
                        baseVo.setRemainSeatCnt1(arr2.get(i).getRemainSeatCnt1());
                        baseVo.setRouteRealCount(1);
                    }
                }
            }

            // A forward loop with no removal: stations without database coordinates stay in the
            // list, unlike in the map-view builders. stationQr keeps the nodeno value, because
            // only sub id, area, type and temp are copied.
            for (int i = 0; i < arr.size(); i++) {
                BaseVo baseVo = arr.get(i);
                baseVo.setRouteType(routeType);
                String stationId = arr.get(i).getStationId();
                String stationIdSub = (TextUtils.isEmpty(arr.get(i).getStationIdSub()))?"":arr.get(i).getStationIdSub();
                BaseVo baseVo2 = BusDatabase.getInstance(context).getStationIdPk(1, "021", stationId, stationIdSub);

                arr.get(i).setStationIdSub(baseVo2.getStationIdSub());
                arr.get(i).setStationArea(baseVo2.getStationArea());
                arr.get(i).setStationType(baseVo2.getStationType());
                arr.get(i).setStationTemp(baseVo2.getStationTemp());
            }
        } catch (Exception e) {
            throw e;
        }
        return arr;
    }

    /**
     * 대구광역시 버스정보 home
     */
    public static ArrayList<BaseVo> daeguRouteRealHomepage(Context context, int timeOut1, int timeOut2, String routeId, String routeName, String routeType) throws Exception {
        // Builds the route's stations from the JSON route endpoint, sorts them and marks the turn
        // station as daeguGoogleMapViewHomepage does, but reads no coordinates. It then stacks
        // vehicles from daeguRouteRealPositionHomepage onto stations that match by id and
        // direction, and completes every station from BusDatabase without removing any.
        ArrayList<BaseVo> arr = null;

        String sReqUrl = "https://businfo.daegu.go.kr:8095/dbms_web_api/bs/route?routeId="+routeId;

        arr = new ArrayList<BaseVo>();
        try {
            JSONArray jsonArray = new JSONArray();
            String sResponse = null;

            String sStationId = "";
            String sStationQr = "";
            String sStationNm = "";
            String sStationOrd = "";

            int iCnt = 1;
            boolean isRetry;

            do {
                try {
                    HashMap<String, String> sHeaders = getJsonHeaders();

                    sResponse = ApiClient.getOkHttpClient(timeOut1, timeOut2, sReqUrl, null, null, sHeaders, null);
                    JSONObject res = new JSONObject(sResponse);
                    jsonArray = res.getJSONArray("body");

                    isRetry = false;
                } catch (Exception e) {
                    if (iCnt < 2) {
                        iCnt++;
                        SystemClock.sleep(500);
                        isRetry = true;
                    } else {
                        throw e;
                    }
                }
                AppLogger.i(TAG, isRetry + " " + " iCnt " + " " + " " + iCnt);
            } while (isRetry);

            for (int j = 0; j < jsonArray.length(); j++) {
                JSONObject rec = jsonArray.getJSONObject(j);

                // Only isNull guards these fields. A missing key or null gives "", and an empty
                // string stays "", so the results equal those of the double guard in
                // daeguGoogleMapViewHomepage.
                sStationId = rec.isNull("bsId") ? "" : rec.getString("bsId");
                sStationOrd = rec.isNull("seq") ? "" : rec.getString("seq");
                sStationNm = rec.isNull("bsNm") ? "" : rec.getString("bsNm");
                sStationQr = rec.isNull("wincId") ? "" : rec.getString("wincId");
                String moveDir = rec.isNull("moveDir") ? "" : rec.getString("moveDir");
                // Same direction mapping as the position builder uses for vehicles, so both sides
                // can be compared as up/down strings.
                String sUpDown = (moveDir.equals("0")) ? "down" : "up";
                String subst = TextUtils.isEmpty(rec.isNull("substIds") ? "" : rec.getString("substIds")) ? "" : rec.getString("substIds");
                String sUseRemark1 = (TextUtils.isEmpty(subst))?"":"Y";

                BaseVo baseVo = new BaseVo();
                baseVo.setRegion("021");
                baseVo.setStationId(sStationId);
                baseVo.setStationName(sStationNm);
                baseVo.setStationQr(sStationQr);
                baseVo.setStationOrder(sStationOrd);
                baseVo.setSectionId("");
                baseVo.setStationArea("");
                baseVo.setUpDown(sUpDown);
                baseVo.setRouteDiff(moveDir);
                baseVo.setMessage1(sUseRemark1);

                arr.add(baseVo);
            }

            // The sort and the first-change turn search work as in daeguGoogleMapViewHomepage, and
            // they run before vehicles are attached.
            Collections.sort(arr, new BusUtils.SeqComparator());

            for (int j = 1; j < arr.size(); j++) {
                BaseVo busvo1 = arr.get(j-1);
                BaseVo busvo2 = arr.get(j);
                if(!busvo1.getUpDown().equals(busvo2.getUpDown())){
                    busvo1.setTurnStationId(busvo1.getStationId());
                    break;
                }
            }

            // The position fetch sits in its own try. If it throws, arr2 stays empty, the stack
            // trace is printed and the stations are still returned, without vehicles.
            ArrayList<BaseVo> arr2 = new ArrayList<BaseVo>();
            try {
                arr2 = daeguRouteRealPositionHomepage(context, timeOut1, timeOut2, routeId, routeType);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Each station is compared with every vehicle. A vehicle matches only when both
            // stationId and up/down agree, so a stop served in both directions gets only the
            // vehicles moving its way.
            for (BaseVo baseVo : arr) {
                baseVo.setRegion("021");
                baseVo.setRouteType(routeType);
                for(int i = 0; i < arr2.size(); i++){
                    if(baseVo.getStationId().equals(arr2.get(i).getStationId())
                            && baseVo.getUpDown().equals(arr2.get(i).getUpDown())){

                        // The first vehicle at the stop fills the slot and each further one is
                        // appended.
                        if(TextUtils.isEmpty(baseVo.getDrivingYn())){
                            baseVo.setDrivingYn("true");

                            baseVo.setVehicleNumber1(arr2.get(i).getVehicleNumber1());
                            baseVo.setRouteCategory1(arr2.get(i).getRouteCategory1());
                            baseVo.setIsLast1(arr2.get(i).getIsLast1());
                            baseVo.setStopFlag1(arr2.get(i).getStopFlag1());
                            baseVo.setCurrentArrivalTime1(arr2.get(i).getCurrentArrivalTime1());
                            baseVo.setRemainSeatCnt1(arr2.get(i).getRemainSeatCnt1());
                            baseVo.setCongestion1(arr2.get(i).getCongestion1());
                            baseVo.setRouteRealCount(1);
                        }
                        else{
                            // Example: vehicles "A" with category "1" and then "B" with category
                            // "" at one stop give vehicleNumber1 "A\nB", routeCategory1 "1^" and
                            // routeRealCount 2. isLast1, stopFlag1 and currentArrivalTime1 keep
                            // the first vehicle's values.
                            baseVo.setVehicleNumber1(baseVo.getVehicleNumber1() + "\n" + arr2.get(i).getVehicleNumber1());
                            baseVo.setRouteCategory1(baseVo.getRouteCategory1() + "^" + arr2.get(i).getRouteCategory1());
                            baseVo.setRemainSeatCnt1(baseVo.getRemainSeatCnt1() + "^" + arr2.get(i).getRemainSeatCnt1());
                            baseVo.setCongestion1(baseVo.getCongestion1() + "^" + arr2.get(i).getCongestion1());
                            baseVo.setRouteRealCount(baseVo.getRouteRealCount() + 1);
                        }
                    }
                }
            }

            // Enrichment runs after the overlay and removes nothing; here stationQr is also
            // overwritten from the database.
            for (int i = 0; i < arr.size(); i++) {
                BaseVo baseVo = arr.get(i);
                baseVo.setRouteType(routeType);
                String stationId = arr.get(i).getStationId();
                String stationIdSub = (TextUtils.isEmpty(arr.get(i).getStationIdSub()))?"":arr.get(i).getStationIdSub();
                BaseVo baseVo2 = BusDatabase.getInstance(context).getStationIdPk(1, "021", stationId, stationIdSub);

                arr.get(i).setStationQr(baseVo2.getStationQr());
                arr.get(i).setStationIdSub(baseVo2.getStationIdSub());
                arr.get(i).setStationArea(baseVo2.getStationArea());
                arr.get(i).setStationType(baseVo2.getStationType());
                arr.get(i).setStationTemp(baseVo2.getStationTemp());
            }
        } catch (Exception e) {
            throw e;
        }
        return arr;
    }
    /**
     * Builds stations from the HTML route page like daeguGoogleMapViewHomepage_OLD, then marks
     * vehicle positions separately for each direction and keeps every station. A direction's
     * position request is sent only when that direction has stops, so a page with one list makes
     * one position request.
     */
    public static ArrayList<BaseVo> daeguRouteRealMobile_OLD(Context context, int iTimeOut1, int iTimeOut2, String routeId, String routeName, String routeCategory, String routeDown) throws Exception {
        ArrayList<BaseVo> arr = null;

        String sReqUrl = "http://m.businfo.go.kr/bp/m/route.do?act=route&roId="+routeId+"&roNo="+routeDown+"&m=01";

        arr = new ArrayList<BaseVo>();
        try {
            Element item = null;
            ArrayList<BaseVo> arr1 = new ArrayList<BaseVo>();
            ArrayList<BaseVo> arr2 = new ArrayList<BaseVo>();

            Elements posts = null;
            Elements posts2 = null;

            int iCnt = 1;
            boolean isRetry;
            do {
                try {
                    HashMap<String, String> sHeaders = new HashMap<String, String>();
                    sHeaders.put("accept-language","ko");

                    String sResponse = ApiClient.getOkHttpClient(iTimeOut1, iTimeOut2, sReqUrl, null, null, sHeaders, null);

                    Document doc = Jsoup.parse(sResponse);

                    posts = doc.select("ol").eq(0).select("li");
                    posts2 = doc.select("ol").eq(1).select("li");

                    isRetry = false;
                } catch (Exception e) {
                    // Up to three attempts, each failure but the last followed by a 500 ms sleep.
                    if (iCnt < 3) {
                        iCnt++;
                        SystemClock.sleep(500);
                        isRetry = true;
                    } else {
                        throw e;
                    }
                }
                AppLogger.i(TAG, isRetry + " " + " iCnt " + " " + " " + iCnt);
            } while (isRetry);

            for(int k = 0; k < posts.size(); k++){
                item = posts.get(k);

                String hrefVal = item.select("a").eq(1).attr("href");
                String[] hrefRest = hrefVal.split("&");

                String sStationId = hrefRest[1].replace("bsId=","");
                String sStationNm = hrefRest[2].replace("bsNm=","");

                String sStationOrd = item.select("a").eq(0).attr("onclick");
                sStationOrd = sStationOrd.replace("viewMarker(","");
                sStationOrd = sStationOrd.replace(", this);return false;","");

                String sUseRemark1 = (item.getElementsByClass("subst").isEmpty())?"":"Y";

                BaseVo baseVo = new BaseVo();
                baseVo.setRegion("021");
                baseVo.setStationId(sStationId);
                baseVo.setStationName(sStationNm);
                baseVo.setStationQr("");
                baseVo.setStationOrder(sStationOrd);
                baseVo.setUpDown("up");
                baseVo.setMessage1(sUseRemark1);
                // The last up stop becomes the turn station only when a down list exists.
                if(k == posts.size()-1){
                    if(posts2.size() == 0){
                        baseVo.setTurnStationId("");
                    }
                    else{
                        baseVo.setTurnStationId(sStationId);
                    }
                }

                arr1.add(baseVo);
            }

            if(arr1.size() > 0){
                // The up list is matched with positions fetched for moveDir "1", compared on
                // stationOrder, because deaguRouteRealPositionMobile_OLD fills only the order and
                // leaves stationId "".
                ArrayList<BaseVo> posList = deaguRouteRealPositionMobile_OLD(context, iTimeOut1, iTimeOut2, routeId, routeDown, "1");

                for(BaseVo baseVo : arr1){
                    for(int i = 0; i < posList.size(); i++){
                        // As in daeguRouteRealApi, a later matching vehicle overwrites an earlier
                        // one, and routeRealCount stays 1.
                        if(baseVo.getStationOrder().equals(posList.get(i).getStationOrder())){
                            baseVo.setDrivingYn("true");

                            baseVo.setVehicleNumber1(posList.get(i).getVehicleNumber1());
                            baseVo.setRouteCategory1(posList.get(i).getRouteCategory1());
                            baseVo.setIsLast1(posList.get(i).getIsLast1());
                            baseVo.setStopFlag1(posList.get(i).getStopFlag1());
                            baseVo.setCurrentArrivalTime1(posList.get(i).getCurrentArrivalTime1());
                            baseVo.setRemainSeatCnt1(posList.get(i).getRemainSeatCnt1());
                            baseVo.setRouteRealCount(1);
                        }
                    }
                }
            }

            for(int k = 0; k < posts2.size(); k++){
                item = posts2.get(k);

                String hrefVal = item.select("a").eq(1).attr("href");
                String[] hrefRest = hrefVal.split("&");

                String sStationId = hrefRest[1].replace("bsId=","");
                String sStationNm = hrefRest[2].replace("bsNm=","");

                String sStationOrd = item.select("a").eq(0).attr("onclick");
                sStationOrd = sStationOrd.replace("viewMarker(","");
                sStationOrd = sStationOrd.replace(", this);return false;","");

                BaseVo baseVo = new BaseVo();
                baseVo.setRegion("021");
                baseVo.setStationId(sStationId);
                baseVo.setStationName(sStationNm);
                baseVo.setStationQr("");
                baseVo.setStationOrder(sStationOrd);
                baseVo.setUpDown("down");

                arr2.add(baseVo);
            }

            if(arr2.size() > 0){
                // The down list uses moveDir "0". Its order numbers are compared only with this
                // second position list, so the same order number in both directions cannot
                // cross-match.
                ArrayList<BaseVo> posList2 = deaguRouteRealPositionMobile_OLD(context, iTimeOut1, iTimeOut2, routeId, routeDown, "0");

                for(BaseVo baseVo : arr2){
                    for(int i = 0; i < posList2.size(); i++){
                        if(baseVo.getStationOrder().equals(posList2.get(i).getStationOrder())){
                            baseVo.setDrivingYn("true");

                            baseVo.setVehicleNumber1(posList2.get(i).getVehicleNumber1());
                            baseVo.setRouteCategory1(posList2.get(i).getRouteCategory1());
                            baseVo.setIsLast1(posList2.get(i).getIsLast1());
                            baseVo.setStopFlag1(posList2.get(i).getStopFlag1());
                            baseVo.setCurrentArrivalTime1(posList2.get(i).getCurrentArrivalTime1());
                            baseVo.setRemainSeatCnt1(posList2.get(i).getRemainSeatCnt1());
                            baseVo.setRouteRealCount(1);
                        }
                    }
                }
            }

            // Up stops come first and down stops after; the list is not sorted.
            arr.addAll(arr1);
            arr.addAll(arr2);

            // An enhanced for with no removal, so no index shift can happen. stationQr, sub id,
            // area, type and temp all come from the database record.
            for (BaseVo baseVo : arr) {
                baseVo.setRouteType(routeCategory);
                String stationId = baseVo.getStationId();
                String stationIdSub = (TextUtils.isEmpty(baseVo.getStationIdSub()))?"":baseVo.getStationIdSub();
                BaseVo baseVo2 = BusDatabase.getInstance(context).getStationIdPk(1, "021", stationId, stationIdSub);

                baseVo.setStationQr(baseVo2.getStationQr());
                baseVo.setStationIdSub(baseVo2.getStationIdSub());
                baseVo.setStationArea(baseVo2.getStationArea());
                baseVo.setStationType(baseVo2.getStationType());
                baseVo.setStationTemp(baseVo2.getStationTemp());
            }
        }
        catch (Exception e){
            throw e;
        }

        return arr;
    }

    /**
     * 대구광역시 버스정보 api_1
     */
    public static ArrayList<BaseVo> daeguRouteRealPositionApi(Context context, int iTimeOut1, int iTimeOut2, String routeId) throws Exception {
        // Lists the vehicles currently on a route from the XML location service, one BaseVo per
        // item holding stop id, stop order, vehicle number and a low-floor flag. It never throws
        // to its caller: its catch prints the stack trace and returns the items finished so far.
        // That list is empty when both fetch attempts fail or the resultCode is not "00", and
        // partial if parsing breaks midway.
        ArrayList<BaseVo> arr = null;

        String sReqUrl = null;
        sReqUrl = "http://openapi.tago.go.kr/openapi/service/BusLcInfoInqireService/getRouteAcctoBusLcList";
        sReqUrl += "?serviceKey=YOUR_SERVICE_KEY";
        sReqUrl += "&cityCode=22";
        // The route id carries the "DGB" prefix, and nodeid values come back with it and are
        // stripped below.
        sReqUrl += "&routeId=DGB" + routeId;
        // numOfRows=50 caps the page at 50 vehicles, and only one page is requested.
        sReqUrl += "&numOfRows=50";

        arr = new ArrayList<BaseVo>();
        try {
            XmlPullParser xpp = null;

            String sResponse = null;

            String sItemNodeId = "";
            String sItemNodeOrd = "";

            String sItemVehicleNumber = "";
            String sItemIsLowFloor = "";
            BaseVo baseVo = null;

            int iCnt = 1;
            boolean isRetry;

            do {
                try {
                    sResponse = ApiClient.getOkHttpClient(iTimeOut1, iTimeOut2, sReqUrl, null, null, null,null);

                    XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
                    parserFactory.setNamespaceAware(true);
                    xpp = parserFactory.newPullParser();
                    xpp.setInput(new StringReader(sResponse));

                    isRetry = false;
                } catch (Exception e) {
                    if (iCnt < 2) {
                        iCnt++;
                        SystemClock.sleep(500);
                        isRetry = true;
                    } else {
                        // This rethrow is still inside the outer try, so after two failures it
                        // ends in the outer catch and the method returns an empty list.
                        throw e;
                    }
                }
                AppLogger.i(TAG, isRetry + " " + " iCnt " + " " + " " + iCnt);
            } while (isRetry);

            String tagName = "";
            String sResultCode = "";

            int eventType = xpp.getEventType();
            boolean isOutPut = false;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT: {
                        break;
                    }
                    case XmlPullParser.END_DOCUMENT: {
                        break;
                    }
                    case XmlPullParser.START_TAG: {
                        tagName = xpp.getName();
                        if (tagName.equals("header")) {
                            isOutPut = true;
                        }
                        if (tagName.equals("item")) {
                            isOutPut = true;
                        }
                        break;
                    }
                    case XmlPullParser.TEXT: {
                        if (isOutPut) {
                            switch (tagName) {
                                case "resultCode":
                                    //각 tag 별 실제 데이터를 가져오는 method
                                    sResultCode = xpp.getText();
                                    AppLogger.i(TAG, "resultCode " + sResultCode);
                                    if (!"00".equals(sResultCode)) {
                                        // The ErrorException is caught by this method's own catch,
                                        // so a bad resultCode is logged there and yields the items
                                        // built before it, not an exception.
                                        throw new ErrorException("2004");
                                    }

                                    break;
                                case "nodeid":
                                    //각 tag 별 실제 데이터를 가져오는 method
                                    sItemNodeId = xpp.getText();
                                    sItemNodeId = sItemNodeId.replace("DGB", "");
                                    break;
                                case "nodeord":
                                    //각 tag 별 실제 데이터를 가져오는 method
                                    sItemNodeOrd = xpp.getText();
                                    break;
                                case "vehicletp":
                                    //각 tag 별 실제 데이터를 가져오는 method
                                    sItemIsLowFloor = xpp.getText();
                                    // vehicletp is reduced to a flag: "1" when its text contains
                                    // "저상", otherwise "".
                                    sItemIsLowFloor = (sItemIsLowFloor.contains("저상"))?"1":"";
                                    break;
                                case "vehicleno":
                                    //각 tag 별 실제 데이터를 가져오는 method
                                    sItemVehicleNumber = xpp.getText();
                                    break;
                            }
                        }
                        break;
                    }
                    case XmlPullParser.END_TAG: {
                        tagName = xpp.getName();
                        // Each </item> emits one vehicle entry, with empty last, stop, arrival and
                        // seat fields, and resets the four collected values.
                        if (tagName.equals("item")) {
                            isOutPut = false;
                            baseVo = new BaseVo();
                            baseVo.setRegion("021");
                            baseVo.setStationId(sItemNodeId);
                            baseVo.setVehicleNumber1(sItemVehicleNumber);
                            baseVo.setRouteCategory1(sItemIsLowFloor);
                            baseVo.setIsLast1("");
                            baseVo.setStopFlag1("");
                            baseVo.setCurrentArrivalTime1("");
                            baseVo.setRemainSeatCnt1("");
                            baseVo.setStationOrder(sItemNodeOrd);
                            arr.add(baseVo);

                            sItemNodeId = "";
                            sItemNodeOrd = "";
                            sItemVehicleNumber = "";
                            sItemIsLowFloor = "";
                        }
                        break;
                    }
                }
                eventType = xpp.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arr;
    }

    /**
     * 대구광역시 버스정보 home
     */
    public static ArrayList<BaseVo> daeguRouteRealPositionHomepage(Context context, int iTimeOut1, int iTimeOut2, String routeId, String routeType) throws Exception {
        // Lists the vehicles on a route from the JSON position endpoint, one BaseVo per body
        // entry, holding stop id, vehicle number, a category code and up/down. Unlike
        // daeguRouteRealPositionApi it lets exceptions reach the caller; daeguRouteRealHomepage
        // catches them around its call.
        ArrayList<BaseVo> arr = null;

        String sReqUrl = null;
        sReqUrl = "https://businfo.daegu.go.kr:8095/dbms_web_api/bs/position?routeId="+routeId;

        arr = new ArrayList<BaseVo>();
        try {
            JSONArray jsonArray = new JSONArray();

            String sItemIsLowFloor = "";
            BaseVo baseVo = null;

            int iCnt = 1;
            boolean isRetry;

            do {
                try {
                    HashMap<String, String> sHeaders = getJsonHeaders();

                    String sResponse = ApiClient.getOkHttpClient(iTimeOut1, iTimeOut2, sReqUrl, null, null, sHeaders,null);
                    JSONObject res = new JSONObject(sResponse);
                    jsonArray = res.getJSONArray("body");

                    isRetry = false;
                } catch (Exception e) {
                    if (iCnt < 2) {
                        iCnt++;
                        SystemClock.sleep(500);
                        isRetry = true;
                    } else {
                        throw e;
                    }
                }
                AppLogger.i(TAG, isRetry + " " + " iCnt " + " " + " " + iCnt);
            } while (isRetry);

            for (int j = 0; j < jsonArray.length(); j++) {
                JSONObject rec = jsonArray.getJSONObject(j);

                String sStationId = rec.isNull("bsId") ? "" : rec.getString("bsId");
                // The category is built from two codes. busTCd2 "D" gives "1"; then busTCd3 "C"
                // turns "1" into "6" and "" into "5". So D with C gives "6", D alone "1", C alone
                // "5" and neither "".
                String code = rec.isNull("busTCd2") ? "" : rec.getString("busTCd2");
                sItemIsLowFloor = (code.equals("D"))?"1":"";
                code = rec.isNull("busTCd3") ? "" : rec.getString("busTCd3");
                if("C".equals(code)){
                    sItemIsLowFloor = (sItemIsLowFloor.equals("1"))?"6":"5";
                }
                String sVehicleNumber = rec.isNull("vhcNo") ? "" : rec.getString("vhcNo");
                // moveDir "0" becomes "down" and anything else "up", the same mapping
                // daeguRouteRealHomepage applies to stations before comparing the two.
                String sUpDown = rec.isNull("moveDir") ? "" : rec.getString("moveDir");
                sUpDown = (sUpDown.equals("0"))?"down":"up";

                baseVo = new BaseVo();
                baseVo.setRegion("021");
                // stationOrder is left "" because daeguRouteRealHomepage matches these entries by
                // stationId and direction.
                baseVo.setStationOrder("");
                baseVo.setStationId(sStationId);
                baseVo.setVehicleNumber1(sVehicleNumber);
                baseVo.setRouteCategory1(sItemIsLowFloor);
                baseVo.setIsLast1("");
                baseVo.setStopFlag1("");
                baseVo.setCurrentArrivalTime1("");
                baseVo.setRemainSeatCnt1("");
                baseVo.setCongestion1("");
                baseVo.setUpDown(sUpDown);
                arr.add(baseVo);
            }
        } catch (Exception e) {
            throw e;
        }
        return arr;
    }
    /**
     * 대구광역시 버스도착정보 api
     */
    public static ArrayList<BaseVo> daeguStationRealApi(Context context, int timeOut1, int timeOut2, String stationId) throws Exception {
        // Lists the predicted arrivals at one stop from the XML arrival service, one BaseVo per
        // item. Each entry holds route id, route number, low-floor flag, stops-away count and an
        // arrival time converted by BusUtils.parserSecondToMinute. It then fills interval, start
        // and last stop, area and type from BusDatabase route records and sorts the list. A
        // resultCode other than "00", or a fetch that fails twice, is thrown to the caller.
        ArrayList<BaseVo> arr = null;

        String sReqUrl = "http://openapi.tago.go.kr/openapi/service/ArvlInfoInqireService/getSttnAcctoArvlPrearngeInfoList";
        sReqUrl += "?ServiceKey=YOUR_SERVICE_KEY";
        sReqUrl += "&cityCode=22";
        // The stop id is sent with the "DGB" prefix, and returned route ids have the same prefix
        // stripped.
        sReqUrl += "&nodeId=DGB" + stationId;
        // numOfRows=50 limits the reply to 50 arrival items in one page.
        sReqUrl += "&numOfRows=50";

        arr = new ArrayList<BaseVo>();
        try {
            XmlPullParser xpp = null;

            String sResultCode = null;
            String sResponse = null;
            String sItemArrId = "";
            String sItemArrNo = "";
            String sItemNextBus = "";
            String sItemArriveTime1 = "";

            int iCnt = 1;
            boolean isRetry;

            do {
                try {
                    sResponse = ApiClient.getOkHttpClient(timeOut1, timeOut2, sReqUrl, null, null, null, null);

                    XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
                    parserFactory.setNamespaceAware(true);
                    xpp = parserFactory.newPullParser();
                    xpp.setInput(new StringReader(sResponse));

                    isRetry = false;
                } catch (Exception e) {
                    if (iCnt < 2) {
                        iCnt++;
                        SystemClock.sleep(500);
                        isRetry = true;
                    } else {
                        throw e;
                    }
                }
                AppLogger.i(TAG, isRetry + " " + " iCnt " + " " + " " + iCnt);
            } while (isRetry);

            String tagName = "";
            int eventType = xpp.getEventType();
            boolean isOutPut = false;
            // item_vehicletp is declared next to the loop but behaves like the other collected
            // fields: set inside an item and reset after each </item>.
            String item_vehicletp = "";
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT: {
                        break;
                    }
                    case XmlPullParser.END_DOCUMENT: {
                        break;
                    }
                    case XmlPullParser.START_TAG: {
                        tagName = xpp.getName();
                        if (tagName.equals("header")) {
                            isOutPut = true;
                        }
                        if (tagName.equals("item")) {
                            isOutPut = true;
                        }
                        break;
                    }
                    case XmlPullParser.TEXT: {
                        if (isOutPut) {
                            switch (tagName) {
                                case "resultCode":
                                    //각 tag 별 실제 데이터를 가져오는 method
                                    sResultCode = xpp.getText();
                                    AppLogger.i(TAG, "resultCode " + sResultCode);
                                    if (!"00".equals(sResultCode)) {
                                        throw new ErrorException("2004");
                                    }

                                    break;
                                case "routeid":
                                    //각 tag 별 실제 데이터를 가져오는 method
                                    sItemArrId = xpp.getText();
                                    // The stripped route id is later the key for
                                    // BusDatabase.getRouteIdPk.
                                    sItemArrId = sItemArrId.replace("DGB", "");
                                    break;
                                case "arrprevstationcnt":
                                    //각 tag 별 실제 데이터를 가져오는 method
                                    sItemNextBus = xpp.getText();
                                    break;
                                case "arrtime":
                                    //각 tag 별 실제 데이터를 가져오는 method
                                    sItemArriveTime1 = xpp.getText();
                                    break;
                                case "routeno":
                                    //각 tag 별 실제 데이터를 가져오는 method
                                    sItemArrNo = xpp.getText();
                                    break;
                                case "vehicletp":
                                    //각 tag 별 실제 데이터를 가져오는 method
                                    item_vehicletp = xpp.getText();
                                    item_vehicletp = (item_vehicletp.contains("저상"))?"1":"";
                                    break;
                            }
                        }
                        break;
                    }
                    case XmlPullParser.END_TAG: {
                        tagName = xpp.getName();
                        if (tagName.equals("item")) {
                            isOutPut = false;
                            BaseVo busVo = new BaseVo();

                            busVo.setRegion("021");
                            busVo.setRouteId(sItemArrId);
                            busVo.setRouteIdSub("");
                            busVo.setRouteNumber(sItemArrNo);
                            busVo.setRouteNumberSub("");
                            busVo.setRouteClass("");
                            busVo.setRouteDirection("");
                            busVo.setRouteType("");
                            busVo.setRouteCategory1(item_vehicletp);
                            busVo.setRouteCategory2("");
                            busVo.setIsLast1("");
                            busVo.setIsLast2("");
                            busVo.setStopFlag1("");
                            busVo.setStopFlag2("");

                            // parserSecondToMinute converts the arrtime text. A result of "-1" is
                            // stored as status EMPTY with no time; any other result is stored as
                            // status OK with that value. Slot 2 is always EMPTY, since this source
                            // gives one prediction per item.
                            String sResult = BusUtils.parserSecondToMinute(sItemArriveTime1);
                            if ("-1".equals(sResult)) {
                                busVo.setCurrentStatus1("EMPTY");
                                busVo.setCurrentArrivalTime1("");
                            } else {
                                busVo.setCurrentStatus1("OK");
                                busVo.setCurrentArrivalTime1(sResult);
                            }

                            busVo.setCurrentStatus2("EMPTY");
                            busVo.setCurrentArrivalTime2("");

                            busVo.setCurrentStationName1("");
                            busVo.setCurrentStationName2("");

                            // The stops-away count from arrprevstationcnt goes into
                            // currentPosition1, and slot 2 stays "".
                            busVo.setCurrentPosition1(sItemNextBus);
                            busVo.setCurrentPosition2("");

                            busVo.setRemainSeatCnt1("");
                            busVo.setRemainSeatCnt2("");
                            busVo.setRouteTemp("");
                            busVo.setRouteDestName("");
                            busVo.setStationOrder("");

                            busVo.setVehicleId1("");
                            busVo.setVehicleId2("");
                            busVo.setVehicleNumber1("");
                            busVo.setVehicleNumber2("");

                            arr.add(busVo);

                            sItemArrId = "";
                            sItemArrNo = "";

                            item_vehicletp = "";
                            sItemArriveTime1 = "";
                            sItemNextBus = "";
                        }
                        break;
                    }
                }
                eventType = xpp.next();
            }

            // Route enrichment calls getRouteIdPk with region "021", the route id and routeIdSub,
            // which is "" here. Missing database values fall back to "0" for weekInterval, "" for
            // start and last station and area, and "9" for routeType; routeArea is filled only
            // when the entry has none.
            for (BaseVo baseVo : arr) {
                String sItemRouteIdPk = baseVo.getRouteId();
                String sItemRouteSeq = baseVo.getRouteIdSub();

                BaseVo baseVo2 = BusDatabase.getInstance(context).getRouteIdPk("021", sItemRouteIdPk, sItemRouteSeq);

                baseVo.setWeekInterval((TextUtils.isEmpty(baseVo2.getWeekInterval()))?"0":baseVo2.getWeekInterval());
                baseVo.setStartStation((TextUtils.isEmpty(baseVo2.getStartStation()))?"":baseVo2.getStartStation());
                baseVo.setLastStation((TextUtils.isEmpty(baseVo2.getLastStation()))?"":baseVo2.getLastStation());

                if( TextUtils.isEmpty(baseVo.getRouteArea()) ){
                    baseVo.setRouteArea((TextUtils.isEmpty(baseVo2.getRouteArea()))?"":baseVo2.getRouteArea());
                }
                baseVo.setRouteType((TextUtils.isEmpty(baseVo2.getRouteType()))?"9":baseVo2.getRouteType());
            }
            // Collections.sort is stable, so sorting by StationNameComparator and then by
            // ArrivalTimeComparator leaves entries that tie on arrival time in the order set by
            // the first sort.
            Collections.sort(arr, new BusUtils.StationNameComparator());
            Collections.sort(arr, new BusUtils.ArrivalTimeComparator());
        } catch (Exception e) {
            throw e;
        }

        return arr;
    }

    /**
     * 대구광역시 버스도착정보 home
     */
    public static ArrayList<BaseVo> daeguStationRealHomepage(Context context, int timeOut1, int timeOut2, String stationId, String routeName, boolean isReal) throws Exception{
        // Lists the arrivals at one stop from the JSON realtime endpoint. body.list holds one
        // group per route, and each group's arrList holds the approaching buses; the first two
        // buses fill slots 1 and 2 of one BaseVo per group. Groups with no bus are skipped. Route
        // details are then filled from BusDatabase, and the list is sorted as in
        // daeguStationRealApi.
        String sReqUrl = "https://businfo.daegu.go.kr:8095/dbms_web_api/realtime/arr2/"+stationId;

        ArrayList<BaseVo> arr = new ArrayList<BaseVo>();
        try {
            JSONArray jsonArray = new JSONArray();
            int iCnt = 1;
            boolean isRetry;

            do {
                try {
                    HashMap<String, String> sHeaders = getJsonHeaders();

                    String sResponse = ApiClient.getOkHttpClient(timeOut1, timeOut2, sReqUrl, null, null, sHeaders, null);
                    JSONObject res = new JSONObject(sResponse);
                    JSONObject body = res.getJSONObject("body");
                    // Both body and list must exist; a missing one throws and counts as a failed
                    // attempt.
                    jsonArray = body.getJSONArray("list");

                    isRetry = false;
                } catch (Exception e) {
                    if (iCnt < 2) {
                        iCnt++;
                        SystemClock.sleep(500);
                        isRetry = true;
                    } else {
                        throw e;
                    }
                }
                AppLogger.i(TAG, isRetry+" "+" iCntup "+" "+" "+iCnt);
            } while (isRetry);

            for (int j = 0; j < jsonArray.length(); j++) {
                JSONArray arrList = jsonArray.getJSONObject(j).getJSONArray("arrList");

                // A route group with no approaching bus produces no entry at all, not an EMPTY
                // entry.
                if(arrList.length() == 0){
                    continue;
                }

                String sRouteId = "";
                String sRouteNo = "";
                String sMoveDir = "";
                String sRouteArea = "";
                String sRouteCategory1 = "";
                String sRouteCategory2 = "";
                String sCurrentStatus1 = "";
                String sCurrentStatus2 = "";
                String sCurrentStationName1 = "";
                String sCurrentStationName2 = "";
                String sCurrentPosition1 = "";
                String sCurrentPosition2 = "";
                String sCurrentArrivalTime1 = "";
                String sCurrentArrivalTime2 = "";
                String sCVehicleNumber1 = "";
                String sCVehicleNumber2 = "";
                String bsGap = "";

                // Only k = 0 and k = 1 are read; any third or later bus in arrList is ignored.
                // Route id, direction, note and number come from the first bus only.
                for(int k = 0; k < arrList.length(); k++){
                    JSONObject rec = arrList.getJSONObject(k);

                    if(k==0){
                        sRouteId = rec.isNull("routeId") ? "" : rec.getString("routeId");
                        sMoveDir = rec.isNull("moveDir") ? "" : rec.getString("moveDir");
                        sRouteArea = rec.isNull("routeNote") ? "" : rec.getString("routeNote");
                        sRouteNo = rec.isNull("routeNo") ? "" : rec.getString("routeNo");

                        String arrState = rec.isNull("arrState") ? "" : rec.getString("arrState");
                        // arrState is normalised to a number string. The exact words "전", "전전" and
                        // "전전전" map to "1", "2" and "3"; any other text has "분" removed, so "7분"
                        // becomes "7". A missing arrState gives "".
                        switch (arrState) {
                            case "전":
                                arrState = "1";
                                break;
                            case "전전":
                                arrState = "2";
                                break;
                            case "전전전":
                                arrState = "3";
                                break;
                            default:
                                arrState = arrState.replace("분","");
                                break;
                        }
                        sCurrentArrivalTime1 = arrState;

                        bsGap = rec.isNull("bsGap") ? "" : rec.getString("bsGap");
                        // bsGap "9999" sets status START; any other value, including "", sets OK.
                        // The raw bsGap is still stored as the position, so a START entry carries
                        // "9999".
                        if("9999".equals(bsGap)){
                            sCurrentStatus1 = "START";
                        }
                        else{
                            sCurrentStatus1 = "OK";
                        }
                        sCurrentPosition1 = bsGap;

                        sCurrentStationName1 = rec.isNull("bsNm") ? "" : rec.getString("bsNm");

                        // Same category rule as the position builder: D with C gives "6", D alone
                        // "1", C alone "5", neither "".
                        String code = rec.isNull("busTCd2") ? "" : rec.getString("busTCd2");
                        sRouteCategory1 = (code.equals("D"))?"1":"";

                        code = rec.isNull("busTCd3") ? "" : rec.getString("busTCd3");
                        if("C".equals(code)){
                            sRouteCategory1 = (sRouteCategory1.equals("1"))?"6":"5";
                        }

                        // The vehicle number comes from vhcNo2, not vhcNo.
                        sCVehicleNumber1 = rec.isNull("vhcNo2") ? "" : rec.getString("vhcNo2");
                    }
                    if(k==1){
                        String arrState = rec.isNull("arrState") ? "" : rec.getString("arrState");
                        switch (arrState) {
                            case "전":
                                arrState = "1";
                                break;
                            case "전전":
                                arrState = "2";
                                break;
                            case "전전전":
                                arrState = "3";
                                break;
                            default:
                                arrState = arrState.replace("분","");
                                break;
                        }
                        // The second bus sets only its own slot fields; route id, number,
                        // direction and note stay those of the first bus.
                        sCurrentArrivalTime2 = arrState;

                        bsGap = rec.isNull("bsGap") ? "" : rec.getString("bsGap");
                        if("9999".equals(bsGap)){
                            sCurrentStatus2 = "START";
                        }
                        else{
                            sCurrentStatus2 = "OK";
                        }
                        sCurrentPosition2 = bsGap;
                        sCurrentStationName2 = rec.isNull("bsNm") ? "" : rec.getString("bsNm");

                        String code = rec.isNull("busTCd2") ? "" : rec.getString("busTCd2");
                        sRouteCategory2 = (code.equals("D"))?"1":"";
                        code = rec.isNull("busTCd3") ? "" : rec.getString("busTCd3");
                        if("C".equals(code)){
                            sRouteCategory2 = (sRouteCategory2.equals("1"))?"6":"5";
                        }

                        sCVehicleNumber2 = rec.isNull("vhcNo2") ? "" : rec.getString("vhcNo2");
                    }
                }

                // Every field is set explicitly, with "" for those this source does not supply.
                BaseVo baseVo = new BaseVo();

                baseVo.setRegion("021");
                baseVo.setRouteId(sRouteId);
                baseVo.setRouteIdSub("");
                baseVo.setRouteNumber(sRouteNo);
                baseVo.setRouteNumberSub("");
                baseVo.setRouteClass("");
                // routeDirection holds the raw moveDir string, not "up" or "down".
                baseVo.setRouteDirection(sMoveDir);
                baseVo.setRouteArea(sRouteArea);
                baseVo.setRouteType("");
                baseVo.setRouteCategory1(sRouteCategory1);
                baseVo.setRouteCategory2(sRouteCategory2);
                baseVo.setIsLast1("");
                baseVo.setIsLast2("");
                baseVo.setStopFlag1("");
                baseVo.setStopFlag2("");

                baseVo.setCurrentStatus1(sCurrentStatus1);
                baseVo.setCurrentStatus2(sCurrentStatus2);

                baseVo.setCurrentStationName1(sCurrentStationName1);
                baseVo.setCurrentStationName2(sCurrentStationName2);

                baseVo.setCurrentArrivalTime1(sCurrentArrivalTime1);
                baseVo.setCurrentArrivalTime2(sCurrentArrivalTime2);

                baseVo.setCurrentPosition1(sCurrentPosition1);
                baseVo.setCurrentPosition2(sCurrentPosition2);

                baseVo.setRemainSeatCnt1("");
                baseVo.setRemainSeatCnt2("");
                baseVo.setCongestion1("");
                baseVo.setCongestion2("");

                baseVo.setRouteTemp("");
                baseVo.setRouteDestName("");
                baseVo.setStationOrder("");

                baseVo.setVehicleId1("");
                baseVo.setVehicleId2("");
                baseVo.setVehicleNumber1(sCVehicleNumber1);
                baseVo.setVehicleNumber2(sCVehicleNumber2);
                baseVo.setRouteInfo("");

                arr.add(baseVo);

            }

            // Same route enrichment and fallbacks as in daeguStationRealApi; routeArea from
            // routeNote takes priority over the database value.
            for (BaseVo baseVo2 : arr) {
                String sItemRouteIdPk2 = baseVo2.getRouteId();
                String sItemRouteSeq2 = baseVo2.getRouteIdSub();

                BaseVo baseVo3 = BusDatabase.getInstance(context).getRouteIdPk("021", sItemRouteIdPk2, sItemRouteSeq2);

                baseVo2.setWeekInterval((TextUtils.isEmpty(baseVo3.getWeekInterval()))?"0":baseVo3.getWeekInterval());
                baseVo2.setStartStation((TextUtils.isEmpty(baseVo3.getStartStation()))?"":baseVo3.getStartStation());
                baseVo2.setLastStation((TextUtils.isEmpty(baseVo3.getLastStation()))?"":baseVo3.getLastStation());

                if( TextUtils.isEmpty(baseVo2.getRouteArea()) ){
                    baseVo2.setRouteArea((TextUtils.isEmpty(baseVo3.getRouteArea()))?"":baseVo3.getRouteArea());
                }
                baseVo2.setRouteType((TextUtils.isEmpty(baseVo3.getRouteType()))?"9":baseVo3.getRouteType());
            }
            Collections.sort(arr, new BusUtils.StationNameComparator());
            Collections.sort(arr, new BusUtils.ArrivalTimeComparator());
        }
        catch (Exception e){
            throw e;
        }
        return arr;
    }
    /**
     * Reads the arrivals at one stop from an HTML table page. Each row yields only a route number,
     * the arrival text, the current stop name and a vehicle category. No region, database
     * enrichment or sort is applied, so entries keep table order.
     */
    public static ArrayList<BaseVo> daeguStationRealLedMobile(Context context, int timeOut1, int timeOut2, String stationId, String routeId, String routeCategory, String routeDown) throws Exception {
        // The _ parameter carries the current time in milliseconds, so every request URL differs
        // from the last.
        String sReqUrl = "http://businfo.daegu.go.kr/ba/route/rtbsarr.do?act=findByBsArr&bsId="+stationId+"&_="+System.currentTimeMillis();

        ArrayList<BaseVo> arr = new ArrayList<BaseVo>();
        try {
            Elements posts = null;

            int iCnt = 1;
            boolean isRetry;

            do {
                try {
                    HashMap<String, String> sHeaders = new HashMap<String, String>();
                    sHeaders.put("accept-language","ko");

                    String sResponse = ApiClient.getOkHttpClient(timeOut1, timeOut2, sReqUrl, null, null, sHeaders, null);

                    Document doc = Jsoup.parse(sResponse);

                    posts = doc.select("tbody tr");

                    isRetry = false;
                } catch (Exception e) {
                    // Up to three attempts, 500 ms apart.
                    if (iCnt < 3) {
                        iCnt++;
                        SystemClock.sleep(500);
                        isRetry = true;
                    } else {
                        throw e;
                    }
                }
                AppLogger.i(TAG, isRetry + " " + " iCnt " + " " + " " + iCnt);
            } while (isRetry);

            for(int k = 0; k < posts.size(); k++){
                Element item = posts.get(k);

                // Rows without a route_no element produce no entry.
                if(item.getElementsByClass("route_no").isEmpty()){
                    continue;
                }

                String sRouteNo = item.getElementsByClass("route_no").text();

                // The arrival time is the arr_state text as shown on the page, not converted to a
                // number.
                String sCurrentArrivalTime1 = item.getElementsByClass("arr_state").text();
                String sCurrentStationName1 = item.getElementsByClass("cur_pos").text();

                // attr on the Elements returns the class string of the first cur_pos element that
                // has one. The tests run in the order NN, DN, NC, DC, giving "0", "1", "5" and
                // "6"; a class string with none of them gives "".
                String classVal = item.getElementsByClass("cur_pos").attr("class");
                String sVehicletype1 = "";
                if(classVal.contains("NN")){
                    sVehicletype1 = "0";
                }
                else if(classVal.contains("DN")){
                    sVehicletype1 = "1";
                }
                else if(classVal.contains("NC")){
                    sVehicletype1 = "5";
                }
                else if(classVal.contains("DC")){
                    sVehicletype1 = "6";
                }

                AppLogger.i(TAG, "OtherHTMLParser021_오전 9:35_2386_daeguStationRealLedMobile="+sVehicletype1+"==="+classVal+"///"+item.getElementsByClass("cur_pos").text());

                BaseVo baseVo = new BaseVo();
                baseVo.setRouteNumber(sRouteNo);
                baseVo.setCurrentArrivalTime1(sCurrentArrivalTime1);
                baseVo.setCurrentStationName1(sCurrentStationName1);
                baseVo.setRouteCategory1(sVehicletype1);

                arr.add(baseVo);

            }

        }
        catch (Exception e){
            throw e;
        }

        return arr;
    }

    /**
     * 대구광역시 버스도착정보 mobile
     */
    public static ArrayList<BaseVo> daeguStationRealMobile_OLD(Context context, int timeOut1, int timeOut2, String stationId,
                                                               String stationName, String wincId, String bsName) throws Exception {
        // Lists the routes serving one stop from an HTML mobile page, then fetches each route's
        // arrivals with daeguStationRealByRouteHomepage_OLD and copies its first result onto the
        // route entry. One extra request is made per route, so the call grows longer with the
        // number of routes at the stop. Route details then come from BusDatabase, and the list is
        // sorted as in daeguStationRealApi.
        String sReqUrl = "http://m.businfo.go.kr/bp/m/realTime.do?act=arrInfoRouteList&bsId="+stationId+"&bsNm="+bsName;

        ArrayList<BaseVo> arr = new ArrayList<BaseVo>();
        try {
            Elements posts = null;
            int iCnt = 1;
            boolean isRetry;

            do {
                try {
                    HashMap<String, String> sHeaders = new HashMap<String, String>();
                    sHeaders.put("accept-language","ko");

                    Document doc = Jsoup.parse(ApiClient.getOkHttpClient(timeOut1, timeOut2, sReqUrl, null, null, sHeaders, null));
                    // Takes the list items of the ul at index 5, the sixth on the page. A page
                    // with fewer lists gives an empty selection and therefore an empty result.
                    posts = doc.select("ul").eq(5).select("li");

                    isRetry = false;
                } catch (Exception e) {
                    if (iCnt < 3) {
                        iCnt++;
                        SystemClock.sleep(500);
                        isRetry = true;
                    } else {
                        throw e;
                    }
                }
                AppLogger.i(TAG, isRetry+" "+" iCnt "+" "+" "+iCnt);
            } while (isRetry);

            for(int k = 0; k < posts.size(); k++){
                Element item = posts.get(k);
                // Items without anchors are skipped before the href is split.
                if(item.select("a").isEmpty()){
                    continue;
                }

                // The second anchor's href is split on "&". Index 3 holds roId, index 4 roNo and
                // index 5 moveDir; for "p?a=1&b=2&c=3&roId=9&roNo=N&moveDir=1" the pieces give
                // "9", "N" and "1".
                String hrefVal = item.select("a").eq(1).attr("href");
                String[] hrefRest = hrefVal.split("&");

                String sRouteId = hrefRest[3].replace("roId=","");
                // An item with an empty route id is skipped.
                if( TextUtils.isEmpty(sRouteId) ){
                    continue;
                }
                String sRouteNo = hrefRest[4].replace("roNo=","");

                String sRouteText = item.select("a").eq(0).text();
                String sRouteArea = "";

                // The route area is the text between the first "(" and the last character, so
                // "N(Area)" gives "Area". A text without "(" leaves "", and an invalid range is
                // caught and also leaves "".
                try {
                    int iParenIndex = sRouteText.indexOf("(");
                    if (iParenIndex != -1) {
                        sRouteArea = sRouteText.substring(iParenIndex + 1, sRouteText.length() - 1);
                    }
                }
                catch (Exception e) {
                    sRouteArea = "";
                }

                // moveDir is the part after the first "=" of the sixth piece. A piece with nothing
                // after "=" has no index 1, and the ArrayIndexOutOfBoundsException ends the whole
                // method.
                String sMoveDir = hrefRest[5].split("=")[1];

                BaseVo busVo = new BaseVo();

                busVo.setRegion("021");
                busVo.setRouteId(sRouteId);
                busVo.setRouteIdSub("");
                busVo.setRouteNumber(sRouteNo);
                busVo.setRouteNumberSub("");
                busVo.setRouteClass("");
                busVo.setRouteDirection(sMoveDir);
                busVo.setRouteType("");
                busVo.setRouteCategory1("");
                busVo.setRouteCategory2("");
                busVo.setIsLast1("");
                busVo.setIsLast2("");
                busVo.setStopFlag1("");
                busVo.setStopFlag2("");

                busVo.setCurrentStationName1("");
                busVo.setCurrentStationName2("");

                busVo.setCurrentArrivalTime1("");
                busVo.setCurrentPosition1("");

                busVo.setCurrentArrivalTime2("");
                busVo.setCurrentPosition2("");

                busVo.setRemainSeatCnt1("");
                busVo.setRemainSeatCnt2("");

                busVo.setRouteTemp("");
                busVo.setRouteDestName("");
                busVo.setStationOrder("");

                busVo.setVehicleId1("");
                busVo.setVehicleId2("");
                busVo.setVehicleNumber1("");
                busVo.setVehicleNumber2("");
                busVo.setRouteArea(sRouteArea);
                arr.add(busVo);
            }

            for(int k = 0; k < arr.size(); k++){
                BaseVo busVo2 = arr.get(k);
                String sRouteId = busVo2.getRouteId();
                String sRouteNo = busVo2.getRouteNumber();
                String sMoveDir = busVo2.getRouteDirection();

                // daeguStationRealByRouteHomepage_OLD catches its own errors and returns either an
                // empty list or one entry. A failed per-route request therefore leaves that route
                // with only the fields set above.
                ArrayList<BaseVo>  arr2 = daeguStationRealByRouteHomepage_OLD(context, timeOut1, timeOut2, stationId, wincId, sRouteId, sRouteNo, sMoveDir);

                if(arr2.size() > 0){
                    busVo2.setRouteId(sRouteId);
                    busVo2.setRouteIdSub("");
                    busVo2.setRouteNumber(sRouteNo);
                    busVo2.setRouteNumberSub("");
                    busVo2.setRouteClass("");
                    busVo2.setRouteDirection(sMoveDir);
                    busVo2.setRouteType("");
                    busVo2.setRouteCategory1(arr2.get(0).getRouteCategory1());
                    busVo2.setRouteCategory2(arr2.get(0).getRouteCategory2());
                    busVo2.setIsLast1("");
                    busVo2.setIsLast2("");
                    busVo2.setStopFlag1("");
                    busVo2.setStopFlag2("");

                    busVo2.setCurrentStatus1(arr2.get(0).getCurrentStatus1());
                    busVo2.setCurrentStatus2(arr2.get(0).getCurrentStatus2());

                    busVo2.setScheduleTime1(arr2.get(0).getScheduleTime1());
                    busVo2.setScheduleTime2(arr2.get(0).getScheduleTime2());

                    busVo2.setCurrentStationName1(arr2.get(0).getCurrentStationName1());
                    busVo2.setCurrentStationName2(arr2.get(0).getCurrentStationName2());

                    busVo2.setCurrentArrivalTime1(arr2.get(0).getCurrentArrivalTime1());
                    busVo2.setCurrentArrivalTime2(arr2.get(0).getCurrentArrivalTime2());

                    busVo2.setCurrentPosition1(arr2.get(0).getCurrentPosition1());
                    busVo2.setCurrentPosition2(arr2.get(0).getCurrentPosition2());
                    busVo2.setRemainSeatCnt1("");
                    busVo2.setRemainSeatCnt2("");

                    busVo2.setRouteTemp("");
                    busVo2.setRouteDestName("");
                    busVo2.setRouteArea(arr2.get(0).getRouteArea());
                    busVo2.setStationOrder("");

                    // vehicleId1 and vehicleId2 receive the vehicle numbers as well.
                    busVo2.setVehicleId1(arr2.get(0).getVehicleNumber1());
                    busVo2.setVehicleId2(arr2.get(0).getVehicleNumber2());
                    busVo2.setVehicleNumber1(arr2.get(0).getVehicleNumber1());
                    busVo2.setVehicleNumber2(arr2.get(0).getVehicleNumber2());
                }
            }

            // Enrichment runs for every route, including those whose per-route request returned
            // nothing.
            for (BaseVo baseVo2 : arr) {
                String sItemRouteIdPk2 = baseVo2.getRouteId();
                String sItemRouteSeq2 = baseVo2.getRouteIdSub();

                BaseVo baseVo3 = BusDatabase.getInstance(context).getRouteIdPk("021", sItemRouteIdPk2, sItemRouteSeq2);

                baseVo2.setWeekInterval((TextUtils.isEmpty(baseVo3.getWeekInterval()))?"0":baseVo3.getWeekInterval());
                baseVo2.setStartStation((TextUtils.isEmpty(baseVo3.getStartStation()))?"":baseVo3.getStartStation());
                baseVo2.setLastStation((TextUtils.isEmpty(baseVo3.getLastStation()))?"":baseVo3.getLastStation());

                if( TextUtils.isEmpty(baseVo2.getRouteArea()) ){
                    baseVo2.setRouteArea((TextUtils.isEmpty(baseVo3.getRouteArea()))?"":baseVo3.getRouteArea());
                }
                baseVo2.setRouteType((TextUtils.isEmpty(baseVo3.getRouteType()))?"9":baseVo3.getRouteType());
            }
            Collections.sort(arr, new BusUtils.StationNameComparator());
            Collections.sort(arr, new BusUtils.ArrivalTimeComparator());
        }
        catch (Exception e){
            throw e;
        }

        return arr;
    }

    /**
     * 대구광역시 버스정보 api_1
     */
    public static ArrayList<BaseVo> daeguStationRealOnlyApi(Context context,
                                                            int timeOut1,
                                                            int timeOut2,
                                                            String stationId,
                                                            String routeId,
                                                            String routeUp
                                                         ) throws Exception {
        // Gets the predictions for one route at one stop from the XML service, building entries as
        // daeguStationRealApi does. The result is completed from BusDatabase and sorted by station
        // name only, with no arrival-time sort.
        ArrayList<BaseVo> arr = null;

        String sReqUrl = null;
        sReqUrl = "http://openapi.tago.go.kr/openapi/service/ArvlInfoInqireService/getSttnAcctoSpcifyRouteBusArvlPrearngeInfoList";
        sReqUrl += "?ServiceKey=YOUR_SERVICE_KEY";
        sReqUrl += "&cityCode=22";
        // Both the stop id and the route id are sent with the "DGB" prefix.
        sReqUrl += "&nodeId=DGB" + stationId;
        sReqUrl += "&routeId=DGB" + routeId;

        arr = new ArrayList<BaseVo>();
        try {
            XmlPullParser xpp = null;

            String sResponse = null;
            String sResultCode = "";

            String sItemRouteIdPk = "";
            String sItemRouteNo = "";
            String sItemIsLowFloor = "";
            String sItemCurrentPosition1 = "";
            String sItemArriveTime1 = "";

            BaseVo baseVo = null;

            int iCnt = 1;
            boolean isRetry;

            do {
                try {
                    sResponse = ApiClient.getOkHttpClient(timeOut1, timeOut2, sReqUrl, null, null, null, null);

                    XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
                    parserFactory.setNamespaceAware(true);
                    xpp = parserFactory.newPullParser();
                    xpp.setInput(new StringReader(sResponse));

                    isRetry = false;
                } catch (Exception e) {
                    // At most two attempts, 500 ms apart.
                    if (iCnt < 2) {
                        iCnt++;
                        SystemClock.sleep(500);
                        isRetry = true;
                    } else {
                        throw e;
                    }
                }
                AppLogger.i(TAG, isRetry + " " + " iCnt " + " " + " " + iCnt);
            } while (isRetry);

            String tagName = "";
            int eventType = xpp.getEventType();
            boolean isOutPut = false;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT: {
                        break;
                    }
                    case XmlPullParser.END_DOCUMENT: {
                        break;
                    }
                    case XmlPullParser.START_TAG: {
                        tagName = xpp.getName();
                        if (tagName.equals("header")) {
                            isOutPut = true;
                        }
                        if (tagName.equals("item")) {
                            isOutPut = true;
                        }
                        break;
                    }
                    case XmlPullParser.TEXT: {
                        if (isOutPut) {
                            switch (tagName) {
                                case "resultCode":
                                    //각 tag 별 실제 데이터를 가져오는 method
                                    sResultCode = xpp.getText();
                                    AppLogger.i(TAG, "resultCode " + sResultCode);
                                    if (!"00".equals(sResultCode)) {
                                        throw new ErrorException("2004");
                                    }

                                    break;
                                case "routeid":
                                    //각 tag 별 실제 데이터를 가져오는 method
                                    sItemRouteIdPk = xpp.getText();
                                    sItemRouteIdPk = sItemRouteIdPk.replace("DGB", "");
                                    break;
                                case "routeno":
                                    //각 tag 별 실제 데이터를 가져오는 method
                                    sItemRouteNo = xpp.getText();
                                    break;
                                case "vehicletp":
                                    //각 tag 별 실제 데이터를 가져오는 method
                                    sItemIsLowFloor = xpp.getText();
                                    // The low-floor flag is "1" when vehicletp contains "저상",
                                    // otherwise "".
                                    sItemIsLowFloor = (sItemIsLowFloor.contains("저상"))?"1":"";
                                    break;
                                case "arrprevstationcnt":
                                    //각 tag 별 실제 데이터를 가져오는 method
                                    sItemCurrentPosition1 = xpp.getText();
                                    break;
                                case "arrtime":
                                    //각 tag 별 실제 데이터를 가져오는 method
                                    sItemArriveTime1 = xpp.getText();
                                    break;

                            }
                        }
                        break;
                    }
                    case XmlPullParser.END_TAG: {
                        tagName = xpp.getName();
                        if (tagName.equals("item")) {
                            isOutPut = false;
                            baseVo = new BaseVo();
                            baseVo.setRegion("021");

                            baseVo.setRouteId(sItemRouteIdPk);
                            baseVo.setRouteIdSub("");
                            baseVo.setRouteNumber(sItemRouteNo);
                            baseVo.setRouteNumberSub("");
                            baseVo.setRouteClass("");
                            baseVo.setRouteDirection("");
                            baseVo.setRouteType("");
                            baseVo.setRouteCategory1(sItemIsLowFloor);
                            baseVo.setRouteCategory2("");
                            baseVo.setIsLast1("");
                            baseVo.setIsLast2("");
                            baseVo.setStopFlag1("");
                            baseVo.setStopFlag2("");
                            // currentStatus1 is set to "OK" here and then replaced by the check on
                            // the parserSecondToMinute result below, so only the later value
                            // counts.
                            baseVo.setCurrentStatus1("OK");
                            baseVo.setCurrentStatus2("");
                            baseVo.setCurrentStationName1("");
                            baseVo.setCurrentStationName2("");
                            String sResult = BusUtils.parserSecondToMinute(sItemArriveTime1);
                            if ("-1".equals(sResult)) {
                                baseVo.setCurrentStatus1("EMPTY");
                                baseVo.setCurrentArrivalTime1("");
                            } else {
                                baseVo.setCurrentStatus1("OK");
                                baseVo.setCurrentArrivalTime1(sResult);
                            }
                            baseVo.setCurrentStatus2("EMPTY");
                            baseVo.setCurrentArrivalTime2("");
                            baseVo.setCurrentPosition1(sItemCurrentPosition1);
                            baseVo.setCurrentPosition2("");
                            baseVo.setRemainSeatCnt1("");
                            baseVo.setRemainSeatCnt2("");
                            baseVo.setRouteTemp("");
                            baseVo.setRouteDestName("");
                            baseVo.setStationOrder("");
                            baseVo.setVehicleId1("");
                            baseVo.setVehicleId2("");
                            baseVo.setVehicleNumber1("");
                            baseVo.setVehicleNumber2("");
                            arr.add(baseVo);

                            sItemRouteIdPk = "";
                            sItemRouteNo = "";
                            sItemIsLowFloor = "";
                            sItemCurrentPosition1 = "";
                            sItemArriveTime1 = "";
                        }
                        break;
                    }
                }
                eventType = xpp.next();
            }

            // Same route enrichment and fallbacks as in daeguStationRealApi.
            for (BaseVo baseVo2 : arr) {
                String sItemRouteIdPk2 = baseVo2.getRouteId();
                String sItemRouteSeq2 = baseVo2.getRouteIdSub();

                BaseVo baseVo3 = BusDatabase.getInstance(context).getRouteIdPk("021", sItemRouteIdPk2, sItemRouteSeq2);

                baseVo2.setWeekInterval((TextUtils.isEmpty(baseVo3.getWeekInterval()))?"0":baseVo3.getWeekInterval());
                baseVo2.setStartStation((TextUtils.isEmpty(baseVo3.getStartStation()))?"":baseVo3.getStartStation());
                baseVo2.setLastStation((TextUtils.isEmpty(baseVo3.getLastStation()))?"":baseVo3.getLastStation());

                if( TextUtils.isEmpty(baseVo2.getRouteArea()) ){
                    baseVo2.setRouteArea((TextUtils.isEmpty(baseVo3.getRouteArea()))?"":baseVo3.getRouteArea());
                }
                baseVo2.setRouteType((TextUtils.isEmpty(baseVo3.getRouteType()))?"9":baseVo3.getRouteType());
            }

            // Only StationNameComparator is applied.
            Collections.sort(arr, new BusUtils.StationNameComparator());
        } catch (Exception e) {
            throw e;
        }
        return arr;
    }
    /**
     * 대구광역시 버스도착정보 home
     */
    public static ArrayList<BaseVo> daeguStationRealOnlyHomepage(Context context, int timeOut1, int timeOut2, String stationId,
                                                                 String stationName, String routeId,
                                                                 String routeUp, String routeDown) throws Exception {
        // Parses the JSON realtime reply exactly as daeguStationRealHomepage does, but keeps an
        // entry only for a group whose route id equals routeId and whose moveDir equals routeDown.
        // Matching entries are completed from BusDatabase and sorted by station name.
        String sReqUrl = "https://businfo.daegu.go.kr:8095/dbms_web_api/realtime/arr2/"+stationId;

        ArrayList<BaseVo> arr = new ArrayList<BaseVo>();
        try {
            JSONArray jsonArray = new JSONArray();
            int iCnt = 1;
            boolean isRetry;

            do {
                try {
                    HashMap<String, String> sHeaders = getJsonHeaders();

                    String sResponse = ApiClient.getOkHttpClient(timeOut1, timeOut2, sReqUrl, null, null, sHeaders, null);
                    JSONObject res = new JSONObject(sResponse);
                    JSONObject body = res.getJSONObject("body");
                    jsonArray = body.getJSONArray("list");

                    isRetry = false;
                } catch (Exception e) {
                    if (iCnt < 2) {
                        iCnt++;
                        SystemClock.sleep(500);
                        isRetry = true;
                    } else {
                        throw e;
                    }
                }
                AppLogger.i(TAG, isRetry+" "+" iCntup "+" "+" "+iCnt);
            } while (isRetry);

            for (int j = 0; j < jsonArray.length(); j++) {
                JSONArray arrList = jsonArray.getJSONObject(j).getJSONArray("arrList");

                if(arrList.length() == 0){
                    continue;
                }

                String sRouteId = "";
                String sRouteNo = "";
                String sMoveDir = "";
                String sRouteArea = "";
                String sRouteCategory1 = "";
                String sRouteCategory2 = "";
                String sCurrentStatus1 = "";
                String sCurrentStatus2 = "";
                String sCurrentStationName1 = "";
                String sCurrentStationName2 = "";
                String sCurrentPosition1 = "";
                String sCurrentPosition2 = "";
                String sCurrentArrivalTime1 = "";
                String sCurrentArrivalTime2 = "";
                String sCVehicleNumber1 = "";
                String sCVehicleNumber2 = "";
                String bsGap = "";

                for(int k = 0; k < arrList.length(); k++){
                    JSONObject rec = arrList.getJSONObject(k);

                    if(k==0){
                        sRouteId = rec.isNull("routeId") ? "" : rec.getString("routeId");
                        sMoveDir = rec.isNull("moveDir") ? "" : rec.getString("moveDir");
                        sRouteArea = rec.isNull("routeNote") ? "" : rec.getString("routeNote");
                        sRouteNo = rec.isNull("routeNo") ? "" : rec.getString("routeNo");

                        String arrState = rec.isNull("arrState") ? "" : rec.getString("arrState");
                        switch (arrState) {
                            case "전":
                                arrState = "1";
                                break;
                            case "전전":
                                arrState = "2";
                                break;
                            case "전전전":
                                arrState = "3";
                                break;
                            default:
                                arrState = arrState.replace("분","");
                                break;
                        }
                        sCurrentArrivalTime1 = arrState;

                        bsGap = rec.isNull("bsGap") ? "" : rec.getString("bsGap");
                        if("9999".equals(bsGap)){
                            sCurrentStatus1 = "START";
                        }
                        else{
                            sCurrentStatus1 = "OK";
                        }
                        sCurrentPosition1 = bsGap;

                        sCurrentStationName1 = rec.isNull("bsNm") ? "" : rec.getString("bsNm");

                        String code = rec.isNull("busTCd2") ? "" : rec.getString("busTCd2");
                        sRouteCategory1 = (code.equals("D"))?"1":"";

                        code = rec.isNull("busTCd3") ? "" : rec.getString("busTCd3");
                        if("C".equals(code)){
                            sRouteCategory1 = (sRouteCategory1.equals("1"))?"6":"5";
                        }

                        sCVehicleNumber1 = rec.isNull("vhcNo2") ? "" : rec.getString("vhcNo2");
                    }
                    if(k==1){
                        String arrState = rec.isNull("arrState") ? "" : rec.getString("arrState");
                        switch (arrState) {
                            case "전":
                                arrState = "1";
                                break;
                            case "전전":
                                arrState = "2";
                                break;
                            case "전전전":
                                arrState = "3";
                                break;
                            default:
                                arrState = arrState.replace("분","");
                                break;
                        }
                        sCurrentArrivalTime2 = arrState;

                        bsGap = rec.isNull("bsGap") ? "" : rec.getString("bsGap");
                        if("9999".equals(bsGap)){
                            sCurrentStatus2 = "START";
                        }
                        else{
                            sCurrentStatus2 = "OK";
                        }
                        sCurrentPosition2 = bsGap;

                        sCurrentStationName2 = rec.isNull("bsNm") ? "" : rec.getString("bsNm");

                        String code = rec.isNull("busTCd2") ? "" : rec.getString("busTCd2");
                        sRouteCategory2 = (code.equals("D"))?"1":"";
                        code = rec.isNull("busTCd3") ? "" : rec.getString("busTCd3");
                        if("C".equals(code)){
                            sRouteCategory2 = (sRouteCategory2.equals("1"))?"6":"5";
                        }

                        sCVehicleNumber2 = rec.isNull("vhcNo2") ? "" : rec.getString("vhcNo2");
                    }
                }

                // Both tests compare raw strings: routeId against the first bus's routeId and
                // routeDown against its moveDir. Groups that fail either test are parsed but
                // discarded, so an unknown route or direction yields an empty list, not an
                // exception.
                if(routeId.equals(sRouteId) && routeDown.equals(sMoveDir)){
                    BaseVo baseVo = new BaseVo();

                    baseVo.setRegion("021");
                    baseVo.setRouteId(sRouteId);
                    baseVo.setRouteIdSub("");
                    baseVo.setRouteNumber(sRouteNo);
                    baseVo.setRouteNumberSub("");
                    baseVo.setRouteClass("");
                    baseVo.setRouteDirection(sMoveDir);
                    baseVo.setRouteArea(sRouteArea);
                    baseVo.setRouteType("");
                    baseVo.setRouteCategory1(sRouteCategory1);
                    baseVo.setRouteCategory2(sRouteCategory2);
                    baseVo.setIsLast1("");
                    baseVo.setIsLast2("");
                    baseVo.setStopFlag1("");
                    baseVo.setStopFlag2("");

                    baseVo.setCurrentStatus1(sCurrentStatus1);
                    baseVo.setCurrentStatus2(sCurrentStatus2);

                    baseVo.setCurrentStationName1(sCurrentStationName1);
                    baseVo.setCurrentStationName2(sCurrentStationName2);

                    baseVo.setCurrentArrivalTime1(sCurrentArrivalTime1);
                    baseVo.setCurrentArrivalTime2(sCurrentArrivalTime2);

                    baseVo.setCurrentPosition1(sCurrentPosition1);
                    baseVo.setCurrentPosition2(sCurrentPosition2);

                    baseVo.setRemainSeatCnt1("");
                    baseVo.setRemainSeatCnt2("");
                    baseVo.setCongestion1("");
                    baseVo.setCongestion2("");

                    baseVo.setRouteTemp("");
                    baseVo.setRouteDestName("");
                    baseVo.setStationOrder("");

                    baseVo.setVehicleId1("");
                    baseVo.setVehicleId2("");
                    baseVo.setVehicleNumber1(sCVehicleNumber1);
                    baseVo.setVehicleNumber2(sCVehicleNumber2);
                    baseVo.setRouteInfo("");

                    arr.add(baseVo);
                }
            }

            for (BaseVo baseVo2 : arr) {
                String sItemRouteIdPk2 = baseVo2.getRouteId();
                String sItemRouteSeq2 = baseVo2.getRouteIdSub();

                BaseVo baseVo3 = BusDatabase.getInstance(context).getRouteIdPk("021", sItemRouteIdPk2, sItemRouteSeq2);

                baseVo2.setWeekInterval((TextUtils.isEmpty(baseVo3.getWeekInterval()))?"0":baseVo3.getWeekInterval());
                baseVo2.setStartStation((TextUtils.isEmpty(baseVo3.getStartStation()))?"":baseVo3.getStartStation());
                baseVo2.setLastStation((TextUtils.isEmpty(baseVo3.getLastStation()))?"":baseVo3.getLastStation());

                if( TextUtils.isEmpty(baseVo2.getRouteArea()) ){
                    baseVo2.setRouteArea((TextUtils.isEmpty(baseVo3.getRouteArea()))?"":baseVo3.getRouteArea());
                }
                baseVo2.setRouteType((TextUtils.isEmpty(baseVo3.getRouteType()))?"9":baseVo3.getRouteType());
            }

            Collections.sort(arr, new BusUtils.StationNameComparator());
        }
        catch (Exception e){
            throw e;
        }
        return arr;
    }

    /**
     * Fetches the approaching buses of one route at one stop in one direction from the JSON sndBus
     * endpoint and returns one entry per bus. It declares no exception: every failure, including
     * two failed attempts, is printed, and the entries built so far are returned.
     */
    public static ArrayList<BaseVo> daeguStationRealByRouteHomepage_New(Context context, int timeOut1, int timeOut2, String stationId, String routeId, String stationUp) {
        String sReqUrl = "https://businfo.daegu.go.kr:8095/dbms_web_api/realtime/sndBus?routeId="+routeId+"&bsId="+stationId+"&moveDir="+stationUp+"&_"+System.currentTimeMillis();

        ArrayList<BaseVo> arr = new ArrayList<BaseVo>();
        try {
            JSONArray jsonArray = new JSONArray();

            int iCnt = 1;
            boolean isRetry;

            do {
                try {
                    HashMap<String, String> sHeaders = getJsonHeaders();

                    String sResponse = ApiClient.getOkHttpClient(timeOut1, timeOut2, sReqUrl, null, null, sHeaders, null);
                    JSONObject res = new JSONObject(sResponse);
                    jsonArray = res.getJSONArray("body");

                    isRetry = false;
                } catch (Exception e) {
                    if (iCnt < 2) {
                        iCnt++;
                        SystemClock.sleep(500);
                        isRetry = true;
                    } else {
                        throw e;
                    }
                }
                AppLogger.i(TAG, isRetry+" "+" iCntup "+" "+" "+iCnt);
            } while (isRetry);

            String arrState1 = "";
            String bsNm1 = "";
            String sCVehicleNumber1 = "";
            String bsGap1 = "";
            String sRouteCategory1 = "";

            for (int j = 0; j < jsonArray.length(); j++) {
                JSONObject rec = jsonArray.getJSONObject(j);

                // arTime is stored unchanged as the arrival time, and bsGap unchanged as the
                // position; neither is normalised as in daeguStationRealHomepage.
                arrState1 = rec.isNull("arTime") ? "" : rec.getString("arTime");

                bsGap1 = rec.isNull("bsGap") ? "" : rec.getString("bsGap");

                bsNm1 = rec.isNull("bsNm") ? "" : rec.getString("bsNm");
                sCVehicleNumber1 = rec.isNull("vhcNo") ? "" : rec.getString("vhcNo");

                // Same category rule: D with C gives "6", D alone "1", C alone "5", neither "".
                String code = rec.isNull("busTCd2") ? "" : rec.getString("busTCd2");
                sRouteCategory1 = (code.equals("D"))?"1":"";
                code = rec.isNull("busTCd3") ? "" : rec.getString("busTCd3");
                if("C".equals(code)){
                    sRouteCategory1 = (sRouteCategory1.equals("1"))?"6":"5";
                }

                BaseVo busVo = new BaseVo();

                busVo.setRouteType("");
                busVo.setRouteCategory1(sRouteCategory1);
                busVo.setRouteCategory2("");
                busVo.setIsLast1("");
                busVo.setIsLast2("");
                busVo.setStopFlag1("");
                busVo.setStopFlag2("");

                busVo.setCurrentStatus1("OK");
                busVo.setCurrentStatus2("");
                busVo.setCurrentStationName1(bsNm1);
                busVo.setCurrentStationName2("");

                busVo.setCurrentArrivalTime1(arrState1);
                busVo.setCurrentArrivalTime2("");
                busVo.setCurrentPosition1(bsGap1);
                busVo.setCurrentPosition2("");
                busVo.setRemainSeatCnt1("");
                busVo.setRemainSeatCnt2("");
                busVo.setCongestion1("");
                busVo.setCongestion2("");
                busVo.setRouteTemp("");
                busVo.setRouteDestName("");
                busVo.setStationOrder("");

                busVo.setVehicleId1(sCVehicleNumber1);
                busVo.setVehicleId2("");
                busVo.setVehicleNumber1(sCVehicleNumber1);
                busVo.setVehicleNumber2("");
                busVo.setRouteInfo("");

                arr.add(busVo);

            }

            // A single bus gets a blank BaseVo appended, giving two entries; zero, two or more
            // buses are returned as they are.
            if(arr.size()==1){
                arr.add(new BaseVo());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arr;
    }
    /**
     * Reads the arrival page for one route at one stop and condenses the first two blocks of class
     * "list" into a single BaseVo. It catches every exception and then returns an empty list,
     * which its callers treat as no data for that route.
     */
    public static ArrayList<BaseVo> daeguStationRealByRouteHomepage_OLD(Context context, int timeOut1, int timeOut2, String stationId, String wincId, String routeId, String routeNumber, String stationUp) {
        String sReqUrl = "http://businfo.daegu.go.kr/ba/route/rtbsarr.do?act=findByArr&bsId="+stationId
                +"&bsNm=&routeId="+routeId+"&routeNo="+routeNumber+"&moveDir="+stationUp+"&winc_id="+wincId;

        ArrayList<BaseVo> arr = new ArrayList<BaseVo>();
        try {
            Elements posts = null;
            int iCnt = 1;
            boolean isRetry;

            do {
                try {
                    HashMap<String, String> sHeaders = new HashMap<String, String>();
                    sHeaders.put("accept-language","ko");

                    Document doc = Jsoup.parse(ApiClient.getOkHttpClient(timeOut1, timeOut2, sReqUrl, null, null, sHeaders, null));
                    // Each block of class "list" describes one approaching bus, or a notice when
                    // no bus is listed.
                    posts = doc.getElementsByClass("list");

                    isRetry = false;
                } catch (Exception e) {
                    if (iCnt < 3) {
                        iCnt++;
                        SystemClock.sleep(500);
                        isRetry = true;
                    } else {
                        throw e;
                    }
                }
                AppLogger.i(TAG, isRetry+" "+" iCnt "+" "+" "+iCnt);
            } while (isRetry);
            // posts.get(0) throws when no block exists; the catch then returns arr, still empty.
            Element item1 = posts.get(0);

            String sCurrentStatus1 = "";
            String sScheduleTime1 = "";
            String sCVehicleNumber1 = "";
            String sRouteCategory1 = "";
            String sCurrentStationName1 = "";
            String sCurrentPosition1 = "";
            String sCurrentArrivalTime1 = "";
            String sRouteArea = "";

            String sCurrentStatus2 = "";
            String sCVehicleNumber2 = "";
            String sRouteCategory2 = "";
            String sCurrentStationName2 = "";
            String sCurrentPosition2 = "";
            String sCurrentArrivalTime2 = "";

            // A first row whose td has class empty_col carries a notice instead of bus data, and
            // spaces are removed so the checks ignore spacing. "도착예정인버스가없습니다" sets EMPTY. "출발대기중"
            // sets START with schedule "기/종점". "출발예정" sets START, and its schedule is the message
            // with "기점에서" and "에출발예정입니다." removed. Any other notice leaves status "".
            if("empty_col".equals(item1.select("tr").eq(0).select("td").attr("class"))){
                String sMessage1 = item1.select("td").eq(0).text().replace(" ","");
                if(sMessage1.contains("도착예정인버스가없습니다")){
                    sCurrentStatus1 = "EMPTY";
                }
                else if(sMessage1.contains("출발대기중")){
                    sCurrentStatus1 = "START";
                    sScheduleTime1 = "기/종점";
                }
                else if(sMessage1.contains("출발예정")){
                    sCurrentStatus1 = "START";
                    sMessage1 = sMessage1.replace("기점에서","");
                    sScheduleTime1 = sMessage1.replace("에출발예정입니다.","");
                }
            }
            else{
                String sPositionText;
                String sArrivalText;
                // Layouts are told apart by row count. Four rows give vehicle, current stop,
                // position and arrival; five rows add a leading route-area row. Any other count
                // leaves all four texts "".
                if(item1.select("tr").size() == 4){
                    sCVehicleNumber1 = item1.select("tr").eq(0).select("td").eq(1).text();

                    sCurrentStationName1 = item1.select("tr").eq(1).select("td").eq(1).text();

                    sPositionText = item1.select("tr").eq(2).select("td").eq(1).text();
                    sArrivalText = item1.select("tr").eq(3).select("td").eq(1).text();
                }
                else if(item1.select("tr").size() == 5){
                    sRouteArea = item1.select("tr").eq(0).select("td").eq(1).text();
                    sCVehicleNumber1 = item1.select("tr").eq(1).select("td").eq(1).text();

                    sCurrentStationName1 = item1.select("tr").eq(2).select("td").eq(1).text();

                    sPositionText = item1.select("tr").eq(3).select("td").eq(1).text();
                    sArrivalText = item1.select("tr").eq(4).select("td").eq(1).text();
                }
                else{
                    sCVehicleNumber1 = "";
                    sCurrentStationName1 = "";
                    sPositionText = "";
                    sArrivalText = "";
                }
                // "저상캐리어" is tested before "저상" and "캐리어" because it contains both. Tested later,
                // it would match "저상" first and give "1" instead of "6".
                if (sCVehicleNumber1.contains("저상캐리어")) {
                    sRouteCategory1 = "6";
                } else if (sCVehicleNumber1.contains("저상")) {
                    sRouteCategory1 = "1";
                } else if (sCVehicleNumber1.contains("캐리어")) {
                    sRouteCategory1 = "5";
                }
                else {
                    sRouteCategory1 = "";
                }
                AppLogger.i(TAG, "OtherHTMLParser021_오전 10:11_863_daeguStationRealByRouteHomepage="+sRouteCategory1);

                // Keeps the last run of digits: for "ab3cd12" the matcher finds "3" and then "12",
                // so the position is "12". Text with no digits gives "".
                Matcher matcher = Pattern.compile("[0-9]+").matcher(sPositionText);
                sCurrentPosition1 = "";
                while (matcher.find()) {
                    sCurrentPosition1 = matcher.group();
                }

                Matcher matcher2 = Pattern.compile("[0-9]+").matcher(sArrivalText);
                sCurrentArrivalTime1 = "";
                while (matcher2.find()) {
                    sCurrentArrivalTime1 = matcher2.group();
                }

                // Status is OK whenever the first block is a bus table, even when its row count
                // matched neither layout.
                sCurrentStatus1 = "OK";
            }

            // A single block means no second bus, so slot 2 becomes EMPTY; with two or more
            // blocks, only the second one is read.
            if(posts.size() != 1){
                Element item2 = posts.get(1);

                String sPositionText;
                String sArrivalText;
                if(item2.select("tr").size() == 4){
                    sCVehicleNumber2 = item2.select("tr").eq(0).select("td").eq(1).text();

                    sCurrentStationName2 = item2.select("tr").eq(1).select("td").eq(1).text();

                    sPositionText = item2.select("tr").eq(2).select("td").eq(1).text();
                    sArrivalText = item2.select("tr").eq(3).select("td").eq(1).text();
                }
                else if(item2.select("tr").size() == 5){
                    // In the five-row layout the route-area row of the second bus is skipped; the
                    // area comes from the first block only.
                    sCVehicleNumber2 = item2.select("tr").eq(1).select("td").eq(1).text();

                    sCurrentStationName2 = item2.select("tr").eq(2).select("td").eq(1).text();

                    sPositionText = item2.select("tr").eq(3).select("td").eq(1).text();
                    sArrivalText = item2.select("tr").eq(4).select("td").eq(1).text();
                }
                else{
                    sCVehicleNumber2 = "";
                    sCurrentStationName2 = "";
                    sPositionText = "";
                    sArrivalText = "";
                }

                // Same containment order as for the first bus, so "저상캐리어" gives "6" before the
                // shorter words are tried.
                if (sCVehicleNumber2.contains("저상캐리어")) {
                    sRouteCategory2 = "6";
                } else if (sCVehicleNumber2.contains("저상")) {
                    sRouteCategory2 = "1";
                } else if (sCVehicleNumber2.contains("캐리어")) {
                    sRouteCategory2 = "5";
                }
                else {
                    sRouteCategory2 = "";
                }

                Matcher matcher = Pattern.compile("[0-9]+").matcher(sPositionText);
                sCurrentPosition2 = "";
                while (matcher.find()) {
                    sCurrentPosition2 = matcher.group();
                }

                Matcher matcher2 = Pattern.compile("[0-9]+").matcher(sArrivalText);
                sCurrentArrivalTime2 = "";
                while (matcher2.find()) {
                    sCurrentArrivalTime2 = matcher2.group();
                }

                sCurrentStatus2 = "OK";
            }
            else{
                sCurrentStatus2 = "EMPTY";
            }

            // The single entry carries only slot, status, schedule, category and area fields;
            // route ids and region are left to the caller, which copies what it needs.
            BaseVo busVo = new BaseVo();

            busVo.setCurrentStatus1(sCurrentStatus1);
            busVo.setScheduleTime1(sScheduleTime1);
            busVo.setCurrentStatus2(sCurrentStatus2);
            busVo.setScheduleTime2("");
            busVo.setCurrentStationName1(sCurrentStationName1);
            busVo.setCurrentStationName2(sCurrentStationName2);
            busVo.setCurrentArrivalTime1(sCurrentArrivalTime1);
            busVo.setCurrentArrivalTime2(sCurrentArrivalTime2);
            busVo.setCurrentPosition1(sCurrentPosition1);
            busVo.setCurrentPosition2(sCurrentPosition2);
            busVo.setVehicleNumber1(sCVehicleNumber1);
            busVo.setVehicleNumber2(sCVehicleNumber2);
            busVo.setRouteCategory1(sRouteCategory1);
            busVo.setRouteCategory2(sRouteCategory2);
            busVo.setRouteArea(sRouteArea);

            arr.add(busVo);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return arr;
    }

    /**
     * Works like daeguStationRealMobile_OLD, but route items whose id differs from routeId are
     * skipped before any per-route request. The final sort uses StationNameComparator only.
     */
    public static ArrayList<BaseVo> daeguStationRealOnlyHomepage_OLD(Context context, int timeOut1, int timeOut2, String stationId
                                                                    , String stationName, String wincId, String bsName, String routeId, String routeUp
                ,String vehicleType1, String vehicleType2, String routeDown) throws Exception {
        String sReqUrl = "http://m.businfo.go.kr/bp/m/realTime.do?act=arrInfoRouteList&bsId="+stationId+"&bsNm="+bsName;

        ArrayList<BaseVo> arr = new ArrayList<BaseVo>();
        try {
            Elements posts = null;
            int iCnt = 1;
            boolean isRetry;

            do {
                try {
                    HashMap<String, String> sHeaders = new HashMap<String, String>();
                    sHeaders.put("accept-language","ko");

                    Document doc = Jsoup.parse(ApiClient.getOkHttpClient(timeOut1, timeOut2, sReqUrl, null, null, sHeaders, null));
                    posts = doc.select("ul").eq(5).select("li");

                    isRetry = false;
                } catch (Exception e) {
                    if (iCnt < 3) {
                        iCnt++;
                        SystemClock.sleep(500);
                        isRetry = true;
                    } else {
                        throw e;
                    }
                }
                AppLogger.i(TAG, isRetry+" "+" iCnt "+" "+" "+iCnt);
            } while (isRetry);

            for(int k = 0; k < posts.size(); k++){
                Element item = posts.get(k);
                if(item.select("a").isEmpty()){
                    continue;
                }

                String hrefVal = item.select("a").eq(1).attr("href");
                String[] hrefRest = hrefVal.split("&");

                String sRouteId = hrefRest[3].replace("roId=","");
                // Filtering here also spares the per-route request for every other route at the
                // stop.
                if( TextUtils.isEmpty(sRouteId) || !routeId.equals(sRouteId) ){
                    continue;
                }
                String sRouteNo = hrefRest[4].replace("roNo=","");

                String sRouteText = item.select("a").eq(0).text();
                String sRouteArea = "";

                try {
                    int iParenIndex = sRouteText.indexOf("(");
                    if (iParenIndex != -1) {
                        sRouteArea = sRouteText.substring(iParenIndex + 1, sRouteText.length() - 1);
                    }
                }
                catch (Exception e) {
                    sRouteArea = "";
                }

                // moveDir is the part after "=" of the sixth href piece; a piece with nothing
                // after "=" throws and ends the method.
                String sMoveDir = hrefRest[5].split("=")[1];

                BaseVo busVo = new BaseVo();

                busVo.setRegion("021");
                busVo.setRouteId(sRouteId);
                busVo.setRouteIdSub("");
                busVo.setRouteNumber(sRouteNo);
                busVo.setRouteNumberSub("");
                busVo.setRouteClass("");
                busVo.setRouteDirection(sMoveDir);
                busVo.setRouteType("");
                busVo.setRouteCategory1("");
                busVo.setRouteCategory2("");
                busVo.setIsLast1("");
                busVo.setIsLast2("");
                busVo.setStopFlag1("");
                busVo.setStopFlag2("");

                busVo.setCurrentStationName1("");
                busVo.setCurrentStationName2("");

                busVo.setCurrentArrivalTime1("");
                busVo.setCurrentPosition1("");

                busVo.setCurrentArrivalTime2("");
                busVo.setCurrentPosition2("");

                busVo.setRemainSeatCnt1("");
                busVo.setRemainSeatCnt2("");

                busVo.setRouteTemp("");
                busVo.setRouteDestName("");
                busVo.setRouteArea(sRouteArea);
                busVo.setStationOrder("");

                busVo.setVehicleId1("");
                busVo.setVehicleId2("");
                busVo.setVehicleNumber1("");
                busVo.setVehicleNumber2("");
                arr.add(busVo);
            }

            for(int k = 0; k < arr.size(); k++){
                BaseVo busVo2 = arr.get(k);
                String sRouteId = busVo2.getRouteId();
                String sRouteNo = busVo2.getRouteNumber();
                String sMoveDir = busVo2.getRouteDirection();

                // Each kept route triggers one call to daeguStationRealByRouteHomepage_OLD. An
                // empty reply leaves the route's slots as set above.
                ArrayList<BaseVo>  arr2 = daeguStationRealByRouteHomepage_OLD(context, timeOut1, timeOut2, stationId, wincId, sRouteId, sRouteNo, sMoveDir);

                if(arr2.size() > 0){
                    busVo2.setRouteId(sRouteId);
                    busVo2.setRouteIdSub("");
                    busVo2.setRouteNumber(sRouteNo);
                    busVo2.setRouteNumberSub("");
                    busVo2.setRouteClass("");
                    busVo2.setRouteDirection(sMoveDir);
                    busVo2.setRouteType("");
                    busVo2.setRouteCategory1(arr2.get(0).getRouteCategory1());
                    busVo2.setRouteCategory2(arr2.get(0).getRouteCategory2());
                    busVo2.setIsLast1("");
                    busVo2.setIsLast2("");
                    busVo2.setStopFlag1("");
                    busVo2.setStopFlag2("");

                    busVo2.setCurrentStatus1(arr2.get(0).getCurrentStatus1());
                    busVo2.setCurrentStatus2(arr2.get(0).getCurrentStatus2());

                    busVo2.setScheduleTime1(arr2.get(0).getScheduleTime1());
                    busVo2.setScheduleTime2(arr2.get(0).getScheduleTime2());

                    busVo2.setCurrentStationName1(arr2.get(0).getCurrentStationName1());
                    busVo2.setCurrentStationName2(arr2.get(0).getCurrentStationName2());

                    busVo2.setCurrentArrivalTime1(arr2.get(0).getCurrentArrivalTime1());
                    busVo2.setCurrentArrivalTime2(arr2.get(0).getCurrentArrivalTime2());

                    busVo2.setCurrentPosition1(arr2.get(0).getCurrentPosition1());
                    busVo2.setCurrentPosition2(arr2.get(0).getCurrentPosition2());
                    busVo2.setRemainSeatCnt1("");
                    busVo2.setRemainSeatCnt2("");

                    busVo2.setRouteTemp("");
                    busVo2.setRouteDestName("");
                    busVo2.setRouteArea(arr2.get(0).getRouteArea());
                    busVo2.setStationOrder("");

                    busVo2.setVehicleId1(arr2.get(0).getVehicleNumber1());
                    busVo2.setVehicleId2(arr2.get(0).getVehicleNumber2());
                    busVo2.setVehicleNumber1(arr2.get(0).getVehicleNumber1());
                    busVo2.setVehicleNumber2(arr2.get(0).getVehicleNumber2());
                }
            }

            for (BaseVo baseVo2 : arr) {
                String sItemRouteIdPk2 = baseVo2.getRouteId();
                String sItemRouteSeq2 = baseVo2.getRouteIdSub();

                BaseVo baseVo3 = BusDatabase.getInstance(context).getRouteIdPk("021", sItemRouteIdPk2, sItemRouteSeq2);

                baseVo2.setWeekInterval((TextUtils.isEmpty(baseVo3.getWeekInterval()))?"0":baseVo3.getWeekInterval());
                baseVo2.setStartStation((TextUtils.isEmpty(baseVo3.getStartStation()))?"":baseVo3.getStartStation());
                baseVo2.setLastStation((TextUtils.isEmpty(baseVo3.getLastStation()))?"":baseVo3.getLastStation());

                if( TextUtils.isEmpty(baseVo2.getRouteArea()) ){
                    baseVo2.setRouteArea((TextUtils.isEmpty(baseVo3.getRouteArea()))?"":baseVo3.getRouteArea());
                }
                baseVo2.setRouteType((TextUtils.isEmpty(baseVo3.getRouteType()))?"9":baseVo3.getRouteType());
            }
            Collections.sort(arr, new BusUtils.StationNameComparator());
        }
        catch (Exception e){
            throw e;
        }

        return arr;
    }

    /**
     * 대구광역시 버스노선 조회서비스
     */
    public static ArrayList<BaseVo> daegubusGoogleMapViewCommon(Context context, String routeId, String routeUp, String routeCategory, String routeDown) throws Exception {
        // Tries the JSON endpoint first, then the XML service, then the HTML page, each with
        // timeouts 2 and 5, and returns the first result that does not throw. An empty list counts
        // as a result. Each failure is printed, and ErrorException("2004") is raised only when all
        // three throw.
        try {
            return daeguGoogleMapViewHomepage(context, 2, 5, routeId, routeUp, routeCategory, routeDown);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            return daeguGoogleMapViewApi(context, 2, 5, routeId, routeUp, routeCategory);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            return daeguGoogleMapViewHomepage_OLD(context, 2, 5, routeId, routeUp, routeCategory, routeDown);
        } catch (Exception e) {
            e.printStackTrace();
        }

        throw new ErrorException("2004");
    }

/*
* Route Alight Distance
* */
    public static ArrayList<BaseVo> daegubusRouteAlightDistanceApi(Context context, int timeOut1, int timeOut2, String routeId, String sRouteUp, String sRouteCategory, String sRouteDown, String stationId, String sRouteStaOrd, String sStationOrd) throws Exception{
        // Builds the route's stations from the XML service and filters them by database
        // coordinates as daeguGoogleMapViewApi does. It then stores each station's distance from
        // the previous one and, from those, each station's cumulative distance to or from the stop
        // stationId. Fetch failures and a bad resultCode propagate; failures in the distance steps
        // are printed per entry and do not stop the method.
        ArrayList<BaseVo> arr = null;
        String sReqUrl = null;

        sReqUrl = "http://openapi.tago.go.kr/openapi/service/BusRouteInfoInqireService/getRouteAcctoThrghSttnList";
        sReqUrl += "?ServiceKey=YOUR_SERVICE_KEY";
        sReqUrl += "&cityCode=22";
        sReqUrl += "&nodeId=";
        sReqUrl += "&nodeNm=";
        sReqUrl += "&nodeOrd=";
        sReqUrl += "&routeId=DGB" + routeId;
        sReqUrl += "&numOfRows=1000";

        arr = new ArrayList<BaseVo>();
        try {
            XmlPullParser xpp = null;

            String sResponse = null;
            String sResultCode = "";

            String sStationIdPk = "";
            String sStationId = "";
            String sStationNm = "";
            String sStationOrd2 = "";

            int iCnt = 1;
            boolean isRetry;

            do {
                try {
                    sResponse = ApiClient.getOkHttpClient(timeOut1, timeOut2, sReqUrl, null, null, null, null);

                    XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
                    parserFactory.setNamespaceAware(true);
                    xpp = parserFactory.newPullParser();
                    xpp.setInput(new StringReader(sResponse));

                    isRetry = false;
                } catch (Exception e) {
                    if (iCnt < 2) {
                        iCnt++;
                        SystemClock.sleep(500);
                        isRetry = true;
                    } else {
                        throw e;
                    }
                }
                AppLogger.i(TAG, isRetry + " " + " iCnt " + " " + " " + iCnt);
            } while (isRetry);

            String tagName = "";

            int eventType = xpp.getEventType();

            boolean isOutPut = false;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT: {
                        break;
                    }
                    case XmlPullParser.END_DOCUMENT: {
                        break;
                    }
                    case XmlPullParser.START_TAG: {
                        tagName = xpp.getName();
                        if (tagName.equals("header")) {
                            isOutPut = true;
                        }
                        if (tagName.equals("item")) {
                            isOutPut = true;
                        }
                        break;
                    }
                    case XmlPullParser.TEXT: {
                        if (isOutPut) {
                            switch (tagName) {
                                case "resultCode":
                                    //각 tag 별 실제 데이터를 가져오는 method
                                    sResultCode = xpp.getText();
                                    AppLogger.i(TAG, "resultCode " + sResultCode);
                                    if (!"00".equals(sResultCode)) {
                                        throw new ErrorException("2004");
                                    }

                                    break;
                                case "nodeid":
                                    //각 tag 별 실제 데이터를 가져오는 method
                                    sStationIdPk = xpp.getText();
                                    sStationIdPk = sStationIdPk.replace("DGB", "");
                                    break;
                                case "nodeno":
                                    //각 tag 별 실제 데이터를 가져오는 method
                                    sStationId = xpp.getText();
                                    break;
                                case "nodenm":
                                    //각 tag 별 실제 데이터를 가져오는 method
                                    sStationNm = xpp.getText();
                                    break;
                                case "nodeord":
                                    //각 tag 별 실제 데이터를 가져오는 method
                                    sStationOrd2 = xpp.getText();
                                    break;
                            }
                        }
                        break;
                    }
                    case XmlPullParser.END_TAG: {
                        tagName = xpp.getName();
                        if (tagName.equals("item")) {
                            isOutPut = false;
                            BaseVo baseVo = new BaseVo();
                            baseVo.setRegion("021");
                            baseVo.setStationId(sStationIdPk);
                            baseVo.setStationName(sStationNm);
                            baseVo.setStationQr(sStationId);
                            baseVo.setStationOrder(sStationOrd2);
                            baseVo.setTurnStationId("");
                            baseVo.setSectionId("");
                            arr.add(baseVo);

                            sStationIdPk = "";
                            sStationId = "";
                            sStationNm = "";
                            sStationOrd2 = "";
                        }
                        break;
                    }
                }
                eventType = xpp.next();
            }

            // Backward completion and removal, as in daeguGoogleMapViewApi, so every station left
            // has non-zero database coordinates for the distance steps.
            for (int i = arr.size() - 1; i >= 0; i--) {
                BaseVo baseVo = arr.get(i);
                baseVo.setRouteType(sRouteCategory);
                String stationIdPk = arr.get(i).getStationId();
                String stationIdSub = (TextUtils.isEmpty(arr.get(i).getStationIdSub()))?"":arr.get(i).getStationIdSub();
                BaseVo baseVo2 = BusDatabase.getInstance(context).getStationIdPk(1, "021", stationIdPk, stationIdSub);

                arr.get(i).setStationIdSub(baseVo2.getStationIdSub());
                arr.get(i).setStationArea(baseVo2.getStationArea());
                arr.get(i).setStationType(baseVo2.getStationType());
                arr.get(i).setStationTemp(baseVo2.getStationTemp());

                if(baseVo2.getLatX() != 0 && baseVo2.getLongY() != 0){
                    arr.get(i).setLatX(baseVo2.getLatX());
                    arr.get(i).setLongY(baseVo2.getLongY());
                }
                else{
                    arr.remove(i);
                }
            }

            // Segment distances: entry i gets GeoUtils.distanceNew from entry i − 1 to entry i in
            // "meter", stored as a string, and entry 0 gets none. A failing computation leaves
            // that entry's segment unset and is printed.
            for (int i = 1; i < arr.size(); i++) {
                try {
                    arr.get(i).setSectDistance("" + GeoUtils.distanceNew(arr.get(i - 1).getLatX(), arr.get(i - 1).getLongY()
                            , arr.get(i).getLatX(), arr.get(i).getLongY(), "meter"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Backward pass: walking from the last entry to the first, nothing is summed until
            // stationId is met. After that, each earlier entry adds the segment of the entry just
            // after it. For stops A, B, C with segments B = 100 and C = 200 and stationId C, B
            // gets "200" and A gets "300", the distance from each earlier stop to stationId.
            Double sectDistance = 0.0;
            boolean isStartAdd = false;
            for (int i = arr.size()-1; i >= 0; i--) {
                try {
                    BaseVo baseVo2 = arr.get(i);
                    String stationIdPk = baseVo2.getStationId();
                    if(stationId.equals(stationIdPk)) {
                        isStartAdd = true;
                    }
                    else if(isStartAdd) {
                        // i + 1 is always in range here, because isStartAdd becomes true only
                        // after a later index held stationId. A segment that cannot be parsed
                        // throws inside the per-entry try, so that entry gets no value and the
                        // running sum is unchanged.
                        sectDistance += Double.parseDouble(arr.get(i+1).getSectDistance());
                        // intValue truncates, so a sum of 300.7 is stored as "300".
                        baseVo2.setSectDistanceAdd(""+sectDistance.intValue());
                        baseVo2.setSectDistanceMinute("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Forward pass: after stationId is met, each later entry adds its own segment. For A,
            // B, C with segments 100 and 200 and stationId A, B gets "100" and C "300". A
            // stationId that appears twice does not reset the sum, and an entry written by both
            // passes keeps the forward value because this pass runs last.
            sectDistance = 0.0;
            isStartAdd = false;
            for (int i = 0; i < arr.size(); i++) {
                try {
                    BaseVo baseVo2 = arr.get(i);
                    String stationIdPk = baseVo2.getStationId();

                    // When stationId is not in the list, neither pass writes any cumulative
                    // distance.
                    if(stationId.equals(stationIdPk)) {
                        isStartAdd = true;
                    }
                    else if(isStartAdd) {
                        sectDistance += Double.parseDouble(baseVo2.getSectDistance());
                        baseVo2.setSectDistanceAdd(""+sectDistance.intValue());
                        baseVo2.setSectDistanceMinute("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            throw e;
        }
        return arr;
    }
    /**
     * Computes the same segment and cumulative distances as daegubusRouteAlightDistanceApi, on a
     * station list built as daeguGoogleMapViewHomepage builds it, including the sort, the turn
     * marker and the removal of stations without database coordinates.
     */
    public static ArrayList<BaseVo> daegubusRouteAlightDistanceHomepage(Context context, int timeOut1, int timeOut2, String routeId, String sRouteUp, String sRouteCategory, String sRouteDown, String stationId, String sRouteStaOrd, String sStationOrd) throws Exception{
        String sReqUrl = "https://businfo.daegu.go.kr:8095/dbms_web_api/bs/route?routeId="+routeId;

        ArrayList<BaseVo> arr = new ArrayList<BaseVo>();
        try {
            JSONArray jsonArray = new JSONArray();
            String sResponse = null;

            String sStationId = "";
            String sStationQr = "";
            String sStationNm = "";
            String sStationOrd2 = "";

            int iCnt = 1;
            boolean isRetry;

            do {
                try {
                    // getJsonHeaders() is called on every attempt, so each retry sends a new
                    // header map.
                    sResponse = ApiClient.getOkHttpClient(timeOut1, timeOut2, sReqUrl, null, null, getJsonHeaders(), null);
                    JSONObject res = new JSONObject(sResponse);
                    jsonArray = res.getJSONArray("body");

                    isRetry = false;
                } catch (Exception e) {
                    if (iCnt < 2) {
                        iCnt++;
                        SystemClock.sleep(500);
                        isRetry = true;
                    } else {
                        throw e;
                    }
                }
                AppLogger.i(TAG, isRetry + " " + " iCnt " + " " + " " + iCnt);
            } while (isRetry);

            for (int j = 0; j < jsonArray.length(); j++) {
                JSONObject rec = jsonArray.getJSONObject(j);

                sStationId = TextUtils.isEmpty(rec.isNull("bsId") ? "" : rec.getString("bsId")) ? "" : rec.getString("bsId");
                sStationOrd2 = TextUtils.isEmpty(rec.isNull("seq") ? "" : rec.getString("seq")) ? "" : rec.getString("seq");
                sStationNm = TextUtils.isEmpty(rec.isNull("bsNm") ? "" : rec.getString("bsNm")) ? "" : rec.getString("bsNm");
                sStationQr = TextUtils.isEmpty(rec.isNull("wincId") ? "" : rec.getString("wincId")) ? "" : rec.getString("wincId");
                String moveDir = TextUtils.isEmpty(rec.isNull("moveDir") ? "" : rec.getString("moveDir")) ? "" : rec.getString("moveDir");
                String sUpDown = (moveDir.equals("0")) ? "down" : "up";
                String subst = TextUtils.isEmpty(rec.isNull("substIds") ? "" : rec.getString("substIds")) ? "" : rec.getString("substIds");
                String sUseRemark1 = (TextUtils.isEmpty(subst))?"":"Y";

                BaseVo baseVo = new BaseVo();
                baseVo.setRegion("021");
                baseVo.setStationId(sStationId);
                baseVo.setStationName(sStationNm);
                baseVo.setStationQr(sStationQr);
                baseVo.setStationOrder(sStationOrd2);
                baseVo.setSectionId("");
                baseVo.setStationArea("");
                baseVo.setUpDown(sUpDown);
                baseVo.setRouteDiff(moveDir);

                Double lat = rec.isNull("lat") ? 0 : rec.getDouble("lat");
                Double longY = rec.isNull("lng") ? 0 : rec.getDouble("lng");

                baseVo.setLatX(lat);
                baseVo.setLongY(longY);
                baseVo.setMessage1(sUseRemark1);

                arr.add(baseVo);
            }

            Collections.sort(arr, new BusUtils.SeqComparator());

            for (int j = 1; j < arr.size(); j++) {
                BaseVo busvo1 = arr.get(j-1);
                BaseVo busvo2 = arr.get(j);
                if(!busvo1.getUpDown().equals(busvo2.getUpDown())){
                    busvo1.setTurnStationId(busvo1.getStationId());
                    break;
                }
            }

            for (int i= arr.size()-1; i >= 0; i--) {
                BaseVo baseVo2 = arr.get(i);
                baseVo2.setRegion("021");
                baseVo2.setRouteType(sRouteCategory);
                String stationIdPk = arr.get(i).getStationId();
                String stationIdSub = (TextUtils.isEmpty(arr.get(i).getStationIdSub()))?"":arr.get(i).getStationIdSub();

                BaseVo baseVo = BusDatabase.getInstance(context).getStationIdPk(1, "021", stationIdPk, stationIdSub);

                arr.get(i).setStationQr(baseVo.getStationQr());
                arr.get(i).setStationIdSub(baseVo.getStationIdSub());
                arr.get(i).setStationArea(baseVo.getStationArea());
                arr.get(i).setStationType(baseVo.getStationType());
                arr.get(i).setStationTemp(baseVo.getStationTemp());

                if(baseVo.getLatX() != 0 && baseVo.getLongY() != 0){
                    arr.get(i).setLatX(baseVo.getLatX());
                    arr.get(i).setLongY(baseVo.getLongY());
                }
                else{
                    arr.remove(i);
                }
            }

            // Segments follow list order after sorting and removal, so a removed station is
            // bridged by one segment between its neighbours.
            for (int i = 1; i < arr.size(); i++) {
                try {
                    arr.get(i).setSectDistance("" + GeoUtils.distanceNew(arr.get(i - 1).getLatX(), arr.get(i - 1).getLongY()
                            , arr.get(i).getLatX(), arr.get(i).getLongY(), "meter"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            Double sectDistance = 0.0;
            boolean isStartAdd = false;
            for (int i = arr.size()-1; i >= 0; i--) {
                try {
                    BaseVo baseVo2 = arr.get(i);
                    String stationIdPk = baseVo2.getStationId();
                    if(stationId.equals(stationIdPk)) {
                        isStartAdd = true;
                    }
                    else if(isStartAdd) {
                        // Adds the segment of the next entry, which is the distance between this
                        // stop and the one after it.
                        sectDistance += Double.parseDouble(arr.get(i+1).getSectDistance());
                        baseVo2.setSectDistanceAdd(""+sectDistance.intValue());
                        baseVo2.setSectDistanceMinute("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            sectDistance = 0.0;
            isStartAdd = false;
            for (int i = 0; i < arr.size(); i++) {
                try {
                    BaseVo baseVo2 = arr.get(i);
                    String stationIdPk = baseVo2.getStationId();

                    if(stationId.equals(stationIdPk)) {
                        isStartAdd = true;
                    }
                    else if(isStartAdd) {
                        // Adds this entry's own segment, which is its distance from the entry
                        // before it.
                        sectDistance += Double.parseDouble(baseVo2.getSectDistance());
                        baseVo2.setSectDistanceAdd(""+sectDistance.intValue());
                        baseVo2.setSectDistanceMinute("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            throw e;
        }
        return arr;
    }
    /**
     * Computes the same distances on the stations of the HTML route page, ordered as the up list
     * followed by the down list. The segment from the last up stop to the first down stop is
     * computed like any other.
     */
    public static ArrayList<BaseVo> daegubusRouteAlightDistanceMobile_OLD(Context context, int timeOut1, int timeOut2, String routeId, String sRouteUp, String sRouteCategory, String sRouteDown, String stationId, String sRouteStaOrd, String sStationOrd) throws Exception {
        String sReqUrl = "http://m.businfo.go.kr/bp/m/route.do?act=route&roId="+routeId+"&roNo="+sRouteDown+"&m=01";

        ArrayList<BaseVo> arr = new ArrayList<BaseVo>();
        try {
            Element item = null;
            ArrayList<BaseVo> arr1 = new ArrayList<BaseVo>();
            ArrayList<BaseVo> arr2 = new ArrayList<BaseVo>();

            Elements posts = null;
            Elements posts2 = null;

            int iCnt = 1;
            boolean isRetry;
            do {
                try {
                    HashMap<String, String> sHeaders = new HashMap<String, String>();
                    sHeaders.put("accept-language","ko");

                    String sResponse = ApiClient.getOkHttpClient(timeOut1, timeOut2, sReqUrl, null, null, sHeaders, null);
                    Document doc = Jsoup.parse(sResponse);

                    posts = doc.select("ol").eq(0).select("li");
                    posts2 = doc.select("ol").eq(1).select("li");

                    isRetry = false;
                } catch (Exception e) {
                    if (iCnt < 3) {
                        iCnt++;
                        SystemClock.sleep(500);
                        isRetry = true;
                    } else {
                        throw e;
                    }
                }
                AppLogger.i(TAG, isRetry + " " + " iCnt " + " " + " " + iCnt);
            } while (isRetry);

            // Parses the up list as daeguGoogleMapViewHomepage_OLD does, with the same href and
            // onclick rules.
            for(int k = 0; k < posts.size(); k++){
                item = posts.get(k);

                String hrefVal = item.select("a").eq(1).attr("href");
                String[] hrefRest = hrefVal.split("&");

                String sStationId = hrefRest[1].replace("bsId=","");
                String sStationNm = hrefRest[2].replace("bsNm=","");

                String sStationOrd2 = item.select("a").eq(0).attr("onclick");
                sStationOrd2 = sStationOrd2.replace("viewMarker(","");
                sStationOrd2 = sStationOrd2.replace(", this);return false;","");

                String sUseRemark1 = (item.getElementsByClass("subst").isEmpty())?"":"Y";

                BaseVo baseVo = new BaseVo();
                baseVo.setRegion("021");
                baseVo.setStationId(sStationId);
                baseVo.setStationName(sStationNm);
                baseVo.setStationQr("");
                baseVo.setStationOrder(sStationOrd2);
                baseVo.setUpDown("up");
                baseVo.setMessage1(sUseRemark1);
                if(k == posts.size()-1){
                    if(posts2.size() == 0){
                        baseVo.setTurnStationId("");
                    }
                    else{
                        baseVo.setTurnStationId(sStationId);
                    }
                }

                arr1.add(baseVo);
            }

            for(int k = 0; k < posts2.size(); k++){
                item = posts2.get(k);

                String hrefVal = item.select("a").eq(1).attr("href");
                String[] hrefRest = hrefVal.split("&");

                String sStationId = hrefRest[1].replace("bsId=","");
                String sStationNm = hrefRest[2].replace("bsNm=","");

                String sStationOrd2 = item.select("a").eq(0).attr("onclick");
                sStationOrd2 = sStationOrd2.replace("viewMarker(","");
                sStationOrd2 = sStationOrd2.replace(", this);return false;","");

                BaseVo baseVo = new BaseVo();
                baseVo.setRegion("021");
                baseVo.setStationId(sStationId);
                baseVo.setStationName(sStationNm);
                baseVo.setStationQr("");
                baseVo.setStationOrder(sStationOrd2);
                baseVo.setUpDown("down");

                arr2.add(baseVo);
            }

            arr.addAll(arr1);
            arr.addAll(arr2);

            // Backward completion and removal, so only stations with non-zero database coordinates
            // enter the distance steps.
            for (int i = arr.size()-1; i >= 0; i--) {
                BaseVo baseVo2 = arr.get(i);
                baseVo2.setRegion("021");
                baseVo2.setRouteType(sRouteCategory);
                String stationIdPk = arr.get(i).getStationId();
                String stationIdSub = (TextUtils.isEmpty(arr.get(i).getStationIdSub()))?"":arr.get(i).getStationIdSub();
                BaseVo baseVo = BusDatabase.getInstance(context).getStationIdPk(1, "021", stationIdPk, stationIdSub);

                arr.get(i).setStationQr(baseVo.getStationQr());
                arr.get(i).setStationIdSub(baseVo.getStationIdSub());
                arr.get(i).setStationArea(baseVo.getStationArea());
                arr.get(i).setStationType(baseVo.getStationType());
                arr.get(i).setStationTemp(baseVo.getStationTemp());

                if(baseVo.getLatX() != 0 && baseVo.getLongY() != 0){
                    arr.get(i).setLatX(baseVo.getLatX());
                    arr.get(i).setLongY(baseVo.getLongY());
                }
                else{
                    arr.remove(i);
                }
            }

            // Same segment rule: each entry from index 1 gets its distance from the previous entry
            // in "meter".
            for (int i = 1; i < arr.size(); i++) {
                try {
                    arr.get(i).setSectDistance("" + GeoUtils.distanceNew(arr.get(i - 1).getLatX(), arr.get(i - 1).getLongY()
                            , arr.get(i).getLatX(), arr.get(i).getLongY(), "meter"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            Double sectDistance = 0.0;
            boolean isStartAdd = false;
            for (int i = arr.size()-1; i >= 0; i--) {
                try {
                    BaseVo baseVo2 = arr.get(i);
                    String stationIdPk = baseVo2.getStationId();
                    if(stationId.equals(stationIdPk)) {
                        isStartAdd = true;
                    }
                    else if(isStartAdd) {
                        // Adds the next entry's segment while walking backwards from stationId.
                        sectDistance += Double.parseDouble(arr.get(i+1).getSectDistance());
                        baseVo2.setSectDistanceAdd(""+sectDistance.intValue());
                        baseVo2.setSectDistanceMinute("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            sectDistance = 0.0;
            isStartAdd = false;
            for (int i = 0; i < arr.size(); i++) {
                try {
                    BaseVo baseVo2 = arr.get(i);
                    String stationIdPk = baseVo2.getStationId();

                    if(stationId.equals(stationIdPk)) {
                        isStartAdd = true;
                    }
                    else if(isStartAdd) {
                        // Adds this entry's own segment while walking forwards from stationId.
                        sectDistance += Double.parseDouble(baseVo2.getSectDistance());
                        baseVo2.setSectDistanceAdd(""+sectDistance.intValue());
                        baseVo2.setSectDistanceMinute("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        catch (Exception e){
            throw e;
        }

        return arr;
    }
    /**
     * Tries daegubusRouteAlightDistanceHomepage, then daegubusRouteAlightDistanceApi, then
     * daegubusRouteAlightDistanceMobile_OLD with timeouts 2 and 5. The first that returns wins,
     * and ErrorException("2004") is thrown only after all three fail.
     */
    public static ArrayList<BaseVo> daegubusRouteAlightDistanceCommon(Context context, String routeId, String sRouteUp, String sRouteCategory, String sRouteDown, String stationId, String sRouteStaOrd, String sStationOrd) throws Exception {
        try {
            return daegubusRouteAlightDistanceHomepage(context, 2, 5, routeId, sRouteUp, sRouteCategory, sRouteDown, stationId, sRouteStaOrd, sStationOrd);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            return daegubusRouteAlightDistanceApi(context, 2, 5, routeId, sRouteUp, sRouteCategory, sRouteDown, stationId, sRouteStaOrd, sStationOrd);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            return daegubusRouteAlightDistanceMobile_OLD(context, 2, 5, routeId, sRouteUp, sRouteCategory, sRouteDown, stationId, sRouteStaOrd, sStationOrd);
        } catch (Exception e) {
            e.printStackTrace();
        }

        throw new ErrorException("2004");
    }

    /**
     * 대구광역시 버스정보
     */
    public static ArrayList<BaseVo> daegubusRouteRealCommon(Context context, String routeId, String routeName, String routeCategory	, String stationUp) throws Exception {
        // Tries daeguRouteRealHomepage, then daeguRouteRealApi, then daeguRouteRealMobile_OLD.
        // Each failure is printed, and ErrorException("2004") follows only when all three throw.
        try {
            return daeguRouteRealHomepage(context, 2, 5, routeId, routeName, routeCategory);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            return daeguRouteRealApi(context, 2, 5, routeId, routeName, routeCategory);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            return daeguRouteRealMobile_OLD(context, 2, 5, routeId, routeName, routeCategory, stationUp);
        } catch (Exception e) {
            e.printStackTrace();
        }

        throw new ErrorException("2004");
    }

    /**
     * 대구광역시 버스정보 2
     */
    public static ArrayList<BaseVo> daegubusStationRealCommon(Context context, String stationId, String stationName, String routeId, String stationUp) throws Exception {
        // Tries daeguStationRealHomepage, then daeguStationRealApi, then
        // daeguStationRealMobile_OLD, returning the first list that does not throw, even an empty
        // one.
        try {
            return daeguStationRealHomepage(context, 2, 5, stationId, stationName, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            return daeguStationRealApi(context, 2, 5, stationId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            return daeguStationRealMobile_OLD(context, 2, 5, stationId, stationName, routeId, stationUp);
        } catch (Exception e) {
            e.printStackTrace();
        }

        throw new ErrorException("2004");
    }

    /**
     * 대구광역시 버스정보 3
     */
    public static ArrayList<BaseVo> daegubusStationRealLedCommon(Context context, String stationId, String stationName, String routeId, String stationUp) throws Exception {
        // Tries the HTML table builder first and falls back to daeguStationRealHomepage; there is
        // no third source before ErrorException("2004").
        try {
            return daeguStationRealLedMobile(context, 2, 5, stationId, stationName, routeId, stationUp);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            return daeguStationRealHomepage(context, 2, 5, stationId, stationName, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        throw new ErrorException("2004");
    }
    /**
     * 대구광역시 버스정보
     */
    public static ArrayList<BaseVo> daegubusStationRealOnlyCommon(Context context, String stationId, String stationName, String wincId, String bsName, String routeId, String routeUp,
                                                                  String vehicleType1, String vehicleType2, String routeDown) throws Exception {
        // Tries daeguStationRealOnlyHomepage, then daeguStationRealOnlyApi, then
        // daeguStationRealOnlyHomepage_OLD, returning the first result that does not throw.
        try {
            return daeguStationRealOnlyHomepage(context, 2, 5, stationId, stationName, routeId, routeUp, routeDown);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            return daeguStationRealOnlyApi(context, 2, 5, stationId, routeId, routeUp);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            return daeguStationRealOnlyHomepage_OLD(context, 2, 5, stationId, stationName, wincId, bsName, routeId, routeUp, vehicleType1, vehicleType2, routeDown);
        } catch (Exception e) {
            e.printStackTrace();
        }

        throw new ErrorException("2004");
    }

    /*
    *  Widget
    * */
    public static ArrayList<BaseVo> daegubusStationRealOnlyWidgetCommon(Context context, String stationId, String stationName, String guideType) {
        return null;
    }

    /**
     * Reads vehicle positions for one route direction from an HTML mobile page. List items with a
     * class attribute are taken as vehicles, and each takes its stop order from the item just
     * before it. It never throws: any failure is printed, and the entries built so far are
     * returned.
     */
    public static ArrayList<BaseVo> deaguRouteRealPositionMobile_OLD(Context context, int timeOut1, int timeOut2, String routeId, String sRouteDown, String sRouteUp){
        String sReqUrl = "http://m.businfo.go.kr/bp/m/realTime.do?act=posInfo&roId="+routeId+"&roNo="+sRouteDown+"&moveDir="+sRouteUp;

        ArrayList<BaseVo> arr = new ArrayList<BaseVo>();
        try {
            Elements posts = null;
            int iCnt = 1;
            boolean isRetry;

            do {
                try {
                    HashMap<String, String> sHeaders = new HashMap<String, String>();
                    sHeaders.put("accept-language","ko");

                    Document doc = Jsoup.parse(ApiClient.getOkHttpClient(timeOut1, timeOut2, sReqUrl, null, null, sHeaders,null));
                    // Selects every li inside any ol, so stop items and vehicle items share one
                    // sequence, and a vehicle's neighbour at k − 1 is the stop it is shown with.
                    posts = doc.select("ol li");

                    isRetry = false;
                } catch (Exception e) {
                    if (iCnt < 3) {
                        iCnt++;
                        SystemClock.sleep(500);
                        isRetry = true;
                    } else {
                        throw e;
                    }
                }
                AppLogger.i(TAG, isRetry+" "+" iCnt "+" "+" "+iCnt);
            } while (isRetry);
            for(int k = 0; k < posts.size(); k++){
                Element item = posts.get(k);
                if(!TextUtils.isEmpty(item.attr("class"))) {
                    Element item2 = posts.get(k - 1);

                    // The stop order is trimmed from the onclick text as in the route page
                    // parsers, so "viewMarker(12, this);return false;" gives "12".
                    String hrefVal = item2.select("a").eq(0).attr("onclick");
                    hrefVal = hrefVal.replace("viewMarker(", "");
                    hrefVal = hrefVal.replace(", this);return false;", "");

                    String sText = item.select("span").eq(0).text();

                    // The vehicle number is the span text before its first "(", so "1234(x)" gives
                    // "1234". A text without "(" makes substring throw, which ends the loop and
                    // returns the entries found so far.
                    String sCVehicleNumber1 = sText.substring(0, sText.indexOf("("));

                    String classVal = item.attr("class");
                    String sVehicletype1 = "";
                    // Same class tests as in daeguStationRealLedMobile: NN, DN, NC and DC give
                    // "0", "1", "5" and "6", in that order, and anything else gives "".
                    if (classVal.contains("NN")) {
                        sVehicletype1 = "0";
                    } else if (classVal.contains("DN")) {
                        sVehicletype1 = "1";
                    } else if (classVal.contains("NC")) {
                        sVehicletype1 = "5";
                    } else if (classVal.contains("DC")) {
                        sVehicletype1 = "6";
                    } else {
                        sVehicletype1 = "";
                    }

                    BaseVo baseVo = new BaseVo();
                    baseVo.setRegion("021");
                    baseVo.setStationId("");
                    baseVo.setVehicleNumber1(sCVehicleNumber1);
                    baseVo.setRouteCategory1(sVehicletype1);
                    baseVo.setIsLast1("");
                    // stopFlag1 is "0" and stationId "" for every entry, so
                    // daeguRouteRealMobile_OLD matches these entries by stationOrder alone.
                    baseVo.setStopFlag1("0");
                    baseVo.setCurrentArrivalTime1("");
                    baseVo.setRemainSeatCnt1("");
                    baseVo.setStationOrder(hrefVal);

                    arr.add(baseVo);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return arr;
    }

    public static ArrayList<BaseVo> daegubusRouteTimeTableCommon(Context context, String routeId, String sRouteUp, String sRouteCategory) {
        return null;
    }
}
