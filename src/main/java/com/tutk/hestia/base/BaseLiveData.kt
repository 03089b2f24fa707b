/*
 * Holds two shared flags, one for VSaaS support and one for debug mode.
 */
package com.tutk.hestia.base

import androidx.lifecycle.MutableLiveData

class BaseLiveData() {

    val isSupportVSaaSEvent = MutableLiveData<Boolean>()
    val isDebugModeEnabled = MutableLiveData<Boolean>()

}
