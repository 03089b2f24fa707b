/*
 * Turns a format string into styled text, where each substituted phrase can be bold, coloured,
 * underlined and clickable, and sets that text on the TextView. Both overloads fill the
 * placeholders with the phrases themselves through String.format. They then find each phrase by
 * its first occurrence in the result and attach spans there. The first overload takes its options
 * as parameters and accepts a phrase without a listener; the second reads them from a
 * ClickableString and gives every phrase it finds a click span.
 */
package com.tutk.hestia.widget

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView

/**
 * Example: "Read %s and %s" with ("Terms", l1) and ("Privacy", null) yields "Read Terms and
 * Privacy". Terms covers 5..10 and becomes clickable, while Privacy only gets phraseColor if one
 * is given. With no phrases, the text is left untouched.
 */
fun TextView.setClickablePhrase(
    fullText: String,
    shouldBoldPhrase: Boolean = true,
    shouldUnderlinePhrase: Boolean = true,
    phraseColor: Int? = null,
    vararg clickablePhrases: Pair<String, View.OnClickListener?>
) {
    if (clickablePhrases.isEmpty()) return

    // Placeholders are filled in list order; a format string that needs more arguments than there
    // are phrases makes String.format throw.
    val formattedText = String.format(fullText, *clickablePhrases.map { it.first }.toTypedArray())
    val spannableSf = SpannableString(formattedText)

    clickablePhrases.forEach {
        // indexOf returns the first match, so if a phrase also occurs earlier in the text, that
        // earlier spot is styled instead.
        val startIndex = formattedText.indexOf(it.first)
        if (startIndex != -1) {
            if (shouldBoldPhrase) {
                spannableSf.setSpan(
                    StyleSpan(Typeface.BOLD),
                    startIndex,
                    startIndex + it.first.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }

            if (it.second != null) {
                // LinkMovementMethod routes taps to a ClickableSpan; it is set only once a phrase
                // with a listener is found.
                movementMethod = LinkMovementMethod.getInstance()
                spannableSf.setSpan(
                    object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            it.second?.onClick(widget)
                        }

                        // super applies the link colour and an underline. Those are then replaced
                        // by the underline flag and by phraseColor when one is given.
                        override fun updateDrawState(drawState: TextPaint) {
                            super.updateDrawState(drawState)
                            drawState.isUnderlineText = shouldUnderlinePhrase
                            phraseColor?.let { color -> drawState.color = color }
                        }
                    },
                    startIndex,
                    startIndex + it.first.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            } else {
                phraseColor?.let { color ->
                    spannableSf.setSpan(
                        ForegroundColorSpan(color),
                        startIndex,
                        startIndex + it.first.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
        }
    }

    text = spannableSf
}

/**
 * Works like the first overload, with options taken from data; every phrase that is found gets a
 * ClickableSpan.
 */
fun TextView.setClickablePhrase(data: ClickableString) {
    if (data.clickablePhrases.isEmpty()) return

    val formattedText =
        String.format(data.fullText, *data.clickablePhrases.map { it.first }.toTypedArray())
    val spannableSf = SpannableString(formattedText)

    data.clickablePhrases.forEach {
        val startIndex = formattedText.indexOf(it.first)
        if (startIndex != -1) {
            if (data.shouldBoldPhrase) {
                spannableSf.setSpan(
                    StyleSpan(Typeface.BOLD),
                    startIndex,
                    startIndex + it.first.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }

            // Set inside the loop, so it is applied only when some phrase is found and left as it
            // was when none match.
            movementMethod = LinkMovementMethod.getInstance()
            spannableSf.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        it.second.onClick(widget)
                    }

                    override fun updateDrawState(drawState: TextPaint) {
                        super.updateDrawState(drawState)
                        drawState.isUnderlineText = data.shouldUnderlinePhrase
                        data.phraseColor?.let { color -> drawState.color = color }
                    }
                },
                startIndex,
                startIndex + it.first.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    text = spannableSf
}
