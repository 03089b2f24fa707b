/*
 * A full-screen tip dialog with a message, a loading indicator and a percentage label, using the
 * same centered, transparent, non-cancelable window setup in init. setMessage and enabledLoading
 * should be called before show, because show reads both to decide what is visible. showPercentage
 * and hidePercentage change their view directly and also work while the dialog is showing.
 */
package com.tutk.hestia.widget.tk

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View

import com.tutk.hausetopia.android.R
import com.tutk.hausetopia.android.databinding.LayoutFullscreenTipsBinding

class TkFullScreenTips(context: Context) : Dialog(context, R.style.Theme_Dialog) {
    private val binding: LayoutFullscreenTipsBinding = LayoutFullscreenTipsBinding.inflate(layoutInflater)
    private var _isShowLoading : Boolean = true

    init {
        setContentView(binding.root)
        window?.run {
            attributes?.apply {
                gravity = Gravity.CENTER
            }
            setWindowAnimations(R.style.VsaasDialogAnim)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    override fun show() {
        // An empty message hides its area as INVISIBLE, so the space it takes in the layout stays
        // reserved.
        binding.layoutMessage.visibility = if (binding.message.text.isEmpty()) View.INVISIBLE else View.VISIBLE
        binding.loading.visibility = if (_isShowLoading) View.VISIBLE else View.INVISIBLE
        super.show()
    }

    fun hidePercentage() {
        binding.tvPercentage.visibility = View.INVISIBLE
    }

    fun showPercentage(percentage : Int) {
        binding.tvPercentage.visibility = View.VISIBLE
        // For example, 42 becomes "42%". There is no range check, so values such as 150 or -5 are
        // shown exactly as given.
        binding.tvPercentage.text = "$percentage%"
    }

    fun enabledLoading(enabled : Boolean): TkFullScreenTips {
        _isShowLoading = enabled
        return this
    }

    fun setMessage(message : String): TkFullScreenTips {
        binding.message.text = message
        return this
    }
}
