/*
 * Plan card that inflates its own layout and fills a title, summary, button label and icon from
 * XML attributes. When an attribute is missing, the layout's default for that view stays in place.
 * Clicks on the whole item are passed to the button, and the button label can later be replaced
 * with styled text.
 */
package com.tutk.hestia.widget.tk

import android.content.Context
import android.text.SpannableString
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.tutk.hausetopia.android.R

class TkBuyPlanItem @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    private val tvTitle: TkTextView
    private val ivIcon: TkImageView
    private val tvSummary: TkTextView
    private val tvButton: ExtendedFloatingActionButton

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.TkBuyPlanItem)
        val title: CharSequence? = array.getText(3)
        val summary: CharSequence? = array.getText(2)
        val buttonText: CharSequence? = array.getText(0)
        // 0 means no icon was given, so the icon view keeps its layout background.
        val icon: Int = array.getResourceId(1, 0)
        array.recycle()

        val v = LayoutInflater.from(context).inflate(R.layout.layout_buy_plan_item, this, true)
        tvTitle = v.findViewById(R.id.title)!!
        ivIcon = v.findViewById(R.id.icon)!!
        tvSummary = v.findViewById(R.id.summary)!!
        tvButton = v.findViewById(R.id.button)!!

        if (title != null) tvTitle.setText(title)
        if (summary != null) tvSummary.setText(summary)
        if (buttonText != null) tvButton.setText(buttonText)
        // The icon is applied as the view's background, not as its image drawable.
        if (icon != 0) ivIcon.setBackgroundResource(icon)
    }

    fun setButtonText(text: SpannableString){
        tvButton.setText(text);
    }

    override fun setOnClickListener(l: OnClickListener?) {
        tvButton.setOnClickListener(l)
    }
}
