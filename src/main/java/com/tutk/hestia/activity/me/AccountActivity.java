/*
 * Shows the signed-in user's email and nickname from SPUtil and offers two exits from the account:
 * a password change page and a logout. The logout asks for confirmation, then clears cookies,
 * device mappings, stored preferences and devices on the UI thread. It returns RESULT_RE_LOGIN to
 * its caller. A RESULT_RE_LOGIN coming back from the password page is passed on the same way, so
 * the caller sees one signal for both cases.
 */
package com.tutk.hestia.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.tutk.hestia.activity.login.WebActivity;
import com.tutk.hestia.base.BaseActivity;
import com.tutk.hestia.dialog.VsaasDialogImp;
import com.tutk.hestia.settings.HestiaConfigs;
import com.tutk.hestia.utils.DeviceUtils;
import com.tutk.hestia.utils.SPUtil;
import com.tutk.kalayapp.R;
import com.tutk.vsaasmodule.advertisement.AdvertisementHelp;
import com.tutk.vsaasmodule.dialog.VsaasDialog;

public class AccountActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);

        TextView tvEmail = findViewById(R.id.tv_email);
        // Both values are read with an empty-string default, so a missing key shows a blank field
        // rather than failing the String cast.
        tvEmail.setText((String) SPUtil.get("email", ""));

        TextView tvNickname = findViewById(R.id.tv_nickname);
        tvNickname.setText((String) SPUtil.get("username", ""));

        RelativeLayout layoutChangePassword = findViewById(R.id.layout_change_password);
        layoutChangePassword.setOnClickListener(v -> {
            Intent intent = new Intent(AccountActivity.this, WebActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("web_type", "change_password");
            intent.putExtras(bundle);
            // onActivityResult passes a RESULT_RE_LOGIN from the password page on up to the caller.
            startActivityForResult(intent, HestiaConfigs.REQUEST_WEB);
        });

        TextView tvLogout = findViewById(R.id.tv_logout);
        tvLogout.setOnClickListener(v -> logout());

        ConstraintLayout layout_advertisement = findViewById(R.id.layout_advertisement);
        AdvertisementHelp.INSTANCE.loadAdvertisementByLayout(layout_advertisement);
    }

    /**
     * 退出登入
     */
    private void logout() {
        // Only the confirming right button starts the teardown; cancelling the dialog leaves the
        // session untouched.
        showOkCancelDialog(R.string.tips_log_out_prompt, new VsaasDialogImp(){
            @Override
            public void onRightClick(VsaasDialog dialog) {
                checkNetwork();
            }
        });
    }

    private void checkNetwork() {
        // The zero delay runs the teardown on the UI thread. Devices are unmapped before the
        // preferences file is cleared and the device list is emptied last.
        scheduleRunnable(() -> runOnUiThread(() -> {
            CookieManager.getInstance().removeAllCookies(null);
            DeviceUtils.unMappingAll();
            SPUtil.clear("hestia_sp");
            DeviceUtils.removeAll(true, true, null);
            // RESULT_RE_LOGIN makes MeFragment (REQUEST_ACCOUNT) open the login page.
            setResult(HestiaConfigs.RESULT_RE_LOGIN);
            // setResult has to come before finish, otherwise the caller never receives
            // RESULT_RE_LOGIN.
            finish();
        }), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_RE_LOGIN from the password page is treated the same as a logout and passed
        // straight on.
        if (requestCode == HestiaConfigs.REQUEST_WEB && resultCode == HestiaConfigs.RESULT_RE_LOGIN) {
            setResult(HestiaConfigs.RESULT_RE_LOGIN);
            finish();
        }
    }

}
