/*
 * A full-screen dialog that redraws the long-pressed row's image and name at the row's height,
 * with rename and delete entries and a cancel button. Views are found and wired in init before
 * setView and create. The row copy and menu are placed later, in global-layout passes. Rename
 * turns the name field into an editor: Done passes position and text to onChangeName, and a
 * closing keyboard dismisses the dialog. Delete asks for confirmation and then passes the position
 * to onDeleteItem, which must dismiss the dialog itself.
 */
package com.tutk.hestia.main.setting

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams
import com.tutk.hausetopia.android.R
import com.tutk.hestia.utils.DialogUnit
import com.tutk.hestia.widget.tk.TkImageButton
import com.tutk.hestia.widget.tk.TkImageView
import com.tutk.hestia.widget.tk.TkTextView
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar

@Suppress("SameParameterValue")
internal class ItemMenu(
        private val activity: Activity,
        private val viewHolder: AiRecognizedFaceViewHolder
) : AlertDialog(viewHolder.context, R.style.Theme_Dialog_Mask) {

    private val rootView = LayoutInflater.from(viewHolder.context).inflate(R.layout.mask_item_menu, null)

    private lateinit var itemView: ConstraintLayout

    private lateinit var name : EditText

    private lateinit var menuView: LinearLayoutCompat

    private lateinit var cancelView: TkImageButton

    /**
     * Called with the row's current adapter position after the user confirms; this class does not
     * dismiss on that path.
     */
    var onDeleteItem: ((Int) -> Unit)? = null

    /**
     * Called with position and edited text when the keyboard's Done action fires, just before
     * dismiss.
     */
    var onChangeName: ((Int, String) -> Unit)? = null

    /**
     * Every lateinit view is assigned here, so the click handlers that read cancelView, menuView
     * and name can safely run later.
     */
    init {
        initMenuView()
        initItemView()
        initImageView()
        initNameView()
        initCancelView()
        initRenameView()
        initDeleteView()
        setView(rootView)
        create()
    }

    /**
     * Looks up the platform status bar dimension by name and returns 0 when the lookup fails.
     */
    private fun getStatusBarHeight(context: Context): Int {
        var result = 0
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = context.resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

    /**
     * Hides the menu and cancel button and makes the name field editable, with the cursor after
     * the last character.
     */
    private fun initRenameView() {
        rootView.findViewById<TkTextView>(R.id.rename).setOnClickListener {
            cancelView.visibility = View.GONE
            menuView.visibility = View.GONE
            name.isFocusable = true
            name.isFocusable = true
            name.isFocusableInTouchMode = true
            name.isCursorVisible = true
            name.setSelection(name.text.length)
            name.requestFocus();
            // Returning false leaves the editor action unconsumed, so default handling still runs
            // after Done.
            name.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onChangeName?.let {
                        it(viewHolder.bindingAdapterPosition, name.text.toString())
                    }
                    dismiss()
                }
                return@setOnEditorActionListener false
            }
            //Show keyboard
            (viewHolder.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .showSoftInput(name, InputMethodManager.SHOW_IMPLICIT)

            // Declared before assignment so the listener can unregister itself. The first keyboard
            // close, with or without Done, dismisses the dialog and stops listening.
            var unregistrar: Unregistrar ? = null
            unregistrar = KeyboardVisibilityEvent.registerEventListener(activity) { isOpen ->
                if (!isOpen) {
                    dismiss()
                    unregistrar?.unregister()
                }
            }
        }
    }

    /**
     * The position is read when Yes is chosen; if the row is no longer bound, RecyclerView reports
     * NO_POSITION (-1).
     */
    private fun showDeleteDialog() {
        val tips = activity.resources.getString(R.string.tips_remove_face)
        DialogUnit.createNoYesDialog(activity, tips, null) {
            onDeleteItem?.let { it(viewHolder.bindingAdapterPosition) }
        }.show()
    }

    private fun initDeleteView() {
        rootView.findViewById<TkTextView>(R.id.delete).setOnClickListener {
            showDeleteDialog()
        }
    }

    private fun initCancelView() {
        cancelView = rootView.findViewById<TkImageButton>(R.id.cancel).apply {
            setOnClickListener { dismiss() }
        }
    }

    private fun initNameView() {
        name = rootView.findViewById<EditText>(R.id.name).apply {
            setText(viewHolder.name.text)
        }
    }

    /**
     * Shows the drawable the row is displaying when the dialog is built.
     */
    private fun initImageView() {
        rootView.findViewById<TkImageView>(R.id.image).setImageDrawable(viewHolder.image.drawable)
    }

    /**
     * On each layout, if the menu's bottom reaches the screen height (for example bottom 2050 on a
     * 2000-pixel screen), it is re-anchored above the item and the listener stays on to check
     * again. Once the menu fits, it is made visible and the listener is removed.
     */
    private fun setMenuViewLocation() {
        menuView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val actionMenuLocation = Rect()
                menuView.getGlobalVisibleRect(actionMenuLocation)
                val height = context.resources.displayMetrics.heightPixels
                if (actionMenuLocation.bottom >= height) {
                    (menuView.layoutParams as LayoutParams).let {
                        it.bottomToBottom = LayoutParams.UNSET
                        it.topToBottom = LayoutParams.UNSET
                        it.bottomToTop = R.id.item
                        menuView.layoutParams = it
                    }
                } else {
                    menuView.visibility = View.VISIBLE
                    menuView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }
        })
    }

    private fun setItemViewLocation() {
        val rect = Rect()
        viewHolder.getImageGlobalVisibleRect(rect)
        val point = Point(rect.left, rect.top)
        val statusBarHeight = getStatusBarHeight(viewHolder.context)
        // Turns the image's screen top into a margin inside the dialog layout by taking off the
        // status bar height and the layout's top padding. For example, top 800, status bar 60 and
        // padding 40 give a margin of 700.
        var height = -statusBarHeight - viewHolder.context.resources.getDimension(R.dimen.mask_item_menu_padding_top).toInt()

        (itemView.layoutParams as LayoutParams).let {
            it.topMargin = point.y + height
            itemView.layoutParams = it
        }

        itemView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // While hidden, the pass is skipped and the listener stays on for a later layout.
                if (!itemView.isShown) return
                val height = context.resources.displayMetrics.heightPixels
                val pictureLocation = Rect()
                itemView.getGlobalVisibleRect(pictureLocation)
                // When the copy would run past the screen bottom, it is moved up to sit flush with
                // it. For example, a 2000-pixel screen and a 300-pixel item give a margin of 1700.
                if (pictureLocation.bottom >= height) {
                    //to top
                    val drawingRect = Rect()
                    itemView.getDrawingRect(drawingRect)
                    itemView.layoutParams.let {
                        (it as LayoutParams).topMargin = height - drawingRect.height()
                        itemView.layoutParams = it
                    }
                }
                // Removed after the first visible pass, so the position is corrected only once.
                itemView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    private fun initMenuView() {
        menuView = rootView.findViewById(R.id.menu)
        setMenuViewLocation()
    }

    private fun initItemView() {
        itemView = rootView.findViewById(R.id.item)
        setItemViewLocation()
    }

    /**
     * Stretches the window to fill the screen after showing, so the mask covers the whole display
     * and the screen coordinates used for placement match.
     */
    override fun show() {
        super.show()
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
    }
}
