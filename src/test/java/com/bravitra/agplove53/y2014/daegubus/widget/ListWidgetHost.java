package com.bravitra.agplove53.y2014.daegubus.widget;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.bravitra.agplove53.y2014.daegubus.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the home screen that hosts the widgets, which Robolectric does not do (its widget
 * views are not in an AppWidgetHostView, so setRemoteAdapter binds nothing): it merges a partial
 * update into the widget's views, binds a list widget's RemoteViewsService, shows the factory's
 * rows in R.id.list, and calls the factory's onDataSetChanged when the app notifies the list.
 */
@Implements(AppWidgetManager.class)
public class ListWidgetHost extends ShadowAppWidgetManager {
    static final Map<Integer, Rows> hosted = new HashMap<>();

    /** The host's adapter over a factory; its rows are items of a collection, as on a home screen. */
    static class Rows extends BaseAdapter {
        final RemoteViewsService.RemoteViewsFactory factory;

        Rows(RemoteViewsService.RemoteViewsFactory factory) {
            this.factory = factory;
        }

        @Override
        public int getCount() {
            return factory.getCount();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return factory.getItemId(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RemoteViews row = factory.getViewAt(position);
            row.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
            return row.apply(parent.getContext(), parent);
        }
    }

    @Implementation
    protected void partiallyUpdateAppWidget(int appWidgetId, RemoteViews views) {
        views.reapply(RuntimeEnvironment.getApplication(), getViewFor(appWidgetId));
    }

    @Implementation
    protected void notifyAppWidgetViewDataChanged(int appWidgetId, int viewId) {
        Rows rows = hosted.get(appWidgetId);
        if (rows != null && viewId == R.id.list) {
            rows.factory.onDataSetChanged();
            rows.notifyDataSetChanged();
        }
    }

    static AdapterView<?> list(int appWidgetId) {
        Context context = RuntimeEnvironment.getApplication();
        return shadowOf(AppWidgetManager.getInstance(context)).getViewFor(appWidgetId).findViewById(R.id.list);
    }

    /** Binds the widget's list as a launcher does: the service, its factory, the first load. */
    static RemoteViewsService.RemoteViewsFactory bind(int appWidgetId, Class<? extends RemoteViewsService> serviceClass) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), serviceClass).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        RemoteViewsService service = Robolectric.buildService(serviceClass, intent).create().get();
        Rows rows = new Rows(service.onGetViewFactory(intent));
        rows.factory.onCreate();
        hosted.put(appWidgetId, rows);
        rows.factory.onDataSetChanged();
        return rows.factory;
    }

    /** Shows the factory's rows in the widget's list and taps the first. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static void tapFirstRow(int appWidgetId) {
        AdapterView list = list(appWidgetId);
        list.setAdapter(hosted.get(appWidgetId));
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // The stack's shown card is its selected view; a list row in touch mode is only its child.
        View row = list.getSelectedView() != null ? list.getSelectedView() : list.getChildAt(0);
        list.performItemClick(row, 0, 0);
    }
}
