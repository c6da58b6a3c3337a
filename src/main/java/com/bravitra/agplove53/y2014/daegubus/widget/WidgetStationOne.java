/*
 * Drives a home-screen widget that shows live arrival information for one saved route at one bus
 * stop. Each broadcast enters at onReceive, which fills the shared fields (context, views,
 * manager, widget id). It then handles the reload, alarm and start actions, or lets the base class
 * call onUpdate. updateWidget reads the widget's saved BaseVo from FileStorage, wires three click
 * broadcasts back to this provider, colours and labels the views and, when fetch results are
 * given, shows the first result. A reload keeps the broadcast open with goAsync and runs
 * FetchStationTask, which picks a regional API by the saved region, reports loading, done and
 * error stages through progress updates, then passes its list to updateWidget before finishing the
 * broadcast.
 */
package com.bravitra.agplove53.y2014.daegubus.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.bravitra.agplove53.y2014.daegubus.AppConfig;
import com.bravitra.agplove53.y2014.daegubus.R;
import com.bravitra.agplove53.y2014.daegubus.StationReal;
import com.bravitra.agplove53.y2014.daegubus.StationRealDialog;
import com.bravitra.agplove53.y2014.daegubus.api.BusDataApi;
import com.bravitra.agplove53.y2014.daegubus.api.GyeonggiApi;
import com.bravitra.agplove53.y2014.daegubus.api.IncheonApi;
import com.bravitra.agplove53.y2014.daegubus.api.SeoulApi;
import com.bravitra.agplove53.y2014.daegubus.error.ErrorException;
import com.bravitra.agplove53.y2014.daegubus.error.ErrorMessages;
import com.bravitra.agplove53.y2014.daegubus.util.AppLogger;
import com.bravitra.agplove53.y2014.daegubus.util.BusUtils;
import com.bravitra.agplove53.y2014.daegubus.util.FileStorage;
import com.bravitra.agplove53.y2014.daegubus.vo.BaseVo;

import java.util.ArrayList;

public class WidgetStationOne extends AppWidgetProvider {
	public static final String TAG = WidgetStationOne.class.getSimpleName();

	/**
	 * Static, so one Toast object is reused across provider instances; the alarm branch replaces
	 * its text instead of stacking new toasts.
	 */
	public static Toast mToast = null;
	/**
	 * views, context and appWidgetManager are assigned at the start of onReceive, and every other
	 * method here reads them, so none of those methods may run before a broadcast has set them.
	 */
	RemoteViews views;
	Context context;
	FetchStationTask task;
	PendingResult pendingResult;
	/**
	 * Stays INVALID_APPWIDGET_ID unless a broadcast carries EXTRA_APPWIDGET_ID; the background
	 * task, progress updates and click handlers all use this one id.
	 */
	int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	AppWidgetManager appWidgetManager = null;
	/**
	 * Set by requestAlarm before a reload and read after the fetch in updateWidget, or cleared in
	 * onPostExecute when the fetch failed.
	 */
	boolean alarmPending = false;

	/**
	 * Event : 위젯을 처음에 추가할 때 호출
	 */
	@Override
	public void onEnabled(Context context) {
		AppLogger.i(TAG, "999999오전 10:35_36_onEnabled=");
	}

	/**
	 * Event : 마지막 위젯이 삭제될 때 호출
	 */
	@Override
	public void onDisabled(Context context) {
		AppLogger.i(TAG, "999999오전 10:35_41_onDisabled=");
	}

