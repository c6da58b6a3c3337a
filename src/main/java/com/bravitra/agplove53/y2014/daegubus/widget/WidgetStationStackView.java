/*
 * Shows one saved station's arrivals as a stack of cards in a home-screen widget, with each widget
 * ID keeping its station VO in its own FileStorage file "widget_pref_<id>". updateWidgetView
 * builds the RemoteViews from that file. It binds the stack to WidgetStationStackViewService and
 * wires three broadcast PendingIntents back to this provider: a card-tap template, the reload
 * button and the title. onReceive routes those broadcasts by action to a data reload, a route
 * screen or the station screen, and deletes the widget's file when the widget is removed. When the
 * file is missing, a launch is skipped and the widget is redrawn with its error text instead.
 */
package com.bravitra.agplove53.y2014.daegubus.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.bravitra.agplove53.y2014.daegubus.R;
import com.bravitra.agplove53.y2014.daegubus.RouteRealMain;
import com.bravitra.agplove53.y2014.daegubus.StationReal;
import com.bravitra.agplove53.y2014.daegubus.util.AppLogger;
import com.bravitra.agplove53.y2014.daegubus.util.BusUtils;
import com.bravitra.agplove53.y2014.daegubus.util.FileStorage;
import com.bravitra.agplove53.y2014.daegubus.vo.BaseVo;

/**
 * Provider of the stack station widget. StationWidgetViewsFactory builds its cards and sends the
 * ACTION_LIST4, ACTION_RELOAD4 and ACTION_START4 broadcasts handled here.
 */
public class WidgetStationStackView extends AppWidgetProvider {
    /**
     * Tag for every AppLogger line written by this provider.
     */
    public static final String TAG = "WidgetStationStackView";

    // Spelled as StationWidgetViewsFactory sends them.
    static final String ACTION_LIST = "com.bravitra.busdev.y2014.daegubus.widget.ACTION_LIST4";
    /**
     * Fired by the ibReRoad button's PendingIntent, which updateWidgetView builds for each widget
     * ID.
     */
    static final String ACTION_RELOAD = "com.bravitra.busdev.y2014.daegubus.widget.ACTION_RELOAD4";
    /**
     * Fired by tapping the station title; it opens StationReal on the saved station VO.
     */
    static final String ACTION_START = "com.bravitra.busdev.y2014.daegubus.widget.ACTION_START4";

