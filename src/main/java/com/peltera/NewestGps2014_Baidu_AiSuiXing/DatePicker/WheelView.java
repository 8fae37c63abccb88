/*
 * Draws a vertical picker wheel whose rows come from a WheelViewAdapter, and turns finger drags
 * into steps between items. onMeasure takes the row height from the first item view and makes the
 * view visibleItems rows tall. onDraw asks the adapter for the rows around currentItem, shifts
 * them by the pixel offset of the drag in progress, and returns each view to a recycle pool after
 * drawing it. Every full row height of drag steps currentItem through setCurrentItem, the single
 * place that fires the changed listeners, and a release settles on the nearest row. Adapter data
 * changes arrive through a DataSetObserver and clamp the current item.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.DatePicker;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel whose rows are views from a WheelViewAdapter. The current item sits in the
 * highlighted middle row; dragging one item height moves one item. Fires the changed, scrolling
 * and clicked listeners of this package.
 */
public class WheelView extends View {
	/**
	 * ARGB colour of the band that onDraw paints behind the middle row.
	 */
	private static final int BAND_COLOR = 0x3300A0E0;

	/**
	 * May be null; count() then reports zero items, so drawing stops after the band and touches go
	 * to the default View handling.
	 */
	private WheelViewAdapter viewAdapter;
	/**
	 * Number of rows the measured height asks for.
	 */
	private int visibleItems = 5;
	/**
	 * When true, indexes wrap around the ends instead of stopping at them; normalize, drawing,
	 * drag and tap handling all check it.
	 */
	private boolean cyclic;
	/**
	 * Index shown in the middle row; only setCurrentItem assigns it, so the changed listeners hear
	 * of every change.
	 */
	private int currentItem;

	/**
	 * Listeners are called over a copy of each list, so a listener may add or remove listeners
	 * while it is being notified.
	 */
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

	// item views handed back to the adapter as convertView
	private final List<View> recycledItems = new ArrayList<View>();
	/**
	 * A separate pool for the adapter's empty-item views, so a convert view of one kind is never
	 * handed to the getter of the other kind.
	 */
	private final List<View> recycledEmpty = new ArrayList<View>();

	private Paint bandPaint;
	/**
	 * 36dp converted to pixels; the row height used when no item view reports a positive height.
	 */
	private int defaultItemHeight;
	/**
	 * Row height, set again on every measure from the first item view; it is the step size of
	 * drag, settle and tap.
	 */
	private int itemHeight;
	/**
	 * Distance the finger must move vertically from the down point before the touch counts as a
	 * drag rather than a tap.
	 */
	private int touchSlop;

	// drag state: offset in pixels of the items from their resting place
	private float downY;
	/**
	 * Y of the previous move event; drag gets the change from this value, not from downY.
	 */
	private float lastY;
	/**
	 * Positive when the rows are pulled down; drag keeps its size under one row height, and settle
	 * and dataChanged reset it to zero.
	 */
	private float offset;
	/**
	 * True from the move that passes touchSlop until settle; it decides whether an up event is a
	 * tap.
	 */
	private boolean scrolling;

