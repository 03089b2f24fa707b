/*
 * Binds one device row in a recycler list: it hosts a themed device view, shows the device's
 * online state, and turns taps and swipe-menu buttons into action triples for the adapter.
 * setThemeData stores the theme data and device profile and installs the themed view. onNormalView
 * then shows the state icon and version label and subscribes to the device's online-state
 * LiveData. Renaming opens a dialog holding a copy of the row, placed over the real row, and an
 * accepted new label goes back through onEditChangedListener.
 */
package com.tutk.hestia.main.devicelist.deviceitem

import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.tutk.ditto.api.iotc.response.DeviceProfile
import com.tutk.ditto.core.protocol.attribute.AliveState
import com.tutk.hausetopia.android.R
import com.tutk.hestia.device.DeviceManager
import com.tutk.hestia.device.DeviceUtils
import com.tutk.hestia.di.HausetopiaModule
import com.tutk.hestia.main.uiprofile.themes.UITheme
import com.tutk.hestia.main.uiprofile.themes.UIThemeData
import com.tutk.hestia.main.uiprofile.themes.deviceItems.UIThemeDeviceItem
import com.tutk.hestia.widget.tk.TkDialog
import com.tutk.hestia.widget.tk.TkSwipeMenuLayout
import com.tutk.hestia.widget.tk.isVisibility
import com.tutk.hestia.widget.tk.setOnSlowClickListener
import com.tutk.hestia.widget.tk.toGone
import com.tutk.hestia.widget.tk.toVisible

/**
 * Each onClick triple is an action code, this row's adapter position, and false.
 */
class DeviceItemHolder private constructor(private val layout: TkSwipeMenuLayout, private val onClick:(Triple<Int,Int,Boolean>)->Unit) : RecyclerView.ViewHolder(layout) {

    private val context = layout.context
    private val appDatabase = HausetopiaModule.provideAppDatabase(context)
    /**
     * View references taken from the inflated row; the edit snapshot wraps its own copy the same
     * way.
     */
    private val deviceItem = DeviceItem(layout)
    private var uiThemeData: UIThemeData? = null
    private var theme: UIThemeDeviceItem? = null
    private var deviceProfile : DeviceProfile? = null
    private var themeName = ""

    /**
     * One dialog per holder, reused each time edit mode opens.
     */
    private val editDialog : TkDialog = TkDialog(layout.context)
    private var isEditMode = false
    /**
     * Receives the adapter position and the accepted new label after a rename.
     */
    var onEditChangedListener : ((Int, String) -> Unit)? = null

    init {
        deviceItem.content.setOnSlowClickListener {
            // Row taps are ignored while the swipe menu is open or a rename is in progress.
            if(layout.menuState == TkSwipeMenuLayout.MenuState.CLOSE && !isEditMode) {
                onClick(Triple(DeviceListAdapter.NEXT_ACTION, absoluteAdapterPosition, false))
            }
        }
        deviceItem.btnDelete.setOnSlowClickListener {
            onClick(Triple(DeviceListAdapter.DELETE_ACTION, absoluteAdapterPosition, false))
            // Each menu button closes the swipe menu after reporting its action.
            layout.resetStatus()
        }

        deviceItem.btnNebulaLink.setOnSlowClickListener {
            onClick(Triple(DeviceListAdapter.NEBULA_LINK, absoluteAdapterPosition, false))
            layout.resetStatus()
        }
        deviceItem.btnChangeName.setOnSlowClickListener {
            setEditModeEnable(true)
            layout.resetStatus()
        }
    }

    /**
     * Reads and writes the installed theme view's title; with no theme installed the getter
     * returns "" and the setter does nothing.
     */
    var displayName: String
        get() {
            theme?.apply{
                // Returns from the getter here, so the empty-string fallback runs only when theme
                // is null.
                return title
            }.let { return "" }
        }
        set(value) {
            theme?.apply {
                title = value
            }
        }

    fun visibleDebugImage(visible: Boolean){
        if (visible) {
            deviceItem.debugImage.toVisible()
        } else {
            deviceItem.debugImage.toGone()
        }
    }

    /**
     * Refreshes only the direct children of the theme container that implement UITheme.
     */
    fun updateState() {
        deviceItem.themeLayout.let {
            for (i in 0 until it.childCount) {
                val childView = it.getChildAt(i)
                if (childView is UITheme) {
                    childView.updateState()
                }
            }
        }
    }

