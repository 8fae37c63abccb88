// Stand-in for the ExtendedCalendarView library's ExtendedCalendarView (not the real
// library): the current month as a title over a grid of its days, weeks starting on Sunday,
// today's date in bold.
package com.tyczj.extendedcalendarview;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ExtendedCalendarView extends LinearLayout {
    private final TextView monthText;

    public ExtendedCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (8 * density);

        // The grid always shows today's month, fixed when the view is built; the
        // ExtendedCalendarView library lets the user page between months from the title bar.
        Calendar today = Calendar.getInstance();
        monthText = new TextView(context);
        monthText.setGravity(Gravity.CENTER);
        monthText.setPadding(pad, pad, pad, pad);
        monthText.setTextSize(18);
        monthText.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(today.getTime()));
        addView(monthText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        String[] weekdays = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
        LinearLayout header = row(context);
        for (int d = Calendar.SUNDAY; d <= Calendar.SATURDAY; d++) {
            header.addView(cell(context, weekdays[d], pad), cellParams());
        }
        addView(header);

        Calendar first = (Calendar) today.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        int lead = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = today.getActualMaximum(Calendar.DAY_OF_MONTH);
        int todayNumber = today.get(Calendar.DAY_OF_MONTH);
        int weeks = (lead + days + 6) / 7;
        for (int w = 0; w < weeks; w++) {
            LinearLayout week = row(context);
            for (int c = 0; c < 7; c++) {
                int day = w * 7 + c - lead + 1;
                TextView t = cell(context, day >= 1 && day <= days ? String.valueOf(day) : "", pad);
                if (day == todayNumber) {
                    t.setTypeface(Typeface.DEFAULT_BOLD);
                }
                week.addView(t, cellParams());
            }
            addView(week);
        }
    }

    /** The background of the month title. */
    public void setMonthTextBackgroundDrawable(Drawable drawable) {
        monthText.setBackground(drawable);
    }

    private static LinearLayout row(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        return row;
    }

    private static TextView cell(Context context, String text, int pad) {
        TextView t = new TextView(context);
        t.setGravity(Gravity.CENTER);
        t.setPadding(0, pad, 0, pad);
        t.setText(text);
        return t;
    }

    private static LayoutParams cellParams() {
        return new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
    }
}
