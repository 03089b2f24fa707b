/*
 * Base for activities built from a data-binding layout. onCreate inflates the subclass's binding
 * through bindingInflater, sets it as the content view, and gives this activity's lifecycle to
 * each ad view in it. Subclasses then read the typed binding and can swap or stack fragments in
 * the layout's content frame.
 */
package com.tutk.hestia.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import com.tutk.hausetopia.android.R
import com.tutk.hestia.widget.tk.TkAdView

abstract class BaseBindingActivity<VB: ViewDataBinding, VM: BaseViewModel> : BasePageActivity() {

    private lateinit var _binding: ViewDataBinding

    protected val binding: VB get() = _binding as VB

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding = bindingInflater.invoke(layoutInflater)
        setContentView(_binding.root)
        setAdViewLifecycle(_binding.root)
    }

    /**
     * A depth-first walk that stops at the first TkAdView on each branch, so ad views nested
     * inside one are not reached; leaf views are skipped.
     */
    private fun setAdViewLifecycle(view: View) {
        if (view !is ViewGroup) return
        if (view is TkAdView) {
            view.setLifecycle(lifecycle)
            return
        }
        view.children.filter { it is ViewGroup }.forEach { setAdViewLifecycle(it) }
    }

    /** Shows [fragment] in the page's `content` frame in place of the one there. */
    protected open fun showReplaceFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction().replace(R.id.content, fragment).commit()
    }

    /** Shows [fragment] over the `content` frame; back (or popBackStack) returns to the one below. */
    protected fun showAddFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction().add(R.id.content, fragment).addToBackStack(null).commit()
    }

    abstract val viewModel: VM

    abstract val bindingInflater: (LayoutInflater) -> VB

}
