// Stand-in for the SlidingMenu library's SlidingFragmentActivity (not the real library): a
// support-v4 FragmentActivity whose window shows a SlidingMenu. setContentView puts the
// layout in the SlidingMenu's above (content) view, setBehindContentView in its behind
// (menu) view; the first of them puts the SlidingMenu in the window, so the layouts' ids
// can take fragments from then on.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {
    /** The SlidingMenu's children: 0 holds the behind view, 1 the above view. */
    private static final int BEHIND = 0;
    private static final int ABOVE = 1;

    private SlidingMenu slidingMenu;
    private boolean inWindow;

    public SlidingMenu getSlidingMenu() {
        if (slidingMenu == null) {
            slidingMenu = new SlidingMenu(this);
        }
        return slidingMenu;
    }

    @Override
    public void setContentView(int layoutResID) {
        fill(ABOVE, layoutResID);
    }

    public void setBehindContentView(int layoutResID) {
        // Nothing here checks that both layouts were set; the SlidingMenu library throws once
        // onCreate ends if setBehindContentView was not called.
        fill(BEHIND, layoutResID);
    }

    private void fill(int child, int layoutResID) {
        ViewGroup holder = (ViewGroup) getSlidingMenu().getChildAt(child);
        holder.removeAllViews();
        getLayoutInflater().inflate(layoutResID, holder, true);
        if (!inWindow) {
            inWindow = true;
            super.setContentView(slidingMenu);
        }
    }
}
