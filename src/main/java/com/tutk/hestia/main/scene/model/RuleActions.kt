/*
 * Decodes a device's certified rule actions from JSON and turns one of them into the server-side
 * Actions object used inside rules. Each entry's hints come from RuleContent and its command from
 * cmd.
 */
package com.tutk.hestia.main.scene.model

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.tutk.ditto.model.UDID
import com.tutk.hestia.main.scene.model.scene.Cmd

class RuleActions {
    val actions = arrayListOf<Actions>()

    override fun toString(): String {
        return Gson().toJson(this)
    }
    class Actions: RuleContent() {
        @SerializedName("cmd")
        val cmd: Cmd = Cmd()

        /**
         * The Actions constructor fills in the device identifiers and credential; only the
         * function name and args are copied from cmd here.
         */
        fun convertToServerAction(udid: UDID, credential: String): com.tutk.hestia.main.scene.model.scene.Actions {
            val actions = com.tutk.hestia.main.scene.model.scene.Actions(
                udid,
                hint,
                credential,
                resourceHint)
            actions.payload.cmd.func = cmd.func
            // Args are copied only when present, so a command without args leaves payload.cmd.args
            // at its null default.
            cmd.args?.let {
                actions.payload.cmd.args = it
            }
            return actions
        }
        // Same as above, with the on/off value written into the command args when present
        fun convertToServerAction(udid: UDID, credential: String, isOn: Boolean): com.tutk.hestia.main.scene.model.scene.Actions {
            // payload.cmd.args holds the same object as this cmd.args, so setting value also
            // changes this entry's own args. With no args, run returns the action untouched.
            return convertToServerAction(udid, credential).also {
                    action -> action.payload.cmd.args?.let {
                    it.value = isOn
                } ?: run {
                    return action
                }
            }
        }
    }

    companion object {
        /**
         * Malformed content makes Gson throw rather than yield an empty list.
         */
        fun decodeToElement(content: String): RuleActions {
            return Gson().fromJson(content, RuleActions::class.java)
        }
    }
}
