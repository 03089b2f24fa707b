/*
 * Adapter for a strip of live-view profile buttons that sizes each cell from the screen length,
 * places each button inside its cell with constraints and bias, and refreshes button state from
 * device command results. setLandscape must run before binding because onBindViewHolder reads the
 * sizes it computes. sendAllGetCommand sends one get command per item that has a getFunction, each
 * with its own CommandListener. That listener updates the item and posts a row refresh on the UI
 * thread, and a signal reply maps RSSI to a level and starts at most one periodic re-query.
 * mGetWifiRssiSchedule and mGetWifiRssiStopped are shared between callback threads and are guarded
 * by the adapter's monitor.
 */
package com.tutk.hestia.activity.liveview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.tutk.hestia.utils.HestiaCommand;
import com.tutk.hestia.utils.LogUtils;
import com.tutk.hestia.utils.ThreadPoolUtils;
import com.tutk.hestia.utils.WindowUtils;
import com.tutk.kalayapp.R;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.ScheduledFuture;

import org.json.JSONObject;

public class LiveViewProfileAdapter extends RecyclerView.Adapter<LiveViewProfileAdapter.ViewHolder> {
    private static final String TAG = "LiveViewProfileAdapter";
    /**
     * Divisor used by setLandscape to size items; lists longer than this get fixed-size cells and
     * no per-position bias layout.
     */
    private static final int MAX_SHOW_COUNT = 5;
    /**
     * The context is cast to Activity for inflation and runOnUiThread, so it must be an Activity.
     */
    private WeakReference<Context> mContextWeakReference;
    private List<LiveViewProfileObj> mProfileList;
    private OnFunctionListener mOnFunctionListener;
    private String mUDID;
    private boolean mIsLandscape;
    /**
     * mItemSize and mFixedSize stay zero until setLandscape has run.
     */
    private int mItemSize;
    private int mFixedSize;
    /**
     * The value "header" switches the middle cells to the weighted layout in onBindViewHolder.
     */
    private String mBodyType;

    /**
     * At most one periodic RSSI task exists at a time, and the stopped flag keeps a late signal
     * reply from creating a new one after stopPeriodGetWifiRssi.
     */
    private ScheduledFuture mGetWifiRssiSchedule;
    private boolean mGetWifiRssiStopped;

    public interface OnFunctionListener {
        void onClick(LiveViewProfileObj obj, View view);
    }

    public LiveViewProfileAdapter(Context context, List<LiveViewProfileObj> list, String udid, String bodyType) {
        mContextWeakReference = new WeakReference<>(context);
        mProfileList = list;
        mUDID = udid;
        mBodyType = bodyType;
    }

    public List<LiveViewProfileObj> getProfileList() {
        return mProfileList;
    }

    public void setOnFunctionListener(OnFunctionListener listener) {
        mOnFunctionListener = listener;
    }

    /**
     * Clears the stop flag so a signal reply can schedule polling again, then skips items with an
     * empty getFunction.
     */
    public void sendAllGetCommand() {
        synchronized (this) {
            mGetWifiRssiStopped = false;
        }
        for (LiveViewProfileObj obj : mProfileList) {
            if (!TextUtils.isEmpty(obj.getFunction)) {
                LiveViewProfileHelp.sendAllGetCommand(obj, mUDID, new CommandListener(obj));
            }
        }
    }

    private void parseInSignal(LiveViewProfileObj obj, int rssi) {
        // Thresholds in dBm: for example -65 is not below -70 but is below -60, so it becomes
        // level2; any value of -30 or higher, including 0, maps to failed.
        if (rssi < -70) {
            obj.currentState = "level1";
            obj.defaultImage = "img_rssi_level1_d";
        } else if (rssi < -60) {
            obj.currentState = "level2";
            obj.defaultImage = "img_rssi_level2_d";
        } else if (rssi < -50) {
            obj.currentState = "level3";
            obj.defaultImage = "img_rssi_level3_d";
        } else if (rssi < -30) {
            obj.currentState = "level4";
            obj.defaultImage = "img_rssi_level4_d";
        } else {
            obj.currentState = "failed";
            obj.defaultImage = "img_rssi_failed_d";
        }
        // Called on every signal reply; after the first schedule exists, later calls return
        // without doing anything.
        startPeriodGetWifiRssi(obj);
    }

