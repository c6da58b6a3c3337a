/*
 * Builds its whole view in code: one padded TextView, filled from the intent's extras in onCreate,
 * with no layout resource.
 */
package com.bravitra.agplove53.y2014.daegubus;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bravitra.agplove53.y2014.daegubus.vo.BaseVo;

/**
 * 지도 화면. CALL_TYPE "STATION" 이면 VO 로 받은 정류장의 이름과 좌표를 보여준다.
 */
public class GoogleMapView extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView textView = new TextView(this);
        // Converts 16 dp to pixels; at density 2.0 this gives 32, and the cast drops any fraction.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);

        BaseVo vo = getIntent().getParcelableExtra("VO");
        // Any other CALL_TYPE, or a missing VO extra (getParcelableExtra then returns null),
        // leaves the text empty rather than failing.
        if ("STATION".equals(getIntent().getStringExtra("CALL_TYPE")) && vo != null) {
            textView.setText(getString(R.string.title_map) + "\n" + vo.getStationName() + "\n"
                    + getString(R.string.msg_latitude) + " " + vo.getLatX() + "\n"
                    + getString(R.string.msg_longitude) + " " + vo.getLongY());
        }

        setContentView(textView);
    }
}
