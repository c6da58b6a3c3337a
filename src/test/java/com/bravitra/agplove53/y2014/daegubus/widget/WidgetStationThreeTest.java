package com.bravitra.agplove53.y2014.daegubus.widget;

import android.appwidget.AppWidgetProvider;
import android.widget.RemoteViewsService;

import com.bravitra.agplove53.y2014.daegubus.R;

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
}
