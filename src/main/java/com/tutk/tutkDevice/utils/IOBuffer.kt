/*
 * Pairs a byte payload with an integer type, which defaults to -1.
 */
package com.tutk.tutkDevice.utils

class IOBuffer (
  val type: Int = -1,
  val data: ByteArray
)
