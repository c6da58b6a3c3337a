package com.bravitra.agplove53.y2014.daegubus.widget;

import android.appwidget.AppWidgetProvider;
import android.widget.RemoteViewsService;

import com.bravitra.agplove53.y2014.daegubus.R;

/**
 * The stack widget: StationWidgetViewsFactory's rows, and its ACTION_LIST4, ACTION_RELOAD4 and
 * ACTION_START4 reaching WidgetStationStackView (ListWidgetJobs).
 */
public class WidgetStationStackViewTest extends ListWidgetJobs {
    @Override
    Class<? extends AppWidgetProvider> provider() {
        return WidgetStationStackView.class;
    }

    @Override
    int layout() {
        return R.layout.activity_widget_station_stackview;
    }

    @Override
    Class<? extends RemoteViewsService> service() {
        return WidgetStationStackViewService.class;
    }
}
