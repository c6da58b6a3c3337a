/*
 * Draws and handles a home-screen widget that shows one saved bus station and a scrolling list for
 * it, one widget instance per app widget id. Each instance's station is a BaseVo stored by
 * FileStorage under the key "widget_pref_" plus the id; updateWidgetView, both launch methods and
 * the delete branch all use that same key. updateWidgetView builds the RemoteViews, backs the list
 * with WidgetStationThreeService, and wires three broadcast PendingIntents back to this provider
 * with custom actions. onReceive sends those actions to a list refresh or to one of two activity
 * launches. When the stored station is missing, each launch path redraws the widget, which then
 * shows an error message.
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

public class WidgetStationThree extends AppWidgetProvider {
    public static final String TAG = "WidgetStationThree";
    public static Toast mToast;


    /**
     * Rebuilds every requested instance before handing the call to the framework's base
     * implementation.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        AppLogger.i(TAG, "abcdefg오후 7:53_134_onUpdate=" + appWidgetIds.length);
        for (int appWidgetId : appWidgetIds) {
            updateWidgetView(context, appWidgetManager, appWidgetId);
        }

        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager,
                                          int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        AppLogger.i(TAG, "abcdefg오후 WidgetThree onAppWidgetOptionsChanged appWidgetId=" + appWidgetId);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    /**
     * Acts only when the intent carries a single valid EXTRA_APPWIDGET_ID. The framework's update
     * broadcast carries an id array, so that branch only logs, and onUpdate is reached through
     * super.onReceive instead.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
        if (intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID)) {
            appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        String action = intent.getAction();
        if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {
                AppLogger.i(TAG, "abcdefg오후 12:26_105_onReceive=" + AppWidgetManager.ACTION_APPWIDGET_UPDATE);

            } else if (AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED.equals(action)) {
                AppLogger.i(TAG, "abcdefg오후 12:26_107_onReceive=" + AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED);

            } else if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
                AppLogger.i(TAG, "abcdefg오후 4:37_63_onReceive=" + AppWidgetManager.ACTION_APPWIDGET_DELETED);

                // Removes the station saved for this id, so later reads with this key find nothing
                // to show.
                boolean ret = FileStorage.deleteObjectFromFile(context, "widget_pref_" + appWidgetId);
                AppLogger.i(TAG, "오후 7:51_69_onReceive=ret=" + ret);

            } else if ("com.bravitra.agplove53.y2014.daegubus.widget.ACTION_RELOAD3".equals(action)) {
                AppWidgetManager mAppWidgetManager = AppWidgetManager.getInstance(context);
                // Makes the list's RemoteViewsFactory reload its data, which refreshes the rows
                // without rebuilding the whole RemoteViews.
                mAppWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.list);

            } else if ("com.bravitra.agplove53.y2014.daegubus.widget.ACTION_LIST3".equals(action)) {
                launchRouteFromBundle(context, appWidgetId, intent);

            } else if ("com.bravitra.agplove53.y2014.daegubus.widget.ACTION_START3".equals(action)) {
                launchStationReal(context, appWidgetId);

            } else {
                AppLogger.i(TAG, "abcdefg오후 12:27_121_onReceive=OTHER=" + action);
            }
        }

        // Always runs, so the base class still sends standard actions such as update, delete,
        // enable and disable to their callbacks.
        super.onReceive(context, intent);
    }

    /*
     * 노선정보가 있는 버스정류장 정보를 선택하였을 경우 사용자가 실행한 노선실시간 정보 앱으로 이동
     * */
    private void launchRouteFromBundle(Context context, int appWidgetId, Intent intent) {
        // The "bundle" extra is expected to come from the tapped row's fill-in intent, merged into
        // the ACTION_LIST3 template set in updateWidgetView.
        if (!intent.hasExtra("bundle")) {
            AppLogger.i(TAG, "오전 11:45_183_callRouteRealMainActivity=bundle 값이 없음");
            return;
        }
        Bundle bundle = intent.getBundleExtra("bundle");
        AppLogger.i(TAG, "오후 12:10_193_callRouteRealMainActivity appWidgetIdTest=" + bundle.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1) + ", appWidgetId=" + appWidgetId);

        BaseVo vo = bundle.getParcelable("VO");
        if (BusUtils.objectisEmpty(vo)) {
            AppLogger.i(TAG, "오전 11:41_191_callRouteRealMainActivity=vo 값이 없음");
            return;
        }

        // A row without a route id can't open the route screen, so the user only gets a short
        // toast.
        if (TextUtils.isEmpty(vo.getRouteId())) {
            Toast.makeText(context, R.string.msg_route_info_no, Toast.LENGTH_SHORT).show();
            return;
        }

        Intent startActivityIntent = new Intent(context, RouteRealMain.class);
        startActivityIntent.setAction(Intent.ACTION_MAIN);
        // NEW_TASK is needed to start an activity from a broadcast receiver's context, and
        // CLEAR_TOP reuses an existing instance of the target instead of stacking another.
        startActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The row's route data is paired with the widget's stored station. If the station is gone,
        // the widget is redrawn to show its error text and no activity opens.
        BaseVo stationVo = (BaseVo) FileStorage.readObjectFromFile(context, "widget_pref_" + appWidgetId);
        if (stationVo == null) {
            updateWidgetView(context, AppWidgetManager.getInstance(context), appWidgetId);
        } else {
            //노선실시간과 다음 버스정류장 등 노선 정보 셋
            vo.setVoStation(stationVo);
            // The cast selects the Parcelable overload of putExtra, which the receiving activity
            // is expected to read back under "VO".
            startActivityIntent.putExtra("VO", (Parcelable) vo);
            context.startActivity(startActivityIntent);
        }
    }

    /**
     * Runs when the station title is tapped, and opens the station's real-time screen with the
     * stored station.
     */
    private void launchStationReal(Context context, int appWidgetId) {
        AppLogger.i(TAG, "abcdefg오후 callStartActivity=" + appWidgetId);
        BaseVo vo = (BaseVo) FileStorage.readObjectFromFile(context, "widget_pref_" + appWidgetId);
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
     * Builds the complete widget state from scratch on every call, so refreshes, reloads and
     * missing-data cases all go through this one method.
     */
    void updateWidgetView(Context context, AppWidgetManager appWidgetManager,
                          int appWidgetId) {
        AppLogger.i(TAG, "abcdefg오후 9:59_98_updateAppWidget=" + appWidgetId);

        // Intent pointing to the service that provides the views for the list.

        RemoteViews rv = new RemoteViews(context.getPackageName(),
                R.layout.activity_widget_station_three);

        // The list shows tvMessage in its place whenever the adapter reports zero items.
        rv.setEmptyView(R.id.list, R.id.tvMessage);

        Intent intent = new Intent(context, WidgetStationThreeService.class);
        // Add the app widget ID to the intent extras.
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Intent.filterEquals ignores extras, so putting the whole intent into its data URI makes
        // ids 7 and 8 yield different intents. Without it, every instance would share one adapter
        // binding.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        rv.setRemoteAdapter(R.id.list, intent);

        // Pending intent template for the list items; each item supplies its own fill-in intent.
        Intent listIntent = new Intent(context, WidgetStationThree.class);
        listIntent.setAction("com.bravitra.agplove53.y2014.daegubus.widget.ACTION_LIST3");
        listIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        listIntent.setData(Uri.parse(listIntent.toUri(Intent.URI_INTENT_SCHEME)));
        // Request code and data both include the id, and the three intents differ by action, so
        // each widget gets its own three PendingIntents. FLAG_UPDATE_CURRENT replaces the extras
        // of a matching one that already exists.
        PendingIntent listPendingIntent = PendingIntent.getBroadcast(context, appWidgetId, listIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setPendingIntentTemplate(R.id.list, listPendingIntent);

        Intent reloadIntent = new Intent(context, WidgetStationThree.class);
        reloadIntent.setAction("com.bravitra.agplove53.y2014.daegubus.widget.ACTION_RELOAD3");
        reloadIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        reloadIntent.setData(Uri.parse(reloadIntent.toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent reloadPendingIntent = PendingIntent.getBroadcast(context, appWidgetId, reloadIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.ibReRoad, reloadPendingIntent);

        Intent startIntent = new Intent(context, WidgetStationThree.class);
        startIntent.setAction("com.bravitra.agplove53.y2014.daegubus.widget.ACTION_START3");
        startIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        startIntent.setData(Uri.parse(startIntent.toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent startPendingIntent = PendingIntent.getBroadcast(context, appWidgetId, startIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.tvStationTitle, startPendingIntent);

        BaseVo vo = (BaseVo) FileStorage.readObjectFromFile(context, "widget_pref_" + appWidgetId);
        if (vo != null) {
            AppLogger.i(TAG, "오전 8:05_184_updateAppWidget=" + vo.toString());

            // Color.parseColor throws on a string it can't parse, so only values the validator
            // accepts reach it. Others fall back to "#00ffffff", whose 00 alpha makes it fully
            // transparent.
            String colorTitleHex = BusUtils.HexColorValidator(vo.getColorTitle()) == true ? vo.getColorTitle() : "#00ffffff";
            String colorContentHex = BusUtils.HexColorValidator(vo.getColorContent()) == true ? vo.getColorContent() : "#00ffffff";

            int colorTitle = Color.parseColor(colorTitleHex);
            int colorContent = Color.parseColor(colorContentHex);

            // The reload button and the title share the title color, while the list takes the
            // content color.
            rv.setInt(R.id.ibReRoad, "setBackgroundColor", colorTitle);
            rv.setInt(R.id.tvStationTitle, "setBackgroundColor", colorTitle);
            rv.setInt(R.id.list, "setBackgroundColor", colorContent);

            // Missing parts become empty strings, so a station named "A" with no QR value shows as
            // "A[]".
            String strTitleStation = TextUtils.isEmpty(vo.getStationName()) ? "" : vo.getStationName();
            String strTitleStationQr = TextUtils.isEmpty(vo.getStationQr()) ? "" : "" + vo.getStationQr();
            rv.setTextViewText(R.id.tvStationTitle, strTitleStation + "[" + strTitleStationQr + "]");

        } else {
            AppLogger.i(TAG, "오전 8:07_207_updateAppWidget=_vo가 null 임");
            // tvMessage is made visible here and filled with the error text, in addition to
            // serving as the list's empty view.
            rv.setViewVisibility(R.id.tvMessage, View.VISIBLE);
            rv.setTextViewText(R.id.tvMessage, context.getString(R.string.widget_error));
        }

        // An invalid id skips the update, so the built views are dropped and nothing is drawn.
        if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            AppLogger.i(TAG, "오전 9:43_150_updateAppWidget appWidgetId=" + appWidgetId);
            appWidgetManager.updateAppWidget(appWidgetId, rv);
        } else {
            AppLogger.i(TAG, "오전 9:43_153_updateAppWidget=appWidgetId 가 0임 ");
        }
    }

}
