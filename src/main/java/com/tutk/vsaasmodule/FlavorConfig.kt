/*
 * Holds compile-time constants for one build flavour: two service base URLs, six meal identifiers
 * named by day and month counts, a WeChat app ID and four boolean switches, all set to false.
 * Because they are const values, they are inlined where they are read, so a change takes effect
 * only after rebuilding.
 */
package com.tutk.vsaasmodule

object FlavorConfig {
    const val BASE_URL = "https://cn-vpapi-stg.example"
    const val BASE_PAY_URL = "https://cn-payment-stg.example"
    const val MEAL_30DAY_6MONTH = "5ef1b23ae74a7f7074cadf1e"
    const val MEAL_30DAY_1MONTH = "5ef1b1f3e74a7f7074cadf1d"
    const val MEAL_30DAY = "5ef1b25ce74a7f7074cadf1f"
    const val MEAL_7DAY_6MONTH = "5ef1bcb3e74a7f7074cadf22"
    const val MEAL_7DAY_1MONTH = "5e9525f6340f38514f497e4d"
    const val MEAL_7DAY = "5ef1b27be74a7f7074cadf20"
    const val WECHAT_APP_ID = "YOUR_WECHAT_APP_ID"
    const val OPEN_ADVERTISEMENT = false
    const val OPEN_ADAPTER_AD = false
    const val IS_US = false
    const val USE_PLACEHOLDER = false
}
