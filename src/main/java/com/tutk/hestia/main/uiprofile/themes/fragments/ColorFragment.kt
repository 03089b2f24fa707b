/*
 * Shows a subclass-supplied colour wheel filling a FrameLayout, and forwards each colour change to
 * the listener given to the constructor. A fragment-scoped ColorFragmentViewModel is seeded from
 * the arguments in onCreate. Once the view exists, that view model's powerChanged value enables or
 * disables the wheel.
 */
package com.tutk.hestia.main.uiprofile.themes.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.viewModels
import com.github.norvebex.colorwheel.ColorWheel
import dagger.hilt.android.AndroidEntryPoint

/**
 * One page of a light's colour picker: the wheel its subclass supplies, told of each colour the
 * user picks and enabled only while the light is on.
 */
@AndroidEntryPoint
abstract class ColorFragment(
    private val onColorChangeListener: ColorWheel.OnColorChangeListener
) : Hilt_ColorFragment() {

    protected val viewModel: ColorFragmentViewModel by viewModels()

    private lateinit var colorWheel: ColorWheel

    abstract fun initColorWheel(): ColorWheel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments the view model is left unseeded; nothing supplies defaults here.
        arguments?.let { viewModel.initFromBundle(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A new wheel is built on each view creation, and the listener is attached again, so a
        // recreated view keeps reporting colours.
        colorWheel = initColorWheel()
        colorWheel.setColorChangeListener(onColorChangeListener)
        return FrameLayout(requireContext()).apply {
            addView(colorWheel, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            ))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observing with viewLifecycleOwner stops updates once the view is destroyed, so a
        // torn-down wheel is never touched.
        viewModel.powerChanged.observe(viewLifecycleOwner) { isOn ->
            colorWheel.isEnabled = isOn
        }
        // Called after the observer is registered, so any power state this posts can reach the
        // wheel.
        viewModel.sync()
    }
}
