/*
 * Lays out every adapter item as a child in one row and scrolls the row sideways by drag.
 * fillChildren builds the children from the adapter only when mDataChanged is set by setAdapter or
 * the observer, and it reuses the old children by position as convert views; the children are
 * measured on every pass. onLayout may shift mScrollOffset to bring the selection into view, and
 * positionChildren places the children from the left padding, moved by the offset after clamping
 * it to maxScrollOffset. A move past the slop becomes a drag that changes the offset; a touch with
 * no drag becomes a tap, hit-tested against the children.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.View;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list that lays all of its adapter's item views out side by side and scrolls them sideways
 * by finger drag. Every item is kept as a child (the device lists are short); a tap on an item
 * goes to the OnItemClickListener with its position.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	/**
	 * Null means no items, and getCount reports zero.
	 */
	private ListAdapter mAdapter;
	//当前滚动的距离
	private int mScrollOffset;
	/**
	 * Not range-checked when set, so getSelectedView and onLayout check it against the child count
	 * themselves.
	 */
	private int mSelectedPosition = INVALID_POSITION;
	//下次布局时把选中项滚动到可见
	private boolean mScrollToSelection;
	/**
	 * Set when the adapter or its data changes; the next fillChildren rebuilds the children and
	 * clears it.
	 */
	private boolean mDataChanged;

	private final int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private float mLastX;
	/**
	 * True once the gesture has become a sideways drag; the intercept then returns true, and the
	 * up is not treated as a tap.
	 */
	private boolean mDragging;

	/**
	 * Both callbacks only mark the data as changed; the children are rebuilt in the next measure
	 * or layout pass, not here.
	 */
	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			mDataChanged = true;
			requestLayout();
			invalidate();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		// All children are dropped at once, so views of the old adapter are never given to the new
		// one as convert views, and scroll and selection start over.
		removeAllViewsInLayout();
		mScrollOffset = 0;
		mSelectedPosition = INVALID_POSITION;
		mScrollToSelection = false;
		mDataChanged = true;
		requestLayout();
		invalidate();
	}

	@Override
	public int getCount() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	@Override
	public View getSelectedView() {
		// The position works directly as a child index because there is one child per item.
		if (mSelectedPosition >= 0 && mSelectedPosition < getChildCount()) {
			return getChildAt(mSelectedPosition);
		}
		return null;
	}

	/** Selects the item at this position and scrolls it into view. */
	@Override
	public void setSelection(int position) {
		// No range check here; onLayout ignores a position that has no child.
		mSelectedPosition = position;
		mScrollToSelection = true;
		requestLayout();
		invalidate();
	}

	/** Adds one child per adapter item, reusing the old children as the convert views. */
	private void fillChildren(int heightMeasureSpec) {
		// Nothing is rebuilt unless the data changed, so ordinary measure passes keep the existing
		// children.
		if (mDataChanged) {
			// Old children are matched by position: child i of the last build becomes the
			// convertView for item i, and items past the old count get null.
			int oldCount = getChildCount();
			View[] old = new View[oldCount];
			for (int i = 0; i < oldCount; i++) {
				old[i] = getChildAt(i);
			}
			removeAllViewsInLayout();
			int count = getCount();
			for (int i = 0; i < count; i++) {
				View child = mAdapter.getView(i, i < oldCount ? old[i] : null, this);
				ViewGroup.LayoutParams lp = child.getLayoutParams();
				if (lp == null) {
					// The default params use wrap width and match height, so an item without
					// params takes its natural width.
					lp = generateDefaultLayoutParams();
				}
				// preventRequestLayout is true because this runs inside measure or layout, where
				// asking for another layout pass is not wanted.
				addViewInLayout(child, -1, lp, true);
			}
			mDataChanged = false;
		}
		// Measures every child on every pass: the width is exact when the params fix it, otherwise
		// unconstrained, and the height comes from the parent spec minus vertical padding.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			int widthSpec = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int heightSpec = getChildMeasureSpec(heightMeasureSpec,
					getPaddingTop() + getPaddingBottom(), lp.height);
			child.measure(widthSpec, heightSpec);
		}
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		fillChildren(heightMeasureSpec);
		// The width is whatever the parent offers, or the minimum width when unspecified; the
		// items scroll rather than widen the view.
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height;
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		} else {
			// Wrapped: as tall as the tallest item, within the limit given.
			int tallest = 0;
			for (int i = 0; i < getChildCount(); i++) {
				tallest = Math.max(tallest, getChildAt(i).getMeasuredHeight());
			}
			height = Math.max(getSuggestedMinimumHeight(),
					tallest + getPaddingTop() + getPaddingBottom());
			if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
				height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			}
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mDataChanged) {
			// Data that changed after the last measure is rebuilt here, with the view's actual
			// height as an exact spec, so layout never uses stale children.
			fillChildren(MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
		}
		if (mScrollToSelection && mSelectedPosition >= 0 && mSelectedPosition < getChildCount()) {
			// The item's left edge is the sum of the widths before it, since items sit edge to
			// edge from the left padding. Example: items 100 px wide, a 250 px view with no
			// padding and offset 0; selecting item 3 gives left 300 and right 400, so the offset
			// becomes 400-250 = 150, just enough to show it whole.
			int itemLeft = getPaddingLeft();
			for (int i = 0; i < mSelectedPosition; i++) {
				itemLeft += getChildAt(i).getMeasuredWidth();
			}
			int itemRight = itemLeft + getChildAt(mSelectedPosition).getMeasuredWidth();
			int visibleRight = getWidth() - getPaddingRight();
			if (itemLeft - mScrollOffset < getPaddingLeft()) {
				mScrollOffset = itemLeft - getPaddingLeft();
			} else if (itemRight - mScrollOffset > visibleRight) {
				mScrollOffset = itemRight - visibleRight;
			}
		}
		// Cleared even when the position had no child, so a bad selection is not tried again on
		// later layouts.
		mScrollToSelection = false;
		positionChildren();
	}

	/** The farthest the items can scroll: how much wider they are than the view. */
	private int maxScrollOffset() {
		// Zero when the items fit; items totalling 400 px in 250 px of room give 150.
		int total = 0;
		for (int i = 0; i < getChildCount(); i++) {
			total += getChildAt(i).getMeasuredWidth();
		}
		int visible = getWidth() - getPaddingLeft() - getPaddingRight();
		return Math.max(0, total - visible);
	}

	/** Places the items side by side, moved left by the scroll offset. */
	private void positionChildren() {
		// Clamping here bounds every drag and selection offset, so the row never scrolls past its
		// first or last item.
		mScrollOffset = Math.max(0, Math.min(mScrollOffset, maxScrollOffset()));
		int x = getPaddingLeft() - mScrollOffset;
		int y = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			child.layout(x, y, x + w, y + child.getMeasuredHeight());
			x += w;
		}
		invalidate();
	}

	/**
	 * Watches the gesture on its way to the children; once a sideways move passes the slop it
	 * returns true, and the rest of the gesture comes to onTouchEvent as a drag.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// The down is recorded here as well, because a child may consume it and then
			// onTouchEvent never sees it.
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
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isEnabled()) {
			// A disabled list takes no part in the gesture, so nothing scrolls or gets tapped.
			return false;
		}
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			// Claiming the down makes the rest of the gesture come here when no child took it.
			return true;
		case MotionEvent.ACTION_MOVE:
			startDragIfMoved(ev);
			if (mDragging) {
				// A finger moving left raises the offset and moves the items left;
				// positionChildren then clamps it.
				mScrollOffset += (int) (mLastX - ev.getX());
				mLastX = ev.getX();
				positionChildren();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!mDragging) {
				// A touch that never became a drag is a tap at the up position.
				tapAt((int) ev.getX(), (int) ev.getY());
			}
			mDragging = false;
			return true;
		default:
			// Cancel and other actions end any drag without a tap.
			mDragging = false;
			return true;
		}
	}

	/** Turns the touch into a drag once it has moved sideways past the touch slop. */
	private void startDragIfMoved(MotionEvent ev) {
		// The move must also be more sideways than vertical, so 20 px sideways and 30 px down is
		// not a drag and the gesture is left to the parent.
		if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop
				&& Math.abs(ev.getX() - mDownX) > Math.abs(ev.getY() - mDownY)) {
			mDragging = true;
			// Resetting mLastX drops the slop distance, so the items don't jump when the drag
			// starts.
			mLastX = ev.getX();
			ViewParent parent = getParent();
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(true);
			}
		}
	}

	/** Gives a tap on an item to the item click listener (performItemClick plays the click). */
	private void tapAt(int x, int y) {
		// The hit test uses the children's laid-out bounds, which already include the scroll
		// offset.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop()
					&& y < child.getBottom()) {
				// The child index is the adapter position, because every item has a child.
				performItemClick(child, i, mAdapter.getItemId(i));
				return;
			}
		}
	}
}
