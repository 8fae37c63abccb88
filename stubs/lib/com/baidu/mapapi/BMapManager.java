// Stand-in for the Baidu map SDK's BMapManager, the map engine (not the real library).
// There is no engine here: no key, no tiles. It keeps only its listener.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
    private MKGeneralListener listener;

    public BMapManager(Context context) {
    }

    /** Keeps the listener; always succeeds. */
    public boolean init(MKGeneralListener listener) {
        this.listener = listener;
        // The Baidu SDK checks its key here and reports through onGetPermissionState; this stub
        // does neither.
        return true;
    }
}
