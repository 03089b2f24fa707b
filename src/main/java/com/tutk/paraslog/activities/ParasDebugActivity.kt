/*
 * Builds the debug screen for the logging system. It shows the cache size, clears the logs after a
 * confirmation, shares them as a zip, and turns app and SDK logging on or off. onCreate binds the
 * views, subscribes to the view model's size text and encryption state, starts the view model, and
 * then asks for overlay permission; if that is refused, the screen closes. Switch states are saved
 * to ParasPreferences, and every toggle re-evaluates a warning that shows while any log switch is
 * on. Sharing checks storage permission first and blocks touches behind a loading overlay until
 * the view model returns the zip Uri.
 */
package com.tutk.paraslog.activities

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.tutk.paraslog.R
import com.tutk.paraslog.services.usecase.TutkSdkUseCase
import com.tutk.paraslog.utils.ParasPreferences
import com.tutk.paraslog.utils.PermissionChecker
import com.tutk.paraslog.widget.ListItem
import com.tutk.paraslog.widget.ListItemSwitch
import com.tutk.paraslog.widget.ListItemText

class ParasDebugActivity : AppCompatActivity() {
    private lateinit var viewModel: ParasDebugViewModel
    private lateinit var loadingDialog: FrameLayout
    private lateinit var cacheSizeView: ListItemText
    private lateinit var parasPreferences: ParasPreferences

