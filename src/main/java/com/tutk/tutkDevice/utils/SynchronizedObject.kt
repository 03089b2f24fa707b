/*
 * Pairs a nullable mutable value with a dedicated lock object.
 */
package com.tutk.tutkDevice.utils

class SynchronizedObject<T> {
  var any: T? = null
  val syncKey = Any()
}
