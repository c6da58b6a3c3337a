/*
 * Exercises StationReal under Robolectric against a local BusInfoServer that is fed a network file
 * written in setUp, and against BusDatabase rows inserted there. Each test starts the activity
 * through start or open, which records its controller so that tearDown can pause, stop and destroy
 * it before the databases, the base-URL property and the server are released. Arrival loads
 * complete asynchronously, so waitFor idles the main looper and polls a condition rather than
 * asserting at once. Stored flags are checked with a FileStorage default opposite to the expected
 * value, so a passing assertion proves that something was written.
 */
package com.bravitra.agplove53.y2014.daegubus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravitra.agplove53.y2014.daegubus.adapter.StationRealAdapter;
import com.bravitra.agplove53.y2014.daegubus.db.BookmarkDatabase;
import com.bravitra.agplove53.y2014.daegubus.db.BusDatabase;
import com.bravitra.agplove53.y2014.daegubus.error.ErrorMessages;
import com.bravitra.agplove53.y2014.daegubus.util.BusUtils;
import com.bravitra.agplove53.y2014.daegubus.util.FileStorage;
import com.bravitra.agplove53.y2014.daegubus.vo.BaseVo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;
import java.util.function.BooleanSupplier;

import stubserver.BusInfoServer;

/**
 * The station screen's jobs, each from StationReal's own start: the stand-in server computes the
 * arrivals of eight routes at one stop (route 10i's bus is i stops away, one minute per stop) and
 * BusDatabase holds the stop and the routes' types (101-104 간선, 105-108 지선).
 */
@RunWith(RobolectricTestRunner.class)
public class StationRealTest {

    /**
     * Station ID placed last on every route's stop list, so that route i's bus at position 9-i is
     * i stops away.
     */
    private static final String STOP = "7001002010";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Shared by the activities, both database singletons and FileStorage, so rows and settings
     * written here are what the screen reads.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Every started activity is collected here so tearDown can shut each one down; activities
     * expected to finish in onCreate are built directly and left out.
     */
    private final List<ActivityController<StationReal>> controllers = new ArrayList<>();
    private BusInfoServer server;

    /**
     * Writes eight stops, eight routes and their buses, starts the server, then inserts the tested
     * station into BusDatabase.
     */
    @Before
    public void setUp() throws Exception {
        // "seconds 60" together with the class comment's one minute per stop yields the "1분"…"8분"
        // texts asserted later.
        StringBuilder network = new StringBuilder("seconds 60\n");
        StringJoiner stops = new StringJoiner(",");
        for (int i = 1; i <= 8; i++) {
            // Each stop line gives ID, QR, latitude, longitude and name; the name "앞정류장i" is what
            // the LED popup shows as a bus's current stop.
            network.append("stop 700100200").append(i).append(" 0020").append(i).append(" 35.8 128.5 앞정류장").append(i).append('\n');
            stops.add("700100200" + i);
        }
        stops.add(STOP);
        network.append("stop ").append(STOP).append(" 00210 35.8672 128.6048 시험정류장\n");
        for (int i = 1; i <= 8; i++) {
            // Every route runs over the same nine stops, so all eight pass the tested station.
            network.append("route 30000000").append(i).append("0 10").append(i).append(" 간선 노선").append(i).append(' ').append(stops).append('\n');
            // Route i's bus sits at position 9-i; for route 1 that is stop 8, one stop before
            // STOP, giving "1분 [ 1번째 전 ]".
            network.append("bus 30000000").append(i).append("0 ").append(9 - i).append(" 대구70자100").append(i).append(" D\n");
            // Type "2" for routes 1–4 and "3" for routes 5–8 produces the 간선 and 지선 header groups
            // split between positions 3 and 4.
            insert("route", "region", "021", "route_id", "30000000" + i + "0", "route_type", i <= 4 ? "2" : "3");
        }
        // A second route-1 bus at position 1, eight stops out; its "N" marker leaves out the "[ 저상
        // ]" prefix that the "D" buses get, as the tvCurrentStatus2 assertion shows.
        network.append("bus 3000000010 1 대구70자2001 N\n");
        File file = folder.newFile("network.txt");
        Files.write(file.toPath(), network.toString().getBytes(StandardCharsets.UTF_8));

        // Port 0 lets the system pick a free port; server.port() reports the one actually bound.
        server = BusInfoServer.start(0, file.toPath());
        System.setProperty("daegubus.api.baseUrl", "http://127.0.0.1:" + server.port());

        // The coordinates go in separately because values() takes only strings, and lat_x/long_y
        // are compared as doubles by the map and alight tests.
        ContentValues station = values("region", "021", "station_id", STOP, "station_qr", "00210",
                "station_name", "시험정류장", "station_area", "중구", "station_type", "가로변");
        station.put("lat_x", 35.8672);
        station.put("long_y", 128.6048);
        BusDatabase.getInstance(context).getWritableDatabase().insert("station", null, station);
    }

