/*
 * A wheel picker of strings whose entries come from setValues, which refills one backing list and
 * refreshes the adapter. The base picker reads that list through generateAdapterValues and
 * initDefault. Each wheel selection is passed with its position to an optional listener.
 */
package com.tutk.hestia.widget.tk

import android.content.Context
import android.util.AttributeSet

import com.github.florent37.singledateandtimepicker.widget.WheelPicker

class TkWheelPicker constructor(
    context: Context,
    attributeSet: AttributeSet?
) : WheelPicker<String>(context, attributeSet) {

    private var _values: MutableList<String>? = null
    /**
     * Created lazily with one empty string, so index 0 exists even before setValues runs.
     */
    private val values: MutableList<String>
        get() {
            if (_values == null) {
                _values = mutableListOf("")
            }
            return _values!!
        }

    fun setValues(list: List<String>) {
        if (_values == null) {
            _values = mutableListOf("")
        }
        // Refills the same list instance that generateAdapterValues hands out; an empty input
        // leaves no element 0 for initDefault.
        _values!!.clear()
        _values!!.addAll(list)

        updateAdapter()
    }

    private var eventChangedListener: ((tkWheelPicker: TkWheelPicker, position: Int) -> Unit)? = null

    fun setEventChangedListener(listener: (tkWheelPicker: TkWheelPicker, position: Int) -> Unit) {
        eventChangedListener = listener
    }

    override fun init() {
        // Only selections are forwarded; scroll offsets and scroll-state changes are dropped.
        setOnWheelChangeListener(object : OnWheelChangeListener {
            override fun onWheelScrolled(offset: Int) {}
            override fun onWheelSelected(position: Int) {
                eventChangedListener?.invoke(this@TkWheelPicker, position)
            }

            override fun onWheelScrollStateChanged(state: Int) {}
        })
    }

    override fun initDefault(): String = values[0]

    override fun generateAdapterValues(showOnlyFutureDates: Boolean): List<String> {
        return values
    }
}
