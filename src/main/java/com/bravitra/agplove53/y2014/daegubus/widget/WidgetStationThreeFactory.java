/*
 * Supplies the rows of a home-screen widget that lists bus arrivals at one saved station, and also
 * refreshes the widget's outer layout. When the host calls onDataSetChanged, callStationRealTask
 * either stops in data-saving mode or starts StationRealTask. That task reads the saved station
 * from FileStorage, fetches arrivals through one of four API calls chosen by region, and pushes
 * progress messages through the shared remoteViews. onPostExecute stores the rows in vos and calls
 * updateAppWidgetView, which rebuilds the colours, title and click intents and asks the host to
 * reload the list. The host then pulls each row through getCount and getViewAt, and each row shows
 * two arrival slots from one BaseVo.
 */
package com.bravitra.agplove53.y2014.daegubus.widget;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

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
import com.bravitra.agplove53.y2014.daegubus.api.BusDataApi;
import com.bravitra.agplove53.y2014.daegubus.api.GyeonggiApi;
import com.bravitra.agplove53.y2014.daegubus.api.IncheonApi;
import com.bravitra.agplove53.y2014.daegubus.api.SeoulApi;
import com.bravitra.agplove53.y2014.daegubus.error.ErrorException;
import com.bravitra.agplove53.y2014.daegubus.error.ErrorMessages;
import com.bravitra.agplove53.y2014.daegubus.util.AppLogger;
import com.bravitra.agplove53.y2014.daegubus.util.BusUtils;
import com.bravitra.agplove53.y2014.daegubus.util.FileStorage;
import com.bravitra.agplove53.y2014.daegubus.vo.BaseVo;

import java.util.ArrayList;

class WidgetStationThreeFactory implements RemoteViewsService.RemoteViewsFactory {
    public static String TAG = WidgetStationThreeFactory.class.getSimpleName();
    private Context context = null;
    /**
     * Rows shown by getCount and getViewAt. It is set to null when each fetch starts and when a
     * fetch fails, so between those points the list reads as empty and the empty view (tvMessage)
     * shows.
     */
    private ArrayList<BaseVo> vos;
    private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    /**
     * Holds at most one running fetch, because callStationRealTask cancels the old task before it
     * stores a new one; onDestroy cancels it too.
     */
    StationRealTask realTask;
    /**
     * Set by onPostExecute and cleared by the next onDataSetChanged, so a refresh that the task
     * itself causes does not start a new fetch.
     */
    private boolean doNotReload;
    private AppWidgetManager appWidgetManager; // 앱 위젯 매니져
    private RemoteViews remoteViews; // 위젯 레이아웃

    // 최대 글자수 및 자르는 글자수
    private final int NAME_MAX_LENGTH = 10;
    /**
     * Names longer than NAME_MAX_LENGTH keep NAME_CUT_LENGTH characters plus "..". For example, a
     * 12-character name becomes its first 9 characters plus "..", which is 11 characters, while a
     * 10-character name is left whole.
     */
    private final int NAME_CUT_LENGTH = NAME_MAX_LENGTH - 1;


