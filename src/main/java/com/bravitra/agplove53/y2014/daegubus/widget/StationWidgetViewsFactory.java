/*
 * Shows real-time bus arrivals for one saved station in a home-screen widget, supplying both the
 * list rows and the frame around them. When the host signals a data change, onDataSetChanged calls
 * refreshData, which starts StationRealTask on a thread pool. The task reads the widget's saved
 * station from file storage, queries the API picked by its region code, and reports each stage as
 * a partial widget update. onPostExecute stores the list, sets doNotReload and calls
 * updateAppWidgetView, whose data-changed notice makes the host call onDataSetChanged again; the
 * flag makes that second call skip fetching, so getCount and getViewAt read the stored list.
 * getViewAt turns each BaseVo into a row with two arrival slots.
 */
package com.bravitra.agplove53.y2014.daegubus.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.bravitra.agplove53.y2014.daegubus.R;
import com.bravitra.agplove53.y2014.daegubus.error.ErrorException;
import com.bravitra.agplove53.y2014.daegubus.error.ErrorMessages;
import com.bravitra.agplove53.y2014.daegubus.api.BusDataApi;
import com.bravitra.agplove53.y2014.daegubus.api.GyeonggiApi;
import com.bravitra.agplove53.y2014.daegubus.api.IncheonApi;
import com.bravitra.agplove53.y2014.daegubus.api.SeoulApi;
import com.bravitra.agplove53.y2014.daegubus.util.AppLogger;
import com.bravitra.agplove53.y2014.daegubus.util.BusUtils;
import com.bravitra.agplove53.y2014.daegubus.util.FileStorage;
import com.bravitra.agplove53.y2014.daegubus.vo.BaseVo;

import java.util.ArrayList;

/**
 * One factory serves one widget id. Its fields are written by the host's factory callbacks and by
 * the task's main-thread callbacks, so the same list and RemoteViews pass between them.
 */
class StationWidgetViewsFactory implements RemoteViewsService.RemoteViewsFactory {

    public static String TAG = StationWidgetViewsFactory.class.getSimpleName();

    /**
     * Holds at most one live fetch. Both refreshData and onDestroy cancel it before replacing it
     * or dropping it.
     */
    StationRealTask currentTask;
    private Context context = null;
    /**
     * Stays INVALID_APPWIDGET_ID when the service intent carries no id. In that case
     * updateAppWidgetView sends nothing, and the storage key becomes "widget_pref_" followed by
     * that invalid value.
     */
    private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    /**
     * Set by onPostExecute and cleared by the next onDataSetChanged. Without it, the data-changed
     * notice sent at the end of a fetch would start another fetch, and so on without end.
     */
    private boolean doNotReload;
    /**
     * Null means there are no rows to show: getCount returns 0 and the list falls back to its
     * empty view, tvMessage.
     */
    private ArrayList<BaseVo> stationVoList;
    private AppWidgetManager appWidgetManager;
    private RemoteViews remoteViews;
    private int maxStationNameLength = 10 ;
    private int cutStationNameLength = maxStationNameLength-1 ;