    /**
     * registerForActivityResult must be called before the activity starts, so both launchers are
     * created as field initializers.
     */
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        onPermissionsResult(permissions)
    }

    private val overlayPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        onOverlayPermissionResult(result)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A new view model is constructed directly with this activity each time onCreate runs.
        viewModel = ParasDebugViewModel(this)
        parasPreferences = ParasPreferences.getInstance(this)

        setupViews()
        // Must follow setupViews, because the observers write into cacheSizeView, which is bound
        // there.
        observeViewModel()
        viewModel.start()
        // Runs last, so the screen is fully set up even if the permission dialog later finishes
        // it.
        showOverlayPermissionDialog()
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the size text each time the screen comes back, for example after the share
        // chooser closes.
        viewModel.getCacheSize()
    }

    private fun setupViews() {
        setContentView(R.layout.paras_debug_activity)
        bindLoadingView()
        bindCacheSizeView()
        setupClearCacheButton()
        setupShareButton()
        setupAppLogSwitch()
        setupSdkLogSwitch()
        setupWarning()
    }

    private fun bindLoadingView() {
        loadingDialog = findViewById<FrameLayout>(R.id.loading)!!
    }

    private fun bindCacheSizeView() {
        cacheSizeView = findViewById<ListItemText>(R.id.cache_size)!!
    }

    private fun setupClearCacheButton() {
        findViewById<Button>(R.id.clear_cache)!!.setOnClickListener {
            onClearCacheClick(it)
        }
    }

    private fun setupShareButton() {
        findViewById<ListItem>(R.id.share_logs)!!.setOnClickListener {
            onShareLogsClick(it)
        }
    }

    private fun setupAppLogSwitch() {
        findViewById<ListItemSwitch>(R.id.app_log)!!.apply {
            isChecked = parasPreferences.isAppLogEnabled()
            setOnClickListener {
                onAppLogToggled(this, it)
            }
        }
    }

    private fun setupSdkLogSwitch() {
        findViewById<ListItemSwitch>(R.id.sdk_log)!!.apply {
            // The return inside the inline apply leaves setupSdkLogSwitch itself. The hidden
            // switch then gets no listener and no saved state, although updateWarningVisibility
            // still reads it.
            if (!TutkSdkUseCase.getTraceStatus()) {
                visibility = View.GONE
                return
            }
            isChecked = parasPreferences.isSdkLogEnabled()
            setOnClickListener {
                onSdkLogToggled(this, it)
            }
        }
    }

    private fun setupWarning() {
        // True in night mode, which uses holo_red_light; day mode uses holo_red_dark.
        val isDarkText = resources.configuration.uiMode and
                Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
        findViewById<TextView>(R.id.warning)!!.apply {
            if (isDarkText) {
                setTextColor(getColor(android.R.color.holo_red_light))
            } else {
                setTextColor(getColor(android.R.color.holo_red_dark))
            }
            // Runs from setupWarning, which setupViews calls last, so both switches already have
            // their checked state.
            updateWarningVisibility()
        }
    }

    private fun observeViewModel() {
        viewModel.getCacheStringSize().observe(this) {
            showCacheSize(it)
        }

        viewModel.isEncryptFiles().observe(this) {
            updateLogo(it)
        }
    }

    private fun updateWarningVisibility() {
        // takeIf returns GONE only when both switches are off; otherwise it returns null and the
        // elvis operator gives VISIBLE. For example, app on and SDK off gives VISIBLE.
        val warning = View.GONE.takeIf {
            !findViewById<ListItemSwitch>(R.id.app_log)!!.isChecked &&
                    !findViewById<ListItemSwitch>(R.id.sdk_log)!!.isChecked
        } ?: View.VISIBLE
        findViewById<View>(R.id.warning)!!.visibility = warning
    }

    private fun onAppLogToggled(switch: ListItemSwitch, view: View?) {
        // Saves the switch's current checked state, then re-evaluates the warning.
        parasPreferences.setAppLogEnabled(switch.isChecked)
        updateWarningVisibility()
    }

    private fun onSdkLogToggled(switch: ListItemSwitch, view: View?) {
        parasPreferences.setSdkLogEnabled(switch.isChecked)
        updateWarningVisibility()
    }

    private fun showClearConfirmDialog() {
        AlertDialog.Builder(this)
            .setMessage(
                "App will remove all sdk and app log, are you sure?"
            )
            .setPositiveButton(android.R.string.ok) { dialog, which -> onClearCacheConfirmed(dialog, which) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    private fun onPermissionsResult(permissions: Map<String, Boolean>) {
        // Exports only when no requested permission was denied. An empty result map also passes,
        // because any() on it is false.
        if (
            !permissions.iterator().asSequence().any { !it.value }
        ) {
            exportLogs()
        }
    }

    private fun onClearCacheClick(v: View) {
        showClearConfirmDialog()
    }

    private fun onClearCacheConfirmed(dialog: DialogInterface, which: Int) {
        // The preferences are reset and the confirmation is shown only in this callback, after the
        // view model reports that the clear is done.
        viewModel.clearCache {
            onCacheCleared()
        }
    }

    private fun onCacheCleared() {
        parasPreferences.sdkLogCleared()
        parasPreferences.appLogCleared()
        showCacheClearedDialog()
    }

    private fun showCacheClearedDialog() {
        AlertDialog.Builder(this)
            .setMessage("Cache is cleared.")
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    private fun onShareLogsClick(v: View) {
        // A false result leaves the export to onPermissionsResult, the callback of the launcher
        // passed in here.
        if (PermissionChecker.checkPermission(PermissionChecker.storage, this, permissionLauncher)) {
            exportLogs()
        }
    }

    private fun exportLogs() {
        // The overlay and the touch block set here are cleared only in shareZip, once the zip Uri
        // arrives.
        showLoading()
        viewModel.getZipCaches {
            shareZip(it)
        }
    }

    private fun onOverlayPermissionResult(result: ActivityResult) {
        // Checks again after returning from settings, because the activity result does not report
        // the grant; if overlays are still not allowed, the screen finishes.
        if (!Settings.canDrawOverlays(this)) {
            finish()
        }
    }

    private fun showOverlayPermissionDialog() {
        // If permission is already granted, no dialog is shown and the screen stays open.
        if (Settings.canDrawOverlays(this)) {
            return
        }
        val appName = applicationInfo.loadLabel(packageManager)
        AlertDialog.Builder(this)
            .setTitle("Allow permission")
            .setMessage("Log system need use manage overlay permission to display it to over other apps, please go to settings and select $appName app to allow permission.")
            .setNegativeButton(android.R.string.cancel, this::onOverlayPermissionCancel)
            .setPositiveButton("Go to settings", this::openOverlaySettings)
            .create()
            .show()
    }

    private fun onOverlayPermissionCancel(dialog: DialogInterface, which: Int) {
        finish()
    }

    private fun openOverlaySettings(dialog: DialogInterface, which: Int) {
        val intent = Intent(
            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
            Uri.parse("package:$packageName")
        )
        overlayPermissionLauncher.launch(intent)
    }

    private fun showCacheSize(size: String) {
        cacheSizeView.value = size
    }

    private fun shareZip(zip: Uri) {
        hideLoading()
        // Wraps the send intent in a chooser with no title; a copy of that chooser intent is what
        // gets started.
        Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_STREAM, zip)
            type = "application/zip"
            startActivity(Intent(
                Intent.createChooser(this, null)
            ))
        }
    }

    private fun showLoading() {
        loadingDialog.visibility = View.VISIBLE
        // Passing FLAG_NOT_TOUCHABLE as both the flag and the mask stops the window from taking
        // any touch while loading.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
    }

    private fun hideLoading() {
        loadingDialog.visibility = View.GONE
        window.clearFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
    }

    private fun updateLogo(isEncryptFiles: Boolean) {
        // Without an action bar nothing changes. Both display flags are turned on so the logo is
        // shown: a key icon when files are encrypted, a crossed-out key when they are not.
        supportActionBar?.apply {
            setDisplayShowHomeEnabled(true)
            setLogo(
                if (isEncryptFiles) R.drawable.baseline_key_24 else R.drawable.baseline_key_off_24
            )
            setDisplayUseLogoEnabled(true)
        }
    }
}
