/*
 * Displays live bus arrivals for one station, identified by a parcelled BaseVo or by shortcut
 * extras, and reloads them on a repeating Timer. onCreate resolves stationVo and wires the views,
 * and onResume calls timerStart. Each tick runs RouteRealTask to fetch arrivals from the region's
 * API and CountdownTask to show the time left until the next reload; onPause and onDestroy stop
 * both through cancelTasks. Each AsyncTask field is replaced by its own start method, which
 * cancels the previous task first. onClick leads to bookmark and shortcut dialogs, the
 * location-consent flow behind LocationTask, and the LED popup built from LedPopupTask's result.
 */
package com.bravitra.agplove53.y2014.daegubus;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Icon;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.bravitra.agplove53.y2014.daegubus.adapter.StationRealAdapter;
import com.bravitra.agplove53.y2014.daegubus.api.BusDataApi;
import com.bravitra.agplove53.y2014.daegubus.api.GyeonggiApi;
import com.bravitra.agplove53.y2014.daegubus.api.IncheonApi;
import com.bravitra.agplove53.y2014.daegubus.api.SeoulApi;
import com.bravitra.agplove53.y2014.daegubus.db.BookmarkDatabase;
import com.bravitra.agplove53.y2014.daegubus.db.BusDatabase;
import com.bravitra.agplove53.y2014.daegubus.error.ErrorException;
import com.bravitra.agplove53.y2014.daegubus.error.ErrorMessages;
import com.bravitra.agplove53.y2014.daegubus.util.AppLogger;
import com.bravitra.agplove53.y2014.daegubus.util.BusUtils;
import com.bravitra.agplove53.y2014.daegubus.util.DividerItemDecoration;
import com.bravitra.agplove53.y2014.daegubus.util.FileStorage;
import com.bravitra.agplove53.y2014.daegubus.util.LocaleContextWrapper;
import com.bravitra.agplove53.y2014.daegubus.util.StickyHeaderItemDecoration;
import com.bravitra.agplove53.y2014.daegubus.vo.BaseVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class StationReal extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    /**
     * Log tag for every AppLogger call in this class and its inner tasks.
     */
    public static String TAG = StationReal.class.getSimpleName();

    // AdMob
    private AdView adView;

    /**
     * Station being shown. onCreate replaces it from the VO extra or the shortcut lookup, and its
     * region, stationId and stationIdSub key every query, bookmark and shortcut here. The default
     * instance means the stationId check in onCreate runs on an object, not null, when neither
     * extra is present.
     */
    BaseVo stationVo = new BaseVo();
    /**
     * Route carried inside stationVo. Only its route ids are read, in onCreate, to set routeId,
     * routeIdSub and selectedRouteId. It stays an empty BaseVo when stationVo carries no route.
     */
    BaseVo routeVo = new BaseVo();

    // 정류장 제목
    TextView stationNameText;
    TextView stationNameSubText;
    TextView stationInfoText;
    TextView regionText;
    TextView stationQrText;
    TextView stationAreaText;
    TextView stationTypeText;
    TextView routeDestNameText;
    // 정보 메세지 정보
    TextView messageText;
    // 카운트 갯수
    TextView countText;
    // 하차 알람 버튼
    AppCompatButton alightButton;
    // LED 버튼
    AppCompatButton ledButton;
    // 제목 영역
    RelativeLayout titleLayout;
    TextView titleText;
    // 바로가기 버튼
    AppCompatImageButton shortcutButton;
    // 재조회 버튼
    AppCompatImageButton refreshButton;
    // 뒤로 버튼
    AppCompatImageButton beforeButton;
    // 등록 버튼
    AppCompatImageButton addFavoriteButton;
    // 해제 버튼
    AppCompatImageButton removeFavoriteButton;
    // 현재 위치
    AppCompatImageButton placeButton;
    // 진행바
    ProgressBar loadingProgress;
    /**
     * Filled by CountdownTask from 0 to 100 over one reload period.
     */
    ProgressBar countProgress;
    // 재조회
    FloatingActionButton refreshFab;
    private StationRealAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    StickyHeaderItemDecoration headerDecoration;
    SwipeRefreshLayout refreshLayout;
    // RouteColor 비교를 위함
    String selectedRouteId = "";
    // 스크롤 위치를 찾기 위한 노선 아이디
    String routeId = "";
    String routeIdSub = "";
    // 타이머
    Timer timer;
    /**
     * Current periodic reload job. timerStart and stopTimers cancel it before replacing or
     * dropping it.
     */
    TimerTask timerTask;
    // 즐겨찾기 체크
    BookmarkCheckTask bookmarkTask;
    // 정류소 정보
    RouteRealTask routeTask;
    // 카운트다운
    CountdownTask countTask;
    // 하차 알림을 위한 좌표 생성
    LocationTask locationTask;

    /**
     * Popup built by initPopupWindow; this reference is what onPause dismisses.
     */
    private PopupWindow ledPopup;
    LedPopupTask ledTask;

    // 토스트 메세지
    public static Toast mToast = null;

    /**
     * Wraps the base context with the locale returned by BusUtils.setAppLocaleOreo before the
     * activity uses it, so resources resolved through this activity follow that locale.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase, BusUtils.setAppLocaleOreo(newBase)));
    }

    /**
     * Cancels any running arrival fetch and starts a fresh RouteRealTask. The TimerTask in
     * timerStart calls this from the Timer's own thread. Being synchronized on the activity, it
     * never updates routeTask at the same moment as cancelTasks, which locks the same monitor.
     */
    synchronized void startRouteTask() {
        if (routeTask != null) {
            routeTask.cancel(true);
            routeTask = null;
        }
        routeTask = new RouteRealTask();
        // The thread pool lets this fetch run alongside the countdown, which would otherwise queue
        // behind it on AsyncTask's default serial executor.
        routeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Restarts the reload countdown in the same way. The TimerTask calls it right after
     * startRouteTask, so the countdown and the fetch begin together on each tick.
     */
    public synchronized void callCountTask() {
        if (countTask != null) {
            countTask.cancel(true);
            countTask = null;
        }
        countTask = new CountdownTask();
        countTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Runs BookmarkCheckTask off the UI thread to decide which of the add and remove favorite
     * buttons to show, cancelling any earlier check. Called once, from onCreate.
     */
    void startBookmarkCheck() {
        if (bookmarkTask != null) {
            bookmarkTask.cancel(true);
            bookmarkTask = null;
        }
        bookmarkTask = new BookmarkCheckTask();
        bookmarkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Cancels an LED fetch still in flight before starting a new one. A cancelled AsyncTask skips
     * onPostExecute, so repeated taps produce one popup, from the latest request.
     */
    void startLedTask() {
        if (ledTask != null) {
            ledTask.cancel(true);
            ledTask = null;
        }
        ledTask = new LedPopupTask();
        ledTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Looks up the station's coordinates and opens a screen chosen by mode. Mode 1, from the place
     * button, opens the map; mode 2, from the location consent flow, opens the alight alarm. The
     * mode travels as the task's single parameter.
     */
    public void callLocationTask(int mode) {
        if (locationTask != null) {
            locationTask.cancel(true);
            locationTask = null;
        }
        locationTask = new LocationTask();
        locationTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mode);
    }

    /**
     * Returns the route id passed in with the station, or an empty string. Unlike routeId, it is
     * never cleared after the first scroll.
     */
    public String getSelectColor() {
        return this.selectedRouteId;
    }

    /**
     * Initializes the ads SDK on the first call while the static flag is set. It then attaches a
     * logging listener to the banner, registers the test device ids and loads one ad.
     */
    protected void initAds() {
        // 구글 에드몹 초기화
        if (AppConfig.B_AD_CHECK) {
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {

                }
            });

            // Clearing this static flag means later StationReal instances skip
            // MobileAds.initialize while the flag keeps its value. The completion callback above
            // is empty.
            AppConfig.B_AD_CHECK = false;
        }

        adView = findViewById(R.id.ads);
        // Both listener callbacks only log. onAdFailedToLoad describes the four named AdRequest
        // error codes and logs any other code together with the SDK's message.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                AppLogger.i(TAG, "adadad_Admob onAdLoaded. Admob 광고를 받아왔다.");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                switch (adError.getCode()) {
                    case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                        AppLogger.i(TAG, "adadad_Admob onAdFailedToLoad  " + adError.getCode() + " ERROR_CODE_INTERNAL_ERROR: 광고 서버에서 잘못된 응답을 받는 등 내부적으로 오류가 발생했다는 의미입니다.");
                        break;
                    case AdRequest.ERROR_CODE_INVALID_REQUEST:
                        AppLogger.i(TAG, "adadad_Admob onAdFailedToLoad  " + adError.getCode() + " ERROR_CODE_INVALID_REQUEST: 광고 단위 ID가 잘못된 경우처럼 광고 요청이 잘못되었다는 의미입니다.");
                        break;
                    case AdRequest.ERROR_CODE_NETWORK_ERROR:
                        AppLogger.i(TAG, "adadad_Admob onAdFailedToLoad  " + adError.getCode() + "  ERROR_CODE_NETWORK_ERROR: 네트워크 연결로 인해 광고 요청에 성공하지 못했다는 의미입니다.");
                        break;
                    case AdRequest.ERROR_CODE_NO_FILL:
                        AppLogger.i(TAG, "adadad_Admob onAdFailedToLoad  " + adError.getCode() + "  ERROR_CODE_NO_FILL: 광고 요청에는 성공했지만 광고 인벤토리의 부족으로 광고가 반환되지 않았다는 의미입니다.");
                        break;
                    default:
                        AppLogger.i(TAG, "adadad_Admob onAdFailedToLoad  " + adError.getCode() + " " + adError.getMessage());
                }

            }
        });

        // The test ids are one fixed entry plus every item of the admob_test_device_list array.
        // They go into the global RequestConfiguration before loadAd, so requests from those
        // devices are marked as test requests.
        List<String> testDeviceIds = new ArrayList<>();

        testDeviceIds.add("B3EEABB8EE11C2BE770B684D95219ECB");
        testDeviceIds.addAll(Arrays.asList(getResources().getStringArray(R.array.admob_test_device_list)));

        RequestConfiguration configuration =
                new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        MobileAds.setRequestConfiguration(configuration);

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        adView.loadAd(adRequest);
    }

    /**
     * 위치정보 수집 동의 팝업
     */
    public void showLocationAgree() {
        // Consent persists in FileStorage under B_LOCATION_USE, defaulting to false. Once it is
        // true, the dialog is skipped and the alight flow starts directly with mode 2.
        boolean locationAgreed = new FileStorage(StationReal.this).getBoolean("B_LOCATION_USE", false);
        if (locationAgreed) {
            callLocationTask(2);
        } else {
            View locaionAgreeView = View.inflate(this, R.layout.custom_location_agree_layout, null);
            final CheckBox agreeCheck = locaionAgreeView.findViewById(R.id.cbAgree);
            final CheckBox agreeUp14Check = locaionAgreeView.findViewById(R.id.cbAgreeUp14);
            View detailButton = locaionAgreeView.findViewById(R.id.btnDetail);
            // Opens the consent details in WebBrowser with TYPE LocationAgree and no transition
            // animation; the dialog stays open underneath.
            detailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(StationReal.this, WebBrowser.class);
                    intent.putExtra("TYPE", "LocationAgree");
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
            });

            // The buttons are created with null listeners and given real ones in onShow. Handlers
            // set through getButton are not followed by AlertDialog's automatic dismiss, so the
            // dialog stays open while a checkbox is unticked. setCancelable(false) blocks back and
            // outside taps, so only the two buttons close it.
            final AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
            alt_bld.setTitle(getString(R.string.msg_gps_title))
                    .setView(locaionAgreeView)
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.msg_gps_agree), null)
                    .setNegativeButton(getString(R.string.msg_gps_not_agree), null);

            final AlertDialog dialog = alt_bld.create();
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog2) {
                    Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    b.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Both boxes are required and checked in order: missing general
                            // consent is reported first, then the age-14 box. Only with both
                            // ticked is consent saved, the alight lookup started and the dialog
                            // dismissed.
                            if (!agreeCheck.isChecked()) {
                                String showMessage = "[ " + StationReal.this.getString(R.string.msg_location_agree) + " ] " + StationReal.this.getString(R.string.msg_check);
                                BusUtils.showSnackbar(StationReal.this, showMessage, true, 3);
                            } else if (!agreeUp14Check.isChecked()) {
                                String showMessage = "[ " + StationReal.this.getString(R.string.msg_location_agree_14) + " ] " + StationReal.this.getString(R.string.msg_check);
                                BusUtils.showSnackbar(StationReal.this, showMessage, true, 3);
                            } else {
                                new FileStorage(StationReal.this).saveBoolean("B_LOCATION_USE", true);
                                callLocationTask(2);
                                dialog.dismiss();
                            }
                        }
                    });
                    Button b2 = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                    b2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Refusal is saved as false, so the next alight tap shows this dialog
                            // again.
                            new FileStorage(StationReal.this).saveBoolean("B_LOCATION_USE", false);
                            BusUtils.showSnackbar(StationReal.this, getString(R.string.msg_location_no_agree), true, 2);
                            dialog.dismiss();
                        }
                    });
                }
            });
            dialog.show();
        }
    }

    /**
     * Cancels the bookmark, arrival and LED tasks, then the Timer and countdown through
     * stopTimers. onPause and onDestroy call it. It holds the same lock as startRouteTask, so the
     * two never change routeTask at the same time.
     */
    synchronized void cancelTasks() {
        if (bookmarkTask != null) {
            bookmarkTask.cancel(true);
            bookmarkTask = null;
        }
        if (routeTask != null) {
            routeTask.cancel(true);
            routeTask = null;
        }
        if (ledTask != null) {
            ledTask.cancel(true);
            ledTask = null;
        }
        stopTimers();
    }

    /**
     * Cancels and purges the Timer so no further ticks run, then cancels the TimerTask and the
     * countdown. Each is nulled so that a later timerStart or callCountTask starts from scratch.
     * onResume calls this just before timerStart.
     */
    synchronized void stopTimers() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

        if (countTask != null) {
            countTask.cancel(true);
            countTask = null;
        }
    }

    /**
     * The previous timer and task are cancelled here, so one reload schedule runs at a time.
     */
    public void timerStart() {
        if (timer != null) {
            timer.cancel();
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

        // Each tick runs on the Timer's thread and restarts both the arrival fetch and the
        // countdown, so the two stay in step.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                startRouteTask();
                callCountTask();
            }
        };

        // S_AUTO_RELOAD_TIME is stored as a string of seconds, default 60, and parsed on each
        // start, so a changed setting takes effect at the next timerStart.
        int reloadTime = Integer.parseInt(new FileStorage(StationReal.this).getString("S_AUTO_RELOAD_TIME", "60"));

        //timer될때마다 millisec 간격으로 실행
        timer = new Timer();
        // The first tick comes after 100 ms, so data loads almost at once, then repeats every
        // reloadTime seconds. The default 60 gives a period of 60000 ms.
        timer.schedule(timerTask, 100, reloadTime * 1000);
    }

    /**
     * 카운터 다운 클래스
     */
    private class CountdownTask extends AsyncTask<Integer, Integer, Boolean> {
        /**
         * Number of one-second steps. onPreExecute rereads it from S_AUTO_RELOAD_TIME, so the
         * countdown matches the Timer period used by timerStart.
         */
        int reloadSeconds = 60;

        @Override
        protected void onCancelled() {
            super.onCancelled();
            AppLogger.i(TAG, "2018-07-06_오전 7:37_422=카운터 캔슬됨 callCountTask onCancelled");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            reloadSeconds = Integer.parseInt(new FileStorage(StationReal.this).getString("S_AUTO_RELOAD_TIME", "60"));
        }

        @Override
        protected Boolean doInBackground(Integer... voids) {

            // An initial 0 resets the bar and label, and the loop then publishes 0 again. Both
            // updates fall within the first second, so the label shows the full period during that
            // second.
            publishProgress(0);

            // Publishes one update per second for i from 0 to reloadSeconds - 1, checking for
            // cancellation before each. A restart from callCountTask or stopTimers therefore ends
            // the loop within a second. It returns true only when every step ran.
            for (int i = 0; i < reloadSeconds; i++) {

                if (isCancelled()) {
                    return false;
                }

                publishProgress(i);

                SystemClock.sleep(1000);
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            AppLogger.i(TAG, "2018-07-06_오전 7:44_413=" + ((result) ? ("완료") : ("취소")));
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            // Integer percent of elapsed steps, scaled so the last step reaches 100. With
            // reloadSeconds 60, i = 30 gives 3000 / 59 = 50 and i = 59 gives 5900 / 59 = 100; the
            // trailing * 100 / 100 leaves the value unchanged.
            int progressPercent = values[0] * 100 / (reloadSeconds - 1) * 100 / 100;

            // Updates are skipped once the activity is finishing, because this task can keep
            // running until it is cancelled.
            if(!isFinishing() && countProgress != null) {
                countProgress.setProgress(progressPercent);
            }

            // Seconds left: 60 - 30 = 30 at the halfway step and 1 at the last step.
            String countStr = String.valueOf(reloadSeconds - values[0]);

            if(!isFinishing() && countText != null) {
                countText.setText(countStr);
            }

        }


    }

    /**
     * 즐겨찾기 체크
     */
    private class BookmarkCheckTask extends AsyncTask<String, String, Boolean> {

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Runs on a worker thread. The key is the region plus stationId and stationIdSub
            // concatenated, under the stationId type, the same type and concatenated id that
            // onClick uses to insert and delete.
            return BookmarkDatabase.getInstance(StationReal.this).selectBookMarkKey(
                    stationVo.getRegion(),
                    "stationId",
                    stationVo.getStationId() + stationVo.getStationIdSub());
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            // 즐겨찾기 버튼 처리
            if (result) {
                removeFavoriteButton.setVisibility(View.VISIBLE);
                addFavoriteButton.setVisibility(View.GONE);
            } else {
                removeFavoriteButton.setVisibility(View.GONE);
                addFavoriteButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }
    }

    /**
     * LED 버스 위치 정보 팝업 조회
     */
    private class LedPopupTask extends AsyncTask<String, String, ArrayList<BaseVo>> {

        /**
         * Set when the fetch throws. onPostExecute then skips the popup, because the error has
         * already been shown as a toast.
         */
        private Exception lastError = null;

        @Override
        protected void onCancelled() {
            super.onCancelled();
            publishProgress("2");
            AppLogger.i(TAG, "2018-07-02_오전 9:40_138=조회 정보 캔슬됨.routeRealTaskonCancelled");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<BaseVo> doInBackground(String... params) {

            // Shows the loading text as a toast before the network call.
            publishProgress("1", getString(R.string.msg_dataing));

            ArrayList<BaseVo> list = new ArrayList<>();

            try {
                // Passes the same four station fields as the default branch of RouteRealTask, but
                // through the LED variant of the call.
                list = BusDataApi.daegubusStationRealLedCommon(
                        StationReal.this,
                        stationVo.getStationId(),
                        stationVo.getStationIdSub(),
                        stationVo.getStationQr(),
                        stationVo.getStationName());

                // An empty list is still returned without error, so the popup also opens, showing
                // its own no-arrival message.
                if (list.size() == 0) {
                    publishProgress("1", getString(R.string.msg_station_route_no_arrval));
                }

            } catch (Exception e) {
                // Replacing the list keeps the return value non-null after a failure.
                // ErrorException messages are mapped to text by ErrorMessages; any other exception
                // gets the generic delayed and try-again text.
                list = new ArrayList<>();
                lastError = e;
                e.printStackTrace();
                String errorMsg = getString(R.string.msg_data_delayed) + "\n" + getString(R.string.msg_data_try_again_later);
                if (e instanceof ErrorException) {
                    errorMsg = ErrorMessages.getErrorMessage(e.getMessage());
                }

                // The single shared toast is reused, so repeated errors update one toast rather
                // than stacking up. It is shown from the UI thread.
                final String message = errorMsg;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(mToast == null) {
                            mToast = Toast.makeText(StationReal.this, message, Toast.LENGTH_SHORT);
                        } else {
                            mToast.setText(message);
                        }
                        mToast.show();
                    }
                });
                publishProgress("1", errorMsg);
            }

            return list;
        }


        @Override
        protected void onPostExecute(ArrayList<BaseVo> result) {
            super.onPostExecute(result);

            // UI work is skipped for a finishing activity, since the popup needs a live window to
            // anchor to.
            if (isFinishing()) { // 액티비티 종료된경우 건너 뜀
                AppLogger.i(TAG, "오전 5:36_455=true 이면 화면이 닫혀 있는것임, 아래 미 실행");
                return;
            }

            if (lastError != null) {
                AppLogger.i(TAG, "2018-07-03_오전 10:13_381=에러가 발생하였습니다.");
                return;
            }

            // Also reached with an empty list; initPopupWindow then shows its message row instead
            // of table rows.
            initPopupWindow(result);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);

            if (isFinishing()) { // 액티비티 종료된경우 건너 뜀
                AppLogger.i(TAG, "2018-07-03_오후 1:25_315=화면 닫혀 있음.");
                return;
            }

            // Code 1 carries its text in values[1]; any other code leaves the message empty. The
            // static toast is reused, and it is created with LENGTH_LONG only if it does not exist
            // yet.
            String message = "";

            switch (values[0]) {
                case "1":
                    message = values[1];
                    break;
            }

            if(mToast == null) {
                mToast = Toast.makeText(StationReal.this, message, Toast.LENGTH_LONG);
            } else {
                mToast.setText(message);
            }
            mToast.show();
        }
    }

    /**
     * 정류소 좌표 조회 후 지도 또는 하차 알림 화면으로 이동
     */
    private class LocationTask extends AsyncTask<Integer, String, ArrayList<BaseVo>> {
        // 1 : 지도 보기, 2 : 하차 알림
        int callType = 0;

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<BaseVo> doInBackground(Integer... params) {
            // Stored for onPostExecute; AsyncTask makes writes in doInBackground visible there.
            callType = params[0];
            // Query mode 7 with an empty second argument, keyed by region, stationId and
            // stationIdSub. Only the first row of the result is used.
            return BusDatabase.getInstance(StationReal.this).selectStationList(
                    7,
                    "",
                    stationVo.getRegion(),
                    stationVo.getStationId(),
                    stationVo.getStationIdSub());
        }

        @Override
        protected void onPostExecute(ArrayList<BaseVo> result) {
            super.onPostExecute(result);

            AppLogger.i(TAG, "오후 12:33_649_onPostExecute=" + result.size());

            // Coordinates count as missing when either one is exactly 0.0. An empty result and
            // missing coordinates both show the same no-info snackbar.
            if (result.size() > 0) {
                double latX = result.get(0).getLatX();
                double longY = result.get(0).getLongY();

                if (latX != 0.0 && longY != 0.0) {
                    Intent intent = null;
                    if (callType == 1) {
                        intent = new Intent(StationReal.this, GoogleMapView.class);
                        intent.putExtra("CALL_TYPE", "STATION");
                        intent.putExtra("VO", (Parcelable) result.get(0));
                    } else if (callType == 2) {
                        // For the alight alarm the target is the station's own position, copied
                        // into the target fields of the same BaseVo before it is parcelled.
                        // StationAlightDialog also receives ALIGHT_TYPE 0 and ALIGHT_CALL_CLASS
                        // ACTIVITY.
                        BaseVo vo = result.get(0);
                        vo.setTargetLatX(vo.getLatX());
                        vo.setTargetLongY(vo.getLongY());
                        intent = new Intent(StationReal.this, StationAlightDialog.class);
                        intent.putExtra("ALIGHT_CALL_CLASS", "ACTIVITY");
                        intent.putExtra("ALIGHT_TYPE", 0);
                        intent.putExtra("VO", (Parcelable) vo);
                    }
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                } else {
                    BusUtils.showSnackbar(StationReal.this, getString(R.string.msg_station_no_info), true, 2);
                }
            } else {
                BusUtils.showSnackbar(StationReal.this, getString(R.string.msg_station_no_info), true, 2);
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }
    }

    /**
     * 정류소 도착 정보 조회
     */
    private class RouteRealTask extends AsyncTask<String, String, ArrayList<BaseVo>> {

        @Override
        protected void onCancelled() {
            super.onCancelled();
            publishProgress("2");
            AppLogger.i(TAG, "2018-07-02_오전 9:40_138=조회 정보 캔슬됨.routeRealTaskonCancelled");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<BaseVo> doInBackground(String... params) {

            // Code 1 shows the loading text, progress bar and refresh spinner, code 2 hides them,
            // and code 3 shows values[1] in messageText. Both the success path and the catch
            // publish 2 before returning.
            publishProgress("1");

            ArrayList<BaseVo> list = new ArrayList<>();

            try {

                // 조회 URL Start
                switch (stationVo.getRegion()) {
                    // Region codes pick the API. 001 queries by stationQr alone, 002 and 003 by
                    // stationId and stationIdSub, and every other region uses BusDataApi with the
                    // id, sub id, QR and name.
                    case "001":
                        list = SeoulApi.seoulStationRealCommon(StationReal.this, stationVo.getStationQr());
                        break;
                    case "002":
                        list = GyeonggiApi.gyeonggiStationRealCommon(StationReal.this, stationVo.getStationId(), stationVo.getStationIdSub());
                        break;
                    case "003":
                        list = IncheonApi.incheonStationRealCommon(StationReal.this, stationVo.getStationId(), stationVo.getStationIdSub());
                        break;

                    default:

                        list = BusDataApi.daegubusStationRealCommon(
                                StationReal.this,
                                stationVo.getStationId(),
                                stationVo.getStationIdSub(),
                                stationVo.getStationQr(),
                                stationVo.getStationName());
                        break;
                }
                // 조회 URL End

                publishProgress("2");

                // An empty result is still passed to the adapter like any other, and code 3 adds
                // the no-arrival message.
                if (list.size() == 0) {
                    publishProgress("3", getString(R.string.msg_station_route_no_arrval));
                }

            } catch (Exception e) {
                publishProgress("2");
                list = new ArrayList<>();
                e.printStackTrace();

                // Same message rule as LedPopupTask. The error appears both as a toast and,
                // through code 3, in messageText, while the list handed to onPostExecute is empty.
                String errorMsg = getString(R.string.msg_data_delayed) + "\n" + getString(R.string.msg_data_try_again_later);
                if (e instanceof ErrorException) {
                    errorMsg = ErrorMessages.getErrorMessage(e.getMessage());
                }

                // The toast post is wrapped so that an exception while posting it still lets the
                // same text reach messageText below.
                try {
                    final String message = errorMsg;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(mToast == null) {
                                mToast = Toast.makeText(StationReal.this, message, Toast.LENGTH_SHORT);
                            } else {
                                mToast.setText(message);
                            }
                            mToast.show();
                        }
                    });
                } catch (Exception e2) {
                    e2.printStackTrace();
                }

                publishProgress("3", errorMsg);
            }

            return list;
        }


        @Override
        protected void onPostExecute(ArrayList<BaseVo> result) {
            super.onPostExecute(result);

            // A finishing activity skips all updates, so neither the adapter nor the scroll
            // position is touched after the screen closes.
            if (isFinishing()) { // 액티비티 종료된경우 건너 뜀
                AppLogger.i(TAG, "오전 5:36_455=true 이면 화면이 닫혀 있는것임, 아래 미 실행");
                return;
            }

            AppLogger.i(TAG, "오후 2:10_1368_onPostExecute=" + result.size());

            // Results replace the adapter's list on every tick, whether full, empty or from an
            // error.
            adapter.updateArrayList(result);

            // 선택된 루트 ID 위치 찾아서 있는경우 스크롤 처리
            if (result.size() > 0 && !TextUtils.isEmpty(routeId)) {

                // Scrolls to the first row whose route id equals routeId, placing it a quarter of
                // the list's height from the top. For example, a list 1200 px tall puts the row
                // 300 px down. When the list is not yet measured (height 0), no scroll happens.
                int foundPosition = -1;

                for (int i = 0; i < result.size(); i++) {
                    if (routeId.equals(result.get(i).getRouteId())) {
                        foundPosition = i;
                        break;
                    }
                }

                if (foundPosition != -1) {
                    int height = recyclerView.getMeasuredHeight();

                    if (height != 0) {
                        layoutManager.scrollToPositionWithOffset(foundPosition, height / 4);
                    }
                }

                // 값은 1번만 쓰고 초기화
                routeId = "";
                // Cleared only when the result is non-empty, so an empty fetch keeps the route for
                // the next tick to try again.
                routeIdSub = "";

            }

        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);

            if (isFinishing()) { // 액티비티 종료된경우 건너 뜀
                AppLogger.i(TAG, "2018-07-03_오후 1:25_315=화면 닫혀 있음.");
                return;
            }

            switch (values[0]) {
                case "1":
                    messageText.setText(R.string.msg_dataing);
                    messageText.setVisibility(View.VISIBLE);
                    loadingProgress.setVisibility(View.VISIBLE);
                    // Also runs for Timer-driven fetches, not only for pull-to-refresh, so the
                    // spinner shows during every load.
                    refreshLayout.setRefreshing(true);
                    break;

                case "2":
                    messageText.setText("");
                    messageText.setVisibility(View.GONE);
                    if (loadingProgress != null && loadingProgress.getVisibility() == View.VISIBLE) {
                        loadingProgress.setVisibility(View.GONE);
                    }
                    refreshLayout.setRefreshing(false);
                    break;

                case "3":
                    messageText.setText(values[1]);
                    messageText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Asks for a label, prefilled with the station title, and adds a launcher shortcut back to
     * this activity. Its SHORTCUT, REGION, STATION_ID and STATION_ID_SUB extras are what onCreate
     * uses to reload the station.
     */
    void createShortcut(String title) {

        AlertDialog.Builder alert_confirm = new AlertDialog.Builder(this);

        alert_confirm.setMessage(getString(R.string.msg_shortcut_insert));
        final EditText edtInput = new EditText(this);
        edtInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        edtInput.setText(title);
        edtInput.setHint(title);
        edtInput.setTextColor(ContextCompat.getColor(this, R.color.pink));
        edtInput.setHintTextColor(ContextCompat.getColor(this, R.color.gray));
        alert_confirm.setView(edtInput);

        alert_confirm.setPositiveButton(getString(R.string.msg_insert), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 텍스트 값이 없는 경우 힌트 수용
                String stationName = edtInput.getText().toString();
                // The hint holds the same title as the initial text, so clearing the field still
                // yields the prefilled title as the label.
                if (TextUtils.isEmpty(stationName)) {
                    stationName = edtInput.getHint().toString();
                }

                // ShortCut Start
                Intent shortCutIntent = new Intent(getApplicationContext(), StationReal.class);
                shortCutIntent.setAction(Intent.ACTION_MAIN);
                // With CLEAR_TOP, a shortcut launch finishes any activities above an existing
                // StationReal in the same task.
                shortCutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                shortCutIntent.putExtra("SHORTCUT", "Y");
                shortCutIntent.putExtra("REGION", stationVo.getRegion());
                shortCutIntent.putExtra("STATION_ID", stationVo.getStationId());
                shortCutIntent.putExtra("STATION_ID_SUB", stationVo.getStationIdSub());

                // Before API 26, the legacy INSTALL_SHORTCUT broadcast is sent with duplicate set
                // to true. From API 26 on, ShortcutManager.requestPinShortcut asks the launcher to
                // pin it.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    Intent addIntent = new Intent();
                    addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortCutIntent);
                    addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, stationName);
                    addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                            Intent.ShortcutIconResource.fromContext(getApplicationContext(),
                                    R.drawable.ic_custom_widget_shortcut
                            ));
                    addIntent.putExtra("duplicate", true);
                    addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                    sendBroadcast(addIntent);
                } else {
                    // The shortcut id concatenates region, stationId, stationIdSub and stationQr,
                    // so each station maps to one stable id.
                    ShortcutInfo.Builder builder = new ShortcutInfo.Builder(StationReal.this,
                            stationVo.getRegion() + stationVo.getStationId() + stationVo.getStationIdSub() + stationVo.getStationQr());

                    builder.setShortLabel(stationName);
                    builder.setLongLabel(stationName);
                    builder.setIcon(Icon.createWithResource(StationReal.this, R.drawable.ic_custom_widget_shortcut));

                    // The action changes to ACTION_CREATE_SHORTCUT here. onCreate recognizes a
                    // shortcut launch by the SHORTCUT extra, not by the action.
                    shortCutIntent.setAction(Intent.ACTION_CREATE_SHORTCUT);
                    builder.setIntent(shortCutIntent);

                    ShortcutInfo shortcutInfo = builder.build();
                    ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
                    shortcutManager.requestPinShortcut(shortcutInfo, null);
                }
                // ShortCut End
            }
        });
        alert_confirm.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alert = alert_confirm.create();
        Window window = alert.getWindow();
        // Clearing these flags lets the EditText take focus and opens the soft keyboard together
        // with the dialog.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        alert.show();

        // The message view can only be looked up after show(), so its text size is set afterwards.
        TextView textView = alert.findViewById(android.R.id.message);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
    }

    // 초기 팝업 띄우기
    public void initPopupWindow(ArrayList<BaseVo> list) {
        // Builds and shows a new popup on each call, anchored under the LED button at full width.
        View popupView = getLayoutInflater().inflate(R.layout.activity_station_real_led_popup, null);

        ledPopup = new PopupWindow(popupView);

        ledPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        ledPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        ledPopup.setFocusable(true);
        // A value of -1 keeps the platform's default popup animation.
        ledPopup.setAnimationStyle(-1);
        // 어느 View 를 기준으로 보여줄 것인가?
        ledPopup.showAsDropDown(ledButton, 0, 0);

        Button ok = popupView.findViewById(R.id.btnOk);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ledPopup.dismiss();
            }
        });

        // LED_AUTO defaults to true. Each tap flips the stored flag and the button label, and the
        // block below sets the starting label from the stored value.
        final Button autoButton = popupView.findViewById(R.id.btnAuto);
        autoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (new FileStorage(StationReal.this).getBoolean("LED_AUTO", true)) {
                    new FileStorage(StationReal.this).saveBoolean("LED_AUTO", false);
                    autoButton.setText(getString(R.string.title_led_false));
                } else {
                    new FileStorage(StationReal.this).saveBoolean("LED_AUTO", true);
                    autoButton.setText(getString(R.string.title_led_true));
                }
            }
        });

        if (new FileStorage(StationReal.this).getBoolean("LED_AUTO", true)) {
            autoButton.setText(getString(R.string.title_led_true));
        } else {
            autoButton.setText(getString(R.string.title_led_false));
        }

        // 버스 데이터 표시
        TextView message = popupView.findViewById(R.id.tvMessage);

        // Each result becomes one inflated row, inserted into table_main at index i so that the
        // API's order is kept. Only the first arrival fields, suffix 1, of each BaseVo are shown.
        if (list.size() > 0) { // 데이터 존재시

            message.setVisibility(View.GONE);

            TableLayout tl = popupView.findViewById(R.id.table_main);
            LayoutInflater vi = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            for (int i = 0; i < list.size(); i++) {
                RelativeLayout tr = (RelativeLayout) vi.inflate(
                        R.layout.activity_station_real_led_popup_row, null);

                BaseVo vo = list.get(i);


                TextView tvRouteNumber = tr.findViewById(R.id.tvRouteNumber);
                TextView tvTime = tr.findViewById(R.id.tvTime);
                TextView tvPosition = tr.findViewById(R.id.tvPosition);
                TextView tvRouteCategory = tr.findViewById(R.id.tvRouteCategory);
                TextView tvStation = tr.findViewById(R.id.tvStation);

                // Null or empty fields become empty strings, so the suffixes below never build on
                // a null value.
                String currentStatus = TextUtils.isEmpty(vo.getCurrentStatus1()) ? "" : vo.getCurrentStatus1();

                String currentArrivalTime = TextUtils.isEmpty(vo.getCurrentArrivalTime1()) ? "" : vo.getCurrentArrivalTime1();
                String currentPosition = TextUtils.isEmpty(vo.getCurrentPosition1()) ? "" : vo.getCurrentPosition1();
                String currentStationName = TextUtils.isEmpty(vo.getCurrentStationName1()) ? "" : vo.getCurrentStationName1();

                // 현재 진행상태
                if ("OK".equals(currentStatus)) { // 정상 진행
                    // With status OK, time 5 and position 3, the row shows 5 plus msg_minute and 3
                    // plus msg_place_before. START, TURN and END keep the minute suffix but
                    // replace the position with msg_start_station. Any other status shows the raw
                    // values.
                    currentArrivalTime += getString(R.string.msg_minute);
                    currentPosition += getString(R.string.msg_place_before);
                } else if ("START".equals(currentStatus) || "TURN".equals(currentStatus) || "END".equals(currentStatus)) { // 기점 대기 등..
                    currentArrivalTime += getString(R.string.msg_minute);
                    currentPosition = getString(R.string.msg_start_station);
                }

                tvRouteNumber.setText(TextUtils.isEmpty(vo.getRouteNumber()) ? "" : vo.getRouteNumber());
                tvTime.setText(currentArrivalTime);
                tvPosition.setText(currentPosition);
                tvRouteCategory.setText(TextUtils.isEmpty(vo.getRouteCategory1()) ? "" : BusUtils.getRouteCategoryName(vo.getRouteCategory1()));
                tvStation.setText(currentStationName);

                tl.addView(tr, i);
            }

        } else { // 데이터 미 존재시
            message.setVisibility(View.VISIBLE);
            // Padded with a blank line above and below inside the popup.
            message.setText("\n" + getString(R.string.msg_station_route_no_arrval) + "\n");
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts the whole schedule, so the next automatic reload comes one full
        // period after this manual one.
        timerStart();
    }

    @Override
    protected void onPause() {
        // The banner is paused before super.onPause, and in onDestroy it is destroyed before
        // super.onDestroy.
        if (adView != null) {
            adView.pause();
        }

        super.onPause();

        // All tasks and the Timer stop while the activity is in the background; onResume starts
        // them again.
        cancelTasks();

        // The popup is dismissed so it does not stay attached to the window while the activity is
        // paused.
        if (ledPopup != null) {
            ledPopup.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (adView != null) {
            adView.resume();
        }

        // Calling stopTimers first also cancels a leftover countdown, which timerStart alone
        // leaves running. The new schedule then fetches after 100 ms.
        stopTimers();
        timerStart();
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }

        super.onDestroy();

        cancelTasks();
        // Dropping the static toast releases this activity's context, which the toast was created
        // with; the next onCreate makes a new one.
        mToast = null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Uses the same exit animation as the back-arrow button.
        overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
    }

    @Override
    public void onClick(View view) {

        // Logs the resource name of the clicked view. Every view given this listener in onCreate
        // has an id.
        AppLogger.i(TAG, "오후 5:33_77=" + getResources().getResourceName(view.getId()));

        // [001-123] 정류장명 / 지역 / 상세 위치
        String regionName = BusUtils.getRegionName((TextUtils.isEmpty(stationVo.getRegion()) ? "" : stationVo.getRegion()));
        // The title is rebuilt on each click and becomes the default text for the favorite and
        // shortcut labels. Empty parts drop out together with their separators: QR 123 and name
        // Main St, with no area or type, give [regionName-123] Main St.
        String stationQr = TextUtils.isEmpty(stationVo.getStationQr()) ? "" : "-" + stationVo.getStationQr();
        String stationName = TextUtils.isEmpty(stationVo.getStationName()) ? "" : " " + stationVo.getStationName();
        String stationArea = TextUtils.isEmpty(stationVo.getStationArea()) ? "" : " / " + stationVo.getStationArea();
        String stationType = TextUtils.isEmpty(stationVo.getStationType()) ? "" : " / " + stationVo.getStationType();

        String title = "[" + regionName + stationQr + "]" + stationName + stationArea + stationType;

        switch (view.getId()) {

            // The alight alarm goes through the consent dialog first, and that dialog calls
            // callLocationTask(2).
            case R.id.btnAlight:
                showLocationAgree();
                break;

            case R.id.btnLed:
                startLedTask();
                break;

            // 위치 정보
            case R.id.btnPlace:
                callLocationTask(1);
                break;

            // 새로고침
            case R.id.fabRefresh:
            // Both refresh controls restart the timer, which gives an immediate fetch and a fresh
            // countdown.
            case R.id.btnRefresh:
                timerStart();
                break;

            case R.id.btnAddFavorite:

                AlertDialog.Builder alert_confirm = new AlertDialog.Builder(this);
                alert_confirm.setMessage(getString(R.string.msg_bookmark_insert));

                final EditText edtInput = new EditText(this);
                edtInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
                edtInput.setText(title);
                edtInput.setHint(title);
                edtInput.setTextColor(ContextCompat.getColor(this, R.color.pink));
                edtInput.setHintTextColor(ContextCompat.getColor(this, R.color.gray));
                alert_confirm.setView(edtInput);

                alert_confirm.setPositiveButton(getString(R.string.msg_insert), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 텍스트 값이 없는 경우 힌트 수용
                        String stationName = edtInput.getText().toString();
                        if (TextUtils.isEmpty(stationName)) {
                            stationName = edtInput.getHint().toString();
                        }

                        // Replaces the route on stationVo itself with an empty BaseVo before
                        // storing, so the bookmark holds the station without the route it was
                        // opened with.
                        stationVo.setVoRoute(new BaseVo());
                        // Stored under the stationId type with stationId and stationIdSub
                        // concatenated, the same key that BookmarkCheckTask and the delete branch
                        // use. The buttons switch to the remove state straight after this call.
                        BookmarkDatabase.getInstance(StationReal.this).insertBookMark(
                                "stationId",
                                stationVo.getStationId() + stationVo.getStationIdSub(),
                                stationName,
                                stationVo,
                                false);

                        if(mToast == null) {
                            mToast = Toast.makeText(StationReal.this, R.string.msg_bookmark_insert_ok, Toast.LENGTH_SHORT);
                        } else {
                            mToast.setText(R.string.msg_bookmark_insert_ok);
                        }
                        mToast.show();

                        removeFavoriteButton.setVisibility(View.VISIBLE);
                        addFavoriteButton.setVisibility(View.GONE);
                    }
                });
                alert_confirm.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                AlertDialog alert = alert_confirm.create();
                Window window = alert.getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                alert.show();

                TextView textView = alert.findViewById(android.R.id.message);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
                break;

            case R.id.btnBefore:

                // Returns to MainActivity. CLEAR_TOP finishes the activities above an existing
                // instance, and SINGLE_TOP delivers the intent to that instance instead of
                // creating a new one.
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
                break;

            case R.id.btnShortCut:
                createShortcut(title);
                break;

            case R.id.btnRemoveFavorite:

                AlertDialog.Builder alert_delete = new AlertDialog.Builder(this);
                alert_delete.setMessage(getString(R.string.msg_bookmark_remove));
                alert_delete.setPositiveButton(getString(R.string.msg_remove), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // On success the add button comes back. On failure the error toast is
                        // shown and the remove button stays.
                        boolean result = BookmarkDatabase.getInstance(StationReal.this).deleteBookMarkKey(
                                stationVo.getRegion(),
                                "stationId",
                                stationVo.getStationId() + stationVo.getStationIdSub());

                        if (result) {
                            if(mToast == null) {
                                mToast = Toast.makeText(StationReal.this, R.string.msg_bookmark_remove_ok, Toast.LENGTH_SHORT);
                            } else {
                                mToast.setText(R.string.msg_bookmark_remove_ok);
                            }
                            mToast.show();
                            removeFavoriteButton.setVisibility(View.GONE);
                            addFavoriteButton.setVisibility(View.VISIBLE);
                        } else {
                            if(mToast == null) {
                                mToast = Toast.makeText(StationReal.this, R.string.msg_error, Toast.LENGTH_SHORT);
                            } else {
                                mToast.setText(R.string.msg_error);
                            }
                            mToast.show();
                            removeFavoriteButton.setVisibility(View.VISIBLE);
                            addFavoriteButton.setVisibility(View.GONE);
                        }
                    }
                });
                alert_delete.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                AlertDialog alert2 = alert_delete.create();
                alert2.show();

                TextView textView2 = alert2.findViewById(android.R.id.message);
                textView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so that the layout
        // inflates with it.
        BusUtils.onActivityCreateSetTheme(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_station_real);

        // Created with empty text so that later messages can reuse it through setText.
        mToast = Toast.makeText(StationReal.this, "", Toast.LENGTH_SHORT);

        initAds();

        if (getIntent().hasExtra("VO")) {
            // A parcelled VO takes priority over shortcut extras. Its embedded route, when
            // present, becomes routeVo for the first scroll.
            stationVo = getIntent().getParcelableExtra("VO");
            if (!BusUtils.objectisEmpty(stationVo.getVoRoute())) {
                routeVo = stationVo.getVoRoute();
            }
        } else if (getIntent().hasExtra("SHORTCUT")) {
            Bundle bundle = getIntent().getExtras();
            String region = bundle.getString("REGION", "");
            String stationId = bundle.getString("STATION_ID", "");
            String stationIdSub = bundle.getString("STATION_ID_SUB", "");

            // A shortcut launch carries only key fields, so the full station is reloaded from
            // BusDatabase with lookup mode 1. An empty stationId means the lookup found no
            // station, and the activity closes.
            stationVo = BusDatabase.getInstance(this).getStationIdPk(1, region, stationId, stationIdSub);

            if (TextUtils.isEmpty(stationVo.getStationId())) {
                AppLogger.i(TAG, "오전 9:02_132_onCreate=_vo 값이 없다. 화면 닫음");
                BusUtils.showToast(this, getString(R.string.shortcut_error));
                this.finish();
                return;
            }
        }

        // Covers a launch with neither extra, or a VO without a station id. The return after
        // finish stops the rest of onCreate from wiring views for a closing activity.
        if (TextUtils.isEmpty(stationVo.getStationId())) {
            AppLogger.i(TAG, "오전 9:02_132_onCreate=_vo 값이 없다. 화면 닫음");
            BusUtils.showToast(this, getString(R.string.msg_unknown_error));
            this.finish();
            return;
        }


        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(
                android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_blue_dark,
                android.R.color.holo_red_dark);
        refreshLayout.setOnRefreshListener(this);

        recyclerView = findViewById(R.id.rvBodyList);
        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter starts empty, and RouteRealTask fills it on the first tick after onResume.
        // Stable ids are set before setAdapter, because RecyclerView rejects that change once the
        // adapter has observers.
        adapter = new StationRealAdapter(this, new ArrayList<BaseVo>(), stationVo, 1);
        adapter.setHasStableIds(true);

        recyclerView.setAdapter(adapter);

        // The observer reads headerDecoration only when it fires, so the field just has to be set
        // before data changes; it is assigned a few lines below.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                headerDecoration.invalidateHeaders();
            }
        });

        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(
                ContextCompat.getDrawable(this, R.drawable.recyclerview_divider_item_decoration),
                LinearLayoutManager.VERTICAL,
                2);

        recyclerView.addItemDecoration(mDividerItemDecoration);

        headerDecoration = new StickyHeaderItemDecoration(adapter);
        recyclerView.addItemDecoration(headerDecoration);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView mRecyclerView, int newState) {

                //리스트가 스크롤 상태가 아닐때만 fab을 다시 보여줍니다.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    refreshFab.show();
                }

                super.onScrollStateChanged(mRecyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //리스트가 위 또는 아래로 움직이고 있을때 fab을 숨김니다.
                if (dy > 0 || dy < 0 && refreshFab.isShown()) {
                    // Because && binds tighter than ||, any downward scroll hides the button,
                    // while an upward scroll hides it only if it is shown. SCROLL_STATE_IDLE
                    // brings it back.
                    refreshFab.hide();
                }
            }
        });

        // 정보 메세지
        messageText = findViewById(R.id.tvMessage);
        // 갱신 카운트
        countText = findViewById(R.id.tvCount);
        // 정류장명
        stationNameText = findViewById(R.id.tvStationName);
        // 정류장명 서브
        stationNameSubText = findViewById(R.id.tvStationNameSub);
        // 정류장정보
        stationInfoText = findViewById(R.id.tvStationInfo);
        // 지역
        regionText = findViewById(R.id.tvRegion);
        // 정류장 qr 코드
        stationQrText = findViewById(R.id.tvStationQr);
        // 정류장 지역
        stationAreaText = findViewById(R.id.tvStationArea);
        // 정류장 타입
        stationTypeText = findViewById(R.id.tvStationType);
        // 행선지 정보
        routeDestNameText = findViewById(R.id.tvRouteDestName);

        alightButton = findViewById(R.id.btnAlight);
        alightButton.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(this, R.drawable.ic_timer_white_18dp), null, null, null);
        String alightText = getString(R.string.msg_alight) + getString(R.string.msg_alarm);
        alightButton.setText(alightText);
        alightButton.setOnClickListener(this);

        ledButton = findViewById(R.id.btnLed);
        ledButton.setOnClickListener(this);

        // The header splits the bracket across two views: regionText gets an opening bracket and
        // the region name, stationQrText the dash-prefixed QR and the closing bracket. With QR
        // 123, the pair reads [ regionName and -123 ].
        String regionName = BusUtils.getRegionName((TextUtils.isEmpty(stationVo.getRegion()) ? "" : stationVo.getRegion()));
        String stationQr = TextUtils.isEmpty(stationVo.getStationQr()) ? "" : "-" + stationVo.getStationQr();
        String stationArea = TextUtils.isEmpty(stationVo.getStationArea()) ? "" : " " + stationVo.getStationArea();
        String stationType = TextUtils.isEmpty(stationVo.getStationType()) ? "" : " " + stationVo.getStationType();
        stationNameText.setText(stationVo.getStationName());
        regionText.setText("[ " + regionName);
        stationQrText.setText(stationQr + " ]");
        stationAreaText.setText(stationArea);
        stationTypeText.setText(stationType);

        // 행선지 기본 초기화
        routeDestNameText.setText("");

        // 진행바
        loadingProgress = findViewById(R.id.pbLoading);
        countProgress = findViewById(R.id.pdCount);

        // 재조회 버튼
        refreshFab = findViewById(R.id.fabRefresh);
        refreshFab.setOnClickListener(this);

        // 백버튼
        beforeButton = findViewById(R.id.btnBefore);
        beforeButton.setOnClickListener(this);

        // 바로가기 버튼
        shortcutButton = findViewById(R.id.btnShortCut);
        shortcutButton.setOnClickListener(this);

        // 현 위치
        placeButton = findViewById(R.id.btnPlace);
        placeButton.setOnClickListener(this);

        // 재조회 버튼
        refreshButton = findViewById(R.id.btnRefresh);
        refreshButton.setOnClickListener(this);

        // 삭제 버튼
        removeFavoriteButton = findViewById(R.id.btnRemoveFavorite);
        removeFavoriteButton.setOnClickListener(this);

        // 추가 버튼
        addFavoriteButton = findViewById(R.id.btnAddFavorite);
        addFavoriteButton.setOnClickListener(this);

        // routeId drives the one-time scroll in RouteRealTask and is cleared after it, while
        // selectedRouteId keeps the same value for getSelectColor.
        routeId = TextUtils.isEmpty(routeVo.getRouteId()) ? "" : routeVo.getRouteId();
        routeIdSub = TextUtils.isEmpty(routeVo.getRouteIdSub()) ? "" : routeVo.getRouteIdSub();

        selectedRouteId = TextUtils.isEmpty(routeVo.getRouteId()) ? "" : routeVo.getRouteId();

        // 제목영역
        titleLayout = findViewById(R.id.RLTitle);
        titleText = findViewById(R.id.actvTitle);

        // Any theme other than white, the default, gives the title bar the theme's colorPrimary
        // and makes its text white.
        if (!"white".equals(new FileStorage(StationReal.this).getString("S_APP_THEME", "white"))) {
            titleLayout.setBackgroundColor(BusUtils.getThemeColor(StationReal.this, R.attr.colorPrimary));
            titleText.setTextColor(ContextCompat.getColor(StationReal.this, R.color.white));
        }

        // The bookmark check runs only here. After that, the add and remove handlers in onClick
        // keep the favorite buttons in sync directly.
        startBookmarkCheck();

        // The notice snackbar appears on each creation until its close action is tapped, which
        // stores false under StationReal_SnackBar.
        if (new FileStorage(this).getBoolean("StationReal_SnackBar", true)) {
            Snackbar snackbar = Snackbar
                    .make(findViewById(android.R.id.content), R.string.msg_stationreal_notice, Snackbar.LENGTH_LONG);


            View snackBarView = snackbar.getView();
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) snackBarView.getLayoutParams();
            // Raised 60 dp above the bottom edge and stretched to full width.
            layoutParams.bottomMargin = BusUtils.getDpToPixel(this, 60);
            layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            snackBarView.setLayoutParams(layoutParams);

            snackBarView.setBackgroundColor(ContextCompat.getColor(this, R.color.snackbar_background_color));
            TextView textView = snackBarView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);

            TextView action = snackBarView.findViewById(R.id.snackbar_action);
            action.setTextColor(Color.YELLOW);
            action.setTypeface(action.getTypeface(), Typeface.BOLD);

            snackbar.setAction(getString(R.string.msg_close), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new FileStorage(StationReal.this).saveBoolean("StationReal_SnackBar", false);
                }
            });
            snackbar.show();
        }
    }


}
