/*
 * Shared setup contract; all arguments but url default to null.
 */
package com.tutk.cloud.model.service

interface ServiceDataSource {

    fun setConfig(url: String, clientId: String? = null, clientSecret: String? = null, redirectUri: String? = null, realm: String? = null)
}
