/*
 * Supplies the full-colour wheel to the shared ColorFragment base, passing the colour-change
 * listener straight through to it.
 */
package com.tutk.hestia.main.uiprofile.themes.fragments

import com.github.norvebex.colorwheel.ColorWheel
import com.tutk.hestia.widget.tk.TkFullColorWheel

class FullColorFragment(onColorChangeListener: ColorWheel.OnColorChangeListener) :
    ColorFragment(onColorChangeListener) {
    override fun initColorWheel(): ColorWheel {
        return TkFullColorWheel(requireContext())
    }
}
