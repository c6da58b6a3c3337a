/*
 * Shared tests for the list widgets, run once for each subclass, which names its
 * RemoteViewsService. Before each test, the widget is placed on stop 대구역, ListWidgetHost binds its
 * list factory, and the main looper runs until the background fetch yields rows. The tests read
 * rows by applying the factory's RemoteViews and click views in the hosted widget. Some make the
 * local server fail, and then they check the started activity or the widget's text.
 */
package com.bravitra.agplove53.y2014.daegubus.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.bravitra.agplove53.y2014.daegubus.R;
import com.bravitra.agplove53.y2014.daegubus.RouteRealMain;
import com.bravitra.agplove53.y2014.daegubus.StationReal;
import com.bravitra.agplove53.y2014.daegubus.error.ErrorMessages;
import com.bravitra.agplove53.y2014.daegubus.vo.BaseVo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/**
 * The jobs of the list widgets (WidgetStationThree and the stack widget): the rows of every route
 * at the stop from the provider's list service, and the broadcasts of a row tap, reload and title tap.
 */
public abstract class ListWidgetJobs extends WidgetTestBase {

    /**
     * This is the list service of the subclass's widget. ListWidgetHost.bind builds it with the
     * widget id in its intent.
     */
    abstract Class<? extends RemoteViewsService> service();

    int id;
    RemoteViewsService.RemoteViewsFactory factory;

    /** Places the widget on stop 대구역 and loads its list through the host. */
    @Before
    public void placeAndLoad() throws Exception {
        // hosted is static and outlives each test, so adapters from earlier widgets are cleared
        // before binding.
        ListWidgetHost.hosted.clear();
        id = placed(station("", ""));
        factory = ListWidgetHost.bind(id, service());
        // The fetch runs on real threads, so the count is polled instead of being read right after
        // binding.
        idleUntil(() -> factory.getCount() > 0);
    }

    /**
     * Applies the row's RemoteViews with no parent to inflate it, then reads one TextView.
     */
    String rowText(int position, int viewId) {
        RemoteViews row = factory.getViewAt(position);
        return text(row.apply(context, null), viewId);
    }

    @Test
    public void rowsOfEveryRouteAtTheStopNearestFirst() {
        // Route 303 has no bus in the server network, so only 101 and 202 give rows. At 60 seconds
        // a stop, 202 (one stop away, 1 minute) comes before 101 (five stops, 5 minutes).
        assertEquals(2, factory.getCount());
        assertEquals("202", rowText(0, R.id.tvRouteNumber));
        assertEquals(" 1분", rowText(0, R.id.tvCurrentArrivalTime1));
        assertEquals("101", rowText(1, R.id.tvRouteNumber));
        assertEquals(" 5분", rowText(1, R.id.tvCurrentArrivalTime1));
        assertTrue(rowText(1, R.id.tvCurrentPosition1).contains("5번째 전"));
        // The title joins the stop name with its stationQr in brackets.
        assertEquals("대구역[1006]", text(widgets.getViewFor(id), R.id.tvStationTitle));
    }

    @Test
    public void rowTapStartsRouteRealMainWithTheRowAndTheSavedStation() throws Exception {
        ListWidgetHost.tapFirstRow(id);

        Intent started = startedActivity();
        assertEquals(RouteRealMain.class.getName(), started.getComponent().getClassName());
        BaseVo vo = started.getParcelableExtra("VO");
        assertEquals("202", vo.getRouteNumber());
        assertEquals("대구역", vo.getVoStation().getStationName());
        // Building RouteRealMain from the started intent shows that the parcelled vo is enough for
        // it to draw its screen.
        View screen = Robolectric.buildActivity(RouteRealMain.class, started).setup().get().getWindow().getDecorView();
        assertEquals("202", text(screen, R.id.tvRouteNumber));
        assertEquals("대구역", text(screen, R.id.tvStationName));
    }

    @Test
    public void reloadFetchesAgain() throws Exception {
        // Failing all three API paths makes every source fail at once.
        server.fail("/dbms_web_api/", true);
        server.fail("/openapi/", true);
        server.fail("/bp/", true);

        widgets.getViewFor(id).findViewById(R.id.ibReRoad).performClick();

        // The new fetch finds every source failing: the rows give way to the error text.
        String message = ErrorMessages.getErrorMessage("2004");
        idleUntil(() -> message.equals(text(widgets.getViewFor(id), R.id.tvMessage)));
        // The failed fetch empties the list and shows tvMessage, visible, with the text for code
        // "2004".
        assertEquals(0, factory.getCount());
        assertEquals(View.VISIBLE, widgets.getViewFor(id).findViewById(R.id.tvMessage).getVisibility());
    }

    /** Each reload sends the widget views anew, not added to the views that every earlier one sent. */
    @Test
    public void reloadsSendViewsThatDoNotGrow() throws Exception {
        // Each pass reloads, reads the factory's remoteViews field by reflection and records its
        // parcel size. Equal sizes mean the second reload did not add to the first one's views.
        int[] sizes = new int[2];
        for (int i = 0; i < sizes.length; i++) {
            widgets.getViewFor(id).findViewById(R.id.ibReRoad).performClick();
            // Handles the tap's broadcast before polling, because the count can already be above
            // zero from the earlier load.
            shadowOf(Looper.getMainLooper()).idle();
            idleUntil(() -> factory.getCount() > 0);
            Parcel parcel = Parcel.obtain();
            ((RemoteViews) ReflectionHelpers.getField(factory, "remoteViews")).writeToParcel(parcel, 0);
            sizes[i] = parcel.dataSize();
            parcel.recycle();
        }
        assertEquals(sizes[0], sizes[1]);
    }

    @Test
    public void titleTapStartsStationRealWithTheVo() throws Exception {
        widgets.getViewFor(id).findViewById(R.id.tvStationTitle).performClick();

        Intent started = startedActivity();
        assertEquals(StationReal.class.getName(), started.getComponent().getClassName());
        // The vo carries the stop id saved in the widget's settings.
        assertEquals("7001001006", ((BaseVo) started.getParcelableExtra("VO")).getStationId());
    }
}
