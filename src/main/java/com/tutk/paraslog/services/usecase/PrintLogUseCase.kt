/*
 * Keeps Timber's planted trees in step with the app-log preference. The console tree always stays
 * in the map, and setTree adds or removes the file tree before replanting the whole map. The
 * constructor runs setTree once, and callers run it again after the preference changes.
 */
package com.tutk.paraslog.services.usecase

import android.content.Context
import com.tutk.paraslog.TkBuildConfig
import com.tutk.paraslog.trees.PrintConsoleTree
import com.tutk.paraslog.trees.PrintFileTree
import com.tutk.paraslog.utils.ParasInformation
import com.tutk.paraslog.utils.ParasPreferences
import timber.log.Timber

class PrintLogUseCase constructor(context: Context, timberTag: String, buildConfig: TkBuildConfig) {
    private val consoleTree = PrintConsoleTree(context, timberTag, buildConfig)
    private val fileTree = PrintFileTree(context, timberTag, ParasInformation(context), buildConfig)
    private val preferences: ParasPreferences = ParasPreferences.getInstance(context)
    private val trees: HashMap<String, Timber.Tree> = hashMapOf<String, Timber.Tree>(
        "consoleTree" to consoleTree
    )

    /**
     * Uprooting first means repeated setTree calls never leave a tree planted twice or a removed
     * file tree still planted.
     */
    private fun plantTrees() {
        Timber.uprootAll()
        for (entry in trees) {
            Timber.plant(entry.value)
        }
    }

    fun setTree() {
        if (preferences.isAppLogEnabled()) {
            trees["fileTree"] = fileTree
        } else {
            trees.remove("fileTree")
        }
        plantTrees()
    }

    init {
        setTree()
    }
}
