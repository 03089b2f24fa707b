package com.tutk.ditto.core.protocol.attribute

import kotlinx.atomicfu.atomic

class AbortedFlag {
	private val mAbortLock = atomic(false)
	private var mAbort: Boolean = false

	// Only the first call sets the flag
	fun abort() {
		// The atomic compare-and-set lets only one caller through even when abort races across
		// threads, so mAbort is set at most once.
		if (mAbortLock.compareAndSet(false, true)) {
			mAbort = true
		}
	}
}
