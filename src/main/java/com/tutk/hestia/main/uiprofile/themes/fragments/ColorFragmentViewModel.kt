/*
 * Keeps a light-bulb power flag taken from an argument bundle and publishes it as LiveData for
 * observers. initFromBundle stores the bundle and seeds the flag.
 */
package com.tutk.hestia.main.uiprofile.themes.fragments

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.tutk.hestia.base.BaseViewModel
import javax.inject.Inject

class ColorFragmentViewModel @Inject constructor() : BaseViewModel() {
    var resultBundle: Bundle? = null
        private set

    private val _powerChanged = MutableLiveData<Boolean>()
    var powerChanged: LiveData<Boolean> = _powerChanged

    fun sync() {
        // Reposts the current value so observers fire again; if nothing has been set yet it emits
        // false.
        _powerChanged.postValue(_powerChanged.value ?: false)
    }

    fun initFromBundle(bundle: Bundle) {
        resultBundle = bundle
        if (bundle.containsKey(BUNDLE_KEY_LIGHT_BULB_POWER)) {
            val powerSw = bundle.getBoolean(BUNDLE_KEY_LIGHT_BULB_POWER)
            _powerChanged.postValue(powerSw)
        }
    }

    companion object {
        const val BUNDLE_KEY_LIGHT_BULB_POWER = "lightBulbPower"
    }
}
