/*
 * Builds a WebView whose context is swapped, on API levels 21 and 22 only, for one created from an
 * empty Configuration; each constructor passes its context through that helper before calling the
 * matching WebView constructor.
 */
package com.tutk.hestia.activity.login;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

public class MyWebView extends WebView {

	public MyWebView(Context context) {
		super(getFixedContext(context));
	}

	public MyWebView(Context context, AttributeSet attrs) {
		super(getFixedContext(context), attrs);
	}

	public MyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(getFixedContext(context), attrs, defStyleAttr);
	}

	public MyWebView(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(getFixedContext(context), attrs, defStyleAttr, defStyleRes);
	}

	/**
	 * For example SDK_INT 22 returns the new configuration context, while 20 or 23 returns the
	 * argument unchanged.
	 */
	private static Context getFixedContext(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
				&& Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return context.createConfigurationContext(new Configuration());
		}
		return context;
	}

}
