/*
 * Turns on JavaScript and DOM storage in a WebView's settings, so pages can run scripts and use
 * localStorage.
 */
package com.example.intentmanager.util;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class JavascriptEnableUtil {

    /*
    * 开启WebView的JavaScript（网页要通过JS调用本地方法）
    * */
    @SuppressLint("SetJavaScriptEnabled")
    public static void doJsEnable(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }
}
