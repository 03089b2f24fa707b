/*
 * Callbacks that deliver a profile's bottom, function and top bar elements, and whether fetching
 * settings succeeded.
 */
package com.tutk.hestia.main.liveview

import com.google.gson.JsonElement

interface OnProfileListener {
    fun onBottomBarList(bottomBarList: Array<JsonElement>, )
    fun onFunctionBarList(functionBarList: Array<JsonElement>)
    fun onTopBarList(topBarList: Array<JsonElement>)
    fun onGetSettingsFiled(getSuccess: Boolean)
}
