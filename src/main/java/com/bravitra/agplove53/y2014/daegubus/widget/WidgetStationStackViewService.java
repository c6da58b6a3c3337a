package com.bravitra.agplove53.y2014.daegubus.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * Service that supplies the stacked views of the stack station widget.
 */
public class WidgetStationStackViewService extends RemoteViewsService {
    public static String TAG = WidgetStationStackViewService.class.getSimpleName();

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // The intent carries the widget ID, and the factory uses it to load data.
        return new StationWidgetViewsFactory(this.getApplicationContext(), intent);
    }
}
