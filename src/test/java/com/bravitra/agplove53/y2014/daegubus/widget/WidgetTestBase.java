package com.bravitra.agplove53.y2014.daegubus.widget;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bravitra.agplove53.y2014.daegubus.vo.BaseVo;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowApplication;

import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.BusInfoServer;

/**
 * What every widget test shares: the stand-in server on a free port with a small network, the
 * widget's station saved as widget_pref_<id>, and waiting for the widgets' real background tasks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ListWidgetHost.class)
public abstract class WidgetTestBase {
    /** Stop 대구역 is passed by route 101 (its bus 5 stops before), 202 (1 stop before) and 303 (no bus). */
    static final String NETWORK = String.join("\n",
            "seconds 60",
            "stop 7001001001 1001 35.860 128.590 반월당",
            "stop 7001001002 1002 35.862 128.592 중앙로",
            "stop 7001001003 1003 35.864 128.594 대구은행",
            "stop 7001001004 1004 35.866 128.596 시청",
            "stop 7001001005 1005 35.868 128.598 공평네거리",
            "stop 7001001006 1006 35.870 128.600 대구역",
            "route 3000101000 101 2 동대구 7001001001,7001001002,7001001003,7001001004,7001001005,7001001006",
            "route 3000202000 202 3 - 7001001003,7001001004,7001001005,7001001006",
            "route 3000303000 303 3 - 7001001005,7001001006",
            "bus 3000101000 1 대구70자1001 N",
            "bus 3000202000 3 대구70자2002 D");

    abstract Class<? extends AppWidgetProvider> provider();

    abstract int layout();

    Context context;
    ShadowAppWidgetManager widgets;
    BusInfoServer server;

    @Before
    public void startServer() throws Exception {
        context = RuntimeEnvironment.getApplication();
        Path network = Files.createTempFile("network", ".txt");
        Files.writeString(network, NETWORK);
        server = BusInfoServer.start(0, network);
        Files.delete(network);
        System.setProperty("daegubus.api.baseUrl", "http://127.0.0.1:" + server.port());
        widgets = shadowOf(AppWidgetManager.getInstance(context));
    }

    @After
    public void stopServer() {
        System.clearProperty("daegubus.api.baseUrl");
        server.stop();
    }

    /** The widget's stop 대구역 as the widget settings save it, with one of its routes (up direction "1"). */
    static BaseVo station(String routeId, String routeNumber) {
        BaseVo route = new BaseVo();
        route.setRouteId(routeId);
        route.setRouteNumber(routeNumber);
        route.setRouteType("2");
        route.setRouteDirection("1");
        BaseVo vo = new BaseVo();
        vo.setRegion("021");
        vo.setStationId("7001001006");
        vo.setStationQr("1006");
        vo.setStationName("대구역");
        vo.setVoRoute(route);
        return vo;
    }

    /** Places the widget, saves its settings, and delivers the system's update to the provider. */
    int placed(BaseVo vo) throws Exception {
        int id = widgets.createWidget(provider(), layout());
        save(id, vo);
        provider().newInstance().onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        return id;
    }

    /** Saves the widget's settings the way FileStorage.readObjectFromFile reads them. */
    void save(int widgetId, BaseVo vo) throws Exception {
        try (ObjectOutputStream out = new ObjectOutputStream(
                context.openFileOutput("widget_pref_" + widgetId, Context.MODE_PRIVATE))) {
            out.writeObject(vo);
        }
    }

    /** The next activity started, once the broadcasts in flight have been handled. */
    static Intent startedActivity() throws InterruptedException {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        idleUntil(() -> app.peekNextStartedActivity() != null);
        return app.getNextStartedActivity();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until the widgets' tasks, on real threads, have posted what is awaited. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return;
            }
        }
        fail("timed out");
    }
}
