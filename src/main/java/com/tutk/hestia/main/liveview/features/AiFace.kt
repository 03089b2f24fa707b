/*
 * Drives the live view's AI face features: facial frame tracking, PIP tracking, and adding the
 * face currently detected to the device. Player and view model come from lambdas, so they are
 * fetched at each call. Each tracking toggle sets the player's overlay mode, forwards the state
 * through onUpdateState, and stores the caller's listener in the shared uiStateListener map under
 * the function type's name. Adding a face runs a chain of checks before it opens a naming dialog.
 * The chain needs tracking on, a detected face, and a face still named Unknown. Then the name is
 * validated, and a loading flag is raised around addAiFaceToDevice.
 */
package com.tutk.hestia.main.liveview.features

import android.app.Activity
import android.content.Context
import android.widget.Toast
import androidx.appcompat.content.res.AppCompatResources
import com.tutk.hausetopia.android.R
import com.tutk.hestia.main.liveview.LiveViewViewModel
import com.tutk.hestia.main.meida.AiObjectImage
import com.tutk.hestia.main.meida.HowardPlayer
import com.tutk.hestia.main.uiprofile.component.UIComponent
import com.tutk.hestia.nebula.protocol.AppFunction
import com.tutk.hestia.utils.DialogUnit
import com.tutk.hestia.widget.tk.TkDialog
import tv.danmaku.ijk.media.player.widget.media.IjkVideoView

class AiFace(private val activity: Activity,
             private val player: () -> HowardPlayer,
             private val onShowMessage: (String) -> Unit,
             private val onUpdateState: (AppFunction.FunctionType, Any?, UIComponent.OnUpdateStateListener?) -> Unit,
             private val viewModel: () -> LiveViewViewModel,
             private val uiStateListener: HashMap<String, UIComponent.OnUpdateStateListener>) {

    fun doAiFacialRecognitionFrameObjectTracking(
        state: Any?,
        onUpdateStateListener: UIComponent.OnUpdateStateListener?
    ) {
        // A null state leaves the mode, the update and the stored listener untouched.
        state ?: return

        // Only the exact negative state selects NORMAL; any other non-null value turns detection
        // on. The !! throws if the type has no negative state.
        player().ijkPlayerMode =
            if (state == AppFunction.FunctionType.AiFacialFrameObjectTracking.getNegativeState()!!) {
                IjkVideoView.Mode.NORMAL
            } else {
                IjkVideoView.Mode.OBJECT_DETECT
            }
        onUpdateState(
            AppFunction.FunctionType.AiFacialFrameObjectTracking, state, onUpdateStateListener
        )
        // A null listener keeps whatever entry was stored under this key before.
        onUpdateStateListener?.let {
            uiStateListener[AppFunction.FunctionType.AiFacialFrameObjectTracking.toString()] = it
        }
    }

    fun doPIPObjectTracking(
        state: Any?,
        onUpdateStateListener: UIComponent.OnUpdateStateListener?
    ) {
        state ?: return

        // Same rule as frame tracking: anything but the negative state switches to PIP.
        player().ijkPlayerMode =
            if (state == AppFunction.FunctionType.PIPObjectTracking.getNegativeState()!!) {
                IjkVideoView.Mode.NORMAL
            } else {
                IjkVideoView.Mode.PIP
            }
        onUpdateState(
            AppFunction.FunctionType.PIPObjectTracking, state, onUpdateStateListener
        )
        onUpdateStateListener?.let {
            uiStateListener[AppFunction.FunctionType.PIPObjectTracking.toString()] = it
        }
    }

    fun doAiAddFacialProcess() {
        // Any mode other than NORMAL passes, so PIP tracking also allows adding a face.
        if (player().ijkPlayerMode == IjkVideoView.Mode.NORMAL) {
            onShowMessage.invoke(activity.resources.getString(R.string.tips_turn_on_facial_recognition_frame))
            return  // AI Face Recognition not ON
        }
        // With no detected face the user is told so and nothing else happens.
        val face: AiObjectImage = player().getObjectImage(activity.resources) ?: let {
            onShowMessage.invoke(activity.resources.getString(R.string.no_face_detected))
            // no face
            return
        }

        // This check is exact and case-sensitive, while isNamedRulePassed also rejects spacing and
        // case variants.
        if (face.name != AI_UNKNOWN_NAME) {
            onShowMessage.invoke(activity.resources.getString(R.string.tips_face_already_exists))
            // Already have this face.
            return
        }


        // The dialog is prefilled with the face's current name, which is "Unknown" here, so an
        // unedited confirm fails validation.
        DialogUnit.createEditDialog(
            activity,
            activity.resources.getString(R.string.add_face),
            activity.resources.getString(R.string.ok),
            null,
            face.name,
            TkDialog.ImageInfo(face.image).apply {
                background = AppCompatResources.getDrawable(
                    activity,
                    R.drawable.bg_ai_image_border
                )
            },
            true,
            { editName ->
                if (!isNamedRulePassed(activity, editName) { errMsg ->
                        onShowMessage.invoke(
                            errMsg
                        )
                    }) {
                    // A rejected name stops only this callback; no upload or loading flag happens.
                    return@createEditDialog
                }

                viewModel().onLoadEvent.postValue(true)
                // The loading flag raised just before is cleared in both the success and failure
                // callbacks.
                viewModel().addAiFaceToDevice(
                    editName, face, {
                        viewModel().onLoadEvent.postValue(false)
                    },
                    {
                        Toast.makeText(activity, "[TODO] Do something when add face failed", Toast.LENGTH_LONG).show()
                        viewModel().onLoadEvent.postValue(false)
                    }
                )
            }
        ).setTypeImage(AppCompatResources.getDrawable(activity, R.drawable.msgdialog_addface)!!)
            .show()
    }

    companion object {
        const val AI_UNKNOWN_NAME = "Unknown"

        /**
         * Checks run in order, empty then unknown, with one message each. For example, "" gives
         * the empty message, " unKnown " gives the unknown message, and "Unknown Bob" passes.
         */
        fun isNamedRulePassed(context: Context, name: String, onError: (String) -> Unit): Boolean {
            if (name.isEmpty()) {
                onError.invoke(context.resources.getString(R.string.tips_add_face_when_name_empty))
                return false
            }
            if (name.isUnknownName()) {
                onError.invoke(context.resources.getString(R.string.tips_add_face_when_name_unknown))
                return false
            }
            return true
        }

        private fun String.isUnknownName(): Boolean {
            // All whitespace is stripped first, so "Un known" also counts as unknown.
            return this.replace("\\s".toRegex(), "").equals(AI_UNKNOWN_NAME, ignoreCase = true)
        }
    }
}
