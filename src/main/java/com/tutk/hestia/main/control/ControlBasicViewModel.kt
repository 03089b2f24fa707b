/*
 * Records finished initialization steps as OR-ed bit flags, and reports the view model as
 * initialized once they equal the subclass's total mask.
 */
package com.tutk.hestia.main.control

import com.tutk.hestia.base.BaseViewModel

@Deprecated("Deprecated at 2022.08.04")
abstract class ControlBasicViewModel : BaseViewModel() {
    private var initializedStatusFlag: Int = 0

    fun isStatusInitialized(): Boolean = initializedStatusFlag == getTotalInitializedFlag()

    protected fun putInitializedStatusFlag(flag: Int) {
        // Repeating a flag changes nothing; with a total of 3, flags 1 then 2 give 3 and
        // initialization is complete.
        initializedStatusFlag = initializedStatusFlag or flag
    }

    protected abstract fun getTotalInitializedFlag(): Int
}
