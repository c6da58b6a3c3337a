/*
 * Builds its view in code: one padded TextView filled from the VO extra in onCreate.
 */
package com.bravitra.agplove53.y2014.daegubus;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bravitra.agplove53.y2014.daegubus.vo.BaseVo;

/**
 * 하차 알림 화면. VO 로 받은 하차 정류장과 목표 좌표(targetLatX, targetLongY)를 보여준다.
 * ALIGHT_CALL_CLASS, ALIGHT_TYPE 은 호출한 곳과 알림 종류다.
 */
public class StationAlightDialog extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView textView = new TextView(this);
        // Converts 16 dp to pixels; at density 1.5 this is 24.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);

        BaseVo vo = getIntent().getParcelableExtra("VO");
        // Without a VO extra the screen shows an empty text view instead of failing.
        if (vo != null) {
            // The coordinates come from the VO's target fields, not from its own latX and longY.
            textView.setText(getString(R.string.title_alight) + "\n" + vo.getStationName() + "\n"
                    + getString(R.string.msg_latitude) + " " + vo.getTargetLatX() + "\n"
                    + getString(R.string.msg_longitude) + " " + vo.getTargetLongY());
        }

        setContentView(textView);
    }
}