    @After
    public void tearDown() {
        // Pausing, stopping and destroying lets each activity end its timers and tasks before the
        // databases they use are closed.
        for (ActivityController<StationReal> controller : controllers) {
            controller.pause().stop().destroy();
        }
        BusDatabase.getInstance(context).close();
        BookmarkDatabase.getInstance(context).close();
        // Cleared so the property does not carry over into other test classes in the same JVM.
        System.clearProperty("daegubus.api.baseUrl");
        server.stop();
    }

    /**
     * Takes alternating key and value strings; an odd count throws ArrayIndexOutOfBoundsException
     * on the last key.
     */
    private static ContentValues values(String... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put(pairs[i], pairs[i + 1]);
        }
        return values;
    }

    private void insert(String table, String... pairs) {
        BusDatabase.getInstance(context).getWritableDatabase().insert(table, null, values(pairs));
    }

    /** The app's settings file, as FileStorage reads it. */
    private void setting(String key, String value) {
        // commit() writes synchronously, so the value is on disk before the activity under test
        // starts.
        context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /**
     * Carries only what the header shows; coordinates are left out, so screens needing them must
     * take them from BusDatabase.
     */
    private static BaseVo stationVo() {
        BaseVo vo = new BaseVo();
        vo.setRegion("021");
        vo.setStationId(STOP);
        vo.setStationQr("00210");
        vo.setStationName("시험정류장");
        vo.setStationArea("중구");
        vo.setStationType("가로변");
        return vo;
    }

    private StationReal start(Intent intent) {
        // setup() runs create, start, resume and visible, so the first arrival load has already
        // been started on return.
        ActivityController<StationReal> controller = Robolectric.buildActivity(StationReal.class, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** Opens the screen on the station VO and waits for the arrivals and the countdown. */
    private StationReal open(BaseVo vo) {
        StationReal activity = start(new Intent(context, StationReal.class).putExtra("VO", (Parcelable) vo));
        // Eight rows means every route arrived; tvCount "1" means the reload countdown has run
        // down to its last second.
        waitFor(() -> adapter(activity).getItemCount() == 8 && "1".equals(text(activity, R.id.tvCount)));
        return activity;
    }

    private static void waitFor(BooleanSupplier condition) {
        // Up to 1000 rounds of idling plus a 10 ms sleep, roughly ten seconds, before the test
        // fails.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // The sleep gives background threads time to post their results to the main looper
                // that the next round idles.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not reached");
    }

    private static StationRealAdapter adapter(Activity activity) {
        return (StationRealAdapter) ((RecyclerView) activity.findViewById(R.id.rvBodyList)).getAdapter();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** True when a TextView under root shows exactly this text (snackbars live in the content view). */
    private static boolean shows(View root, String text) {
        // contentEquals compares against any CharSequence, so spanned text still matches by its
        // characters.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Depth-first preorder search that returns the first view of the type, or null when there is
     * none.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static AlertDialog latestDialog() {
        // Throws ClassCastException if the latest dialog is not an androidx AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Dialog buttons post their listener calls, so the main looper is idled after the click. */
    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent nextStarted(Activity activity) {
        // A one-element array lets the lambda keep the intent, because getNextStartedActivity
        // removes it from the queue as it returns it.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void opensOnStationVoWithHeaderArrivalsAndScrollToRoute() {
        BaseVo route = new BaseVo();
        // Route 108's ID, the last row in nearest-first order, so the screen must scroll to
        // position 7 and highlight it.
        route.setRouteId("3000000080");
        BaseVo vo = stationVo();
        vo.setVoRoute(route);

        StationReal activity = open(vo);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[ 대구", text(activity, R.id.tvRegion));
        assertEquals("-00210 ]", text(activity, R.id.tvStationQr));
        assertEquals("시험정류장", text(activity, R.id.tvStationName));
        assertEquals(" 중구", text(activity, R.id.tvStationArea));
        assertEquals(" 가로변", text(activity, R.id.tvStationType));

        // Nearest first, as the server computed; the route's type colour and both buses' texts.
        RecyclerView list = activity.findViewById(R.id.rvBodyList);
        LinearLayoutManager layoutManager = (LinearLayoutManager) list.getLayoutManager();
        // The list is scrolled so that the selected route is the last visible row and the first
        // row is off screen.
        assertEquals(7, layoutManager.findLastVisibleItemPosition());
        assertTrue(layoutManager.findFirstVisibleItemPosition() > 0);

        RecyclerView.ViewHolder last = list.findViewHolderForAdapterPosition(7);
        assertEquals("108", ((TextView) last.itemView.findViewById(R.id.tvRouteNumber)).getText().toString());
        assertEquals(Color.parseColor(BusUtils.getRouteTypeColor("3")),
                ((TextView) last.itemView.findViewById(R.id.tvRouteNumber)).getCurrentTextColor());
        assertEquals("[ 저상 ] 8분 [ 8번째 전 ]", ((TextView) last.itemView.findViewById(R.id.tvCurrentStatus1)).getText().toString());
        // Only the row matching the VO's route gets selected_row; row 0 further down stays
        // transparent.
        assertEquals(context.getColor(R.color.selected_row), ((ColorDrawable) last.itemView.getBackground()).getColor());

        // Group headers: the route type's name, above the first row of each group only.
        assertEquals("간선", adapter(activity).getHeaderTitle(3));
        assertEquals("지선", adapter(activity).getHeaderTitle(4));
        // Position 7 is not the first row of its group, so it gets no header space, unlike
        // position 4, where 지선 begins.
        assertEquals(0, layoutManager.getTopDecorationHeight(last.itemView));
        layoutManager.scrollToPositionWithOffset(4, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(layoutManager.getTopDecorationHeight(list.findViewHolderForAdapterPosition(4).itemView) > 0);

        layoutManager.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertEquals("[ 저상 ] 1분 [ 1번째 전 ]", ((TextView) first.itemView.findViewById(R.id.tvCurrentStatus1)).getText().toString());
        assertEquals("8분 [ 8번째 전 ]", ((TextView) first.itemView.findViewById(R.id.tvCurrentStatus2)).getText().toString());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) first.itemView.getBackground()).getColor());
    }

    @Test
    public void reloadTimerCountdownPullAndButtonsReloadTheList() {
        // A 2-second period keeps the countdown and the automatic reload short enough to wait for.
        setting("S_AUTO_RELOAD_TIME", "2");
        StationReal activity = open(stationVo());

        // The countdown ran through the 2 seconds: the bar is full and one second is left.
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.pdCount)).getProgress());

        // The timer reloads every 2 seconds by itself.
        Object task = activity.routeTask;
        waitFor(() -> activity.routeTask != task);

        // A longer period puts more time between timer reloads while the manual ones are tested.
        setting("S_AUTO_RELOAD_TIME", "60");
        Runnable[] reloads = {
                activity::onRefresh,
                () -> activity.findViewById(R.id.btnRefresh).performClick(),
                () -> activity.findViewById(R.id.fabRefresh).performClick()};
        for (Runnable reload : reloads) {
            // Each round waits for the previous load to finish, so the cleared list can only be
            // refilled by the reload under test.
            waitFor(() -> ((AsyncTask<?, ?, ?>) (Object) activity.routeTask).getStatus() == AsyncTask.Status.FINISHED);
            // Emptying the adapter makes the wait for eight rows pass only after a fresh load.
            adapter(activity).updateArrayList(new ArrayList<>());
            reload.run();
            waitFor(() -> adapter(activity).getItemCount() == 8);
        }
    }

    @Test
    public void bookmarkButtonFollowsDatabaseAddAndRemove() {
        BaseVo vo = stationVo();
        BookmarkDatabase bookmarks = BookmarkDatabase.getInstance(context);
        // The bookmark exists before the screen opens, so the button state must come from the
        // database lookup.
        bookmarks.insertBookMark("stationId", STOP, "집 앞", vo, false);

        StationReal activity = open(vo);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnRemoveFavorite).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btnAddFavorite).getVisibility());

        click(activity, R.id.btnRemoveFavorite);
        press(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertFalse(bookmarks.selectBookMarkKey("021", "stationId", STOP));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnAddFavorite).getVisibility());
        assertEquals(context.getString(R.string.msg_bookmark_remove_ok), ShadowToast.getTextOfLatestToast());

        // An emptied name takes the hint, the generated title.
        click(activity, R.id.btnAddFavorite);
        AlertDialog dialog = latestDialog();
        // An emptied name field makes the add fall back to the generated title asserted below.
        find(dialog.getWindow().getDecorView(), EditText.class).setText("");
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertTrue(bookmarks.selectBookMarkKey("021", "stationId", STOP));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnRemoveFavorite).getVisibility());
        String name = android.database.DatabaseUtils.stringForQuery(bookmarks.getReadableDatabase(),
                "SELECT name FROM bookmark WHERE bookmark_key = ?", new String[]{STOP});
        // The generated title joins region name and QR in brackets, then name, area and type
        // separated by " / ".
        assertEquals("[대구-00210] 시험정류장 / 중구 / 가로변", name);
    }

    @Test
    public void ledPopupShowsRowsAndAutoSwitchFlipsSetting() {
        StationReal activity = open(stationVo());

        click(activity, R.id.btnLed);
        // The popup is held in a private field, so reflection is used to wait for it and reach its
        // content view.
        waitFor(() -> ReflectionHelpers.getField(activity, "ledPopup") != null);
        View popup = ((PopupWindow) ReflectionHelpers.getField(activity, "ledPopup")).getContentView();

        TableLayout table = popup.findViewById(R.id.table_main);
        // One table row per route, the same eight as the list.
        assertEquals(8, table.getChildCount());
        View row = table.getChildAt(0);
        assertEquals("101", ((TextView) row.findViewById(R.id.tvRouteNumber)).getText().toString());
        // Route 101's bus is one stop away, shown as "전"; its current stop is 앞정류장8, the stop at
        // position 8.
        assertEquals("전", ((TextView) row.findViewById(R.id.tvTime)).getText().toString());
        assertEquals("앞정류장8", ((TextView) row.findViewById(R.id.tvStation)).getText().toString());
        assertEquals("저상", ((TextView) row.findViewById(R.id.tvRouteCategory)).getText().toString());

        TextView auto = popup.findViewById(R.id.btnAuto);
        assertEquals(context.getString(R.string.title_led_true), auto.getText().toString());
        auto.performClick();
        assertFalse(new FileStorage(context).getBoolean("LED_AUTO", true));
        assertEquals(context.getString(R.string.title_led_false), auto.getText().toString());
        auto.performClick();
        assertTrue(new FileStorage(context).getBoolean("LED_AUTO", false));
    }

    @Test
    public void mapStartsWithStationCoordinatesOrShowsNoInfo() {
        StationReal activity = open(stationVo());

        click(activity, R.id.btnPlace);
        Intent intent = nextStarted(activity);
        assertEquals(GoogleMapView.class.getName(), intent.getComponent().getClassName());
        assertEquals("STATION", intent.getStringExtra("CALL_TYPE"));
        BaseVo vo = intent.getParcelableExtra("VO");
        assertEquals(35.8672, vo.getLatX(), 1e-9);
        assertEquals(128.6048, vo.getLongY(), 1e-9);
        GoogleMapView map = Robolectric.buildActivity(GoogleMapView.class, intent).setup().get();
        assertTrue(shows(map.getWindow().getDecorView(), "정류장 위치\n시험정류장\n위도 35.8672\n경도 128.6048"));

        // With lat_x set to 0 the station counts as having no location, so the next click shows a
        // snackbar instead of opening the map.
        BusDatabase.getInstance(context).getWritableDatabase().execSQL("UPDATE station SET lat_x = 0");
        click(activity, R.id.btnPlace);
        String noInfo = context.getString(R.string.msg_station_no_info);
        waitFor(() -> shows(activity.findViewById(android.R.id.content), noInfo));
        // Null proves the second click started nothing, because the first intent was already taken
        // by nextStarted.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void alightConsentKeepsDialogUntilBothTickedThenStartsAlarm() {
        StationReal activity = open(stationVo());
        View content = activity.findViewById(android.R.id.content);

        // A refusal stores false.
        click(activity, R.id.btnAlight);
        press(latestDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertFalse(new FileStorage(context).getBoolean("B_LOCATION_USE", true));

        click(activity, R.id.btnAlight);
        AlertDialog dialog = latestDialog();
        dialog.findViewById(R.id.btnDetail).performClick();
        Intent terms = shadowOf(activity).getNextStartedActivity();
        assertEquals("LocationAgree", terms.getStringExtra("TYPE"));
        WebBrowser browser = Robolectric.buildActivity(WebBrowser.class, terms).setup().get();
        assertTrue(shows(browser.getWindow().getDecorView(), context.getString(R.string.msg_location_terms)));

        String check = " ] " + context.getString(R.string.msg_check);
        // With neither box ticked the dialog reports the general agreement as missing.
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(content, "[ " + context.getString(R.string.msg_location_agree) + check));
        ((CheckBox) dialog.findViewById(R.id.cbAgree)).setChecked(true);
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        shadowOf(Looper.getMainLooper()).idle();
        // With only the first box ticked the age confirmation is reported instead, and the dialog
        // stays open.
        assertTrue(shows(content, "[ " + context.getString(R.string.msg_location_agree_14) + check));
        assertTrue(dialog.isShowing());

        ((CheckBox) dialog.findViewById(R.id.cbAgreeUp14)).setChecked(true);
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
        assertTrue(new FileStorage(context).getBoolean("B_LOCATION_USE", false));

        Intent intent = nextStarted(activity);
        assertEquals(StationAlightDialog.class.getName(), intent.getComponent().getClassName());
        assertEquals("ACTIVITY", intent.getStringExtra("ALIGHT_CALL_CLASS"));
        // 0 is the alight type this screen sends when it starts the alarm for a station.
        assertEquals(0, intent.getIntExtra("ALIGHT_TYPE", -1));
        BaseVo vo = intent.getParcelableExtra("VO");
        assertEquals(35.8672, vo.getTargetLatX(), 1e-9);
        assertEquals(128.6048, vo.getTargetLongY(), 1e-9);
        StationAlightDialog alight = Robolectric.buildActivity(StationAlightDialog.class, intent).setup().get();
        assertTrue(shows(alight.getWindow().getDecorView(), "하차 알림\n시험정류장\n위도 35.8672\n경도 128.6048"));
    }

    @Test
    public void shortcutIsPinnedAndItsStartRebuildsTheStation() {
        StationReal activity = open(stationVo());

        // Robolectric reports pinning as unsupported by default, so it is switched on before the
        // click.
        shadowOf(context.getSystemService(ShortcutManager.class)).setIsRequestPinShortcutSupported(true);
        click(activity, R.id.btnShortCut);
        AlertDialog dialog = latestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText("우리 정류장");
        press(dialog, AlertDialog.BUTTON_POSITIVE);

        List<ShortcutInfo> pinned = context.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals("우리 정류장", pinned.get(0).getShortLabel().toString());
        Intent intent = pinned.get(0).getIntent();
        assertEquals("021", intent.getStringExtra("REGION"));
        assertEquals(STOP, intent.getStringExtra("STATION_ID"));
        // An empty sub-ID is still put into the shortcut, so the extra is "" rather than null.
        assertEquals("", intent.getStringExtra("STATION_ID_SUB"));

        // Only the IDs travel in the shortcut, so name and type must be reloaded from BusDatabase.
        StationReal fromShortcut = start(new Intent(context, StationReal.class).putExtras(intent.getExtras()));
        assertEquals("시험정류장", text(fromShortcut, R.id.tvStationName));
        assertEquals(" 가로변", text(fromShortcut, R.id.tvStationType));

        intent.putExtra("STATION_ID", "7009999999");
        // create() alone, because the activity finishes during onCreate when the station ID is not
        // in BusDatabase.
        StationReal unknown = Robolectric.buildActivity(StationReal.class, intent).create().get();
        assertTrue(unknown.isFinishing());
        assertEquals(context.getString(R.string.shortcut_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backStartsMainActivityAndNoticeStopsOnceClosed() {
        // Tasks are held back here: the countdown's sleeps would run the snackbar's clock out.
        List<Runnable> held = new java.util.concurrent.CopyOnWriteArrayList<>();
        // The tasks collected in held are never run, so no arrival load runs in this test.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        String notice = context.getString(R.string.msg_stationreal_notice);

        StationReal activity = start(new Intent(context, StationReal.class).putExtra("VO", (Parcelable) stationVo()));
        View content = activity.findViewById(android.R.id.content);
        assertTrue(shows(content, notice));
        View action = content.findViewById(R.id.snackbar_action);
        assertEquals(context.getString(R.string.msg_close), ((TextView) action).getText().toString());
        action.performClick();
        // Closing the notice stores false under StationReal_SnackBar, and the later start reads it
        // back.
        assertFalse(new FileStorage(context).getBoolean("StationReal_SnackBar", true));

        click(activity, R.id.btnBefore);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // Exact equality: no other flag, NEW_TASK included, is set on the intent back to
        // MainActivity.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, intent.getFlags());

        StationReal again = start(new Intent(context, StationReal.class).putExtra("VO", (Parcelable) stationVo()));
        assertFalse(shows(again.findViewById(android.R.id.content), notice));
    }

    @Test
    public void serverErrorShowsErrorMessagesText() {
        // All three API path prefixes fail, so no source is left to supply arrivals.
        server.fail("/dbms_web_api/", true);
        server.fail("/openapi/", true);
        server.fail("/bp/", true);
        StationReal activity = start(new Intent(context, StationReal.class).putExtra("VO", (Parcelable) stationVo()));

        // The screen shows the text registered in ErrorMessages for code "2004", both in tvMessage
        // and as a toast.
        String message = ErrorMessages.getErrorMessage("2004");
        waitFor(() -> message.equals(text(activity, R.id.tvMessage)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvMessage).getVisibility());
        assertEquals(0, adapter(activity).getItemCount());
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutStationTheScreenCloses() {
        // No "VO" extra and no shortcut extras, so onCreate has no station and closes with
        // msg_unknown_error.
        StationReal activity = Robolectric.buildActivity(StationReal.class, new Intent(context, StationReal.class)).create().get();
        assertTrue(activity.isFinishing());
        assertEquals(context.getString(R.string.msg_unknown_error), ShadowToast.getTextOfLatestToast());
    }
}
