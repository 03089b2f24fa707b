/*
 * Holds seven permission name strings as constants in a nested class, all under the
 * com.tutk.hausetopia.android package prefix, so code can refer to them by field instead of
 * repeating the literal strings; MESSAGE alone adds a push segment before permission.
 */
package com.tutk.kalayapp;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.tutk.hausetopia.android.permission.C2D_MESSAGE";

    public static final String JPUSH_MESSAGE="com.tutk.hausetopia.android.permission.JPUSH_MESSAGE";

    public static final String MESSAGE="com.tutk.hausetopia.android.push.permission.MESSAGE";

    public static final String MIPUSH_RECEIVE="com.tutk.hausetopia.android.permission.MIPUSH_RECEIVE";

    public static final String PROCESS_PUSH_MSG="com.tutk.hausetopia.android.permission.PROCESS_PUSH_MSG";

    public static final String PUSH_PROVIDER="com.tutk.hausetopia.android.permission.PUSH_PROVIDER";

    public static final String PUSH_WRITE_PROVIDER="com.tutk.hausetopia.android.permission.PUSH_WRITE_PROVIDER";
  }
}
