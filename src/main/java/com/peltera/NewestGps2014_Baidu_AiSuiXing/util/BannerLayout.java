/*
 * A horizontal pager for banner images that moves between pages with its own scroller. onMeasure
 * gives every child the banner's full size and onLayout places child i at i times the width, so a
 * page is shown by scrolling to its offset. snapToScreen animates to a page through the Scroller,
 * which computeScroll steps each frame, and mNextPage calls it on a timer while auto-scroll is on.
 * The touch methods share mDownX, mLastX and mDragging to tell a tap from a swipe and pick the
 * page on release.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Scroller;

/**
 * A banner that shows its child images one page at a time, each as wide as the banner. Between
 * startScroll and stopScroll it turns to the next page every few seconds, back to the first
 * after the last; a finger swipe turns the page too. Each page change is sent as a local
 * broadcast (SCROLL_ACTION) so the page dots can follow getCurrentScreenIndex.
 */
public class BannerLayout extends ViewGroup {

	/** The action of the local broadcast sent when the page changes. */
	public static final String SCROLL_ACTION =
			"com.peltera.NewestGps2014_Baidu_Student_card.activity.BannerLayout.Scroll";

	//自动翻页的间隔
	private static final int SCROLL_INTERVAL_MS = 3000;
	/**
	 * Length of the turn animation, in milliseconds.
	 */
	private static final int SNAP_DURATION_MS = 400;
	/**
	 * A swipe faster than this, in pixels per second, turns the page whatever the distance
	 * dragged.
	 */
	private static final int SNAP_VELOCITY = 600;

	private final Handler mHandler = new Handler();
	private final Scroller mScroller;
	private final int mTouchSlop;
	private LocalBroadcastManager mBroadcastManager;
	private VelocityTracker mVelocityTracker;
	/**
	 * Index of the page shown, or being turned to while an animation runs.
	 */
	private int mCurrentScreen;
	/**
	 * True between startScroll and stopScroll, including while off screen.
	 */
	private boolean mAutoScroll;
	private boolean mDragging;
	private float mDownX;
	private float mDownY;
	private float mLastX;

	private final Runnable mNextPage = new Runnable() {
		@Override
		public void run() {
			int count = getChildCount();
			if (count > 1) {
				// Wraps after the last page, for example with 3 pages page 2 goes to (2 + 1) % 3 =
				// 0.
				snapToScreen((mCurrentScreen + 1) % count);
			}
			if (mAutoScroll) {
				// The runnable reposts itself, so one startScroll keeps it looping until
				// stopScroll or a detach removes it.
				mHandler.postDelayed(this, SCROLL_INTERVAL_MS);
			}
		}
	};

	public BannerLayout(Context context) {
		this(context, null);
	}

	public BannerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** Keeps the manager that the page-change broadcasts are sent through. */
	public void addManager(LocalBroadcastManager manager) {
		mBroadcastManager = manager;
	}

	/** Starts turning the pages by themselves. */
	public void startScroll() {
		mAutoScroll = true;
		// Removing first keeps a second call from starting a second loop.
		mHandler.removeCallbacks(mNextPage);
		mHandler.postDelayed(mNextPage, SCROLL_INTERVAL_MS);
	}

	/** Stops the pages turning by themselves; a swipe still turns them. */
	public void stopScroll() {
		mAutoScroll = false;
		mHandler.removeCallbacks(mNextPage);
	}

