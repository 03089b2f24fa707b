package com.tutk.VALI.aidl

/**
 * Delivers a new admin authKey after a device password reset.
 */
interface OnPasswordChangedListener {

    /**
     * Notify the client that the password has been reset and restart the service.
     *
     * @param authKey Return device's administrator authKey
     */
    fun onAuthKey(authKey: String)
}
