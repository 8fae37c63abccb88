/*
 * Extends the date picker wheel to show plain strings from a WheelAdapter. It wraps that adapter
 * in a WheelViewAdapter that builds centred black 18sp TextViews and reuses TextView convert
 * views. onDraw adds the label on top of the wheel, right-aligned inside the padding and centred
 * vertically on the middle row.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.WheelView;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.DatePicker.WheelViewAdapter;

/**
 * The date picker's wheel for text items from a WheelAdapter, with a label drawn after the
 * current item.
 */
public class WheelView extends com.peltera.NewestGps2014_Baidu_AiSuiXing.DatePicker.WheelView {

	private WheelAdapter adapter;
	private String label;
	private Paint labelPaint;

	public WheelView(Context context) {
		super(context);
		init();
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		labelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				getResources().getDisplayMetrics()));
		labelPaint.setTypeface(Typeface.DEFAULT_BOLD);
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(final WheelAdapter adapter) {
		this.adapter = adapter;
		// The wrapper registers no observers, so the wheel picks up new data only when setAdapter
		// is called again, which goes through setViewAdapter.
		setViewAdapter(new WheelViewAdapter() {
			@Override
			public int getItemsCount() {
				return adapter == null ? 0 : adapter.getItemsCount();
			}

			@Override
			public View getItem(int index, View convertView, ViewGroup parent) {
				return text(convertView, adapter.getItem(index));
			}

			@Override
			public View getEmptyItem(View convertView, ViewGroup parent) {
				// Rows beyond the ends of a non-cyclic wheel show as blank text views with the
				// same styling.
				return text(convertView, "");
			}

			@Override
			public void registerDataSetObserver(DataSetObserver observer) {
			}

			@Override
			public void unregisterDataSetObserver(DataSetObserver observer) {
			}
		});
	}

	private TextView text(View convertView, String text) {
		// Only a TextView is reused, and all of its styling is set again each time, so a recycled
		// view carries nothing over.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
		view.setGravity(Gravity.CENTER);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		view.setTextColor(Color.BLACK);
		view.setText(text);
		return view;
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (label != null && label.length() > 0) {
			// x puts the end of the label at the right padding; y puts the middle of its
			// ascent-to-descent span on the view's centre. Example: ascent -17 and descent 5 put
			// the baseline 6 px below the centre.
			canvas.drawText(label, getWidth() - getPaddingRight() - labelPaint.measureText(label),
					getHeight() / 2f - (labelPaint.descent() + labelPaint.ascent()) / 2, labelPaint);
		}
	}
}