	public int getCurrentScreenIndex() {
		return mCurrentScreen;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes whatever size the parent offers, since the banner has no content size of its own.
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);
		int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidth, childHeight);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			// For example with width 720 child 2 spans 1440 to 2160.
			getChildAt(i).layout(i * width, 0, (i + 1) * width, height);
		}
		// The pages may have been replaced: stay on a page that still exists.
		if (mCurrentScreen >= getChildCount()) {
			mCurrentScreen = Math.max(0, getChildCount() - 1);
		}
		if (mScroller.isFinished() && !mDragging) {
			// Keeps the shown page aligned after a resize, but never jumps during a drag or a
			// turn.
			scrollTo(mCurrentScreen * width, 0);
		}
	}

	/** Turns smoothly to this page and broadcasts the change. */
	private void snapToScreen(int screen) {
		int count = getChildCount();
		if (count == 0) {
			return;
		}
		// Clamps the page, so a value past either end snaps to the first or last page.
		screen = Math.max(0, Math.min(screen, count - 1));
		// The distance is taken from the current offset, for example width 720, scrollX 900 and
		// page 1 give dx -180.
		int dx = screen * getWidth() - getScrollX();
		if (!mScroller.isFinished()) {
			// Stops a running turn so the new one starts from where the view is now.
			mScroller.abortAnimation();
		}
		mScroller.startScroll(getScrollX(), 0, dx, 0, SNAP_DURATION_MS);
		invalidate();
		// A snap back to the same page moves the view but sends no broadcast.
		if (screen != mCurrentScreen) {
			mCurrentScreen = screen;
			if (mBroadcastManager != null) {
				mBroadcastManager.sendBroadcast(new Intent(SCROLL_ACTION));
			}
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			// Requests another frame until the scroller reports the turn finished.
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			startDragIfMoved(ev);
			break;
		default:
			break;
		}
		// Children keep getting the touch until it becomes a swipe; from then on the banner takes
		// it.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			// Claiming the down event makes the later move and up events come here.
			return true;
		case MotionEvent.ACTION_MOVE:
			startDragIfMoved(ev);
			if (mDragging) {
				// The drag is held between the first and last page, for example 3 pages 720 wide
				// allow 0 to 1440.
				int max = Math.max(0, (getChildCount() - 1) * getWidth());
				// Moving the finger left increases the offset, which pulls in the next page.
				int x = getScrollX() + (int) (mLastX - ev.getX());
				scrollTo(Math.max(0, Math.min(x, max)), 0);
				mLastX = ev.getX();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				// Units of 1000 give the velocity in pixels per second, the unit of SNAP_VELOCITY.
				mVelocityTracker.computeCurrentVelocity(1000);
				float velocity = mVelocityTracker.getXVelocity();
				// At least 1, so the division below never divides by zero before layout.
				int width = Math.max(1, getWidth());
				// A positive velocity is a finger moving right, which goes to the previous page.
				if (velocity > SNAP_VELOCITY && mCurrentScreen > 0) {
					snapToScreen(mCurrentScreen - 1);
				} else if (velocity < -SNAP_VELOCITY && mCurrentScreen < getChildCount() - 1) {
					snapToScreen(mCurrentScreen + 1);
				} else {
					// A slow release goes to the nearest page, for example scrollX 1000 and width
					// 720 give (1000 + 360) / 720 = 1.
					snapToScreen((getScrollX() + width / 2) / width);
				}
				// The next automatic turn waits a full interval after the swipe.
				if (mAutoScroll) {
					startScroll();
				}
			} else if (ev.getAction() == MotionEvent.ACTION_UP) {
				// A touch that never moved past the slop is treated as a click; a cancelled touch
				// is not.
				performClick();
			}
			mDragging = false;
			// The tracker is recycled after each gesture and obtained again on the next event.
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			return true;
		default:
			return true;
		}
	}

	/** Turns the touch into a swipe once it has moved sideways past the touch slop. */
	private void startDragIfMoved(MotionEvent ev) {
		// Only a mostly sideways move past the slop counts, so a vertical scroll of a parent list
		// is left alone.
		if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop
				&& Math.abs(ev.getX() - mDownX) > Math.abs(ev.getY() - mDownY)) {
			mDragging = true;
			mLastX = ev.getX();
			// No automatic turn fires while the finger holds the banner.
			mHandler.removeCallbacks(mNextPage);
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			ViewParent parent = getParent();
			if (parent != null) {
				// Stops a scrolling parent from taking the rest of the swipe.
				parent.requestDisallowInterceptTouchEvent(true);
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Resumes the loop that the last detach paused.
		if (mAutoScroll) {
			startScroll();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// The loop is paused while off screen, and resumes if still started when attached again.
		mHandler.removeCallbacks(mNextPage);
		super.onDetachedFromWindow();
	}
}
