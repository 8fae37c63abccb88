/*
 * Draws a rounded track with a circular knob whose colour and side follow switchOn. A tap, or any
 * performClick, flips the state through setSwitchState, which redraws and notifies the listener.
 * Size defaults to 52 by 30 dp plus padding unless the parent imposes one.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Two-state switch: a green track with the knob right when on, grey with the knob left when off.
 * A tap toggles it. setSwitchState also calls onSwitched: JiMiSwitchSettingActivity reverts a
 * failed command with it and only that callback resets its isUserSelect flag.
 */
public class SlipButton extends View {
	private static final int ON_COLOR = 0xFF4CAF50;
	private static final int OFF_COLOR = 0xFFBDBDBD;

	private boolean switchOn;
	private OnSwitchListener onSwitchListener;
	private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF track = new RectF();

	public SlipButton(Context context) {
		super(context);
		init();
	}

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SlipButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		knobPaint.setColor(Color.WHITE);
		setClickable(true);
	}

	/** Sets the state, redraws and calls the listener (even when the state is unchanged). */
	public void setSwitchState(boolean switchOn) {
		// There is no check for an unchanged value, so the listener also fires when the same state
		// is set again.
		this.switchOn = switchOn;
		invalidate();
		if (onSwitchListener != null) {
			onSwitchListener.onSwitched(switchOn);
		}
	}

	public boolean getSwitchState() {
		return switchOn;
	}

	public void setOnSwitchListener(OnSwitchListener listener) {
		onSwitchListener = listener;
	}

	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// resolveSize keeps the default size unless the parent's spec is exact or smaller. For
		// example, wrap_content with no padding gives 52 by 30 dp.
		setMeasuredDimension(resolveSize(dp(52) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(dp(30) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		track.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
				getHeight() - getPaddingBottom());
		// Half the track height makes both ends fully round.
		float radius = track.height() / 2;
		trackPaint.setColor(switchOn ? ON_COLOR : OFF_COLOR);
		canvas.drawRoundRect(track, radius, radius, trackPaint);
		// The knob is 2 dp smaller than the track's end radius, leaving a rim; Math.max below
		// keeps the radius at 0 for very short views. For example, a 30 dp track gives an end
		// radius of 15 dp and a knob radius of 13 dp.
		float knobRadius = radius - dp(2);
		// The knob centre sits one end radius in from the edge, so it fills the rounded end on its
		// side.
		float knobX = switchOn ? track.right - radius : track.left + radius;
		canvas.drawCircle(knobX, track.centerY(), Math.max(0, knobRadius), knobPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled switch leaves touches to View's default handling, so taps do not toggle it.
		if (!isEnabled()) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Returning true on down is needed to receive the matching up.
			return true;
		case MotionEvent.ACTION_UP:
			// Only a release inside the view counts, so dragging off before lifting cancels the
			// tap.
			if (event.getX() >= 0 && event.getX() <= getWidth()
					&& event.getY() >= 0 && event.getY() <= getHeight()) {
				performClick();
			}
			return true;
		}
		return true;
	}

	/** A click (tap or accessibility) toggles the switch. */
	@Override
	public boolean performClick() {
		// super.performClick runs any OnClickListener and sends the accessibility click before the
		// toggle, so such a listener still sees the old state.
		boolean handled = super.performClick();
		setSwitchState(!switchOn);
		return handled;
	}

	/** Called after the state changed; getSwitchState already returns the new state. */
	public interface OnSwitchListener {
		void onSwitched(boolean isSwitchOn);
	}
}
