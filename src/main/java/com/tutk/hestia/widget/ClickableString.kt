/*
 * Describes a text and the phrases in it that each get a click listener and optional bold,
 * underline or color styling.
 */
package com.tutk.hestia.widget

import android.view.View

data class ClickableString(
    val fullText: String,
    val shouldBoldPhrase: Boolean = true,
    val shouldUnderlinePhrase: Boolean = true,
    val phraseColor: Int? = null,
    val clickablePhrases: List<Pair<String, View.OnClickListener>>,
)
