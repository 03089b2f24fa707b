/*
 * Base Timber tree that filters by priority: debug-level messages pass only when the build type is
 * "debug", and every other priority always passes.
 */
package com.tutk.paraslog.trees

import android.content.Context
import android.util.Log
import com.tutk.paraslog.TkBuildConfig
import timber.log.Timber

abstract class BasicTree(private val context: Context , buildConfig: TkBuildConfig) : Timber.Tree() {
    private val debugBuild = buildConfig.buildType == "debug"

    override fun isLoggable(tag: String?, priority: Int): Boolean {
        //Debug-priority logs are only printed in debug builds
        return if (priority == Log.DEBUG) {
            debugBuild
        } else {
            true
        }
    }
}
