/*
 * Declares dewarp controls: getting and setting the KIDewarp mode, centering from a CamProfile or
 * through adjustCenter and adJustCenterDone, and a listener.
 */
package com.tutk.mediaplayer.controler

import com.tutk.module.kidewarp.CamProfile
import com.tutk.module.kidewarp.KIDewarp

interface DewarpController {
    fun setDewarpMode(mode: KIDewarp.KIDewarpMode)
    fun getDewarpMode(): KIDewarp.KIDewarpMode
    fun setOnDewarpListener(listener: OnDewarpListener)
    fun adjustCenterByProfile(profile: CamProfile)
    fun adjustCenter()
    fun adJustCenterDone()
}
