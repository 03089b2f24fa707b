/*
 * Shows a device's recorded events as a list and plays the one the user picks inside the same
 * screen. queryEvent sends a queryEventList JSON command for a time range, and the reply fills
 * mEventList. notifyAdapter then copies it into mShowList, sorts it, marks day sections and
 * refreshes EventAdapter. A play tap sends a playbackControl command, and when that is accepted
 * startPlay opens channel 1. mConnectListener then starts display and audio on that channel, and
 * the frame callbacks drive the progress bar, detect the end of playback and save a thumbnail.
 * stopPlay reverses these steps.
 */
package com.tutk.hestia.activity.eventlist;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker;
import com.tutk.IOTC.AVFrame;
import com.tutk.VALI.util.AudioFormat;
import com.tutk.hestia.activity.liveview.FishEyeView;
import com.tutk.hestia.base.BaseActivity;
import com.tutk.hestia.base.Permission;
import com.tutk.hestia.custom.observer.ConnectObserver;
import com.tutk.hestia.custom.thread.ThreadTimerClock;
import com.tutk.hestia.object.DeviceInfo;
import com.tutk.hestia.object.EventInfo;
import com.tutk.hestia.settings.HestiaConfigs;
import com.tutk.hestia.utils.DeviceUtils;
import com.tutk.hestia.utils.HestiaCommand;
import com.tutk.hestia.utils.IPCameraControlHelp;
import com.tutk.hestia.utils.LogUtils;
import com.tutk.hestia.utils.SPUtil;
import com.tutk.hestia.utils.WindowUtils;
import com.tutk.kalayapp.R;
import com.tutk.kalaymodule.avmodule.accessory.IPCamera;
import com.tutk.kalaymodule.avmodule.basis.AVDelegate;
import com.tutk.kalaymodule.avmodule.feature.DisplayMonitorCallback;
import com.tutk.kalaymodule.avmodule.feature.ListenerCallback;
import com.tutk.kalaymodule.avmodule.feature.ScreenView;
import com.tutk.kalaymodule.avmodule.object.VideoInfo;
import com.tutk.kalaymodule.error.ErrorsCallback;
import com.tutk.libmediaconvert.VideoDecoder;
import com.tutk.vsaasmodule.advertisement.AdvertisementAdapter;
import com.tutk.vsaasmodule.advertisement.AdvertisementHolder;
import com.tutk.vsaasmodule.util.StoragePathUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventListActivity extends BaseActivity {
    private static final int CONTROL_TYPE_PAUSE = 0;
    private static final int    CONTROL_TYPE_PLAY                = 1;
    private static final int    CONTROL_TYPE_STOP                = 2;
    /**
     * Request ids passed to the start-listener and start-show commands, told apart by their offset
     * from the class hash code.
     */
    private static final int REQUEST_START_LISTENING_ID = EventListActivity.class.hashCode() + 1;
    private static final int REQUEST_LIVEVIEW_SHOW_ID = EventListActivity.class.hashCode() + 2;

    /**
     * Reply code that sendPlayCmd treats as success; any other code shows an error toast and hides
     * the loading view.
     */
    private static final int CODE_OK                      = 200;


    /**
     * Chooses which search field the date picker writes: true writes the "to" field, false writes
     * the "from" field.
     */
    private boolean isToDatePressed;
    private PopupWindow mSearchPopUpWindow;
    /**
     * Index into mShowList of the event being played, or -1 when none; every read checks it
     * against the list size before use.
     */
    private int mSelectPosition = -1;
    private String mUDID, mDeviceName;
    /**
     * Length of the event being played, cast from eventDuration; used as the seek bar maximum and
     * as the bound for updating the current-time text.
     */
    private int eventMaxDuration = 0;

    private EventAdapter mEventAdapter;
    /**
     * Sorted, sectioned list the adapter shows; EventAdapter is built over this same instance, so
     * it is cleared and refilled in place and never replaced.
     */
    private ArrayList<EventInfo> mShowList = new ArrayList<>();
    /**
     * Raw rows of the latest query; queryEvent replaces this reference, and notifyAdapter copies
     * from it.
     */
    private ArrayList<EventInfo> mEventList = new ArrayList<>();

    /**
     * One day in milliseconds (3600 × 24 × 1000 = 86,400,000), the default look-back when no valid
     * search range is stored.
     */
    private final long DEFAULT_EVENT_TIME = 3600*24*1000;
    /**
     * Range of the last query in local epoch millis; 0 means unset, and callers then fall back to
     * the last DEFAULT_EVENT_TIME.
     */
    private long startTime = 0, endTime = 0;
    /**
     * True after playback reached its end; the play button then sends PLAY to restart instead of
     * PAUSE.
     */
    private boolean mIsPlayEnd;
    private boolean mIsLandscape;
    /**
     * Clock started when a play tap shows the loading view; null whenever no play request is
     * pending.
     */
    private ThreadTimerClock mThreadTimeout;

    @BindView(R.id.layout_content)
    ConstraintLayout layout_content;
    @BindView(R.id.layout_bar)
    ConstraintLayout layout_bar;
    @BindView(R.id.btn_back)
    ImageButton btn_back;
    @BindView(R.id.btn_search)
    ImageButton btn_search;
    @BindView(R.id.btn_sort)
    ImageButton btn_sort;
    @BindView(R.id.layout_refresh)
    SwipeRefreshLayout layout_refresh;
    @BindView(com.tutk.hausetopia.android.R.id.recycler_view)
    RecyclerView recycler_view;
    @BindView(R.id.pb_loading)
    FrameLayout pb_loading;
    @BindView(R.id.layout_no_video)
    LinearLayout layout_no_video;
    @BindView(R.id.layout_timeout)
    LinearLayout layout_timeout;

    @BindView(R.id.layout_play_view)
    ConstraintLayout layout_play_view;
    @BindView(R.id.layout_play_ctrl)
    ConstraintLayout layout_play_ctrl;

    @BindView(R.id.tv_play_title)
    TextView tv_play_title;
    @BindView(R.id.tv_play_data)
    TextView tv_play_data;
    @BindView(R.id.btn_play_cancel)
    ImageButton btn_play_cancel;
    @BindView(R.id.btn_play_delete)
    ImageButton btn_play_delete;
    @BindView(R.id.btn_play_download)
    ImageButton btn_play_download;
    @BindView(R.id.btn_play_full)
    ImageButton btn_play_full;
    @BindView(R.id.tv_play_current_time)
    TextView tv_play_current_time;
    @BindView(R.id.tv_play_total_time)
    TextView tv_play_total_time;
    @BindView(R.id.btn_event_play)
    ImageView btn_event_play;
    @BindView(R.id.play_seek_bar)
    SeekBar play_seek_bar;
    @BindView(R.id.image_again)
    ImageView image_again;

    /**
     * Portrait constraints cloned from the inflated layout and landscape constraints cloned from
     * the landscape layout resource; onConfigurationChanged applies one or the other to
     * layout_content.
     */
    ConstraintSet constraintSetP;
    ConstraintSet constraintSetL;

    @BindView(R.id.screen_view)
    ScreenView screen_view;
    // [start] Hestia Debug ----------
    @BindView(R.id.tv_fps)
    TextView tv_fps;
    @BindView(R.id.tv_timestamp)
    TextView tv_timestamp;
    @BindView(R.id.tv_bps)
    TextView tv_bps;
    @BindView(R.id.tv_decode)
    TextView tv_decode;
    @BindView(R.id.fish_eye_view)
    FishEyeView fish_eye_view;
    /**
     * True when the stored device type is "doorbellCam"; playback frames are then decoded here and
     * drawn on fish_eye_view instead of screen_view.
     */
    private boolean mIsFishEye;
    /**
     * Last decoded fish-eye frame; it is recycled before a new one is created, so only one decoded
     * bitmap is held at a time.
     */
    private Bitmap mDecodeBitmap;
    /**
     * True once mVideoDecoder has been created on an I-frame; stopPlay clears it and releases the
     * decoder.
     */
    private boolean mIsCodecInit;
    /**
     * Hides the loading view if a play request is still pending once the clock's run time reaches
     * 30000; stopTimeoutThread removes this listener, so it stops firing after the first frame or
     * an error.
     */
    private ThreadTimerClock.OnThreadListener mTimeoutListener = new ThreadTimerClock.OnThreadListener() {
        @Override
        public void onTime(String threadName) {
            if (mThreadTimeout == null) {
                return;
            }
            long time = mThreadTimeout.getRunTime();
            if (time >= 30000L) {
                runOnUiThread(() -> {
                    pb_loading.setVisibility(View.GONE);
                });
            }
        }
    };
    /**
     * Handles the title bar. Back finishes the activity, search opens or closes the date popup,
     * and sort flips the list order.
     */
    private View.OnClickListener onEventListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_back:
                    finish();
                    break;
                case R.id.btn_search:
                    // The search button's selected state says whether the popup is open; sort is
                    // disabled while it is open and re-enabled only if the list is non-empty.
                    boolean isSearch = btn_search.isSelected();
                    if (isSearch) {
                        dismissSearchWindow();
                        btn_sort.setEnabled(mShowList.size() > 0);
                    } else {
                        showSearchWindow();
                        btn_search.setBackgroundResource(R.drawable.btn_cancel);
                        btn_sort.setEnabled(false);
                    }
                    btn_search.setSelected(!isSearch);
                    break;
                case R.id.btn_sort:
                    // The list first arrives newest-first with sort unselected, so the first tap
                    // sorts oldest-first and selects the button, and the next tap sorts
                    // newest-first again.
                    boolean isSort = btn_sort.isSelected();
                    if (isSort) {
                        btn_sort.setBackground(getDrawable(R.drawable.btn_newtoold));
                        Collections.sort(mShowList, DESCENDING_COMPARATOR);
                    } else {
                        btn_sort.setBackground(getDrawable(R.drawable.btn_oldtonew));
                        Collections.sort(mShowList, ASCENDING_COMPARATOR);
                    }
                    // Sections are marked again after each sort, because a section header belongs
                    // to the first row of each day in the current order.
                    addEventSection(mShowList);
                    mEventAdapter.notifyDataSetChanged();
                    btn_sort.setSelected(!isSort);
                    break;
            }
        }
    };
    /**
     * Orders events by eventTimestamp; Long.compare avoids the overflow that subtracting two longs
     * could cause.
     */
    private static final Comparator<EventInfo> ASCENDING_COMPARATOR = (e1, e2) -> Long.compare(e1.eventTimestamp, e2.eventTimestamp);
    private static final Comparator<EventInfo> DESCENDING_COMPARATOR = (e1, e2) -> Long.compare(e2.eventTimestamp, e1.eventTimestamp);

    /**
     * Reacts to connection reports for this device only. Channel 1 carries playback and channel 0
     * is the command connection used for event queries.
     */
    private ConnectObserver.ConnectListener mConnectListener = new ConnectObserver.ConnectListener() {
        @Override
        public void connectCallback(String udid, int channel, String arg1, String arg2, int connectStatus) {
            LogUtils.i(TAG, "[onConnectStateChanged]-channel = " + channel + ", state = " + connectStatus+" ,udid:"+udid);
            // Channel 1 comes online after startPlay requests it, and only then are the display
            // and audio listener started on it.
            if (channel == 1 && udid.equals(mUDID)) {
                if (DeviceInfo.STATE_ONLINE == connectStatus) {
                    LogUtils.i(TAG, "[startPlay]-连线成功，开始播放  mIsFishEye:"+mIsFishEye);
                    IPCameraControlHelp.sendCommandStartShow(
                            EventListActivity.this, mUDID, 1, screen_view, REQUEST_LIVEVIEW_SHOW_ID,
                            mIsFishEye, mDisplayMonitorCallback, mErrorsCallback
                    );
                    IPCameraControlHelp.sendCommandStartListener(mUDID, 1, REQUEST_START_LISTENING_ID, false, mErrorsCallback);
                }
            } else if (channel == 0 && udid.equals(mUDID)) {
                LogUtils.i(TAG, "[startPlay]-连线失败  state:"+connectStatus);
                // When channel 0 comes back online, the stored range is queried again if it is
                // valid; otherwise the last day is queried, matching the pull-to-refresh rule.
                if (DeviceInfo.STATE_ONLINE == connectStatus) {
                    runOnUiThread(() -> {
                        if (endTime != 0 && startTime != 0 && endTime >= startTime) {
                            queryEvent(startTime, endTime);
                        }else {
                            long currentTimeMillis = System.currentTimeMillis();
                            queryEvent(currentTimeMillis - DEFAULT_EVENT_TIME, currentTimeMillis);
                        }
                    });
                } else if (DeviceInfo.STATE_DISCONNECT == connectStatus) {
                    // A channel-0 disconnect rebuilds the list from mEventList; if that list is
                    // empty, notifyAdapter shows the timeout view because the device is no longer
                    // online.
                    runOnUiThread(EventListActivity.this::notifyAdapter);
                }
            }
        }

        @Override
        public void connectResult(String udid, int channel, int result) {
        }
    };

    /**
     * Null checks let this run even if the views are not yet bound.
     */
    private void enableClick(boolean bSearch, boolean bSort) {
        if (btn_search != null) {
            btn_search.setEnabled(bSearch);
        }
        if (btn_sort != null) {
            btn_sort.setEnabled(bSort);
        }
    }

    /**
     * Binds the views first, because every listener and layout step below uses them, then wires
     * the buttons, the refresh gesture, the adapter and the connection observer. Only after that
     * does it query the last day.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_list_p);
        ButterKnife.bind(this);

        btn_back.setOnClickListener(onEventListener);
        btn_search.setOnClickListener(onEventListener);
        btn_sort.setEnabled(false);
        btn_sort.setOnClickListener(onEventListener);
        btn_play_delete.setVisibility(View.GONE);

        btn_play_download.setOnClickListener(onPlayCtrlListener);
        btn_play_delete.setOnClickListener(onPlayCtrlListener);
        btn_play_cancel.setOnClickListener(onPlayCtrlListener);
        btn_play_full.setOnClickListener(onPlayCtrlListener);
        btn_event_play.setOnClickListener(onPlayCtrlListener);
        image_again.setOnClickListener(onPlayCtrlListener);

        play_seek_bar.setEnabled(false);

        // Both the spinner offset and the pull distance are a third of the display height, e.g.
        // 1920 px gives 640 px.
        layout_refresh.setProgressViewOffset(false, 0, WindowUtils.getDefaultDisplayHeight(this) / 3);
        layout_refresh.setDistanceToTriggerSync(WindowUtils.getDefaultDisplayHeight(this) / 3);
        // The built-in spinner is stopped at once because pb_loading shows progress instead; the
        // list is emptied before the new query replies.
        layout_refresh.setOnRefreshListener(() -> {
            layout_refresh.setRefreshing(false);
            mShowList.clear();
            mEventAdapter.notifyDataSetChanged();
            if (endTime != 0 && startTime != 0 && endTime >= startTime) {
                queryEvent(startTime, endTime);
            }else {
                long currentTimeMillis = System.currentTimeMillis();
                queryEvent(currentTimeMillis - DEFAULT_EVENT_TIME, currentTimeMillis);
            }
        });
        mEventAdapter = new EventAdapter();
        recycler_view.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        recycler_view.setAdapter(mEventAdapter);
        ConnectObserver.registerObserver(mConnectListener);

        // The portrait set must be cloned before any orientation change applies the landscape set
        // to layout_content.
        constraintSetP = new ConstraintSet();
        constraintSetL = new ConstraintSet();
        constraintSetP.clone(layout_content);
        constraintSetL.clone(this, R.layout.activity_event_list_l);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mUDID = bundle.getString("device_uid");
            mDeviceName = bundle.getString("device_name");
            LogUtils.i(TAG, "deviceName = " + mDeviceName);
        }

        // Device type is read per device from preferences and defaults to "camera", which selects
        // screen_view.
        String type = (String) SPUtil.get("device_type"+mUDID,"camera");
        mIsFishEye = type.equals("doorbellCam");

        // [start] Used to snapshot
        LogUtils.debug(" device_type = "+type +" , mIsFishEye:"+mIsFishEye);
        if (mIsFishEye) fish_eye_view.setVisibility(View.VISIBLE);
        else screen_view.setVisibility(View.VISIBLE);
        // Storage permissions are requested for the event snapshot files written by saveBitmap.
        checkPermissions(HestiaConfigs.PERMISSION_STORAGE,
                Permission.READ_EXTERNAL_STORAGE, Permission.WRITE_EXTERNAL_STORAGE);
        // [end] Used to snapshot

        long currentTimeMillis = System.currentTimeMillis();
        queryEvent(currentTimeMillis - DEFAULT_EVENT_TIME, currentTimeMillis);
        // In landscape a tap on the video toggles the overlay controls; the view's selected state
        // records whether they are currently shown. In portrait the tap is ignored.
        layout_play_view.setOnClickListener(view -> {
            LogUtils.i(TAG,"MediaMonitor--onClick mIsLandscape:"+mIsLandscape);
            if (!mIsLandscape) return;
            boolean isSelected = layout_play_view.isSelected();
            clickView(isSelected);
            layout_play_view.setSelected(!isSelected);
        });
    }

    /**
     * true slides the title, date and cancel button out at the top and the times, seek bar and
     * play button out at the bottom; false brings the same eight views back with the matching
     * in-animations.
     */
    private void clickView(boolean isSelected) {
        if (isSelected) {
            Animation topOutAnim = AnimationUtils.loadAnimation(this, R.anim.vsaas_top_out_anim);

            tv_play_title.startAnimation(topOutAnim);
            tv_play_title.setVisibility(View.GONE);

            tv_play_data.startAnimation(topOutAnim);
            tv_play_data.setVisibility(View.GONE);

            btn_play_cancel.startAnimation(topOutAnim);
            btn_play_cancel.setVisibility(View.GONE);


            Animation bottomOutAnim = AnimationUtils.loadAnimation(this, R.anim.vsaas_bottom_out_anim);

            tv_play_total_time.startAnimation(bottomOutAnim);
            tv_play_total_time.setVisibility(View.GONE);

            play_seek_bar.startAnimation(bottomOutAnim);
            play_seek_bar.setVisibility(View.GONE);

            btn_event_play.startAnimation(bottomOutAnim);
            btn_event_play.setVisibility(View.GONE);

            tv_play_current_time.startAnimation(bottomOutAnim);
            tv_play_current_time.setVisibility(View.GONE);
        }else {
            Animation topInAnim = AnimationUtils.loadAnimation(this, R.anim.vsaas_top_in_anim);

            tv_play_title.startAnimation(topInAnim);
            tv_play_title.setVisibility(View.VISIBLE);

            tv_play_data.startAnimation(topInAnim);
            tv_play_data.setVisibility(View.VISIBLE);

            btn_play_cancel.startAnimation(topInAnim);
            btn_play_cancel.setVisibility(View.VISIBLE);


            Animation bottomInAnim = AnimationUtils.loadAnimation(this, R.anim.vsaas_bottom_in_anim);

            tv_play_total_time.startAnimation(bottomInAnim);
            tv_play_total_time.setVisibility(View.VISIBLE);

            play_seek_bar.startAnimation(bottomInAnim);
            play_seek_bar.setVisibility(View.VISIBLE);

            btn_event_play.startAnimation(bottomInAnim);
            btn_event_play.setVisibility(View.VISIBLE);

            tv_play_current_time.startAnimation(bottomInAnim);
            tv_play_current_time.setVisibility(View.VISIBLE);

        }
    }

    /**
     * In landscape, Back only returns to portrait and consumes the key; otherwise the default
     * handling applies.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mIsLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The observer is removed before stopPlay, so that tearing down channel 1 triggers no more
     * list reloads from this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ConnectObserver.unRegisterObserver(mConnectListener);
        stopPlay(false, null);
    }

    /**
     * Records the range, shows the loader, and sends a queryEventList command whose args hold the
     * start and end in seconds and an eventType of 0. Search and sort stay disabled until the
     * reply is shown.
     */
    private void queryEvent(long start, long end) {
        startTime = start;
        endTime = end;
        //  请求事件
        LogUtils.i(TAG, "queryEvent: " + parseTimeForSecond(start) + " ~ " + parseTimeForSecond(end));
        pb_loading.setVisibility(View.VISIBLE);
        layout_no_video.setVisibility(View.GONE);
        layout_timeout.setVisibility(View.GONE);
        // mEventList is replaced by a new list before the request, and each reply fills only its
        // own list, so results from any earlier query are never merged into this one.
        final ArrayList<EventInfo> queryList = new ArrayList<>();
        mEventList = queryList;
        JSONObject request = null;
        try {
            JSONObject param = new JSONObject();
            // Millis are divided by 1000 because the command takes seconds; e.g. 86,400,000 ms
            // becomes 86,400.
            param.put("startTime", getUTCTime(start) / 1000);
            param.put("endTime", getUTCTime(end) / 1000);
            param.put("eventType", 0);
            request = new JSONObject();
            request.put("func", "queryEventList");
            request.put("args", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        enableClick(false, false);
        // The reply arrives off the UI thread and is parsed into queryList; a JSON error keeps the
        // rows parsed so far.
        HestiaCommand.sendCommand(mUDID, request.toString(), (o, status) -> {
            if (o != null) {
                LogUtils.i(TAG,"  code:"+status+"------contentObject:"+String.valueOf(o));
                try {
                    JSONArray array = o.getJSONArray("list");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject list = array.optJSONObject(i);
                        int eventType = list.optInt("eventType");
                        int status_ = list.optInt("status");
                        // Timestamps come back in seconds and are stored in millis; duration is
                        // stored as received.
                        long timestamp = list.optLong("timestamp") * 1000;
                        long duration = list.optLong("duration");
                        String fileName = list.optString("fileName");
                        LogUtils.i(TAG,"eventType = "+eventType+", status = "+status_+", timestamp = "+timestamp+", duration = "+duration+"   -- "+parseTimeForAM(timestamp,false)+", fileName = "+fileName);
                        EventInfo info = new EventInfo();
                        info.eventType = eventType;
                        info.eventStatus = status_;
                        info.eventTimestamp = timestamp;
                        info.eventDuration = duration;
                        info.eventTitle = fileName;
                        queryList.add(info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // A negative status disconnects the device and changes no views here; the later
            // channel-0 disconnect report is what calls notifyAdapter.
            if (status < 0) {
                IPCameraControlHelp.sendCommandDisconnect(mUDID);
            } else {
                runOnUiThread(() -> {
                    // The identity check drops replies from superseded queries, so a slow earlier
                    // reply cannot overwrite a newer one.
                    if (queryList == mEventList) notifyAdapter();
                });
            }
        });
    }

    /**
     * Rebuilds mShowList from mEventList newest-first, marks sections, and enables sort only when
     * rows exist. It also ends any pending play timeout.
     */
    private void notifyAdapter() {
        pb_loading.setVisibility(View.GONE);
        stopTimeoutThread();
        mShowList.clear();
        mShowList.addAll(mEventList);
        Collections.sort(mShowList, DESCENDING_COMPARATOR);
        addEventSection(mShowList);
        enableClick(true, mShowList.size() > 0);
        mEventAdapter.notifyDataSetChanged();
        // On an empty list any playback is stopped. The empty view shows if the device is online
        // and the timeout view if it is not; neither shows when the device is unknown.
        if (mShowList.size() == 0) {
            layout_play_ctrl.setVisibility(View.GONE);
            stopPlay(false, null);
            DeviceInfo device = DeviceUtils.getDeviceInfo(mUDID);
            if (device != null) {
                layout_no_video.setVisibility(device.state == DeviceInfo.STATE_ONLINE ? View.VISIBLE : View.GONE);
                layout_timeout.setVisibility(device.state != DeviceInfo.STATE_ONLINE ? View.VISIBLE : View.GONE);
            }
        } else {
            layout_no_video.setVisibility(View.GONE);
            layout_timeout.setVisibility(View.GONE);
        }
    }

    /**
     * Stopping any earlier clock first keeps a single timeout clock alive at a time.
     */
    private void startTimeoutThread() {
        stopTimeoutThread();
        mThreadTimeout = new ThreadTimerClock();
        mThreadTimeout.setThreadListener(mTimeoutListener);
    }

    private void stopTimeoutThread() {
        if (mThreadTimeout != null) {
            // The listener is detached before stopping, so a last tick cannot hide the loader
            // after the request has finished.
            mThreadTimeout.setThreadListener(null);
            mThreadTimeout.stopThread();
            mThreadTimeout = null;
        }
    }

    /**
     * Builds the popup once and reuses it, so the dates shown are taken from startTime and endTime
     * only on first creation; later openings keep the last picked values.
     */
    private void showSearchWindow() {
        if (mSearchPopUpWindow == null) {
            View contentView = getLayoutInflater().inflate(R.layout.layout_popup_window_search, null);
            mSearchPopUpWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            contentView.setPadding(50, 50, 50, 50);
            contentView.setBackground(getResources().getDrawable(R.color.white, null));

            TextView tv_from_date = contentView.findViewById(R.id.from_date);
            // Each date field keeps its value as a Long tag in millis, and the search button reads
            // that tag back.
            tv_from_date.setText(parseTimeForSecond(startTime));
            tv_from_date.setTag(startTime);

            TextView tv_to_date = contentView.findViewById(R.id.to_date);
            tv_to_date.setText(parseTimeForSecond(endTime));
            tv_to_date.setTag(endTime);

            SingleDateAndTimePicker calendar = contentView.findViewById(R.id.calendar);
            calendar.setIsAmPm(true);
            // The picker cannot go past the moment the popup is built.
            calendar.setMaxDate(Calendar.getInstance().getTime());
            // A picked date goes into whichever field was tapped last, and the "from" field is the
            // default until "to" is tapped.
            calendar.addOnDateChangedListener((displayed, date) -> {
                if (isToDatePressed) {
                    tv_to_date.setTag(date.getTime());
                    tv_to_date.setText(parseTimeForSecond(date.getTime()));
                } else {
                    tv_from_date.setTag(date.getTime());
                    tv_from_date.setText(parseTimeForSecond(date.getTime()));
                }
            });
            tv_to_date.setOnClickListener(v -> {
                isToDatePressed = true;
                tv_from_date.setBackgroundColor(getResources().getColor(R.color.gray_disable));
                tv_to_date.setBackgroundColor(getResources().getColor(R.color.search));
            });
            tv_from_date.setOnClickListener(v -> {
                tv_from_date.setBackgroundColor(getResources().getColor(R.color.search));
                tv_to_date.setBackgroundColor(getResources().getColor(R.color.gray_disable));
                isToDatePressed = false;
            });
            Button btn_search = contentView.findViewById(R.id.search);
            // Queries with the tagged range as given; a "to" earlier than "from" is still sent,
            // but a later refresh or reconnect falls back to the last day.
            btn_search.setOnClickListener(v -> {
                long start = (long) tv_from_date.getTag();
                long end = (long) tv_to_date.getTag();
                queryEvent(start, end);
                dismissSearchWindow();
            });
        }
        // Anchored under the title-bar search button.
        mSearchPopUpWindow.showAsDropDown(getWindow().findViewById(R.id.btn_search), 0, 0);
    }

    /**
     * Resets the search button to its idle icon and state and re-enables sort only when rows
     * exist.
     */
    private void dismissSearchWindow() {
        btn_search.setBackgroundResource(R.drawable.btn_search);
        btn_search.setSelected(false);
        btn_sort.setEnabled(mShowList.size() > 0);
        if (mSearchPopUpWindow != null) {
            mSearchPopUpWindow.dismiss();
        }
    }

    /**
     * add true gives date plus 12-hour time, used as the player subtitle; false gives the time
     * only, e.g. a 14:05 local timestamp becomes 02:05 PM.
     */
    private String parseTimeForAM(long time, boolean add) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        SimpleDateFormat sdf;
        if (add) {
            sdf = new SimpleDateFormat("yyyy/MM/dd hh:mm a", Locale.getDefault());
        } else {
            sdf = new SimpleDateFormat("hh:mm a", Locale.getDefault());
        }
        return sdf.format(calendar.getTimeInMillis());
    }

    /**
     * Formats local date and 24-hour time to the second, used for logs and the search fields.
     */
    private String parseTimeForSecond(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
        return sdf.format(new Date(time));
    }

    /**
     * Local calendar date only; addEventSection compares these strings to find day boundaries.
     */
    private String parseTimeNoHour(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        SimpleDateFormat sdf;
        sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        return sdf.format(calendar.getTimeInMillis());
    }

    /**
     * The Calendar round trip keeps the same instant, so the result equals the input millis.
     */
    private long getUTCTime(long currentTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTime);
        return calendar.getTimeInMillis();
    }

    /**
     * Shows millis as minutes:seconds, e.g. 95000 becomes 01:35; an hour or more wraps, e.g.
     * 3,700,000 becomes 01:40.
     */
    private String parseTimeString(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss", Locale.getDefault());
        return sdf.format(new Date(time));
    }

    /**
     * Marks the first row of each local day as a section carrying that date and clears the mark on
     * the other rows. This relies on the list being sorted so that same-day rows are adjacent;
     * days A, A, B give true, false, true.
     */
    private void addEventSection(ArrayList<EventInfo> devices) {
        String date = "";
        for (int i = 0; i < devices.size(); i++) {
            // The empty starting string never equals a formatted date, so row 0 is always a
            // section.
            if (!date.equals(parseTimeNoHour(devices.get(i).eventTimestamp))) {
                date = parseTimeNoHour(devices.get(i).eventTimestamp);
                devices.get(i).isSection = true;
                devices.get(i).mSectionDate = date;
            } else {
                devices.get(i).isSection = false;
                devices.get(i).mSectionDate = "";
            }
        }
    }

    /**
     * Safe to call from any thread because it posts to the UI thread; it also ends any pending
     * play timeout.
     */
    private void hideLoadingView() {
        runOnUiThread(() -> {
            // getLocalVisibleRect avoids hiding a spinner that is already off-screen.
            if (isVisible(pb_loading)) {
                pb_loading.setVisibility(View.GONE);
            }
            stopTimeoutThread();
        });
    }

    /**
     * Sends a playbackControl command carrying ctrl (pause 0, play 1, stop 2) and the event's
     * fileName, then routes the reply by type. The list is refreshed after every reply.
     */
    private void sendPlayCmd(int type, EventInfo list, OnStopPlayListener listener) {

        // The listener is held softly, so onStop runs only if it is still reachable when the reply
        // arrives.
        SoftReference<OnStopPlayListener> listenerSoftReference = new SoftReference<>(listener);
        try {
            JSONObject param = new JSONObject();
            param.put("ctrl", type);
            param.put("fileName", list.eventTitle);
            JSONObject request = new JSONObject();
            request.put("func", "playbackControl");
            request.put("args", param);
            DeviceInfo info = DeviceUtils.getDeviceInfo(mUDID);
            // A negative device state skips sending: a failure toast is shown, the loader is
            // hidden and the list refreshed, and no stop listener runs.
            if (info != null && info.state < 0) {
                LogUtils.i(TAG,"sendPlayCmd  --- state:"+info.state);
                showToast(R.string.tips_play_failed);
                hideLoadingView();
                runOnUiThread(() -> {
                    if (mEventAdapter != null) mEventAdapter.notifyDataSetChanged();
                });
                return;
            }
            // The reply arrives off the UI thread, so the steps that touch views are posted with
            // runOnUiThread.
            HestiaCommand.sendJsonIoCtrl(mUDID, request.toString(), 0, (o, code) -> {
                LogUtils.i(TAG,"sendPlayCmd，code"+code);
                // Only an accepted PLAY opens the stream, and only an accepted STOP runs the
                // listener, which is how a tap on another event starts it after the old one stops.
                if (CODE_OK == code) {
                    if (CONTROL_TYPE_PLAY == type) {
                        runOnUiThread(this::startPlay);
                        LogUtils.i(TAG,"发送play命令成功，开始播放");
                    } else if (CONTROL_TYPE_STOP == type) {
                        LogUtils.i(TAG,"发送stop命令成功，停止播放");
                        if (listenerSoftReference.get() != null) listenerSoftReference.get().onStop();
                    } else if (type == CONTROL_TYPE_PAUSE) {
                        LogUtils.i(TAG,"发送pause命令成功，暂停播放");
                    }
                }else {
                    // On rejection the loader is hidden and an error toast is shown; a stop
                    // listener does not run in that case.
                    hideLoadingView();
                    showToast(R.string.tips_event_play_error);
                }
                runOnUiThread(() -> {
                    if (mEventAdapter != null) mEventAdapter.notifyDataSetChanged();
                });
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the player panel in place of the title bar and sizes the seek bar to the selected
     * event. It then asks to connect channel 1, and mConnectListener starts display and audio once
     * that channel reports online.
     */
    private void startPlay() {
        LogUtils.i(TAG, "--startPlay--"+"mUDID:"+mUDID);
        mIsPlayEnd = false;
        layout_play_ctrl.setVisibility(View.VISIBLE);
        btn_event_play.setSelected(false);
        layout_bar.setVisibility(View.GONE);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) recycler_view.getLayoutParams();
        // The list is re-anchored below the player panel, so it sits under the video.
        params.topToBottom = layout_play_ctrl.getId();
        recycler_view.setLayoutParams(params);
        // The bounds check keeps -1 or a stale index after a reload from reading mShowList.
        if (mShowList.size() > mSelectPosition && mSelectPosition >= 0) {
            eventMaxDuration = (int) mShowList.get(mSelectPosition).eventDuration;
            play_seek_bar.setMax(eventMaxDuration);
            tv_play_current_time.setText("0:00");
            tv_play_total_time.setText(parseTimeString(eventMaxDuration));
            LogUtils.i(TAG, "[startPlay]---，duration:" + eventMaxDuration);
        }
        //打开通道连接，开始播放
        IPCameraControlHelp.sendCommandConnect(mUDID, 1, true);
    }

    /**
     * isEnd true means the stream reached its end: the panel stays up and the play button is set
     * to replay. false closes the panel and restores the title bar. In both cases a STOP is sent
     * for the selected event and channel 1 is torn down.
     */
    private synchronized void stopPlay(boolean isEnd, OnStopPlayListener listener) {
        // [start] Closing codec and release
        LogUtils.i(TAG, "--stopPlay--" + ", mSeletePosition = "+mSelectPosition);
        mIsPlayEnd = isEnd;
        // Selecting the button here, together with mIsPlayEnd, makes the next tap send PLAY.
        if (isEnd) {
            btn_event_play.setSelected(true);
        }else {
            layout_play_ctrl.setVisibility(View.GONE);
            layout_bar.setVisibility(View.VISIBLE);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) recycler_view.getLayoutParams();
            params.topToBottom = layout_bar.getId();
            recycler_view.setLayoutParams(params);
        }
        // The listener passed in runs only after the device accepts this STOP, which lets a new
        // event start after the old one stops.
        if (mShowList.size() > mSelectPosition && mSelectPosition >= 0) {
            sendPlayCmd(CONTROL_TYPE_STOP, mShowList.get(mSelectPosition), listener);
        }
        hideLoadingView();
        IPCamera ipCamera = getIPCamera();
        if (ipCamera != null) {
            // The fish-eye decoder is released before the channel closes, and mIsCodecInit is
            // cleared so the next stream waits for a fresh I-frame.
            if (mIsCodecInit) {
                mIsCodecInit = false;
                mVideoDecoder.release();
            }
            IPCameraControlHelp.sendCommandStopShow(this, mUDID, 1);
            IPCameraControlHelp.sendCommandStopListener(mUDID, 1);
            IPCameraControlHelp.sendCommandDisconnectChannel(mUDID, 1);
        }
        // Refreshes rows so the "now playing" mark follows mSelectPosition, which this method does
        // not reset.
        runOnUiThread(() -> {
            if (mEventAdapter != null) mEventAdapter.notifyDataSetChanged();
        });
    }

    /**
     * Switches between the portrait and landscape constraint sets and adjusts the panel colours
     * and icons. In landscape it makes the video full screen and hides the full-screen button.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mIsLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        LogUtils.i(TAG, "--onConfigurationChanged--, mIsLandscape = " + mIsLandscape);
        if (mIsLandscape) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            constraintSetL.applyTo(layout_content);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            constraintSetP.applyTo(layout_content);
        }
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) layout_play_ctrl.getLayoutParams();
        // In landscape the panel fills the parent; in portrait a height of 0 means
        // match-constraint, so the constraint set sizes it.
        params.height = mIsLandscape ? ConstraintLayout.LayoutParams.MATCH_PARENT : 0;
        layout_play_ctrl.setBackgroundColor(getResources().getColor(mIsLandscape ? R.color.black : R.color.white));
        layout_play_ctrl.setLayoutParams(params);
        btn_play_delete.setSelected(mIsLandscape);
        btn_play_cancel.setSelected(mIsLandscape);
        btn_play_cancel.setBackground(ContextCompat.getDrawable(this, mIsLandscape ? R.drawable.btn_cancel_white : R.drawable.btn_cancel));
        tv_play_title.setTextColor(getResources().getColor(mIsLandscape ? R.color.white : R.color.black));
        tv_play_data.setTextColor(getResources().getColor(mIsLandscape ? R.color.white : R.color.black));
        btn_play_full.setVisibility(mIsLandscape ? View.INVISIBLE : View.VISIBLE);
        ConstraintLayout.LayoutParams paramsTemp = (ConstraintLayout.LayoutParams) layout_play_view.getLayoutParams();
        // The video takes the whole panel in landscape and 75 % of it in portrait.
        paramsTemp.matchConstraintPercentHeight = mIsLandscape ? 1f : 0.75f;
        layout_play_view.setLayoutParams(paramsTemp);
        if (!mIsFishEye) {
            int width = WindowUtils.getDefaultDisplayWidth(this);
            int height = WindowUtils.getDefaultDisplayHeight(this);
            // Portrait zoom height is 0.4 × 0.75 of the display height, e.g. 1920 px gives 576 px;
            // landscape uses the full height.
            if (!mIsLandscape) height = (int) (height * 0.4 * 0.75);
            screen_view.resetZoom(width, height);
        }
    }

    //  播放控制键
    private View.OnClickListener onPlayCtrlListener = new View.OnClickListener() {
        // Handles the player panel. Full screen turns to landscape, and cancel leaves landscape or
        // else stops playback and clears the selection. Play/pause sends a command, and "again"
        // reconnects or queries again.
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_play_full:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                case R.id.btn_play_cancel:
                    // In landscape cancel only returns to portrait and playback keeps running.
                    if (mIsLandscape) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else {
                        stopPlay(false, null);
                        mSelectPosition = -1;
                    }
                    break;
                case R.id.btn_event_play:
                    // The button's selected state is flipped for its icon, but the command is
                    // chosen from mIsPlayEnd: PLAY after the end, PAUSE otherwise.
                    boolean isSelect = btn_event_play.isSelected();
                    LogUtils.i(TAG, "btn_event_play onClick --  mIsPlayEnd:" + mIsPlayEnd + "  isSelect:" + isSelect + ", mSelectPosition:" + mSelectPosition);
                    btn_event_play.setSelected(!isSelect);
                    if (mShowList.size()>mSelectPosition && mSelectPosition >= 0) {
                        EventInfo info = mShowList.get(mSelectPosition);
                        LogUtils.i(TAG,"btn_event_play onClick --  mIsPlayEnd:"+mIsPlayEnd);
                        sendPlayCmd(mIsPlayEnd ? CONTROL_TYPE_PLAY : CONTROL_TYPE_PAUSE, info, null);
                    }
                    break;

                case R.id.image_again:
                    // An unknown device is ignored. An offline device gets a channel-0
                    // reconnection, and its online report then queries again through
                    // mConnectListener.
                    DeviceInfo deviceInfo = DeviceUtils.getDeviceInfo(mUDID);
                    if (deviceInfo == null){
                        return;
                    }else if (deviceInfo.state != DeviceInfo.STATE_ONLINE){
                        pb_loading.setVisibility(View.VISIBLE);
                        layout_no_video.setVisibility(View.GONE);
                        layout_timeout.setVisibility(View.GONE);
                        IPCameraControlHelp.sendCommandstartReconnection(mUDID,0,true);
                        return;
                    }
                    // An online device is queried for the last day, not for any stored search
                    // range.
                    long currentTimeMillis = System.currentTimeMillis();
                    runOnUiThread(() -> queryEvent(currentTimeMillis - DEFAULT_EVENT_TIME, currentTimeMillis));
                    break;
            }
        }
    };

    /**
     * Run after the device accepts a STOP, so a new event can start once the previous one has been
     * stopped.
     */
    private interface OnStopPlayListener{
        void onStop();
    }

    /**
     * One holder type serves both advertisement and event rows; views missing from the
     * advertisement layout are simply not found.
     */
    private static class EventViewHolder extends AdvertisementHolder {
        private TextView        tv_now_playing;
        private TextView        tv_date;
        private TextView        tv_title;
        private TextView        tv_time;
        private TextView        tv_event_type;
        private ImageView       image_play;

        EventViewHolder(View itemView) {
            super(itemView);
            tv_now_playing = itemView.findViewById(R.id.tv_now_playing);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_event_type = itemView.findViewById(R.id.tv_event_type);
            image_play = itemView.findViewById(R.id.image_play);
        }
    }

    /**
     * Built over the shared mShowList; adapter positions include advertisement rows, so binding
     * maps them back with getListPosition.
     */
    private class EventAdapter extends AdvertisementAdapter<EventViewHolder> {
        private EventAdapter() {
            super(mShowList);
        }

        @Override
        public EventViewHolder onCreateAdvertisementHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_event_advertisemenr, parent, false);
            return new EventViewHolder(view);
        }

        @Override
        public EventViewHolder onCreateNormalHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_event_list, parent, false);
            return new EventViewHolder(view);
        }

        @Override
        public void onBindNormalHolder(EventViewHolder holder, int position) {
            // Event rows are looked up by list index, not adapter position, because advertisement
            // rows shift the adapter positions.
            int listPosition = getListPosition(position);
            EventInfo eventInfo = mShowList.get(listPosition);
            holder.itemView.setTag(eventInfo);

            // Only rows marked by addEventSection show a date header.
            if (eventInfo.isSection) {
                holder.tv_date.setVisibility(View.VISIBLE);
                holder.tv_date.setText(eventInfo.mSectionDate);
            } else {
                holder.tv_date.setVisibility(View.GONE);
            }
            // Text
            holder.tv_title.setText(mDeviceName);
            holder.tv_time.setText(parseTimeForAM(eventInfo.eventTimestamp, false));
            holder.tv_event_type.setText(parseEventTypeString(eventInfo.eventType));

            // Marks the row whose list index equals the playing selection.
            if (listPosition == mSelectPosition) {
                holder.tv_now_playing.setVisibility(View.VISIBLE);
            }else {
                holder.tv_now_playing.setVisibility(View.GONE);
            }
            // A play tap shows the loader and starts the timeout clock before any command is sent.
            holder.image_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pb_loading.setVisibility(View.VISIBLE);
                    startTimeoutThread();
                    // With nothing selected the PLAY goes out at once; otherwise the current event
                    // is stopped first, and PLAY is sent only from the accepted stop's onStop.
                    if (mSelectPosition == -1) {
                        startPlayCmd();
                    } else {
                        stopPlay(false, this::startPlayCmd);
                    }
                }

                // Sets the selection to this row's list index as captured at bind time, fills the
                // panel title and date, and sends PLAY.
                private void startPlayCmd(){
                    runOnUiThread(() -> {
                        mSelectPosition = listPosition;
                        LogUtils.e(TAG,"播放事件时间："+eventInfo.eventTimestamp);
                        tv_play_data.setText(parseTimeForAM(eventInfo.eventTimestamp,true));
                        tv_play_title.setText(mDeviceName);
                        sendPlayCmd(CONTROL_TYPE_PLAY, eventInfo, null);
                    });
                }
            });
            // A saved snapshot becomes the row thumbnail; rows without one use the placeholder
            // image.
            File file = getEventSnapshotFile(eventInfo.eventTitle);
            if (file != null && file.exists()) {
                Drawable drawable = Drawable.createFromPath(file.getPath());
                holder.image_play.setBackground(drawable);
            } else {
                holder.image_play.setBackgroundResource(R.mipmap.pic_eventlist);
            }
        }
        /**
         * Types 0 and 18 show the full-time label, 1 the motion label, and any other value "ALL".
         */
        private String parseEventTypeString(int eventType) {
            switch (eventType) {
                case 0: case 18: return getResources().getString(R.string.text_full_time);
                case 1: return getResources().getString(R.string.text_motion_detection);
                case 2: default: return "ALL";
            }
        }
    }

    // [start] Doorbell --------------------
    private ListenerCallback mListenerCallback = new ListenerCallback() {
        // Audio frames are checked for the end-of-playback tag as well, so the end is caught even
        // without video.
        @Override
        public void  getFrameData(int channel, AudioFormat audioFormat) {
            LogUtils.i(TAG, "--mListenerCallback----audio tags--" + audioFormat.getTags());
            checkFlags(audioFormat.getTags());
        }
    };
    /**
     * Counts video frames on the callback thread; test() shows the count and resets it, so it
     * gives frames per report interval. It is volatile because two threads touch it.
     */
    private volatile int mDecodeCount = 0;
    /**
     * Long-lived decoder for fish-eye playback; it is created on the first I-frame and released by
     * stopPlay.
     */
    private VideoDecoder mVideoDecoder = new VideoDecoder();
    /**
     * Errors from the start-show and start-listener commands are only logged.
     */
    private ErrorsCallback mErrorsCallback = (channel, err) -> {
        LogUtils.e(TAG, "mDisplayMonitorCallback --getErrors-- err = " + err);
    };
    /**
     * Receives playback events from the display started in mConnectListener; video info feeds the
     * debug overlay and raw frames drive progress, end detection, fish-eye drawing and snapshots.
     */
    private DisplayMonitorCallback mDisplayMonitorCallback = new DisplayMonitorCallback() {
        @Override
        public void monitorHasReady(AVDelegate delegate, int channel) {
            LogUtils.i(TAG, "mDisplayMonitorCallback --monitorHasReady--");
        }

        @Override
        public void getVideoInfo(AVDelegate delegate, int channel, VideoInfo videoInfo, boolean active) {
            // Shows the debug overlay only when debug mode is on.
            test(videoInfo);
        }

        @Override
        public void getSnapshotStatus(AVDelegate delegate, int channel, int status) {
            LogUtils.i(TAG, "mDisplayMonitorCallback --getSnapshotStatus--");
        }

        @Override
        public void getRecordingStatus(AVDelegate delegate, int channel, int status) {
            LogUtils.i(TAG, "mDisplayMonitorCallback --getRecordingStatus--");
        }

        @Override
        public void getFrameData(AVDelegate delegate, int frameIndex, Bitmap bmp) {
        }

        // Runs on a non-UI thread for every raw video frame: it updates progress, checks the end
        // tag, and then either decodes for the fish-eye view or takes one snapshot.
        @Override
        public void getFrameData(final AVDelegate delegate, int channel, byte[] data, int size, com.tutk.VALI.util.VideoInfo videoInfo) {
            ++mDecodeCount;
            // The frame still counts toward mDecodeCount, but nothing else is done once the
            // activity is finishing.
            if (isFinishing()) {
                return;
            }
            LogUtils.i(TAG, "mDisplayMonitorCallback --video tags--" + videoInfo.getTags() + " getTimestamp = " + videoInfo.getTimestamp() + "   ,parseTimeString:" + parseTimeString((long) videoInfo.getTimestamp()) );
            // The first frame also hides the loader and ends the play timeout.
            runOnUiThread(() -> {
                int time = videoInfo.getTimestamp();
                // The time text stops updating a little past the duration, e.g. a duration of
                // 30000 updates it up to 30999; the seek bar follows every timestamp.
                if (videoInfo.getTimestamp() < eventMaxDuration + 1000) {
                    tv_play_current_time.setText(parseTimeString(videoInfo.getTimestamp()));
                }
                play_seek_bar.setProgress(time);
                hideLoadingView();
            });
            // Tag value 1 ends playback via stopPlay(true), which keeps the panel open for replay.
            checkFlags(videoInfo.getTags());
            if (mIsFishEye) {
                AVFrame h264Data = new AVFrame(videoInfo.getFrmNo(), (byte) 0, videoInfo.getRawData(), data, size);

                // Decoding runs before codec creation, so the I-frame that creates the codec is
                // not decoded; drawing starts with the next frame.
                if (mIsCodecInit) {
                    int[] params = new int[2];
                    long start = System.currentTimeMillis();
                    // The decoder writes pixels into the shared HestiaConfigs.BYTE_BUFFERS and
                    // reports width and height in params; a size of 0 skips drawing.
                    mVideoDecoder.decode(data, data.length, HestiaConfigs.BYTE_BUFFERS, params);
                    int videoWidth = params[0];
                    int videoHeight = params[1];
                    if (videoWidth > 0 && videoHeight > 0) {
                        try {
                            // The previous frame is recycled before a new bitmap replaces it.
                            if (mDecodeBitmap != null && !mDecodeBitmap.isRecycled()) {
                                mDecodeBitmap.recycle();
                            }
                            // Pixels are copied as RGB_565, so the buffer must hold at least width
                            // × height × 2 bytes, e.g. 640 × 360 needs 460,800.
                            ByteBuffer buffer = ByteBuffer.wrap(HestiaConfigs.BYTE_BUFFERS);
                            mDecodeBitmap = Bitmap.createBitmap(videoWidth, videoHeight, Bitmap.Config.RGB_565);
                            mDecodeBitmap.copyPixelsFromBuffer(buffer);
                            fish_eye_view.updateTexture(mDecodeBitmap);
                            // [start] Used to snapshot
                            if (!isFileExist()) saveBitmap(mDecodeBitmap);
                            // [end] Used to snapshot
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (mDecodeBitmap != null && !mDecodeBitmap.isRecycled()) {
                                mDecodeBitmap.recycle();
                            }
                        }
                    }
                    long end = System.currentTimeMillis();
                    LogUtils.i(TAG, "Nebula_Client_Wakeup_Device spent all " + (end - start) + ", videoWidth = " + videoWidth + ", videoHeight = " + videoHeight);
                }
                // The codec is created only on an I-frame, from the frame's codec id.
                if (!mIsCodecInit && h264Data.isIFrame()) {
                    mIsCodecInit = mVideoDecoder.create(VideoDecoder.VideoCodec.getVideoCodec(videoInfo.getCodecId()));
                }
            } else {
                // [start] Used to snapshot
                if (!isFileExist() && new AVFrame(videoInfo.getFrmNo(), (byte) 0, videoInfo.getRawData(), data, size).isIFrame()) {
                    // For screen_view one I-frame is decoded with a temporary decoder, used only
                    // to save the snapshot when none exists yet for the playing event.
                    VideoDecoder videoDecoder = new VideoDecoder();
                    videoDecoder.create(VideoDecoder.VideoCodec.getVideoCodec(videoInfo.getCodecId()));
                    int[] params = new int[2];
                    long start = System.currentTimeMillis();
                    videoDecoder.decode(data, data.length, HestiaConfigs.BYTE_BUFFERS, params);
                    int videoWidth = params[0];
                    int videoHeight = params[1];
                    long end = System.currentTimeMillis();
                    Bitmap bitmap = null;
                    LogUtils.i(TAG, "decode spent " + (end - start) + ", videoWidth = " + videoWidth + ", videoHeight = " + videoHeight);
                    try {
                        ByteBuffer buffer = ByteBuffer.wrap(HestiaConfigs.BYTE_BUFFERS);
                        bitmap = Bitmap.createBitmap(videoWidth, videoHeight, Bitmap.Config.RGB_565);
                        bitmap.copyPixelsFromBuffer(buffer);
                        saveBitmap(bitmap);
                    } catch (Exception e) {
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    } finally {
                        // The temporary decoder is always released, and the bitmap is recycled
                        // here if saveBitmap left it alive.
                        videoDecoder.release();
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    }
                }
                // [end] Used to snapshot
            }
        }
    };

    /**
     * Writes fps, frame timestamp, bitrate and the frame count since the previous call to the
     * debug views, then resets the count.
     */
    private void test(VideoInfo vsaasVideoInfo) {
        if (!HestiaConfigs.IsDebug) {
            return;
        }
        runOnUiThread(() -> {
            tv_fps.setVisibility(View.VISIBLE);
            tv_fps.setText("fps：" + vsaasVideoInfo.mFPS);
            tv_timestamp.setVisibility(View.VISIBLE);
            tv_timestamp.setText("frame_timestamp：" + vsaasVideoInfo.mTimeStamp);
            tv_bps.setVisibility(View.VISIBLE);
            tv_bps.setText("video_bps：" + vsaasVideoInfo.mKBPS + "KB");
            tv_decode.setVisibility(View.VISIBLE);
            tv_decode.setText("decodeFps：" + mDecodeCount);
            mDecodeCount = 0;
        });
    }
    // [end] Hestia Debug ----------

    // [start] Helpers --------------------
    private boolean isVisible(View view) {
        // True when any part of the view is visible on screen.
        Rect curView = new Rect();
        return view.getLocalVisibleRect(curView);
    }

    /**
     * A tag value of 1 from a video or audio frame is treated as end of playback and stops with
     * isEnd true on the UI thread.
     */
    private void checkFlags(int flags) {
        if (flags == 1) {
            runOnUiThread(() -> stopPlay(true, null));
        }
    }

    /**
     * Used by stopPlay to tear down channel 1 only when the device has a camera object.
     */
    private IPCamera getIPCamera() {
        return DeviceUtils.getIPCamera(mUDID);
    }
    // [end] Doorbell --------------------

    // [start] Used to snapshot --------------------
    private File getEventSnapshotFile(String eventTitle) {
        // The name is rejected when File.getName changes it, which blocks titles containing path
        // separators, e.g. "a/b" gives "a/b.png" whose name is "b.png".
        String name = eventTitle + ".png";
        if (!name.equals(new File(name).getName())) {
            return null;
        }
        // Snapshots are kept per device under the path StoragePathUtils returns.
        return new File(StoragePathUtils.INSTANCE.getEventSnapshotFilePath(mUDID , name));
    }

    /**
     * Reports whether the playing event already has a snapshot; false when nothing is selected.
     */
    private boolean isFileExist() {
        if (mShowList.size() > mSelectPosition && mSelectPosition >= 0) {
            String fileName = mShowList.get(mSelectPosition).eventTitle;
            File file = getEventSnapshotFile(fileName);
            return file != null && file.exists();
        }
        return false;
    }

    /**
     * Saves the bitmap as the playing event's snapshot unless one exists, so each event gets at
     * most one. The bitmap is recycled after a write attempt, and only when an event is selected.
     */
    private void saveBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            LogUtils.e(TAG, "[saveBitmap]-Parameter error  bitmap = " + bitmap);
            return;
        }
        if (mShowList.size() > mSelectPosition && mSelectPosition >= 0) {
            String fileName = mShowList.get(mSelectPosition).eventTitle;
            File file = getEventSnapshotFile(fileName);
            if (file == null) {
                LogUtils.e(TAG, "[saveBitmap]-Parameter error  fileName = " + fileName);
                return;
            }
            // An existing snapshot is never overwritten, so the first frame saved is kept.
            if (file.exists()) {
                LogUtils.i(TAG, "[saveBitmap]-文件已存在");
                return;
            }

            try {
                FileOutputStream fos = new FileOutputStream(file);
                // Written as JPEG at quality 50 under the .png name that getEventSnapshotFile
                // builds.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
                fos.flush();
                fos.close();
                // Refreshes rows so the new thumbnail appears in place of the placeholder.
                runOnUiThread(() -> {
                    mEventAdapter.notifyDataSetChanged();
                });
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e(TAG, e.toString());
            }
            // Recycled even when writing failed; after this callers must not draw this bitmap.
            bitmap.recycle();
        }
    }
    // [end] Used to snapshot --------------------
}