    private synchronized void startPeriodGetWifiRssi(LiveViewProfileObj obj) {
        // The period is in seconds and is multiplied by 1000 for the scheduler; a zero or negative
        // period turns polling off.
        if (LiveViewProfileHelp.sRefreshPeriod <= 0) {
            return;
        }
        if (mGetWifiRssiSchedule != null || mGetWifiRssiStopped) {
            return;
        }
        // The task keeps re-querying only the item whose reply created it, so another signal item
        // gets no schedule of its own while this one is alive.
        mGetWifiRssiSchedule = ThreadPoolUtils.schedule(() -> {
            if (!TextUtils.isEmpty(obj.getFunction)) {
                LiveViewProfileHelp.sendAllGetCommand(obj, mUDID, new CommandListener(obj));
            }
        }, LiveViewProfileHelp.sRefreshPeriod * 1000, LiveViewProfileHelp.sRefreshPeriod * 1000);
    }

    /**
     * Sets the flag before cancelling so that any signal reply after this call finds it set and
     * cannot reschedule; cancel(true) may interrupt a query that is running.
     */
    public synchronized void stopPeriodGetWifiRssi() {
        mGetWifiRssiStopped = true;
        ScheduledFuture schedule = mGetWifiRssiSchedule;
        if (schedule != null) {
            schedule.cancel(true);
            mGetWifiRssiSchedule = null;
        }
    }

    /**
     * Both flags get the same value, then a full refresh is posted to the UI thread; nothing is
     * posted if the Activity has been collected.
     */
    public void notifyItemEnable(boolean isEnable) {
        if (mProfileList != null) {
            for (LiveViewProfileObj obj : mProfileList) {
                obj.isEnable = isEnable;
                obj.isShowing = isEnable;
            }
            Context context = mContextWeakReference.get();
            if (context == null) return;
            ((Activity) context).runOnUiThread(this::notifyDataSetChanged);
        }
    }

    /**
     * Linear search on each item's unique field; returns null when no item matches.
     */
    public LiveViewProfileObj getLiveViewProfileObj(String unique) {
        for (LiveViewProfileObj profileObj : mProfileList) {
            if (profileObj.unique.equals(unique)) {
                return profileObj;
            }
        }
        return null;
    }

    /**
     * indexOf matches by equals; an object that is not in the list is only logged, and the refresh
     * itself is posted to the UI thread.
     */
    public void notifyItemChanged(LiveViewProfileObj object) {
        int index = mProfileList.indexOf(object);
        if (index == -1) {
            LogUtils.e(TAG, " notifyItemChanged index = " + index);
            return;
        }
        Context context = mContextWeakReference.get();
        if (context == null) return;
        ((Activity) context).runOnUiThread(() -> LiveViewProfileAdapter.this.notifyItemChanged(index));
    }

