/*
 * Static helpers that fill the shared exit layout with a warning and show it in a MyAlertDialog.
 * The dialog is titled with the same tip heading and has close and continue buttons. showExitTipss
 * shows a fixed two-line low-version message at size 18. promptMethod shows one caller-supplied
 * line at size 15, and its close button finishes the calling screen.
 */
package com.example.intentmanager.util;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.intentmanager.R;
import com.example.intentmanager.widget.MyAlertDialog;

public class AlertDialogUtils {

    /**
     * 版本
     * @param mContext
     */
    public static void showExitTipss(Context mContext){
        View exitView = LayoutInflater.from(mContext).inflate(R.layout.view_exit, null);
        TextView tv = (TextView) exitView.findViewById(R.id.tv_exit);
        TextView tv2 = (TextView) exitView.findViewById(R.id.tv_exit2);
        tv.setTextSize(18);
        tv2.setTextSize(18);
        // The two lines split one warning across both text views, so neither view is hidden here.
        tv.setText("当前您的手机版本太低,");
        tv2.setText("部分功能不能使用,请升级至新版本!");

        MyAlertDialog alertDialog = new MyAlertDialog(mContext).builder().setTitle("温馨提示").setView(exitView)
                .setPositiveButton("关闭", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
        alertDialog.setNegativeButton("继续使用", new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });
        // Both button handlers here are empty, and cancelable is set to false on the dialog before
        // it is shown.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * 当系统版本太低或者其他情况。弹出提示框
     * @param mContext
     * @param content 提示内容
     */
    public static void promptMethod(final Context mContext,String content){
        View exitView = LayoutInflater.from(mContext).inflate(R.layout.view_exit, null);
        TextView tv = (TextView) exitView.findViewById(R.id.tv_exit);
        TextView tv2 = (TextView) exitView.findViewById(R.id.tv_exit2);
        tv.setTextSize(15);
        // The second line is removed from layout, so only the caller's content line shows.
        tv2.setVisibility(View.GONE);
        tv.setText(content);

        MyAlertDialog alertDialog = new MyAlertDialog(mContext).builder().setTitle("温馨提示").setView(exitView)
                .setPositiveButton("关闭", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((Activity) mContext).finish();
                    }
                });
        alertDialog.setNegativeButton("继续使用", new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

}
