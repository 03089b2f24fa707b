/*
 * Base for the app's activities: it logs the screen name for analytics, builds a loading dialog in
 * onCreate, and gives subclasses and the older screens dialog, toast and delayed-task helpers.
 * checkPermissions and onRequestPermissionsResult work as a pair. A check that finds a permission
 * missing either asks the system for the whole set, or, when the system would not ask again, shows
 * a dialog that leads to this app's settings page. Delayed tasks run on a shared thread pool, and
 * their futures are kept by task hash code so removeRunnable can cancel what scheduleRunnable
 * started.
 */
package com.tutk.hestia.base

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import android.util.ArrayMap
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.lifecycle.LiveData
import com.tutk.hausetopia.android.R
import com.tutk.hestia.utils.AnalyticsUtils
import com.tutk.hestia.utils.DialogUnit
import com.tutk.hestia.utils.ThreadPoolUtils
import com.tutk.hestia.widget.tk.TkLoadingDialog
import com.tutk.vsaasmodule.dialog.VsaasDialog
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.ScheduledFuture

abstract class BaseActivity : AppCompatActivity() {

    /**
     * Built in onCreate, so any show, dismiss or toggle before then throws because the property is
     * still uninitialized.
     */
    lateinit var loadingDialog: TkLoadingDialog

