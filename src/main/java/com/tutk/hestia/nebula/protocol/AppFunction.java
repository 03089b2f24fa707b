package com.tutk.hestia.nebula.protocol;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.ComponentActivity;

import com.tutk.ditto.model.UDID;
import com.tutk.hestia.main.MainActivity;
import com.tutk.hestia.main.eventlist.EventListActivity;
import com.tutk.hestia.main.ota.OtaUpgradeActivity;
import com.tutk.hestia.main.ota.model.OtaUpgradeViewModel;
import com.tutk.hestia.main.setting.AiRecognizedFaceListActivity;
import com.tutk.hestia.main.setting.SettingActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Functions a UI profile names that the app runs itself instead of sending them to the device.
 * A profile names one by its function type's name, as a "func" or as a propertyId.
 */
public final class AppFunction {

    /**
     * The two states every toggle function is switched by; the constructor below stores them as
     * positive and negative.
     */
    private static final String STATE_ON = "on";
    private static final String STATE_OFF = "off";

    private AppFunction() {
    }

    public enum FunctionType {
        Home,
        Back,
        GotoLastPage,
        GotoSettingPage,
        GotoEventListPage,
        GotoAiRecognizedFaceListPage,
        GotoSmartPlugHistory,
        RemoveDevice,
        DeviceInformation,
        UpgradeFirmware,
        CheckDeviceOnline,
        Rd1CheckDeviceOnline,
        ScanAndPair,
        DemoScanAndPair,
        LiveViewSnapshotOnApp,
        AiAddFacial,
        ShowPtzController(STATE_ON, STATE_OFF),
        ShowPanTiltControl(STATE_ON, STATE_OFF),
        RecordLiveViewOnApp(STATE_ON, STATE_OFF),
        PlayDeviceAudioOnApp(STATE_ON, STATE_OFF),
        PlayAppAudioOnDevice(STATE_ON, STATE_OFF),
        FlattenFisheyeLensOnApp(STATE_ON, STATE_OFF),
        AiFacialFrameObjectTracking(STATE_ON, STATE_OFF),
        PIPObjectTracking(STATE_ON, STATE_OFF);

        private final String positiveState;
        private final String negativeState;

        /**
         * A function that is no toggle has no states, so both stay null.
         */
        FunctionType() {
            this(null, null);
        }

        FunctionType(String positiveState, String negativeState) {
            this.positiveState = positiveState;
            this.negativeState = negativeState;
        }

        /**
         * The state that turns a toggle function on; null for a function that is no toggle.
         */
        public String getPositiveState() {
            return positiveState;
        }

        /**
         * The state that turns a toggle function off; null for a function that is no toggle.
         */
        public String getNegativeState() {
            return negativeState;
        }

        /**
         * The function type a profile's func names, or null when it names none.
         */
        public static FunctionType getFunctionType(String func) {
            // Matching is by the constant's exact, case-sensitive name, so "home" names none; a
            // null func matches nothing and returns null.
            for (FunctionType type : values()) {
                if (type.toString().equals(func)) return type;
            }
            return null;
        }
    }

    public static boolean isAppFunction(String func) {
        return FunctionType.getFunctionType(func) != null;
    }

    /**
     * The intent goes to onNext instead of being started, so the caller decides how to launch it;
     * the device travels under "device_uid".
     */
    public static void gotoEventListPage(Activity activity, UDID udid, Function1<Intent, Unit> onNext) {
        Intent intent = new Intent(activity, EventListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("device_uid", udid);
        intent.putExtras(bundle);
        onNext.invoke(intent);
    }

    public static void gotoSettingPage(Activity activity, UDID udid, Function1<Intent, Unit> onNext) {
        onNext.invoke(SettingActivity.Companion.newIntent(activity, udid));
    }

    /**
     * Unlike the other goto methods, this one starts the page itself.
     */
    public static void gotoDeviceInformationPage(Activity activity, UDID udid) {
        activity.startActivity(OtaUpgradeActivity.Companion.newIntent(activity, udid, null, false));
    }

    public static void gotoAiRecognizedFaceList(Activity activity, UDID udid, Function1<Intent, Unit> onNext) {
        onNext.invoke(AiRecognizedFaceListActivity.Companion.newIntent(activity, udid));
    }

    public static void upgradeFirmware(OtaUpgradeViewModel viewModel) {
        viewModel.upgradeFirmware();
    }

    /**
     * Going through the dispatcher lets registered back callbacks run before the default back
     * handling.
     */
    public static void gotoBack(ComponentActivity activity) {
        activity.getOnBackPressedDispatcher().onBackPressed();
    }

    /**
     * Opens the main page and finishes this one, rather than returning through the back stack.
     */
    public static void gotoHome(Activity activity) {
        activity.startActivity(MainActivity.Companion.newIntent(activity));
        activity.finish();
    }
}
