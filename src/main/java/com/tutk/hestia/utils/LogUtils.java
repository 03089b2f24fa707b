/*
 * Wraps android.util.Log with a global on/off switch and splitting of long messages. When IS_DEBUG
 * is false every method returns without logging; otherwise a message longer than 3072 characters
 * is written as consecutive entries of at most 3072 characters, e.g. 7000 characters become 3072,
 * 3072 and 856.
 */
package com.tutk.hestia.utils;

import android.util.Log;

public class LogUtils {
    /**
     * Process-wide switch, true until setIsDebug(false) is called; all four logging methods read
     * it.
     */
    private static boolean IS_DEBUG = true;
    private static final String TAG = "zed_test";
    /**
     * Chunk size; each chunk becomes a separate Log entry under the same tag and level.
     */
    private static final int MAX_LINE_LENGTH_PRINTED = 3072;

    public static void setIsDebug(boolean isDebug) {
        IS_DEBUG = isDebug;
    }

    /**
     * message must not be null, since its length is read before logging. The loop logs full
     * chunks, and the remainder of 1 to 3072 characters is logged after it.
     */
    public static void i(String tag, String message) {
        if (IS_DEBUG) {
            if (message.length() <= MAX_LINE_LENGTH_PRINTED) {//3072
                Log.i(tag, message);
            } else {
                while (message.length() > MAX_LINE_LENGTH_PRINTED) {
                    String messagePiece = message.substring(0, MAX_LINE_LENGTH_PRINTED);
                    message = message.substring(MAX_LINE_LENGTH_PRINTED);
                    Log.i(tag, messagePiece);
                }
                Log.i(tag, message);
            }
        }

    }

    public static void w(String tag, String message) {
        if (IS_DEBUG) {
            if (message.length() <= MAX_LINE_LENGTH_PRINTED) {//3072
                Log.w(tag, message);
            } else {
                while (message.length() > MAX_LINE_LENGTH_PRINTED) {
                    String messagePiece = message.substring(0, MAX_LINE_LENGTH_PRINTED);
                    message = message.substring(MAX_LINE_LENGTH_PRINTED);
                    Log.w(tag, messagePiece);
                }
                Log.w(tag, message);
            }
        }

    }

    public static void e(String tag, String message) {
        if (IS_DEBUG) {
            if (message.length() <= MAX_LINE_LENGTH_PRINTED) {//3072
                Log.e(tag, message);
            } else {
                while (message.length() > MAX_LINE_LENGTH_PRINTED) {
                    String messagePiece = message.substring(0, MAX_LINE_LENGTH_PRINTED);
                    message = message.substring(MAX_LINE_LENGTH_PRINTED);
                    Log.e(tag, messagePiece);
                }
                Log.e(tag, message);
            }
        }

    }

    /**
     * Same as i() but always logs under the fixed TAG instead of a caller's tag.
     */
    public static void debug(String message) {
        if (IS_DEBUG) {
            if (message.length() <= MAX_LINE_LENGTH_PRINTED) {//3072
                Log.i(TAG, message);
            } else {
                while (message.length() > MAX_LINE_LENGTH_PRINTED) {
                    String messagePiece = message.substring(0, MAX_LINE_LENGTH_PRINTED);
                    message = message.substring(MAX_LINE_LENGTH_PRINTED);
                    Log.i(TAG, messagePiece);
                }
                Log.i(TAG, message);
            }
        }

    }


}
