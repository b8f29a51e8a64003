/*
 * Keeps at most one loading dialog in a static field: show replaces any current dialog with a new
 * one, always on the main thread, and dismiss closes it and clears the field.
 */
package com.example.intentmanager.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 全局唯一的加载对话框。dismiss()在没有对话框时调用也没有问题。
 */
public class ProgressDialogUtil {

    private static ProgressDialog progressDialog;

    public static void show(final Context context) {
        // 网页的JS接口在后台线程调用，对话框只能在主线程创建
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Runs again on the main thread, where the looper check passes and the dialog
                    // is created.
                    show(context);
                }
            });
            return;
        }
        // Closing the previous dialog first keeps the static field from losing track of one still
        // on screen.
        dismiss();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("加载中...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    public static void dismiss() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }
}
