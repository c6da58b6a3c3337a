/*
 * Binds a list of route VOs into rows: onCreateViewHolder inflates a row and caches its views in
 * ViewHolder, and onBindViewHolder fills them. It builds each bus's text through arrivalText and
 * picks the second line's visibility by region. The list reference is shared with the caller and
 * swapped by updateArrayList. Highlighting reads the selected route id from the StationReal screen
 * on every bind, so a new selection shows only after rows are rebound.
 */
package com.bravitra.agplove53.y2014.daegubus.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bravitra.agplove53.y2014.daegubus.R;
import com.bravitra.agplove53.y2014.daegubus.StationReal;
import com.bravitra.agplove53.y2014.daegubus.util.BusUtils;
import com.bravitra.agplove53.y2014.daegubus.vo.BaseVo;

import java.util.ArrayList;

/**
 * 정류장 도착 정보 목록. 한 행은 노선 하나이고, 첫째와 둘째 버스의 도착 정보를 위젯 행과 같은
 * 규칙으로 만든다. 화면에서 선택한 노선(StationReal.getSelectColor)의 행은 배경색으로 강조한다.
 */
public class StationRealAdapter extends RecyclerView.Adapter<StationRealAdapter.ViewHolder> {

    /**
     * The owning screen, kept so that each bind can ask which route is selected.
     */
    private final StationReal stationReal;
    private ArrayList<BaseVo> list;

    /**
     * stationVo 와 listType(정류장 화면은 1)은 호출부의 형태를 따른 것으로, 행은 각 노선 VO 만으로 그린다.
     */
    public StationRealAdapter(StationReal stationReal, ArrayList<BaseVo> list, BaseVo stationVo, int listType) {
        this.stationReal = stationReal;
        this.list = list;
    }