	/**
	 * Event : 화면에 위젯을 띄울때, 위젯의 크기가 바뀔 때마다 호출
	 */
	@Override
	public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
		super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
		AppLogger.i(TAG, "abcdefg오후 WidgetTwo onAppWidgetOptionsChanged appWidgetId=" + appWidgetId);
	}

	/**
	 * Event : 화면에 위젯이 처음 띄워질 때 한번, 부팅 시 한번, 위젯의 내용을
	 * 업데이트 시킬 때마다 호출
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		AppLogger.i(TAG, "999999오전 10:35_26_onUpdate=" + appWidgetIds.length);
		for (int appWidgetId : appWidgetIds) {
			// Passing null results draws only the station, route and touch prompt, with no arrival
			// data and no alarm handling.
			updateWidget(context, appWidgetManager, appWidgetId, null);
		}
	}

	/**
	 * Event : 위젯에 이벤트가 발생하면 호출
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// These assignments come before super.onReceive, which is what calls onUpdate, so
		// updateWidget already finds views and this.context set.
		this.context = context;
		views = new RemoteViews(context.getPackageName(), R.layout.activity_widget_station_one);
		appWidgetManager = AppWidgetManager.getInstance(context);

		// 위젯 ID
		if (intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID)) {
			widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		}

		// 이벤트 핸들
		String action = intent.getAction();
		AppLogger.i(TAG, "999999오전action=" + action + ", widgetId=" + widgetId);
		// The custom actions are handled only for a known widget id; super.onReceive below still
		// runs either way, so the base class dispatch is unaffected.
		if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {

			if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {
				AppLogger.i(TAG, "999999오전 12:26_105_onReceive=" + AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			} else if (AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED.equals(action)) {
				AppLogger.i(TAG, "999999오전 12:26_107_onReceive=" + AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED);
			} else if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
				AppLogger.i(TAG, "999999오전 4:37_63_onReceive=" + AppWidgetManager.ACTION_APPWIDGET_DELETED);

				// The widget's saved configuration lives in a file named after its id, so removing
				// the widget removes that file; later reads for this id return no configuration.
				boolean ret = FileStorage.deleteObjectFromFile(context, "widget_pref_" + widgetId);
				AppLogger.i(TAG, "오후 7:51_69_onReceive=ret=" + ret);
			} else if ("com.bravitra.agplove53.y2014.daegubus.widget.ACTION_RELOAD1".equals(action)) {

				reload();

			} else if ("com.bravitra.agplove53.y2014.daegubus.widget.ACTION_ALARM1".equals(action)) {

				requestAlarm();

			} else if ("com.bravitra.agplove53.y2014.daegubus.widget.ACTION_START1".equals(action)) {

				startStationActivity(context);

			} else {
				AppLogger.i(TAG, "999999오전 12:27_121_onReceive=OTHER=" + action);
			}
		}

		super.onReceive(context, intent);
	}

	/**
	 * 재조회 요청
	 */
	void reload() {
		// Data Saving Mode
		if (BusUtils.getDataSavingMode(context)) {
			// The toast and the message are posted to the main looper after a short delay, while
			// the settings screen opens at once; no fetch is started in this mode.
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
			{
				@Override
				public void run() {
					Toast.makeText(context, R.string.msg_data_saving_mode, Toast.LENGTH_SHORT).show();
					views.setViewVisibility(R.id.tvMessage, View.VISIBLE);
					views.setTextViewText(R.id.tvMessage, context.getString(R.string.msg_data_saving_mode));
					appWidgetManager.partiallyUpdateAppWidget(widgetId, views);
				}
			}, 10);

			// Opens the system screen for this package's background data restriction, in a new
			// task because the context is not an Activity.
			Intent intent = new Intent(Settings.ACTION_IGNORE_BACKGROUND_DATA_RESTRICTIONS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return;
		}

		// Any earlier fetch held by this instance is cancelled first, so only the newest task
		// reports results and progress.
		if (task != null) {
			task.cancel(true);
			task = null;
		}

		task = new FetchStationTask();
		// The broadcast stays open until the fetch has drawn its result.
		pendingResult = goAsync();
		// The task runs on the shared thread pool, and both of its end paths, onPostExecute and
		// onCancelled, call pendingResult.finish().
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * 알람등록으로 넘어갈 때
	 */
	private void requestAlarm() {
		// The flag is the only difference from a plain reload; updateWidget reads it once the
		// fetch result is drawn.
		alarmPending = true;

		reload();
	}

	/**
	 * 정류장 화면으로 넘어갈 때
	 * 
	 * @param context
	 */
	private void startStationActivity(Context context) {
		AppLogger.i(TAG, "abcdefg오후 callStartActivity=" + widgetId);
		Intent intent = null;
		BaseVo vo = null;

		// 설정정보 가져오기
		vo = (BaseVo) FileStorage.readObjectFromFile(context, "widget_pref_" + widgetId);

		// 정보 없는경우 화면 업데이트
		if (vo == null) {
			// 정보 전송 Update Widget
			ArrayList<BaseVo> voResults = new ArrayList<>();
			// An empty list is passed, but with no saved configuration updateWidget takes its vo
			// == null branch and shows the widget_error text instead of opening a screen.
			updateWidget(context, appWidgetManager, widgetId, voResults);
			return;
		}

		// 버스 운행 상태 정보 화면 이동
		intent = new Intent(context, StationReal.class);
		intent.setAction(Intent.ACTION_MAIN);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		// The saved BaseVo is sent as a Parcelable, so the cast needs the stored object to
		// implement Parcelable.
		intent.putExtra("VO", (Parcelable) vo);
		context.startActivity(intent);
	}

	void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, ArrayList<BaseVo> voResults) {
		AppLogger.i(TAG, "999999오전 10:49_90_updateAppWidget=" + appWidgetId);

		// Guards every caller, including onUpdate with ids from the system and click actions with
		// a missing extra.
		if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			return;
		}

		String tvStation = "";
		String tvRouteTime = "";
		String tvRoutePlace = "";
		String currentTime = "";

		// 설정정보 가져오기
		BaseVo vo = (BaseVo) FileStorage.readObjectFromFile(context, "widget_pref_" + appWidgetId);

		// Set routeData
		if (vo == null) {
			// Widget Data Error
			AppLogger.i(TAG, "오전 8:07_207_updateAppWidget=vo가 null 임");
			// With no saved configuration nothing else can be drawn: the route texts are blanked,
			// the error message is shown, the spinner is hidden and a full update replaces the
			// widget.
			views.setTextViewText(R.id.tvRouteTime, tvRouteTime);
			views.setTextViewText(R.id.tvRoutePlace, tvRoutePlace);
			views.setViewVisibility(R.id.tvMessage, View.VISIBLE);
			views.setTextViewText(R.id.tvMessage, this.context.getString(R.string.widget_error));
			views.setViewVisibility(R.id.pbLoading, View.GONE);
			appWidgetManager.updateAppWidget(appWidgetId, views);
			return;
		}

		BaseVo voRoutes = vo.getVoRoute();
		// Same error display as above when the configuration exists but holds no route.
		if (voRoutes == null) {
			// Widget Data Error
			AppLogger.i(TAG, "오전 7:29_138_updateAppWidgetView=voRoute 가 null 임");
			views.setTextViewText(R.id.tvRouteTime, tvRouteTime);
			views.setTextViewText(R.id.tvRoutePlace, tvRoutePlace);
			views.setViewVisibility(R.id.tvMessage, View.VISIBLE);
			views.setTextViewText(R.id.tvMessage, this.context.getString(R.string.widget_error));
			views.setViewVisibility(R.id.pbLoading, View.GONE);
			appWidgetManager.updateAppWidget(appWidgetId, views);
			return;
		}

		// BUTTON ACTION SETTING
		// 재 조회
		Intent intent = new Intent(context, WidgetStationOne.class);
		intent.setAction("com.bravitra.agplove53.y2014.daegubus.widget.ACTION_RELOAD1");
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		// The data URI is built from the intent's own URI form, which contains the action and the
		// widget id extra. Intents for different widgets or actions therefore never compare equal,
		// so their PendingIntents stay separate even though all three share the request code
		// appWidgetId.
		intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
		// FLAG_UPDATE_CURRENT refreshes the extras of an already existing matching PendingIntent
		// instead of keeping stale ones.
		PendingIntent reloadPendingIntent = PendingIntent.getBroadcast(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.RLMain, reloadPendingIntent);

		// 알람등록
		intent = new Intent(context, WidgetStationOne.class);
		intent.setAction("com.bravitra.agplove53.y2014.daegubus.widget.ACTION_ALARM1");
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
		PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.ibAlarm, alarmPendingIntent);

		// 조회 화면 띄우기
		intent = new Intent(context, WidgetStationOne.class);
		intent.setAction("com.bravitra.agplove53.y2014.daegubus.widget.ACTION_START1");
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
		PendingIntent startPendingIntent = PendingIntent.getBroadcast(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.tvStationName, startPendingIntent);

		// STATION INFO
		int colorBackTitle = Color.parseColor("#00ffffff");
		int colorBackContent = Color.parseColor("#00ffffff");

		// SET COLOR
		if (BusUtils.HexColorValidator(vo.getColorTitle())) {
			colorBackTitle = Color.parseColor(vo.getColorTitle());
		}

		if (BusUtils.HexColorValidator(vo.getColorContent())) {
			colorBackContent = Color.parseColor(vo.getColorContent());
		}

		views.setInt(R.id.tvStationName, "setBackgroundColor", colorBackTitle);

		views.setInt(R.id.tvRouteNumber, "setBackgroundColor", colorBackContent);
		views.setInt(R.id.tvRoutePlace, "setBackgroundColor", colorBackContent);
		views.setInt(R.id.tvRouteTime, "setBackgroundColor", colorBackContent);
		views.setInt(R.id.ibAlarm, "setBackgroundColor", colorBackContent);

		// SETTING
		String routeType = "";
		String routeNumber = "";
		String stationQr = "";
		String mStationName = "";

		// ROUTE INFO
		routeType = TextUtils.isEmpty(voRoutes.getRouteType()) ? "" : routeType + BusUtils.getRouteTypeName(voRoutes.getRouteType());
		routeNumber = voRoutes.getRouteNumber() == null ? "" : voRoutes.getRouteNumber();
		stationQr = vo.getStationQr() == null ? "" : vo.getStationQr();
		mStationName = vo.getStationName() == null ? "" : vo.getStationName();
		// Null fields become empty strings, so a stop named A with QR 123 shows "A[123]", and a
		// missing QR shows "A[]".
		tvStation = mStationName + "[" + stationQr + "]";

		// Set UI Text
		views.setTextViewText(R.id.tvStationName, tvStation);
		views.setTextViewText(R.id.tvRouteNumber, routeNumber + " [" + routeType + "]");
		views.setTextViewText(R.id.tvRouteTime, context.getString(R.string.msg_touch));
		views.setTextViewText(R.id.tvRoutePlace, tvRoutePlace);

		// 조회 결과 없음
		if (voResults == null) {
			// Null means no fetch has run (onUpdate, or a widget with no saved config), so the
			// touch prompt set just above stays visible.
			appWidgetManager.updateAppWidget(appWidgetId, views);
			return;
		}

		// Only the first result in the list is shown; an empty list shows the arrival-info and
		// no-title strings instead.
		if (voResults.size() > 0) {
			BaseVo voResult = voResults.get(0);

			String currentStatusM = voResult.getCurrentStatus1() == null ? "" : voResult.getCurrentStatus1();

			String remainSeatCntM = "";

			// 저상정보, 막차정보
			String isLastM = "";
			String routeCategoryM = "";

			// 도착정보가 있는경우
			if ("OK".equals(currentStatusM)) {
				// Status "OK" means arrival data is present: the place text is the current
				// position plus the "before" suffix, with the current stop name on a second line
				// in brackets.
				String estimateTime = "";

				// ROUTE INFO
				tvRoutePlace = TextUtils.isEmpty(voResult.getCurrentPosition1()) ? "" : voResult.getCurrentPosition1() + "" + this.context.getString(R.string.msg_place_before);
				String currentStationName = TextUtils.isEmpty(voResult.getCurrentStationName1()) ? "" : "\n[ " + voResult.getCurrentStationName1() + " ]";
				tvRoutePlace += currentStationName;
				estimateTime = voResult.getCurrentArrivalTime1() == null ? "" : voResult.getCurrentArrivalTime1();

				if (TextUtils.isEmpty(estimateTime)) {
					estimateTime = "";
					currentTime = "";
				} else {
					// The time format depends on the result's region: "001" goes through
					// BusUtils.parserSecondtoTime, "003" is used as given, and "002" or any other
					// region gets the minute suffix, so an estimate of "5" there becomes "5"
					// followed by the msg_minute string.
					switch (voResult.getRegion()) {
						case "001":
							currentTime = BusUtils.parserSecondtoTime(estimateTime);
							estimateTime = "";
							break;

						case "002":
							currentTime = estimateTime + this.context.getResources().getString(R.string.msg_minute);
							estimateTime = "";
							break;

						case "003":
							currentTime = estimateTime;
							estimateTime = "";
							break;

						default:
							currentTime = estimateTime + this.context.getResources().getString(R.string.msg_minute);
							estimateTime = "";
					}
				}

			} else {
				// NO ARRIVAL INFO
				tvRouteTime = "";
				tvRoutePlace = "";
				currentTime = "";

				// Without arrival data the time line shows a status message: empty or "EMPTY",
				// "START", "END" and "TURN" each map to their own string, and any other status
				// leaves it empty.
				if (TextUtils.isEmpty(currentStatusM) || "EMPTY".equals(currentStatusM)){
					currentTime = this.context.getString(R.string.msg_arrive_no_info);
				} else if ("START".equals(currentStatusM)) {
					currentTime = this.context.getString(R.string.msg_route_start_stand_by);
				} else if ("END".equals(currentStatusM)) {
					currentTime = this.context.getString(R.string.msg_route_end);
				} else if ("TURN".equals(currentStatusM)) {
					currentTime = this.context.getString(R.string.msg_route_turn_waiting);
				}
				// A schedule time, when present, is shown in brackets on its own line in the place
				// text.
				tvRoutePlace = TextUtils.isEmpty(voResult.getScheduleTime1()) ? "" : "\n[ " + voResult.getScheduleTime1() + " ]";
			}

			// Seat Info
			if (!TextUtils.isEmpty(voResult.getRemainSeatCnt1())) {
				// A seat count of "-1", or a count without a vehicle id, leaves the seat text
				// empty; otherwise it becomes "[n] ".
				switch (voResult.getRemainSeatCnt1()) {
					case "-1":
						break;

					default:
						if (!TextUtils.isEmpty(voResult.getVehicleId1())) {
							remainSeatCntM = "[" + voResult.getRemainSeatCnt1() + "] ";
						}
						break;
				}
			}

			// 혼잡도 정보
			if (!TextUtils.isEmpty(voResult.getCongestion1())) {
				// Congestion values "0" and "-1" are skipped. Any other value with a vehicle id is
				// named by BusUtils.getCongestionName for the result's region, and a non-empty
				// name replaces the seat text.
				switch (voResult.getCongestion1()) {
					case "0":
					case "-1":
						break;

					default:
						if (!TextUtils.isEmpty(voResult.getVehicleId1())) {
							String congestionName = BusUtils.getCongestionName(voResult.getRegion(), voResult.getCongestion1());
							if (!TextUtils.isEmpty(congestionName)) {
								remainSeatCntM = "[ " + congestionName + " ] ";
							}
						}
						break;
				}
			}

			// 막차여부 정보
			if ("1".equals(voResult.getIsLast1())) {
				// Only "1" marks the last bus of the day.
				isLastM = "[" + this.context.getResources().getString(R.string.msg_last_route) + "] ";
			}

			// 저상버스여부
			if ("1".equals(voResult.getRouteCategory1())) {
				// Only "1" adds the low-floor label; "5" and "6" deliberately add nothing.
				routeCategoryM = "[" + this.context.getResources().getString(R.string.msg_low_floor) + "] ";
			} else if ("5".equals(voResult.getRouteCategory1())) {
				// 표시 없음
			} else if ("6".equals(voResult.getRouteCategory1())) {
				// 표시 없음
			}

			// Set UI Text
			views.setTextViewText(R.id.tvRouteTime, currentTime);
			// The place view shows the place text followed by tvRouteTime, which is empty on both
			// branches above.
			views.setTextViewText(R.id.tvRoutePlace, tvRoutePlace + tvRouteTime);

		} else {
			// 도착 정보가 없는경우
			views.setTextViewText(R.id.tvRouteTime, this.context.getResources().getString(R.string.msg_arrive_info));
			views.setTextViewText(R.id.tvRoutePlace, this.context.getResources().getString(R.string.msg_no_title));

		}

		// Instruct the widget manager to update the widget
		appWidgetManager.updateAppWidget(appWidgetId, views);

		// This point is only reached with non-null voResults, because the null case returned
		// earlier, so size() cannot fail here. The flag is cleared before branching so each alarm
		// tap acts at most once.
		if (alarmPending) {
			alarmPending = false;

			if (voResults.size() != 0) {
				String currentStatusM = voResults.get(0).getCurrentStatus1() == null ? "" : voResults.get(0).getCurrentStatus1();

				// 도착정보가 있는경우
				if ("OK".equals(currentStatusM)) {
					Intent alarmDialogIntent = new Intent(this.context, StationRealDialog.class);
					alarmDialogIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					alarmDialogIntent.putExtra("S_ALARM_CALL_CLASS", "ACTIVITY");
					alarmDialogIntent.putExtra("S_ALARM_CALL_TYPE", "ONE");
					alarmDialogIntent.putExtra("S_SCHEDULE_YN", "N");
					alarmDialogIntent.putExtra("S_ARRIVAL_YN", "N");
					if (AppConfig.B_WIDGET_USE_YN) {
						// With AppConfig.B_WIDGET_USE_YN set, the first result's vehicle id is
						// copied onto the saved route object before it is passed to the dialog;
						// the in-memory object is changed, not the stored file.
						vo.getVoRoute().setVehicleId1(voResults.get(0).getVehicleId1());
					}
					alarmDialogIntent.putExtra("VO", (Parcelable) vo);

					this.context.startActivity(alarmDialogIntent);

				} else {
					// Any result other than "OK", including an empty list, refuses the alarm with
					// the same toast.
					if (mToast == null) {
						mToast = Toast.makeText(this.context, R.string.msg_station_route_no_alarm, Toast.LENGTH_SHORT);
					} else {
						mToast.setText(R.string.msg_station_route_no_alarm);
					}
					mToast.show();
				}
			} else {
				if (mToast == null) {
					mToast = Toast.makeText(this.context, R.string.msg_station_route_no_alarm, Toast.LENGTH_SHORT);
				} else {
					mToast.setText(R.string.msg_station_route_no_alarm);
				}
				mToast.show();
			}
		}

	}

	private class FetchStationTask extends AsyncTask<String, String, ArrayList<BaseVo>> {

		/**
		 * Set only when the fetch throws; onPostExecute then skips updateWidget so the error
		 * message shown by progress "3" stays on the widget.
		 */
		private Exception error;

		// 작업 시작 전
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		// 도착 정보 조회 (백그라운드)
		@Override
		protected ArrayList<BaseVo> doInBackground(String... args) {
			// Progress stages are "1" for loading, "2" for done and "3" with a message for error;
			// onProgressUpdate draws each stage on the main thread.
			publishProgress("1");

			ArrayList<BaseVo> voResults = new ArrayList<>();
			try {
				// 설정정보 가져오기
				BaseVo vo = (BaseVo) FileStorage.readObjectFromFile(context, "widget_pref_" + widgetId);

				// Set Data
				if (vo == null) {
					// A missing configuration is reported as code "1100", which the catch below
					// turns into text through ErrorMessages.
					throw new ErrorException("1100");
				}
				BaseVo voRoutes = vo.getVoRoute();

				// The saved region chooses the source: "001", "002" and "003" call the Seoul,
				// Gyeonggi and Incheon APIs, and any other region uses BusDataApi, in its widget
				// form when AppConfig.B_WIDGET_USE_YN is set.
				switch (vo.getRegion()) {
					case "001":
						voResults = SeoulApi.seoulStationRealOnlyCommon(context, vo.getStationId(),
								voRoutes.getRouteId(), voRoutes.getRouteIdSub(), voRoutes.getStationOrder());
						break;

					case "002":
						voResults = GyeonggiApi.gyeonggiStationRealOnlyCommon(context, vo.getStationId(),
								voRoutes.getRouteId(), voRoutes.getRouteIdSub(), voRoutes.getStationOrder());
						break;

					case "003":
						voResults = IncheonApi.incheonStationRealOnlyCommon(context, vo.getStationId(),
								voRoutes.getRouteId(), voRoutes.getRouteIdSub(), voRoutes.getRouteNumber());
						break;

					default:
						if (AppConfig.B_WIDGET_USE_YN) {
							voResults = BusDataApi.daegubusStationRealOnlyWidgetCommon(context, vo.getStationId(),
									voRoutes.getRouteId(), voRoutes.getRouteIdSub());
						} else {
							voResults = BusDataApi.daegubusStationRealOnlyCommon(context, vo.getStationId(),
									vo.getStationIdSub(), vo.getStationQr(), vo.getStationName(),
									voRoutes.getRouteId(), voRoutes.getRouteIdSub(), voRoutes.getRouteClass(),
									voRoutes.getRouteNumber(), voRoutes.getRouteDirection());
						}
						break;
				}

				publishProgress("2");
			} catch (Exception e) {
				this.error = e;
				voResults = new ArrayList<>();
				e.printStackTrace();

				// A generic retry message is used for any exception; only ErrorException carries a
				// code that is mapped to its own text.
				String message = context.getString(R.string.msg_data_try_again_later);
				if (e instanceof ErrorException) {
					message = ErrorMessages.getErrorMessage(e.getMessage());
				}

				publishProgress("3", message);
			}

			return voResults;
		}

		// 작업 취소 시
		@Override
		protected void onCancelled() {
			super.onCancelled();

			publishProgress("3", "");
			AppLogger.i(TAG, "2018-07-02_오전 9:40_138=onCancelled");
			// Releases the broadcast held open by goAsync when the task is cancelled instead of
			// completing.
			pendingResult.finish();
		}

		// 조회 완료 후
		@Override
		protected void onPostExecute(ArrayList<BaseVo> voResults) {
			super.onPostExecute(voResults);

			// On failure the alarm request is dropped and the broadcast finished without redrawing
			// the widget.
			if (this.error != null) {
				if (alarmPending) {
					alarmPending = false;
				}

				pendingResult.finish();
				return;
			}

			// 정보 전송 Update Widget
			updateWidget(context, appWidgetManager, widgetId, voResults);
			// finish() comes after updateWidget so the broadcast stays alive until the final
			// widget update has been sent.
			pendingResult.finish();
		}

		// 진행 상태 표시
		@Override
		protected void onProgressUpdate(String... progress) {
			super.onProgressUpdate(progress);
			AppLogger.i(TAG, "오전 6:40_424_onProgressUpdate=" + progress[0]);

			// Stage "3" hides the route number and shows progress[1] as the message; it must only
			// be published with a second argument.
			switch (progress[0]) {
				case "1":
					// Loading..
					views.setViewVisibility(R.id.tvRouteNumber, View.VISIBLE);
					views.setTextViewText(R.id.tvRouteTime, "");
					views.setTextViewText(R.id.tvRoutePlace, "");
					views.setViewVisibility(R.id.pbLoading, View.VISIBLE);
					views.setViewVisibility(R.id.tvMessage, View.VISIBLE);
					views.setTextViewText(R.id.tvMessage, context.getString(R.string.msg_dataing));
					break;
				case "2":
					// Complete
					views.setViewVisibility(R.id.pbLoading, View.GONE);
					views.setViewVisibility(R.id.tvMessage, View.GONE);
					views.setTextViewText(R.id.tvMessage, "");

					break;
				case "3":
					// Cancel or Error or NoData
					views.setViewVisibility(R.id.tvRouteNumber, View.INVISIBLE);
					views.setViewVisibility(R.id.pbLoading, View.GONE);
					views.setViewVisibility(R.id.tvMessage, View.VISIBLE);
					views.setTextViewText(R.id.tvMessage, progress[1]);

					break;
				default:
					break;
			}

			// A partial update changes only the views touched here and keeps the click intents and
			// colours set by the last full update.
			appWidgetManager.partiallyUpdateAppWidget(widgetId, views);
		}

	}

}
