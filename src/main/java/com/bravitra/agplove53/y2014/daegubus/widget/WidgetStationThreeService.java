package com.bravitra.agplove53.y2014.daegubus.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * Service that supplies the list views of the station widget.
 */
public class WidgetStationThreeService extends RemoteViewsService {
    public static String TAG = WidgetStationThreeService.class.getSimpleName();

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // The application context avoids holding the service. The intent carries the widget ID,
        // and the factory uses it to load data.
        return new WidgetStationThreeFactory(this.getApplicationContext(), intent);
    }
}
