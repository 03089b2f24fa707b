/*
 * Holds one parsed live-view control: its identity, section, states, command texts and image
 * sources, filled by the profile parser and read when building backgrounds.
 */
package com.tutk.hestia.activity.liveview;

import android.util.ArrayMap;

public class LiveViewProfileObj {

    public String unique;
    public String classType;
    public String control;
    public String defaultImage;
    public String defaultState;
    public String defaultStyle;
    public String currentState;
    public boolean isNewProfile;
    public boolean isEnable;
    public boolean isShowing;
    public String[] items;

    public int[] values;

    public String name;
    public int optionValue;

    public String setFunction;
    public String getFunction;

    public final ArrayMap<String, String> stateImage = new ArrayMap<>(1);

    /**
     * New-format images: state name to a map of style name to image source.
     */
    public final ArrayMap<String, ArrayMap<String, String>> stateImageAll = new ArrayMap<>(1);
}
