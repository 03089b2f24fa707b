/*
 * Turns activity and fragment lifecycle callbacks into page-view and foreground/background
 * analytics events. Activity callbacks update process-wide counters in the companion object, and
 * the resume and pause counts decide the foreground state. Creating an AppCompatActivity registers
 * this same object for its fragment callbacks and adds a back-stack listener; destroying the
 * activity removes both. Each page view goes through trackLifecycle, which records the move from
 * playedPage to the new activity or fragment. playedPage is updated only when an event was
 * actually tracked.
 */
package com.tutk.tutkanalytics.wrapper

import android.app.Activity
import android.app.Application.ActivityLifecycleCallbacks
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentManager.OnBackStackChangedListener

import com.tutk.tutkanalytics.TutkAnalytics
import com.tutk.tutkanalytics.annotation.TAAnnotations
import com.tutk.tutkanalytics.event.types.AppEnterBackground
import com.tutk.tutkanalytics.event.types.AppEnterForeground
import com.tutk.tutkanalytics.event.types.PageViewed

import timber.log.Timber

internal class TALifecycleHandler : FragmentManager.FragmentLifecycleCallbacks(), ActivityLifecycleCallbacks {
    /**
     * The last activity or fragment for which a page view was tracked. It is the "from" side of
     * the next transition, and it suppresses repeat events for the same object.
     */
    internal var playedPage: Any? = null
    /**
     * Keeps each AppCompatActivity's back-stack listener so it can be removed on destroy. An entry
     * holds its activity until onActivityDestroyed removes it.
     */
    private val backStackMap = HashMap<Activity, OnBackStackChangedListener>()

    companion object {
        const val PREVIOUS_PAGE_NAME = "previous_page_name"
        // These counters live in the companion, so every handler instance shares them. This class
        // only ever increments them.
        private var created = 0
        private var destroyed = 0
        internal var resumed = 0
        internal var paused = 0
        private var started = 0
        private var stopped = 0

        // The app counts as visible while more activities have started than stopped; for example,
        // started 3 and stopped 2 gives true.
        fun isApplicationVisible(): Boolean {
            return started > stopped
        }

        fun isApplicationInForeground(): Boolean {
            return resumed > paused
        }
    }

    /**
     * Skips the fragment that was already tracked, so resuming the same fragment again emits no
     * duplicate page view.
     */
    override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
        super.onFragmentResumed(fm, f)
        if (playedPage == f)
            return
        if (trackLifecycle(playedPage, f))
            playedPage = f
    }

    private fun setFragmentBackstackListener(activity: AppCompatActivity) {
        val backStackListener = object : OnBackStackChangedListener {
            override fun onBackStackChanged() {
                // Takes the top back-stack entry's name and looks it up as a fragment tag. Nothing
                // is tracked when the stack is empty or no fragment has that tag.
                val count = activity.supportFragmentManager.backStackEntryCount
                if (count > 0) {
                    val backStackEntry = activity.supportFragmentManager.getBackStackEntryAt(count - 1)
                    val nowFragment = activity.supportFragmentManager.findFragmentByTag(backStackEntry.name) ?: return
                    if (playedPage == nowFragment)
                        return
                    if (trackLifecycle(playedPage, nowFragment))
                        playedPage = nowFragment
                }
            }
        }
        activity.supportFragmentManager.addOnBackStackChangedListener(backStackListener)
        backStackMap[activity] = backStackListener
    }

    private fun setFragmentLifecycleListener(activity: Activity) {
        if (activity is AppCompatActivity) {
            // Passing true also delivers callbacks for fragments nested inside other fragments.
            activity.supportFragmentManager.registerFragmentLifecycleCallbacks(this, true)
            setFragmentBackstackListener(activity)
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        setFragmentLifecycleListener(activity)
    }

    private fun removeBackStackListener(activity: AppCompatActivity) {
        val listener = backStackMap[activity] ?: return
        activity.supportFragmentManager.removeOnBackStackChangedListener(listener)
        backStackMap.remove(activity)
    }

    private fun removeFragmentLifecycleListener(activity: Activity) {
        if (activity is AppCompatActivity) {
            activity.supportFragmentManager.unregisterFragmentLifecycleCallbacks(this)
            removeBackStackListener(activity)
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        removeFragmentLifecycleListener(activity)
    }

    override fun onActivityPreCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Only the first activity ever created is tracked here, with "LaunchApp" passed as the
        // default name for the previous page.
        if (created == 0 && trackLifecycle(playedPage, activity, "LaunchApp"))
            playedPage = activity
        created++
        super.onActivityPreCreated(activity, savedInstanceState)
    }

    override fun onActivityPostDestroyed(activity: Activity) {
        super.onActivityPostDestroyed(activity)
        destroyed++
    }

    private fun isFragmentActivated(activity: Activity): Boolean {
        if (activity is AppCompatActivity) {
            if (activity.supportFragmentManager.fragments.isNotEmpty())
                return true
        }
        return false
    }

    override fun onActivityResumed(activity: Activity) {
        checkStateChanged {
            resumed++
            resumed
        }
        // When the activity already hosts fragments, the page view is left to the fragment and
        // back-stack callbacks, so the activity itself is not tracked.
        if (isFragmentActivated(activity))
            return
        if (trackLifecycle(playedPage, activity))
            playedPage = activity
    }

    override fun onActivityPaused(activity: Activity) {
        checkStateChanged {
            paused++
            paused
        }
    }

    override fun onActivityStarted(activity: Activity) {
        started++
    }

    override fun onActivityStopped(activity: Activity) {
        stopped++
    }

    /**
     * The increment runs between the two foreground reads, so an event fires only when the state
     * flips. For example, with resumed 1 and paused 0, a pause makes paused 1; foreground goes
     * from true to false, and AppEnterBackground is tracked.
     */
    private fun checkStateChanged(increment: () -> Int) {
        val isForegroundOld = isApplicationInForeground()
        increment()
        Timber.w("application is in foreground: ${isApplicationInForeground()}")
        if (isForegroundOld == isApplicationInForeground())
            return
        if (isApplicationInForeground())
            TutkAnalytics.track(AppEnterForeground())
        else
            TutkAnalytics.track(AppEnterBackground())
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    /**
     * Returns true only when a PageViewed event was tracked, and callers use that to update
     * playedPage. It returns false early depending on TAAnnotations.isIgnorePageViewed for the new
     * object's class, or when either side yields no annotation data.
     */
    private fun trackLifecycle(old: Any?, new: Any, defaultOld: String = "Unknown", defaultNew: String = "Unknown"): Boolean {
        if (!TAAnnotations.isIgnorePageViewed(new::class.java))
            return false

        val from = TAAnnotations.getAnnotationPageViewed(old, defaultOld)
        val to = TAAnnotations.getAnnotationPageViewed(new, defaultNew)
        if (from == null || to == null)
            return false
        Timber.tag("TutkAnalytics").d("[LifeCycle] from-> $from ; to-> $to")
        // Only the previous page's name is taken from the old side; the device fields all come
        // from the new page.
        taNavigate(PageViewed(from.pageName, to.pageName, to.deviceUdid, to.deviceName, to.deviceType))
        return true
    }
}
