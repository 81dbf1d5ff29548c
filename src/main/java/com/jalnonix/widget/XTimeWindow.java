/*
 * Shows a time picker dialog on construction, seeded from the current time or from an initTime of
 * hour and minute separated by a colon. On confirm it passes a zero-padded HH:mm string to
 * onSelcted, then the hour and minute to onSelectedValue. Both hooks are empty by default.
 */
package com.jalnonix.widget;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.jalnonix.util.XString;

import java.util.Calendar;
import java.util.Locale;

public abstract class XTimeWindow {

	@SuppressWarnings("deprecation")
	public XTimeWindow(Activity activity, String initTime, Boolean is24Formart) {
		Calendar calendar = Calendar.getInstance();
		int hour = 0;
		int minute = 0;
		if (XString.isEmpty(initTime)) {
			hour = calendar.get(Calendar.HOUR_OF_DAY);
			minute = calendar.get(Calendar.MINUTE);
		} else {
			// initTime needs at least two numeric parts, e.g. 9:05 gives hour 9 and minute 5;
			// anything else throws while parsing.
			String[] arr = initTime.split("\\:");
			hour = Integer.parseInt(arr[0]);
			minute = Integer.parseInt(arr[1]);
		}
		TimePickerDialog dialog = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				String dd = String.format(Locale.getDefault(), "%02d", hourOfDay) + ":"
						+ String.format(Locale.getDefault(), "%02d", minute);
				onSelcted(dd);
				onSelectedValue(hourOfDay, minute);
			}
		}, hour, minute, is24Formart);
		dialog.show();
	}

	public void onSelcted(String value) {
	}

	public void onSelectedValue(int hour, int minute) {
	}
}
