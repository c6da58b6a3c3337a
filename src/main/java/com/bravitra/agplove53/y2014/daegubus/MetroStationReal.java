package com.bravitra.agplove53.y2014.daegubus;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 지하철역 도착 정보 화면. MetroApi 의 인자 형식으로만 쓰인다.
 */
public class MetroStationReal extends AppCompatActivity {
}
