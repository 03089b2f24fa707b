/* Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, JitPack only): the members the app calls. */
package com.github.mikephil.charting.formatter;

/** Turns an axis value into its label. */
public abstract class ValueFormatter {
    public String getFormattedValue(float value) {
        // Whole values print without ".0" here; the library prints 2 as "2.0".
        return value == (int) value ? String.valueOf((int) value) : String.valueOf(value);
    }
}
