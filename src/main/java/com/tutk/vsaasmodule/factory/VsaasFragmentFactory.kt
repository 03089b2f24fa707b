/*
 * Builds and caches the three tab fragments by position, next to title and icon arrays whose order
 * follows the DEVICES, EVENTS and ACCOUNT constants. Each position gets one fragment, reused until
 * removeFragmentAll empties the shared cache.
 */
package com.tutk.vsaasmodule.factory

import android.util.ArrayMap

import com.tutk.vsaasmodule.R
import com.tutk.vsaasmodule.activity.devices.VsaasAccountFragment
import com.tutk.vsaasmodule.activity.devices.VsaasDeviceFragment
import com.tutk.vsaasmodule.activity.events.VsaasEventFragment
import com.tutk.vsaasmodule.base.VsaasFragment

class VsaasFragmentFactory {
    companion object {
        const val DEVICES = 0
        const val EVENTS = 1
        const val ACCOUNT = 2

        val TITLE_ID_LIST = intArrayOf(R.string.vsaas_text_devices, R.string.vsaas_text_events, R.string.vsaas_text_account)

        val DRAWABLE_ID_LIST = intArrayOf(R.drawable.vsaas_btn_devices, R.drawable.vsaas_btn_events, R.drawable.vsaas_btn_account)

        private val FRAGMENT_MAP = ArrayMap<Int, VsaasFragment<*, *>?>()

        fun createFragment(position: Int): VsaasFragment<*, *>? {
            if (FRAGMENT_MAP.containsKey(position)) {
                return FRAGMENT_MAP[position]
            }

            var fragment: VsaasFragment<*, *>? = null
            when (position) {
                DEVICES -> fragment = VsaasDeviceFragment()
                EVENTS -> fragment = VsaasEventFragment()
                ACCOUNT -> fragment = VsaasAccountFragment()
            }

            // An unknown position such as 5 stores null as well, so later calls return null
            // straight from the cache without reaching the when block.
            FRAGMENT_MAP[position] = fragment
            return fragment
        }

        /**
         * After clearing, the next createFragment call for each position builds a new instance.
         */
        fun removeFragmentAll() {
            FRAGMENT_MAP.clear()
        }
    }
}
