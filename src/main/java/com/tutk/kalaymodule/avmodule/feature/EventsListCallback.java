package com.tutk.kalaymodule.avmodule.feature;

import com.tutk.kalaymodule.avmodule.object.EventInfo;

import java.util.ArrayList;

/**
 * Events List Feature
 *
 */
public interface EventsListCallback
{
    /**
     * Receive Events
     * @param fCH       Channel ID
     * @param fErr      Error Code, 0 - Success
     * @param fTotal    Events Amount
     * @param fIndex    Current Package Index
     * @param fEnd      Query Finish
     * @param fList     {@link EventInfo} ArrayList
     */
    public void getEventsList(final int fCH, int fErr, int fTotal, int fIndex, boolean fEnd, ArrayList<EventInfo> fList);
}
