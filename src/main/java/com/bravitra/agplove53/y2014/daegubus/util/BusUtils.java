package com.bravitra.agplove53.y2014.daegubus.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.bravitra.agplove53.y2014.daegubus.R;
import com.bravitra.agplove53.y2014.daegubus.vo.BaseVo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Locale;

public class BusUtils {

    /**
     * 지역 코드의 이름. 001 서울, 002 경기, 003 인천, 그 밖의 코드는 대구(021)로 본다.
     */
    public static String getRegionName(String region) {
        switch (region) {
            case "001":
                return "서울";
            case "002":
                return "경기";
            case "003":
                return "인천";
            default:
                return "대구";
        }
    }

    /**
     * 노선 유형 코드의 이름. 노선 DB 에 유형이 없으면 "9"(기타)가 들어온다.
     */
    public static String getRouteTypeName(String routeType) {
        switch (routeType) {
            case "1":
                return "급행";
            case "2":
                return "간선";
            case "3":
                return "지선";
            case "4":
                return "순환";
            case "5":
                return "달성";
            case "6":
                return "마을";
            default:
                return "기타";
        }
    }

    /**
     * 노선 유형별 글자 색상 (Color.parseColor 형식). 모르는 유형은 "9"(기타)와 같은 색.
     */
    public static String getRouteTypeColor(String routeType) {
        switch (routeType) {
            case "1":
                return "#E60012";
            case "2":
                return "#0068B7";
            case "3":
                return "#009944";
            case "4":
                return "#F39800";
            case "5":
                return "#8E44AD";
            case "6":
                return "#8B5A2B";
            default:
                return "#555555";
        }
    }

    /**
     * 차량 구분 코드(RouteCategory1/2)의 이름. 1 저상, 5 캐리어, 6 저상캐리어, 그 밖은 "".
     */
    public static String getRouteCategoryName(String routeCategory) {
        switch (routeCategory) {
            case "1":
                return "저상";
            case "5":
                return "캐리어";
            case "6":
                return "저상캐리어";
            default:
                return "";
        }
    }

