package com.tutk.hestia.widget

/**
 * The linear layout manager that survives the adapter changing under a running layout.
 */
typealias CustomLinearLayoutManager = NobugLinearLayoutManager
