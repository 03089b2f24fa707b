/*
 * Reads a UDID from the saved state, looks up its device manager, and turns that device's public
 * key, credential, firmware version, display name, service region and this app's name into a QR
 * code bitmap or a nebula deep-link intent. If the extra is missing, an empty UDID is used, and if
 * no manager is found, generateQrcode does nothing and generateLinkIntent returns null. QR
 * building runs inside an Rx Single whose subscription is added to the view model's disposable.
 */
package com.tutk.hestia.main.share.models

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.tutk.ditto.model.UDID
import com.tutk.hausetopia.android.R
import com.tutk.hestia.FlavorConfig
import com.tutk.hestia.base.BaseViewModel
import com.tutk.hestia.device.DeviceUtils
import com.tutk.hestia.main.deviceadding.model.HestiaQRCode
import com.tutk.hestia.utils.mainSchedulers
import com.tutk.tutkDevice.utils.getPublicKey
import dagger.hilt.android.qualifiers.ApplicationContext
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.kotlin.addTo
import javax.inject.Inject

class NebulaLinkViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    /**
     * The activity's intent extras seed this SavedStateHandle, so the value put by
     * NebulaLinkActivity.generateIntent arrives under the same key.
     */
    private val udid: UDID = savedStateHandle[INTENT_KEY_UDID] ?: UDID("")
    /**
     * May be null; both public methods check it before use.
     */
    private val deviceManager = DeviceUtils.getDeviceManager(udid)

    private val _qrcode = MutableLiveData<Bitmap?>()
    /**
     * Exposes the same object as read-only, so only this class can post bitmaps.
     */
    val qrcode = _qrcode as LiveData<Bitmap?>

    fun generateQrcode() {
        val manager = deviceManager ?: return

        val disposable = Single.create<HestiaQRCode> {
            val publicKey = manager.udid.getPublicKey()
            it.onSuccess(
                HestiaQRCode.generateNebulaLinkQRCode(publicKey, manager.credential, manager.firmwareVersion, manager.displayName, FlavorConfig.tutkService.tutkRegion.code, context.getString(R.string.app_name))
            )
        }.map {
            // Passes the round launcher icon to toBitmap along with the QR data.
            it.toBitmap(BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher_round))
        }.mainSchedulers().subscribe({
            // postValue hands the bitmap to the main thread's observers, and only the latest
            // posted value is kept.
            _qrcode.postValue(it)
        }, {
            // errors are ignored
        })

        disposable.addTo(this.disposable)
    }

    fun generateLinkIntent(): Intent? {
        val manager = deviceManager ?: return null
        // appendQueryParameter encodes each value, so names with spaces or symbols stay intact;
        // the udid parameter carries the public key, not the raw UDID.
        val deepLink = Uri.parse("nebula://device/addDevice")
            .buildUpon()
            .appendQueryParameter("udid", manager.udid.getPublicKey())
            .appendQueryParameter("displayName", manager.displayName)
            .appendQueryParameter("fwVer", manager.firmwareVersion)
            .appendQueryParameter("credential", manager.credential)
            .appendQueryParameter("region", FlavorConfig.tutkService.tutkRegion.code)
            .appendQueryParameter("type", manager.deviceType)
            .appendQueryParameter("owner", context.getString(R.string.app_name))
            .build()

        // BROWSABLE limits matching to activities whose intent filter declares that category.
        return Intent(Intent.ACTION_VIEW, deepLink).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addCategory(Intent.CATEGORY_BROWSABLE)
        }
    }

    companion object {
        const val INTENT_KEY_UDID = "udid"
    }
}
