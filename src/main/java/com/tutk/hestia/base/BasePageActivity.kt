package com.tutk.hestia.base

/**
 * A full-screen page of the app; the binding and web pages build on it.
 */
abstract class BasePageActivity : BaseActivity()
