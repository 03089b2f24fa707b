/*
 * Maps four navigation item ids to fragment classes, each object holding at most one fragment
 * instance. createOrGet builds the fragment on first use by reflection and returns the same
 * instance afterwards. release drops it, so the next call builds a new one.
 */
package com.tutk.hestia.main

import android.os.Bundle

import androidx.annotation.IdRes

import com.tutk.hausetopia.android.R
import com.tutk.hestia.base.BaseFragment
import com.tutk.hestia.base.BaseLiveData
import com.tutk.hestia.main.account.MeFragment
import com.tutk.hestia.main.devicelist.DeviceListFragment
import com.tutk.hestia.main.scene.list.SceneFragment
import com.tutk.hestia.main.vsaas.events.VsaasEventFragment

import kotlin.reflect.KClass

sealed class NavigationPage(@IdRes val pageId: Int, val pageClass: KClass<out BaseFragment>) {
    private var instance: BaseFragment? = null

    object DeviceList: NavigationPage(R.id.action_device, DeviceListFragment::class)
    object VsaasEvent: NavigationPage(R.id.action_event, VsaasEventFragment::class)
    object Scene: NavigationPage(R.id.action_scenes, SceneFragment::class)
    object Me: NavigationPage(R.id.action_about, MeFragment::class)

    /**
     * Returns the page's fragment, creating it once through its no-argument constructor.
     */
    fun createOrGet(baseLiveData: BaseLiveData, args: Bundle? = null): BaseFragment {
        /**
         * The unlocked check returns an existing fragment; any args and baseLiveData passed then
         * are ignored.
         */
        if (instance != null)
            return instance!!
        else
            synchronized(this) {
                // Re-checked inside the lock so two concurrent first calls create only one
                // fragment.
                if (instance == null) {
                    val constructor = pageClass.constructors
                        .first { it.parameters.isEmpty() }

                    instance = constructor.call().apply {
                        if (args != null) this.arguments = args
                        this.baseLiveData = baseLiveData
                    }
                }
            }

        return instance!!
    }

    /**
     * Release
     */
    fun release() {
        if (instance != null) {
            // Only the cached reference is dropped; the fragment itself is not touched here.
            instance = null
        }
    }
}
