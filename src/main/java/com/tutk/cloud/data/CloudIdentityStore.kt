/*
 * Implements IdentityStore on CloudIdentityPreference, storing the account id, token and refresh
 * token under its MyPair keys.
 */
package com.tutk.cloud.data

import com.tutk.cloud.data.CloudIdentityPreference.Companion.ACCOUNT_ID
import com.tutk.cloud.data.CloudIdentityPreference.Companion.REFRESH_TOKEN
import com.tutk.cloud.data.CloudIdentityPreference.Companion.TOKEN
import com.tutk.service.IdentityStore

class CloudIdentityStore(private val modelPreference: CloudIdentityPreference) :
  IdentityStore {
  override fun saveAccountId(id: String) {
    // Passing false selects commit, so the write finishes before this returns.
    modelPreference.setter(false, Pair(ACCOUNT_ID.key, id))
  }

  override fun getAccountId(): String {
    // getter falls back to the pair's non-null default when the key is absent, so this assertion
    // does not fail for a missing id.
    return modelPreference.getter(ACCOUNT_ID)!!
  }

  override fun saveToken(token: String, refreshToken: String) {
    // Each pair is committed on its own, so the token is saved before the refresh token is
    // written.
    modelPreference.setter(false, Pair(TOKEN.key, token))
    modelPreference.setter(false, Pair(REFRESH_TOKEN.key, refreshToken))
  }

  override fun removeAccountId() {
    modelPreference.removeAccountId()
  }

  override fun removeToken() {
    modelPreference.removeToken()
  }

  override fun getToken(): String {
    return modelPreference.getter(TOKEN)!!
  }

  override fun getRefreshToken(): String {
    return modelPreference.getter(REFRESH_TOKEN)!!
  }

  override fun clear() {
    modelPreference.clear()
  }
}
