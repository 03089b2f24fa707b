/*
 * Runs the app's main tabbed screen. A ViewPager takes its tabs from two static lists of titles
 * and icons, starting with two tabs and adding a middle events tab once the cloud or
 * archived-event results say to show it. onCreate builds the tabs, resets the shared static
 * results, registers a VSaaS listener, starts the command helpers, fetches account info and starts
 * VSaaS from either a cached token or a newly requested code. VSaaS callbacks store their results
 * and call notifyFragmentChanged on the UI thread, which rebuilds the tabs and then refreshes the
 * device list. onDestroy removes the listener and stops the helpers started in onCreate.
 */
package com.tutk.hestia.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.tutk.VALI.VALIAPIs;
import com.tutk.VALI.ValiConnection;
import com.tutk.hestia.FlavorConfig;
import com.tutk.hestia.activity.devicelist.DeviceListFragment;
import com.tutk.hestia.activity.me.MeFragment;
import com.tutk.hestia.api.HestiaApi;
import com.tutk.hestia.base.BaseActivity;
import com.tutk.hestia.base.Permission;
import com.tutk.hestia.base.BaseFragment;
import com.tutk.hestia.HestiaApplication;
import com.tutk.hestia.custom.observer.ConnectObserver;
import com.tutk.hestia.custom.widget.CustomViewPager;
import com.tutk.hestia.fragment.FragmentFactory;
import com.tutk.hestia.settings.HestiaConfigs;
import com.tutk.hestia.utils.AnalyticsUtils;
import com.tutk.hestia.utils.AppUtils;
import com.tutk.hestia.utils.DeviceUtils;
import com.tutk.hestia.utils.HestiaCommand;
import com.tutk.hestia.utils.IPCameraControlHelp;
import com.tutk.hestia.utils.LogUtils;
import com.tutk.hestia.utils.SPUtil;
import com.tutk.kalayapp.R;
import com.tutk.vsaasmodule.activity.events.VsaasEventFragment;
import com.tutk.vsaasmodule.advertisement.AdvertisementHelp;
import com.tutk.vsaasmodule.api.VsaasApi;
import com.tutk.vsaasmodule.api.VsaasInstance;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {

    /**
     * Three-state values for the static request results below. UNKNOWN means that request has not
     * reported yet, and notifyFragmentChanged changes nothing while either result is still
     * UNKNOWN.
     */
    public static final int CLOUD_RESULT_SHOW = 1;
    public static final int CLOUD_RESULT_DISMISS = 0;
    public static final int CLOUD_RESULT_UNKNOWN = -1;

    /**
     * Static, so it outlives each activity instance. Its size, 2 or 3, is the tab count, and
     * getItem and notifyFragmentChanged both use it to tell whether the events tab at index 1 is
     * present.
     */
    private static final ArrayList<Integer> TITLE_ID_LIST = new ArrayList<>();
    /**
     * Parallel to TITLE_ID_LIST: entries are inserted and removed at the same index, so both lists
     * must always keep the same size.
     */
    private static final ArrayList<Integer> BACKGROUND_ID_LIST = new ArrayList<>();

    /**
     * Public and static, so other code can set these. onCreate resets both to UNKNOWN, and the
     * events tab is shown when either one is SHOW.
     */
    public static int sCloudRequestResult = CLOUD_RESULT_UNKNOWN;
    public static int sArchivedRequestResult = CLOUD_RESULT_UNKNOWN;
    public static boolean sDeviceFragmentInit = false;

    private MyFragmentPagerAdapter mFragmentPagerAdapter;
    private CustomViewPager view_pager;
    private TabLayout tab_layout;

    /**
     * Index of the selected page. onKeyDown uses it to send the back key to page 0, and it is 0 in
     * a new instance, so onCreate opens on the first page.
     */
    private int mCurrentItem;

    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            mCurrentItem = position;
            if (position == 1) {
                VsaasInstance.INSTANCE.uiStartSearchEvent();
                AnalyticsUtils.INSTANCE.setClassLog(VsaasEventFragment.class.getName());
            } else {
                VsaasInstance.INSTANCE.uiStopPlayCloud();
                if (position == 0) {
                    // Takes the user out of edit mode on the device list each time they return to
                    // the first page.
                    Fragment fragment = mFragmentPagerAdapter.getItem(0);
                    if (fragment instanceof DeviceListFragment)
                        ((DeviceListFragment) fragment).resetEdit();
                    AnalyticsUtils.INSTANCE.setClassLog(DeviceListFragment.class.getName());
                } else {
                    AnalyticsUtils.INSTANCE.setClassLog(MeFragment.class.getName());
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private int mGetCodeErrorCount = 0;
    private VsaasInstance.VsaasListener mVsaasListener = new VsaasInstance.VsaasListener() {
        @Override
        public void onEventStartPlay() {
            // The tab bar is hidden and swiping is locked while an event plays, so the user cannot
            // page away from playback. onEventStopPlay undoes both. The visibility change is
            // posted with runOnUiThread because view changes must run on the UI thread.
            MainActivity.this.runOnUiThread(() -> MainActivity.this.tab_layout.setVisibility(View.GONE));
            MainActivity.this.view_pager.setCanScroll(false);
        }

        @Override
        public void onEventStopPlay() {
            MainActivity.this.runOnUiThread(() -> MainActivity.this.tab_layout.setVisibility(View.VISIBLE));
            MainActivity.this.view_pager.setCanScroll(true);
        }

        @Override
        public void onGetTokenFailed() {
            // A failed token request asks for a new code. tryGetCode limits how many times this
            // happens.
            tryGetCode();
        }

        @Override
        public void onGetTokenSuccess() {
            // Stores the token with the time it was saved, so initVsaas can reuse it for 72 hours
            // without asking for a new code.
            SPUtil.put("vsaas_token", VsaasApi.INSTANCE.getVsaasToken());
            SPUtil.put("vsaas_token_time", System.currentTimeMillis());
            // The cached archived count decides whether to ask the server again. A count of 0,
            // including when nothing is stored, requests the list. A stored count such as 5 sets
            // SHOW at once without a network call.
            int archived_event_cout = (int) SPUtil.get("archived_evtnt_count", 0);
            if (archived_event_cout == 0) {
                VsaasInstance.INSTANCE.apiGetArchivedEventList();
            } else {
                sArchivedRequestResult = CLOUD_RESULT_SHOW;
                runOnUiThread(() -> notifyFragmentChanged(onViewStatesListener));
            }
        }

        @Override
        public void onGetDevicesFailed() {
            tryGetCode();
        }

        @Override
        public void onGetArchivedEventSuccess(int listSize) {
            LogUtils.i(TAG, " onGetArchivedEventSuccess listSize = " + listSize);
            SPUtil.put("archived_evtnt_count", listSize);
            // For example, a listSize of 0 gives DISMISS and stores 0, so the next token success
            // requests the list again.
            sArchivedRequestResult = listSize > 0 ? CLOUD_RESULT_SHOW : CLOUD_RESULT_DISMISS;
            runOnUiThread(() -> notifyFragmentChanged(onViewStatesListener));
        }

        @Override
        public void onGetArchivedEventFailed() {
            LogUtils.e(TAG, " onGetArchivedEventFailed");
            // A failure counts as a known DISMISS result rather than UNKNOWN, so
            // notifyFragmentChanged can still decide the tab layout.
            sArchivedRequestResult = CLOUD_RESULT_DISMISS;
            runOnUiThread(() -> notifyFragmentChanged(onViewStatesListener));
        }
    };

    /**
     * Passed to notifyFragmentChanged so the device list updates its view after every call,
     * including calls that return early without changing anything.
     */
    private OnViewStatesListener onViewStatesListener = new OnViewStatesListener() {
        @Override
        public void onEnd() {
            Fragment fragment = mFragmentPagerAdapter.getItem(0);
            if (fragment instanceof DeviceListFragment)
                ((DeviceListFragment) fragment).onUpdateView();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        HestiaApplication.getInstance().finishAll(this);

        // The static lists are cleared and filled again here because they survive from a previous
        // activity. Every new screen starts with two tabs: devices and account.
        TITLE_ID_LIST.clear();
        TITLE_ID_LIST.add(R.string.text_title_device);
        TITLE_ID_LIST.add(R.string.text_account);

        BACKGROUND_ID_LIST.clear();
        BACKGROUND_ID_LIST.add(R.drawable.btn_devices);
        BACKGROUND_ID_LIST.add(R.drawable.btn_account);

        mFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        view_pager = findViewById(R.id.view_pager);
        view_pager.setAdapter(mFragmentPagerAdapter);
        view_pager.setCanScroll(true);
        view_pager.setShowChangeAnim(false);
        view_pager.addOnPageChangeListener(mPageChangeListener);
        // Keeps up to two pages on each side alive, which covers all three tabs when the events
        // tab is present.
        view_pager.setOffscreenPageLimit(2);

        tab_layout = findViewById(R.id.tab_layout);
        // setupWithViewPager creates the tabs from getPageTitle, and the loop then gives each tab
        // a custom view with its title and icon. getTabAt can return null, so each tab is checked
        // first.
        tab_layout.setupWithViewPager(view_pager, true);
        for (int i = 0; i < TITLE_ID_LIST.size(); i++) {
            View view = View.inflate(this, R.layout.tab_main, null);
            TextView textView = view.findViewById(R.id.tv_text);
            textView.setText(getString(TITLE_ID_LIST.get(i)));
            ImageView imageView = view.findViewById(R.id.image);
            imageView.setBackgroundResource(BACKGROUND_ID_LIST.get(i));
            TabLayout.Tab tab = tab_layout.getTabAt(i);
            if (tab != null)
                tab.setCustomView(view);
        }

        view_pager.setCurrentItem(mCurrentItem);

        LogUtils.i(TAG, "SDK Version IOTCAPis = " + VALIAPIs.iotcVer + " AVAPis = " + VALIAPIs.avVer);
        LogUtils.i(TAG, "App Version = " + AppUtils.getAppVersionName(this));

        // Resets the shared flags so this activity decides again whether to show the events tab,
        // instead of reusing a previous instance's results.
        sDeviceFragmentInit = false;
        sCloudRequestResult = CLOUD_RESULT_UNKNOWN;
        sArchivedRequestResult = CLOUD_RESULT_UNKNOWN;

        ValiConnection.Companion.setConnectRealm("hausetopia");
        VALIAPIs.Companion.setMasterRegion(FlavorConfig.CONNECT_REGION);
        // The listener is registered before initVsaas, so the callbacks from the token or code
        // requests reach this activity.
        VsaasInstance.INSTANCE.addListener(mVsaasListener);

        HestiaCommand.start();
        IPCameraControlHelp.start();

        // Runs asynchronously; its result only fills SPUtil and does not affect the tabs.
        getAccountInfo();

        initVsaas();

        checkPermissions(HestiaConfigs.PERMISSION_STORAGE,
                Permission.READ_EXTERNAL_STORAGE,
                Permission.WRITE_EXTERNAL_STORAGE);
        AdvertisementHelp.INSTANCE.requestPermission(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is removed first, and the helpers, observers and auto-connect thread
        // started or used in onCreate are then stopped in turn.
        VsaasInstance.INSTANCE.removeListener(mVsaasListener);
        VsaasInstance.INSTANCE.unInit();
        FragmentFactory.removeFragmentAll();
        HestiaCommand.stop();
        IPCameraControlHelp.stop();
        ConnectObserver.clear();
        DeviceUtils.stopAutoConnectThread();
        DeviceUtils.removeAll(true, true, null);
    }

    protected void getAccountInfo() {
        // The callback runs on an OkHttp background thread. A network failure is ignored, so the
        // stored email and username keep their previous values.
        HestiaApi.getAccountInfo(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    ResponseBody body = response.body();
                    String result = null;
                    if (body != null) {
                        result = body.string();
                    }
                    LogUtils.e("zed_tset", " result = " + result);
                    JSONObject jsonObject = new JSONObject(result);
                    // unused fields are still read so a malformed response is rejected
                    jsonObject.getString("uid");
                    String email = jsonObject.getString("email");
                    jsonObject.getString("vendor");
                    jsonObject.getString("is_active");
                    jsonObject.getString("last_login");
                    String username = jsonObject.getString("username");
                    jsonObject.getString("lang");

                    // Stored only after all seven keys have been read, so a response missing any
                    // key throws before anything is written.
                    SPUtil.put("email", email);
                    SPUtil.put("username", username);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // With no extras, type stays at -1. If extras exist but have no "type" key, Bundle.getInt
        // returns 0. Either way, only type 2 is forwarded.
        Bundle bundle = intent.getExtras();
        int type = -1;
        if (bundle != null) {
            type = bundle.getInt("type");
        }

        LogUtils.i(TAG, "----1111 onNewIntent------type = " + type);

        if (bundle != null && type == 2) {
            // onNewIntent can arrive before the adapter exists. In that case the intent is
            // dropped.
            if (mFragmentPagerAdapter == null) return;

            for (int index = 0; index < mFragmentPagerAdapter.getCount(); index++) {
                // Every adapter page that is a BaseFragment receives the intent.
                Fragment fragment = mFragmentPagerAdapter.getItem(index);
                if (fragment instanceof BaseFragment) {
                    ((BaseFragment) fragment).onNewIntent(intent);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled in order: first leave full-screen event playback, then return to page 0
        // from another page, and only then use the default behavior. For example, pressing back on
        // the account page goes to the device list.
        if (keyCode == KeyEvent.KEYCODE_BACK && VsaasInstance.INSTANCE.uiExitFullPlay()) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && mCurrentItem != 0) {
            view_pager.setCurrentItem(0);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public interface OnViewStatesListener {
        void onEnd();
    }

    /**
     * Same update without a completion callback.
     */
    public synchronized void notifyFragmentChanged() {
        notifyFragmentChanged(null);
    }

    /**
     * Shows the events tab if either result is SHOW and hides it if both are DISMISS. For example,
     * archived SHOW and cloud DISMISS give isSuccess true, so a two-tab list becomes devices,
     * events, account. If the tab is already in the needed state, or either result is still
     * UNKNOWN, it returns early, but it always calls onEnd.
     */
    public synchronized void notifyFragmentChanged(OnViewStatesListener onViewStatesListener) {
        LogUtils.i(TAG, " notifyFragmentChanged " +
                " isArchivedRequestFinish = " + sArchivedRequestResult + " isCloudRequestFinish = " + sCloudRequestResult);
        if (sArchivedRequestResult == CLOUD_RESULT_UNKNOWN || sCloudRequestResult == CLOUD_RESULT_UNKNOWN) {
            if (onViewStatesListener != null)
                onViewStatesListener.onEnd();
            return;
        }
        boolean isSuccess = sArchivedRequestResult == CLOUD_RESULT_SHOW || sCloudRequestResult == CLOUD_RESULT_SHOW;
        if (isSuccess) {
            if (TITLE_ID_LIST.size() == 3) {
                if (onViewStatesListener != null)
                    onViewStatesListener.onEnd();
                return;
            }
            TITLE_ID_LIST.add(1, R.string.text_events);
            BACKGROUND_ID_LIST.add(1, R.drawable.btn_events);
        } else {
            if (TITLE_ID_LIST.size() == 2) {
                if (onViewStatesListener != null)
                    onViewStatesListener.onEnd();
                return;
            }
            TITLE_ID_LIST.remove(1);
            BACKGROUND_ID_LIST.remove(1);
        }

        // Because getItemPosition returns POSITION_NONE, every page is recreated.
        // setupWithViewPager rebuilds the tabs from the adapter, so the custom tab views have to
        // be applied again below.
        mFragmentPagerAdapter.notifyDataSetChanged();
        for (int i = 0; i < TITLE_ID_LIST.size(); i++) {
            View view = View.inflate(this, R.layout.tab_main, null);
            TextView textView = view.findViewById(R.id.tv_text);
            textView.setText(getString(TITLE_ID_LIST.get(i)));
            ImageView imageView = view.findViewById(R.id.image);
            imageView.setBackgroundResource(BACKGROUND_ID_LIST.get(i));
            TabLayout.Tab tab = tab_layout.getTabAt(i);
            if (tab != null)
                tab.setCustomView(view);
        }

        if (onViewStatesListener != null)
            onViewStatesListener.onEnd();
    }

    private void initVsaas() {
        // The token is reused only if one exists and is less than 72 hours old; 72 hours is
        // 259,200,000 ms, which fits in an int. A token saved 80 hours ago, or no saved time at
        // all (default 0), leads to getCode.
        String token = (String) SPUtil.get("vsaas_token", "");
        long time = (long) SPUtil.get("vsaas_token_time", 0l);
        LogUtils.e(TAG, "initVsaas has vsaas_token = " + !TextUtils.isEmpty(token) + " vsaas_token_time = " + time);
        if (!TextUtils.isEmpty(token) &&
                System.currentTimeMillis() - time < 72 * 60 * 60 * 1000) {
            VsaasInstance.INSTANCE.initWithToken(token);
        } else {
            getCode();
        }
    }

    private void getCode() {
        // Asynchronous. The code is read from data.code in the response. A network failure or a
        // JSON parse error both go through tryGetCode. On success the listener is added again
        // before initWithCode starts VSaaS.
        HestiaApi.getHestiaCode(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.i(TAG, "[getCode] onFailure " + e.toString());
                tryGetCode();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    ResponseBody body = response.body();
                    String result = null;
                    if (body != null) {
                        result = body.string();
                    }
                    LogUtils.i(TAG, "[getCode] result received");
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getJSONObject("data").getString("code");
                    VsaasInstance.INSTANCE.addListener(mVsaasListener);
                    VsaasInstance.INSTANCE.initWithCode(code);
                } catch (JSONException e) {
                    e.printStackTrace();
                    tryGetCode();
                }
            }
        });
    }

    private void tryGetCode() {
        // Retries stop once the count passes 3. Counts 0 through 3 each proceed, so at most four
        // retries happen per activity, and the shown code never resets the count. Each retry
        // requests a new code, so a cached token that was rejected is not used again.
        if (mGetCodeErrorCount > 3) {
            LogUtils.e(TAG, " tryGetCode mErrorCount = " + mGetCodeErrorCount);
            return;
        }
        mGetCodeErrorCount += 1;
        getCode();
    }

    /**
     * The page count follows TITLE_ID_LIST, so inserting or removing the events title changes the
     * number of pages.
     */
    public class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {
        private MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // With two tabs, position 1 maps to factory index 2. The page titled account therefore
            // always comes from index 2, whether or not the events tab is present.
            if (TITLE_ID_LIST.size() == 2 && position == 1)
                position = 2;
            Fragment fragment = FragmentFactory.createFragment(position);
            // Only the first page gets the activity's intent extras as its arguments.
            if (position == 0)
                fragment.setArguments(getIntent().getExtras());
            return fragment;
        }

        @Override
        public int getCount() {
            return TITLE_ID_LIST.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Makes the pager drop and recreate every page when the data changes. This is needed
            // because page positions shift when the events tab at index 1 is added or removed.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(TITLE_ID_LIST.get(position));
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.destroyItem(container, position, object);
        }
    }
}
