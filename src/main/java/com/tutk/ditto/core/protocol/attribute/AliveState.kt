/*
 * Lists the liveness results that Connectable.checkAlive returns.
 */
package com.tutk.ditto.core.protocol.attribute

enum class AliveState {
	IS_ALIVE,
	NEED_RECONNECT,
	IS_AWAKING,
	NEED_WAKEUP,
	IS_OFFLINE,
	INVALID,
}
