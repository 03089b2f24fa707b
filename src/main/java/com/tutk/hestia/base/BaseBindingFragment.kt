/*
 * Base for fragments whose layout sits inside a shared frame with a custom action bar.
 * onCreateView inflates both layouts and returns the frame. onViewCreated puts the subclass's view
 * into the frame's content area before BaseFragment walks the tree for ad views, then shows the
 * action bar title and calls initView.
 */
package com.tutk.hestia.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import com.tutk.hausetopia.android.databinding.FragmentBaseBinding
import com.tutk.hestia.widget.tk.TkActionbar
import com.tutk.hestia.widget.tk.toVisible

abstract class BaseBindingFragment<VB: ViewDataBinding, VM: BaseViewModel> : BaseFragment() {

    lateinit var binding: VB
        protected set
    private lateinit var bindingBase: FragmentBaseBinding

    protected val actionBar: TkActionbar get() = bindingBase.customActionBar

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = bindingInflater(inflater)
        bindingBase = FragmentBaseBinding.inflate(layoutInflater)
        return bindingBase.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Added before super so the ad-view walk in BaseFragment.onViewCreated also reaches the
        // subclass layout.
        bindingBase.content.addView(binding.root)
        super.onViewCreated(view, savedInstanceState)
        initActionBar()
        initView()
    }

    private fun initActionBar() {
        bindingBase.customActionBar.tvTitle.toVisible()
    }

    abstract val viewModel: VM

    abstract val bindingInflater: (LayoutInflater) -> VB

    abstract fun initView()

}
