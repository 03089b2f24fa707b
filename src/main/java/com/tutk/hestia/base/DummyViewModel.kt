/*
 * An injectable BaseViewModel that adds nothing of its own.
 */
package com.tutk.hestia.base

import javax.inject.Inject

class DummyViewModel @Inject constructor() : BaseViewModel()
