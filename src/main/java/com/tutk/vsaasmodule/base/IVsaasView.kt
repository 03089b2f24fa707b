/*
 * Declares what a presenter may ask of its screen: loading indicators, network errors, toasts and
 * permission requests.
 */
package com.tutk.vsaasmodule.base

interface IVsaasView {

    fun showLoading(text: String?)
    fun dismissLoading()
    fun showNetWorkError()
    fun showToast(textId: Int)
    fun showFinishToast(textId: Int)
    fun checkPermission(requestCode: Int, vararg permission: String)

}
