/*
 * Lets the event list empty or replace either adapter's rows through one interface.
 */
package com.tutk.hestia.main.eventlist

import com.tutk.hestia.main.eventlist.model.EventInfo

interface UpdateData {
    fun clear()

    fun notifyDataSetChange(newList: List<EventInfo>)
}
