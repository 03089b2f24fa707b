/*
 * Shows a confirmation dialog described by a DialogParser and sends the profile-defined command
 * for whichever button is pressed. The show method chooses one of four builders by dialog type.
 * Each builder resolves the message text through the ResourceParser, creates the dialog through
 * DialogUnit, adds an icon if one resolves, and shows it. Each action button looks up its own
 * entry (ok, yes or no) in the parser and, if that entry has a set function, wraps it with its
 * args in a Nebula CommandRequest sent through the shared OnSetStateListener. Only the Cancel
 * variants pass the caller's cancel callback on to the dialog.
 */
package com.tutk.hestia.main.uiprofile.component.dialog

import android.content.Context
import com.tutk.ditto.api.iotc.request.CommandRequest
import com.tutk.ditto.core.protocol.ProtocolType
import com.tutk.hausetopia.android.R
import com.tutk.hestia.main.uiprofile.ResourceParser
import com.tutk.hestia.main.uiprofile.component.UIComponent
import com.tutk.hestia.main.uiprofile.component.parser.DialogParser
import com.tutk.hestia.main.uiprofile.component.parser.DialogType
import com.tutk.hestia.utils.DialogUnit

class UIDialog(
    private val context: Context,
    private val resourceParser: ResourceParser,
    private val dialogParser: DialogParser,
    private val onSetStateListener: UIComponent.OnSetStateListener,
) {
    /**
     * Handed to every command sent from a dialog so results and error codes are received and then
     * ignored, and the dialog never reports the command's outcome.
     */
    private val onUpdateStateListener: UIComponent.OnUpdateStateListener =
        object : UIComponent.OnUpdateStateListener {
            override fun onUpdate(state: Any) {
                //do nothing
            }

            override fun onFailed(errorCode: Int) {
                //do nothing
            }
        }

    /**
     * Single-button dialog whose text comes from the profile, and pressing the button sends the ok
     * entry's function if it is present.
     */
    private fun setOkDialog() {
        val okText = resourceParser.getString(dialogParser.text)
        val dialog = DialogUnit.createOkDialog(context, okText) {
            // A missing ok entry, or one with no set function, makes the button send nothing.
            if (dialogParser.ok != null) {
                dialogParser.ok.setFunction?.apply {
                    val args = dialogParser.ok.setArgs
                    // Inside apply, this is the set function itself, and the request is sent with
                    // an empty property id, unlike taps on the button, which pass one.
                    val protocol = ProtocolType.Nebula
                    onSetStateListener.onSetByCommandRequest(
                        request = CommandRequest(
                            protocol,
                            this,
                            args
                        ),
                        "",
                        onUpdateStateListener
                    )
                }
            }
        }
        dialogParser.getIconDrawable(resourceParser)?.let(dialog::setTypeImage)
        dialog.show()
    }

    /**
     * The Yes and No labels come from the app's own strings, while only the message text comes
     * from the profile.
     */
    private fun setYesNoDialog() {
        val yesText = context.resources.getString(R.string.yes)
        val noText = context.resources.getString(R.string.no)
        val okText = resourceParser.getString(dialogParser.text)
        // The title argument is null, so the profile text is the only message shown.
        val dialog = DialogUnit.create2ButtonsDialog(context, null, okText, yesText, noText, {
            if (dialogParser.yes != null) {
                dialogParser.yes.setFunction?.apply {
                    val args = dialogParser.yes.setArgs
                    val protocol = ProtocolType.Nebula
                    onSetStateListener.onSetByCommandRequest(
                        request = CommandRequest(
                            protocol,
                            this,
                            args
                        ),
                        "",
                        onUpdateStateListener
                    )
                }
            }
        }, {
            // The No button follows the same rule as Yes, using the no entry, and does nothing if
            // that entry or its function is missing.
            if (dialogParser.no != null) {
                dialogParser.no.setFunction?.apply {
                    val args = dialogParser.no.setArgs
                    val protocol = ProtocolType.Nebula
                    onSetStateListener.onSetByCommandRequest(
                        request = CommandRequest(
                            protocol,
                            this,
                            args
                        ),
                        "",
                        onUpdateStateListener
                    )
                }
            }
        })
        dialogParser.getIconDrawable(resourceParser)?.let(dialog::setTypeImage)
        dialog.show()
    }

    /**
     * Same Yes and No handling as setYesNoDialog, plus a third cancel button that runs the
     * caller's callback and sends no command.
     */
    private fun setYesNoCancelDialog(whenClickedCanceled: () -> Unit) {
        val okText = resourceParser.getString(dialogParser.text)
        val dialog = DialogUnit.create2ButtonsDialogWithCancelButton(
            context,
            null,
            okText,
            context.resources.getString(R.string.yes),
            context.resources.getString(R.string.no),
            {

                if (dialogParser.yes != null) {
                    dialogParser.yes.setFunction?.apply {
                        val args = dialogParser.yes.setArgs
                        val protocol = ProtocolType.Nebula
                        onSetStateListener.onSetByCommandRequest(
                            request = CommandRequest(
                                protocol,
                                this,
                                args
                            ),
                            "",
                            onUpdateStateListener
                        )
                    }
                }
            },
            {
                if (dialogParser.no != null) {
                    dialogParser.no.setFunction?.apply {
                        val args = dialogParser.no.setArgs
                        val protocol = ProtocolType.Nebula
                        onSetStateListener.onSetByCommandRequest(
                            request = CommandRequest(
                                protocol,
                                this,
                                args
                            ),
                            "",
                            onUpdateStateListener
                        )
                    }
                }
            },
            whenClickedCancelButton = whenClickedCanceled
        )
        dialogParser.getIconDrawable(resourceParser)?.let(dialog::setTypeImage)
        dialog.show()
    }

    /**
     * The profile text is used as the title here and the button shows the app's OK string, whereas
     * setOkDialog passes the profile text as its only string.
     */
    private fun setOkCancelDialog(whenClickedCanceled: () -> Unit) {
        val okText = context.resources.getString(R.string.ok)
        val title = resourceParser.getString(dialogParser.text)
        val dialog = DialogUnit.createSingleButtonDialogWithCancelButton(context, null, title, okText, {
            if (dialogParser.ok != null) {
                dialogParser.ok.setFunction?.apply {
                    val args = dialogParser.ok.setArgs
                    val protocol = ProtocolType.Nebula
                    onSetStateListener.onSetByCommandRequest(
                        request = CommandRequest(
                            protocol,
                            this,
                            args
                        ),
                        "",
                        onUpdateStateListener
                    )
                }
            }
        }, whenClickedCancelButton = whenClickedCanceled)
        // The icon is optional, and a drawable that does not resolve leaves the dialog's default
        // look in place.
        dialogParser.getIconDrawable(resourceParser)?.let(dialog::setTypeImage)
        dialog.show()
    }

    /**
     * The cancel callback reaches the dialog only for YesNoCancel and OkCancel, and it is ignored
     * for Ok and YesNo.
     */
    fun show(onClickedCancel: () -> Unit) {
        when (dialogParser.dialogType) {
            DialogType.Ok -> setOkDialog()
            DialogType.YesNo -> setYesNoDialog()
            DialogType.YesNoCancel -> setYesNoCancelDialog(onClickedCancel)
            DialogType.OkCancel -> setOkCancelDialog(onClickedCancel)
        }
    }
}
