/*
 * Loads and acts on a single cloud event for a playback screen: it fetches the event's playback
 * URL, downloads the event video to local storage, saves a decoded frame as a JPEG snapshot and
 * deletes the event. getEventPlayUrl stores the event in mEventInfo and later writes the resolved
 * URL onto that same object, and downloadEvent, snapshot and delete all read it, so that call must
 * come first. Network results arrive in OkHttp callbacks, and exitPlay and dialog dismissal are
 * posted with runOnUiThread. Both file writes record the file's path and MIME type in shared
 * fields and hand them to one lazily created MediaScannerConnection.
 */
package com.tutk.vsaasmodule.activity.events

import android.Manifest
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.net.Uri
import android.text.TextUtils
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import com.tutk.vsaasmodule.R
import com.tutk.vsaasmodule.api.GetPlayBackUrlParameters
import com.tutk.vsaasmodule.api.VsaasApi
import com.tutk.vsaasmodule.api.VsaasInstance
import com.tutk.vsaasmodule.api.VsaasMode
import com.tutk.vsaasmodule.base.VsaasContract
import com.tutk.vsaasmodule.base.VsaasPresenter
import com.tutk.vsaasmodule.dialog.VsaasDialog
import com.tutk.vsaasmodule.util.StoragePathUtils
import com.tutk.vsaasmodule.util.VsaasLogUtils
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import okhttp3.internal.and
import org.json.JSONException
import org.json.JSONObject
import tv.danmaku.ijk.media.player.misc.IjkFrame

class VsaasEventPlayPresenter : VsaasPresenter<VsaasContract.IEventPlayView>() {

  /**
   * The playback URL request in flight, replaced on each getEventPlayUrl call.
   */
  var mCall: Call? = null

  /**
   * Created on the first saved file and reused after that. The client scans the path and type
   * stored below once the connection completes, so a second save before then overwrites what gets
   * scanned.
   */
  var mediaScannerConnection: MediaScannerConnection? = null
  var mediaScannerPath: String? = null
  var mediaScannerMimeType: String? = null

  private var mEventInfo: VsaasEventInfo? = null

  val mediaScannerConnectionClient =
      object : MediaScannerConnection.MediaScannerConnectionClient {
        override fun onMediaScannerConnected() {
          mediaScannerConnection?.scanFile(mediaScannerPath, mediaScannerMimeType)
        }

        override fun onScanCompleted(path: String?, uri: Uri?) {
          VsaasLogUtils.i(TAG, "onScanCompleted path = $path")
        }
      }

  override fun initData() {}

  override fun unbind() {
    super.unbind()
    // Releases the scanner connection, if one was made, when the view detaches.
    mediaScannerConnection?.disconnect()
  }

  fun cancelGetPlaybackUrl() {
    val call = mCall
    // Cancels only a request that was started and not already cancelled, and does nothing when no
    // request was made.
    if (call != null && !call.isCanceled() && call.isExecuted()) {
      call.cancel()
    }
  }

  fun getEventPlayUrl(eventInfo: VsaasEventInfo) {
    mEventInfo = eventInfo
    // The event is stored before this check, so with an empty binding server mEventInfo changes
    // but no request is sent and any earlier mCall keeps running.
    if (TextUtils.isEmpty(eventInfo.getBindingServer())) {
      return
    }
    // The superseded request then fails with isCanceled true, which keeps its onFailure silent.
    mCall?.cancel()
    val parameters =
        GetPlayBackUrlParameters(
            eventInfo.getMUdid(),
            eventInfo.getMTimestamp().toString(),
            60,
            VsaasMode.ASK_EVENT,
            eventInfo.getBindingServer()
        )
    mCall =
        VsaasApi.getPlaybackUrl(
            parameters,
            object : Callback {
              override fun onFailure(call: Call, e: IOException) {
                VsaasLogUtils.e(TAG, "getPlaybackUrl: onFailure${e.toString()}}")
                // This checks the failed call itself. A failure caused by cancelling stays silent,
                // with no exit and no error shown.
                if (!call.isCanceled()) {
                  runOnUiThread { getView()?.exitPlay() }
                  // Unlike exitPlay, this view call runs directly on the callback thread.
                  getView()?.showNetWorkError()
                }
              }

              @Throws(IOException::class)
              override fun onResponse(call: Call, response: Response) {
                // A missing body throws here. JSON without "data", "ask_media" or "url" exits play
                // and shows a network error, and playUrl() is never reached.
                val res: String =
                    response.body?.string()
                        ?: throw NullPointerException()
                VsaasLogUtils.i(TAG, "[getPlaybackUrl] result $res")
                val url: String
                try {
                  val jObject = JSONObject(res)
                  val jData: JSONObject = jObject.getJSONObject("data")

                  val jMedia: JSONObject = jData.getJSONObject("ask_media")
                  url = jMedia.getString("url")
                } catch (e: JSONException) {
                  VsaasLogUtils.e(TAG, "getPlaybackUrl: $e")
                  runOnUiThread { getView()?.exitPlay() }
                  getView()?.showNetWorkError()
                  return
                }
                // eventInfo is the same object held in mEventInfo, so downloadEvent later reads
                // this URL from it.
                eventInfo.setMVideoUrl(url)
                getView()?.playUrl()
              }
            }
        )
  }

