package com.tutk.cloud.http

/**
 * Keys of the endpoint map passed to HttpConfig. DefaultHttpConfig builds no service for IRIS, so
 * IRIS never gets an entry.
 */
enum class CloudServiceType {
    /**
     * Authentication Authorization service endpoint
     */
    AuthenticationAuthorization,

    /**
     * Authentication Management service endpoint
     */
    AuthenticationManagement,

    /**
     * device Manager service endpoint
     */
    DeviceManagement,

    /**
     * cloud recording service endpoint
     */
    CloudRecording,

    /**
     * Kalay Push Notification service endpoint
     */
    KalayPushNotification,

    /**
     * payment service endpoint
     */
    Payment,

    /**
     * IRIS service endpoint, not support yet.
     */
    IRIS,

    /**
     * Certification service endpoint
     */
    Certification
}
