package com.tutk.hestia.base

/**
 * A view that shows progress while work runs, and that handles the network and session failures
 * of that work.
 */
interface ProgressableView : ErrorCatchView {

    /**
     * Paired with hideProgress around each piece of work.
     */
    fun showProgress()

    fun hideProgress()

}
