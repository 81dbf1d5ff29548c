/*
 * Opens a date picker dialog as soon as an instance is constructed and reports the chosen date to
 * overridable hooks. Each constructor seeds the picker either from today or from an initDate of
 * hyphen-separated year, month and day. The longer constructors shift today's year back by
 * minusYear, and one also caps the selectable date. On confirm, a zero-padded year-month-day
 * string goes to onSelcted, then the raw values go to onSelectedValue.
 */
package com.jalnonix.widget;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.jalnonix.util.XString;

import java.util.Calendar;
import java.util.Locale;

public abstract class XDateWindow {
	@SuppressWarnings("deprecation")
	public XDateWindow(Activity activity, String initDate) {
		Calendar calendar = Calendar.getInstance();
		// Both branches below overwrite these starting values, so they never reach the dialog.
		int Year = 2000;
		int Month = 0;
		int Day = 1;
		if (XString.isEmpty(initDate)) {
			Year = calendar.get(Calendar.YEAR);
			Month = calendar.get(Calendar.MONTH);
			Day = calendar.get(Calendar.DAY_OF_MONTH);
		} else {
			// initDate needs at least three numeric parts, e.g. parts 2010, 3 and 9 give month
			// index 2. Fewer parts or non-digits throw before the dialog appears.
			String[] arr = initDate.split("\\-");
			Year = Integer.parseInt(arr[0]);
			Month = Integer.parseInt(arr[1]) - 1;
			Day = Integer.parseInt(arr[2]);
		}
		DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// The picker's month is zero-based, so one is added back, e.g. 2010, 2 and 9
				// become 2010-03-09.
				String dd = year + "-" + String.format(Locale.getDefault(), "%02d", (monthOfYear + 1)) + "-"
						+ String.format(Locale.getDefault(), "%02d", (dayOfMonth));
				onSelcted(dd);
				// Unlike the string, this hook receives the zero-based month unchanged.
				onSelectedValue(year, monthOfYear, dayOfMonth);
			}
		}, Year, Month, Day);
		dialog.show();
	}

	/**
	 * @param activity
	 * @param minusYear
	 *            与当前时间相差的年份
	 * @param initDate
	 */
	@SuppressWarnings("deprecation")
	public XDateWindow(Activity activity, int minusYear, String initDate) {
		Calendar calendar = Calendar.getInstance();
		int Year = 2000;
		int Month = 0;
		int Day = 1;
		if (XString.isEmpty(initDate)) {
			Year = calendar.get(Calendar.YEAR);
			Month = calendar.get(Calendar.MONTH);
			Day = calendar.get(Calendar.DAY_OF_MONTH);
			// minusYear applies only when initDate is empty, e.g. 18 opens the picker 18 years
			// before today on the same month and day.
			Year = Year - minusYear;
		} else {
			String[] arr = initDate.split("\\-");
			Year = Integer.parseInt(arr[0]);
			Month = Integer.parseInt(arr[1]) - 1;
			Day = Integer.parseInt(arr[2]);
		}
		DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				String dd = year + "-" + String.format(Locale.getDefault(), "%02d", (monthOfYear + 1)) + "-"
						+ String.format(Locale.getDefault(), "%02d", (dayOfMonth));
				onSelcted(dd);
				onSelectedValue(year, monthOfYear, dayOfMonth);
			}
		}, Year, Month, Day);
		dialog.show();
	}

	/**
	 * @param activity
	 * @param minusYear
	 *            与当前时间相差的年份
	 * @param maxTime
	 *            最大值 long
	 * @param initDate
	 */
	@SuppressWarnings("deprecation")
	public XDateWindow(Activity activity, int minusYear, long maxTime, String initDate) {
		Calendar calendar = Calendar.getInstance();
		int Year = 2000;
		int Month = 0;
		int Day = 1;
		if (XString.isEmpty(initDate)) {
			Year = calendar.get(Calendar.YEAR);
			Month = calendar.get(Calendar.MONTH);
			Day = calendar.get(Calendar.DAY_OF_MONTH);
			Year = Year - minusYear;
		} else {
			String[] arr = initDate.split("\\-");
			Year = Integer.parseInt(arr[0]);
			Month = Integer.parseInt(arr[1]) - 1;
			Day = Integer.parseInt(arr[2]);
		}
		DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				String dd = year + "-" + String.format(Locale.getDefault(), "%02d", (monthOfYear + 1)) + "-"
						+ String.format(Locale.getDefault(), "%02d", (dayOfMonth));
				onSelcted(dd);
				onSelectedValue(year, monthOfYear, dayOfMonth);
			}
		}, Year, Month, Day);
		// maxTime is in milliseconds since the epoch, and later days cannot be picked.
		dialog.getDatePicker().setMaxDate(maxTime);
		dialog.show();
	}

	/**
	 * Both hooks are empty by default and are called on every confirm, so a subclass overrides
	 * whichever form it needs.
	 */
	public void onSelcted(String value) {

	}

	public void onSelectedValue(int year, int month, int day) {
	}
}
