/*
 * Shows the app name, the version name and code from BuildConfig, and a one-line description in a
 * single padded TextView, which is built in code so that no layout resource is needed.
 */
package com.garvilio.send.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.garvilio.send.BuildConfig;
import com.garvilio.send.R;

/**
 * 关于: the app's name and version.
 */
public class About extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setPadding(48, 48, 48, 48);
        text.setText(getString(R.string.app_name) + "\n版本 " + BuildConfig.VERSION_NAME
                + " (" + BuildConfig.VERSION_CODE + ")\n通过 WiFi 在手机之间传送文件");
        setContentView(text);
    }
}
