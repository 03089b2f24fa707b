// Stand-in for SingleDateAndTimePicker's com.github.florent37.singledateandtimepicker.widget.WheelMinutePicker:
// a wheel of the minutes of an hour.
package com.github.florent37.singledateandtimepicker.widget;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class WheelMinutePicker extends WheelPicker<String> {
    public WheelMinutePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
    }

    @Override
    protected String initDefault() {
        return String.format(Locale.US, "%02d", Calendar.getInstance().get(Calendar.MINUTE));
    }

    @Override
    protected List<String> generateAdapterValues(boolean showOnlyFutureDates) {
        List<String> minutes = new ArrayList<>();
        // There is one item per minute, so a position equals its minute. The library's wheel steps
        // by a set interval instead, five minutes by default.
        for (int m = 0; m < 60; m++) minutes.add(String.format(Locale.US, "%02d", m));
        return minutes;
    }

    public int getCurrentMinute() {
        return getCurrentItemPosition();
    }

    public void setCurrentMinute(int minute) {
        setSelectedItemPosition(minute);
    }
}
