/*
 * Declares initData, the single entry point every presenter exposes.
 */
package com.tutk.vsaasmodule.base

interface IVsaasPresenter {
    fun initData()
}
