/*
 * Keeps a fixed array of radio buttons mutually exclusive and publishes the selected index as
 * LiveData. Both clicks and direct assignment go through the position setter, which checks only
 * the matching button and posts its index.
 */
package com.tutk.hestia.widget.tk

import android.widget.RadioButton
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

class TkRadioManager(
    radioButtons: Array<RadioButton>,
    selectedPosition: Int
) {
    private val _radioButtons = radioButtons
    private val _positionChanged = MutableLiveData<Int>()
    val positionChanged = _positionChanged as LiveData<Int>

    var position: Int
        get() {
            _radioButtons.forEachIndexed { index, radioButton ->
                if(radioButton.isChecked){
                    return index
                }
            }
            // Falls back to 0 when no button is checked.
            return 0
        }
        set(value) {
            // An index outside the array unchecks every button and posts nothing.
            _radioButtons.forEachIndexed { index, radioButton ->
                radioButton.isChecked = value == index

                if(value == index){
                    // postValue delivers later on the main thread, so quick successive changes may
                    // reach observers only as the last index.
                    _positionChanged.postValue(index)
                }
            }
        }



    /**
     * The initial position is applied before the click listeners are attached.
     */
    init {
        position = selectedPosition
        bindData()
    }

    private fun bindData(){
        _radioButtons.forEachIndexed { index, radioButton ->
            radioButton.setOnClickListener {
                position = index
            }
        }
    }

}
