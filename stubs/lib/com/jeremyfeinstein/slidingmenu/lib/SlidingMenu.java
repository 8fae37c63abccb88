// Stand-in for the SlidingMenu library's SlidingMenu (not the real library): a view holding
// a behind (menu) view and an above (content) view. showMenu() shows the menu and slides the
// content right, leaving the behind offset of it in view; showContent() slides it back and
// hides the menu. A tap on the slid content closes the menu; in margin touch mode a drag
// right from the left edge opens it, unless it starts on an ignored view.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SlidingMenu extends ViewGroup {
    /** Touch mode: the menu opens by a drag from the left margin of the content. */
    public static final int TOUCHMODE_MARGIN = 0;

    /** Child 0 holds the behind (menu) view, child 1 the above (content) view. */
    private final FrameLayout behind;
    private final FrameLayout above;
    private final List<View> ignoredViews = new ArrayList<View>();
    private final int touchSlop;
    private final int marginWidth;

    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int shadowWidth;
    private Drawable shadowDrawable;
    private int behindOffset;
    private float fadeDegree;
    private boolean menuShowing;

    private float downX;
    private float downY;
    private boolean downIgnored;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        above = new FrameLayout(context);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        behind.setVisibility(View.INVISIBLE);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        marginWidth = (int) (48 * context.getResources().getDisplayMetrics().density);
        setWillNotDraw(false);
    }

    public void setTouchModeAbove(int mode) {
        touchModeAbove = mode;
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    public void setShadowDrawable(int resId) {
        shadowDrawable = getContext().getDrawable(resId);
        invalidate();
    }

    /** How much of the content stays in view while the menu shows. */
    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        requestLayout();
    }

    /** Kept: how far the menu fades (0..1) while it slides; it does not slide here. */
    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    public void showMenu() {
        // In this stub the content jumps straight to its open place; the SlidingMenu library
        // slides it there with an animation.
        menuShowing = true;
        behind.setVisibility(View.VISIBLE);
        placeAbove();
    }

    public void showContent() {
        menuShowing = false;
        behind.setVisibility(View.INVISIBLE);
        placeAbove();
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    /** Touches that start on this view never open or close the menu. */
    public void addIgnoredView(View view) {
        if (view != null && !ignoredViews.contains(view)) {
            ignoredViews.add(view);
        }
    }

    public void removeIgnoredView(View view) {
        ignoredViews.remove(view);
    }

    private int menuWidth() {
        return Math.max(0, getWidth() - behindOffset);
    }

    private void placeAbove() {
        above.setTranslationX(menuShowing ? menuWidth() : 0);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int h = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        behind.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - behindOffset), MeasureSpec.EXACTLY), h);
        above.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        behind.layout(0, 0, behind.getMeasuredWidth(), behind.getMeasuredHeight());
        above.layout(0, 0, above.getMeasuredWidth(), above.getMeasuredHeight());
        placeAbove();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (menuShowing && shadowDrawable != null && shadowWidth > 0) {
            int edge = (int) above.getTranslationX();
            shadowDrawable.setBounds(edge - shadowWidth, 0, edge, getHeight());
            shadowDrawable.draw(canvas);
        }
    }

    private boolean onIgnoredView(MotionEvent ev) {
        int[] at = new int[2];
        for (View v : ignoredViews) {
            if (v.isShown()) {
                v.getLocationOnScreen(at);
                Rect r = new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
                if (r.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean onSlidContent(float x) {
        return menuShowing && x >= above.getTranslationX();
    }

    /** Whether the touch went down where a drag may open the menu. */
    private boolean onMargin() {
        return !menuShowing && !downIgnored && touchModeAbove == TOUCHMODE_MARGIN && downX <= marginWidth;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downIgnored = onIgnoredView(ev);
                return onSlidContent(downX);
            case MotionEvent.ACTION_MOVE:
                return onMargin()
                        && ev.getX() - downX > touchSlop
                        && Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downIgnored = onIgnoredView(ev);
                return onSlidContent(downX) || onMargin();
            case MotionEvent.ACTION_UP:
                if (menuShowing) {
                    if (onSlidContent(ev.getX())) {
                        showContent();
                    }
                } else if (onMargin() && ev.getX() - downX > touchSlop) {
                    // Here the menu opens only on release, and the content stays still during the
                    // drag; in the SlidingMenu library the content follows the finger while it is
                    // dragged.
                    showMenu();
                }
                return true;
            default:
                return true;
        }
    }
}
