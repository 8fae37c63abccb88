// Stand-in for the SwipeListView library's SwipeListView (not the real library): a ListView
// whose rows open by a swipe in the swipe mode's direction (left for mode 3, right for 2,
// either for 1, none for 0), sliding the row's front view aside by the row width less the
// offset to reveal the view behind it. The front view is the row's view with id
// "swipelist_frontview"; a row without one does not move, but its events still fire. The
// listener hears rows open, close, get clicked and get dismissed.
package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import java.util.HashSet;
import java.util.Set;

public class SwipeListView extends ListView {
    private static final int MODE_NONE = 0;
    private static final int MODE_BOTH = 1;
    private static final int MODE_RIGHT = 2;
    private static final int MODE_LEFT = 3;

    private int swipeMode = MODE_BOTH;
    private int swipeActionLeft;
    private float offsetLeft;
    private long animationTime;
    private boolean swipeOpenOnLongPress = true;
    private BaseSwipeListViewListener listener;

    /** Open rows, by position, and the side each opened to (true: to the right). */
    private final Set<Integer> openLeft = new HashSet<Integer>();
    private final Set<Integer> openRight = new HashSet<Integer>();

    private final int touchSlop;
    private int frontViewId;
    private float downX;
    private float downY;
    private int downPosition = INVALID_POSITION;
    private boolean swiping;

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** 0 none, 1 both, 2 right, 3 left. */
    public void setSwipeMode(int swipeMode) {
        this.swipeMode = swipeMode;
    }

    /** Kept: what a left swipe does (0: reveal the back view, the only action here). */
    public void setSwipeActionLeft(int swipeActionLeft) {
        this.swipeActionLeft = swipeActionLeft;
    }

    /** Pixels of the front view left in view when a row opens to the left. */
    public void setOffsetLeft(float offsetLeft) {
        this.offsetLeft = offsetLeft;
        layoutOpenRows();
    }

    /** Kept: rows open and close at once here. */
    public void setAnimationTime(long animationTime) {
        // The stub only stores this time, so rows open and close at once; the SwipeListView
        // library animates each open and close over this many milliseconds.
        this.animationTime = animationTime;
    }

    public void setSwipeOpenOnLongPress(boolean swipeOpenOnLongPress) {
        // The stub stores this flag but never reads it, so a long press never opens a row here; in
        // the SwipeListView library a long press opens the row while this is true.
        this.swipeOpenOnLongPress = swipeOpenOnLongPress;
    }

    public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
        this.listener = listener;
    }

    /** Closes row {@code position}; the listener hears onClosed. */
    public void closeAnimate(int position) {
        boolean fromRight = openRight.remove(position);
        openLeft.remove(position);
        layoutOpenRows();
        if (listener != null) {
            listener.onClosed(position, fromRight);
        }
    }

    /** Removes row {@code position}: the listener hears onDismiss and updates the data. */
    public void dismiss(int position) {
        openLeft.clear();
        openRight.clear();
        layoutOpenRows();
        if (listener != null) {
            listener.onDismiss(new int[] {position});
        }
    }

    private void open(int position, boolean toRight) {
        (toRight ? openRight : openLeft).add(position);
        layoutOpenRows();
        if (listener != null) {
            listener.onOpened(position, toRight);
        }
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        boolean handled = super.performItemClick(view, position, id);
        if (listener != null) {
            listener.onClickFrontView(position);
        }
        return handled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (trackSwipe(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (trackSwipe(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /** Follows a touch; true once it is a sideways swipe, which ends by opening or closing a row. */
    private boolean trackSwipe(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downPosition = pointToPosition((int) downX, (int) downY);
                swiping = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!swiping && downPosition != INVALID_POSITION && swipeMode != MODE_NONE) {
                    float dx = ev.getX() - downX;
                    if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                        swiping = true;
                    }
                }
                return swiping;
            case MotionEvent.ACTION_UP:
                if (swiping) {
                    swiping = false;
                    // Here any sideways move past the touch slop opens the row on release,
                    // whatever its length or speed, and the front view does not follow the finger;
                    // the SwipeListView library drags the front view with the finger and opens the
                    // row only after a long enough swipe or a fling.
                    swiped(downPosition, ev.getX() - downX > 0);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_CANCEL:
                boolean was = swiping;
                swiping = false;
                return was;
            default:
                return swiping;
        }
    }

    private void swiped(int position, boolean toRight) {
        boolean isOpen = openLeft.contains(position) || openRight.contains(position);
        if (isOpen) {
            // A swipe back the other way closes the row.
            if (toRight == openLeft.contains(position)) {
                closeAnimate(position);
            }
            return;
        }
        boolean allowed = swipeMode == MODE_BOTH
                || (swipeMode == MODE_LEFT && !toRight)
                || (swipeMode == MODE_RIGHT && toRight);
        if (allowed) {
            open(position, toRight);
        }
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        layoutOpenRows();
    }

    /** Slides each row's front view to match whether the row is open. */
    private void layoutOpenRows() {
        int first = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            View front = frontView(row);
            if (front == null) {
                continue;
            }
            int position = first + i;
            float shift = Math.max(0, row.getWidth() - offsetLeft);
            if (openLeft.contains(position)) {
                front.setTranslationX(-shift);
            } else if (openRight.contains(position)) {
                front.setTranslationX(shift);
            } else {
                front.setTranslationX(0);
            }
        }
    }

    private View frontView(View row) {
        if (frontViewId == 0) {
            frontViewId = getResources().getIdentifier("swipelist_frontview", "id", getContext().getPackageName());
        }
        return frontViewId != 0 ? row.findViewById(frontViewId) : null;
    }
}
