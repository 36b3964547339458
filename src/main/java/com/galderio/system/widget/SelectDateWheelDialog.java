/*
 * Dialog that lets the user pick a date on three WheelViews for year, month and day, and returns
 * it to a PriorityListener formatted by StringUtils.getFormatTime. An optional dash-separated date
 * string sets the starting date. The constructor parses it before findView runs, because findView
 * reads the parsed parts when it positions the wheels. Every wheel listener resizes the day wheel
 * for the month and leap year where needed, then rebuilds the shared calendar field from the three
 * wheel positions. OK reports the calendar that was built last.
 */
package com.galderio.system.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.galderio.plugin_common.utils.StringUtils;
import com.galderio.system.R;
import com.galderio.system.adapters.NumericWheelAdapter;
import com.galderio.system.callback.OnWheelChangedListener;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class SelectDateWheelDialog extends Dialog {
	/**
	 * Months with 31 days. They are kept as strings because the checks compare String.valueOf of a
	 * 1-based month number.
	 */
	String[] months_big = new String[] { "1", "3", "5", "7", "8", "10", "12" };
	/**
	 * Months with 30 days; February is the only month in neither list.
	 */
	String[] months_little = new String[] { "4", "6", "9", "11" };

	final List<String> list_big = Arrays.asList(months_big);
	final List<String> list_little = Arrays.asList(months_little);

	private PriorityListener listener;
	TextView btn_back, btn_ok;
	Calendar calendar;

	/**
	 * Year wheel bounds: wheel index i stands for year START_YEAR + i, so index 124 is 2024.
	 */
	private static int START_YEAR = 1900, END_YEAR = 2399;

	public SelectDateWheelDialog(Context context, int theme,PriorityListener listener,String string) {
		super(context, theme);
		// A null or empty string skips parsing and leaves the date parts null, so the wheels start
		// at today's date.
		if(string!=null && string.length()>0){
			setValue(string);
		}
		this.setContentView(R.layout.dialog_date_wheel);
		this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		this.listener = listener;
		findView();
		this.setCanceledOnTouchOutside(true);
	}
	private String yearstr,monthstr,daystr;
	private void setValue(String string) {
		// Expects at least three dash-separated parts, e.g. "2024-3-15" gives year 2024, month 3
		// and day 15. Fewer parts throw ArrayIndexOutOfBoundsException.
		String[] strings = string.split("-");
		yearstr = strings[0];
		monthstr = strings[1];
		daystr = strings[2];
	}
	private void findView() {
		final WheelView year = (WheelView) findViewById(R.id.year);
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(
				START_YEAR, END_YEAR);
		year.setAdapter(numericWheelAdapter1);

		final WheelView month = (WheelView) findViewById(R.id.month);
		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(1,
				12);
		month.setAdapter(numericWheelAdapter2);
		month.setCyclic(true);

		final WheelView day = (WheelView) findViewById(R.id.day);
		// Every branch of the setup below replaces this day adapter with a 1-based range sized for
		// the starting month.
		NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(
				1990, 2014);
		day.setAdapter(numericWheelAdapter3);
		day.setCyclic(true);

		year.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Wheel index to year: index 100 gives 2000, a leap year by the 400 rule, so
				// February gets 29 days. Index 0 gives 1900, which is divisible by 100 but not by
				// 400, so February gets 28.
				int year_num = newValue + START_YEAR;
				// 判断大小月(同时判断了闰年)及二月份多少天
				if (list_big.contains(String.valueOf(month.getCurrentItem() + 1))) {
					day.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(month
						.getCurrentItem() + 1))) {
					day.setAdapter(new NumericWheelAdapter(1, 30));
				} else {
					// 闰年
					if ((year_num % 4 == 0 && year_num % 100 != 0)
							|| (year_num % 400 == 0)) {
						day.setAdapter(new NumericWheelAdapter(1, 29));
					} else {
						day.setAdapter(new NumericWheelAdapter(1, 28));
					}
				}
				// The month wheel index is already 0-based, as Calendar expects, while the day
				// index needs +1. Hour and minute are set to zero.
				calendar = Calendar.getInstance();
				calendar.set(year.getCurrentItem() + START_YEAR,
						month.getCurrentItem(), day.getCurrentItem() + 1, 0, 0);
			}
		});
		month.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Month index 0..11 becomes 1..12 to match the string lists. For example, index 1
				// gives 2, which is in neither list and so takes the February leap-year branch.
				int month_num = newValue + 1;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (list_big.contains(String.valueOf(month_num))) {
					day.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(month_num))) {
					day.setAdapter(new NumericWheelAdapter(1, 30));
				} else {
					if (((year.getCurrentItem() + START_YEAR) % 4 == 0 && (year
							.getCurrentItem() + START_YEAR) % 100 != 0)
							|| (year.getCurrentItem() + START_YEAR) % 400 == 0) {
						day.setAdapter(new NumericWheelAdapter(1, 29));
					} else {
						day.setAdapter(new NumericWheelAdapter(1, 28));
					}

				}
				calendar = Calendar.getInstance();
				calendar.set(year.getCurrentItem() + START_YEAR,
						month.getCurrentItem(), day.getCurrentItem() + 1, 0, 0);
			}
		});
		day.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Only the calendar is rebuilt here, because moving the day never changes how many
				// days the month has.
				calendar = Calendar.getInstance();
				calendar.set(year.getCurrentItem() + START_YEAR,
						month.getCurrentItem(), day.getCurrentItem() + 1, 0, 0);
			}
		});
		// Today's date is the default, and each part parsed by setValue overrides only its own
		// component. Calendar.MONTH is 0-based, hence the -1 on the parsed month so both sources
		// give the same index.
		calendar = Calendar.getInstance();
		int y = calendar.get(Calendar.YEAR);
		int m = calendar.get(Calendar.MONTH);
		int d = calendar.get(Calendar.DAY_OF_MONTH);
		if(yearstr!=null && yearstr.length()>0){
			y = Integer.parseInt(yearstr);
		}
		if(monthstr!=null && monthstr.length()>0){
			m = Integer.parseInt(monthstr)-1;
		}
		if(daystr!=null && daystr.length()>0){
			d= Integer.parseInt(daystr);
		}
		// The year wheel index is an offset from START_YEAR, e.g. 2024 gives index 124.
		year.setCurrentItem(y - START_YEAR);
		month.setCurrentItem(m);
		// Same month-length rule as the listeners, applied to the starting year and month so the
		// day wheel has the right range before its position is set.
		if (list_big.contains(String.valueOf(m + 1))) {
			day.setAdapter(new NumericWheelAdapter(1, 31));
		} else if (list_little.contains(String.valueOf(m + 1))) {
			day.setAdapter(new NumericWheelAdapter(1, 30));
		} else {
			// 闰年
			if ((y % 4 == 0 && y % 100 != 0) || (y % 400 == 0)) {
				day.setAdapter(new NumericWheelAdapter(1, 29));
			} else {
				day.setAdapter(new NumericWheelAdapter(1, 28));
			}
		}
		// Day d sits at index d - 1 because every day adapter starts at 1.
		day.setCurrentItem(d - 1);

		btn_ok = (TextView) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dismisses first, then passes the formatted calendar to the listener.
				SelectDateWheelDialog.this.dismiss();
				listener.refreshPriorityUI(StringUtils.getFormatTime(calendar));
			}
		});
		btn_back = (TextView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SelectDateWheelDialog.this.dismiss();
			}
		});
	}
	/**
	 * Receives the picked date as the string produced by StringUtils.getFormatTime.
	 */
	public interface PriorityListener {
		public void refreshPriorityUI(String result);
	}
}
