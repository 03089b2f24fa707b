// Stand-in for com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker (no registry
// serves the library): day, hour, minute (and AM/PM) wheels side by side that make one Date, kept
// no later than the max date; each change goes to the date-changed listeners.
package com.github.florent37.singledateandtimepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.github.florent37.singledateandtimepicker.widget.WheelHourPicker;
import com.github.florent37.singledateandtimepicker.widget.WheelMinutePicker;
import com.github.florent37.singledateandtimepicker.widget.WheelPicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SingleDateAndTimePicker extends LinearLayout {
    private static final int DAYS_SHOWN = 365;

    public interface OnDateChangedListener {
        void onDateChanged(String displayed, Date date);
    }

    private final List<OnDateChangedListener> mListeners = new ArrayList<>();
    private final DayPicker mDays;
    private final WheelHourPicker mHours;
    private final WheelMinutePicker mMinutes;
    private final AmPmPicker mAmPm;
    private boolean mIsAmPm;
    private Date mMaxDate;

    public SingleDateAndTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mDays = new DayPicker(context);
        mHours = new WheelHourPicker(context, null);
        mMinutes = new WheelMinutePicker(context, null);
        mAmPm = new AmPmPicker(context);
        mAmPm.setVisibility(GONE);
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        addView(mDays, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 2f));
        addView(mHours, params);
        addView(mMinutes, new LayoutParams(params));
        addView(mAmPm, new LayoutParams(params));
        WheelPicker.OnWheelChangeListener onChange = new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {
            }

            @Override
            public void onWheelSelected(int position) {
                onWheelChanged();
            }

            @Override
            public void onWheelScrollStateChanged(int state) {
            }
        };
        mDays.setOnWheelChangeListener(onChange);
        mHours.setOnWheelChangeListener(onChange);
        mMinutes.setOnWheelChangeListener(onChange);
        mAmPm.setOnWheelChangeListener(onChange);
        setDefaultDate(new Date());
    }

    public void setIsAmPm(boolean isAmPm) {
        Date date = getDate();
        mIsAmPm = isAmPm;
        mHours.setIsAmPm(isAmPm);
        mAmPm.setVisibility(isAmPm ? VISIBLE : GONE);
        setDefaultDate(date);
    }

    public Date getMaxDate() {
        return mMaxDate;
    }

    public void setMaxDate(Date maxDate) {
        mMaxDate = maxDate;
        Date date = getDate();
        mDays.updateAdapter();
        setDefaultDate(date);
    }

    public void addOnDateChangedListener(OnDateChangedListener listener) {
        mListeners.add(listener);
    }

    /** Moves the wheels to date (no later than the max date) without telling the listeners. */
    public void setDefaultDate(Date date) {
        if (mMaxDate != null && date.after(mMaxDate)) date = mMaxDate;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        mDays.setSelectedItemPosition(mDays.indexOf(calendar));
        mHours.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        mMinutes.setCurrentMinute(calendar.get(Calendar.MINUTE));
        mAmPm.setSelectedItemPosition(calendar.get(Calendar.AM_PM));
    }

    /** The date the wheels show, to the minute. */
    public Date getDate() {
        Calendar calendar = Calendar.getInstance();
        Date day = mDays.getCurrentItem();
        if (day != null) calendar.setTime(day);
        int hour = mHours.getCurrentHour();
        if (mIsAmPm && mAmPm.getCurrentItemPosition() == 1) hour += 12;
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, mMinutes.getCurrentMinute());
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    private void onWheelChanged() {
        Date date = getDate();
        if (mMaxDate != null && date.after(mMaxDate)) {
            date = mMaxDate;
            setDefaultDate(date);
        }
        String displayed = new SimpleDateFormat(mIsAmPm ? "EEE d MMM h:mm a" : "EEE d MMM HH:mm",
                Locale.getDefault()).format(date);
        for (OnDateChangedListener listener : new ArrayList<>(mListeners)) {
            listener.onDateChanged(displayed, date);
        }
    }

    /** The days up to the max date (or today), newest last. */
    private class DayPicker extends WheelPicker<Date> {
        DayPicker(Context context) {
            super(context, null);
        }

        @Override
        protected void init() {
        }

        @Override
        protected Date initDefault() {
            return null;
        }

        @Override
        protected List<Date> generateAdapterValues(boolean showOnlyFutureDates) {
            // The list ends at the max date, or at today when no max date is set, so no later day
            // can be picked. The library's day wheel also lists days after today.
            Calendar day = startOfDay(mMaxDate != null ? mMaxDate : new Date());
            day.add(Calendar.DAY_OF_YEAR, -DAYS_SHOWN);
            List<Date> days = new ArrayList<>();
            for (int i = 0; i <= DAYS_SHOWN; i++) {
                days.add(day.getTime());
                day.add(Calendar.DAY_OF_YEAR, 1);
            }
            return days;
        }

        int indexOf(Calendar date) {
            return mValues.indexOf(startOfDay(date.getTime()).getTime());
        }

        @Override
        protected String getFormattedValue(Object value) {
            // Every day, today included, is shown as weekday, day and month. The library's day
            // wheel labels the current day with a today text instead.
            return new SimpleDateFormat("EEE d MMM", Locale.getDefault()).format((Date) value);
        }
    }

    private static Calendar startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    private static class AmPmPicker extends WheelPicker<String> {
        AmPmPicker(Context context) {
            super(context, null);
        }

        @Override
        protected void init() {
        }

        @Override
        protected String initDefault() {
            return null;
        }

        @Override
        protected List<String> generateAdapterValues(boolean showOnlyFutureDates) {
            return Arrays.asList("AM", "PM");
        }
    }
}
