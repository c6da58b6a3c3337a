/*
 * Shared tests for the one-route widgets, run for each subclass, which names its provider and
 * layout. Each test places a widget whose saved route is at 대구역 through placed, which delivers the
 * update broadcast. It then taps views, makes the local server fail, deletes the widget or
 * restricts background data, and checks the widget's text, the toasts and the started activities.
 * idleUntil waits for background work, since fetches run off the main looper.
 */
package com.bravitra.agplove53.y2014.daegubus.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;

import com.bravitra.agplove53.y2014.daegubus.R;
import com.bravitra.agplove53.y2014.daegubus.StationReal;
import com.bravitra.agplove53.y2014.daegubus.StationRealDialog;
import com.bravitra.agplove53.y2014.daegubus.error.ErrorMessages;
import com.bravitra.agplove53.y2014.daegubus.vo.BaseVo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The jobs of the one-route widgets (WidgetStationOne and WidgetStationTwo), each run from the
 * provider's own broadcasts: the system's update and delete, and the taps on its views.
 */
public abstract class SingleRouteWidgetJobs extends WidgetTestBase {

    /**
     * Route ids match the NETWORK lines in WidgetTestBase, so "3000101000" has a bus coming and
     * "3000303000" has none.
     */
    int placed(String routeId, String routeNumber) throws Exception {
        return placed(station(routeId, routeNumber));
    }

    /**
     * Clicks the view in the widget's current view tree, which fires the click intent the provider
     * set on it.
     */
    void tap(int id, int viewId) {
        widgets.getViewFor(id).findViewById(viewId).performClick();
    }

    @Test
    public void updateDrawsStationAndRoute() throws Exception {
        View view = widgets.getViewFor(placed("3000101000", "101"));

        assertEquals("대구역[1006]", text(view, R.id.tvStationName));
        // Route type "2", which station sets, shows as a bracketed type name after the number.
        assertEquals("101 [간선]", text(view, R.id.tvRouteNumber));
        // Before any tap, the route time shows the msg_touch prompt instead of an arrival time.
        assertEquals(context.getString(R.string.msg_touch), text(view, R.id.tvRouteTime));
    }

    @Test
    public void reloadShowsTheArrivalTheServerComputed() throws Exception {
        int id = placed("3000101000", "101");

        tap(id, R.id.RLMain);

        // The bus of 101 is five stops before 대구역, at 60 seconds a stop.
        idleUntil(() -> "5분".equals(text(widgets.getViewFor(id), R.id.tvRouteTime)));
        // The place line gives the stops remaining, a newline, and the bus's current stop in
        // brackets. 101's bus is at 반월당, the first of its six stops, five before 대구역.
        assertEquals("5번째 전\n[ 반월당 ]", text(widgets.getViewFor(id), R.id.tvRoutePlace));
    }

    /** The error shows in the widget, whose header and taps stay, also once the home screen redraws it. */
    @Test
    public void failedReloadKeepsTheHeaderAndItsTaps() throws Exception {
        int id = placed("3000101000", "101");
        // Failing all three API paths leaves the reload with no source to answer it.
        server.fail("/dbms_web_api/", true);
        server.fail("/openapi/", true);
        server.fail("/bp/", true);

        tap(id, R.id.RLMain);

        String message = ErrorMessages.getErrorMessage("2004");
        idleUntil(() -> message.equals(text(widgets.getViewFor(id), R.id.tvMessage)));
        // Rebuilding the view from the last full RemoteViews checks that the error update kept the
        // header and its click intents.
        widgets.reconstructWidgetViewAsIfPhoneWasRotated(id);
        assertEquals("대구역[1006]", text(widgets.getViewFor(id), R.id.tvStationName));
        tap(id, R.id.tvStationName);
        assertEquals(StationReal.class.getName(), startedActivity().getComponent().getClassName());
    }

    @Test
    public void alarmStartsStationRealDialogWhenABusIsComing() throws Exception {
        tap(placed("3000101000", "101"), R.id.ibAlarm);

        Intent started = startedActivity();
        assertEquals(StationRealDialog.class.getName(), started.getComponent().getClassName());
        View screen = Robolectric.buildActivity(StationRealDialog.class, started).setup().get().getWindow().getDecorView();
        assertEquals("101", text(screen, R.id.tvRouteNumber));
        assertEquals("대구역", text(screen, R.id.tvStationName));
        // The alarm info must read msg_alarm_call_info filled with these four values.
        assertEquals(context.getString(R.string.msg_alarm_call_info, "ACTIVITY", "ONE", "N", "N"), text(screen, R.id.tvAlarmInfo));
    }

    @Test
    public void alarmWithNoBusComingShowsTheToast() throws Exception {
        // Route 303 has no bus in the network, so the alarm tap ends in a toast and starts no
        // activity.
        tap(placed("3000303000", "303"), R.id.ibAlarm);

        String message = context.getString(R.string.msg_station_route_no_alarm);
        idleUntil(() -> message.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void titleTapStartsStationRealWithTheVo() throws Exception {
        tap(placed("3000101000", "101"), R.id.tvStationName);

        Intent started = startedActivity();
        assertEquals(StationReal.class.getName(), started.getComponent().getClassName());
        assertEquals("7001001006", ((BaseVo) started.getParcelableExtra("VO")).getStationId());
    }

    @Test
    public void deleteRemovesTheSavedFile() throws Exception {
        int id = placed("3000101000", "101");

        // The delete broadcast goes straight to a new provider instance, carrying the widget id as
        // the system would.
        provider().newInstance().onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));

        assertFalse(new File(context.getFilesDir(), "widget_pref_" + id).exists());
    }

    @Test
    public void noSavedFileShowsWidgetError() {
        // No widget_pref file is saved for this widget, so the provider has no settings to draw
        // from.
        View view = widgets.getViewFor(widgets.createWidget(provider(), layout()));

        assertEquals(context.getString(R.string.widget_error), text(view, R.id.tvMessage));
        assertEquals(View.VISIBLE, view.findViewById(R.id.tvMessage).getVisibility());
    }

    @Test
    public void dataSavingModeShowsItsMessageInsteadOfFetching() throws Exception {
        int id = placed("3000101000", "101");
        // Turning on background data restriction makes the tap show a message instead of fetching.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setRestrictBackgroundStatus(ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED);

        tap(id, R.id.RLMain);

        // The tap opens the system settings screen for background data restrictions. It also shows
        // the message both as a toast and in tvMessage.
        assertEquals(Settings.ACTION_IGNORE_BACKGROUND_DATA_RESTRICTIONS_SETTINGS, startedActivity().getAction());
        String message = context.getString(R.string.msg_data_saving_mode);
        idleUntil(() -> message.equals(text(widgets.getViewFor(id), R.id.tvMessage)));
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        // After a redraw from the full views, the header and the touch prompt are back, so the
        // message did not replace them.
        widgets.reconstructWidgetViewAsIfPhoneWasRotated(id);
        assertEquals("대구역[1006]", text(widgets.getViewFor(id), R.id.tvStationName));
        assertEquals(context.getString(R.string.msg_touch), text(widgets.getViewFor(id), R.id.tvRouteTime));
    }
}
