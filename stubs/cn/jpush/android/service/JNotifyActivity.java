// Stand-in for JPush's notification activity (cn.jpush.android.service.JNotifyActivity), which no
// registry here serves; the app only checks whether an activity is one.
package cn.jpush.android.service;

import android.app.Activity;

public class JNotifyActivity extends Activity {}
