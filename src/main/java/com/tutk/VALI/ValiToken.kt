package com.tutk.VALI

import android.os.Bundle
import com.tutk.VALI.util.IdentityInfo
import com.tutk.VALI.util.ReturnCode

class ValiToken(val uid: String) {

    /**
     * Delete a token related to identity
     *
     * @param channel Number of channel
     * @param identity Identities of user
     * @return ReturnCode
     */
    fun delete(channel: Int, identity: String): ReturnCode {
        // The native call fills this Bundle, and ReturnCode reads the result details from it.
        val resultData = Bundle()
        val result = nativeDeleteTokenViaIdentity(uid, channel, identity, resultData)
        return ReturnCode(result, resultData)

    }

    /**
     * Create a token
     *
     * @param channel Number of channel
     * @param identity Identities of user
     * @return IdentityInfo
     */
    fun create(channel: Int, identity: String): IdentityInfo {
        // Token data is returned through this Bundle and wrapped in IdentityInfo together with the
        // success flag.
        val tokenData = Bundle()
        val result = nativeCreateTokenViaIdentity(uid, channel, identity, tokenData)
        return IdentityInfo(result, tokenData)
    }

    /**
     * Get identities
     *
     * @param channel Number of channel
     * @param identities Array of identities
     * @return [ReturnCode]
     */
    fun getIdentities(channel: Int, identities: ArrayList<String>): ReturnCode {
        val resultData = Bundle()
        // The success flag is kept separately from the Bundle contents, which may hold no
        // identities on failure.
        val result = nativeGetIdentities(uid, channel, resultData)

        // Identities are appended to the caller's list and never replace it, so a list passed in
        // twice collects duplicates.
        resultData.getStringArray("identities")?.let {
            identities.addAll(it)
        }
        return ReturnCode(result, resultData)
    }

    private external fun nativeCreateTokenViaIdentity(
        uid: String,
        channel: Int,
        identity: String,
        result: Bundle
    ): Boolean

    private external fun nativeDeleteTokenViaIdentity(
        uid: String,
        channel: Int,
        identity: String,
        result: Bundle
    ): Boolean

    private external fun nativeGetIdentities(
        uid: String,
        channel: Int,
        resultData: Bundle
    ): Boolean
}
