package com.peltera.NewestGps2014_Baidu_AiSuiXing.WheelView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical wheel of text items from a WheelAdapter. The current item sits in the highlighted
 * middle row with the label after it; dragging one item height moves one item.
 */
public class WheelView extends View {
	private static final int ITEM_COLOR = 0xFF666666;
	private static final int VALUE_COLOR = 0xFF111111;
	private static final int BAND_COLOR = 0x3300A0E0;

	private WheelAdapter adapter;
	private int visibleItems = 5;
	private boolean cyclic;
	private int currentItem;
	private String label;

	private Paint itemPaint;
	private Paint valuePaint;
	private Paint labelPaint;
	private Paint bandPaint;
	private int itemHeight;
	private int gap;

	// drag state: offset in pixels of the items from their resting place
	private float lastY;
	private float offset;

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				context.getResources().getDisplayMetrics());
		itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setTextSize(textSize);
		itemPaint.setColor(ITEM_COLOR);
		itemPaint.setTextAlign(Paint.Align.RIGHT);
		valuePaint = new Paint(itemPaint);
		valuePaint.setColor(VALUE_COLOR);
		valuePaint.setTypeface(Typeface.DEFAULT_BOLD);
		labelPaint = new Paint(valuePaint);
		labelPaint.setTextAlign(Paint.Align.LEFT);
		bandPaint = new Paint();
		bandPaint.setColor(BAND_COLOR);
		itemHeight = (int) (textSize * 2);
		gap = (int) (textSize / 3);
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		currentItem = normalize(currentItem);
		offset = 0;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = Math.max(1, count);
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		currentItem = normalize(currentItem);
		invalidate();
	}

	/** Out-of-range indexes wrap when cyclic and are clamped otherwise. */
	public void setCurrentItem(int index) {
		currentItem = normalize(index);
		offset = 0;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setLabel(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	private int count() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int normalize(int index) {
		int count = count();
		if (count <= 0) {
			return 0;
		}
		if (cyclic) {
			return ((index % count) + count) % count;
		}
		return Math.max(0, Math.min(count - 1, index));
	}

	/** Moves the current item by delta; false when a non-cyclic end stops it. */
	private boolean moveItems(int delta) {
		int next = cyclic ? normalize(currentItem + delta) : currentItem + delta;
		if (next < 0 || next >= count()) {
			return false;
		}
		currentItem = next;
		return true;
	}

	private float maxItemWidth() {
		float max = 0;
		int count = Math.min(count(), 500);
		for (int i = 0; i < count; i++) {
			String item = adapter.getItem(i);
			if (item != null) {
				max = Math.max(max, valuePaint.measureText(item));
			}
		}
		return max;
	}

	private float labelWidth() {
		return label == null || label.length() == 0 ? 0 : gap + labelPaint.measureText(label);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = (int) (maxItemWidth() + labelWidth()) + 2 * gap
				+ getPaddingLeft() + getPaddingRight();
		int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerY = getHeight() / 2f;
		canvas.drawRect(0, centerY - itemHeight / 2f, getWidth(), centerY + itemHeight / 2f,
				bandPaint);
		int count = count();
		if (count == 0) {
			return;
		}
		// items are right-aligned at textRight so the label can follow them
		float textRight = (getWidth() + maxItemWidth() - labelWidth()) / 2f;
		int half = getHeight() / itemHeight / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = normalize(index);
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			Paint paint = i == 0 ? valuePaint : itemPaint;
			if (i != 0) {
				paint.setAlpha(Math.max(60, 255 - 160 * Math.abs(i) / half));
			}
			float y = centerY + i * itemHeight + offset;
			canvas.drawText(text, textRight, y - (paint.descent() + paint.ascent()) / 2, paint);
		}
		if (labelWidth() > 0) {
			canvas.drawText(label, textRight + gap,
					centerY - (labelPaint.descent() + labelPaint.ascent()) / 2, labelPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || count() == 0) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			offset += event.getY() - lastY;
			lastY = event.getY();
			// dragging down shows earlier items, so the index goes down
			while (offset >= itemHeight && moveItems(-1)) {
				offset -= itemHeight;
			}
			while (offset <= -itemHeight && moveItems(1)) {
				offset += itemHeight;
			}
			if (!cyclic && ((offset > 0 && currentItem == 0)
					|| (offset < 0 && currentItem == count() - 1))) {
				offset = 0;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// settle on the nearest item
			if (offset > itemHeight / 2f) {
				moveItems(-1);
			} else if (offset < -itemHeight / 2f) {
				moveItems(1);
			}
			offset = 0;
			invalidate();
			break;
		}
		return true;
	}
}
