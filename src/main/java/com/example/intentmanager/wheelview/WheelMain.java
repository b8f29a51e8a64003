/*
 * Wires three WheelViews found in the given view into a year, month and day picker, and reads the
 * choice back as a string. initDateTimePicker must run before getTime, because it looks up the
 * wheels. Set screenheight before that call if the text should scale. Moving the year or month
 * wheel rebuilds the day wheel so its length matches that month.
 */
package com.example.intentmanager.wheelview;

import android.view.View;

import com.example.intentmanager.R;

import java.util.Calendar;

/**
 * 日期滚轮选择器：驱动 R.layout.timepicker 中的年、月、日三个滚轮
 */
public class WheelMain {
	private static final int START_YEAR = 1990;
	private static final int END_YEAR = 2100;

	private View view;
	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;
	public int screenheight; // 屏幕高度，用来确定滚轮文字大小

	public WheelMain(View view) {
		this.view = view;
	}

	/**
	 * 初始化日期选择器
	 * @param year 年
	 * @param month 月(从0开始，同 Calendar.MONTH)
	 * @param day 日
	 */
	public void initDateTimePicker(int year, int month, int day) {
		// 年
		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
		wv_year.setCyclic(true);
		wv_year.setLabel("年");
		// The wheel index counts from START_YEAR, so year 2019 becomes index 29.
		wv_year.setCurrentItem(year - START_YEAR);

		// 月
		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_month.setAdapter(new NumericWheelAdapter(1, 12));
		wv_month.setCyclic(true);
		wv_month.setLabel("月");
		// The adapter starts at 1 while month is zero-based, so index 7 shows "8".
		wv_month.setCurrentItem(month);

		// 日：天数随年、月变化
		wv_day = (WheelView) view.findViewById(R.id.day);
		wv_day.setAdapter(new NumericWheelAdapter(1, getDays(year, month)));
		wv_day.setCyclic(true);
		wv_day.setLabel("日");
		// Days count from 1, so day 15 becomes index 14.
		wv_day.setCurrentItem(day - 1);

		// A single listener serves both the year and month wheels; the day wheel has none.
		OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		wv_year.addChangingListener(wheelListener);
		wv_month.addChangingListener(wheelListener);

		if (screenheight > 0) {
			// Integer division happens first. A 1920 px screen gives 19 * 3 = 57 px text.
			int textSize = (screenheight / 100) * 3;
			wv_year.setTextSize(textSize);
			wv_month.setTextSize(textSize);
			wv_day.setTextSize(textSize);
		}
	}

	private void updateDays() {
		// The year wheel index is shifted back by START_YEAR, and the month index is already
		// zero-based, as getDays expects.
		int maxDay = getDays(wv_year.getCurrentItem() + START_YEAR, wv_month.getCurrentItem());
		wv_day.setAdapter(new NumericWheelAdapter(1, maxDay));
		// WheelView.setAdapter keeps the current index, so it is clamped here. The 31st moved into
		// February 2019 becomes index 27, the 28th.
		if (wv_day.getCurrentItem() > maxDay - 1) {
			wv_day.setCurrentItem(maxDay - 1);
		}
	}

	/** 某年某月(从0开始)的天数 */
	private static int getDays(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		// Clearing the calendar drops the current time fields, so only year, month and day 1
		// define the date. February then gives 28, or 29 in leap years.
		calendar.clear();
		calendar.set(year, month, 1);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * @return 选中的日期，格式 yyyy-MM-dd
	 */
	public String getTime() {
		int year = wv_year.getCurrentItem() + START_YEAR;
		// Index plus one turns the zero-based wheel position back into month number 1..12.
		int month = wv_month.getCurrentItem() + 1;
		int day = wv_day.getCurrentItem() + 1;
		return String.format("%d-%02d-%02d", year, month, day);
	}
}
