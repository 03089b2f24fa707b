/*
 * Creates view models by class for ViewModelProvider. Each one gets its repository built by hand
 * from the shared Room database rather than through Hilt injection.
 */
package com.tutk.hestia.di

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.tutk.hestia.device.DeviceCommandsUseCaseImpl
import com.tutk.hestia.main.control.smartplug.PlugHistoryViewModel
import com.tutk.hestia.main.scene.list.SceneViewModel
import com.tutk.hestia.main.scene.model.RuleEngineRepository
import com.tutk.hestia.main.scene.model.ScheduleMainViewModel
import com.tutk.hestia.main.uiprofile.themes.fragments.ColorFragmentViewModel

class ViewModelFactory(private val context: Context) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // This runs before the class check, so every create call fetches the database.
        // provideAppDatabase returns the cached instance for the same application.
        val db = HausetopiaModule.provideAppDatabase(context)
        val repository = RuleEngineRepository(db)
        // isAssignableFrom also accepts a requested supertype of a listed class. An unknown class
        // throws IllegalArgumentException. The unchecked cast to T holds because each branch
        // returns an instance assignable to modelClass.
        return when {
            modelClass.isAssignableFrom(ColorFragmentViewModel::class.java) -> ColorFragmentViewModel()
            modelClass.isAssignableFrom(ScheduleMainViewModel::class.java) -> ScheduleMainViewModel(repository)
            modelClass.isAssignableFrom(SceneViewModel::class.java) -> SceneViewModel(repository)
            modelClass.isAssignableFrom(PlugHistoryViewModel::class.java) -> {
                val repo = DeviceCommandsUseCaseImpl(HausetopiaModule.provideAppDatabase(context))
                PlugHistoryViewModel(repo)
            }

            else -> throw IllegalArgumentException("Unknown ViewModel class")
        } as T
    }
}
