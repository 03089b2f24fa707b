/*
 * Callbacks for having no internet connection and for logging out.
 */
package com.tutk.hestia.base

interface ErrorCatchView {

    fun noInternet()

    fun logout()

}
