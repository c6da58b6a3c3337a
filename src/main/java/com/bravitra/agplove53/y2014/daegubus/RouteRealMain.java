package com.bravitra.agplove53.y2014.daegubus;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bravitra.agplove53.y2014.daegubus.util.BusUtils;
import com.bravitra.agplove53.y2014.daegubus.vo.BaseVo;

/**
 * Route real-time screen. Opened from a widget row with the row's route in "VO" and the widget's
 * station in its voStation; it shows the route number and the station name.
 */
public class RouteRealMain extends AppCompatActivity {
    public static String TAG = RouteRealMain.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        BusUtils.onActivityCreateSetTheme(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_route_real_main);

        // 노선 정보와 선택한 정류장 정보
        BaseVo routeVo = getIntent().getParcelableExtra("VO");
        BaseVo stationVo = routeVo.getVoStation();

        ((TextView) findViewById(R.id.tvRouteNumber)).setText(routeVo.getRouteNumber());
        ((TextView) findViewById(R.id.tvStationName)).setText(stationVo.getStationName());
    }
}