  fun downloadEvent() {
    // Without write permission this asks for read and write storage access with request code 1 and
    // returns, so the download only starts on a later call. The view must be a Fragment attached
    // to an activity, or the cast or the null check throws.
    if (ActivityCompat.checkSelfPermission(
            getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) != PackageManager.PERMISSION_GRANTED
    ) {
      val PERMISSIONS_STORAGE =
          arrayOf<String>(
              Manifest.permission.READ_EXTERNAL_STORAGE,
              Manifest.permission.WRITE_EXTERNAL_STORAGE
          )
      ActivityCompat.requestPermissions(
          (getView() as Fragment).activity ?: throw  NullPointerException(),
          PERMISSIONS_STORAGE,
          1
      )
      return
    }

    VsaasLogUtils.e(TAG, "download: ${mEventInfo?.getMVideoUrl()}")
    // This is empty until getEventPlayUrl has stored a URL on the event.
    if (TextUtils.isEmpty(mEventInfo?.getMVideoUrl())) {
      getView()?.showToast(R.string.vsaas_tips_download_failed)
      return
    }

    // Declared before the dialog so the cancel listener reads the call at the moment of
    // cancelling.
    var downloadCall: Call? = null
    val dialog = VsaasDialog(getContext())
    dialog.showLoading(null)
    dialog.setCancelable(true)
    dialog.setOnCancelListener(DialogInterface.OnCancelListener { downloadCall?.cancel() })

    downloadCall =
        VsaasApi.downloadEvent(
            mEventInfo!!.getMVideoUrl(),
            object : Callback {
              override fun onFailure(call: Call, e: IOException) {
                runOnUiThread { dialog.dismiss() }
                getView()?.showToast(R.string.vsaas_tips_download_failed)
                VsaasLogUtils.e(TAG, "download: onFailure ${e.toString()}")
              }

              @Throws(
                  IOException::class
              )
              override fun onResponse(call: Call, response: Response) {
                val buf = ByteArray(2048)
                var len = 0
                var `is`: InputStream? = null
                // The video is saved as "<timestamp>.mp4" under the event's udid.
                val file: StoragePathUtils.FileStream? = StoragePathUtils.getCloudVideoLocalFilePath(
                    mEventInfo?.getMUdid() ?: "",
                    "${mEventInfo?.getMTimestamp()}.mp4")
                try {
                  // A non-2xx status goes to the catch below, which shows the failure toast.
                  if (!response.isSuccessful) {
                    throw IOException("HTTP ${response.code}")
                  }
                  `is` = response.body?.byteStream() ?: throw NullPointerException()
                  response.body?.contentLength() ?: throw NullPointerException()
                  // Copies the body in 2048-byte chunks until read returns -1 at end of stream.
                  while (`is`.read(buf)
                          .also { len = it } != -1) {
                    file?.outputStream?.write(buf, 0, len)
                  }
                  file?.outputStream?.flush()
                  getView()?.showToast(R.string.vsaas_tips_download_success)

                  mediaScannerPath = file?.path
                  mediaScannerMimeType = "video/*"
                  // The first save connects, and the client scans on connect. Later saves scan
                  // directly on the open connection.
                  if (mediaScannerConnection == null) {
                    mediaScannerConnection =
                        MediaScannerConnection(getContext(), mediaScannerConnectionClient)
                    mediaScannerConnection?.connect()
                  } else {
                    mediaScannerConnection?.scanFile(mediaScannerPath, mediaScannerMimeType)
                  }
                } catch (e: Exception) {
                  VsaasLogUtils.e(TAG, "download: onFailure ${e.toString()}")
                  getView()?.showToast(R.string.vsaas_tips_download_failed)
                } finally {
                  // Runs on success and failure alike: it closes both streams, ignores close
                  // errors and always dismisses the loading dialog.
                  try {
                    `is`?.close()
                    file?.outputStream?.close()
                  } catch (e: IOException) {
                  }
                  runOnUiThread { dialog.dismiss() }
                }
              }
            }
        )
  }