    /**
     * 혼잡도 코드의 이름. 서울(001)은 3~6, 그 밖의 지역은 1~4 를 쓴다. 모르는 코드는 "".
     */
    public static String getCongestionName(String region, String congestion) {
        String[] names = {"여유", "보통", "혼잡", "매우혼잡"};
        int first = "001".equals(region) ? 3 : 1;
        try {
            int index = Integer.parseInt(congestion) - first;
            return (index >= 0 && index < names.length) ? names[index] : "";
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /**
     * 잔여석 수 뒤에 붙는 단위.
     */
    public static String getSeatName(Context context, String region) {
        return "석";
    }

    /**
     * #RRGGBB 또는 #AARRGGBB 형식의 색상 문자열이면 true.
     */
    public static boolean HexColorValidator(String color) {
        return color != null && color.matches("^#([0-9A-Fa-f]{6}|[0-9A-Fa-f]{8})$");
    }

    /**
     * 초 단위 도착 시간을 "M분 S초" 로 바꾼다. 1분 미만은 "S초". 숫자가 아니면 받은 그대로.
     */
    public static String parserSecondtoTime(String seconds) {
        try {
            int total = Integer.parseInt(seconds);
            int minute = total / 60;
            int second = total % 60;
            return (minute > 0 ? minute + "분 " : "") + second + "초";
        } catch (NumberFormatException e) {
            return seconds;
        }
    }

    /**
     * 초 단위 도착 시간을 분(버림)으로 바꾼다. 빈 값이나 숫자가 아니면 "-1"(도착 정보 없음).
     */
    public static String parserSecondToMinute(String seconds) {
        try {
            return String.valueOf(Integer.parseInt(seconds) / 60);
        } catch (NumberFormatException e) {
            return "-1";
        }
    }

    /**
     * value 를 fromPattern 으로 읽어 toPattern 으로 쓴다. 예: ("5", "H", "HH:") 는 "05:".
     * 읽을 수 없으면 "".
     */
    public static String dateTypeConverter(String value, String fromPattern, String toPattern) {
        try {
            SimpleDateFormat from = new SimpleDateFormat(fromPattern, Locale.KOREA);
            from.setLenient(false);
            return new SimpleDateFormat(toPattern, Locale.KOREA).format(from.parse(value));
        } catch (ParseException e) {
            return "";
        }
    }

    /**
     * 이 앱의 백그라운드 데이터가 제한(데이터 절약 모드)되어 있으면 true.
     */
    public static boolean getDataSavingMode(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && cm.getRestrictBackgroundStatus() == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED;
    }

    /**
     * 화면 아래에 seconds 초 동안 메시지를 보인다. closeAction 이면 "닫기" 버튼을 붙인다.
     */
    public static void showSnackbar(Activity activity, String message, boolean closeAction, int seconds) {
        final Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), message, seconds * 1000);
        if (closeAction) {
            snackbar.setAction(activity.getString(R.string.msg_close), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    snackbar.dismiss();
                }
            });
        }
        snackbar.show();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static int getDpToPixel(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * 현재 테마에서 attr 속성(예: R.attr.colorPrimary)의 색상 값.
     */
    public static int getThemeColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return value.data;
    }

    /**
     * 설정 S_APP_THEME 에 따라 테마를 적용한다. "white"(기본)는 밝은 테마, 그 밖은 어두운 테마.
     * super.onCreate 전에 불러야 한다.
     */
    public static void onActivityCreateSetTheme(Activity activity) {
        String theme = new FileStorage(activity).getString("S_APP_THEME", "white");
        activity.setTheme("white".equals(theme) ? R.style.AppTheme : R.style.AppTheme_Dark);
    }

    /**
     * 앱 안의 언어 설정(S_APP_LANGUAGE, 언어 코드)의 Locale. 기본은 한국어.
     */
    public static Locale setAppLocaleOreo(Context context) {
        return new Locale(new FileStorage(context).getString("S_APP_LANGUAGE", "ko"));
    }

    public static boolean objectisEmpty(Object object) {
        return object == null;
    }

    // 숫자 값이 먼저 숫자 크기 순으로, 다음에 그 밖의 값이 문자열 순으로, 빈 값은 맨 뒤로 간다.
    private static int compareValue(String a, String b) {
        boolean emptyA = TextUtils.isEmpty(a);
        boolean emptyB = TextUtils.isEmpty(b);
        if (emptyA || emptyB) {
            return Boolean.compare(emptyA, emptyB);
        }
        Long numberA = toNumber(a);
        Long numberB = toNumber(b);
        if (numberA != null && numberB != null) {
            return numberA.compareTo(numberB);
        }
        if (numberA != null || numberB != null) {
            return numberA != null ? -1 : 1;
        }
        return a.compareTo(b);
    }

    // 숫자 값이 작은 순. 숫자가 아닌 값(빈 값 포함)은 모두 뒤로 가며 서로 같다.
    private static int compareNumber(String a, String b) {
        Long numberA = toNumber(a);
        Long numberB = toNumber(b);
        return Long.compare(numberA == null ? Long.MAX_VALUE : numberA, numberB == null ? Long.MAX_VALUE : numberB);
    }

    private static Long toNumber(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * 정류장 이름 순, 같은 이름 안에서는 노선 번호 순 (숫자 번호가 먼저 숫자 크기로). 빈 값은 뒤로.
     */
    public static class StationNameComparator implements Comparator<BaseVo> {
        @Override
        public int compare(BaseVo o1, BaseVo o2) {
            int result = compareValue(o1.getStationName(), o2.getStationName());
            return result != 0 ? result : compareValue(o1.getRouteNumber(), o2.getRouteNumber());
        }
    }

    /**
     * 첫 번째 버스의 도착 시간(분, CurrentArrivalTime1)이 빠른 순. 도착 시간이 없거나 숫자가 아닌 행은 뒤로.
     */
    public static class ArrivalTimeComparator implements Comparator<BaseVo> {
        @Override
        public int compare(BaseVo o1, BaseVo o2) {
            return compareNumber(o1.getCurrentArrivalTime1(), o2.getCurrentArrivalTime1());
        }
    }

    /**
     * 정류장 순번(StationOrder) 순. 순번이 없거나 숫자가 아닌 행은 뒤로.
     */
    public static class SeqComparator implements Comparator<BaseVo> {
        @Override
        public int compare(BaseVo o1, BaseVo o2) {
            return compareNumber(o1.getStationOrder(), o2.getStationOrder());
        }
    }

    /**
     * 지하철 도착 열차의 방향(UpDown: 1 상행, 2 하행) 순. 방향이 없으면 뒤로.
     */
    public static class ArrivalComparator implements Comparator<BaseVo> {
        @Override
        public int compare(BaseVo o1, BaseVo o2) {
            return compareValue(o1.getUpDown(), o2.getUpDown());
        }
    }

    /**
     * 지하철 열차의 남은 시간(초, CurrentArrivalTime1)이 짧은 순. 남은 시간이 없거나 숫자가 아니면 뒤로.
     */
    public static class RemainTimeComparator implements Comparator<BaseVo> {
        @Override
        public int compare(BaseVo o1, BaseVo o2) {
            return compareNumber(o1.getCurrentArrivalTime1(), o2.getCurrentArrivalTime1());
        }
    }
}
