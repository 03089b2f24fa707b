/*
 * Runs the app's main screen, a ViewPager2 whose pages come from currentPages and are switched
 * only by the bottom navigation bar. On create it requests notification permission on Android 13
 * and later, builds the pager and navigation, then forwards lifeData's VSaaS support flag to the
 * view model. The adapter creates fragments lazily and passes each one to bindDataWithFragment, so
 * the event page can hide the navigation bar during playback. The view model's online check starts
 * on every resume, and all pages are released on destroy.
 */
package com.tutk.hestia.main

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.tutk.hausetopia.android.R
import com.tutk.hausetopia.android.databinding.ActivityNewMainBinding
import com.tutk.hestia.base.BaseLiveData
import com.tutk.hestia.base.Permission
import com.tutk.hestia.main.vsaas.events.VsaasEventFragment
import com.tutk.hestia.utils.externelFunctions.light
import com.tutk.hestia.widget.tk.toGone
import com.tutk.hestia.widget.tk.toVisible
import com.tutk.tutkanalytics.annotation.TAIgnorePageViewed
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
@TAIgnorePageViewed
class MainActivity : Hilt_MainActivity<ActivityNewMainBinding, MainViewModel>() {
    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(
                context,
                MainActivity::class.java
            ).apply {
                // CLEAR_TASK together with NEW_TASK discards the existing task, so this activity
                // becomes its only root and back does not return to earlier screens.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        }
    }

    /**
     * Shared with every page through createOrGet, so pages and the activity observe the same
     * isSupportVSaaSEvent value.
     */
    val lifeData = BaseLiveData()

    // The event page gets the first chance to consume key presses.
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        val vsaasEventFragment =
            supportFragmentManager.fragments.find { it is VsaasEventFragment } as? VsaasEventFragment
        // Null when no VsaasEventFragment is attached, which counts as not consumed and falls
        // through to the default handling.
        val inSaasFragmentRes = vsaasEventFragment?.onKeyDown(keyCode) ?: false
        return if (inSaasFragmentRes) inSaasFragmentRes else super.onKeyDown(keyCode, event)
    }

    override val viewModel: MainViewModel by viewModels()
    /**
     * List order sets the pager positions, and navigation items are matched to entries by pageId.
     */
    val currentPages = mutableListOf(
        NavigationPage.DeviceList,
        NavigationPage.Scene,
        NavigationPage.VsaasEvent,
        NavigationPage.Me,
    )

    override val bindingInflater: (LayoutInflater) -> ActivityNewMainBinding =
        ActivityNewMainBinding::inflate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        checkStoragePermission()
        initView()
        bindData()
    }

    override fun onResume() {
        super.onResume()
        viewModel.startCheckDeviceOnlineState()
    }

    override fun onDestroy() {
        super.onDestroy()
        releasePages()
    }

    private fun checkStoragePermission() {
        // POST_NOTIFICATIONS only exists from API 33, so older versions skip the request; 1003 is
        // the request code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            checkPermissions(
                1003,
                Permission.POST_NOTIFICATIONS
            )
        }
    }

    private fun initView() {
        setupPages()
        combinePagesWithNavigation()
    }

    private fun bindData() {
        bindLoadingDialogEvent(viewModel.onLoadEvent)
        lifeData.apply {
            isSupportVSaaSEvent.observe(this@MainActivity) { isSupport ->
                viewModel.showCloudEvent.postValue(isSupport)
            }
        }
    }

    fun bindDataWithFragment(fragment: Fragment) {
        when (fragment) {
            is VsaasEventFragment -> {
                // Playback starting hides the bar and stopping shows it again; the observer
                // follows the activity's lifecycle.
                fragment.onEventStartPlay.observe(this) { hasStarted ->
                    toggleBottomNavigationVisible(!hasStarted)
                }
            }
        }
    }

    private fun setupPages() {
        binding.viewPager.apply {
            currentItem = 0
            // Keeps one page on each side of the current one alive.
            offscreenPageLimit = 1

            // Swiping is disabled, so pages change only through the navigation listener.
            isUserInputEnabled = false
            adapter = object : FragmentStateAdapter(this@MainActivity) {
                override fun getItemCount(): Int = currentPages.size
                override fun createFragment(position: Int): Fragment {
                    // Gets the shared lifeData and the extras the activity was launched with.
                    val fragment = currentPages[position].createOrGet(lifeData, intent.extras)
                    fragment.apply {
                        bindDataWithFragment(this)
                    }
                    return fragment
                }
            }
        }
    }

    private fun releasePages() {
        currentPages.forEach {
            it.release()
        }
    }

    private fun setNavigationColors() {
        val states = arrayOf(
            intArrayOf(android.R.attr.state_pressed),
            intArrayOf(android.R.attr.state_checked),
            intArrayOf(-android.R.attr.state_pressed),
        )
        // Colors pair by index with states and the first matching state wins, so pressed is
        // checked before checked; any other unpressed item gets the secondary tint.
        val colors = intArrayOf(
            Color.valueOf(getColor(R.color.color_primary)).light(0.9f).toArgb(),
            getColor(R.color.color_primary),
            getColor(R.color.color_tint_default_secondary)
        )
        val colorStateList =  ColorStateList(states, colors)
        binding.viewBottomNavigation.itemIconTintList = colorStateList
        binding.viewBottomNavigation.setItemTextColor(colorStateList)
    }
    private fun combinePagesWithNavigation() {
        setNavigationColors()
        binding.viewBottomNavigation.setOnItemSelectedListener {
            val pageIndex = currentPages.indexOfFirst { navigationPage ->
                navigationPage.pageId == it.itemId
            }
            // indexOfFirst gives -1 when no page has the item's id, which is coerced to the first
            // page; false skips the scroll animation, and returning true keeps the item selected.
            binding.viewPager.setCurrentItem(pageIndex.coerceAtLeast(0), false)
            true
        }

    }

    private fun toggleBottomNavigationVisible(isShow: Boolean) {
        if(isShow) {
            binding.viewBottomNavigation.toVisible()
        } else {
            binding.viewBottomNavigation.toGone()
        }
    }
}
