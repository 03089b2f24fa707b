/*
 * Developer screen that shows the certificate key and nickname of the device stored under
 * "udid_key". It opens DeveloperCertKeyActivity to change that device. onResume and each return
 * from that page re-read the preference. The result code from that page is kept and handed back to
 * this screen's caller in finish.
 */
package com.tutk.hestia.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.tutk.hestia.base.BaseActivity;
import com.tutk.hestia.object.DeviceInfo;
import com.tutk.hestia.utils.DeviceUtils;
import com.tutk.hestia.utils.SPUtil;
import com.tutk.kalayapp.R;

public class DeveloperOptionsActivity extends BaseActivity {

    private TextView tv_cert_key;
    private TextView tv_nickname;

    /**
     * Starts at 0, which is Activity.RESULT_CANCELED, so leaving without visiting the cert key
     * page reports no change.
     */
    private int mResultCode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_developer_options);

        tv_cert_key = findViewById(R.id.tv_cert_key);
        tv_nickname = findViewById(R.id.tv_nickname);

        ConstraintLayout layout_local = findViewById(R.id.layout_local);
        // Request code 107 is the one onActivityResult checks for.
        layout_local.setOnClickListener(v -> startActivityForResult(new Intent(DeveloperOptionsActivity.this, DeveloperCertKeyActivity.class), 107));
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkOption();
    }

    @Override
    public void finish() {
        // Overriding finish means every exit path, including Back, carries the stored result code.
        setResult(mResultCode);
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 107) {
            // MeFragment reloads the device list when this later arrives as RESULT_OK.
            mResultCode = resultCode;
            checkOption();
        }
    }

    private void checkOption() {
        String udid = (String) SPUtil.get("udid_key", "");
        // An empty key clears both fields. If a key has no DeviceInfo, the fields keep whatever
        // they showed before.
        if (TextUtils.isEmpty(udid)) {
            tv_cert_key.setText("");
            tv_nickname.setText("");
        } else {
            DeviceInfo deviceInfo = DeviceUtils.getDeviceInfo(udid);
            if (deviceInfo == null) return;
            tv_cert_key.setText(DeviceUtils.getDebugAddUdid(udid));
            tv_nickname.setText(deviceInfo.displayName);
        }
    }
}
