/*
 * Callback that receives a CamProfile plus a width and height when a center is adjusted.
 */
package com.tutk.mediaplayer.controler

import com.tutk.module.kidewarp.CamProfile

interface OnDewarpListener {
    fun onAdjustedCenter(profile: CamProfile, width: Int, height: Int)
}
