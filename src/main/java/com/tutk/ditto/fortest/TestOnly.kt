package com.tutk.ditto.fortest

/**
 * Marks a class that only tests and samples use.
 */
@Retention(AnnotationRetention.BINARY)
annotation class TestOnly
