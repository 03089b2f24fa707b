/*
 * Two callbacks, onChanging and onChanged, each given a progress value as an Int.
 */
package com.tutk.hestia.widget

interface OnSliderListener {
    fun onChanging(progress: Int)
    fun onChanged(progress: Int)
}
