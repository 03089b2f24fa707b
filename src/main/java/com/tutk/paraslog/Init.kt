/*
 * Declares a marker annotation with no parameters; Kotlin gives it runtime retention by default.
 */
package com.tutk.paraslog

annotation class Init
