/*
 * Receives Xiaomi push callbacks and keeps the latest message and command details in private
 * fields. The three message callbacks copy content, topic, alias and account into those fields and
 * log the content. Command results update the fields by command name. Only the unregister and
 * register outcomes reach TutkPush.mPushListener, as stopped or stop-failed events and as token or
 * start-failed events. Every callback overwrites the shared fields and nothing resets them, so
 * they always reflect whichever callback ran last.
 */
package com.tutk.tutkpush.xiaomi

import android.content.Context
import com.tutk.tutkpush.Logger
import com.tutk.tutkpush.TutkPush
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.MiPushMessage
import com.xiaomi.mipush.sdk.PushMessageReceiver

class XiaoMiReceiver: PushMessageReceiver() {

    companion object{
        private const val PUSH_TYPE = "xiaomi"
    }

    private var mMessage: String? = null
    private var mTopic: String? = null
    private val mResultCode : Long = -1;
    private var mReason: String? = null
    private var mCommand: String? = null
    private var mRegId: String? = null
    private var mStartTime: String? = null
    private var mEndTime: String? = null
    private var mAlias: String? = null
    private var mUserAccount: String? = null

    /**
     * Pass-through messages update the cached fields and log the content without telling the
     * listener.
     */
    override fun onReceivePassThroughMessage(context: Context?, message: MiPushMessage) {
        mMessage = message.content
        mTopic = message.topic
        mAlias = message.alias
        mUserAccount = message.userAccount
        Logger.log(PUSH_TYPE, "onReceivePassThroughMessage mMessage = ${mMessage}")
    }

    override fun onNotificationMessageClicked(context: Context?, message: MiPushMessage) {
        mMessage = message.content
        mTopic = message.topic
        mAlias = message.alias
        mUserAccount = message.userAccount
        Logger.log(PUSH_TYPE, "onNotificationMessageClicked mMessage = ${mMessage}")
    }

    override fun onNotificationMessageArrived(context: Context?, message: MiPushMessage) {
        mMessage = message.content
        mTopic = message.topic
        mAlias = message.alias
        mUserAccount = message.userAccount
        Logger.log(PUSH_TYPE, "onNotificationMessageArrived mMessage = ${mMessage}")
    }

    /**
     * Looks up the command name; for every recognised command except unregister, a zero result
     * code counts as success and copies the arguments into fields. A failure leaves those fields
     * unchanged. Unrecognised names, or a null command, are only logged.
     */
    override fun onCommandResult(context: Context?, message: MiPushCommandMessage) {
        val command: String? = message.command
        Logger.log(PUSH_TYPE, "onCommandResult command = $command code = ${message.resultCode.toInt()}")
        val arguments: List<String> = message.commandArguments
        var cmdArg1: String? = null
        var cmdArg2: String? = null
        // An argument that is absent stays null, so a successful register with an empty argument
        // list sets mRegId to null.
        if (arguments.size > 0) {
            cmdArg1 = arguments[0]
        }
        if (arguments.size > 1) {
            cmdArg2 = arguments[1]
        }
        if (command != null) {
            if (command == "register") {
                if (message.resultCode.toInt() == 0) {
                    mRegId = cmdArg1
                    Logger.log(PUSH_TYPE, "onCommandResult mRegId = ${mRegId}")
                }
            } else if (command == "set-alias") {
                if (message.resultCode.toInt() == 0) {
                    mAlias = cmdArg1
                }
            } else if (command == "unset-alias") {
                if (message.resultCode.toInt() == 0) {
                    mAlias = cmdArg1
                }
            } else if (command == "accept-time") {
                if (message.resultCode.toInt() == 0) {
                    // For accept-time, the first argument is stored as the start time and the
                    // second as the end time.
                    mStartTime = cmdArg1
                    mEndTime = cmdArg2
                }
            } else if (command == "unregister") {
                // Unregister is the only command here that notifies the listener, and it does so
                // on both success and failure.
                if (message.resultCode.toInt() == 0){
                    TutkPush.mPushListener.onStopped(PUSH_TYPE)
                }else{
                    TutkPush.mPushListener.onStopFailed(PUSH_TYPE,TutkPush.ERROR_CODE_XIAOMI_API)
                }
            }
            else if (command == "unsubscibe-topic") {
                if (message.resultCode.toInt() == 0) {
                    mTopic = cmdArg1
                }
            } else if (command == "subscribe-topic") {
                if (message.resultCode.toInt() == 0) {
                    mTopic = cmdArg1
                }
            }

        }
    }

    /**
     * Acts only on the register command; any other command is logged and ignored.
     */
    override fun onReceiveRegisterResult(context: Context?, message: MiPushCommandMessage ) {
        val command = message.command
        Logger.log(PUSH_TYPE, "onReceiveRegisterResult code = ${message.resultCode.toInt()}")
        val arguments = message.commandArguments
        var cmdArg1: String? = null
        var cmdArg2: String? = null
        if (arguments.size > 0) {
            cmdArg1 = arguments[0]
        }
        if (arguments.size > 1) {
            cmdArg2 = arguments[1]
        }
        if (command == "register") {
            if (message.resultCode.toInt() == 0) {
                mRegId = cmdArg1
                Logger.log(PUSH_TYPE, "startPush mRegId = ${mRegId}")
                // Success still fails the start if the token is missing. For example, code 0 with
                // arguments ["abc"] calls onTokenReceived("abc"), while code 0 with no arguments
                // leaves cmdArg1 null and reports ERROR_CODE_EMPTY_TOKEN.
                if (mRegId.isNullOrEmpty()) {
                    TutkPush.mPushListener.onStartFailed(PUSH_TYPE,TutkPush.ERROR_CODE_EMPTY_TOKEN)
                } else {
                    // The non-null assertion is needed because mRegId is a mutable property and
                    // cannot be smart-cast; this branch runs only after isNullOrEmpty returned
                    // false.
                    TutkPush.mPushListener.onTokenReceived(PUSH_TYPE, mRegId!!)
                }
            }else{
                // Any non-zero result code is reported as ERROR_CODE_XIAOMI_API, regardless of the
                // arguments.
                TutkPush.mPushListener.onStartFailed(PUSH_TYPE,TutkPush.ERROR_CODE_XIAOMI_API)
            }
        }
    }
}
