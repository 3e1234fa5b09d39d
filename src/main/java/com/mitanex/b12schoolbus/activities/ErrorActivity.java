package com.mitanex.b12schoolbus.activities;

import android.os.Bundle;

import com.mitanex.b12schoolbus.R;
import com.mitanex.b12schoolbus.main.BaseActivity;

/**
 * Opened by CallbackWithRetry when a call cannot be made. It only shows the error message.
 */
public class ErrorActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error);
    }
}
