package com.bravitra.agplove53.y2014.daegubus;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bravitra.agplove53.y2014.daegubus.util.BusUtils;
import com.bravitra.agplove53.y2014.daegubus.vo.BaseVo;

/**
 * Arrival alarm screen. Opened with the widget's station in "VO" (its route in voRoute) and the
 * S_ALARM_CALL_CLASS, S_ALARM_CALL_TYPE, S_SCHEDULE_YN and S_ARRIVAL_YN extras; it shows them.
 */
public class StationRealDialog extends AppCompatActivity {
    public static String TAG = StationRealDialog.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        BusUtils.onActivityCreateSetTheme(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_station_real_dialog);

        Intent intent = getIntent();
        // 알람 대상 정류장과 노선
        BaseVo stationVo = intent.getParcelableExtra("VO");

        ((TextView) findViewById(R.id.tvRouteNumber)).setText(stationVo.getVoRoute().getRouteNumber());
        ((TextView) findViewById(R.id.tvStationName)).setText(stationVo.getStationName());
        ((TextView) findViewById(R.id.tvAlarmInfo)).setText(getString(R.string.msg_alarm_call_info,
                intent.getStringExtra("S_ALARM_CALL_CLASS"), intent.getStringExtra("S_ALARM_CALL_TYPE"),
                intent.getStringExtra("S_SCHEDULE_YN"), intent.getStringExtra("S_ARRIVAL_YN")));
    }
}
