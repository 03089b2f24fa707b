package com.tutk.log;

/**
 * The module's log: the same calls as android.util.Log, handed on to it.
 */
public final class Log {

    private Log() {}

    /**
     * Returns what android.util.Log returns, the number of bytes written.
     */
    public static int i(String tag, String msg) {
        return android.util.Log.i(tag, msg);
    }

    public static int d(String tag, String msg) {
        return android.util.Log.d(tag, msg);
    }
}