    public StationWidgetViewsFactory(Context context, Intent intent) {
        AppLogger.i(TAG,"오후 2:StackViewRemoteViewsFactory=");
        this.context = context;
        // The id extra is the only value read from the intent.
        if (intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID)) {
            appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }

    }

    /**
     * Clears the rows and the frame views, then either stops for data-saving mode or starts a new
     * fetch. It is reached through onDataSetChanged whenever doNotReload is false.
     */
    void refreshData() {
        // Clearing the list first makes the host count zero rows while the fetch runs.
        stationVoList = null;
        // A new RemoteViews object drops the actions queued in the previous cycle, so they are not
        // sent again by the next update.
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.activity_widget_station_stackview);
        boolean dataSavingMode = BusUtils.getDataSavingMode(context);
        AppLogger.i(TAG,"오후 1:34_190_callStationRealTask="+ dataSavingMode+" "+doNotReload);
        // In data-saving mode no task runs. The list stays null, and updateAppWidgetView is not
        // reached in this cycle.
        if(dataSavingMode) { //데이터세이빙 모드가 활성화 되어있을시 크롤링 하지 않음.

            // Posting to the main looper lets the toast and the message update run whatever thread
            // refreshData was called on, since a toast needs a looper thread.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context,R.string.msg_data_saving_mode,Toast.LENGTH_SHORT).show();
                    remoteViews.setViewVisibility(R.id.tvMessage, View.VISIBLE);
                    remoteViews.setTextViewText(R.id.tvMessage,context.getString(R.string.msg_data_saving_mode));
                    // A partial update merges only the message changes into the widget and leaves
                    // its other views as they are.
                    appWidgetManager.partiallyUpdateAppWidget(appWidgetId,remoteViews);
                }
            }, 10);

            // Opens the system screen for this package's background-data restriction.
            // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-activity context.
            final Intent intent = new Intent(Settings.ACTION_IGNORE_BACKGROUND_DATA_RESTRICTIONS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }

        // A cancelled task gets onCancelled instead of onPostExecute, so an older fetch cannot
        // overwrite the list of the new one. Passing true also interrupts its worker thread.
        if(currentTask!=null){
            currentTask.cancel(true);
            currentTask=null;
        }

        currentTask = new StationRealTask();
        // THREAD_POOL_EXECUTOR lets this fetch run alongside other AsyncTasks instead of waiting
        // in the default serial queue.
        currentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    @Override
    public int getCount() {
        return (stationVoList == null) ? 0 : stationVoList.size();
    }

    @Override
    public RemoteViews getViewAt( int position) {
        RemoteViews rv = null;

        // Reading the field once keeps the bounds check and the get on the same list, even if
        // onPostExecute replaces the field in between.
        final ArrayList<BaseVo> list = stationVoList;
        if ( list == null || position < 0 || position >= list.size() ) return null;
        final BaseVo _vo =  list.get( position);

        rv = new RemoteViews(context.getPackageName(), R.layout.adapter_widget_station_stackview);

        rv.setTextViewText( R.id.tvRouteNumber, _vo.getRouteNumber() );
        rv.setInt(R.id.tvRouteNumber,"setTextColor", Color.parseColor(BusUtils.getRouteTypeColor(_vo.getRouteType())));// 텍스트 색상변경

        rv.setTextViewText( R.id.tvRouteNumberSub, _vo.getRouteNumberSub() );

        final String ROUTSTAUS_1;
        final String ROUTSTAUS_2;

        // Turning a null status into "" matters later: the region switch near the end calls
        // ROUTSTAUS_1.equals, which would throw on null.
        if (TextUtils.isEmpty(_vo.getCurrentStatus1())) {
            ROUTSTAUS_1 = "";
        } else {
            ROUTSTAUS_1 = _vo.getCurrentStatus1();
        }

        if (TextUtils.isEmpty(_vo.getCurrentStatus2())) {
            ROUTSTAUS_2 = "";
        } else {
            ROUTSTAUS_2 = _vo.getCurrentStatus2();
        }


        // Each slot has four strings: txt_statuts is the status text, staton_info the schedule
        // tag, txt_staton the position and arr the arrival time. Because they are final, every
        // branch below must assign each one exactly once.
        final String txt_staton_1, staton_info_1, txt_staton_2, staton_info_2, txt_statuts_1, txt_statuts_2,arr_1,arr_2;

        //1번째 정보 정보 처리 시작
        if(!TextUtils.isEmpty(ROUTSTAUS_1)  && !"EMPTY".equals(ROUTSTAUS_1) ){
            // For example, a station name "A" with schedule "08:30" gives the status "[ A ] " plus
            // the stand-by text and the info "[ 08:30 ] ". The time and position stay blank.
            if("START".equals(ROUTSTAUS_1)) { //출발 대기 중 - 도착예정시간지우기
                txt_statuts_1 = ( TextUtils.isEmpty(_vo.getCurrentStationName1()) ? "" : "[ " +_vo.getCurrentStationName1() + " ] ")
                        + context.getResources().getString(R.string.msg_route_start_stand_by);

                if(!TextUtils.isEmpty(_vo.getScheduleTime1())){
                    staton_info_1 = "[ "+_vo.getScheduleTime1()+" ] ";
                }else{
                    staton_info_1 ="";
                }

                txt_staton_1 = "";
                arr_1 = "";
            }else if("TURN".equals(ROUTSTAUS_1)) { //회차 대기 중 - 도착예정시간지우기
                // TURN is built the same way as START, with the turn-waiting text in place of the
                // stand-by text.
                txt_statuts_1 = ( TextUtils.isEmpty(_vo.getCurrentStationName1()) ? "" : "[ " +_vo.getCurrentStationName1() + " ] ")
                        + context.getResources().getString(R.string.msg_route_turn_waiting);

                if(!TextUtils.isEmpty(_vo.getScheduleTime1())){
                    staton_info_1 = "[ "+_vo.getScheduleTime1()+" ] ";
                }else{
                    staton_info_1 = "";
                }

                txt_staton_1 = "";
                arr_1 = "";
            }else if("END".equals(ROUTSTAUS_1)) { //운행 종료 상태 처리
                // END ignores the station name and shows only the end-of-service text and the
                // schedule tag.
                txt_statuts_1 = context.getResources().getString(R.string.msg_route_end) ;

                if(!TextUtils.isEmpty(_vo.getScheduleTime1())){
                    staton_info_1 = "[ "+_vo.getScheduleTime1()+" ] ";
                }else{
                    staton_info_1 = "";
                }

                txt_staton_1 = "";
                arr_1 = "";
            }else{
                // A live arrival leaves the status and schedule blank and fills the position and
                // time. For example, position "3" gives "[ 3" plus the place-before text and " ]".
                String SNAME_1 = _vo.getCurrentStationName1();

                if (!TextUtils.isEmpty(SNAME_1)) {
                    // 긴 정류장 이름 축약 (현재 표시하지 않음)
                    String shortName_1 = "[ " + (SNAME_1.length()>maxStationNameLength? (SNAME_1.substring(0, cutStationNameLength)+"..") :SNAME_1)  ;
                }

                txt_statuts_1 = "";
                staton_info_1 = "";


                if (TextUtils.isEmpty(_vo.getCurrentPosition1())) {
                    txt_staton_1 = "";
                } else {
                    txt_staton_1 = "[ " + _vo.getCurrentPosition1() + context.getResources().getString(R.string.msg_place_before) + " ]";
                }



                String vp1 = "" ;
                // The region code picks the time format. "001" passes the value through
                // parserSecondtoTime, and "003" shows it unchanged. "002" and every other code
                // append the minute text, so "5" in region "002" gives " 5" followed by that text.
                switch (_vo.getRegion()){
                    case "001": //서울 지역 도착시간
                        vp1 =  " "+BusUtils.parserSecondtoTime(_vo.getCurrentArrivalTime1());
                        break;
                    case "002": //경기지역 도착시간
                        vp1 = " "+_vo.getCurrentArrivalTime1() + context.getResources().getString(R.string.msg_minute);
                        break;
                    case "003": //인천  도착시간
                        vp1 = " "+_vo.getCurrentArrivalTime1();
                        break;
                    default: // 나머지 지역 그냥 기본적으로
                        vp1 = " "+_vo.getCurrentArrivalTime1() + context.getResources().getString(R.string.msg_minute);
                }

                arr_1 = vp1;
            }
        }//if end
        else{//도착정보가 없으면 도착정보없음 표시
            // This also covers a route with no status at all, since the status was turned into ""
            // above.
            txt_statuts_1 = context.getResources().getString(R.string.msg_arrive_no_info) ;
            staton_info_1  ="";
            txt_staton_1 = "";
            arr_1 = "";
        }



        //2번째 정보 정보 처리 시작
        if(!TextUtils.isEmpty(ROUTSTAUS_2)  && !"EMPTY".equals(ROUTSTAUS_2) ){

            // The second slot follows the same rules as the first, reading the getters that end in
            // 2.
            if("START".equals(ROUTSTAUS_2)) { //출발 대기 중 - 도착예정시간지우기
                txt_statuts_2 = ( TextUtils.isEmpty(_vo.getCurrentStationName2()) ? "" : "[ " +_vo.getCurrentStationName2() + " ] ")
                        + context.getResources().getString(R.string.msg_route_start_stand_by);

                if(!TextUtils.isEmpty(_vo.getScheduleTime2())){
                    staton_info_2 = "[ "+_vo.getScheduleTime2()+" ] ";
                }else{
                    staton_info_2 ="";
                }

                txt_staton_2 = "";
                arr_2 = "";
            }else if("TURN".equals(ROUTSTAUS_2)) { //회차 대기 중 - 도착예정시간지우기
                txt_statuts_2 = ( TextUtils.isEmpty(_vo.getCurrentStationName2()) ? "" : "[ " +_vo.getCurrentStationName2() + " ] ")
                        + context.getResources().getString(R.string.msg_route_turn_waiting);

                if(!TextUtils.isEmpty(_vo.getScheduleTime2())){
                    staton_info_2 = "[ "+_vo.getScheduleTime2()+" ] ";
                }else{
                    staton_info_2 = "";
                }

                txt_staton_2 = "";
                arr_2 = "";
            }else if("END".equals(ROUTSTAUS_2)) { //운행 종료 상태 처리
                txt_statuts_2 = context.getResources().getString(R.string.msg_route_end) ;

                if(!TextUtils.isEmpty(_vo.getScheduleTime2())){
                    staton_info_2 = "[ "+_vo.getScheduleTime2()+" ] ";
                }else{
                    staton_info_2 = "";
                }

                txt_staton_2 = "";
                arr_2 = "";
            }else{
                String SNAME_2 = _vo.getCurrentStationName2();

                if (!TextUtils.isEmpty(SNAME_2)) {
                    // 긴 정류장 이름 축약 (현재 표시하지 않음)
                    String shortName_2 = "[ " + (SNAME_2.length()>maxStationNameLength? (SNAME_2.substring(0, cutStationNameLength)+"..") :SNAME_2)  ;
                }

                txt_statuts_2 = "";
                staton_info_2 = "";

                if (TextUtils.isEmpty(_vo.getCurrentPosition2())) {
                    txt_staton_2 = "";
                } else {
                    txt_staton_2 = "[ " + _vo.getCurrentPosition2() + context.getResources().getString(R.string.msg_place_before) + " ]";
                }


                String vp2 = "" ;
                switch (_vo.getRegion()){
                    case "001": //서울 지역 도착시간
                        vp2 =  " "+BusUtils.parserSecondtoTime(_vo.getCurrentArrivalTime2());
                        break;
                    case "002": //경기지역 도착시간
                        vp2 = " "+_vo.getCurrentArrivalTime2() + context.getResources().getString(R.string.msg_minute);
                        break;
                    case "003": //인천  도착시간
                        vp2 = " "+_vo.getCurrentArrivalTime2();
                        break;
                    default: // 나머지 지역 그냥 기본적으로
                        vp2 = " "+_vo.getCurrentArrivalTime2() + context.getResources().getString(R.string.msg_minute);
                }

                arr_2 = vp2;
            }//if end
        }//if end
        else{//도착정보가 없으면 도착정보없음 표시
            txt_statuts_2 = context.getResources().getString(R.string.msg_arrive_no_info) ;
            staton_info_2 ="";
            txt_staton_2 = "";
            arr_2 = "";
        }

        //막차 문구
        final String IS_LAST_1 = "1".equals(_vo.getIsLast1()) ? "[ "+context.getResources().getString(R.string.msg_last_route)+" ] " : "";
        // Each slot gets a last-run tag only when its own flag is exactly "1".
        final String IS_LAST_2 = "1".equals(_vo.getIsLast2()) ? "[ "+context.getResources().getString(R.string.msg_last_route)+" ] " : "";

        final String RTCATEGORY_1, RTCATEGORY_2 ;
        // Category "1" takes the low-floor text from resources, while "5" and "6" get fixed
        // bracketed labels. Any other value, including null, leaves the tag blank.
        if("1".equals(_vo.getRouteCategory1())) {
            RTCATEGORY_1 ="[ "+context.getResources().getString(R.string.msg_low_floor)+" ] ";
        }else{

            if("5".equals(_vo.getRouteCategory1())){
                RTCATEGORY_1 = "[ \uce90\ub9ac\uc5b4 ] ";
            } else if("6".equals(_vo.getRouteCategory1())) {
                RTCATEGORY_1 = "[ \uc800\uc0c1\uce90\ub9ac\uc5b4 ] ";
            }else{
                RTCATEGORY_1 ="";
            }
        }


        if("1".equals(_vo.getRouteCategory2())) {
            RTCATEGORY_2 ="[ "+context.getResources().getString(R.string.msg_low_floor)+" ] " ;
        }else{

            if("5".equals(_vo.getRouteCategory2())){
                RTCATEGORY_2 = "[ \uce90\ub9ac\uc5b4 ] ";
            } else if("6".equals(_vo.getRouteCategory2())) {
                RTCATEGORY_2 = "[ \uc800\uc0c1\uce90\ub9ac\uc5b4 ] ";
            }else{
                RTCATEGORY_2 ="";
            }
        }

        final String REMAINSEATCNT_1, REMAINSEATCNT_2 ;
        // A seat count shows only next to a live arrival time: it is blank when empty, when "-1",
        // or when arr_1 is blank. For example, "12" with a live arrival gives "[12] ".
        if(!TextUtils.isEmpty(_vo.getRemainSeatCnt1())){
            //잔여석 문구 추가
            switch (_vo.getRemainSeatCnt1()){
                case "-1" :
                    REMAINSEATCNT_1 = "";
                    break;
                default:
                    REMAINSEATCNT_1 = TextUtils.isEmpty(arr_1) ? "" : "["+_vo.getRemainSeatCnt1()+"] ";
            }
        }else{
            REMAINSEATCNT_1 = "";
        }

        if(!TextUtils.isEmpty(_vo.getRemainSeatCnt2())){
            //잔여석 문구 추가
            switch (_vo.getRemainSeatCnt2()){
                case "-1" :
                    REMAINSEATCNT_2 = "";
                    break;
                default:
                    REMAINSEATCNT_2 = TextUtils.isEmpty(arr_2) ? "" : "["+_vo.getRemainSeatCnt2()+"] ";
            }
        }else{
            REMAINSEATCNT_2 = "";
        }


        final String congestion1 , congestion2;
        // Congestion "0" and "-1" show nothing. Other values are mapped through getCongestionName
        // for the row's region, and they show only with a live arrival and a non-empty name.
        if(!TextUtils.isEmpty(_vo.getCongestion1())){
            //혼잡도
            switch (_vo.getCongestion1()){
                case "0" : case "-1" :
                    congestion1 = "";
                    break ;
                default:
                    if (TextUtils.isEmpty(arr_1)) {
                        congestion1 = "";
                    } else {
                        String cn_1  = BusUtils.getCongestionName(_vo.getRegion(), _vo.getCongestion1());
                        congestion1 = TextUtils.isEmpty(cn_1) ? "" : "[ "+cn_1+" ] ";
                    }
                    break;
            }
        }else{
            congestion1 = "";
        }


        if(!TextUtils.isEmpty(_vo.getCongestion2())){
            //혼잡도
            switch (_vo.getCongestion2()){
                case "0" : case "-1" :
                    congestion2 = "";
                    break ;
                default:
                    if (TextUtils.isEmpty(arr_2)) {
                        congestion2 = "";
                    } else {
                        String cn_2  = BusUtils.getCongestionName(_vo.getRegion(), _vo.getCongestion2());
                        congestion2 = TextUtils.isEmpty(cn_2) ? "" : "[ "+cn_2+" ] ";
                    }

                    break;
            }
        }else{
            congestion2 = "";
        }




        // Every text view of both slots is set on each call, blanks included, so a reused row
        // keeps no text from an earlier route.
        rv.setTextViewText(R.id.tvCurrentArrivalTime1, arr_1);
        rv.setTextViewText(R.id.tvCurrentPosition1, txt_staton_1);
        rv.setTextViewText(R.id.tvRemainSeat1, REMAINSEATCNT_1); //잔여석 수
        rv.setTextViewText(R.id.tvCongestion1, congestion1); //혼잡도
        rv.setTextViewText(R.id.tvRouteCategory1, RTCATEGORY_1);
        rv.setTextViewText(R.id.tvIsLast1, IS_LAST_1);
        rv.setTextViewText(R.id.tvCurrentStatus1, txt_statuts_1);
        rv.setTextViewText(R.id.tvMessage1, staton_info_1);

        rv.setTextViewText(R.id.tvCurrentArrivalTime2, arr_2);
        rv.setTextViewText(R.id.tvCurrentPosition2, txt_staton_2);
        rv.setTextViewText(R.id.tvRemainSeat2, REMAINSEATCNT_2); //잔여석 수 
        rv.setTextViewText(R.id.tvCongestion2, congestion2); //혼잡도
        rv.setTextViewText(R.id.tvRouteCategory2, RTCATEGORY_2);
        rv.setTextViewText(R.id.tvIsLast2, IS_LAST_2);
        rv.setTextViewText(R.id.tvCurrentStatus2, txt_statuts_2);
        rv.setTextViewText(R.id.tvMessage2, staton_info_2);


        //목적지 정류장
        final String dest;
        if (TextUtils.isEmpty(_vo.getRouteDestName())){
            dest = "";
        }else{
            dest = _vo.getRouteDestName();
        }

        final String rArea;
        if (TextUtils.isEmpty(_vo.getRouteArea())){
            rArea = "";
        }else{
            rArea = _vo.getRouteArea();
        }

        // tvRouteDestName shows the route area and is hidden, not left blank, when there is none.
        rv.setTextViewText(R.id.tvRouteDestName, rArea);
        if(TextUtils.isEmpty(rArea)) {
            rv.setViewVisibility(R.id.tvRouteDestName, View.GONE);
        }else{
            rv.setViewVisibility(R.id.tvRouteDestName, View.VISIBLE);
        }


        // These four views are always hidden in this widget's rows.
        rv.setViewVisibility(R.id.tvNextStationName, View.GONE);
        rv.setViewVisibility(R.id.tvStartLastStationName, View.GONE);
        rv.setViewVisibility(R.id.tvInterval, View.GONE);
        rv.setViewVisibility(R.id.tvDrivingTime, View.GONE);

        // Only the "OK" status is drawn in black. Every other status, including the no-info text,
        // is drawn in gray.
        if("OK".equals(ROUTSTAUS_1)){
            rv.setInt(R.id.tvCurrentStatus1,"setTextColor", ContextCompat.getColor(context,R.color.black));
        }else{
            rv.setInt(R.id.tvCurrentStatus1,"setTextColor", ContextCompat.getColor(context,R.color.textGray));
        }

        if("OK".equals(ROUTSTAUS_2)){
            rv.setInt(R.id.tvCurrentStatus2,"setTextColor", ContextCompat.getColor(context,R.color.black));
        }else{
            rv.setInt(R.id.tvCurrentStatus2,"setTextColor", ContextCompat.getColor(context,R.color.textGray));
        }

        //두번째 정보 표시 여부
        switch (_vo.getRegion()){
            // The second slot, LLInfo02, shows under "001" and unknown regions when the first
            // status is "OK" or the two statuses differ. Two equal statuses that are not "OK",
            // such as both "END" or both empty, collapse into one slot. "002" hides it only when
            // both statuses are empty, and "003" always hides it.
            case "001": //서울 지역 도착시간
                if("OK".equals(ROUTSTAUS_1) || !ROUTSTAUS_1.equals(ROUTSTAUS_2)){
                    rv.setViewVisibility(R.id.LLInfo02, View.VISIBLE);
                }else{
                    rv.setViewVisibility(R.id.LLInfo02, View.GONE);
                }
                break;
            case "002": //경기
                if(TextUtils.isEmpty(ROUTSTAUS_1) && TextUtils.isEmpty(ROUTSTAUS_2)){
                    rv.setViewVisibility(R.id.LLInfo02, View.GONE);
                }else{
                    rv.setViewVisibility(R.id.LLInfo02, View.VISIBLE);
                }
                break;
            case "003": //인천
                rv.setViewVisibility(R.id.LLInfo02, View.GONE);
                break;
            default: // 나머지 지역 그냥 기본적으로
                if("OK".equals(ROUTSTAUS_1) || !ROUTSTAUS_1.equals(ROUTSTAUS_2)){
                    rv.setViewVisibility(R.id.LLInfo02, View.VISIBLE);
                }else{
                    rv.setViewVisibility(R.id.LLInfo02, View.GONE);
                }
        }

        // Tapping RLBody merges this fill-in intent into the list's pending-intent template set in
        // updateAppWidgetView. The result is an ACTION_LIST4 broadcast carrying the widget id and
        // this row's BaseVo under "bundle".
        final Bundle extras = new Bundle();
        extras.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID,appWidgetId);
        extras.putParcelable("VO",_vo);

	    final Intent fillInIntent = new Intent();
	    fillInIntent.putExtra("bundle",extras);
	    rv.setOnClickFillInIntent(R.id.RLBody,fillInIntent);//  아이템 클릭시

        return rv;
    }

    /**
     * Completes a fetch cycle. It wires the list adapter and three click broadcasts into
     * remoteViews, applies the saved colours and title, then notifies the list and sends the full
     * widget update.
     */
    void updateAppWidgetView(  Context context ) {
        AppLogger.i(TAG,"abcdefg오후 9:59_286_updateAppWidgetView="+appWidgetId);

        // The host shows tvMessage whenever getCount returns 0, which is how the loading, error
        // and no-arrival messages stay visible in place of rows.
        remoteViews.setEmptyView(R.id.list,R.id.tvMessage); //리스트 뷰의 emptyview 세팅

        final Intent intent = new Intent(context, WidgetStationStackViewService.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Intent equality ignores extras. Storing the intent's own URI form as its data makes
        // intents for different widget ids distinct, so each widget gets its own factory and
        // pending intent.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));

        remoteViews.setRemoteAdapter(R.id.list,intent); //어댑터 등록
	
        //팬딩 리스트 등록
        final Intent listIntent = new Intent(context, WidgetStationStackView.class);
        listIntent.setAction("com.bravitra.busdev.y2014.daegubus.widget.ACTION_LIST4"); // 액션 지정
        listIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        listIntent.setData(Uri.parse(listIntent.toUri(Intent.URI_INTENT_SCHEME)));

	    // The request code is also the widget id. FLAG_UPDATE_CURRENT replaces the extras of an
	    // existing pending intent that matches.
	    PendingIntent listPendingIntent = PendingIntent.getBroadcast(context, appWidgetId , listIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	    remoteViews.setPendingIntentTemplate(R.id.list, listPendingIntent); //실제 클릭 이벤트를 위한 템플릿 지정

        //재시도
        final Intent reLoadIntent = new Intent(context, WidgetStationStackView.class);
        reLoadIntent.setAction("com.bravitra.busdev.y2014.daegubus.widget.ACTION_RELOAD4");
        reLoadIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        reLoadIntent.setData(Uri.parse(reLoadIntent.toUri(Intent.URI_INTENT_SCHEME)));

        // All three broadcasts go to WidgetStationStackView and differ only by action:
        // ACTION_LIST4 for row taps, ACTION_RELOAD4 for the refresh button and ACTION_START4 for
        // the station title.
        final PendingIntent reLoadPendingIntent = PendingIntent.getBroadcast(context, appWidgetId , reLoadIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.ibReRoad, reLoadPendingIntent);   // 새로고침 클릭 리스너 등록

        //정류장 이름 클릭
        final Intent startIntent = new Intent(context, WidgetStationStackView.class);
        startIntent.setAction("com.bravitra.busdev.y2014.daegubus.widget.ACTION_START4");
        startIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        startIntent.setData(Uri.parse(startIntent.toUri(Intent.URI_INTENT_SCHEME)));

        final PendingIntent startPendingIntent = PendingIntent.getBroadcast(context, appWidgetId , startIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.tvStationTitle, startPendingIntent);   // 정류장 이름 클릭 리스너 등록

	    //설정한 값을 속성에 추가
        final BaseVo _vo = (BaseVo) FileStorage.readObjectFromFile(context, "widget_pref_"+appWidgetId);

        // The settings object comes from the same per-widget key that StationRealTask reads.
        if(_vo!= null) {

            //백그라운드 색상 처리
            int titleBg = BusUtils.HexColorValidator( _vo.getColorTitle())? Color.parseColor(_vo.getColorTitle()): Color.parseColor("#00ffffff"); //투명
            int contentBg = BusUtils.HexColorValidator( _vo.getColorContent())? Color.parseColor(_vo.getColorContent()): Color.parseColor("#00ffffff"); //투명

            // When HexColorValidator rejects a saved colour, titleBg or contentBg falls back to
            // "#00ffffff". That value has a zero alpha byte, so the view is transparent.
            remoteViews.setInt(R.id.ibReRoad, "setBackgroundColor", titleBg);  // 새로고침 버튼 배경
            remoteViews.setInt(R.id.tvStationTitle,"setBackgroundColor",titleBg);  // 정류장 이름 배경

            remoteViews.setInt(R.id.list,"setBackgroundColor",contentBg);  // 리스트에 백그라운드 표시

            //title 정보
            final String sName = (TextUtils.isEmpty(_vo.getStationName()) ? "" : _vo.getStationName());
            final String sQr = (TextUtils.isEmpty(_vo.getStationQr()) ? "" : "" + _vo.getStationQr());

            // For example, name "X" and QR "123" give the title "X[123]", while an empty QR gives
            // "X[]".
            remoteViews.setTextViewText(R.id.tvStationTitle, sName+"[" + sQr + "]");

        }else{
            // Without saved settings, the widget error text goes into tvMessage and the title
            // keeps its layout default.
            AppLogger.i(TAG,"오전 8:07_207_updateAppWidgetView=_vo가 null 임");

            remoteViews.setViewVisibility(R.id.tvMessage, View.VISIBLE);
            remoteViews.setTextViewText(R.id.tvMessage, this.context.getString(R.string.widget_error));
        }

        // With an invalid id nothing is sent. Otherwise the list is notified first; the host then
        // calls onDataSetChanged, which consumes doNotReload instead of fetching, and the full
        // update follows.
        if(appWidgetId!= AppWidgetManager.INVALID_APPWIDGET_ID) {// 위젯 id가 있으면 위젯 갱신
            AppLogger.i(TAG,"오후 5:52_340_updateAppWidgetView appWidgetId="+appWidgetId);
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.list);
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }else{
            AppLogger.i(TAG,"오전 9:43_342_updateAppWidgetView=appWidgetId 가 0임");
        }

    }

    @Override
    public void onCreate() {
	    AppLogger.i(TAG,"StackViewRemoteViewsFactory onCreate ");
        stationVoList = null;
        // refreshData's posted runnable and every progress update call methods on
        // appWidgetManager, so onCreate must have run before them.
        appWidgetManager = AppWidgetManager.getInstance(context);
        // One RemoteViews for the whole widget, made anew by each refreshData. Its progress steps
        // are merged into the widget, and updateAppWidgetView sends them with the rest.
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.activity_widget_station_stackview); // 위젯 레이아웃을 RemoteViews로 생성
    }

    @Override
    public void onDataSetChanged() {
        //데이터 갱신시 생성지점
        // call when use appWidgetManager.notifyAppWidgetViewDataChanged( xx, R.id.listview);
        AppLogger.i(TAG,"오후 2:28_212_onDataSetChanged=mDoNotReload="+doNotReload);
        // A true flag means this call is the echo of the notice sent after a fetch. Clearing it
        // lets the next notice, such as one from a reload, fetch again.
        if( doNotReload ) { // do refresh data flag is set but this method is call
            doNotReload = false;
        } else {
            refreshData(); // from server
        }
    }

    @Override
    public void onDestroy() {
	    AppLogger.i(TAG,"StackViewRemoteViewsFactory onDestroy ");
        // Cancelling here keeps a late onPostExecute from updating a widget whose factory has been
        // destroyed.
        if(currentTask!=null){
            currentTask.cancel(true);
            currentTask=null;
        }
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null lets the host use its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1; //you can add more or remove less but not 0 and a constant default value
        //if you are using a constant default value default type keep and reuse
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    // ////////////////////////////////////////////////////////////////////////////////////////////////
    // ////////////////////////////////////////////////////////////////////////////////////////////////

    private class StationRealTask extends AsyncTask<String, String, ArrayList<BaseVo>>{
        
        // 작업 중 발생한 예외
        private Exception lastException;

        @Override
        protected void onCancelled(){
            super.onCancelled();
            publishProgress("3", "");
            AppLogger.i(TAG,"2018-07-02_"+"오전 9:40_138=onCancelled");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<BaseVo> doInBackground(String... params) {
            publishProgress("1");
            ArrayList<BaseVo> resultList;

            try{
                final BaseVo _vo = (BaseVo) FileStorage.readObjectFromFile(context, "widget_pref_"+appWidgetId);
                if(_vo == null ){
                    // ErrorMessages turns the code "1100" into display text in the catch block
                    // below.
                    throw new ErrorException("1100");
                }

                switch (_vo.getRegion()){
                    case "001": //서울 지역
                        resultList = SeoulApi.seoulStationRealCommon(context, _vo.getStationQr());
                        break;
                    case "002": //경기지역
                        resultList = GyeonggiApi.gyeonggiStationRealCommon(context, _vo.getStationId(), _vo.getStationIdSub() );
                        break;
                    case "003": //인천
                        resultList = IncheonApi.incheonStationRealCommon(context, _vo.getStationId(), _vo.getStationIdSub() );
                        break;
                    default: // 나머지 지역 그냥 기본적으로
                        resultList = BusDataApi.daegubusStationRealCommon(context, _vo.getStationId(), _vo.getStationIdSub(), _vo.getStationQr(), _vo.getStationName() );
                        break;
                }

                if(resultList.size() == 0) {
                    publishProgress("4");
                }else{
                    publishProgress("2");
                }


            }catch (Exception e){
                lastException = e;
                resultList = new ArrayList<>();
                e.printStackTrace();

                final String msgString = context.getString(R.string.msg_data_try_again_later);
                // An ErrorException carries a code that ErrorMessages maps to text. Any other
                // exception shows the generic try-again text.
                publishProgress("3",
                        ( (e instanceof ErrorException) ? ErrorMessages.getErrorMessage(e.getMessage())  : msgString ) ); //에러메시지 전송
            }

            return  resultList;
        }

        @Override
        protected void onPostExecute(ArrayList<BaseVo> result) {
            super.onPostExecute(result);
            // The flag must be set before updateAppWidgetView, because its data-changed notice
            // leads straight into onDataSetChanged.
            doNotReload = true;
            // After a failure the list stays null, so the count is 0 and the error text set by
            // stage "3" remains visible as the empty view.
            if (lastException!= null) {
                stationVoList = null;
            } else {
                stationVoList = result;
            }
            updateAppWidgetView(context);
        }

        @Override
        protected void onProgressUpdate( String... progress) {
            super.onProgressUpdate(progress);

            switch( progress[0]){
                case "1" : //getting data from net
                    remoteViews.setViewVisibility(R.id.pbLoading,View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.tvMessage, View.VISIBLE);
                    remoteViews.setTextViewText(R.id.tvMessage,context.getString(R.string.msg_dataing));
                    break;
                case "2" : //success
                    remoteViews.setViewVisibility(R.id.pbLoading,View.GONE);
                    remoteViews.setViewVisibility(R.id.tvMessage, View.GONE);
                    remoteViews.setTextViewText(R.id.tvMessage,"");
                    break;
                case "3" : //update progress message
                    AppLogger.i(TAG,"오후 5:55_227_onProgressUpdate=");
                    remoteViews.setViewVisibility(R.id.pbLoading,View.GONE);
                    remoteViews.setViewVisibility(R.id.tvMessage, View.VISIBLE);
                    remoteViews.setTextViewText(R.id.tvMessage, progress[1]);
                    break;
                case "4" : //실시간 도착 정보 없음
                    remoteViews.setViewVisibility(R.id.pbLoading,View.GONE);
                    remoteViews.setViewVisibility(R.id.tvMessage, View.VISIBLE);
                    remoteViews.setTextViewText(R.id.tvMessage,context.getString(R.string.msg_station_route_no_arrval));
                    break;
                default:
            }

            // Each stage is merged into the live widget right away, before the final full update
            // in updateAppWidgetView.
            appWidgetManager.partiallyUpdateAppWidget(appWidgetId, remoteViews);
        }
    } //StationRealTask end

}
