/*
 * Shows a strip of selectable options for one live-view profile and sends the chosen value to the
 * device. notifyList supplies the profile, and its unique key selects parallel arrays of labels
 * and numeric values; only "Hausetopia_qvga" is mapped, to values 1, 2 and 3. In landscape the
 * list runs vertically and items share the screen height; in portrait it runs horizontally and
 * items share the width. A tap sends the value through LiveViewProfileHelp, and a reply with code
 * 200 stores it as the profile's optionValue and rebinds the list so the highlight moves.
 * notifyList must come after onCreateView, because resetSize uses the RecyclerView and adapter
 * created there.
 */
package com.tutk.hestia.activity.liveview;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.tutk.hestia.base.BaseFragment;
import com.tutk.hestia.utils.LogUtils;
import com.tutk.hestia.utils.WindowUtils;
import com.tutk.kalayapp.R;

import org.json.JSONObject;

public class LiveViewOptionFragment extends BaseFragment {
    private String mUDID;
    private RecyclerView recycler_view;
    private LiveViewOptionAdapter mLiveViewOptionAdapter;
    /**
     * Set in onCreateView and onConfigurationChanged; it chooses the list direction, the item
     * sizing and the slide animations.
     */
    private boolean mIsLandscape;

    private LiveViewProfileObj mProfileObj;
    /**
     * Parallel to mValues: the label at index i belongs to the value at index i. Both stay null
     * until notifyList matches a key.
     */
    private String[] mNames = null;
    private int[] mValues = null;
    private static final int[] QVGA_VALUES =  {1, 2, 3};

    /**
     * At most one of these is applied per orientation; 0 means the layout parameter is left as
     * inflated.
     */
    private int mItemWidth;
    private int mItemHeight;

    public static LiveViewOptionFragment newInstance(String udid) {
        Bundle bundle = new Bundle();
        bundle.putString("udid", udid);

        LiveViewOptionFragment optionFragment = new LiveViewOptionFragment();
        optionFragment.setArguments(bundle);
        return optionFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_option, container, false);
        mIsLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        mLiveViewOptionAdapter = new LiveViewOptionAdapter();
        recycler_view = rootView.findViewById(com.tutk.hausetopia.android.R.id.recycler_view);
        // Only a starting layout, since resetSize replaces it on every notifyList and rotation.
        recycler_view.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        recycler_view.setAdapter(mLiveViewOptionAdapter);

        if (getArguments() != null) {
            mUDID = getArguments().getString("udid");
        }

        LogUtils.i(TAG, " ----LiveViewOptionFragment ---- mUDID:" + mUDID);
        return rootView;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Slides in and out from the right in landscape and from the bottom in portrait.
        if (enter) {
            if (mIsLandscape) {
                return AnimationUtils.loadAnimation(getActivity(), R.anim.right_in_anim);
            } else {
                return AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_in_anim);
            }
        } else {
            if (mIsLandscape) {
                return AnimationUtils.loadAnimation(getActivity(), R.anim.right_out_anim);
            } else {
                return AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_out_anim);
            }
        }
    }

    /**
     * 根据unique,查找option相关的名称和值
     */
    public void notifyList(LiveViewProfileObj profileObj) {
        // A key without a match leaves mNames and mValues as they were.
        mProfileObj = profileObj;
        String unique = profileObj.unique;
        if (unique != null) {
            switch (unique) {
                case "Hausetopia_qvga":
                    mNames = getResources().getStringArray(R.array.hausetopia_qvga);
                    mValues = QVGA_VALUES;
                    break;
            }
        }

        resetSize();
    }

    public LiveViewProfileObj getProfileObj() {
        return mProfileObj;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mIsLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;

        resetSize();
    }

    /**
     * Splits the screen among the items. For example, a landscape height of 1080 with 3 names
     * gives each item a height of 360; a portrait width of 1080 gives each a width of 360. With no
     * names it divides by 1. Rebinding applies the new sizes.
     */
    private void resetSize() {
        if (mIsLandscape) {
            recycler_view.setLayoutManager(new StaggeredGridLayoutManager(1,
                    StaggeredGridLayoutManager.VERTICAL));
            int height = WindowUtils.getDefaultDisplayHeight(getContext());
            mItemHeight = height / (mNames == null || mNames.length == 0 ? 1 : mNames.length);
            // The width is cleared so that landscape binds size items by height only.
            mItemWidth = 0;
        } else {
            recycler_view.setLayoutManager(new StaggeredGridLayoutManager(1,
                    StaggeredGridLayoutManager.HORIZONTAL));
            int width = WindowUtils.getDefaultDisplayWidth(getContext());
            mItemWidth = width / (mNames == null || mNames.length == 0 ? 1 : mNames.length);
        }

        mLiveViewOptionAdapter.notifyDataSetChanged();
    }

    private class LiveViewOptionAdapter extends RecyclerView.Adapter<ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.holder_liveview_option, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            ViewGroup.LayoutParams params = viewHolder.itemView.getLayoutParams();

            // In portrait mItemHeight may still hold a landscape value; the width block runs after
            // this one and resets the height to MATCH_PARENT.
            if (mItemHeight != 0) {
                params.height = mItemHeight;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            if (mItemWidth != 0) {
                params.width = mItemWidth;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            viewHolder.itemView.setLayoutParams(params);
            viewHolder.itemView.setOnClickListener(new OnClick(position));
            // mNames is non-null whenever getItemCount is above 0, so this index is in range.
            viewHolder.tv_item.setText(mNames[position]);

            // The highlight marks the item whose value equals the profile's current optionValue.
            if (mValues != null) {
                boolean selected = false;
                for (int i = 0; i < mValues.length; i++) {
                    if (mValues[position] == mProfileObj.optionValue) {
                        selected = true;
                        break;
                    }
                }
                viewHolder.tv_item.setSelected(selected);
            }
        }

        @Override
        public int getItemCount() {
            return mNames == null ? 0 : mNames.length;
        }

        /**
         * Keeps the position from bind time; each rebind creates a new listener.
         */
        private class OnClick implements View.OnClickListener {
            private int mPos;

            private OnClick(int pos) {
                mPos = pos;
            }

            @Override
            public void onClick(View v) {
                if (mProfileObj == null) {
                    return;
                }

                // Without a set function or a value table there is nothing to send.
                if (TextUtils.isEmpty(mProfileObj.setFunction) || mValues == null) {
                    return;
                }

                LiveViewProfileHelp.sendOptionButtonSetCommand(mProfileObj, mUDID, mValues[mPos],
                        (JSONObject jsonObject, int errorCode) -> {
                            // Only code 200 counts as success, and a failure leaves the selection
                            // unchanged.
                            if (errorCode != 200) {
                                return;
                            }

                            mProfileObj.optionValue = mValues[mPos];
                            // The reply may arrive off the main thread, so the rebind is posted to
                            // the UI thread.
                            runOnUiThread(() -> LiveViewOptionAdapter.this.notifyDataSetChanged());
                        });
            }
        }
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_item;

        ViewHolder(View itemView) {
            super(itemView);
            tv_item = itemView.findViewById(R.id.tv_item);
        }
    }
}
