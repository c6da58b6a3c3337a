/*
 * Runs every SingleRouteWidgetJobs test against WidgetStationOne and its layout, through the
 * provider and layout overrides that the base tests call.
 */
package com.bravitra.agplove53.y2014.daegubus.widget;

import android.appwidget.AppWidgetProvider;

import com.bravitra.agplove53.y2014.daegubus.R;

/** WidgetStationOne's jobs (SingleRouteWidgetJobs) through its own code. */
public class WidgetStationOneTest extends SingleRouteWidgetJobs {
    @Override
    Class<? extends AppWidgetProvider> provider() {
        return WidgetStationOne.class;
    }

    @Override
    int layout() {
        return R.layout.activity_widget_station_one;
    }
}
