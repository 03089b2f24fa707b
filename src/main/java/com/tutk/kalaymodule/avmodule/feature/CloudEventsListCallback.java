/*
 * Receives cloud results per channel: event lists, full-time recording entries, Long tag values, a
 * sharing link string, and contract info along with the delegate and a result code.
 */
package com.tutk.kalaymodule.avmodule.feature;

import com.tutk.kalaymodule.avmodule.basis.AVDelegate;
import com.tutk.kalaymodule.avmodule.object.ContractInfo;
import com.tutk.kalaymodule.avmodule.object.EventInfo;
import com.tutk.kalaymodule.avmodule.object.FullTimeRecInfo;

import java.util.ArrayList;

public interface CloudEventsListCallback {
    void getEventsList(int fCH, ArrayList<EventInfo> fList);
    void getFullTimeRecList(int fCH, ArrayList<FullTimeRecInfo> fList);
    void getFullTimeEventTagList(int fCH, ArrayList<Long> fList);
    void getSharingLink(int fCH, String fLnk);
    void getContractInfo(AVDelegate fDelegate, int result , ContractInfo fObject);
}
