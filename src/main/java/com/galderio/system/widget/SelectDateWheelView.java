/*
 * Inline date picker that inflates a layout with three WheelViews for year, month and day plus
 * title, cancel and OK texts, and reports the outcome through a DateSelectFragmentListener. The
 * constructor inflates the layout into this view and then calls initView, which needs the inflated
 * children to exist. Each wheel listener resizes the day wheel for the selected month and leap
 * year where needed. It then rebuilds the shared calendar field from the three wheel positions and
 * writes the formatted date into the title. OK sends the formatted calendar and cancel sends an
 * empty string; both call the listener directly, so setDataSelectFragmentListener must run before
 * either is tapped.
 */
package com.galderio.system.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galderio.plugin_common.utils.StringUtils;
import com.galderio.system.R;
import com.galderio.system.adapters.NumericWheelAdapter;
import com.galderio.system.callback.DateSelectFragmentListener;
import com.galderio.system.callback.OnWheelChangedListener;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class SelectDateWheelView extends LinearLayout {
	/**
	 * Months with 31 days, compared as strings against String.valueOf of a 1-based month number.
	 */
	String[] months_big = new String[] { "1", "3", "5", "7", "8", "10", "12" };
	/**
	 * Months with 30 days; any month in neither list is February and is checked for leap years.
	 */
	String[] months_little = new String[] { "4", "6", "9", "11" };

	final List<String> list_big = Arrays.asList(months_big);
	final List<String> list_little = Arrays.asList(months_little);

	Context mContext;
	private View view;
	TextView tv_title;
	private TextView tv_cancle,tv_ok;
	Calendar calendar;
	DateSelectFragmentListener dataSelectFragmentListener;
	/**
	 * The year wheel covers START_YEAR..END_YEAR, and wheel index i means year START_YEAR + i.
	 */
	private static int START_YEAR = 1900, END_YEAR = 2399;

	public SelectDateWheelView(Context context) {
		// Delegates with null attributes so that instances created in code and instances inflated
		// from XML share one setup path.
		this(context, null);
	}

	public SelectDateWheelView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		this.mContext = context;
		// attachToRoot true places the layout's views directly under this LinearLayout, so the
		// findViewById calls in initView can find them.
		view = LayoutInflater.from(mContext).inflate(
				R.layout.widget_date_wheel, this, true);
		initView();
	}

	public void setDataSelectFragmentListener(DateSelectFragmentListener dataSelectFragmentListener) {
		this.dataSelectFragmentListener = dataSelectFragmentListener;
	}

	private String yearstr,monthstr,daystr;
	private void setValue(String string) {
		// Expects at least three dash-separated parts, e.g. "2022-12-1" gives year 2022, month 12
		// and day 1.
		String[] strings = string.split("-");
		yearstr = strings[0];
		monthstr = strings[1];
		daystr = strings[2];
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_cancle = (TextView) findViewById(R.id.tv_cancle);
		tv_ok = (TextView) findViewById(R.id.tv_ok);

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
		NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(
				2000, 2022);
		day.setAdapter(numericWheelAdapter3);
		day.setCyclic(true);

		year.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Index to year: index 104 gives 2004, which is divisible by 4 but not by 100, so
				// it is a leap year and February gets 29 days.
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
				// The title is rewritten on every wheel change, so it always shows the date that
				// OK would send at that moment.
				calendar = Calendar.getInstance();
				calendar.set(year.getCurrentItem() + START_YEAR,
						month.getCurrentItem(), day.getCurrentItem() + 1, 0, 0);
				tv_title.setText(StringUtils.getFormatTime(calendar));
			}
		});
		month.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Month index 0..11 becomes 1..12. For example, index 3 gives 4, which is in
				// list_little, so the day wheel gets 30 days.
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
				tv_title.setText(StringUtils.getFormatTime(calendar));
			}
		});
		day.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// A day change does not alter the month length, so only the calendar and title are
				// refreshed.
				calendar = Calendar.getInstance();
				calendar.set(year.getCurrentItem() + START_YEAR,
						month.getCurrentItem(), day.getCurrentItem() + 1, 0, 0);
				tv_title.setText(StringUtils.getFormatTime(calendar));
			}
		});
		// Starts from today's date, with the 0-based Calendar.MONTH. A parsed month gets -1 so
		// both sources give the same wheel index.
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
		// Year 2022 becomes index 122, the offset from START_YEAR.
		year.setCurrentItem(y - START_YEAR);
		month.setCurrentItem(m);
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
		// Day d is at index d - 1 because the day adapters start at 1.
		day.setCurrentItem(d - 1);

		tv_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel reports an empty string in place of a date and leaves the view as it is.
				dataSelectFragmentListener.getData("");
			}
		});
		tv_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the calendar last built by a wheel listener, or the one created during
				// setup if no wheel has moved.
				dataSelectFragmentListener.getData(StringUtils.getFormatTime(calendar));
			}
		});
	}
}
