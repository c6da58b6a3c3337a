/*
 * Home-screen widget provider that shows live bus arrival information for one saved stop and route
 * per widget instance. Each widget's selection is a BaseVo read from FileStorage under the key
 * "widget_pref_" plus the widget id. onUpdate draws only the static labels and tap targets, and
 * taps come back as the three private broadcast actions handled in onReceive. A reload or alarm
 * tap calls refreshStationData, which keeps the broadcast open with goAsync and runs
 * StationDataTask on a thread pool. The task picks a regional API by the saved region code,
 * reports progress into the shared RemoteViews, and hands the result list to updateWidget.
 * onReceive must run first on each instance because it sets the context, RemoteViews, manager and
 * widget id that every other method reads.
 */
package com.bravitra.agplove53.y2014.daegubus.widget;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.bravitra.agplove53.y2014.daegubus.AppConfig;
import com.bravitra.agplove53.y2014.daegubus.R;
import com.bravitra.agplove53.y2014.daegubus.StationReal;
import com.bravitra.agplove53.y2014.daegubus.StationRealDialog;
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

/**
 * Implementation of App Widget functionality.
 */
public class WidgetStationTwo extends AppWidgetProvider {

    /**
     * Log tag used by every AppLogger call in this provider.
     */
    public static String TAG = WidgetStationTwo.class.getSimpleName();
    /**
     * Static so that a later alarm attempt reuses the toast already created and only replaces its
     * text, instead of stacking new toasts.
     */
    public static Toast mToast = null;
    /**
     * Rebuilt from the layout on every onReceive; updateWidget, the task's progress updates and
     * the data-saving notice all write into this one object before pushing it.
     */
    RemoteViews remoteViews;
    /**
     * Set at the start of onReceive; the background task, its progress callbacks and
     * updateWidget's string lookups all read it, so they depend on onReceive having run on this
     * instance.
     */
    Context context;
    /**
     * Running fetch, if any; refreshStationData cancels it before starting another.
     */
    StationDataTask dataTask;
    /**
     * Handle returned by goAsync; onPostExecute or onCancelled finishes it to end the broadcast.
     */
    PendingResult pendingResult;
    /**
     * Widget the current broadcast is about, taken from EXTRA_APPWIDGET_ID in onReceive and used
     * by the fetch and its progress updates.
     */
    int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    AppWidgetManager appWidgetManager = null;
    /**
     * Set by requestAlarm and consumed by updateWidget after a successful fetch, or cleared in
     * onPostExecute when the fetch failed, so one tap opens at most one alarm screen.
     */
    boolean alarmRequested = false;
    /**
     * Private actions that updateWidget binds to the widget's views and onReceive dispatches: a
     * whole-widget tap reloads, the alarm button fetches and then opens the alarm dialog, and the
     * station name opens the station screen.
     */
    private static final String ACTION_RELOAD = "com.bravitra.agplove53.y2014.daegubus.widget.ACTION_RELOAD2";
    private static final String ACTION_ALARM = "com.bravitra.agplove53.y2014.daegubus.widget.ACTION_ALARM2";
    private static final String ACTION_START = "com.bravitra.agplove53.y2014.daegubus.widget.ACTION_START2";

    /**
     * The flag must be set before refreshing because the fetch's result path checks it to decide
     * whether to open the alarm dialog.
     */
    private void requestAlarm() {
        alarmRequested = true;
        refreshStationData();
    }

    /**
     * Opens the full station screen for this widget's saved stop. Without a saved selection it
     * redraws the widget instead; updateWidget then finds no BaseVo either and shows the error
     * message.
     */
    private void startStationActivity(Context context) {

        String SV_KEY = "widget_pref_" + widgetId;
        AppLogger.i(TAG, "abcdefg오후 callStartActivity=" + widgetId);
        BaseVo vo = (BaseVo) FileStorage.readObjectFromFile(context, SV_KEY);

        if (vo == null) {
            updateWidget(context, appWidgetManager, widgetId, new ArrayList<BaseVo>());
            return;
        }
        Intent intent = new Intent(context, StationReal.class);
        intent.setAction(Intent.ACTION_MAIN);
        // NEW_TASK is required because a receiver context has no activity task to start into;
        // CLEAR_TOP clears activities above an existing StationReal in that task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // The cast relies on the stored BaseVo being Parcelable; it is passed under the "VO" key.
        intent.putExtra("VO", (Parcelable) vo);
        context.startActivity(intent);
    }