    fun removeAllViews() {
        // Lets UITheme release the theme views before the container drops them.
        UITheme.removeAllViews(deviceItem.themeLayout)
        deviceItem.themeLayout.removeAllViews()
    }

    fun setNewDevice(new: Boolean) {
        deviceItem.newDeviceTag.visibility = if(new) View.VISIBLE else View.INVISIBLE
    }

    fun isNewDevice() = deviceItem.newDeviceTag.visibility == View.VISIBLE

    fun setThemeData(uiThemeData: UIThemeData, deviceProfile: DeviceProfile){
        this.uiThemeData = uiThemeData
        this.deviceProfile = deviceProfile
        // If no theme view can be built for this data, the stored data still changes but the old
        // view stays and the loading indicator stays visible.
        UIThemeDeviceItem.newInstance(uiThemeData, deviceProfile)?.let {
            theme = it
            removeAllViews()
            deviceItem.themeLayout.addView(it)
            themeName = uiThemeData.theme
            deviceItem.loading.visibility = View.GONE
        }
    }

    private fun getStatusBarHeight(): Int {
        // rootWindowInsets is null while the row is not attached to a window, which yields 0.
        return if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            // For Android 11 (API 30) and above, use WindowInsets API
            val windowInsets = layout.rootWindowInsets
            val insets = windowInsets?.getInsets(WindowInsets.Type.statusBars())
            insets?.top ?: 0
        } else {
            // For Android versions below 11, use the old methods
            val resourceId: Int = layout.context.resources.getIdentifier("status_bar_height", "dimen", "android")
            // The lookup returns 0 when the resource is missing, so the height falls back to 0.
            if (resourceId > 0) {
                layout.context.resources.getDimensionPixelSize(resourceId)
            } else {
                0
            }
        }
    }

    /**
     * Needs setThemeData to have run first, because both stored values are force-unwrapped.
     */
    private fun createThemeViewSnapshot(): View {
        val layout = createView(layout)
        // Swiping is turned off so the copy cannot open its own menu.
        layout.setCanLeftSwipe(false)
        (UIThemeDeviceItem.newInstance(uiThemeData!!, deviceProfile!!))?.let { viewHolder->
            viewHolder.apply {
                title = this@DeviceItemHolder.theme?.title ?: ""
                this.onLabelChanged = {
                    this@DeviceItemHolder.setEditModeEnable(false)
                    if(it != this@DeviceItemHolder.theme?.title) {
                        if(it.isNotEmpty() && !it.first().isWhitespace()) {
                            this@DeviceItemHolder.theme?.title = it
                            onEditChangedListener?.invoke(absoluteAdapterPosition, it)
                        }
                    }
                }
                setEditModeEnable(true)
            }
            val deviceItem = DeviceItem(layout)
            deviceItem.themeLayout.removeAllViews()
            deviceItem.themeLayout.addView(viewHolder)
            deviceItem.loading.visibility = View.GONE
            // Copies the state icon, debug state visibility and version label so the copy looks
            // like the live row.
            deviceItem.imageState.setImageDrawable(this.deviceItem.imageState.drawable)
            deviceItem.tvState.isVisibility(this.deviceItem.tvState.isVisibility())
            deviceItem.tvUIProfileVersion.text = this.deviceItem.tvUIProfileVersion.text
            deviceItem.tvUIProfileVersion.isVisibility(this.deviceItem.tvUIProfileVersion.isVisibility())
        }
        return layout
    }

    private fun showEditModeView() {
        val snapshot = createThemeViewSnapshot()
        val location = Rect()
        // The row's on-screen rectangle, used below to place the dialog exactly over it.
        layout.getGlobalVisibleRect(location)

        editDialog.setContentView(snapshot, ViewGroup.LayoutParams(this.layout.width, this.layout.height))
        editDialog.show()
        editDialog.window?.apply {
            attributes?.gravity = Gravity.START or Gravity.TOP
            attributes?.x = location.left
            // Window y is shifted up by the status bar height to line up with the row's global
            // coordinates.
            attributes?.y = location.top - getStatusBarHeight()
            setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        }
        editDialog.setOnCancelListener {
            setEditModeEnable(false)
        }

        // Runs on each layout pass of the row's root view, for example when the keyboard opens,
        // and places the dialog again from the saved row rectangle.
        layout.rootView.viewTreeObserver.addOnGlobalLayoutListener {
            val r = Rect()
            layout.rootView.getWindowVisibleDisplayFrame(r)
            val wlp = editDialog.window!!.attributes
            wlp.y = location.top - getStatusBarHeight()
            val keyboardHeight = location.bottom - r.bottom
            // When the keyboard covers part of the row, the dialog moves up by the covered amount:
            // a row ending at 1800 with a visible frame ending at 1200 moves up by 600.
            if (location.bottom > r.bottom) {
                wlp.y -= keyboardHeight
                editDialog.window?.attributes = wlp
            }
            editDialog.window?.attributes = wlp
        }
    }

    private fun setEditModeEnable(enable: Boolean) {
        // Repeating the current state does nothing, so the dialog is never shown twice or
        // dismissed when not showing.
        if(enable == isEditMode) return
        isEditMode = enable
        if(enable) {
            showEditModeView()
        } else {
            editDialog.dismiss()
        }
    }

    // 定義一個 Observer
    private val onlineStateObserver: Observer<AliveState> = Observer { aliveState -> checkState(aliveState)}
    /**
     * Remembers which manager holds the observer, so it can be removed even if the theme data
     * changes.
     */
    private var observedManager: DeviceManager? = null

    fun setCheckStateObserve(){
        // observeForever ignores lifecycle, so any earlier subscription is cleared first to avoid
        // double updates after rebinding.
        removeCheckStateObserve()
        uiThemeData?.let {
            it.udid?.let{ udid ->
                DeviceUtils.getDeviceManager(udid)?.let {manager->
                    manager.connection.nebulaOnlineState.observeForever(onlineStateObserver)
                    observedManager = manager
                }
            }
        }
    }

    fun removeCheckStateObserve() {
        observedManager?.let { it.connection.nebulaOnlineState.removeObserver(onlineStateObserver) }
        observedManager = null
        // Also unsubscribes from the manager found through the current udid, covering a
        // registration that observedManager does not point to.
        uiThemeData?.let {
            it.udid?.let{ udid ->
                DeviceUtils.getDeviceManager(udid)?.let {manager->
                    manager.connection.nebulaOnlineState.removeObserver(onlineStateObserver)
                }
            }
        }
    }

    fun onNormalView(deviceManager: DeviceManager) {
        // Requires the online-state LiveData to hold a value already, or the force-unwrap throws.
        checkState(deviceManager.connection.nebulaOnlineState.value!!)
        setUIProfileVersion(deviceManager)
        setEditModeEnable(isEditMode)
        setCheckStateObserve()
    }

    private fun checkState(state: AliveState) {
        // Online shows the online icon, the two waking states show the sleep icon, and any other
        // state shows the offline icon.
        when (state) {
            AliveState.IS_ALIVE -> deviceItem.imageState.setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.ic_device_state_online))
            AliveState.NEED_WAKEUP, AliveState.IS_AWAKING -> deviceItem.imageState.setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.ic_device_state_sleep))
            else -> deviceItem.imageState.setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.ic_device_state_offline))
        }
        deviceItem.tvState.text = ""
        // The state text is cleared and shown only in debug mode.
        deviceItem.tvState.isVisibility(appDatabase.isDebugMode(context))
    }

    private fun setUIProfileVersion(deviceManager: DeviceManager) {
        deviceItem.tvUIProfileVersion.text = "UI ${deviceManager.uiProfile.hausetopia.uiProfile.version}"
        // Version label is shown only in debug mode.
        deviceItem.tvUIProfileVersion.isVisibility(appDatabase.isDebugMode(context))
    }

    companion object {
        private fun createView(parent: ViewGroup): TkSwipeMenuLayout {
            // Inflated without attaching, so RecyclerView adds it itself; the cast needs the
            // layout's root to be a TkSwipeMenuLayout.
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.holder_device_list, parent, false)
            return (itemView as TkSwipeMenuLayout)
        }

        fun newInstance(parent: ViewGroup, onClick:(Triple<Int,Int,Boolean>)->Unit): DeviceItemHolder {
            return DeviceItemHolder(createView(parent), onClick)
        }
    }
}
