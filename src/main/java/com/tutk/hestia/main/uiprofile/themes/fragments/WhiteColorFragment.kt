/*
 * Supplies the white-tone wheel to the shared ColorFragment base, passing the colour-change
 * listener straight through to it.
 */
package com.tutk.hestia.main.uiprofile.themes.fragments

import com.github.norvebex.colorwheel.ColorWheel
import com.tutk.hestia.widget.tk.TkWhiteColorWheel

class WhiteColorFragment(onColorChangeListener: ColorWheel.OnColorChangeListener) :
    ColorFragment(onColorChangeListener) {
    override fun initColorWheel(): ColorWheel {
        return TkWhiteColorWheel(requireContext())
    }
}
