/*
 * Lists the recorded events of a camera channel between two times; results arrive in packets.
 * queryEvents checks the channel, connection and a service-type bit, then marks the channel as
 * searching and stores its callback. It then registers one shared listener, sends request 792 and
 * starts a 60-second timeout for that channel. The listener handles each 793 reply: it cancels
 * that channel's timer, decodes a 12-byte header and the event records after it, and passes each
 * packet to the channel's callback. A packet with the end flag set marks the channel done, and the
 * listener is unregistered once no channel is still searching.
 */
package com.tutk.kalaymodule.avmodule.feature;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.ClientIOTCListener;
import com.tutk.avioctrldefine.AVIOCTRLDEFs;
import com.tutk.avioctrldefine.int32_t;
import com.tutk.kalaymodule.avmodule.basis.AVDelegate;
import com.tutk.kalaymodule.avmodule.basis.Feature;
import com.tutk.kalaymodule.avmodule.object.EventInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Events List Feature
 *
 */
public class EventsList extends Feature
{

    private static final String TAG = "EventsList";
    /** Define List Search Timeout */
    private final int TIMEOUT = 60000;
    /** Define List Error */
    public static final int DEF_EVENTLIST_ERR = -1;
    /** List Events Supported */
    private final int SUPPORT_EVENTS_LIST = 8;
    /** Event Search Status Exist Unread Events*/
    private final int STATUS_EXIST_UNREAD = 0;
    /** AVIOCTRLDEFs' Event Notify Header Size */
    private final int HEADER_SIZE = 12;

    private Camera                  mCamera         = null;
    private AVDelegate              mAVDelegate     = null;
    /**
     * Callback of the latest query, whatever its channel; replies are routed through mCallbackMap
     * instead.
     */
    private EventsListCallback      mCallback       = null;
    /**
     * Timer of the most recent query; every per-channel timer is also kept in mTimerMap.
     */
    private Timer                   mTimer          = null;
    /**
     * Maps each channel to its callback and is looked up for every reply packet; a reply for a
     * channel with no entry reaches no one.
     */
    private Map<Integer, EventsListCallback> mCallbackMap =
            Collections.synchronizedMap(new HashMap<Integer, EventsListCallback>());
    /**
     * Maps each channel to its pending timeout. An entry is removed and cancelled by the first
     * reply for that channel, or replaced by a newer query.
     */
    private Map<Integer, Timer>     mTimerMap       =
            Collections.synchronizedMap(new HashMap<Integer, Timer>());

