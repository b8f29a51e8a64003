/*
 * Returns true when SimpleDateFormat.parse accepts the string under the given pattern, and false
 * on ParseException.
 */
package com.example.intentmanager.wheelview;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 判断字符串是否为指定格式的日期
 */
public class JudgeDate {

	public static boolean isDate(String date, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		try {
			// parse(String) is lenient by default and may stop before the end of the text.
			format.parse(date);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}
}
