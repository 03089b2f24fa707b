/*
 * Shows one fixed image taken from the parsed profile. The drawable is resolved once during
 * construction; when the profile gives none, the view shows a transparent color. The image has no
 * state to fetch, so the component never refreshes.
 */
package com.tutk.hestia.main.uiprofile.component

import android.widget.ImageView
import com.tutk.hestia.main.uiprofile.component.parser.ComponentParser
import com.tutk.hestia.main.uiprofile.component.parser.ImageParser

class UIImage(uiComponentData: UIComponentData, private val parser: ImageParser) : UIComponent(uiComponentData) {
    companion object {
        private const val TAG = "UIImage"
        private const val NAME = "Image"

        @JvmStatic
        fun newInstance(
            uiComponentData: UIComponentData,
            classProfile: String,
            onGetState: OnGetStateListener,
            onSetState: OnSetStateListener): UIImage {

            return UIImage(uiComponentData,
                ComponentParser.parse(classProfile,ImageParser::class.java)
            )
        }
    }

    /**
     * Created as a property before the init block runs, so it already exists when the block adds
     * it to the layout.
     */
    private val imageView = ImageView(context)

    init {
        addView(imageView)
        initView()
    }

    private fun initImageView() {
        val imageDrawable = parser.getImageDrawable(uiComponentData.resource)
        if (imageDrawable != null) {
            imageView.setImageDrawable(imageDrawable)
        }
        else {
            // Clears the view to transparent when the profile resolves no drawable.
            imageView.setImageResource(android.R.color.transparent)
        }
    }

    private fun initView() {
        initImageView()
    }

    override fun isSettingsComponent(): Boolean {
        return false
    }

    /**
     * Left empty because nothing here changes after construction.
     */
    override fun startAutoRefresh() {

    }
}