    /**
     * Maps each channel to whether its search is still running; checkSearching reads every entry
     * to decide when the shared listener can be removed.
     */
    private Map<Integer, Boolean>       mSearchMap  =
            Collections.synchronizedMap(new HashMap<Integer, Boolean>());
    /**
     * A single listener instance serves every channel, and each query registers this same object.
     */
    private ClientIOTCListener          mCameraListener =   new ClientIOTCListener(){

        @Override
        public void receiveIOCtrlData(Camera camera, int avIndex,
                                      int infoType, byte[] info)
        {
            // Only an event-list reply from this camera cancels the timeout of its channel.
            if (camera.equals(EventsList.this.mCamera)
                    && (infoType == 793)
                    && (info.length >= HEADER_SIZE))
            {
                // The timer is removed on the first reply packet, so the later packets of a
                // multi-packet answer have no timeout.
                Timer timer = EventsList.this.mTimerMap.remove(int32_t.toInteger(info, 0));
                if(timer != null)
                {
                    timer.cancel();
                }
            }

            // 793: list event response
            if (camera.equals(EventsList.this.mCamera)
                    && (infoType == 793)
                    && (info.length >= HEADER_SIZE))
            {
                int channel = int32_t.toInteger(info, 0);
                int total   = int32_t.toInteger(info, 4);
                // Header layout: bytes 0-3 hold the channel and 4-7 the total number of events,
                // then single bytes hold the packet index (8), end flag (9) and event count (10).
                // Byte 11 is not read, and a count byte above 127 reads as negative and skips the
                // loop.
                int index   = (int)info[8];
                int endFlag = (int)info[9];
                int count   = (int)info[10];
                ArrayList<EventInfo> events = new ArrayList<EventInfo>();

                if(count > 0)
                {
                    // Each record is size bytes long and starts at 12 + i * size. Its first 8
                    // bytes hold the date, byte 8 the type and byte 9 the status.
                    int size    = AVIOCTRLDEFs.SAvEvent.getTotalSize();
                    for(int i = 0; i < count; i++)
                    {
                        byte[] tempByte = new byte[8];
                        int offset = HEADER_SIZE + (i * size);
                        // Decoding stops at the first record whose 10 read bytes don't fit. For
                        // example, a 12-byte packet claiming 3 events yields an empty list, since
                        // 12 + 8 + 2 > 12.
                        if(offset + tempByte.length + 2 > info.length)
                        {
                            break;
                        }
                        System.arraycopy(info, offset, tempByte, 0, tempByte.length);
                        AVIOCTRLDEFs.STimeDay tempDay = new AVIOCTRLDEFs.STimeDay(tempByte);
                        long time = tempDay.getTimeInMillis();
                        int type = (int)info[offset+8];
                        int status = (int)info[offset+9];
                        EventInfo item = new EventInfo(time, type, "");
                        events.add(item);
                    }
                }

                boolean isEnd = (endFlag == 1);

                // Only the end packet closes the channel's search; earlier packets leave it marked
                // true.
                if(isEnd)
                {
                    EventsList.this.mSearchMap.put(channel, false);
                    EventsList.this.checkSearching();
                }



                // Every packet, the last included, is delivered with error 0 and its own index, so
                // callers assemble the full list themselves.
                EventsList.this.sendCallback(channel,
                        EventsList.this.mCallbackMap.get(channel),
                        0,
                        total,
                        index,
                        isEnd,
                        events);
            }
        }

        @Override
        public void onTwoWayHandShakingStatus(int avIndex, int nMode) throws InterruptedException {

        }

        @Override
        public void receiveChannelInfo(Camera camera, int i, int i1) {

        }

        @Override
        public void receiveSessionInfo(Camera camera, int i) {

        }

    };

    /**
     * Set Events List Feature
     * @param fDelegate {@link AVDelegate}
     * @param fCamera {@link Camera}
     */
    public EventsList(AVDelegate fDelegate, Camera fCamera)
    {
        super(TAG);
        WeakReference<Camera>    CameraWR = new WeakReference<Camera>(fCamera);
        this.mCamera     = CameraWR.get();

        WeakReference<AVDelegate> mDelegateWR = new WeakReference<AVDelegate>(fDelegate);
        this.mAVDelegate     = mDelegateWR.get();
    }

    /**
     *  Is Events List Supported
     * @param fCH Channel ID
     * @return true if the channel supports the events list
     */
    public boolean getSupported(int fCH)
    {
        boolean     result  = false;

        // Support means bit 8 of the service type is clear: type 8 gives false and type 0 gives
        // true.
        if( (this.mCamera.getChannelServiceType(fCH) & this.SUPPORT_EVENTS_LIST) == 0 )
        {
            result  = true;
        }

        return result;
    }