    /**
     * Example in portrait with width 1080 and 4 items: the fixed size is 1080*0.75/5 = 162 and the
     * item size is (1080-324)/2 = 378, so 162*2 + 378*2 fills the 1080. With more than 5 items
     * each cell is 1080/5.5 = 196, which shows five and a half cells.
     */
    public void setLandscape(boolean isLandscape) {
        this.mIsLandscape = isLandscape;
        if (mProfileList.size() == 0) {
            return;
        }

        int screenLength = 0;
        if (isLandscape) {
            screenLength = WindowUtils.getDefaultDisplayHeight(mContextWeakReference.get());
        } else {
            screenLength = WindowUtils.getDefaultDisplayWidth(mContextWeakReference.get());
        }

        if (mProfileList.size() <= 2) {
            mFixedSize = screenLength / mProfileList.size();
            // With one or two items every cell uses mFixedSize, so mItemSize here only feeds the
            // half-offset margins used for two-item lists in onBindViewHolder.
            mItemSize = (int) (screenLength - (float) screenLength * 0.75f / MAX_SHOW_COUNT * 2);
        } else if (mProfileList.size() <= MAX_SHOW_COUNT) {
            float fixedSize = (float) screenLength * 0.75f / MAX_SHOW_COUNT;
            mFixedSize = (int) fixedSize;
            mItemSize = (int) (((float) screenLength - fixedSize * 2) / (mProfileList.size() - 2));
        } else {
            mFixedSize = (int) (screenLength / (MAX_SHOW_COUNT + 0.5f));
            mItemSize = mFixedSize;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = ((Activity) mContextWeakReference.get()).getLayoutInflater()
                .inflate(R.layout.holder_liveview_profile, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        // Count of the cells between the first and last.
        int remainItems = mProfileList.size() - 2;
        // End cells take mFixedSize along the scroll axis and fill the other axis.
        if (position == 0 || position == mProfileList.size() - 1) {
            params.width = mIsLandscape ? ViewGroup.LayoutParams.MATCH_PARENT : mFixedSize;
            params.height = mIsLandscape ? mFixedSize : ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            if (mProfileList.size() <= 5 && "header".equals(mBodyType)) {
                // Keeps the middle total at remainItems*mItemSize but gives position 1 the
                // remainder. With 4 items and mItemSize 378 the total is 756, lastWeight is 252,
                // and position 1 gets 504.
                int lastWeight = remainItems * mItemSize / 3;
                int firstWeight = remainItems * mItemSize - ((remainItems - 1) * lastWeight);
                if (position == 1) {
                    params.width = mIsLandscape ? ViewGroup.LayoutParams.MATCH_PARENT : firstWeight;
                    params.height = mIsLandscape ? firstWeight : ViewGroup.LayoutParams.MATCH_PARENT;
                } else {
                    params.width = mIsLandscape ? ViewGroup.LayoutParams.MATCH_PARENT : lastWeight;
                    params.height = mIsLandscape ? lastWeight : ViewGroup.LayoutParams.MATCH_PARENT;
                }
            } else {
                params.width = mIsLandscape ? ViewGroup.LayoutParams.MATCH_PARENT : mItemSize;
                params.height = mIsLandscape ? mItemSize : ViewGroup.LayoutParams.MATCH_PARENT;
            }
        }
        holder.itemView.setLayoutParams(params);

        // Every constraint, bias and margin is reset because recycled holders would otherwise keep
        // the settings of the position they last showed.
        ConstraintLayout.LayoutParams layoutParams =
                (ConstraintLayout.LayoutParams) holder.image_btn.getLayoutParams();
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.horizontalBias = 0.5f;
        layoutParams.verticalBias = 0.5f;
        layoutParams.leftMargin = 0;
        layoutParams.topMargin = 0;
        layoutParams.rightMargin = 0;
        layoutParams.bottomMargin = 0;

        LiveViewProfileHelp.OnGlobalLayoutListener onGlobalListener = null;
        // Single-item lists and lists longer than MAX_SHOW_COUNT keep the button centred.
        if (mProfileList.size() > 1 && mProfileList.size() <= MAX_SHOW_COUNT) {
            if (position == 0) {
                // first
                if (mIsLandscape) {
                    // Dropping one side constraint pins the first button to the far edge of its
                    // cell, and a two-item list also pulls it inward by half of mItemSize.
                    layoutParams.topToTop = ConstraintLayout.LayoutParams.UNSET;
                    if (mProfileList.size() == 2) {
                        layoutParams.bottomMargin = mItemSize / 2;
                    }
                } else {
                    layoutParams.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
                    if (mProfileList.size() == 2) {
                        layoutParams.rightMargin = mItemSize / 2;
                    }
                }
            } else if (position == mProfileList.size() - 1) {
                // end
                if (mIsLandscape) {
                    // Mirror of the first-item case for the last cell.
                    layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
                    if (mProfileList.size() == 2) {
                        layoutParams.topMargin = mItemSize / 2;
                    }
                } else {
                    layoutParams.rightToRight = ConstraintLayout.LayoutParams.UNSET;
                    if (mProfileList.size() == 2) {
                        layoutParams.leftMargin = mItemSize / 2;
                    }
                }
            } else {
                if ("header".equals(mBodyType) && mProfileList.size() < MAX_SHOW_COUNT) {
                    if (position == 1) {
                        // Position the image once the item has been laid out and its size is known
                        onGlobalListener = new LiveViewProfileHelp.OnGlobalLayoutListener() {
                            @Override
                            public void onAppGlobalLayout() {
                                // With 4 items: length = 3+1-2 = 2, unit 0.5, rate 0.5*(1+0.5) =
                                // 0.75, so the margin is 0.75 of the cell length minus half the
                                // button. With 3 items the rate is (1/3)*(2+1/3) ≈ 0.78.
                                // imageLength/length is integer division.
                                int lastWeight = remainItems;
                                int firstWeight = MAX_SHOW_COUNT - 2;
                                int length = firstWeight + 1 - lastWeight;
                                float unit = 1f / length;
                                float previewImagePointRate = unit * (firstWeight - lastWeight + unit);
                                int layoutLength = 0;
                                if (mIsLandscape) {
                                    layoutLength = holder.itemView.getHeight();
                                } else {
                                    layoutLength = holder.itemView.getWidth();
                                }
                                int imageLength = 0;
                                if (mIsLandscape) {
                                    imageLength = holder.image_btn.getHeight();
                                } else {
                                    imageLength = holder.image_btn.getWidth();
                                }
                                ConstraintLayout.LayoutParams layoutParams =
                                        (ConstraintLayout.LayoutParams) holder.image_btn.getLayoutParams();
                                if (mIsLandscape) {
                                    layoutParams.topMargin = (int) (previewImagePointRate * (layoutLength) - (imageLength / length));
                                    layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
                                } else {
                                    layoutParams.leftMargin = (int) (previewImagePointRate * (layoutLength) - (imageLength / length));
                                    layoutParams.rightToRight = ConstraintLayout.LayoutParams.UNSET;
                                }
                                holder.image_btn.setLayoutParams(layoutParams);
                            }

                            @Override
                            public void onGlobalLayout() {
                                // Removed first so the listener runs once; otherwise its own
                                // setLayoutParams would trigger another layout pass and another
                                // call.
                                holder.image_btn.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                onAppGlobalLayout();
                            }
                        };
                    } else {
                        // Only reached with 4 items at position 2, giving 1 - 3/4 = 0.25.
                        float rate = 1 - ((position + 1) * (1f / 4));
                        layoutParams.horizontalBias = mIsLandscape ? 0.5f : rate;
                        layoutParams.verticalBias = mIsLandscape ? rate : 0.5f;
                    }
                } else {
                    // Example with 5 items: position 1 gets bias 0.75, position 3 gets 0.25, and
                    // position 2 (5/2) keeps 0.5. With 4 items positions 1 and 2 get about 0.67
                    // and 0.33.
                    if (mProfileList.size() % 2 == 0 || position != mProfileList.size() / 2) {
                        // The center item of an odd count stays centered
                        float rate = 1 - (position * (1f / (remainItems + 1)));
                        layoutParams.horizontalBias = mIsLandscape ? 0.5f : rate;
                        layoutParams.verticalBias = mIsLandscape ? rate : 0.5f;
                    }
                }
            }
        }
        // When a listener exists, the params object has already been changed in place and the
        // listener applies the final margins after layout.
        if (onGlobalListener == null) {
            holder.image_btn.setLayoutParams(layoutParams);
        }

        LiveViewProfileObj obj = mProfileList.get(position);
        // The listener field is read at click time, so a listener set after binding still receives
        // clicks for this item.
        holder.image_btn.setOnClickListener(view -> {
            OnFunctionListener listener = mOnFunctionListener;
            if (listener != null) {
                listener.onClick(obj, view);
            }
        });
        // A new profile that is not showing follows its defaultStyle, the go-to-last-page button
        // is always enabled, and every other button follows isEnable.
        if (obj.isNewProfile && !obj.isShowing) {
            holder.image_btn.setPressed("highlight".equals(obj.defaultStyle));
            holder.image_btn.setEnabled(!"disabled".equals(obj.defaultStyle));
        } else if ("Hausetopia_goToLastPage".equals(obj.unique)) {
            holder.image_btn.setEnabled(true);
        } else {
            holder.image_btn.setEnabled(obj.isEnable);
        }

        LiveViewProfileHelp.setSelectorByNet(obj, holder.image_btn, onGlobalListener);
    }

    @Override
    public int getItemCount() {
        return mProfileList.size();
    }

    /**
     * One instance per sent command, bound to the item it updates.
     */
    private class CommandListener implements HestiaCommand.CommandListener {
        private LiveViewProfileObj obj;

        private CommandListener(LiveViewProfileObj obj) {
            this.obj = obj;
        }

        @Override
        public void onResult(JSONObject result, int code) {
            // A null result marks the item failed, and the row is still refreshed.
            if (result == null) {
                obj.currentState = "failed";
            } else {
                // Looks up the item's name key. A Boolean becomes on or off, an Integer sets
                // optionValue and leaves currentState as it was, and any other value is stored as
                // text. A missing key falls back to the signal field, which Integer.parseInt reads
                // as an RSSI.
                Object value = result.opt(obj.name);
                if (value instanceof Boolean) {
                    obj.currentState = (boolean) value ? "on" : "off";
                } else if (value instanceof Integer) {
                    obj.optionValue = (int) value;
                } else if (value != null) {
                    obj.currentState = value.toString();
                } else {
                    String inSignal = result.optString("signal");
                    if (!TextUtils.isEmpty(inSignal)) {
                        parseInSignal(obj, Integer.parseInt(inSignal));
                    }
                }
            }
            // The refresh goes through notifyItemChanged(obj), which looks up the index again on
            // the UI thread.
            if (mContextWeakReference == null) return;
            Context context = mContextWeakReference.get();
            if (context == null) return;
            ((Activity) context).runOnUiThread(() -> LiveViewProfileAdapter.this.notifyItemChanged(obj));
        }
    }

    /**
     * Caches the single ImageButton that binding sizes, positions and enables.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageButton image_btn;

        ViewHolder(View itemView) {
            super(itemView);
            image_btn = itemView.findViewById(R.id.image_btn);
        }
    }
}