  fun snapshot(frame: IjkFrame?) {
    if (frame != null) {
      val width: Int = frame.width
      val height: Int = frame.height
      // RGB_565 stores no alpha, so the alpha packed below does not reach the bitmap.
      val mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
      // frame.pixels must hold at least 4 × width × height bytes, one group of four per pixel.
      val pixelArray: IntArray = IntArray(width * height)

      // Frame bytes are laid out as R, G, B, A per pixel
      var y = 0
      var p = 0
      var i = 0
      while (y < height) {
        for (x in 0 until width) {
          // Masking turns the signed byte into 0..255, so a byte of -1 becomes 255.
          val r: Int = frame.pixels[i++] and 255
          val g: Int = frame.pixels[i++] and 255
          val b: Int = frame.pixels[i++] and 255
          val alpha: Int = frame.pixels[i++] and 255
          // Packs ARGB into one int. For example, r=255, g=0, b=0 and alpha=255 give 0xFFFF0000.
          val pixel: Int = (alpha shl 24) or (r shl 16) or (g shl 8) or b
          pixelArray[p++] = pixel
        }
        y++
      }

      mBitmap.setPixels(pixelArray, 0, width, 0, 0, width, height)

      // The bitmap is built before this check, but nothing is saved without a loaded event.
      if (mEventInfo == null) {
        return
      }
      val file: StoragePathUtils.FileStream? = StoragePathUtils.getCloudSnapshotLocalFilePath(
          mEventInfo!!.getMUdid())

      // The success toast needs both a stream and a true result from snapshotBitmap. The scan
      // below runs either way.
      if (file?.outputStream?.let { snapshotBitmap(mBitmap, it) } == true) {
        getView()?.showToast(R.string.vsaas_tips_snapshot_success)
      }
      mediaScannerPath = file?.path
      mediaScannerMimeType = "image/*"
      if (mediaScannerConnection == null) {
        mediaScannerConnection =
            MediaScannerConnection(getContext(), mediaScannerConnectionClient)
        mediaScannerConnection?.connect()
      } else {
        mediaScannerConnection?.scanFile(mediaScannerPath, mediaScannerMimeType)
      }
    }
  }

  private fun snapshotBitmap(mBitmap: Bitmap, out: OutputStream): Boolean {
    var isSuccess = false
    try {
      var quality = 100.0f
      val maxFileSize = 1200000
      // Lower the JPEG quality in steps until the estimated size fits
      while (mBitmap.byteCount * (quality / 100) > maxFileSize && quality != 10.0f) {
        quality -= 5
      }
      mBitmap.compress(Bitmap.CompressFormat.JPEG, quality.toInt(), out)
      isSuccess = true
    } catch (e: IOException) {
      e.printStackTrace()
    } finally {
      // The stream is always closed here, so callers must not reuse it. Errors from flush or close
      // are not caught.
      out.flush()
      out.close()
    }
    return isSuccess
  }

  fun delete() {
    // Does nothing when no event has been loaded.
    mEventInfo?.run {
      this@VsaasEventPlayPresenter.getView()?.showLoading(null)
      // The event is removed by the value of getPk().
      VsaasApi.removeEvent(
          getPk(),
          object : Callback {
            override fun onFailure(call: Call, e: IOException) {
              this@VsaasEventPlayPresenter.getView()?.dismissLoading()
              this@VsaasEventPlayPresenter.getView()?.showToast(R.string.vsaas_tips_delete_failed)
              VsaasLogUtils.e(TAG, "[removeEvent] onFailure $e")
            }

            @Throws(
                IOException::class
            )
            override fun onResponse(call: Call, response: Response) {
              // A missing body is logged as an empty string.
              val res: String = response.body?.string() ?: ""
              VsaasLogUtils.i(TAG, "[removeEvent] result $res")
              this@VsaasEventPlayPresenter.getView()?.dismissLoading()
              this@VsaasEventPlayPresenter.getView()?.showToast(
                  if (response.isSuccessful) R.string.vsaas_tips_delete_success
                  else R.string.vsaas_tips_delete_failed)
              // Starts a new event search after any response, including one with a failed status.
              VsaasInstance.uiStartSearchEvent()
            }
          }
      )
    }
  }
}
