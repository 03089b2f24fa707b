// Stand-in for SingleDateAndTimePicker's com.github.florent37.singledateandtimepicker.widget.WheelHourPicker:
// a wheel of the hours of a day (0-23, or 12, 1-11 on a 12-hour clock).
package com.github.florent37.singledateandtimepicker.widget;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WheelHourPicker extends WheelPicker<String> {
    private boolean mIsAmPm;

    public WheelHourPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
    }

    @Override
    protected String initDefault() {
        int hour = Calendar.getInstance().get(mIsAmPm ? Calendar.HOUR : Calendar.HOUR_OF_DAY);
        return String.valueOf(mIsAmPm && hour == 0 ? 12 : hour);
    }

    @Override
    protected List<String> generateAdapterValues(boolean showOnlyFutureDates) {
        List<String> hours = new ArrayList<>();
        if (mIsAmPm) {
            hours.add("12");
            for (int h = 1; h < 12; h++) hours.add(String.valueOf(h));
        } else {
            for (int h = 0; h < 24; h++) hours.add(String.valueOf(h));
        }
        return hours;
    }

    public void setIsAmPm(boolean isAmPm) {
        mIsAmPm = isAmPm;
        updateAdapter();
    }

    /** The selected hour: 0-23, or 0-11 on a 12-hour clock. */
    public int getCurrentHour() {
        return mIsAmPm ? getCurrentItemPosition() % 12 : getCurrentItemPosition();
    }

    public void setCurrentHour(int hour) {
        setSelectedItemPosition(mIsAmPm ? hour % 12 : hour);
    }
}
