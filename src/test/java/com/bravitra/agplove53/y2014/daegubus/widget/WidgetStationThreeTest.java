/*
 * Runs the ListWidgetJobs tests against WidgetStationThree and its list service. It also checks
 * the order in which each row lays out its arrival lines.
 */
package com.bravitra.agplove53.y2014.daegubus.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.appwidget.AppWidgetProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.bravitra.agplove53.y2014.daegubus.R;

import org.junit.Test;

/** WidgetStationThree with WidgetStationThreeService and WidgetStationThreeFactory (ListWidgetJobs). */
public class WidgetStationThreeTest extends ListWidgetJobs {
    @Override
    Class<? extends AppWidgetProvider> provider() {
        return WidgetStationThree.class;
    }

    @Override
    int layout() {
        return R.layout.activity_widget_station_three;
    }

    @Override
    Class<? extends RemoteViewsService> service() {
        return WidgetStationThreeService.class;
    }

    /** Each arrival line reads the stop the bus is at, then how many stops before this one it is. */
    @Test
    @Override
    public void rowsOfEveryRouteAtTheStopNearestFirst() {
        // Keeps the shared row checks, then looks at row 1, route 101, whose bus is at 반월당, five
        // stops away.
        super.rowsOfEveryRouteAtTheStopNearestFirst();
        View row = factory.getViewAt(1).apply(context, null);
        StringBuilder line = new StringBuilder();
        ViewGroup line1 = (ViewGroup) row.findViewById(R.id.tvCurrentStationName1).getParent();
        // Joins the text of every view in the first arrival line in layout order, so the check
        // covers both order and content.
        for (int i = 0; i < line1.getChildCount(); i++) {
            line.append(((TextView) line1.getChildAt(i)).getText());
        }
        assertTrue(line.toString(), line.toString().contains(" 5분[ 반월당 | 5번째 전 ]"));
        ViewGroup line2 = (ViewGroup) row.findViewById(R.id.tvCurrentStationName2).getParent();
        // In the second line, the position view must sit right after the station name view, as it
        // does in the first line.
        assertEquals(line2.indexOfChild(row.findViewById(R.id.tvCurrentStationName2)) + 1,
                line2.indexOfChild(row.findViewById(R.id.tvCurrentPosition2)));
    }
}
