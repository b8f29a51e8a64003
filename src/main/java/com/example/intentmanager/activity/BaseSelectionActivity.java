package com.example.intentmanager.activity;

import android.app.Activity;

/**
 * 基地选择
 */
public class BaseSelectionActivity extends Activity {
}
