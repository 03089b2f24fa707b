/*
 * Shows the consent dialog on a Robolectric activity, with a listener that writes the name of each
 * callback into a list the tests then compare. Each test builds its own dialog through show(). The
 * tests check two things: what the text's links are and which callbacks they report in order, and
 * that the allow button closes the dialog.
 */
package com.tutk.hestia.dialog

import android.content.DialogInterface
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.Button
import android.widget.TextView
import com.tutk.kalayapp.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The older start's consent dialog: links to the terms and the policy, and the user's choice. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SecurityDialogTest {
    /**
     * The callback names in the order they fire. JUnit makes a new test instance for each test, so
     * the list starts empty in every test.
     */
    private val heard = mutableListOf<String>()

    private fun show(): SecurityDialog {
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        // The theme is set before the dialog is built, so its views inflate under an AppCompat
        // theme.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
        return SecurityDialog(activity).apply {
            setOnDialogListener(object : SecurityDialog.OnDialogClickLister {
                override fun termsClick(dialog: DialogInterface) { heard.add("terms") }
                override fun policyClick(dialog: DialogInterface) { heard.add("policy") }
                override fun leftClick(dialog: DialogInterface) { heard.add("exit") }
                override fun rightClick(dialog: DialogInterface) { heard.add("allow") }
            })
            // Inside apply the dialog is the receiver, so this calls the dialog's own show() and
            // not the test's show().
            show()
        }
    }

    @Test
    fun termsAndPolicyLinksOpenTheirPages() {
        val dialog = show()
        val text = dialog.findViewById<TextView>(R.id.tv_user_content).text as Spanned
        // The spans are sorted by start offset so the expected list follows reading order: terms
        // first, then policy.
        val links = text.getSpans(0, text.length, ClickableSpan::class.java)
            .sortedBy { text.getSpanStart(it) }
        assertEquals(
            listOf("Terms of service", "Privacy policy"),
            links.map { text.subSequence(text.getSpanStart(it), text.getSpanEnd(it)).toString() }
        )
        // Clicking both links in that order must fire termsClick and then policyClick.
        links.forEach { it.onClick(dialog.findViewById(R.id.tv_user_content)) }
        assertEquals(listOf("terms", "policy"), heard)
    }

    @Test
    fun allowClosesTheDialogAndIsReported() {
        val dialog = show()
        dialog.findViewById<Button>(R.id.btn_allow).performClick()
        assertFalse(dialog.isShowing)
        assertEquals(listOf("allow"), heard)
    }
}
