/*
 * Constants for UDID; UDID_CERT_KEY_LENGTH sets the prefix length of certKey.
 */
package com.tutk.ditto.model

private const val ASCII_A = 65
private const val TUTK_A = 6
const val UDID_CERT_KEY_LENGTH = 20