    public void updateArrayList(ArrayList<BaseVo> list) {
        // The passed list is kept, not copied, and notifyDataSetChanged rebinds every visible row.
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * 그룹 머리말(StickyHeaderItemDecoration)에 쓰는 노선 유형 이름.
     */
    public String getHeaderTitle(int position) {
        return BusUtils.getRouteTypeName(list.get(position).getRouteType());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        BaseVo vo = list.get(position);
        // Joins id, sub and direction before hashing, so the two directions of one route get
        // different ids. Route "R1" with an empty sub and direction "1" hashes the string "R1__1".
        return (vo.getRouteId() + "_" + vo.getRouteIdSub() + "_" + vo.getRouteDirection()).hashCode();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_station_real, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BaseVo vo = list.get(position);
        Context context = holder.itemView.getContext();

        holder.routeNumberText.setText(vo.getRouteNumber());
        // Color.parseColor throws IllegalArgumentException on a string it cannot read, so
        // BusUtils.getRouteTypeColor must return a color string such as "#RRGGBB".
        holder.routeNumberText.setTextColor(Color.parseColor(BusUtils.getRouteTypeColor(vo.getRouteType())));
        holder.routeNumberSubText.setText(vo.getRouteNumberSub());
        holder.routeDestNameText.setText(vo.getRouteArea());

        // Null becomes "" so that the equals calls below never run on null.
        String status1 = TextUtils.isEmpty(vo.getCurrentStatus1()) ? "" : vo.getCurrentStatus1();
        String status2 = TextUtils.isEmpty(vo.getCurrentStatus2()) ? "" : vo.getCurrentStatus2();

        holder.status1Text.setText(arrivalText(context, vo.getRegion(), status1, vo.getCurrentStationName1(),
                vo.getScheduleTime1(), vo.getCurrentPosition1(), vo.getCurrentArrivalTime1(), vo.getIsLast1(),
                vo.getRouteCategory1(), vo.getRemainSeatCnt1(), vo.getCongestion1()));
        holder.status2Text.setText(arrivalText(context, vo.getRegion(), status2, vo.getCurrentStationName2(),
                vo.getScheduleTime2(), vo.getCurrentPosition2(), vo.getCurrentArrivalTime2(), vo.getIsLast2(),
                vo.getRouteCategory2(), vo.getRemainSeatCnt2(), vo.getCongestion2()));

        // 정상 진행("OK")만 검정, 대기/종료/정보 없음은 회색
        holder.status1Text.setTextColor(ContextCompat.getColor(context, "OK".equals(status1) ? R.color.black : R.color.textGray));
        holder.status2Text.setTextColor(ContextCompat.getColor(context, "OK".equals(status2) ? R.color.black : R.color.textGray));

        // 두번째 정보 표시 여부 (위젯과 같은 지역별 규칙)
        boolean showSecond;
        switch (vo.getRegion()) {
            case "002": // 경기
                showSecond = !(TextUtils.isEmpty(status1) && TextUtils.isEmpty(status2));
                break;
            case "003": // 인천
                showSecond = false;
                break;
            default:
                // Other regions show the second line when the first bus is running or when the two
                // statuses differ: "END" and "END" hide it, while "START" and "OK" show it.
                showSecond = "OK".equals(status1) || !status1.equals(status2);
        }
        holder.info02Layout.setVisibility(showSecond ? View.VISIBLE : View.GONE);

        // 선택된 노선 강조
        String selectedRouteId = stationReal.getSelectColor();
        if (!TextUtils.isEmpty(selectedRouteId) && selectedRouteId.equals(vo.getRouteId())) {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.selected_row));
        } else {
            // The else branch clears the color because a recycled row may still carry the
            // highlight from a route it showed before.
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * 버스 한 대의 도착 문구. START/TURN/END 는 상태 문구와 시간표 시각, 그 밖의 상태는 지역별
     * 도착 시간과 "n번째 전" 위치를 쓴다. 잔여석과 혼잡도는 도착 시간이 있을 때만 붙는다.
     */
    static String arrivalText(Context context, String region, String status, String stationName, String scheduleTime,
                              String position, String arrivalTime, String isLast, String category,
                              String remainSeat, String congestion) {
        // A missing status or "EMPTY" returns the no-info text alone, with no last-bus or category
        // tags.
        if (TextUtils.isEmpty(status) || "EMPTY".equals(status)) {
            return context.getString(R.string.msg_arrive_no_info);
        }

        // Brackets are added only around non-empty values, so a missing name or time leaves no
        // empty "[ ]".
        String stationText = TextUtils.isEmpty(stationName) ? "" : "[ " + stationName + " ] ";
        String scheduleText = TextUtils.isEmpty(scheduleTime) ? "" : " [ " + scheduleTime + " ]";
        String statusText = "";
        String arrival = "";
        String positionText = "";

        if ("START".equals(status)) {
            statusText = stationText + context.getString(R.string.msg_route_start_stand_by) + scheduleText;
        } else if ("TURN".equals(status)) {
            statusText = stationText + context.getString(R.string.msg_route_turn_waiting) + scheduleText;
        } else if ("END".equals(status)) {
            // The end case leaves out the station name.
            statusText = context.getString(R.string.msg_route_end) + scheduleText;
        } else {
            if (!TextUtils.isEmpty(position)) {
                // With position "3" this gives " [ 3" followed by msg_place_before and then " ]".
                positionText = " [ " + position + context.getString(R.string.msg_place_before) + " ]";
            }
            switch (region) {
                case "001": // 서울: 초 단위
                    arrival = BusUtils.parserSecondtoTime(arrivalTime);
                    break;
                case "003": // 인천: 받은 그대로
                    arrival = arrivalTime;
                    break;
                default:
                    // Other regions get msg_minute appended after the time, so "5" becomes "5"
                    // followed by that text.
                    arrival = arrivalTime + context.getString(R.string.msg_minute);
            }
        }

        // Only "1" marks the last bus; any other value adds nothing.
        String lastText = "1".equals(isLast) ? "[ " + context.getString(R.string.msg_last_route) + " ] " : "";

        String categoryText = "";
        if ("1".equals(category)) {
            categoryText = "[ " + context.getString(R.string.msg_low_floor) + " ] ";
        } else if ("5".equals(category)) {
            categoryText = "[ 캐리어 ] ";
        } else if ("6".equals(category)) {
            categoryText = "[ 저상캐리어 ] ";
        }

        String seatText = "";
        String congestionText = "";
        // arrival is set only in the running branch, so START, TURN and END texts never get seat
        // or congestion tags. Incheon with an empty time gets none either.
        if (!TextUtils.isEmpty(arrival)) {
            // "-1" counts as no seat data.
            if (!TextUtils.isEmpty(remainSeat) && !"-1".equals(remainSeat)) {
                seatText = " [" + remainSeat + "]";
            }
            if (!TextUtils.isEmpty(congestion) && !"0".equals(congestion) && !"-1".equals(congestion)) {
                String congestionName = BusUtils.getCongestionName(region, congestion);
                // A code that BusUtils.getCongestionName cannot name adds nothing.
                congestionText = TextUtils.isEmpty(congestionName) ? "" : " [ " + congestionName + " ]";
            }
        }

        // Tags come first, then the status or arrival. In the default region, with isLast "1",
        // category "1", arrivalTime "5" and position "2", the result is the last-route tag, then
        // the low-floor tag, then "5" with the minute text, then " [ 2" with the place-before text
        // and " ]".
        return lastText + categoryText + statusText + arrival + positionText + seatText + congestionText;
    }

    /**
     * Holds each row's views, found once when the row is inflated, so binding does no view
     * lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView routeNumberText;
        final TextView routeNumberSubText;
        final TextView routeDestNameText;
        final TextView status1Text;
        final TextView status2Text;
        final View info02Layout;

        ViewHolder(View itemView) {
            super(itemView);
            routeNumberText = itemView.findViewById(R.id.tvRouteNumber);
            routeNumberSubText = itemView.findViewById(R.id.tvRouteNumberSub);
            routeDestNameText = itemView.findViewById(R.id.tvRouteDestName);
            status1Text = itemView.findViewById(R.id.tvCurrentStatus1);
            status2Text = itemView.findViewById(R.id.tvCurrentStatus2);
            info02Layout = itemView.findViewById(R.id.LLInfo02);
        }
    }
}