    /**
     * Registered as a field so it exists before the activity starts, as the Activity Result API
     * requires. It only opens the app settings page and ignores the result, so a grant made there
     * is seen at the next checkPermissions call.
     */
    private val requestPermissionLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }

    /**
     * Futures of pending delayed tasks, keyed by Runnable.hashCode(). Scheduling the same task
     * again overwrites its entry, so only the latest future stays reachable.
     */
    private val scheduleMap = ArrayMap<Int, ScheduledFuture<*>>(1)

    /**
     * The permissions of each request checkPermissions sent, by request code, and the permissions
     * a request found refused for good.
     */
    private val permissionRequests = ArrayMap<Int, Array<out Permission>>()
    private val refusedForGood = HashSet<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 記錄當前進入的 Activity 名稱
        AnalyticsUtils.setClassLog(localClassName)
        loadingDialog = DialogUnit.createLoadingDialog(this)
    }

    fun showNetworkDialog(whenClickedSingleButton: () -> Unit) {
        DialogUnit.createOkDialog(this, getString(R.string.tips_network_error), whenClickedSingleButton).show()
    }

    /**
     * Returns true only if every given permission is granted, and an empty list also returns true.
     * Otherwise it returns false at once and the outcome comes later. The first missing permission
     * decides which path runs: if a rationale is due or the permission is refused for good, the
     * settings dialog is shown; if not, the system is asked for all the given permissions under
     * requestCode, granted ones included.
     */
    protected fun checkPermissions(requestCode: Int, vararg permissions: Permission): Boolean {
        var hasPermission = true
        var permission: Permission? = null
        for (item in permissions) {
            permission = item
            if (checkSelfPermission(item.permissionName) != PackageManager.PERMISSION_GRANTED) {
                hasPermission = false
                break
            }
        }
        if (!hasPermission) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this, permission!!.permissionName
                ) || permission.permissionName in refusedForGood
            ) {
                //show dialog
                val string = String.format(Locale.getDefault(), getString(R.string.dialog_access_permission), permission.getLabel(this))
                val dialog = DialogUnit.create2ButtonsDialog(this, null, string, getString(R.string.cancel), getString(R.string.settings), null) {
                        val intent = Intent(ACTION_APPLICATION_DETAILS_SETTINGS)
                        val uri = Uri.fromParts("package", packageName, null)
                        intent.data = uri
                        requestPermissionLauncher.launch(intent)
                    }
                dialog.show()
            } else {
                val names = ArrayList<String>()
                for (permission in permissions) {
                    names.add(permission.permissionName)
                }
                // Kept so onRequestPermissionsResult can run this same check again. A later
                // request with the same code replaces this entry.
                permissionRequests[requestCode] = permissions
                ActivityCompat.requestPermissions(this, names.toTypedArray(), requestCode)
            }
        }
        return hasPermission
    }

    /**
     * A permission refused to a request of checkPermissions with no rationale to show is refused for
     * good: the system no longer shows its prompt and refuses at once, so the check runs again and
     * shows the dialog that sends the user to this app's settings page.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results for codes that checkPermissions did not send, or that were already handled, stop
        // here after super.
        val requested = permissionRequests.remove(requestCode) ?: return
        var refused = false
        for (i in permissions.indices) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED &&
                !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])
            ) {
                // add is true only for a name not yet recorded, so a permission already known as
                // refused for good does not trigger another check. Example: CAMERA refused with no
                // rationale is added and refused becomes true. The rerun then finds CAMERA in the
                // set and shows the settings dialog.
                refused = refusedForGood.add(permissions[i]) || refused
            }
        }
        if (refused) checkPermissions(requestCode, *requested)
    }

    /**
     * Posts to the UI thread, so it can be called from a worker thread.
     */
    fun showToast(content: String) {
        runOnUiThread {
            Toast.makeText(this, content, Toast.LENGTH_SHORT).show()
        }
    }

    fun bindLoadingDialogEvent(onVisibleEvent: LiveData<Boolean>) {
        // The observer follows this activity's lifecycle: values reach toggleLoadingDialog only
        // while the activity is started, and the observer is dropped on destroy.
        onVisibleEvent.observe(this) {
            toggleLoadingDialog(it)
        }
    }

    fun toggleLoadingDialog(isShow: Boolean) {
        if (isShow) {
            loadingDialog.show()
        } else {
            loadingDialog.dismiss()
        }
    }

    fun scheduleRunnable(task: Runnable, delay: Long) {
        val schedule = ThreadPoolUtils.schedule(task, delay)
        synchronized(scheduleMap) {
            scheduleMap[task.hashCode()] = schedule
        }
    }

    fun removeRunnable(task: Runnable) {
        val scheduledFuture = scheduleMap[task.hashCode()]
        // cancel(true) also interrupts the task if it is running. A task with no stored future is
        // a no-op here.
        scheduledFuture?.cancel(true)
        synchronized(scheduleMap) {
            scheduleMap.remove(task.hashCode())
        }
    }

    // The older screens (hestia/activity) extend this class by name and call the helpers below.
    // Hidden from Kotlin: the current screens' own companion TAG constants must stay theirs (a field
    // of the same name here made their TAG reads fail at run time).
    @Deprecated("for the older Java screens", level = DeprecationLevel.HIDDEN)
    @JvmField
    val TAG: String = javaClass.simpleName

    fun showLoadingDialog() = loadingDialog.show()

    fun dismissLoadingDialog() = loadingDialog.dismiss()

    fun showSingleDialog(contentStringId: Int, listener: VsaasDialog.OnClickListener?): VsaasDialog =
        VsaasDialog(this).setOnClick(listener).showSingleDialog(contentStringId, R.string.vsaas_text_ok)

    fun showNetWorkDialog(listener: VsaasDialog.OnClickListener?) = showSingleDialog(R.string.tips_network_error, listener)

    fun showOkCancelDialog(contentStringId: Int, listener: VsaasDialog.OnClickListener?): VsaasDialog =
        VsaasDialog(this).setOnClick(listener).showOkCancelDialog(contentStringId, R.string.vsaas_text_cancel, R.string.vsaas_text_ok)

    fun showUpdateSingleDialog(titleStringId: Int, content: String, buttonStringId: Int, listener: VsaasDialog.OnClickListener?): VsaasDialog =
        VsaasDialog(this).setOnClick(listener).showSingleDialog(titleStringId, content, buttonStringId)

    fun showUpdateDialog(titleStringId: Int, contentStringId: Int, leftStringId: Int, rightStringId: Int, listener: VsaasDialog.OnClickListener?): VsaasDialog =
        VsaasDialog(this).setOnClick(listener).showOkCancelDialog(titleStringId, contentStringId, leftStringId, rightStringId)

    fun showToast(textId: Int) = showToast(getString(textId))

    /**
     * Posts to the UI thread, so background work can set the loading text.
     */
    fun setHandlerLoadingMessage(message: String) = runOnUiThread { loadingDialog.show(message) }

}
