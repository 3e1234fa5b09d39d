package com.mitanex.b12schoolbus.main;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Common superclass of the older Java screens.
 */
public class BaseActivity extends AppCompatActivity {
}
