package com.tutk.hausetopia.android.wxapi;

import com.tutk.paylibrary.wechatpay.BaseWXPayEntryActivity;

/**
 * Receives WeChat Pay results; all handling is inherited from the base activity.
 */
public class WXPayEntryActivity extends BaseWXPayEntryActivity { //class for wechat pay payment results callback
}