    /**
     * Called by super.onReceive for update broadcasts. Passing null as the list makes updateWidget
     * draw the stop, route and tap prompt and wire the buttons without starting any network fetch.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        AppLogger.i(TAG, "999999오전 10:35_26_onUpdate=" + appWidgetIds.length);
        for (int appWidgetId : appWidgetIds)
            updateWidget(context, appWidgetManager, appWidgetId, null);

    }

    /**
     * Only logs; a resize does not trigger a redraw here.
     */
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        AppLogger.i(TAG, "abcdefg오후 WidgetTwo onAppWidgetOptionsChanged appWidgetId=" + appWidgetId);
    }

    /**
     * Entry point for every broadcast. It first rebuilds the shared state the other methods use,
     * then handles the provider's own actions and deletion for a valid widget id. Finally it
     * always passes the intent to super.onReceive, which routes standard widget broadcasts to
     * onUpdate and the other callbacks.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.activity_widget_station_two);
        appWidgetManager = AppWidgetManager.getInstance(context);
        // When the extra is absent, widgetId keeps its old value (INVALID_APPWIDGET_ID on a new
        // instance). Update broadcasts that carry only the id array then skip the branch below and
        // are still handled by super.onReceive.
        if (intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID))
            this.widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        String strAction = intent.getAction();

        AppLogger.i(TAG, "999999오전action=" + strAction + ", widgetId=" + this.widgetId);

        // Own actions are ignored without a widget id, since every stored selection and
        // PendingIntent is keyed by it.
        if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {

            String SV_KEY = "widget_pref_" + widgetId;

            // This branch only logs; the redraw for an update broadcast happens when
            // super.onReceive calls onUpdate.
            if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(strAction)) {
                AppLogger.i(TAG, "999999오전 12:26_105_onReceive=" + AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            } else if (AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED.equals(strAction)) {
                AppLogger.i(TAG, "999999오전 12:26_107_onReceive=" + AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED);

            } else if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(strAction)) {
                AppLogger.i(TAG, "999999오전 4:37_63_onReceive=" + AppWidgetManager.ACTION_APPWIDGET_DELETED);
                // Removes the saved selection of the deleted widget; the returned flag is only
                // logged.
                boolean ret = FileStorage.deleteObjectFromFile(context, SV_KEY);
                AppLogger.i(TAG, "오후 7:51_69_onReceive=ret=" + ret);

            } else if (ACTION_RELOAD.equals(strAction)) {
                refreshStationData();
            } else if (ACTION_ALARM.equals(strAction)) {
                requestAlarm();
            } else if (ACTION_START.equals(strAction)) {
                startStationActivity(context);
            } else {
                AppLogger.i(TAG, "999999오전 12:27_121_onReceive=OTHER=" + strAction);
            }
        }

        super.onReceive(context, intent);
    }

    /**
     * Neither the first-instance nor the last-instance callback does any setup; both only log.
     */
    @Override
    public void onEnabled(Context context) {
        AppLogger.i(TAG, "999999오전 10:35_36_onEnabled=");
    }

    @Override
    public void onDisabled(Context context) {
        AppLogger.i(TAG, "999999오전 10:35_41_onDisabled=");
    }

    // 위젯 업데이트
    void updateWidget(Context context,
                      AppWidgetManager appWidgetManager,
                      int appWidgetId,
                      ArrayList<BaseVo> voArrayList) {
        // Renders one widget from its saved BaseVo plus an optional list of arrival results. A
        // null list means a static draw only, an empty list means the fetch found nothing, and
        // otherwise the first element drives the arrival text. With alarmRequested set, it
        // finishes by either showing a toast or opening the alarm dialog.
        AppLogger.i(TAG, "999999오전 10:49_90" +
                "_updateAppWidget=" + appWidgetId);

        // Nothing can be drawn or keyed without a real id.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID)
            return;

        String SV_KEY = "widget_pref_" + appWidgetId;
        BaseVo vo = (BaseVo) FileStorage.readObjectFromFile(context, SV_KEY);
        if (vo == null) {

            AppLogger.i(TAG, "오전 8:07_207" +
                    "_updateAppWidget=vo가 null 임");

            remoteViews.setTextViewText(R.id.tvRouteTime, "");
            remoteViews.setTextViewText(R.id.tvRoutePlace, "");

            // 에러 메시지 표시, 로딩바 정지
            remoteViews.setViewVisibility(R.id.tvMessage, View.VISIBLE);
            // The text is looked up through the context field, so onReceive must have set it even
            // though a Context is also passed in.
            remoteViews.setTextViewText(R.id.tvMessage, this.context.getString(R.string.widget_error));
            remoteViews.setViewVisibility(R.id.pbLoading, View.GONE);
            // 위젯 업데이트
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
            return;
        }

        BaseVo voRoute = vo.getVoRoute();

        // A stop saved without a route cannot be queried or labelled, so it gets the same error
        // view, again with no tap handlers bound.
        if (voRoute == null) {

            AppLogger.i(TAG, "오전 8:07_207" +
                    "_updateAppWidget=voRoute 가 null 임");

            remoteViews.setTextViewText(R.id.tvRouteTime, "");
            remoteViews.setTextViewText(R.id.tvRoutePlace, "");

            // 에러 메시지 표시, 로딩바 정지
            remoteViews.setViewVisibility(R.id.tvMessage, View.VISIBLE);
            remoteViews.setTextViewText(R.id.tvMessage, this.context.getString(R.string.widget_error));
            remoteViews.setViewVisibility(R.id.pbLoading, View.GONE);
            // 위젯 업데이트
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
            return;
        }

        // 화면 터치시 새로고침
        Intent intentOnClick = new Intent(context, WidgetStationTwo.class);
        intentOnClick.setAction(ACTION_RELOAD);
        intentOnClick.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // The data URI is the intent's own string form, which includes its action and widget id,
        // so Intent.filterEquals sees each button of each widget as distinct and
        // FLAG_UPDATE_CURRENT never overwrites another widget's intent.
        intentOnClick.setData(Uri.parse(intentOnClick.toUri(Intent.URI_INTENT_SCHEME)));
        // The request code is the widget id; together with the action and data it keeps the three
        // PendingIntents of each widget separate.
        PendingIntent pendingOnClick = PendingIntent.getBroadcast(context, appWidgetId, intentOnClick, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.RLMain, pendingOnClick);


        // ALARM
        Intent intentAlarm = new Intent(context, WidgetStationTwo.class);
        intentAlarm.setAction(ACTION_ALARM);
        intentAlarm.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intentAlarm.setData(Uri.parse(intentAlarm.toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent pendingAlarm = PendingIntent.getBroadcast(context, appWidgetId, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.ibAlarm, pendingAlarm);

        // START
        Intent intentStart = new Intent(context, WidgetStationTwo.class);
        intentStart.setAction(ACTION_START);
        intentStart.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intentStart.setData(Uri.parse(intentStart.toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent pendingStart = PendingIntent.getBroadcast(context, appWidgetId, intentStart, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.tvStationName, pendingStart);

        // Both backgrounds default to fully transparent; a saved colour replaces them only when
        // BusUtils.HexColorValidator accepts it, so Color.parseColor only gets strings that passed
        // that check.
        int pickedTitleColor = Color.parseColor("#00ffffff");
        int pickedBodyColor = Color.parseColor("#00ffffff");

        if (BusUtils.HexColorValidator(vo.getColorTitle())) {
            pickedTitleColor=Color.parseColor(vo.getColorTitle());
        }

        if (BusUtils.HexColorValidator(vo.getColorContent())) {
            pickedBodyColor=Color.parseColor(vo.getColorContent());
        }

        // The title colour goes on the station name, and the body colour on the route number,
        // place, time and alarm button.
        remoteViews.setInt(R.id.tvStationName, "setBackgroundColor", pickedTitleColor);

        remoteViews.setInt(R.id.tvRouteNumber, "setBackgroundColor", pickedBodyColor);
        remoteViews.setInt(R.id.tvRoutePlace, "setBackgroundColor", pickedBodyColor);
        remoteViews.setInt(R.id.tvRouteTime, "setBackgroundColor", pickedBodyColor);
        remoteViews.setInt(R.id.ibAlarm, "setBackgroundColor", pickedBodyColor);



        String strFirstTime = "";
        String strBusType = "";
        String strCongestion = "";
        String strLastRoute = "";
        String strLowFloor = "";
        String strRemainSeatCnt = "";

        // Each missing field becomes an empty string so that the concatenations below never print
        // "null".
        strBusType = TextUtils.isEmpty(voRoute.getRouteType())?
                "":""+BusUtils.getRouteTypeName(voRoute.getRouteType());
        String strBusCode = TextUtils.isEmpty(voRoute.getRouteNumber())?
                "":voRoute.getRouteNumber();
        String strStationQr = TextUtils.isEmpty(vo.getStationQr())?
                "":vo.getStationQr();
        String strStationName = TextUtils.isEmpty(vo.getStationName())?
                "":vo.getStationName();

        // For example, a stop named A with code 123 gets the title "A[123]", and route 410 with
        // type name X gets "410 [X]".
        strFirstTime = strStationName + "[" + strStationQr + "]";
        // 정류장명, 버스번호
        remoteViews.setTextViewText(R.id.tvStationName, strFirstTime);
        remoteViews.setTextViewText(R.id.tvRouteNumber, strBusCode + " [" + strBusType + "]");
        // strFirstTime is reused: here it holds the tap prompt for the time line, and then it is
        // reset to collect the place text. A fetched result overwrites both lines further down.
        strFirstTime = context.getString(R.string.msg_touch);

        remoteViews.setTextViewText(R.id.tvRouteTime, strFirstTime);
        remoteViews.setTextViewText(R.id.tvRoutePlace, "");
        strFirstTime = "";

        // A null list is the onUpdate path: the static view is pushed and the method stops, so no
        // alarm handling happens without fetched data.
        if (voArrayList == null) {

            // 위젯 업데이트
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
            return;
        }

        if (voArrayList.size() > 0) {

            // Only the first result is shown.
            BaseVo baseVo = voArrayList.get(0);

            String _firstTime = TextUtils.isEmpty(baseVo.getCurrentStatus1()) == true ? "" : baseVo.getCurrentStatus1();
            // An "OK" status means a bus is approaching: the place line becomes its position
            // followed by the msg_place_before text, with its current stop name in brackets on a
            // second line.
            if ("OK".equals(_firstTime)) {
                // 현재 위치 담기용
                strFirstTime = TextUtils.isEmpty(baseVo.getCurrentPosition1()) == true ? "" :
                        baseVo.getCurrentPosition1() + this.context.getString(R.string.msg_place_before);
                String strCurrentStation = TextUtils.isEmpty(baseVo.getCurrentStationName1()) == true ? "" :
                        "\n[ " + baseVo.getCurrentStationName1() + " ]";
                strFirstTime += strCurrentStation;
                // 도착예정 시간
                _firstTime = TextUtils.isEmpty(baseVo.getCurrentArrivalTime1()) == true ? "" : baseVo.getCurrentArrivalTime1();
                if (TextUtils.isEmpty(_firstTime) == false) {
                    // The arrival format depends on the region code: "001" is converted from
                    // seconds by BusUtils.parserSecondtoTime, "003" is shown unchanged, and "002"
                    // and any other code get the minute suffix, so a value of 5 under "002" shows
                    // as 5 followed by msg_minute.
                    switch (baseVo.getRegion()) {
                        case "001": // 서울
                            _firstTime = BusUtils.parserSecondtoTime(_firstTime);
                            break;
                        case "002": // 경기
                            _firstTime = (TextUtils.isEmpty(_firstTime) == true) ? "" : _firstTime + this.context.getResources().getString(R.string.msg_minute);
                            break;
                        case "003": // 인천
                            _firstTime = (TextUtils.isEmpty(_firstTime) == true) ? "" : _firstTime;
                            break;
                        default:
                            _firstTime = (TextUtils.isEmpty(_firstTime) == true) ? "" : _firstTime + this.context.getResources().getString(R.string.msg_minute);
                    }
                } else {
                    _firstTime = "";
                }
            } else {
                // Any other status maps to a fixed message: empty or "EMPTY" to no arrival info,
                // "START", "TURN" and "END" to their stand-by, turn-waiting and end messages, and
                // unknown codes to an empty line. The place line then shows the scheduled time in
                // brackets when one is present.
                _firstTime = TextUtils.isEmpty(_firstTime) == true || "EMPTY".equals(_firstTime) == true ?
                        this.context.getString(R.string.msg_arrive_no_info) :
                        "START".equals(_firstTime) == true ? this.context.getString(R.string.msg_route_start_stand_by) :
                                "TURN".equals(_firstTime) == true ? this.context.getString(R.string.msg_route_turn_waiting) :
                                        "END".equals(_firstTime) == true ? this.context.getString(R.string.msg_route_end) : ""
                ;
                strFirstTime = TextUtils.isEmpty(baseVo.getScheduleTime1()) == true ? "" : "\n[ " + baseVo.getScheduleTime1() + " ]";
            }

            // 잔여좌석수
            if (TextUtils.isEmpty(baseVo.getRemainSeatCnt1()) == false && "-1".equals(baseVo.getRemainSeatCnt1()) == false
                    && TextUtils.isEmpty(baseVo.getVehicleId1()) == false) {
                strRemainSeatCnt += "[" + baseVo.getRemainSeatCnt1() + "] ";
            }

            // 혼잡도표시
            if (TextUtils.isEmpty(baseVo.getCongestion1()) == false && "0".equals(baseVo.getCongestion1()) == false
                    && "-1".equals(baseVo.getCongestion1()) == false
                    && TextUtils.isEmpty(baseVo.getVehicleId1()) == false) {
                String tmpCng = BusUtils.getCongestionName(baseVo.getRegion(), baseVo.getCongestion1());
                if(TextUtils.isEmpty(tmpCng)==false) {
                    strCongestion += "[ " + tmpCng +" ] ";
                }
            }

            // 막차
            if ("1".equals(baseVo.getIsLast1())) {
                strLastRoute = this.context.getResources().getString(R.string.msg_last_route);
                strLastRoute = "[" + strLastRoute + "] ";
            }

            if ("1".equals(baseVo.getRouteCategory1())) { // 저상버스
                strLowFloor = this.context.getResources().getString(R.string.msg_low_floor);
                strLowFloor = "[" + strLowFloor + "] ";
            } else if ("5".equals(baseVo.getRouteCategory1())) { // 좌석
            } else if ("6".equals(baseVo.getRouteCategory1())) { // 입석
            } else {
            }

            remoteViews.setTextViewText(R.id.tvRouteTime, _firstTime);
            remoteViews.setTextViewText(R.id.tvRoutePlace, strFirstTime);
        } else {
            // An empty list means the fetch succeeded but returned no buses, so the arrival-info
            // and no-title messages are shown.
            remoteViews.setTextViewText(R.id.tvRouteTime,
                    this.context.getResources().getString(R.string.msg_arrive_info));
            remoteViews.setTextViewText(R.id.tvRoutePlace,
                    this.context.getResources().getString(R.string.msg_no_title));
        }

        // 위젯 업데이트
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);

        // The alarm tap is answered only after the fetched view has been pushed, and the flag is
        // cleared first so that a later plain reload does not reopen the dialog.
        if (alarmRequested == true) {
            alarmRequested = false;
            // voArrayList cannot be null here because the null case returned above. An alarm needs
            // a bus whose first status is "OK"; otherwise the reused toast says that no alarm can
            // be set.
            if (voArrayList.size() == 0 || "OK".equals(voArrayList.get(0).getCurrentStatus1()) == false) {
                if (mToast == null) {
                    mToast = Toast.makeText(this.context, R.string.msg_station_route_no_alarm, Toast.LENGTH_SHORT);
                } else {
                    mToast.setText(R.string.msg_station_route_no_alarm);
                }
                mToast.show();
            } else {
                Intent intent = new Intent(this.context, StationRealDialog.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("S_ALARM_CALL_CLASS", "ACTIVITY");
                intent.putExtra("S_ALARM_CALL_TYPE", "ONE");
                intent.putExtra("S_SCHEDULE_YN", "N");
                intent.putExtra("S_ARRIVAL_YN", "N");
                // When B_WIDGET_USE_YN is on, the first result's vehicle id is copied into the
                // saved route object before it is passed on, tying the alarm to that bus; the
                // change is not written back to FileStorage here.
                if(AppConfig.B_WIDGET_USE_YN == true) {
                    vo.getVoRoute().setVehicleId1(voArrayList.get(0).getVehicleId1());
                }
                intent.putExtra("VO", (Parcelable) vo);
                this.context.startActivity(intent);
            }
        }

    }

    // 위젯 업데이트
    @SuppressLint("StaticFieldLeak")
    private class StationDataTask extends AsyncTask<String, String, ArrayList<BaseVo>> {
        /**
         * Background fetch for the widget in widgetId. Progress "1" shows the spinner, "2" hides
         * it, and "3" shows an error text; the result list reaches updateWidget only if no
         * exception was caught, which this field records. The task reads the outer fields, so they
         * must stay set until it finishes.
         */
        private Exception exception;

        /**
         * Finishes the pending broadcast, since onPostExecute does not run for a cancelled task.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            publishProgress("3", "");
            AppLogger.i(TAG, "2018-07-02_오전 9:40_138=onCancelled");
            pendingResult.finish();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<BaseVo> doInBackground(String... strings) {
            // Published before the stored selection is read, so the spinner shows even when the
            // selection is missing.
            publishProgress("1");
            ArrayList<BaseVo> baseVoArrayList = new ArrayList<>();
            try {
                String SV_KEY = "widget_pref_" + widgetId;
                BaseVo vo = (BaseVo) FileStorage.readObjectFromFile(context, SV_KEY);

                if (vo == null) {
                    // A missing selection becomes error code "1100", which ErrorMessages turns
                    // into the text shown.
                    throw new ErrorException("1100");
                }

                BaseVo voRoute = vo.getVoRoute();

                // Each region code selects its API, and Incheon takes the route number in place of
                // the stop order. Any other code uses BusDataApi, with the variant chosen by
                // AppConfig.B_WIDGET_USE_YN.
                switch (vo.getRegion()) {
                    case "001": // 서울
                        baseVoArrayList = SeoulApi.seoulStationRealOnlyCommon(context
                                , vo.getStationId(), voRoute.getRouteId()
                                , voRoute.getRouteIdSub(), voRoute.getStationOrder());
                        break;
                    case "002": // 경기
                        baseVoArrayList = GyeonggiApi.gyeonggiStationRealOnlyCommon(context
                                , vo.getStationId(), voRoute.getRouteId()
                                , voRoute.getRouteIdSub(), voRoute.getStationOrder());
                        break;
                    case "003": // 인천
                        baseVoArrayList = IncheonApi.incheonStationRealOnlyCommon(context
                                , vo.getStationId(), voRoute.getRouteId()
                                , voRoute.getRouteIdSub(), voRoute.getRouteNumber());
                        break;
                    default:
                        if (AppConfig.B_WIDGET_USE_YN == true) {
                            baseVoArrayList = BusDataApi.daegubusStationRealOnlyWidgetCommon(context
                                    , vo.getStationId(), voRoute.getRouteId(), voRoute.getRouteIdSub());
                        } else {
                            baseVoArrayList = BusDataApi.daegubusStationRealOnlyCommon(context,
                                    vo.getStationId(), vo.getStationIdSub(),
                                    vo.getStationQr(), vo.getStationName(),
                                    voRoute.getRouteId(), voRoute.getRouteIdSub(), voRoute.getRouteClass(),
                                    voRoute.getRouteNumber(), voRoute.getRouteDirection());
                        }
                }

                publishProgress("2");
            } catch (Exception ex) {
                exception = ex;
                // The list is reset so that a partial result is never returned; the caught
                // exception is what onPostExecute checks.
                baseVoArrayList = new ArrayList<>();
                ex.printStackTrace();
                String strMessage = context.getString(R.string.msg_data_try_again_later);
                // ErrorException carries a code that ErrorMessages maps to text; any other
                // exception shows the generic try-again message.
                publishProgress("3", (ex instanceof ErrorException ?
                        ErrorMessages.getErrorMessage(ex.getMessage()) : strMessage));
            }
            return baseVoArrayList;
        }

        @Override
        protected void onPostExecute(ArrayList<BaseVo> baseVoArrayList) {
            super.onPostExecute(baseVoArrayList);

            // On failure only the alarm request is dropped; the widget keeps the error text shown
            // by progress "3".
            if (exception != null) {
                if (alarmRequested == true) {
                    alarmRequested = false;
                }
            } else {
                // 실데이터 위젯에 업데이트
                updateWidget(context,
                        appWidgetManager, widgetId,
                        baseVoArrayList);
            }
            // Finishing here ends the broadcast that goAsync kept open.
            pendingResult.finish();
        }

        @Override
        protected void onProgressUpdate(String... strings) {
            super.onProgressUpdate(strings);
            AppLogger.i(TAG, "오전 6:40_424_onProgressUpdate=" + strings[0]);

            // Every step ends in partiallyUpdateAppWidget, which merges only these view changes
            // into the widget instead of replacing its whole layout.
            switch (strings[0]) {
                case "1": // 데이터 검색중 일때
                    // 노선번호 표시
                    remoteViews.setViewVisibility(R.id.tvRouteNumber, View.VISIBLE);
                    // 도착 예정시간 표시
                    remoteViews.setTextViewText(R.id.tvRouteTime, "");
                    // 도착 예정장소 표시
                    remoteViews.setTextViewText(R.id.tvRoutePlace, "");
                    // 로딩바 시작
                    remoteViews.setViewVisibility(R.id.pbLoading, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.tvMessage, View.VISIBLE);
                    remoteViews.setTextViewText(R.id.tvMessage, context.getString(R.string.msg_dataing));

                    break;
                case "2": // 데이터 검색이 끝났을때
                    // 로딩바 정지
                    remoteViews.setViewVisibility(R.id.pbLoading, View.GONE);
                    remoteViews.setViewVisibility(R.id.tvMessage, View.GONE);
                    remoteViews.setTextViewText(R.id.tvMessage, "");
                    break;
                case "3": // 에러가 났을때
                    // The route number is hidden but keeps its space, so the error text does not
                    // shift the layout.
                    remoteViews.setViewVisibility(R.id.tvRouteNumber, View.INVISIBLE);
                    // 로딩바 정지
                    remoteViews.setViewVisibility(R.id.pbLoading, View.GONE);
                    remoteViews.setViewVisibility(R.id.tvMessage, View.VISIBLE);
                    remoteViews.setTextViewText(R.id.tvMessage, strings[1]);
                    break;
            }

            // 위젯 업데이트
            appWidgetManager.partiallyUpdateAppWidget(widgetId, remoteViews);
        }
    }

    // 위젯 업데이트
    void refreshStationData() {
        // Starts a fresh fetch for widgetId. Under data-saving mode it instead shows a notice,
        // opens the system page where background data can be allowed for this app, and returns
        // without fetching or calling goAsync.
        if (BusUtils.getDataSavingMode(context) == true) {
            // 데이터 세이빙 모드면 배경데이터 허용 설정 화면을 띄움
            Handler mHandler = new Handler(Looper.getMainLooper());
            // The toast and widget message are posted to the main looper with a 10 ms delay.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, R.string.msg_data_saving_mode, Toast.LENGTH_SHORT).show();
                    remoteViews.setViewVisibility(R.id.tvMessage, View.VISIBLE);
                    remoteViews.setTextViewText(R.id.tvMessage, context.getString(R.string.msg_data_saving_mode));
                    appWidgetManager.partiallyUpdateAppWidget(widgetId, remoteViews);
                }
            }, 10);
            Intent intent = new Intent(Settings.ACTION_IGNORE_BACKGROUND_DATA_RESTRICTIONS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
            // NEW_TASK is needed to start an activity from a receiver context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }

        // Only one fetch runs per provider instance: a running one is cancelled, which also
        // triggers its onCancelled.
        if (dataTask != null) {
            dataTask.cancel(true);
            dataTask = null;
        }

        // goAsync must be called while onReceive is still running, which holds because this method
        // is only reached from onReceive's action branches.
        dataTask = new StationDataTask();
        // The broadcast stays open until the fetch has drawn its result.
        pendingResult = goAsync();
        // THREAD_POOL_EXECUTOR lets this fetch run in parallel with other AsyncTasks instead of
        // waiting in the default serial queue.
        dataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
