package com.tutk.ditto.core.tkclient

/** 判斷是否繼續等待下一個 response（僅當 [keepWaitingPredicate] 非 null 且回傳 true 時繼續）。 */
internal class KeepWaitingCheck(private val keepWaitingPredicate: ((Any?) -> Boolean)?) {
  /**
   * A null predicate means stop after the current response.
   */
  fun check(value: Any?): Boolean = keepWaitingPredicate != null && keepWaitingPredicate.invoke(value)
}
