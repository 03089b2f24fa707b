/*
 * Base for theme-driven device items: it picks the concrete item class by theme name, keeps the
 * title only as the text of titleView, and runs the rename flow. Turning edit mode on swaps in the
 * editor, disables the other leaf views and polls until the soft keyboard shows. After that, a
 * layout listener reports the title through onLabelChanged once the keyboard hides. Subclasses
 * supply both title views.
 */
package com.tutk.hestia.main.uiprofile.themes.deviceItems

import android.content.Context
import android.os.CountDownTimer
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.children
import com.tutk.ditto.api.iotc.response.DeviceProfile
import com.tutk.hestia.main.uiprofile.themes.UITheme
import com.tutk.hestia.main.uiprofile.themes.UIThemeData
import com.tutk.hestia.widget.tk.TkTextView

abstract class UIThemeDeviceItem(
    uiThemeData: UIThemeData,
    deviceProfile: DeviceProfile
) : UITheme(uiThemeData, deviceProfile) {
    companion object {
        // Resolves the theme name to the class "UI<Theme>" in this package and calls its static newInstance.
        fun newInstance(uiThemeData: UIThemeData, deviceProfile: DeviceProfile): UIThemeDeviceItem? {
            try {
                // Only the first character is upper-cased, so "basicDeviceItem" resolves to
                // UIBasicDeviceItem in this package. That class must declare a static
                // newInstance(UIThemeData, DeviceProfile) itself, since getDeclaredMethod only
                // looks there.
                val subclassName = uiThemeData.theme.replaceFirstChar { it.uppercaseChar() }
                return Class.forName("${UIThemeDeviceItem::class.java.`package`!!.name}.UI$subclassName")
                    .getDeclaredMethod(
                        "newInstance",
                        UIThemeData::class.java,
                        DeviceProfile::class.java
                    )
                    .invoke(null, uiThemeData, deviceProfile) as UIThemeDeviceItem
            } catch (ex: Exception) {
                ex.printStackTrace()
                return null
            }
        }
    }

    internal val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    protected abstract val titleView: TkTextView
    protected abstract val editTitleView: EditText

    var onLabelChanged: ((String) -> Unit)? = null

    override var title: String
        get() = titleView.text.toString()
        set(value) {
            titleView.text = value
        }

    internal fun listenKeyboardHide(view: View) {
        view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Fires once: the first layout pass with the keyboard hidden reports the title and
                // removes this listener.
                val keyboardHide = !WindowInsetsCompat.toWindowInsetsCompat(view.rootWindowInsets)
                    .isVisible(WindowInsetsCompat.Type.ime())

                if (keyboardHide) {
                    onLabelChanged?.invoke(titleView.text.toString())
                    view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }
        })
    }

    private fun showKeyboard(view: View) {
        // Runs for one second with 100 ms ticks, so about ten tries. Each tick either sees the
        // keyboard, starts hide listening and stops, or asks again to show it for editTitleView.
        // If the keyboard never shows, no hide listener is registered.
        val countDownTimer: CountDownTimer = object: CountDownTimer(1000, 100) {
            override fun onTick(millisUntilFinished: Long) {
                if (ViewCompat.getRootWindowInsets(view)?.isVisible(WindowInsetsCompat.Type.ime()) == true) {
                    listenKeyboardHide(view)
                    cancel()
                } else {
                    inputMethodManager.showSoftInput(editTitleView, InputMethodManager.SHOW_IMPLICIT)
                }
            }

            override fun onFinish() {

            }
        }
        countDownTimer.start()
    }

    private fun disableAllViews(view: ViewGroup) {
        // Disables only leaf views, not the groups themselves, and skips editTitleView so it stays
        // usable.
        for (child in view.children) {
            if(child is ViewGroup) {
                disableAllViews(child)
            }
            else if (child != editTitleView) {
                child.isEnabled = false
            }
        }
    }

    fun setEditModeEnable(isEnable: Boolean) {
        if (isEnable) {
            editTitleView.visibility = View.VISIBLE
            // INVISIBLE rather than GONE keeps the space the title takes in the layout.
            titleView.visibility = View.INVISIBLE
            editTitleView.hint = titleView.text
            editTitleView.requestFocus()
            disableAllViews(this)
            showKeyboard(editTitleView)
        } else {
            // Only swaps the views back and drops focus, and the edited text is not copied into
            // the title.
            editTitleView.visibility = View.INVISIBLE
            titleView.visibility = View.VISIBLE
            editTitleView.clearFocus()
        }
    }
}
