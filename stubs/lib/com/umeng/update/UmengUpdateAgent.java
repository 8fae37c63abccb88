// Stand-in for the Umeng update SDK's UmengUpdateAgent (not the real library). There is no
// update service here, so a check finds no update and shows nothing.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
    private UmengUpdateAgent() {
    }

    /** Checks for a newer version of the app: there is none to find here. */
    public static void update(Context context) {
    }
}
