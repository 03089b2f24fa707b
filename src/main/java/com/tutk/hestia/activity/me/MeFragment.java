/*
 * Builds the "me" tab: a list of rows that open the account, payment plan, web pages, version and
 * developer screens. The developer row is shown only while the "debug_mode" preference is true.
 * onActivityResult joins the results of three of those screens. A re-login result from
 * AccountActivity sends the user to the login page. A debug toggle from VersionActivity or a
 * change from the developer screen makes the device list fragment disconnect and fetch its list
 * again. The advertisement area is reloaded on creation and each time the tab becomes visible.
 */
package com.tutk.hestia.activity.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.tutk.hestia.activity.devicelist.DeviceListFragment;
import com.tutk.hestia.activity.login.WebActivity;
import com.tutk.hestia.base.BaseFragment;
import com.tutk.hestia.fragment.FragmentFactory;
import com.tutk.hestia.settings.HestiaConfigs;
import com.tutk.hestia.utils.SPUtil;
import com.tutk.kalayapp.R;
import com.tutk.vsaasmodule.activity.plan.VsaasPlanActivity;
import com.tutk.vsaasmodule.activity.plan.VsaasSubscriptionActivity;
import com.tutk.vsaasmodule.advertisement.AdvertisementHelp;
import com.tutk.vsaasmodule.api.VsaasInstance;

public class MeFragment extends BaseFragment implements View.OnClickListener {

    private RelativeLayout layout_developer;
    private ConstraintLayout layout_advertisement;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_me, container, false);

        RelativeLayout layout_account = view.findViewById(R.id.layout_account);
        layout_account.setOnClickListener(this);
        RelativeLayout layout_payment_plan = view.findViewById(R.id.layout_paymentplan);
        layout_payment_plan.setOnClickListener(this);
        RelativeLayout layout_faq = view.findViewById(R.id.layout_faq);
        layout_faq.setOnClickListener(this);
        RelativeLayout layout_terms = view.findViewById(R.id.layout_terms);
        layout_terms.setOnClickListener(this);
        RelativeLayout layout_privacy_policy = view.findViewById(R.id.layout_privacy_policy);
        layout_privacy_policy.setOnClickListener(this);
        RelativeLayout layout_open_source_license = view.findViewById(R.id.layout_open_source_license);
        layout_open_source_license.setOnClickListener(this);
        RelativeLayout layout_version = view.findViewById(R.id.layout_version);
        layout_version.setOnClickListener(this);

        layout_developer = view.findViewById(R.id.layout_developer);
        layout_developer.setOnClickListener(this);
        // The preference falls back to the static HestiaConfigs.IsDebug when it has never been
        // written; the Boolean cast relies on it being stored as a boolean.
        boolean isDebug = (boolean) SPUtil.get("debug_mode", HestiaConfigs.IsDebug);
        layout_developer.setVisibility(isDebug ? View.VISIBLE : View.GONE);

        layout_advertisement = view.findViewById(R.id.layout_advertisement);
        AdvertisementHelp.INSTANCE.loadAdvertisementByLayout(layout_advertisement);

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The ad is reloaded every time the tab becomes visible, not only once on creation.
            AdvertisementHelp.INSTANCE.loadAdvertisementByLayout(layout_advertisement);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.layout_account:
                intent = new Intent(getActivity(), AccountActivity.class);
                startActivityForResult(intent, HestiaConfigs.REQUEST_ACCOUNT);
                break;
            case R.id.layout_paymentplan:
                // An empty plan list sends the user to the subscription page instead of the plan
                // page.
                if (VsaasInstance.INSTANCE.getPlanList().size() > 0) {
                    startActivity(new Intent(getActivity(), VsaasPlanActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), VsaasSubscriptionActivity.class));
                }
                break;
            case R.id.layout_faq:
                intent = new Intent(getActivity(), WebActivity.class);
                Bundle bundle = new Bundle();
                // The "web_type" string chooses which page WebActivity loads; the same key and the
                // value "login" are used in toLogin.
                bundle.putString("web_type", "faq");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.layout_terms:
                intent = new Intent(getActivity(), WebActivity.class);
                bundle = new Bundle();
                bundle.putString("web_type", "terms");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.layout_privacy_policy:
                intent = new Intent(getActivity(), WebActivity.class);
                bundle = new Bundle();
                bundle.putString("web_type", "privacy_policy");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.layout_open_source_license:
                intent = new Intent(getActivity(), WebActivity.class);
                bundle = new Bundle();
                bundle.putString("web_type", "open_source_license");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.layout_version:
                // The version and developer screens are started for a result because their changes
                // must refresh this tab and the device list.
                startActivityForResult(new Intent(getActivity(), VersionActivity.class), HestiaConfigs.REQUEST_VERSION);
                break;
            case R.id.layout_developer:
                startActivityForResult(new Intent(getActivity(), DeveloperOptionsActivity.class), HestiaConfigs.REQUEST_DEVELOPER);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // AccountActivity returns RESULT_RE_LOGIN after a logout or a password change.
        if (requestCode == HestiaConfigs.REQUEST_ACCOUNT && resultCode == HestiaConfigs.RESULT_RE_LOGIN) {
            // Only the pairing of REQUEST_ACCOUNT with RESULT_RE_LOGIN leads to login; other
            // account results are ignored.
            toLogin();
        } else if (requestCode == HestiaConfigs.REQUEST_VERSION && resultCode == Activity.RESULT_OK) {
            // VersionActivity returns RESULT_OK only after the debug flag was toggled, so the
            // preference is read again and the developer row is shown or hidden to match.
            boolean isDebug = (boolean) SPUtil.get("debug_mode", HestiaConfigs.IsDebug);
            layout_developer.setVisibility(isDebug ? View.VISIBLE : View.GONE);
            if (!isDebug) {
                // When debug mode was switched off, the fragment FragmentFactory gives for index 0
                // is told to disconnect and fetch its devices again. A null result skips the
                // refresh.
                DeviceListFragment deviceListFragment = (DeviceListFragment) FragmentFactory.createFragment(0);
                if (deviceListFragment != null) {
                    deviceListFragment.disconnectWithGetDeviceList();
                }
            }
        } else if (requestCode == HestiaConfigs.REQUEST_DEVELOPER && resultCode == Activity.RESULT_OK) {
            // A RESULT_OK here is the code DeveloperOptionsActivity passed on from the cert key
            // page, so the device list is refreshed in the same way.
            DeviceListFragment deviceListFragment = (DeviceListFragment) FragmentFactory.createFragment(0);
            if (deviceListFragment != null) {
                deviceListFragment.disconnectWithGetDeviceList();
            }
        }
    }

    private void toLogin() {
        Intent intent = new Intent(getContext(), WebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("web_type", "login");
        intent.putExtras(bundle);
        // The flags ask to clear the existing task before the login page starts. The host activity
        // is then finished so it is not left behind the login page.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
