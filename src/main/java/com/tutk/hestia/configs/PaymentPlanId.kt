package com.tutk.hestia.configs

/**
 * One cloud-recording plan under its two names: the cloud's plan id and the Google Play product id
 * that buys it.
 */
data class PaymentPlanId(val tutkId: String, val googleId: String)
