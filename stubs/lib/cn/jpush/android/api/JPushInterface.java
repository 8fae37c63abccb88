// Stand-in for the JPush Android client's JPushInterface (not the real library). There is
// no push service here: it keeps, for this process, whether push was started (init),
// whether it is stopped, and the alias set.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    private static boolean initialised;
    private static boolean stopped;
    private static String alias;

    private JPushInterface() {
    }

    /** Starts push; a stop made earlier stays until resumePush. */
    public static synchronized void init(Context context) {
        // Only sets a flag here, unlike the JPush library, whose init also starts its push
        // service.
        initialised = true;
    }

    public static synchronized void stopPush(Context context) {
        stopped = true;
    }

    public static synchronized void resumePush(Context context) {
        stopped = false;
    }

    public static synchronized boolean isPushStopped(Context context) {
        return stopped;
    }

    /** The name this phone receives pushes under. */
    public static synchronized void setAlias(Context context, String alias) {
        JPushInterface.alias = alias;
    }
}