    // Constructor
    public WidgetStationThreeFactory(Context context, Intent intent) {
        AppLogger.i(TAG, "오후 2:48_58_WidgetThreeFactory=");
        this.context = context;

        // 아이디 얻기
        if (intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID)) {
            // If the extra is absent, appWidgetId stays INVALID_APPWIDGET_ID; updateAppWidgetView
            // then skips the final push to the host.
            appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }

    }// end of Constructor


    /**
     * 버스 도착 정보를 가져오는 태스크 실행
     */
    void callStationRealTask() {
        // 서버에서 데이터를 가져오기 전에는 데이터가 없는것으로 데이터 설정
        vos = null;
        // A fresh RemoteViews drops the actions collected by earlier fetches, so each fetch starts
        // from the bare layout. onProgressUpdate and updateAppWidgetView then add their actions to
        // this instance.
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.activity_widget_station_three);

        // 데이터 세이빙 모드인지 체크
        boolean isDataSavingMode = BusUtils.getDataSavingMode(context);

        AppLogger.i(TAG, "오후 1:34_190_callStationRealTask=" + isDataSavingMode + " " + doNotReload);

        // 데이터 세이빙 모드 인경우 화면 업데이트하고 설정창으로 이동
        if (isDataSavingMode) {

            // Toast needs a thread with a Looper, so the toast and partial update are posted to
            // the main looper instead of running on the caller's thread.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, R.string.msg_data_saving_mode, Toast.LENGTH_SHORT).show();
                    remoteViews.setViewVisibility(R.id.tvMessage, View.VISIBLE);
                    remoteViews.setTextViewText(R.id.tvMessage, context.getString(R.string.msg_data_saving_mode));
                    // appWidgetManager is assigned in onCreate, which is why this path needs
                    // onCreate to have run.
                    appWidgetManager.partiallyUpdateAppWidget(appWidgetId, remoteViews);
                }
            }, 10);

            // 데이터 세이빙 모드 인경우 설정창으로 이동
            Intent intent = new Intent(Settings.ACTION_IGNORE_BACKGROUND_DATA_RESTRICTIONS_SETTINGS,
                    Uri.parse("package:" + context.getPackageName()));
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            // No task is started in this mode, so vos stays null and the list shows its empty view
            // with the data-saving message.
            return;
        }

        //처리중인게 있다면 취소
        if (realTask != null) {
            // cancel(true) may interrupt the old worker thread, so that an older fetch does not
            // publish its results after the new one starts.
            realTask.cancel(true);
            realTask = null;
        }

        // 버스 정보를 담아오는 태스크 실행
        realTask = new StationRealTask();
        // THREAD_POOL_EXECUTOR lets this fetch run in parallel with other AsyncTasks, instead of
        // waiting in the serial default executor.
        realTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public int getCount() {
        // A count of 0 makes the list show its empty view, tvMessage, which onProgressUpdate and
        // updateAppWidgetView fill with status text.
        return vos == null ? 0 : vos.size();
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, which hasStableIds declares stable.
        return position;
    }

    @Override
    public RemoteViews getViewAt(int position) {
        // Reads the field once, so the bounds check and get use the same list even if
        // onPostExecute replaces vos in the meantime. An out-of-range position or a null list
        // returns null instead of throwing.
        final ArrayList<BaseVo> list = vos;
        if (list == null || position < 0 || position >= list.size()) {
            return null;
        }

        final BaseVo vo = list.get(position); // 자료형(DTO) 겟
        final RemoteViews rv = new RemoteViews(context.getPackageName(),
                R.layout.adapter_widget_station_three); // 루트뷰


        // 버스번호 기입
        rv.setTextViewText(R.id.tvRouteNumber, vo.getRouteNumber());
        // The route type picks a colour string from BusUtils, and Color.parseColor turns it into
        // an int for the setTextColor call.
        rv.setInt(R.id.tvRouteNumber, "setTextColor", Color.parseColor(BusUtils.getRouteTypeColor(vo.getRouteType())));

        // 버스 부록번호 기입
        rv.setTextViewText(R.id.tvRouteNumberSub, vo.getRouteNumberSub());

        // 버스 상태
        String currentState1 = "";
        // Normalises null and empty status to "", so the equals calls further down cannot meet a
        // null.
        if (TextUtils.isEmpty(vo.getCurrentStatus1())) {
        } else {
            currentState1 = vo.getCurrentStatus1();
        }

        String currentState2 = "";
        if (TextUtils.isEmpty(vo.getCurrentStatus2())) {
        } else {
            currentState2 = vo.getCurrentStatus2();
        }

        String statusText1 = "";
        String station1 = "";
        String position1 = "";
        String arrivalTime1 = "";
        String arrivalTimeMessage1 = "";

        // Slot 1 status: empty or "EMPTY" gives only the no-info text. "START", "TURN" and "END"
        // give a status line plus an optional schedule time in tvMessage1. Any other value, such
        // as "OK", counts as a running bus, and only that case fills station1, position1 and
        // arrivalTime1.
        if (TextUtils.isEmpty(currentState1) || "EMPTY".equals(currentState1)) {
            statusText1 = context.getResources().getString(R.string.msg_arrive_no_info);
        } else if ("START".equals(currentState1)) {
            if (!TextUtils.isEmpty(vo.getCurrentStationName1())) {
                statusText1 = "[ " + vo.getCurrentStationName1() + " ] ";
            }
            statusText1 += context.getResources().getString(R.string.msg_route_start_stand_by);
            if (!TextUtils.isEmpty(vo.getScheduleTime1())) {
                arrivalTimeMessage1 = "[ " + vo.getScheduleTime1() + " ] ";
            }
        } else if ("TURN".equals(currentState1)) {
            if (!TextUtils.isEmpty(vo.getCurrentStationName1())) {
                statusText1 = "[ " + vo.getCurrentStationName1() + " ] ";
            }
            statusText1 += context.getResources().getString(R.string.msg_route_turn_waiting);
            if (!TextUtils.isEmpty(vo.getScheduleTime1())) {
                arrivalTimeMessage1 = "[ " + vo.getScheduleTime1() + " ] ";
            }
        } else if ("END".equals(currentState1)) {
            statusText1 = context.getResources().getString(R.string.msg_route_end);
            if (!TextUtils.isEmpty(vo.getScheduleTime1())) {
                arrivalTimeMessage1 = "[ " + vo.getScheduleTime1() + " ] ";
            }
        } else {
            // 현재 내위치 정보
            // 1. 다음정류장 정보
            if (TextUtils.isEmpty(vo.getCurrentStationName1())) {
                // The opening bracket is written even without a station name, so that position1
                // can always close it.
                station1 = "[ ";
            } else {
                station1 = "[ ";
                String stationName = vo.getCurrentStationName1();
                if (vo.getCurrentStationName1().length() > NAME_MAX_LENGTH) {
                    stationName = vo.getCurrentStationName1().substring(0, NAME_CUT_LENGTH) + "..";
                }
                station1 += stationName;
            }

            // 1. 내 위치
            String gubun1 = "";
            // The " | " separator appears only when both parts exist. For example, station "A" and
            // position "3" give "[ A" followed by " | 3", the place-before text and " ]". With no
            // station name they give "[ " followed by "3", the place-before text and " ]".
            if (!TextUtils.isEmpty(vo.getCurrentStationName1()) && !TextUtils.isEmpty(vo.getCurrentPosition1())) {
                gubun1 = " | ";
            }
            if (TextUtils.isEmpty(vo.getCurrentPosition1())) {
                position1 = " ]";
            } else {
                position1 = gubun1 + vo.getCurrentPosition1() + context.getResources().getString(R.string.msg_place_before) + " ]";
            }

            // 1. 도착예정시간
            switch (vo.getRegion()) {
                case "001":
                    arrivalTime1 = " " + BusUtils.parserSecondtoTime(vo.getCurrentArrivalTime1());
                    break;
                case "002":
                    arrivalTime1 = " " + vo.getCurrentArrivalTime1() + context.getResources().getString(R.string.msg_minute);
                    break;
                case "003":
                    arrivalTime1 = " " + vo.getCurrentArrivalTime1();
                    break;
                default:
                    arrivalTime1 = " " + vo.getCurrentArrivalTime1() + context.getResources().getString(R.string.msg_minute);
                    break;
            }
        }


        String statusText2 = "";
        String station2 = "";
        String position2 = "";
        String arrivalTime2 = "";
        String arrivalTimeMessage2 = "";

        // Slot 2 follows the same rules as slot 1, reading the getters that end in 2.
        if (TextUtils.isEmpty(currentState2) || "EMPTY".equals(currentState2)) {
            statusText2 = context.getResources().getString(R.string.msg_arrive_no_info);
        } else if ("START".equals(currentState2)) {
            if (!TextUtils.isEmpty(vo.getCurrentStationName2())) {
                statusText2 = "[ " + vo.getCurrentStationName2() + " ] ";
            }
            statusText2 += context.getResources().getString(R.string.msg_route_start_stand_by);
            if (!TextUtils.isEmpty(vo.getScheduleTime2())) {
                arrivalTimeMessage2 = "[ " + vo.getScheduleTime2() + " ] ";
            }
        } else if ("TURN".equals(currentState2)) {
            if (!TextUtils.isEmpty(vo.getCurrentStationName2())) {
                statusText2 = "[ " + vo.getCurrentStationName2() + " ] ";
            }
            statusText2 += context.getResources().getString(R.string.msg_route_turn_waiting);
            if (!TextUtils.isEmpty(vo.getScheduleTime2())) {
                arrivalTimeMessage2 = "[ " + vo.getScheduleTime2() + " ] ";
            }
        } else if ("END".equals(currentState2)) {
            statusText2 = context.getResources().getString(R.string.msg_route_end);
            if (!TextUtils.isEmpty(vo.getScheduleTime2())) {
                arrivalTimeMessage2 = "[ " + vo.getScheduleTime2() + " ] ";
            }
        } else {
            // 현재 내위치 정보
            // 2. 다음정류장 정보
            if (TextUtils.isEmpty(vo.getCurrentStationName2())) {
                station2 = "[ ";
            } else {
                station2 = "[ ";
                String stationName = vo.getCurrentStationName2();
                if (vo.getCurrentStationName2().length() > NAME_MAX_LENGTH) {
                    stationName = vo.getCurrentStationName2().substring(0, NAME_CUT_LENGTH) + "..";
                }
                station2 += stationName;
            }

            // 2. 내 위치
            String gubun2 = "";
            if (!TextUtils.isEmpty(vo.getCurrentStationName2()) && !TextUtils.isEmpty(vo.getCurrentPosition2())) {
                gubun2 = " | ";
            }
            if (TextUtils.isEmpty(vo.getCurrentPosition2())) {
                position2 = " ]";
            } else {
                position2 = gubun2 + vo.getCurrentPosition2() + context.getResources().getString(R.string.msg_place_before) + " ]";
            }

            // 2. 도착예정시간
            switch (vo.getRegion()) {
                case "001":
                    arrivalTime2 = " " + BusUtils.parserSecondtoTime(vo.getCurrentArrivalTime2());
                    break;
                case "002":
                    arrivalTime2 = " " + vo.getCurrentArrivalTime2() + context.getResources().getString(R.string.msg_minute);
                    break;
                case "003":
                    arrivalTime2 = " " + vo.getCurrentArrivalTime2();
                    break;
                default:
                    arrivalTime2 = " " + vo.getCurrentArrivalTime2() + context.getResources().getString(R.string.msg_minute);
                    break;
            }
        }

        // 막차인지
        String isLast1 = "1".equals(vo.getIsLast1()) ? "[ " + context.getResources().getString(R.string.msg_last_route) + " ] " : "";
        String isLast2 = "1".equals(vo.getIsLast2()) ? "[ " + context.getResources().getString(R.string.msg_last_route) + " ] " : "";

        // 저상버스 / 첫번째
        String lowBusText1 = "";
        // Category "1" uses the msg_low_floor resource, while "5" and "6" use fixed literal
        // labels. Any other value, including null, leaves the label empty.
        if ("1".equals(vo.getRouteCategory1())) {
            lowBusText1 = "[ " + context.getResources().getString(R.string.msg_low_floor) + " ] ";
        } else if ("5".equals(vo.getRouteCategory1())) {
            // 캐리어
            lowBusText1 = "[ 캐리어 ] ";
        } else if ("6".equals(vo.getRouteCategory1())) {
            // 저상캐리어
            lowBusText1 = "[ 저상캐리어 ] ";
        }

        // 저상버스 / 두번째
        String lowBusText2 = "";
        if ("1".equals(vo.getRouteCategory2())) {
            lowBusText2 = "[ " + context.getResources().getString(R.string.msg_low_floor) + " ] ";
        } else if ("5".equals(vo.getRouteCategory2())) {
            // 캐리어
            lowBusText2 = "[ 캐리어 ] ";
        } else if ("6".equals(vo.getRouteCategory2())) {
            // 저상캐리어
            lowBusText2 = "[ 저상캐리어 ] ";
        }

        // 잔여석 / 첫번째
        String seat1 = "";
        // A value of "-1" produces no seat label. Otherwise the seat label appears only when
        // arrivalTime1 is non-empty, which happens only in the running-bus branch, so START, TURN,
        // END and EMPTY slots never show seats.
        if (!TextUtils.isEmpty(vo.getRemainSeatCnt1())) {
            switch (vo.getRemainSeatCnt1()) {
                case "-1":
                    break;
                default:
                    if (!TextUtils.isEmpty(arrivalTime1)) {
                        seat1 = "[" + vo.getRemainSeatCnt1() + BusUtils.getSeatName(context, vo.getRegion()) + "] ";
                    }
            }
        }

        // 잔여석 / 두번째
        String seat2 = "";
        if (!TextUtils.isEmpty(vo.getRemainSeatCnt2())) {
            switch (vo.getRemainSeatCnt2()) {
                case "-1":
                    break;
                default:
                    if (!TextUtils.isEmpty(arrivalTime2)) {
                        seat2 = "[" + vo.getRemainSeatCnt2() + BusUtils.getSeatName(context, vo.getRegion()) + "] ";
                    }
            }
        }

        // 혼잡도 / 첫번째
        String congestionText1 = "";
        // "0" and "-1" produce no label. Other values are mapped by BusUtils.getCongestionName for
        // the region. As with seats, a label appears only for a running bus with a non-empty name.
        if (!TextUtils.isEmpty(vo.getCongestion1())) {
            switch (vo.getCongestion1()) {
                case "0":
                    break;
                case "-1":
                    break;
                default:
                    if (!TextUtils.isEmpty(arrivalTime1)) {
                        String congestionText = BusUtils.getCongestionName(vo.getRegion(), vo.getCongestion1());
                        if (!TextUtils.isEmpty(congestionText)) {
                            congestionText1 = "[ " + congestionText + " ] ";
                        }
                    }
            }
        }

        // 혼잡도 / 두번째
        String congestionText2 = "";
        if (!TextUtils.isEmpty(vo.getCongestion2())) {
            switch (vo.getCongestion2()) {
                case "0":
                    break;
                case "-1":
                    break;
                default:
                    if (!TextUtils.isEmpty(arrivalTime2)) {
                        String congestionText = BusUtils.getCongestionName(vo.getRegion(), vo.getCongestion2());
                        if (!TextUtils.isEmpty(congestionText)) {
                            congestionText2 = "[ " + congestionText + " ] ";
                        }
                    }
            }
        }

        // 데이터 표시
        rv.setTextViewText(R.id.tvCurrentArrivalTime1, arrivalTime1);
        rv.setTextViewText(R.id.tvCurrentPosition1, position1);
        rv.setTextViewText(R.id.tvCurrentStationName1, station1);
        rv.setTextViewText(R.id.tvRemainSeat1, seat1);
        rv.setTextViewText(R.id.tvCongestion1, congestionText1);
        rv.setTextViewText(R.id.tvRouteCategory1, lowBusText1);
        rv.setTextViewText(R.id.tvIsLast1, isLast1);
        rv.setTextViewText(R.id.tvCurrentStatus1, statusText1);
        rv.setTextViewText(R.id.tvMessage1, arrivalTimeMessage1);

        rv.setTextViewText(R.id.tvCurrentArrivalTime2, arrivalTime2);
        rv.setTextViewText(R.id.tvCurrentPosition2, position2);
        rv.setTextViewText(R.id.tvCurrentStationName2, station2);
        rv.setTextViewText(R.id.tvRemainSeat2, seat2);
        rv.setTextViewText(R.id.tvCongestion2, congestionText2);
        rv.setTextViewText(R.id.tvRouteCategory2, lowBusText2);
        rv.setTextViewText(R.id.tvIsLast2, isLast2);
        rv.setTextViewText(R.id.tvCurrentStatus2, statusText2);
        rv.setTextViewText(R.id.tvMessage2, arrivalTimeMessage2);

        // 노선별 목적지
        String routeDirection = vo.getRouteDestName();
        // The route area, when present, replaces the destination name taken just above. When it is
        // empty the text is cleared and tvRouteDestName is hidden.
        if (TextUtils.isEmpty(vo.getRouteArea())) {
            routeDirection = "";
        } else {
            routeDirection = vo.getRouteArea();
        }
        // 노선별 목적지
        rv.setTextViewText(R.id.tvRouteDestName, routeDirection);
        if (TextUtils.isEmpty(routeDirection)) {
            rv.setViewVisibility(R.id.tvRouteDestName, GONE);
        } else {
            rv.setViewVisibility(R.id.tvRouteDestName, VISIBLE);
        }

        // These four views are hidden for every row, whatever the region.
        rv.setViewVisibility(R.id.tvNextStationName, GONE);
        rv.setViewVisibility(R.id.tvStartLastStationName, GONE);
        rv.setViewVisibility(R.id.tvInterval, GONE);
        rv.setViewVisibility(R.id.tvDrivingTime, GONE);
        // The start-to-end text is built only for regions other than "001", "002" and "003".
        switch (vo.getRegion()) {
            case "001":
            case "002":
            case "003":
                break;
            default:
                // 기점 ~ 종점
                String etc = "";
                etc = TextUtils.isEmpty(vo.getStartStation()) ? "" : vo.getStartStation() + " ";
                etc += TextUtils.isEmpty(vo.getLastStation()) ? "" : "~ " + vo.getLastStation();
                break;
        }

        // 버스 상태 컬러 처리
        if ("OK".equals(currentState1)) {
            rv.setInt(R.id.tvCurrentStatus1, "setTextColor", ContextCompat.getColor(context, R.color.black));
        } else {
            rv.setInt(R.id.tvCurrentStatus1, "setTextColor", ContextCompat.getColor(context, R.color.textGray));
        }

        if ("OK".equals(currentState2)) {
            rv.setInt(R.id.tvCurrentStatus2, "setTextColor", ContextCompat.getColor(context, R.color.black));
        } else {
            rv.setInt(R.id.tvCurrentStatus2, "setTextColor", ContextCompat.getColor(context, R.color.textGray));
        }

        // 정보 처리
        switch (vo.getRegion()) {
            case "001":
                if ("OK".equals(currentState1) || !currentState1.equals(currentState2)) {
                    rv.setViewVisibility(R.id.LLInfo02, VISIBLE);
                } else {
                    rv.setViewVisibility(R.id.LLInfo02, GONE);
                }
                break;
            case "002":
                if (TextUtils.isEmpty(currentState1) && TextUtils.isEmpty(currentState2)) {
                    rv.setViewVisibility(R.id.LLInfo02, GONE);
                } else {
                    rv.setViewVisibility(R.id.LLInfo02, VISIBLE);
                }
                break;
            case "003":
                rv.setViewVisibility(R.id.LLInfo02, GONE);
                break;
            default:
                if ("OK".equals(currentState1) || !currentState1.equals(currentState2)) {
                    rv.setViewVisibility(R.id.LLInfo02, VISIBLE);
                } else {
                    rv.setViewVisibility(R.id.LLInfo02, GONE);
                }
                break;
        }


        // The fill-in intent is merged into the template that updateAppWidgetView sets on the
        // list. A tap on RLBody then sends that ACTION_LIST3 broadcast carrying this widget id and
        // the row's BaseVo under "bundle"/"VO".
        final Bundle extras = new Bundle();
        extras.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        extras.putParcelable("VO", vo);

        final Intent fillInIntent = new Intent();
        fillInIntent.putExtra("bundle", extras);
        rv.setOnClickFillInIntent(R.id.RLBody, fillInIntent);

        return rv;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null lets the host use its default loading view while rows are built.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        // Every row uses the single adapter_widget_station_three layout.
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }


    /**
     * Rebuilds the outer widget on the shared remoteViews: the list adapter, the three click
     * PendingIntents, the colours and title from the saved station, and finally pushes everything
     * to the host. It is called from onPostExecute after vos has been set.
     */
    void updateAppWidgetView(Context context) {
        AppLogger.i(TAG, "abcdefg오후 9:59_286_updateAppWidgetView=" + appWidgetId);
        // 빈 뷰 설정
        remoteViews.setEmptyView(R.id.list, R.id.tvMessage);

        // 목록에 대한 Adapter 설정 (RemoteViewService)
        Intent listIntent = new Intent(context, WidgetStationThreeService.class);
        listIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Encoding the intent into its own data URI makes intents differ by widget id under
        // Intent.filterEquals, so that separate widgets get separate adapters and PendingIntents
        // instead of sharing one.
        listIntent.setData(Uri.parse(listIntent.toUri(Intent.URI_INTENT_SCHEME)));
        remoteViews.setRemoteAdapter(R.id.list, listIntent);


        // 목록에 대한 PendingIntent 설정 (ListItem Intent 기능 구현)
        Intent listItemIntent = new Intent(context, WidgetStationThree.class);
        listItemIntent.setAction("com.bravitra.agplove53.y2014.daegubus.widget.ACTION_LIST3");
        listItemIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        listItemIntent.setData(Uri.parse(listItemIntent.toUri(Intent.URI_INTENT_SCHEME)));
        // The widget id is also the request code, and FLAG_UPDATE_CURRENT replaces the extras of
        // an existing matching PendingIntent, so each widget's template carries its own id.
        final PendingIntent listPendingIntent = PendingIntent.getBroadcast(context, appWidgetId, listItemIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setPendingIntentTemplate(R.id.list, listPendingIntent);


        // 다시 가져오기 버튼용 PendingIntent 설정
        Intent reroadIntent = new Intent(context, WidgetStationThree.class);
        reroadIntent.setAction("com.bravitra.agplove53.y2014.daegubus.widget.ACTION_RELOAD3");
        reroadIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        reroadIntent.setData(Uri.parse(reroadIntent.toUri(Intent.URI_INTENT_SCHEME)));
        // A tap on ibReRoad sends ACTION_RELOAD3 for this widget id to WidgetStationThree.
        final PendingIntent reloadPendingIntent = PendingIntent.getBroadcast(context, appWidgetId, reroadIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.ibReRoad, reloadPendingIntent);

        // 타이틀용 PendingIntent 설정
        Intent startIntent = new Intent(context, WidgetStationThree.class);
        startIntent.setAction("com.bravitra.agplove53.y2014.daegubus.widget.ACTION_START3");
        startIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        startIntent.setData(Uri.parse(startIntent.toUri(Intent.URI_INTENT_SCHEME)));
        // A tap on the title sends ACTION_START3 for this widget id to WidgetStationThree.
        final PendingIntent startPendingIntent = PendingIntent.getBroadcast(context, appWidgetId, startIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.tvStationTitle, startPendingIntent);

        // Same file doInBackground reads. When it is absent, the widget shows widget_error instead
        // of a title.
        BaseVo _vo = (BaseVo) FileStorage.readObjectFromFile(context, "widget_pref_" + appWidgetId);
        if (_vo != null) {
            Integer color_title;
            Integer color_content;

            // 색상 처리
            // 투명색상를 -> #AARRGGBB 순서
            String transparent = "#00ffffff";
            // A colour that fails BusUtils.HexColorValidator falls back to fully transparent,
            // which keeps Color.parseColor from throwing on bad saved input.
            if (BusUtils.HexColorValidator(_vo.getColorTitle())) {
                color_title = Color.parseColor(_vo.getColorTitle());
            } else {
                color_title = Color.parseColor("#00ffffff");
            }
            color_content = Color.parseColor(BusUtils.HexColorValidator(_vo.getColorContent())
                    ? _vo.getColorContent() : transparent);
            // The title colour paints both the reload button and the title, and the content colour
            // paints the list background.
            remoteViews.setInt(R.id.ibReRoad, "setBackgroundColor", color_title);
            remoteViews.setInt(R.id.tvStationTitle, "setBackgroundColor", color_title);
            remoteViews.setInt(R.id.list, "setBackgroundColor", color_content);

            // _vo 사용해서 기본정보 표시
            String title = "";
            if (!TextUtils.isEmpty(_vo.getStationName())) {
                title = _vo.getStationName();
            }
            String stationId = "";
            if (!TextUtils.isEmpty(_vo.getStationQr())) {
                stationId += _vo.getStationQr();
            }

            // 타이틀 + station_id
            remoteViews.setTextViewText(R.id.tvStationTitle, title + "[" + stationId + "]");

        } else {
            // 저장된 정류소 데이터가 없는 경우

            AppLogger.i(TAG, "오전 8:07_207_updateAppWidgetView=_vo가 null 임");
            remoteViews.setViewVisibility(R.id.tvMessage, View.VISIBLE);
            remoteViews.setTextViewText(R.id.tvMessage, context.getString(R.string.widget_error));
        }

        // appWidgetId is still INVALID_APPWIDGET_ID when the constructor got no id extra.
        // Nothing is pushed in that case.
        if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            AppLogger.i(TAG, "오후 5:52_340_updateAppWidgetView appWidgetId=" + appWidgetId);
            // Asks the host to reload the list, which calls onDataSetChanged and then getCount and
            // getViewAt. updateAppWidget then replaces the widget with the full remoteViews built
            // above.
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.list);
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        } else {
            AppLogger.i(TAG, "오전 9:43_342_updateAppWidgetView=appWidgetId 가 0임");
        }

    }


    @Override
    public void onCreate() {
        AppLogger.i(TAG, "WidgetThreeFactory onCreate ");
        vos = null;
        // Builds a starting layout so that progress updates have a RemoteViews before the first
        // fetch replaces it.
        appWidgetManager = AppWidgetManager.getInstance(context);
        // callStationRealTask, updateAppWidgetView and the task's onProgressUpdate all use these
        // two fields, so none may run before onCreate.
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.activity_widget_station_three);
    }

    @Override
    public void onDataSetChanged() {
        AppLogger.i(TAG, "오후 2:28_212_onDataSetChanged=mDoNotReload=" + doNotReload);
        // onPostExecute sets this flag just before updateAppWidgetView, whose
        // notifyAppWidgetViewDataChanged leads back to onDataSetChanged. Consuming the flag here
        // stops that callback from starting another fetch, which would otherwise repeat forever.
        if (doNotReload) {
            doNotReload = false;
        } else {
            callStationRealTask();
        }
    }

    @Override
    public void onDestroy() {
        AppLogger.i(TAG, "WidgetThreeFactory onDestroy ");
        // Stops a fetch that is still running when the host releases this factory, so the task
        // does not touch the widget afterwards.
        if (realTask != null) {
            realTask.cancel(true);
            realTask = null;
        }
    }


    /**
     * 로딩 처리를 위한 로딩 타스크... Params, Progeress, Result
     */
    private class StationRealTask extends AsyncTask<String, String, ArrayList<BaseVo>> {
        /**
         * Set only in doInBackground's catch. onPostExecute uses it to discard the returned list.
         */
        private Exception lastError;

        @Override
        protected void onCancelled() {
            // Reports "3" with an empty message, so onProgressUpdate would hide the spinner and
            // clear the message text.
            super.onCancelled();

            // 3:오류메시지 출력
            publishProgress("3", "");

            AppLogger.i(TAG, "2018-07-02_오전 9:40_138=onCancelled");
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<BaseVo> doInBackground(String... params) {
            // Stays null until an API call returns; the catch block replaces it with an empty
            // list.
            ArrayList<BaseVo> resultList = null;
            // These codes match the cases in onProgressUpdate: "1" loading, "2" rows found, "3"
            // error plus message, "4" no arrivals.
            publishProgress("1");

            try {
                // Reads the same per-widget file key as updateAppWidgetView. A missing file raises
                // ErrorException, whose code the catch block turns into text through
                // ErrorMessages.
                BaseVo _vo = (BaseVo) FileStorage.readObjectFromFile(context, "widget_pref_" + appWidgetId);
                if (_vo == null) {
                    throw new ErrorException("1100");
                }

                // Region "001" queries by station QR only, "002" and "003" by station id and sub
                // id, and every other region through BusDataApi, which also gets the QR and the
                // name.
                switch (_vo.getRegion()) {
                    case "001":
                        resultList = SeoulApi.seoulStationRealCommon(context, _vo.getStationQr());
                        break;
                    case "002":
                        resultList = GyeonggiApi.gyeonggiStationRealCommon(context, _vo.getStationId(), _vo.getStationIdSub());
                        break;
                    case "003":
                        resultList = IncheonApi.incheonStationRealCommon(context, _vo.getStationId(), _vo.getStationIdSub());
                        break;
                    default:
                        resultList = BusDataApi.daegubusStationRealCommon(context, _vo.getStationId(), _vo.getStationIdSub(), _vo.getStationQr(), _vo.getStationName());
                        break;
                }

                // The choice between "4" and "2" only changes the status message. The rows
                // themselves reach vos later, through onPostExecute.
                if (resultList.size() == 0) {
                    publishProgress("4");
                } else {
                    publishProgress("2");
                }

            } catch (Exception e) {
                lastError = e;
                // An empty list is returned on error, but onPostExecute ignores it because lastError
                // is set, so the vos field ends up null.
                resultList = new ArrayList<BaseVo>();
                e.printStackTrace();


                // A generic retry message is the default; only an ErrorException is mapped from
                // its message code to a specific text.
                String errorMsg = context.getString(R.string.msg_data_try_again_later);
                if (e instanceof ErrorException) {
                    errorMsg = ErrorMessages.getErrorMessage(e.getMessage());
                }

                // 오류 처리
                publishProgress("3", errorMsg);

            }


            return resultList;
        }

        /**
         * 로딩 처리 후 작업
         */
        @Override
        protected void onPostExecute(ArrayList<BaseVo> result) {
            super.onPostExecute(result);

            // 다시 로딩하지 않도록 수정
            doNotReload = true;

            // On failure vos stays null, so the list shows the error message already written to
            // tvMessage, instead of an empty list with no text.
            if (this.lastError != null) {
                vos = null;
            } else {
                vos = result;
            }

            // 위젯 정보 업데이트
            updateAppWidgetView(context);
        }

        /**
         * 로딩 처리 작업
         */
        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // values[0] is the code from doInBackground. Only "3" reads values[1], the message
            // text.
            switch (values[0]) {
                case "1":
                    remoteViews.setViewVisibility(R.id.pbLoading, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.tvMessage, View.VISIBLE);
                    remoteViews.setTextViewText(R.id.tvMessage, context.getString(R.string.msg_dataing));
                    break; // 로딩 시작
                case "2":
                    remoteViews.setViewVisibility(R.id.pbLoading, View.GONE);
                    remoteViews.setViewVisibility(R.id.tvMessage, View.GONE);
                    remoteViews.setTextViewText(R.id.tvMessage, "");
                    break; // 로딩 끝
                case "3":
                    // 오류메시지 출력
                    AppLogger.i(TAG, "오후 5:55_227_onProgressUpdate=");
                    remoteViews.setViewVisibility(R.id.pbLoading, View.GONE);
                    remoteViews.setViewVisibility(R.id.tvMessage, View.VISIBLE);
                    remoteViews.setTextViewText(R.id.tvMessage, values[1]);
                    break;
                case "4":
                    // 데이터가 없습니다. 처리
                    remoteViews.setViewVisibility(R.id.pbLoading, View.GONE);
                    remoteViews.setViewVisibility(R.id.tvMessage, View.VISIBLE);
                    remoteViews.setTextViewText(R.id.tvMessage, context.getString(R.string.msg_station_route_no_arrval));
                    break;
            }

            // 위젯 업데이트
            appWidgetManager.partiallyUpdateAppWidget(appWidgetId, remoteViews);
        }
    }
}
