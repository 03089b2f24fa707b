/*
 * A MediaMonitor subclass offering the Context and AttributeSet constructor used when inflating
 * layouts.
 */
package com.tutk.kalaymodule.avmodule.feature;

import android.content.Context;
import android.util.AttributeSet;

import com.tutk.IOTC.MediaMonitor;

public class ScreenView extends MediaMonitor {

    public ScreenView(Context fContext, AttributeSet fAttrs) {
        super(fContext, fAttrs);
    }
}
