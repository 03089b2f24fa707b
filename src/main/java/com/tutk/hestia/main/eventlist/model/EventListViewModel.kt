package com.tutk.hestia.main.eventlist.model

import java.util.Comparator

//events ascending comparator
val ASCENDING_COMPARATOR: Comparator<EventInfo> = Comparator { first, second -> (first.eventTimestamp - second.eventTimestamp).toInt() }
//events descending comparator
val DESCENDING_COMPARATOR: Comparator<EventInfo> = Comparator { first, second -> (second.eventTimestamp - first.eventTimestamp).toInt() }

/**
 * Negative value, so it cannot clash with a real channel index of 0 or more.
 */
private const val SPECIFY_CHANNEL_UNNECESSARY = -1
