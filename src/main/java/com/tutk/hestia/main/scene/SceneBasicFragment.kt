/*
 * Serves as the base class for the scene page fragments and lets each page leave through exit().
 */
package com.tutk.hestia.main.scene

import androidx.databinding.ViewDataBinding
import com.tutk.hestia.base.BaseBindingFragment
import com.tutk.hestia.base.BaseViewModel

abstract class SceneBasicFragment<VB : ViewDataBinding, VM : BaseViewModel> :
    BaseBindingFragment<VB, VM>() {

    protected fun exit() {
        // With only one fragment in the activity's manager, the activity is finished; otherwise
        // the top back-stack entry is popped.
        if (requireActivity().supportFragmentManager.fragments.size == 1) {
            requireActivity().finish()
        } else {
            requireActivity().supportFragmentManager.popBackStack()
        }
    }

}
