/*
 * Date helpers that each build a new yyyy-MM-dd SimpleDateFormat with Locale.CHINA on every call,
 * so no formatter is shared between calls or threads.
 */
package com.example.intentmanager.util;

import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /*
    * 把今天的日期（yyyy-MM-dd）写入TextView
    * */
    public static void setTime(TextView textView) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        textView.setText(format.format(new Date()));
    }

    /*
    * 把时间选择器的日期（如 2019-8-7）统一成 yyyy-MM-dd；无法解析时原样返回
    * */
    public static String setTime(String time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            // Parse then reformat pads single digits, so " 2019-8-7 " is trimmed, parsed and
            // returned as "2019-08-07".
            return format.format(format.parse(time.trim()));
        } catch (ParseException e) {
            e.printStackTrace();
            return time;
        }
    }
}
