/*
 * Holds two mutable lists, both empty at first: rule events and rule actions.
 */
package com.tutk.hestia.device

import com.tutk.hestia.main.scene.model.RuleActions
import com.tutk.hestia.main.scene.model.RuleEvents

import java.util.ArrayList

class RuleEngineOptions {
    val eventsList = ArrayList<RuleEvents.Events>()
    val actionsList = ArrayList<RuleActions.Actions>()
}
