/*
 * Status events for one connector, identified by udid, with one subclass per kind of event. Every
 * subclass overrides equals to compare its class, its udid and its flag where it has one. The base
 * toString prints the udid, and subclasses with a flag append that flag.
 */
package com.tutk.ditto.core.manager

/**
 * udid is a var, so reassigning it after construction changes how the object compares.
 */
sealed class ConnectorStatus(var udid: String) {
    override fun toString(): String {
        // Ends with a colon and space so subclasses can append a field, e.g. udid "abc" gives
        // "abc: isConnectSuccess: true".
        return "$udid: "
    }

    class CONNECT(udid: String, val isConnectSuccess: Boolean) : ConnectorStatus(udid) {
        override fun equals(other: Any?): Boolean {
            if (other is CONNECT) {
                // Two CONNECT events are equal only when both the udid and the success flag match.
                if (this.udid == other.udid && this.isConnectSuccess == other.isConnectSuccess)
                    return true
            }
            return false
        }

        override fun toString(): String {
            return super.toString() + "isConnectSuccess: $isConnectSuccess"
        }
    }

    class CONNECTING(udid: String, val isConnecting: Boolean) : ConnectorStatus(udid) {
        override fun toString(): String {
            return super.toString() + "isConnecting: $isConnecting"
        }

        override fun equals(other: Any?): Boolean {
            if (other is CONNECTING) {
                if (this.udid == other.udid && this.isConnecting == other.isConnecting)
                    return true
            }
            return false
        }
    }

    /**
     * There is no toString override here, so it prints only the udid and a trailing colon.
     */
    class WRONGPASSWORD(udid: String) : ConnectorStatus(udid) {
        override fun equals(other: Any?): Boolean {
            return (other is WRONGPASSWORD) && this.udid == other.udid
        }

    }

    class FORCESTOP(udid: String) : ConnectorStatus(udid) {
        override fun equals(other: Any?): Boolean {
            return (other is FORCESTOP) && this.udid == other.udid
        }

    }
}
