/*
 * Extends the platform DatePickerDialog so that only a year and a month are chosen. The
 * constructor forces the spinner style, fixes the day to 1 and hides the day spinner when it can
 * find it by the platform's internal id.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.util;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.DatePicker;

/**
 * Date dialog for picking a month: spinners for year and month, the day fixed to 1 and its
 * spinner hidden where the platform picker has one.
 */
public class MDatePickerDialog extends DatePickerDialog {

	@SuppressWarnings("deprecation")
	public MDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear) {
		// the Holo theme gives the spinner picker, which has a day spinner to hide
		super(context, android.R.style.Theme_Holo_Light_Dialog, callBack, year, monthOfYear, 1);
		DatePicker picker = getDatePicker();
		// Turning off the calendar view leaves only the spinners, so the fixed day is never shown
		// as a calendar grid.
		picker.setCalendarViewShown(false);
		picker.setSpinnersShown(true);
		// getIdentifier returns 0 when the platform has no such id, and then no lookup is made and
		// the day spinner stays visible.
		int dayId = Resources.getSystem().getIdentifier("day", "id", "android");
		View day = dayId == 0 ? null : picker.findViewById(dayId);
		if (day != null) {
			day.setVisibility(View.GONE);
		}
	}
}
