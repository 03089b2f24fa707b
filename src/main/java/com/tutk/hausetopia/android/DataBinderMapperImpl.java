/*
 * Builds Android data binding objects for this module's layouts. getDataBinder translates a layout
 * resource id through INTERNAL_LAYOUT_ID_LOOKUP into a compact id from 1 to 58 and rejects a root
 * view without a tag. It then routes the compact id to one of two switch helpers, which compare
 * the tag with the expected "layout/<name>_0" string and construct the matching binding class.
 * getLayoutId runs the other way, turning such a tag string back into a layout resource id through
 * InnerLayoutIdLookup, and convertBrIdToString turns a binding variable id into its name through
 * InnerBrLookup. All tables are static and filled once in static initializers, so the tables and
 * the switch cases must list the same layouts with identical tag strings.
 */
package com.tutk.hausetopia.android;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tutk.hausetopia.android.databinding.ActivityAccountBindingImpl;
import com.tutk.hausetopia.android.databinding.ActivityAdddeviceBindingImpl;
import com.tutk.hausetopia.android.databinding.ActivityAiRecognizedFaceListBindingImpl;
import com.tutk.hausetopia.android.databinding.ActivityControlBindingImpl;
import com.tutk.hausetopia.android.databinding.ActivityDeleteAccountBindingImpl;
import com.tutk.hausetopia.android.databinding.ActivityDeveloperCertKeyBindingImpl;
import com.tutk.hausetopia.android.databinding.ActivityDeveloperOptionsBindingImpl;
import com.tutk.hausetopia.android.databinding.ActivityEventListPBindingImpl;
import com.tutk.hausetopia.android.databinding.ActivityIncomingCallBindingImpl;
import com.tutk.hausetopia.android.databinding.ActivityIrisQrCodeBindingImpl;
import com.tutk.hausetopia.android.databinding.ActivityIrisWifiBindingImpl;
import com.tutk.hausetopia.android.databinding.ActivityLiveviewBindingImpl;
import com.tutk.hausetopia.android.databinding.ActivityMeBindingImpl;
import com.tutk.hausetopia.android.databinding.ActivityNebulaLinkBindingImpl;
import com.tutk.hausetopia.android.databinding.ActivityNewControlPageBindingImpl;
import com.tutk.hausetopia.android.databinding.ActivityNewMainBindingImpl;
import com.tutk.hausetopia.android.databinding.ActivityNewSettingBindingImpl;
import com.tutk.hausetopia.android.databinding.ActivityNewWifiSettingBindingImpl;
import com.tutk.hausetopia.android.databinding.ActivityOtaBindingImpl;
import com.tutk.hausetopia.android.databinding.ActivityRadioGroupBindingImpl;
import com.tutk.hausetopia.android.databinding.ActivityScheduleBindingImpl;
import com.tutk.hausetopia.android.databinding.ActivitySplashBindingImpl;
import com.tutk.hausetopia.android.databinding.ActivityVersionBindingImpl;
import com.tutk.hausetopia.android.databinding.ActivityWebBindingImpl;
import com.tutk.hausetopia.android.databinding.ActivityWifiSettingBindingImpl;
import com.tutk.hausetopia.android.databinding.FragmentBaseBindingImpl;
import com.tutk.hausetopia.android.databinding.FragmentControlBindingImpl;
import com.tutk.hausetopia.android.databinding.FragmentNewDeviceListBindingImpl;
import com.tutk.hausetopia.android.databinding.FragmentSceneBindingImpl;
import com.tutk.hausetopia.android.databinding.FragmentSceneMenuBindingImpl;
import com.tutk.hausetopia.android.databinding.FragmentScheduleBindingImpl;
import com.tutk.hausetopia.android.databinding.FragmentSelectItemBindingImpl;
import com.tutk.hausetopia.android.databinding.FragmentShortcutBindingImpl;
import com.tutk.hausetopia.android.databinding.LayoutAcceptedCallBindingImpl;
import com.tutk.hausetopia.android.databinding.LayoutEventTimerSheetBindingImpl;
import com.tutk.hausetopia.android.databinding.LayoutFullscreenTipsBindingImpl;
import com.tutk.hausetopia.android.databinding.LayoutFwUpgradeItemBindingImpl;
import com.tutk.hausetopia.android.databinding.LayoutHowardPlayerBindingImpl;
import com.tutk.hausetopia.android.databinding.LayoutIncomingCallBindingImpl;
import com.tutk.hausetopia.android.databinding.LayoutPlugHistoryBindingImpl;
import com.tutk.hausetopia.android.databinding.LayoutPtzBindingImpl;
import com.tutk.hausetopia.android.databinding.LayoutScenePickerBindingImpl;
import com.tutk.hausetopia.android.databinding.LayoutSceneTimeBindingImpl;
import com.tutk.hausetopia.android.databinding.LayoutSmokeAlarmBindingImpl;
import com.tutk.hausetopia.android.databinding.ThemeBasicDeviceItemBindingImpl;
import com.tutk.hausetopia.android.databinding.ThemeBasicDeviceSettingsBindingImpl;
import com.tutk.hausetopia.android.databinding.ThemeBasicListBindingImpl;
import com.tutk.hausetopia.android.databinding.ThemeDefaultDeviceItemBindingImpl;
import com.tutk.hausetopia.android.databinding.ThemeThermoHygrometerBindingImpl;
import com.tutk.hausetopia.android.databinding.VsaasActivityEventBindingImpl;
import com.tutk.hausetopia.android.databinding.VsaasActivityPlanBindingImpl;
import com.tutk.hausetopia.android.databinding.VsaasActivitySelectBindingImpl;
import com.tutk.hausetopia.android.databinding.VsaasActivitySubscriptionBindingImpl;
import com.tutk.hausetopia.android.databinding.VsaasDialogEditBindingImpl;
import com.tutk.hausetopia.android.databinding.VsaasDialogLoadingBindingImpl;
import com.tutk.hausetopia.android.databinding.VsaasDialogOkCancleBindingImpl;
import com.tutk.hausetopia.android.databinding.VsaasFragmentEventPlayBindingImpl;
import com.tutk.hausetopia.android.databinding.VsaasLayoutDeviceSelectedBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps layout ids and view tags to binding instances for the layouts listed below. Every field is
 * static, so all instances behave identically and hold no state of their own.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Compact internal ids run contiguously from 1 to 58 with no gaps, and 0 is left unused.
   * SparseIntArray.get returns 0 for a missing key, so getDataBinder can read 0 as "not registered
   * here".
   */
  private static final int LAYOUT_ACTIVITYACCOUNT = 1;

  private static final int LAYOUT_ACTIVITYADDDEVICE = 2;

  private static final int LAYOUT_ACTIVITYAIRECOGNIZEDFACELIST = 3;

  private static final int LAYOUT_ACTIVITYCONTROL = 4;

  private static final int LAYOUT_ACTIVITYDELETEACCOUNT = 5;

  private static final int LAYOUT_ACTIVITYDEVELOPERCERTKEY = 6;

  private static final int LAYOUT_ACTIVITYDEVELOPEROPTIONS = 7;

  private static final int LAYOUT_ACTIVITYEVENTLISTP = 8;

  private static final int LAYOUT_ACTIVITYINCOMINGCALL = 9;

  private static final int LAYOUT_ACTIVITYIRISQRCODE = 10;

  private static final int LAYOUT_ACTIVITYIRISWIFI = 11;

  private static final int LAYOUT_ACTIVITYLIVEVIEW = 12;

  private static final int LAYOUT_ACTIVITYME = 13;

  private static final int LAYOUT_ACTIVITYNEBULALINK = 14;

  private static final int LAYOUT_ACTIVITYNEWCONTROLPAGE = 15;

  private static final int LAYOUT_ACTIVITYNEWMAIN = 16;

  private static final int LAYOUT_ACTIVITYNEWSETTING = 17;

  private static final int LAYOUT_ACTIVITYNEWWIFISETTING = 18;

  private static final int LAYOUT_ACTIVITYOTA = 19;

  private static final int LAYOUT_ACTIVITYRADIOGROUP = 20;

  private static final int LAYOUT_ACTIVITYSCHEDULE = 21;

  private static final int LAYOUT_ACTIVITYSPLASH = 22;

  private static final int LAYOUT_ACTIVITYVERSION = 23;

  private static final int LAYOUT_ACTIVITYWEB = 24;

  private static final int LAYOUT_ACTIVITYWIFISETTING = 25;

  private static final int LAYOUT_FRAGMENTBASE = 26;

  private static final int LAYOUT_FRAGMENTCONTROL = 27;

  private static final int LAYOUT_FRAGMENTNEWDEVICELIST = 28;

  private static final int LAYOUT_FRAGMENTSCENE = 29;

  private static final int LAYOUT_FRAGMENTSCENEMENU = 30;

  private static final int LAYOUT_FRAGMENTSCHEDULE = 31;

  private static final int LAYOUT_FRAGMENTSELECTITEM = 32;

  private static final int LAYOUT_FRAGMENTSHORTCUT = 33;

  private static final int LAYOUT_LAYOUTACCEPTEDCALL = 34;

  private static final int LAYOUT_LAYOUTEVENTTIMERSHEET = 35;

  private static final int LAYOUT_LAYOUTFULLSCREENTIPS = 36;

  private static final int LAYOUT_LAYOUTFWUPGRADEITEM = 37;

  private static final int LAYOUT_LAYOUTHOWARDPLAYER = 38;

  private static final int LAYOUT_LAYOUTINCOMINGCALL = 39;

  private static final int LAYOUT_LAYOUTPLUGHISTORY = 40;

  private static final int LAYOUT_LAYOUTPTZ = 41;

  private static final int LAYOUT_LAYOUTSCENEPICKER = 42;

  private static final int LAYOUT_LAYOUTSCENETIME = 43;

  private static final int LAYOUT_LAYOUTSMOKEALARM = 44;

  private static final int LAYOUT_THEMEBASICDEVICEITEM = 45;

  private static final int LAYOUT_THEMEBASICDEVICESETTINGS = 46;

  private static final int LAYOUT_THEMEBASICLIST = 47;

  private static final int LAYOUT_THEMEDEFAULTDEVICEITEM = 48;

  private static final int LAYOUT_THEMETHERMOHYGROMETER = 49;

  /**
   * Id 50 is the last value handled by internalGetViewDataBinding0, since (50 - 1) / 50 = 0.
   */
  private static final int LAYOUT_VSAASACTIVITYEVENT = 50;

  /**
   * Id 51 is the first value routed to internalGetViewDataBinding1, since (51 - 1) / 50 = 1.
   * Layouts from here on must have their case in that helper, not in the first one.
   */
  private static final int LAYOUT_VSAASACTIVITYPLAN = 51;

  private static final int LAYOUT_VSAASACTIVITYSELECT = 52;

  private static final int LAYOUT_VSAASACTIVITYSUBSCRIPTION = 53;

  private static final int LAYOUT_VSAASDIALOGEDIT = 54;

  private static final int LAYOUT_VSAASDIALOGLOADING = 55;

  private static final int LAYOUT_VSAASDIALOGOKCANCLE = 56;

  private static final int LAYOUT_VSAASFRAGMENTEVENTPLAY = 57;

  /**
   * Highest compact id, equal to the initial capacity 58 given to INTERNAL_LAYOUT_ID_LOOKUP and
   * InnerLayoutIdLookup.sKeys. A further layout would take 59 and still fall in helper 1, whose
   * block covers 51 to 100.
   */
  private static final int LAYOUT_VSAASLAYOUTDEVICESELECTED = 58;

  /**
   * Translates an R.layout resource id, whose value is assigned by the resource system, into the
   * compact id above. Keys are resource ids and values are 1 to 58, and the table is only read
   * after the static block fills it.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(58);

  static {
    // Each R.layout id is registered once. A layout left out of this block makes getDataBinder
    // return null for it even if a switch case exists, because the lookup then yields 0.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_account, LAYOUT_ACTIVITYACCOUNT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_adddevice, LAYOUT_ACTIVITYADDDEVICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_ai_recognized_face_list, LAYOUT_ACTIVITYAIRECOGNIZEDFACELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_control, LAYOUT_ACTIVITYCONTROL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_delete_account, LAYOUT_ACTIVITYDELETEACCOUNT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_developer_cert_key, LAYOUT_ACTIVITYDEVELOPERCERTKEY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_developer_options, LAYOUT_ACTIVITYDEVELOPEROPTIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_event_list_p, LAYOUT_ACTIVITYEVENTLISTP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_incoming_call, LAYOUT_ACTIVITYINCOMINGCALL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_iris_qr_code, LAYOUT_ACTIVITYIRISQRCODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_iris_wifi, LAYOUT_ACTIVITYIRISWIFI);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_liveview, LAYOUT_ACTIVITYLIVEVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_me, LAYOUT_ACTIVITYME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_nebula_link, LAYOUT_ACTIVITYNEBULALINK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_new_control_page, LAYOUT_ACTIVITYNEWCONTROLPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_new_main, LAYOUT_ACTIVITYNEWMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_new_setting, LAYOUT_ACTIVITYNEWSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_new_wifi_setting, LAYOUT_ACTIVITYNEWWIFISETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_ota, LAYOUT_ACTIVITYOTA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_radio_group, LAYOUT_ACTIVITYRADIOGROUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_schedule, LAYOUT_ACTIVITYSCHEDULE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_splash, LAYOUT_ACTIVITYSPLASH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_version, LAYOUT_ACTIVITYVERSION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_web, LAYOUT_ACTIVITYWEB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_wifi_setting, LAYOUT_ACTIVITYWIFISETTING);
    // Fragment layouts start at compact id 26. Insertion order does not matter for lookup; only
    // the key-to-constant pairing does.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_base, LAYOUT_FRAGMENTBASE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_control, LAYOUT_FRAGMENTCONTROL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_new_device_list, LAYOUT_FRAGMENTNEWDEVICELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_scene, LAYOUT_FRAGMENTSCENE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_scene_menu, LAYOUT_FRAGMENTSCENEMENU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_schedule, LAYOUT_FRAGMENTSCHEDULE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_select_item, LAYOUT_FRAGMENTSELECTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_shortcut, LAYOUT_FRAGMENTSHORTCUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_accepted_call, LAYOUT_LAYOUTACCEPTEDCALL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_event_timer_sheet, LAYOUT_LAYOUTEVENTTIMERSHEET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_fullscreen_tips, LAYOUT_LAYOUTFULLSCREENTIPS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_fw_upgrade_item, LAYOUT_LAYOUTFWUPGRADEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_howard_player, LAYOUT_LAYOUTHOWARDPLAYER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_incoming_call, LAYOUT_LAYOUTINCOMINGCALL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_plug_history, LAYOUT_LAYOUTPLUGHISTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_ptz, LAYOUT_LAYOUTPTZ);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_scene_picker, LAYOUT_LAYOUTSCENEPICKER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_scene_time, LAYOUT_LAYOUTSCENETIME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_smoke_alarm, LAYOUT_LAYOUTSMOKEALARM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.theme_basic_device_item, LAYOUT_THEMEBASICDEVICEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.theme_basic_device_settings, LAYOUT_THEMEBASICDEVICESETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.theme_basic_list, LAYOUT_THEMEBASICLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.theme_default_device_item, LAYOUT_THEMEDEFAULTDEVICEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.theme_thermo_hygrometer, LAYOUT_THEMETHERMOHYGROMETER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.vsaas_activity_event, LAYOUT_VSAASACTIVITYEVENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.vsaas_activity_plan, LAYOUT_VSAASACTIVITYPLAN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.vsaas_activity_select, LAYOUT_VSAASACTIVITYSELECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.vsaas_activity_subscription, LAYOUT_VSAASACTIVITYSUBSCRIPTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.vsaas_dialog_edit, LAYOUT_VSAASDIALOGEDIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.vsaas_dialog_loading, LAYOUT_VSAASDIALOGLOADING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.vsaas_dialog_ok_cancle, LAYOUT_VSAASDIALOGOKCANCLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.vsaas_fragment_event_play, LAYOUT_VSAASFRAGMENTEVENTPLAY);
    // Last registration, compact id 58. SparseIntArray.put replaces an existing key, so a repeated
    // resource id here would silently overwrite the earlier pairing.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.vsaas_layout_device_selected, LAYOUT_VSAASLAYOUTDEVICESELECTED);
  }

  /**
   * Builds the binding for compact ids 1 to 50. For a known id it requires the tag to be exactly
   * that layout's "layout/<name>_0" string. Any other tag, including a non-String object, fails
   * the equals test and throws IllegalArgumentException naming the layout and the received tag. An
   * id with no case falls through the switch to null.
   */
  private final ViewDataBinding internalGetViewDataBinding0(DataBindingComponent component, View view, int internalId, Object tag) {
    switch(internalId) {
      // Case labels are the compact constants, not R.layout ids, because the caller has already
      // translated the id.
      case  LAYOUT_ACTIVITYACCOUNT: {
        // Calling equals on the constant means a non-String tag simply compares false. A null tag
        // never reaches this point, because getDataBinder rejects it first.
        if ("layout/activity_account_0".equals(tag)) {
          // The binding is built over the view that was already inflated; component is passed
          // through unchanged.
          return new ActivityAccountBindingImpl(component, view);
        }
        // Example: a view tagged "layout/activity_me_0" arriving under the activity_account id
        // lands here. It produces "The tag for activity_account is invalid. Received:
        // layout/activity_me_0".
        throw new IllegalArgumentException("The tag for activity_account is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYADDDEVICE: {
        if ("layout/activity_adddevice_0".equals(tag)) {
          return new ActivityAdddeviceBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_adddevice is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYAIRECOGNIZEDFACELIST: {
        if ("layout/activity_ai_recognized_face_list_0".equals(tag)) {
          return new ActivityAiRecognizedFaceListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_ai_recognized_face_list is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCONTROL: {
        if ("layout/activity_control_0".equals(tag)) {
          return new ActivityControlBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_control is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYDELETEACCOUNT: {
        if ("layout/activity_delete_account_0".equals(tag)) {
          return new ActivityDeleteAccountBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_delete_account is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYDEVELOPERCERTKEY: {
        if ("layout/activity_developer_cert_key_0".equals(tag)) {
          return new ActivityDeveloperCertKeyBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_developer_cert_key is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYDEVELOPEROPTIONS: {
        if ("layout/activity_developer_options_0".equals(tag)) {
          return new ActivityDeveloperOptionsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_developer_options is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYEVENTLISTP: {
        if ("layout/activity_event_list_p_0".equals(tag)) {
          return new ActivityEventListPBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_event_list_p is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYINCOMINGCALL: {
        if ("layout/activity_incoming_call_0".equals(tag)) {
          return new ActivityIncomingCallBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_incoming_call is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYIRISQRCODE: {
        if ("layout/activity_iris_qr_code_0".equals(tag)) {
          return new ActivityIrisQrCodeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_iris_qr_code is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYIRISWIFI: {
        if ("layout/activity_iris_wifi_0".equals(tag)) {
          return new ActivityIrisWifiBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_iris_wifi is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYLIVEVIEW: {
        if ("layout/activity_liveview_0".equals(tag)) {
          return new ActivityLiveviewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_liveview is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYME: {
        if ("layout/activity_me_0".equals(tag)) {
          return new ActivityMeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_me is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYNEBULALINK: {
        if ("layout/activity_nebula_link_0".equals(tag)) {
          return new ActivityNebulaLinkBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_nebula_link is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYNEWCONTROLPAGE: {
        if ("layout/activity_new_control_page_0".equals(tag)) {
          return new ActivityNewControlPageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_new_control_page is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYNEWMAIN: {
        if ("layout/activity_new_main_0".equals(tag)) {
          return new ActivityNewMainBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_new_main is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYNEWSETTING: {
        if ("layout/activity_new_setting_0".equals(tag)) {
          return new ActivityNewSettingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_new_setting is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYNEWWIFISETTING: {
        if ("layout/activity_new_wifi_setting_0".equals(tag)) {
          return new ActivityNewWifiSettingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_new_wifi_setting is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYOTA: {
        if ("layout/activity_ota_0".equals(tag)) {
          return new ActivityOtaBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_ota is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYRADIOGROUP: {
        if ("layout/activity_radio_group_0".equals(tag)) {
          return new ActivityRadioGroupBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_radio_group is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSCHEDULE: {
        if ("layout/activity_schedule_0".equals(tag)) {
          return new ActivityScheduleBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_schedule is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSPLASH: {
        if ("layout/activity_splash_0".equals(tag)) {
          return new ActivitySplashBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYVERSION: {
        if ("layout/activity_version_0".equals(tag)) {
          return new ActivityVersionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_version is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYWEB: {
        if ("layout/activity_web_0".equals(tag)) {
          return new ActivityWebBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_web is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYWIFISETTING: {
        if ("layout/activity_wifi_setting_0".equals(tag)) {
          return new ActivityWifiSettingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_wifi_setting is invalid. Received: " + tag);
      }
      // Fragment layouts follow the same pattern as activities: one accepted tag with the _0
      // suffix and one binding class per case.
      case  LAYOUT_FRAGMENTBASE: {
        if ("layout/fragment_base_0".equals(tag)) {
          return new FragmentBaseBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_base is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCONTROL: {
        if ("layout/fragment_control_0".equals(tag)) {
          return new FragmentControlBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_control is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTNEWDEVICELIST: {
        if ("layout/fragment_new_device_list_0".equals(tag)) {
          return new FragmentNewDeviceListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_new_device_list is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSCENE: {
        if ("layout/fragment_scene_0".equals(tag)) {
          return new FragmentSceneBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_scene is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSCENEMENU: {
        if ("layout/fragment_scene_menu_0".equals(tag)) {
          return new FragmentSceneMenuBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_scene_menu is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSCHEDULE: {
        if ("layout/fragment_schedule_0".equals(tag)) {
          return new FragmentScheduleBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_schedule is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSELECTITEM: {
        if ("layout/fragment_select_item_0".equals(tag)) {
          return new FragmentSelectItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_select_item is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSHORTCUT: {
        if ("layout/fragment_shortcut_0".equals(tag)) {
          return new FragmentShortcutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_shortcut is invalid. Received: " + tag);
      }
      // Compact id 34, with the same tag check as the cases above. A root view whose tag no longer
      // holds this exact string makes the case throw instead of returning a binding.
      case  LAYOUT_LAYOUTACCEPTEDCALL: {
        if ("layout/layout_accepted_call_0".equals(tag)) {
          return new LayoutAcceptedCallBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_accepted_call is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTEVENTTIMERSHEET: {
        if ("layout/layout_event_timer_sheet_0".equals(tag)) {
          return new LayoutEventTimerSheetBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_event_timer_sheet is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTFULLSCREENTIPS: {
        if ("layout/layout_fullscreen_tips_0".equals(tag)) {
          return new LayoutFullscreenTipsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_fullscreen_tips is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTFWUPGRADEITEM: {
        if ("layout/layout_fw_upgrade_item_0".equals(tag)) {
          return new LayoutFwUpgradeItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_fw_upgrade_item is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTHOWARDPLAYER: {
        if ("layout/layout_howard_player_0".equals(tag)) {
          return new LayoutHowardPlayerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_howard_player is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTINCOMINGCALL: {
        if ("layout/layout_incoming_call_0".equals(tag)) {
          return new LayoutIncomingCallBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_incoming_call is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTPLUGHISTORY: {
        if ("layout/layout_plug_history_0".equals(tag)) {
          return new LayoutPlugHistoryBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_plug_history is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTPTZ: {
        if ("layout/layout_ptz_0".equals(tag)) {
          return new LayoutPtzBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_ptz is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTSCENEPICKER: {
        if ("layout/layout_scene_picker_0".equals(tag)) {
          return new LayoutScenePickerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_scene_picker is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTSCENETIME: {
        if ("layout/layout_scene_time_0".equals(tag)) {
          return new LayoutSceneTimeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_scene_time is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTSMOKEALARM: {
        if ("layout/layout_smoke_alarm_0".equals(tag)) {
          return new LayoutSmokeAlarmBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_smoke_alarm is invalid. Received: " + tag);
      }
      case  LAYOUT_THEMEBASICDEVICEITEM: {
        if ("layout/theme_basic_device_item_0".equals(tag)) {
          return new ThemeBasicDeviceItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for theme_basic_device_item is invalid. Received: " + tag);
      }
      case  LAYOUT_THEMEBASICDEVICESETTINGS: {
        if ("layout/theme_basic_device_settings_0".equals(tag)) {
          return new ThemeBasicDeviceSettingsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for theme_basic_device_settings is invalid. Received: " + tag);
      }
      case  LAYOUT_THEMEBASICLIST: {
        if ("layout/theme_basic_list_0".equals(tag)) {
          return new ThemeBasicListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for theme_basic_list is invalid. Received: " + tag);
      }
      case  LAYOUT_THEMEDEFAULTDEVICEITEM: {
        if ("layout/theme_default_device_item_0".equals(tag)) {
          return new ThemeDefaultDeviceItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for theme_default_device_item is invalid. Received: " + tag);
      }
      case  LAYOUT_THEMETHERMOHYGROMETER: {
        if ("layout/theme_thermo_hygrometer_0".equals(tag)) {
          return new ThemeThermoHygrometerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for theme_thermo_hygrometer is invalid. Received: " + tag);
      }
      // Compact id 50, the final case of this helper. The next id in the numbering is built in
      // internalGetViewDataBinding1.
      case  LAYOUT_VSAASACTIVITYEVENT: {
        if ("layout/vsaas_activity_event_0".equals(tag)) {
          return new VsaasActivityEventBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for vsaas_activity_event is invalid. Received: " + tag);
      }
    }
    // Every id from 1 to 50 has a case above, so this is reached only if an id outside that block
    // is passed in.
    return null;
  }

  /**
   * Uses the same tag-checked construction as internalGetViewDataBinding0, for compact ids 51 to
   * 58. getDataBinder calls it when (id - 1) / 50 equals 1.
   */
  private final ViewDataBinding internalGetViewDataBinding1(DataBindingComponent component, View view, int internalId, Object tag) {
    switch(internalId) {
      // Compact id 51: (51 - 1) / 50 = 1 sends it here.
      case  LAYOUT_VSAASACTIVITYPLAN: {
        if ("layout/vsaas_activity_plan_0".equals(tag)) {
          return new VsaasActivityPlanBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for vsaas_activity_plan is invalid. Received: " + tag);
      }
      case  LAYOUT_VSAASACTIVITYSELECT: {
        if ("layout/vsaas_activity_select_0".equals(tag)) {
          return new VsaasActivitySelectBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for vsaas_activity_select is invalid. Received: " + tag);
      }
      case  LAYOUT_VSAASACTIVITYSUBSCRIPTION: {
        if ("layout/vsaas_activity_subscription_0".equals(tag)) {
          return new VsaasActivitySubscriptionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for vsaas_activity_subscription is invalid. Received: " + tag);
      }
      case  LAYOUT_VSAASDIALOGEDIT: {
        if ("layout/vsaas_dialog_edit_0".equals(tag)) {
          return new VsaasDialogEditBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for vsaas_dialog_edit is invalid. Received: " + tag);
      }
      case  LAYOUT_VSAASDIALOGLOADING: {
        if ("layout/vsaas_dialog_loading_0".equals(tag)) {
          return new VsaasDialogLoadingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for vsaas_dialog_loading is invalid. Received: " + tag);
      }
      // This tag must stay character for character identical to the key used for the same layout
      // in InnerLayoutIdLookup. Otherwise getLayoutId and this check disagree about the same view.
      case  LAYOUT_VSAASDIALOGOKCANCLE: {
        if ("layout/vsaas_dialog_ok_cancle_0".equals(tag)) {
          return new VsaasDialogOkCancleBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for vsaas_dialog_ok_cancle is invalid. Received: " + tag);
      }
      case  LAYOUT_VSAASFRAGMENTEVENTPLAY: {
        if ("layout/vsaas_fragment_event_play_0".equals(tag)) {
          return new VsaasFragmentEventPlayBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for vsaas_fragment_event_play is invalid. Received: " + tag);
      }
      // Compact id 58, the last one: (58 - 1) / 50 = 1.
      case  LAYOUT_VSAASLAYOUTDEVICESELECTED: {
        if ("layout/vsaas_layout_device_selected_0".equals(tag)) {
          return new VsaasLayoutDeviceSelectedBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for vsaas_layout_device_selected is invalid. Received: " + tag);
      }
    }
    // Ids 51 to 58 each have a case above, so null here means an id outside that range was passed.
    return null;
  }

  /**
   * Single-view entry point. It returns null when layoutId is not registered, throws
   * RuntimeException when the root view has no tag, and lets IllegalArgumentException from the
   * helpers escape when the tag does not match. Example: R.layout.vsaas_activity_plan maps to 51,
   * so methodIndex is (51 - 1) / 50 = 1, and internalGetViewDataBinding1 builds
   * VsaasActivityPlanBindingImpl when the tag is "layout/vsaas_activity_plan_0".
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get yields 0 for a resource id that is not registered in the static block.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Compact ids start at 1, so a result greater than 0 is exactly the "registered" test.
    if(localizedLayoutId > 0) {
      // The root view's tag names the layout that was inflated, and the helpers compare it against
      // the expected string.
      final Object tag = view.getTag();
      // Checked before dispatch, so a missing tag is reported here as a RuntimeException. Without
      // this check the helpers would throw an invalid-tag IllegalArgumentException showing
      // "Received: null".
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each helper method handles a block of 50 layout ids.
      int methodIndex = (localizedLayoutId - 1) / 50;
      // methodIndex 0 covers ids 1 to 50 and 1 covers 51 to 100. With 58 ids only these two values
      // occur, and any other index falls out of the switch to null.
      switch(methodIndex) {
        case 0: {
          return internalGetViewDataBinding0(component, view, localizedLayoutId, tag);
        }
        case 1: {
          return internalGetViewDataBinding1(component, view, localizedLayoutId, tag);
        }
      }
    }
    // Returned for resource ids that are not in INTERNAL_LAYOUT_ID_LOOKUP.
    return null;
  }

  /**
   * Multi-view entry point. It returns null for a null or empty array and reads the tag only from
   * the first view.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // This guard keeps views[0] below from throwing on a null or empty array.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is consulted; the other views in the array are not inspected.
      final Object tag = views[0].getTag();
      // A missing tag on the first view is rejected in the same way as in the single-view
      // overload.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Reverse lookup from a tag string such as "layout/activity_me_0" to its R.layout id. It returns
   * 0 for null or for any tag that is not a key of InnerLayoutIdLookup.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 at once, without touching InnerLayoutIdLookup.
    if (tag == null) {
      return 0;
    }
    // The Integer is unboxed only after the null check, so an unknown tag yields 0 rather than a
    // NullPointerException.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Turns a binding variable id into its name through InnerBrLookup. Ids 0, 1 and 2 give "_all",
   * "acceptedCall" and "incomingCall", and any other id gives null, because SparseArray.get
   * returns null for a missing key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns a new one-element list on each call, holding a fresh mapper from the androidx base
   * adapters library. This mapper itself is not in the list.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // A new instance is created per call; nothing here caches it.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Variable-name table for convertBrIdToString. As a nested class it is initialized on first
   * access to sKeys, not when DataBinderMapperImpl loads.
   */
  private static class InnerBrLookup {
    /**
     * Capacity 3 matches the three ids put below.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      // Keys 0 to 2 are contiguous, and the entries do not change after class initialization.
      sKeys.put(0, "_all");
      sKeys.put(1, "acceptedCall");
      sKeys.put(2, "incomingCall");
    }
  }

  /**
   * Tag-to-resource table for getLayoutId. Being a nested class, its HashMap is built only when
   * getLayoutId first reads sKeys, not when DataBinderMapperImpl itself is initialized.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Holds one entry per layout, 58 in all, with the same resource ids as the keys of
     * INTERNAL_LAYOUT_ID_LOOKUP.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(58);

    static {
      // Each key is the exact tag the matching switch case accepts, and each value is the same
      // R.layout id registered in INTERNAL_LAYOUT_ID_LOOKUP. This lets getLayoutId(tag) followed
      // by getDataBinder with that id reach the same binding class. Example:
      // "layout/activity_account_0" gives R.layout.activity_account, which maps to compact id 1
      // and is built by internalGetViewDataBinding0.
      sKeys.put("layout/activity_account_0", R.layout.activity_account);
      sKeys.put("layout/activity_adddevice_0", R.layout.activity_adddevice);
      sKeys.put("layout/activity_ai_recognized_face_list_0", R.layout.activity_ai_recognized_face_list);
      sKeys.put("layout/activity_control_0", R.layout.activity_control);
      sKeys.put("layout/activity_delete_account_0", R.layout.activity_delete_account);
      sKeys.put("layout/activity_developer_cert_key_0", R.layout.activity_developer_cert_key);
      sKeys.put("layout/activity_developer_options_0", R.layout.activity_developer_options);
      sKeys.put("layout/activity_event_list_p_0", R.layout.activity_event_list_p);
      sKeys.put("layout/activity_incoming_call_0", R.layout.activity_incoming_call);
      sKeys.put("layout/activity_iris_qr_code_0", R.layout.activity_iris_qr_code);
      sKeys.put("layout/activity_iris_wifi_0", R.layout.activity_iris_wifi);
      sKeys.put("layout/activity_liveview_0", R.layout.activity_liveview);
      sKeys.put("layout/activity_me_0", R.layout.activity_me);
      sKeys.put("layout/activity_nebula_link_0", R.layout.activity_nebula_link);
      sKeys.put("layout/activity_new_control_page_0", R.layout.activity_new_control_page);
      sKeys.put("layout/activity_new_main_0", R.layout.activity_new_main);
      sKeys.put("layout/activity_new_setting_0", R.layout.activity_new_setting);
      sKeys.put("layout/activity_new_wifi_setting_0", R.layout.activity_new_wifi_setting);
      sKeys.put("layout/activity_ota_0", R.layout.activity_ota);
      sKeys.put("layout/activity_radio_group_0", R.layout.activity_radio_group);
      sKeys.put("layout/activity_schedule_0", R.layout.activity_schedule);
      sKeys.put("layout/activity_splash_0", R.layout.activity_splash);
      sKeys.put("layout/activity_version_0", R.layout.activity_version);
      sKeys.put("layout/activity_web_0", R.layout.activity_web);
      sKeys.put("layout/activity_wifi_setting_0", R.layout.activity_wifi_setting);
      sKeys.put("layout/fragment_base_0", R.layout.fragment_base);
      sKeys.put("layout/fragment_control_0", R.layout.fragment_control);
      sKeys.put("layout/fragment_new_device_list_0", R.layout.fragment_new_device_list);
      sKeys.put("layout/fragment_scene_0", R.layout.fragment_scene);
      sKeys.put("layout/fragment_scene_menu_0", R.layout.fragment_scene_menu);
      sKeys.put("layout/fragment_schedule_0", R.layout.fragment_schedule);
      sKeys.put("layout/fragment_select_item_0", R.layout.fragment_select_item);
      sKeys.put("layout/fragment_shortcut_0", R.layout.fragment_shortcut);
      sKeys.put("layout/layout_accepted_call_0", R.layout.layout_accepted_call);
      sKeys.put("layout/layout_event_timer_sheet_0", R.layout.layout_event_timer_sheet);
      sKeys.put("layout/layout_fullscreen_tips_0", R.layout.layout_fullscreen_tips);
      sKeys.put("layout/layout_fw_upgrade_item_0", R.layout.layout_fw_upgrade_item);
      sKeys.put("layout/layout_howard_player_0", R.layout.layout_howard_player);
      sKeys.put("layout/layout_incoming_call_0", R.layout.layout_incoming_call);
      sKeys.put("layout/layout_plug_history_0", R.layout.layout_plug_history);
      sKeys.put("layout/layout_ptz_0", R.layout.layout_ptz);
      sKeys.put("layout/layout_scene_picker_0", R.layout.layout_scene_picker);
      sKeys.put("layout/layout_scene_time_0", R.layout.layout_scene_time);
      sKeys.put("layout/layout_smoke_alarm_0", R.layout.layout_smoke_alarm);
      sKeys.put("layout/theme_basic_device_item_0", R.layout.theme_basic_device_item);
      sKeys.put("layout/theme_basic_device_settings_0", R.layout.theme_basic_device_settings);
      sKeys.put("layout/theme_basic_list_0", R.layout.theme_basic_list);
      sKeys.put("layout/theme_default_device_item_0", R.layout.theme_default_device_item);
      sKeys.put("layout/theme_thermo_hygrometer_0", R.layout.theme_thermo_hygrometer);
      sKeys.put("layout/vsaas_activity_event_0", R.layout.vsaas_activity_event);
      // From here on the layouts have compact ids 51 and above and are built by
      // internalGetViewDataBinding1. This table is unaffected by that split, since it stores
      // resource ids only.
      sKeys.put("layout/vsaas_activity_plan_0", R.layout.vsaas_activity_plan);
      sKeys.put("layout/vsaas_activity_select_0", R.layout.vsaas_activity_select);
      sKeys.put("layout/vsaas_activity_subscription_0", R.layout.vsaas_activity_subscription);
      sKeys.put("layout/vsaas_dialog_edit_0", R.layout.vsaas_dialog_edit);
      sKeys.put("layout/vsaas_dialog_loading_0", R.layout.vsaas_dialog_loading);
      sKeys.put("layout/vsaas_dialog_ok_cancle_0", R.layout.vsaas_dialog_ok_cancle);
      sKeys.put("layout/vsaas_fragment_event_play_0", R.layout.vsaas_fragment_event_play);
      // Last entry. A layout added to the module needs four things: a line here, a line in the
      // first static block, a new compact constant, and a case in the helper chosen by (id - 1) /
      // 50.
      sKeys.put("layout/vsaas_layout_device_selected_0", R.layout.vsaas_layout_device_selected);
    }
  }
}