    /**
     * Query Events
     * @param fCH               Channel ID
     * @param fBegin            Begin date in Milliseconds
     * @param fEnd              Finish date in Milliseconds
     * @param fType             Event type
     * @param fCallback {@link EventsListCallback}
     */
    public void queryEvents(final int fCH,
                            long fBegin,
                            long fEnd,
                            int fType,
                            final EventsListCallback fCallback)
    {
        if( !this.mAVDelegate.checkChannel(fCH) )
        {
                        // Failures before a search starts cancel the most recent timer and report
                        // end true with a null list, so callers can treat them as a finished
                        // query.
                        if(this.mTimer != null)
            {
                this.mTimer.cancel();
            }
            this.sendCallback(fCH,
                    fCallback,
                    -30010,
                    DEF_EVENTLIST_ERR,
                    DEF_EVENTLIST_ERR,
                    true,
                    null);

            return;
        }



        if( !this.mCamera.isConnected(fCH) )
        {
                        if(this.mTimer != null)
            {
                this.mTimer.cancel();
            }
            this.sendCallback(fCH,
                    fCallback,
                    -30007,
                    DEF_EVENTLIST_ERR,
                    DEF_EVENTLIST_ERR,
                    true,
                    null);

            return;
        }


        
        // A set bit 8 means the channel cannot list events, reported as -30009.
        if( (this.mCamera.getChannelServiceType(fCH) & SUPPORT_EVENTS_LIST) != 0 )
        {
            if(this.mTimer != null)
            {
                this.mTimer.cancel();
            }
            this.sendCallback(fCH,
                    fCallback,
                    -30009,
                    DEF_EVENTLIST_ERR,
                    DEF_EVENTLIST_ERR,
                    true,
                    null);

            return;
        }

        // The callback is stored per channel, so replies go to the caller of that channel.
        this.mSearchMap.put(fCH, true);
        this.mCallback = fCallback;
        this.mCallbackMap.put(fCH, fCallback);
        // Registered before the request is sent, so a listener is in place when the first packet
        // arrives.
        this.mCamera.registerClientIOTCListener(this.mCameraListener);
        // Request 792 carries the channel, the begin and end times, the type as a byte and a final
        // zero byte.
        this.mCamera.sendIOCtrl(0,
                                792,
                                AVIOCTRLDEFs.SMsgAVIoctrlListEventReq.parseConent(fCH,
                                                                                  fBegin,
                                                                                  fEnd,
                                                                                  (byte)fType,
                                                                                  (byte)0));
        // The timer is stored per channel so each channel's reply can cancel it. On
        // timeout -10038 is reported, but the search entry stays open.
        this.mTimer = new Timer();
        // Replacing a channel's timer cancels the timer of an earlier query on that channel, so
        // only the newest query on a channel can time out.
        Timer oldTimer = this.mTimerMap.put(fCH, this.mTimer);
        if(oldTimer != null)
        {
            oldTimer.cancel();
        }
        TimerTask   timerTask = new TimerTask()
        {
            public void run()
            {
                EventsList.this.sendCallback(fCH,
                        fCallback,
                        -10038,
                        DEF_EVENTLIST_ERR,
                        DEF_EVENTLIST_ERR,
                        true,
                        null);
            }
        };
        // TIMEOUT is 60000 ms, so the timeout fires one minute after the request if no packet for
        // the channel arrives.
        this.mTimer.schedule(timerTask, this.TIMEOUT);
    }



    private void sendCallback(final int fCH,
                              final EventsListCallback fCallback,
                              final int fErr,
                              final int fTotal,
                              final int fIndex,
                              final boolean fEnd,
                              final ArrayList<EventInfo> fList)
    {
        // Each delivery runs on a new thread, so the packets of one answer may reach the callback
        // out of order.
        Thread task   = new Thread( new Runnable(){

            @Override
            public void run()
            {
                if(fCallback != null)
                {
                    fCallback.getEventsList(fCH,
                            fErr,
                            fTotal,
                            fIndex,
                            fEnd,
                            fList);
                }
            }
        });

        task.start();
    }



    private void checkSearching()
    {
        // Starts true and turns false at the first channel still searching; an empty map counts as
        // all done.
        boolean     isEnd   = true;
        Iterator<Integer>   mIter   = this.mSearchMap.keySet().iterator();
        while(mIter.hasNext())
        {
            int ch = mIter.next();
            if(this.mSearchMap.get(ch))
            {
                isEnd   = false;
                break;
            }
        }

        if(isEnd)
        {
            // Reached only when every channel's entry is false.
            this.mCamera.unregisterClientIOTCListener(this.mCameraListener);
        }
    }

}
