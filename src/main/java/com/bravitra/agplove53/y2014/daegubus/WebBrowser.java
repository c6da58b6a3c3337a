/*
 * Shows a text document in a scrolling view built in code, and the intent's TYPE extra picks which
 * text.
 */
package com.bravitra.agplove53.y2014.daegubus;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 안내 문서 화면. TYPE "LocationAgree" 이면 위치정보 이용약관을 보여준다.
 */
public class WebBrowser extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView textView = new TextView(this);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);

        // Any other TYPE, or none at all, leaves the text view empty.
        if ("LocationAgree".equals(getIntent().getStringExtra("TYPE"))) {
            textView.setText(R.string.msg_location_terms);
        }

        // The ScrollView wrapper lets text longer than the screen scroll.
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(textView);
        setContentView(scrollView);
    }
}
