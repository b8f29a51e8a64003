/*
 * Adds FLAG_TRANSLUCENT_STATUS to the window on KitKat and later, then sets fitsSystemWindows on
 * the first child of android.R.id.content. If setContentView has not run yet, that child does not
 * exist and only the flag is set.
 */
package com.example.intentmanager.util;

import android.app.Activity;
import android.os.Build;
import android.view.ViewGroup;
import android.view.WindowManager;

public class StatusBarUtils {

    /*
    * 透明状态栏（沉浸式）：在setContentView之后调用，布局仍留出状态栏的高度
    * */
    public static void setTranslucentStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            // On older platforms nothing happens at all. A content frame with no children is
            // skipped rather than indexed.
            if (content != null && content.getChildCount() > 0) {
                content.getChildAt(0).setFitsSystemWindows(true);
            }
        }
    }
}
