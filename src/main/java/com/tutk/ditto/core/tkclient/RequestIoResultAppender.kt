/*
 * Adds every received value, nulls included, to a caller-owned list.
 */
package com.tutk.ditto.core.tkclient

/** 將收到的資料追加到結果列表。 */
internal class RequestIoResultAppender(private val result: MutableList<Any?>) {
  fun append(value: Any?) {
    result.add(value)
  }
}