	/**
	 * Both callbacks go to dataChanged, so the current item is clamped again and the view is
	 * remeasured.
	 */
	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataChanged();
		}

		@Override
		public void onInvalidated() {
			dataChanged();
		}
	};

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

	/**
	 * Shared by all constructors; the row height stays 36dp until the first measure replaces it.
	 */
	private void init(Context context) {
		bandPaint = new Paint();
		bandPaint.setColor(BAND_COLOR);
		defaultItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36,
				context.getResources().getDisplayMetrics());
		itemHeight = defaultItemHeight;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * Moves the data observer from the old adapter to the new one and empties both pools, so views
	 * built by the old adapter never reach the new one as convert views. dataChanged then clamps
	 * the current item to the new count, which can fire the changed listeners.
	 */
	public void setViewAdapter(WheelViewAdapter adapter) {
		if (viewAdapter != null) {
			viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		viewAdapter = adapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		recycledItems.clear();
		recycledEmpty.clear();
		dataChanged();
	}

	/**
	 * A count below one becomes one, so the measured height is always at least one row;
	 * requestLayout is needed because that height depends on this count.
	 */
	public void setVisibleItems(int count) {
		visibleItems = Math.max(1, count);
		requestLayout();
		invalidate();
	}

	/**
	 * Takes effect at the next draw, drag or tap; currentItem itself is left unchanged.
	 */
	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	/** Out-of-range indexes wrap when cyclic and are clamped otherwise. */
	public void setCurrentItem(int index) {
		// Example: with 10 items, index 12 becomes 2 when cyclic and 9 when not, and -1 becomes 9
		// or 0.
		int next = normalize(index);
		// Listeners fire only on a real change and get the old and new index; the redraw below
		// runs either way.
		if (next != currentItem) {
			int old = currentItem;
			currentItem = next;
			for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
				listener.onChanged(this, old, next);
			}
		}
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	/**
	 * Reads the adapter's count live on every call, so every range check sees the current data.
	 */
	private int count() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	/**
	 * Maps any index into 0..count-1, or to 0 when there are no items; the second modulo turns the
	 * negative remainder of a negative index into a valid one.
	 */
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

	/** The items changed: keep the current item in range (clamped, not wrapped). */
	private void dataChanged() {
		// A drag in progress is dropped so the rows aren't drawn shifted against changed data.
		offset = 0;
		// Clamped before normalize sees it, so a shrunk cyclic list lands on its last item instead
		// of wrapping: item 7 in a list now 5 long becomes 4, not 2.
		setCurrentItem(Math.min(currentItem, Math.max(0, count() - 1)));
		// The item views may now have another size, and onMeasure takes the row height from them.
		requestLayout();
	}

	/** Moves the current item by delta; false when a non-cyclic end stops it. */
	private boolean moveItems(int delta) {
		// In cyclic mode setCurrentItem wraps the index, so this method always returns true there.
		int next = currentItem + delta;
		if (!cyclic && (next < 0 || next >= count())) {
			return false;
		}
		setCurrentItem(next);
		return true;
	}

	/** Gets the view for index, or the adapter's empty item when index is outside the data. */
	private View obtainView(int index) {
		// Pops the most recently recycled view of the matching kind, so the adapter gets a
		// convertView whenever that pool has one.
		boolean empty = index < 0 || index >= count();
		List<View> pool = empty ? recycledEmpty : recycledItems;
		View convert = pool.isEmpty() ? null : pool.remove(pool.size() - 1);
		View view = empty ? viewAdapter.getEmptyItem(convert, null) : viewAdapter.getItem(index, convert, null);
		// a TextView reused without layout params fails in setText
		if (view != null && view.getLayoutParams() == null) {
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		return view;
	}

	/**
	 * Must get the index the view was obtained with, so the view goes back to the pool it came
	 * from.
	 */
	private void recycle(View view, int index) {
		(index < 0 || index >= count() ? recycledEmpty : recycledItems).add(view);
	}

	/**
	 * The height is left unconstrained so each view reports its natural height; laying it out at
	 * 0,0 lets onDraw place it by translating the canvas.
	 */
	private static void measureView(View view, int widthSpec) {
		view.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
	}

	/** Row height and width from the item views; the height comes from the first item. */
	private int[] measureItems() {
		// Measures the first 100 items at most, which bounds the work per measure pass; the width
		// is the widest of them.
		int width = 0;
		int height = 0;
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int count = Math.min(count(), 100);
		for (int i = 0; i < count; i++) {
			View view = obtainView(i);
			if (view == null) {
				continue;
			}
			measureView(view, unspecified);
			width = Math.max(width, view.getMeasuredWidth());
			// Only the first non-null view sets the row height, and every row is drawn at this one
			// height.
			if (height == 0) {
				height = view.getMeasuredHeight();
			}
			recycle(view, i);
		}
		// Falls back to defaultItemHeight when there are no items or none reports a height, so
		// itemHeight stays positive for the divisions in onDraw and itemClicked.
		return new int[] { width, height > 0 ? height : defaultItemHeight };
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int[] size = measureItems();
		// Because the row height is read again on every pass, item views that grow or shrink also
		// change the drag step.
		itemHeight = size[1];
		int width = size[0] + getPaddingLeft() + getPaddingRight();
		// Example: rows 36 px high, 5 visible items and no padding ask for 180 px; resolveSize can
		// still give more or less.
		int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The band is drawn before the empty check, so an empty wheel still shows its middle row.
		float centerY = getHeight() / 2f;
		canvas.drawRect(0, centerY - itemHeight / 2f, getWidth(), centerY + itemHeight / 2f,
				bandPaint);
		int count = count();
		if (count == 0) {
			return;
		}
		int innerWidth = Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight());
		int widthSpec = MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY);
		// Rows drawn on each side of the middle: enough to fill half the height, plus one for the
		// row that offset slides in. Example: height 180 with 36 px rows gives 180/36/2+1 = 3, so
		// rows -3..3 are drawn.
		int half = getHeight() / itemHeight / 2 + 1;
		for (int i = -half; i <= half; i++) {
			// When not cyclic, indexes past the ends stay out of range, and obtainView returns the
			// adapter's empty item for them.
			int index = cyclic ? normalize(currentItem + i) : currentItem + i;
			View view = obtainView(index);
			if (view == null) {
				continue;
			}
			measureView(view, widthSpec);
			// Centres each view on its row slot, so a view taller or shorter than the first item
			// still sits centred in its row.
			float top = centerY + i * itemHeight + offset - view.getMeasuredHeight() / 2f;
			// rows away from the middle are drawn fainter
			int alpha = i == 0 ? 255 : Math.max(70, 255 - 170 * Math.abs(i) / half);
			// The layer clips the row to the padded width and applies the alpha; the restore below
			// undoes both the layer and the translate.
			canvas.saveLayerAlpha(getPaddingLeft(), top, getPaddingLeft() + innerWidth,
					top + view.getMeasuredHeight(), alpha);
			canvas.translate(getPaddingLeft(), top);
			view.draw(canvas);
			canvas.restore();
			// Returned to its pool with the same index it was obtained with.
			recycle(view, index);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When disabled or empty, touches go to the default View handling and no listener fires.
		if (!isEnabled() || count() == 0) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = event.getY();
			scrolling = false;
			if (getParent() != null) {
				// Keeps a scrolling parent from taking the vertical drag away from the wheel.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Scroll start is reported once per gesture, when the movement from the down point
			// first passes the slop.
			if (!scrolling && Math.abs(event.getY() - downY) > touchSlop) {
				scrolling = true;
				for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
					listener.onScrollingStarted(this);
				}
			}
			if (scrolling) {
				drag(event.getY() - lastY);
			}
			// lastY follows the finger even before the slop is passed, so the movement inside the
			// slop is never applied to the rows.
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A cancel ends a drag just as an up does, but only an up with no drag counts as a
			// tap.
			if (scrolling) {
				settle();
			} else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
				itemClicked(event.getY());
			}
			break;
		}
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}

	/**
	 * Example: 36 px rows and offset 10; a move of +30 gives 40, so the wheel steps back one item
	 * and keeps 4. When not cyclic, an offset pulling past item 0 or the last item is zeroed, so
	 * the wheel can't be dragged beyond its ends.
	 */
	private void drag(float dy) {
		offset += dy;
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
	}

	/** Snaps to the nearest item and ends the scroll. */
	private void settle() {
		// More than half a row of offset counts as one more step: 20 px of a 36 px row steps back
		// one item, while 10 px snaps back.
		if (offset > itemHeight / 2f) {
			moveItems(-1);
		} else if (offset < -itemHeight / 2f) {
			moveItems(1);
		}
		offset = 0;
		scrolling = false;
		invalidate();
		// Finished is reported after the last step, so listeners read the settled item.
		for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
			listener.onScrollingFinished(this);
		}
	}

	/** A tap reports the item under the finger, if there is one. */
	private void itemClicked(float y) {
		// Rounds the distance from the centre to whole rows. Example: height 180 and 36 px rows; a
		// tap at y 150 is 60 px below the centre, 1.67 rows, which rounds to currentItem + 2.
		int index = currentItem + Math.round((y - getHeight() / 2f) / itemHeight);
		if (cyclic) {
			index = normalize(index);
		} else if (index < 0 || index >= count()) {
			// When not cyclic, a tap on a blank row beyond an end reports nothing.
			return;
		}
		for (OnWheelClickedListener listener : new ArrayList<OnWheelClickedListener>(clickingListeners)) {
			listener.onItemClicked(this, index);
		}
	}
}
