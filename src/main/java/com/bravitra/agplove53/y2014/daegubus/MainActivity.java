/*
 * Shows the app name in one padded TextView built in code, with no layout resource.
 */
package com.bravitra.agplove53.y2014.daegubus;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 시작 화면. 앱 이름만 보여준다.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView textView = new TextView(this);
        // 16 dp in pixels; at density 3.0 this is 48.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(R.string.app_name);

        setContentView(textView);
    }
}
