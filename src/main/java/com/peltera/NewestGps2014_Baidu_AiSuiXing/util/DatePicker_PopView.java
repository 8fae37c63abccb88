/*
 * Builds the year, month, day, hour and minute wheels and writes the chosen moment back to
 * AppData. The constructor first resets the pick, then works out the start moment and sizes the
 * year and day adapters from it. It then builds the views, which is what assigns the wheel fields,
 * and only after that positions the wheels and links year and month changes to the day range. Each
 * NumberAdapter shows min + index, so every value is read back as its adapter's min plus the
 * wheel's current item; the OK button does this for all five wheels at once.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.util;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.DatePicker.OnWheelChangedListener;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.DatePicker.WheelView;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.DatePicker.WheelViewAdapter;
import com.peltera.NewestGps2014_Google_Kids_care.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Popup with year, month, day, hour and minute wheels. OK stores the pick in AppData as
 * "yyyy-MM-dd HH:mm" and dismisses; Cancel, back or a touch outside leave the pick "".
 * It starts at AppData's current pick date when that parses, else at now.
 */
public class DatePicker_PopView extends PopupWindow {
	/**
	 * Used only to parse the stored pick. The OK button writes the same layout with its own
	 * pattern, so the two must be changed together.
	 */
	private static final String FORMAT = "yyyy-MM-dd HH:mm";

	private final AppData appData;
	/**
	 * Kept as a field because the change listener and OK read its min after construction to turn a
	 * year index back into a year.
	 */
	private final NumberAdapter yearAdapter;
	private final NumberAdapter dayAdapter;
	/**
	 * The wheels are null until buildContent runs inside setContentView, so nothing before that
	 * call may touch them.
	 */
	private WheelView yearWheel;
	private WheelView monthWheel;
	private WheelView dayWheel;
	private WheelView hourWheel;
	private WheelView minuteWheel;

