/*
 * Gets a record-mode query's result: code 0 with the mode, otherwise a negative code.
 */
package com.tutk.kalaymodule.avmodule.feature;

public interface RecordModeCallback {
    abstract public void getRecMode(int fCH, int fErr, int fRecMode);
}
