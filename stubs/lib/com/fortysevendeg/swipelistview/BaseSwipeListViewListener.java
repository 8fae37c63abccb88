// Stand-in for the SwipeListView library's BaseSwipeListViewListener: the events of a
// SwipeListView, each doing nothing until overridden (not the real library).
package com.fortysevendeg.swipelistview;

public class BaseSwipeListViewListener {
    public BaseSwipeListViewListener() {
    }

    /** Row {@code position} swiped open. */
    public void onOpened(int position, boolean toRight) {
    }

    /** Row {@code position} closed. */
    public void onClosed(int position, boolean fromRight) {
    }

    /** Row {@code position} clicked (on its front view). */
    public void onClickFrontView(int position) {
    }

    /** Rows removed, highest position first. */
    public void onDismiss(int[] reverseSortedPositions) {
    }
}