    /**
     * Runs for every ID the framework asks to refresh, including the system's periodic updates.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        AppLogger.i(TAG, "onUpdate=" + appWidgetIds.length);
        // Each ID is rebuilt independently from its own saved file.
        for (int appWidgetId : appWidgetIds) {
            updateWidgetView(context, appWidgetManager, appWidgetId);
        }

        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    /**
     * Only logs, so a resize keeps the RemoteViews already pushed for that widget.
     */
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager,
                                          int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        AppLogger.i(TAG, "onAppWidgetOptionsChanged appWidgetId=" + appWidgetId);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Stays INVALID_APPWIDGET_ID when the broadcast carries no ID extra, which skips the whole
        // action switch below.
        int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
        if (intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID)) {
            appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        String action = intent.getAction();
        // Without a widget ID, no action is handled here, including deletes.
        if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            // Update and options-changed only log here; the actual redraw runs when
            // super.onReceive dispatches to onUpdate.
            if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {
                AppLogger.i(TAG, "onReceive=" + AppWidgetManager.ACTION_APPWIDGET_UPDATE);

            } else if (AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED.equals(action)) {
                AppLogger.i(TAG, "onReceive=" + AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED);

            } else if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
                AppLogger.i(TAG, "onReceive=" + AppWidgetManager.ACTION_APPWIDGET_DELETED);

                // 삭제된 위젯의 정류장 설정 파일 삭제
                boolean ret = FileStorage.deleteObjectFromFile(context, "widget_pref_" + appWidgetId);
                AppLogger.i(TAG, "onReceive=ret=" + ret);

            } else if (ACTION_RELOAD.equals(action)) {
                // notifyAppWidgetViewDataChanged is an instance method, so the manager is fetched
                // here.
                AppWidgetManager mAppWidgetManager = AppWidgetManager.getInstance(context);
                // Makes the stack factory reload its cards for this widget only.
                mAppWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.list);

            } else if (ACTION_LIST.equals(action)) {
                // A card tap arrives as the ACTION_LIST template with the card's fill-in extras
                // merged in, so the "bundle" extra comes from the tapped card.
                launchRouteFromBundle(context, appWidgetId, intent);

            } else if (ACTION_START.equals(action)) {
                launchStationReal(context, appWidgetId);

            } else {
                AppLogger.i(TAG, "onReceive=OTHER=" + action);
            }
        }

        // The base class dispatches the standard widget broadcasts to onUpdate, onDeleted and the
        // other callbacks.
        super.onReceive(context, intent);
    }

    /*
     * 노선정보가 있는 카드를 선택하였을 경우 노선실시간 정보 화면으로 이동
     * */
    private void launchRouteFromBundle(Context context, int appWidgetId, Intent intent) {
        // A tap that brings no card extras stops here without any visible feedback.
        if (!intent.hasExtra("bundle")) {
            AppLogger.i(TAG, "launchRouteFromBundle=bundle 값이 없음");
            return;
        }
        Bundle bundle = intent.getBundleExtra("bundle");

        // A null or empty VO ends the tap with only a log line.
        BaseVo vo = bundle.getParcelable("VO");
        if (BusUtils.objectisEmpty(vo)) {
            AppLogger.i(TAG, "launchRouteFromBundle=vo 값이 없음");
            return;
        }

        // A card with no route can't open route real-time info, so only a toast is shown.
        if (TextUtils.isEmpty(vo.getRouteId())) {
            Toast.makeText(context, R.string.msg_route_info_no, Toast.LENGTH_SHORT).show();
            return;
        }

        // FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an Activity;
        // CLEAR_TOP reuses an existing RouteRealMain in that task.
        Intent startActivityIntent = new Intent(context, RouteRealMain.class);
        startActivityIntent.setAction(Intent.ACTION_MAIN);
        startActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The station comes from the widget's own saved file, not from the card, so the route
        // screen always receives the station this widget was set up with.
        BaseVo stationVo = (BaseVo) FileStorage.readObjectFromFile(context, "widget_pref_" + appWidgetId);
        // With no saved settings nothing is launched; the redraw shows the error message.
        if (stationVo == null) {
            updateWidgetView(context, AppWidgetManager.getInstance(context), appWidgetId);
        } else {
            //노선실시간과 다음 버스정류장 등 노선 정보 셋
            vo.setVoStation(stationVo);
            // The cast selects the Parcelable overload of putExtra, which RouteRealMain reads back
            // under the "VO" key.
            startActivityIntent.putExtra("VO", (Parcelable) vo);
            context.startActivity(startActivityIntent);
        }
    }

    /**
     * Title taps open the station screen on the saved station VO itself, with no route attached.
     */
    private void launchStationReal(Context context, int appWidgetId) {
        AppLogger.i(TAG, "launchStationReal=" + appWidgetId);
        BaseVo vo = (BaseVo) FileStorage.readObjectFromFile(context, "widget_pref_" + appWidgetId);
        // Same fallback as for route launches: redraw with the error message.
        if (vo == null) {
            updateWidgetView(context, AppWidgetManager.getInstance(context), appWidgetId);
        } else {
            Intent startActivityIntent = new Intent(context, StationReal.class);
            startActivityIntent.setAction(Intent.ACTION_MAIN);
            startActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityIntent.putExtra("VO", (Parcelable) vo);
            context.startActivity(startActivityIntent);
        }
    }

    /**
     * Also serves as the fallback redraw for the two launch methods, which is how a widget whose
     * file has vanished comes to show widget_error.
     */
    void updateWidgetView(Context context, AppWidgetManager appWidgetManager,
                          int appWidgetId) {
        AppLogger.i(TAG, "updateWidgetView=" + appWidgetId);

        RemoteViews rv = new RemoteViews(context.getPackageName(),
                R.layout.activity_widget_station_stackview);

        // tvMessage is shown while the stack has no items.
        rv.setEmptyView(R.id.list, R.id.tvMessage);

        // The factory reads the widget ID from this intent to pick which saved station to load.
        Intent intent = new Intent(context, WidgetStationStackViewService.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // The full intent as its data URI gives each widget ID its own remote adapter.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        rv.setRemoteAdapter(R.id.list, intent);

        // Template for the cards; each card supplies a fill-in intent with a "bundle" extra
        // holding its "VO".
        Intent listIntent = new Intent(context, WidgetStationStackView.class);
        // Action and data are set because PendingIntent identity ignores extras; without a
        // per-widget data URI, all widgets would share one PendingIntent, and FLAG_UPDATE_CURRENT
        // would overwrite its ID extra with whichever widget updated last.
        listIntent.setAction(ACTION_LIST);
        listIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        listIntent.setData(Uri.parse(listIntent.toUri(Intent.URI_INTENT_SCHEME)));
        // The request code is the widget ID, which also keeps each widget's broadcasts apart;
        // FLAG_UPDATE_CURRENT refreshes the extras on every redraw.
        PendingIntent listPendingIntent = PendingIntent.getBroadcast(context, appWidgetId, listIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setPendingIntentTemplate(R.id.list, listPendingIntent);

        // Same pattern as the list template, here bound to the reload button.
        Intent reloadIntent = new Intent(context, WidgetStationStackView.class);
        reloadIntent.setAction(ACTION_RELOAD);
        reloadIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        reloadIntent.setData(Uri.parse(reloadIntent.toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent reloadPendingIntent = PendingIntent.getBroadcast(context, appWidgetId, reloadIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.ibReRoad, reloadPendingIntent);

        // Same pattern again, bound to the title text.
        Intent startIntent = new Intent(context, WidgetStationStackView.class);
        startIntent.setAction(ACTION_START);
        startIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        startIntent.setData(Uri.parse(startIntent.toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent startPendingIntent = PendingIntent.getBroadcast(context, appWidgetId, startIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.tvStationTitle, startPendingIntent);

        // A null result means the widget has no saved station, so colours and title are left at
        // the layout defaults.
        BaseVo vo = (BaseVo) FileStorage.readObjectFromFile(context, "widget_pref_" + appWidgetId);
        if (vo != null) {
            // Invalid colour strings fall back to fully transparent "#00ffffff".
            String colorTitleHex = BusUtils.HexColorValidator(vo.getColorTitle()) == true ? vo.getColorTitle() : "#00ffffff";
            String colorContentHex = BusUtils.HexColorValidator(vo.getColorContent()) == true ? vo.getColorContent() : "#00ffffff";

            int colorTitle = Color.parseColor(colorTitleHex);
            int colorContent = Color.parseColor(colorContentHex);

            // The title colour paints both the reload button and the title bar; the content colour
            // paints the stack background.
            rv.setInt(R.id.ibReRoad, "setBackgroundColor", colorTitle);
            rv.setInt(R.id.tvStationTitle, "setBackgroundColor", colorTitle);
            rv.setInt(R.id.list, "setBackgroundColor", colorContent);

            // Empty parts become "" so the title never shows "null"; for example, name "시험정류장" and
            // QR "00210" give "시험정류장[00210]", and both empty give "[]".
            String strTitleStation = TextUtils.isEmpty(vo.getStationName()) ? "" : vo.getStationName();
            String strTitleStationQr = TextUtils.isEmpty(vo.getStationQr()) ? "" : "" + vo.getStationQr();
            // 정류장명[QR번호]
            rv.setTextViewText(R.id.tvStationTitle, strTitleStation + "[" + strTitleStationQr + "]");

        } else {
            AppLogger.i(TAG, "updateWidgetView=vo가 null 임");
            // Forced visible together with the error text, so the message shows even if the
            // stack's empty-view logic would hide it.
            rv.setViewVisibility(R.id.tvMessage, View.VISIBLE);
            rv.setTextViewText(R.id.tvMessage, context.getString(R.string.widget_error));
        }

        // An invalid ID gets no view pushed.
        if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            appWidgetManager.updateAppWidget(appWidgetId, rv);
        } else {
            AppLogger.i(TAG, "updateWidgetView=appWidgetId 가 0임");
        }
    }

}
