/*
 * Defines the two screen layouts that changeOrientation posts. Each variant fixes status bar
 * visibility, layout height, player height fraction and three color resources, and carries the
 * ConstraintSet to apply. Landscape hides the status bar, fills the parent with the player and
 * uses a black background. Portrait gives the player 0.75 of the height on white.
 */
package com.tutk.hestia.main.eventlist.model

import android.view.ViewGroup

import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.ConstraintSet

import com.tutk.hausetopia.android.R

/**
 * backgroundColor, assertColor and tint are color resource ids, not resolved color values.
 */
sealed class LayoutConfig(
    val isHideStatusBar: Boolean,
    val constraintSet: ConstraintSet,
    val layoutHeight: Int,
    val playerPercentHeight: Float,
    @ColorRes val backgroundColor: Int,
    @ColorRes val assertColor: Int,
    @ColorRes val tint: Int
) {
    class Landscape(passConstraintSet: ConstraintSet) : LayoutConfig(
        isHideStatusBar = true,
        constraintSet = passConstraintSet,
        layoutHeight = ViewGroup.LayoutParams.MATCH_PARENT,
        playerPercentHeight = 1f,
        backgroundColor = android.R.color.black,
        assertColor = android.R.color.white,
        tint = R.color.tint_color_secondary
    )

    class Portrait(passConstraintSet: ConstraintSet) : LayoutConfig(
        isHideStatusBar = false,
        constraintSet = passConstraintSet,
        layoutHeight = 0,
        playerPercentHeight = 0.75f,
        backgroundColor = android.R.color.white,
        assertColor = android.R.color.black,
        tint = R.color.tint_color_primary
    )
}
