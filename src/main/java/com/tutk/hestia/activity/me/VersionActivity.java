/*
 * Shows the app's version name and code. It hides a debug-mode toggle behind three quick taps on
 * the logo. A toggle flips and stores the "debug_mode" preference, starts or stops log output, and
 * clears "udid_key" when debug is turned off. It then redraws the device list adapter of the
 * fragment for index 0. finish reports RESULT_OK only if a toggle happened, which MeFragment uses
 * to update its developer row and refresh devices.
 */
package com.tutk.hestia.activity.me;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tutk.hestia.activity.devicelist.DeviceListAdapter;
import com.tutk.hestia.activity.devicelist.DeviceListFragment;
import com.tutk.hestia.base.BaseActivity;
import com.tutk.hestia.fragment.FragmentFactory;
import com.tutk.hestia.settings.HestiaConfigs;
import com.tutk.hestia.utils.AppUtils;
import com.tutk.hestia.utils.LogcatHelper;
import com.tutk.hestia.utils.SPUtil;
import com.tutk.kalayapp.R;
import com.tutk.vsaasmodule.util.StoragePathUtils;

import java.util.Arrays;

public class VersionActivity extends BaseActivity {

    // Number of logo taps within DURATION that toggles debug mode
    private static final int COUNTS = 3;
    /**
     * Time window in milliseconds that the COUNTS taps must fall within.
     */
    private static final long DURATION = 1000L;
    /**
     * Static, so the tap times survive leaving and reopening this screen; each slot holds a
     * SystemClock.uptimeMillis value.
     */
    private static final long[] HITS = new long[COUNTS];

    private boolean mDebugChange = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version);

        TextView tvVersion = findViewById(R.id.tv_version);
        String versionName = AppUtils.getAppVersionName(this);
        String versionCode = String.format(" (%s)", AppUtils.getAppVersionCode(this));
        tvVersion.setText(getString(R.string.text_version_name) + versionName + versionCode);

        ImageView imageLogo = findViewById(R.id.image_logo);
        imageLogo.setOnClickListener(v -> {
            // 实现arraycopy方法，从index为1的数据开始复制，长度为数组长度-1，最终效果为删除第一位，整体向前位移移动一位。
            System.arraycopy(HITS, 1, HITS, 0, HITS.length - 1);
            // 获取系统从开机开始毫秒数的时间
            HITS[HITS.length - 1] = SystemClock.uptimeMillis();
            // Example: taps at uptimes 1000, 1400 and 1800 leave HITS[0] at 1000, which is at
            // least 1800 - 1000 = 800, so debug mode toggles. If the first tap had come at 700, it
            // would not.
            if (HITS[0] >= (SystemClock.uptimeMillis() - DURATION)) {
                // 计数全部清零
                Arrays.fill(HITS, 0);
                // The new value is the negation of the stored preference, not of the static field,
                // and the field is then set to it.
                HestiaConfigs.IsDebug = !(boolean) SPUtil.get("debug_mode", HestiaConfigs.IsDebug);
                if (HestiaConfigs.IsDebug) {
                    StoragePathUtils.INSTANCE.getTargetFilePath("profile", null);
                    LogcatHelper.getInstance().startOutputLog();
                } else {
                    LogcatHelper.getInstance().stopOutputLog();
                    // Clearing the key makes DeveloperOptionsActivity show empty fields next time.
                    SPUtil.put("udid_key", "");
                }
                SPUtil.put("debug_mode", HestiaConfigs.IsDebug);
                // Makes finish return RESULT_OK so MeFragment re-reads the preference.
                mDebugChange = true;
                Fragment fragment = FragmentFactory.createFragment(0);
                if (fragment instanceof DeviceListFragment) {
                    DeviceListAdapter deviceListAdapter = ((DeviceListFragment) fragment).mHestiaDeviceListAdapter;
                    if (deviceListAdapter != null) {
                        // Redraws the list so its items reflect the new debug state.
                        deviceListAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    public void finish() {
        if (mDebugChange) {
            setResult(Activity.RESULT_OK);
        }
        super.finish();
    }
}
