/*
 * Shows a single-choice list of labels for one device setting and sends the chosen value to the
 * device. Labels come from the "itemsArray" extra, and their values come from "valueArray" at the
 * same index. The row whose value, as a string, equals "def_value" starts checked. Tapping a row
 * sends mSetFunc with that row's value and moves the check mark only when the reply has errorID
 * 200. Pressing back while a row is checked returns "unique" and the checked value as the activity
 * result.
 */
package com.tutk.hestia.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.tutk.hestia.base.BaseActivity;
import com.tutk.hestia.object.SettingValue;
import com.tutk.hestia.utils.HestiaCommand;
import com.tutk.hestia.utils.LogUtils;
import com.tutk.kalayapp.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RadioGroupActivity extends BaseActivity {

    /**
     * Index of the checked row, or -1 when none is checked; it stays -1 if no value matches
     * def_value.
     */
    private int mPos = -1;
    private ArrayList<SettingValue> mValueArray;
    private ArrayList<String> mItemsArray;
    private RadioAdapter mAdapter;
    private String mName;//命令名称
    private String mSetFunc;//设置的命令
    private String mUdid;//设备id
    private String unique;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_group);
        String labelName = getIntent().getStringExtra("labelName");
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(labelName);

        mName = getIntent().getStringExtra("name");
        mSetFunc = getIntent().getStringExtra("set_function");
        unique = getIntent().getStringExtra("unique");
        mUdid = getIntent().getStringExtra("device_uid");
        String defValue = getIntent().getStringExtra("def_value");
        mValueArray = getIntent().getParcelableArrayListExtra("valueArray");
        if (mValueArray != null) {
            for (int i = 0; i < mValueArray.size(); i++) {
                Object obj = mValueArray.get(i).getValue();
                // A null value compares as the string "null". For example, a value of 3 becomes
                // "3" and matches a def_value of "3".
                String key = obj == null ? "null" : String.valueOf(obj);
                if (key.equals(defValue)) {
                    mPos = i;
                    break;
                }
            }
        }
        mItemsArray = getIntent().getStringArrayListExtra("itemsArray");
        // Without itemsArray no adapter is created and the list shows nothing.
        if (mItemsArray != null) {
            mAdapter = new RadioAdapter();
            RecyclerView recyclerView = findViewById(com.tutk.hausetopia.android.R.id.recycler_view);
            StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(staggeredGridLayoutManager);
            recyclerView.setAdapter(mAdapter);
        }
    }


    /**
     * Returns without sending when the value list, the index, the command or mName is missing;
     * mName is checked here but not put in the request.
     */
    private void sendSetCommand(int pos) {
        if (mValueArray == null) {
            return;
        }
        if (mValueArray.size() <= pos) {
            return;
        }
        if (TextUtils.isEmpty(mSetFunc)) {
            return;
        }
        if (TextUtils.isEmpty(mName)) {
            return;
        }


        Object v = mValueArray.get(pos).getValue();

        try {
            JSONObject obj = new JSONObject();
            obj.put("func", mSetFunc);
            JSONObject args;
            // A null value is written as an explicit JSON null, because org.json's put with a null
            // value removes the key rather than storing it.
            if (v == null) {
                args = new JSONObject("{\"value\":null}");
            } else {
                args = new JSONObject();
                args.put("value", v);
            }
            obj.put("args", args);
            LogUtils.i("eddie", "obj: " + obj);
            HestiaCommand.sendCommand(mUdid, obj.toString(), (jsonObject, errorID) -> {
                // Any other errorID leaves the check mark where it was.
                if (errorID == 200) {
                    runOnUiThread(() -> {
                        mPos = pos;
                        mAdapter.notifyDataSetChanged();
                    });
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private class RadioAdapter extends RecyclerView.Adapter<ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.holder_radio_settings, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Labels and values pair by index, so tapping a label that has no value at its
            // position sends nothing.
            holder.itemView.setOnClickListener(v -> sendSetCommand(position));
            holder.tv_name.setText(mItemsArray.get(position));
            if (position == mPos) {
                holder.image_check.setVisibility(View.VISIBLE);
            } else {
                holder.image_check.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return mItemsArray.size();
        }

    }

    private static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name;
        private ImageView image_check;

        private ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            image_check = itemView.findViewById(R.id.image_check);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With no row checked, back falls through to the default handling and no result is
            // set.
            if (mPos >= 0 && mValueArray != null && mValueArray.size() > mPos) {
                Intent intent = new Intent();
                intent.putExtra("unique", unique);
                // String.valueOf turns a null value into "null", the same form onCreate compares
                // def_value against; a value of 2 returns "2".
                intent.putExtra("def_value", String.valueOf(mValueArray.get(mPos).getValue()));
                setResult(RESULT_OK, intent);
                finish();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }
}