	public DatePicker_PopView(Activity activity) {
		super(activity);
		// The cast requires the manifest's Application class to be AppData; any other class throws
		// ClassCastException here.
		appData = (AppData) activity.getApplication();
		// any dismiss other than OK counts as cancel
		appData.setPickDate("");

		Calendar start = Calendar.getInstance();
		int nowYear = start.get(Calendar.YEAR);
		String current = appData.getCurrentPickDate();
		if (current != null && current.trim().length() > 0) {
			try {
				// Non-lenient parsing rejects values such as minute 60 or day 32 instead of
				// rolling them over, so a bad stored pick falls back to now.
				SimpleDateFormat format = new SimpleDateFormat(FORMAT, Locale.US);
				format.setLenient(false);
				// parse(String) reads from the start of the text and ignores anything after the
				// minutes.
				start.setTime(format.parse(current.trim()));
			} catch (ParseException e) {
				start = Calendar.getInstance();
			}
		}
		int year = start.get(Calendar.YEAR);
		// Calendar months are 0-based, which matches the month wheel's index because its adapter
		// runs 1..12.
		int month = start.get(Calendar.MONTH);

		// The range runs from ten years before the earlier of the start year and now to one year
		// after the later. For example, a start year Y with the current year N > Y gives
		// Y-10..N+1, so both years are always reachable.
		yearAdapter = new NumberAdapter(activity, Math.min(year, nowYear) - 10,
				Math.max(year, nowYear) + 1, "%04d");
		// Sized for the start month so the day index set below is in range; a start in a 30-day
		// month gives 1..30.
		dayAdapter = new NumberAdapter(activity, 1, daysIn(year, month), "%02d");
		setContentView(buildContent(activity));

		// This is never below 10, because min is at most year - 10.
		yearWheel.setCurrentItem(year - yearAdapter.min);
		monthWheel.setCurrentItem(month);
		// The day adapter starts at 1, hence the -1. The hour and minute adapters start at 0, so
		// their index equals the value.
		dayWheel.setCurrentItem(start.get(Calendar.DAY_OF_MONTH) - 1);
		hourWheel.setCurrentItem(start.get(Calendar.HOUR_OF_DAY));
		minuteWheel.setCurrentItem(start.get(Calendar.MINUTE));

		// the day wheel's range follows the year and month
		OnWheelChangedListener monthChanged = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Recomputes from the wheels' current year and month. setRange notifies the wheel
				// only when the count really changes, for example when switching from a 31-day
				// month to a 30-day one.
				dayAdapter.setRange(1, daysIn(yearAdapter.min + yearWheel.getCurrentItem(),
						monthWheel.getCurrentItem()));
			}
		};
		// The same listener serves both wheels, because a change of year alone can change
		// February's length.
		yearWheel.addChangingListener(monthChanged);
		monthWheel.addChangingListener(monthChanged);

		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A focusable popup receives the back key, and the background drawable is what lets
		// PopupWindow dismiss on outside touches on older platform versions.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}

	/**
	 * month is 0-based, so daysIn(y, 3) is April and returns 30, and daysIn(y, 1) returns 28 or 29
	 * depending on the year.
	 */
	private static int daysIn(int year, int month) {
		Calendar c = Calendar.getInstance();
		// clear() drops the time fields left over from getInstance, so only the given year, month
		// and day 1 decide the result.
		c.clear();
		c.set(year, month, 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Converts density-independent pixels to pixels for this display, truncating the fraction.
	 */
	private static int dp(Context context, float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				context.getResources().getDisplayMetrics());
	}

	/** Buttons on top, then a row of unit titles over the five wheels. */
	private View buildContent(final Activity activity) {
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		int pad = dp(activity, 8);
		root.setPadding(pad, pad, pad, pad);

		LinearLayout buttons = new LinearLayout(activity);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		Button cancel = new Button(activity);
		cancel.setText(R.string.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Writes "" again so a Cancel leaves the pick empty even if it was set after
				// construction.
				appData.setPickDate("");
				dismiss();
			}
		});
		Button ok = new Button(activity);
		ok.setText(R.string.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Month and day add 1 because their index 0 means January and day 1. For example,
				// indexes (12, 2, 4, 9, 5) with a year min M give "M+12-03-05 09:05".
				appData.setPickDate(String.format(Locale.US, "%04d-%02d-%02d %02d:%02d",
						yearAdapter.min + yearWheel.getCurrentItem(),
						monthWheel.getCurrentItem() + 1, dayWheel.getCurrentItem() + 1,
						hourWheel.getCurrentItem(), minuteWheel.getCurrentItem()));
				dismiss();
			}
		});
		buttons.addView(cancel, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// A zero-size view with weight 1 takes all the spare width, pushing Cancel to the left
		// edge and OK to the right.
		buttons.addView(new View(activity), new LinearLayout.LayoutParams(0, 0, 1));
		buttons.addView(ok, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		root.addView(buttons);

		int[] titles = { R.string.deviceshistorytimepick_timeset_year,
				R.string.deviceshistorytimepick_timeset_month,
				R.string.deviceshistorytimepick_timeset_day,
				R.string.deviceshistorytimepick_timeset_hour,
				R.string.deviceshistorytimepick_timeset_minute };
		// The title row and the wheel row share these weights, so each title sits over its wheel;
		// the year column is wider for four digits.
		float[] weights = { 1.4f, 1, 1, 1, 1 };
		LinearLayout titleRow = new LinearLayout(activity);
		for (int i = 0; i < titles.length; i++) {
			TextView title = new TextView(activity);
			title.setText(titles[i]);
			title.setGravity(Gravity.CENTER);
			titleRow.addView(title, new LinearLayout.LayoutParams(0,
					ViewGroup.LayoutParams.WRAP_CONTENT, weights[i]));
		}
		root.addView(titleRow);

		LinearLayout wheelRow = new LinearLayout(activity);
		// Only the year wheel is not cyclic: it has a finite range, while months, days, hours and
		// minutes wrap around.
		yearWheel = addWheel(wheelRow, yearAdapter, false, weights[0]);
		monthWheel = addWheel(wheelRow, new NumberAdapter(activity, 1, 12, "%02d"), true, weights[1]);
		dayWheel = addWheel(wheelRow, dayAdapter, true, weights[2]);
		hourWheel = addWheel(wheelRow, new NumberAdapter(activity, 0, 23, "%02d"), true, weights[3]);
		minuteWheel = addWheel(wheelRow, new NumberAdapter(activity, 0, 59, "%02d"), true, weights[4]);
		root.addView(wheelRow);
		return root;
	}

	private static WheelView addWheel(LinearLayout row, NumberAdapter adapter, boolean cyclic,
			float weight) {
		WheelView wheel = new WheelView(row.getContext());
		wheel.setViewAdapter(adapter);
		// Five rows are shown, so the selected value has two neighbours above and below it.
		wheel.setVisibleItems(5);
		wheel.setCyclic(cyclic);
		row.addView(wheel, new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.WRAP_CONTENT, weight));
		return wheel;
	}

	/** Wheel rows for the numbers min..max as centred TextViews. */
	private static class NumberAdapter implements WheelViewAdapter {
		private final Context context;
		private final String format;
		private final DataSetObservable observable = new DataSetObservable();
		/**
		 * Both bounds are inclusive. min is read directly by the popup to turn an index back into
		 * a value.
		 */
		int min;
		int max;

		NumberAdapter(Context context, int min, int max, String format) {
			this.context = context;
			this.min = min;
			this.max = max;
			this.format = format;
		}

		/**
		 * Observers are told only on a real change, so the day wheel redraws only when the month
		 * length differs.
		 */
		void setRange(int min, int max) {
			if (min != this.min || max != this.max) {
				this.min = min;
				this.max = max;
				observable.notifyChanged();
			}
		}

		@Override
		public int getItemsCount() {
			// Inclusive bounds, so 1..12 gives 12 items.
			return max - min + 1;
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			TextView view = textView(convertView);
			// For example, min 1 with index 4 and format "%02d" shows "05"; a Locale.US format
			// always uses ASCII digits.
			view.setText(String.format(Locale.US, format, min + index));
			return view;
		}

		@Override
		public View getEmptyItem(View convertView, ViewGroup parent) {
			// A blank row is used where the wheel needs filler beyond the items.
			TextView view = textView(convertView);
			view.setText("");
			return view;
		}

		private TextView textView(View convertView) {
			// A recycled view is reused only if it is a TextView; anything else gets a freshly
			// styled one.
			if (convertView instanceof TextView) {
				return (TextView) convertView;
			}
			TextView view = new TextView(context);
			view.setGravity(Gravity.CENTER);
			view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			view.setTextColor(Color.BLACK);
			int pad = dp(context, 8);
			view.setPadding(0, pad, 0, pad);
			return view;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			// The wheel registers here; setRange's notifyChanged reaches it through this
			// observable.
			observable.registerObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			observable.unregisterObserver(observer);
		}
	}
}
