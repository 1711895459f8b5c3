package com.my.tv.startfmmobile.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.my.tv.startfmmobile.net.AppUtils;

/**
 * Base of the app's screens: applies the app's language before the content is built.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils.applyAppLocale(this);
        super.onCreate(savedInstanceState);
    }
}
