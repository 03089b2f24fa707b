/*
 * Plays received audio through an AudioTrack on the voice-call stream, decoding it first with an
 * AudioDecoder when the codec is not PCM, and can save the played PCM to a file. create builds the
 * decoder if needed and starts the track. It then puts AudioManager into communication mode with
 * the speaker on and voice-call volume at maximum, and registers a receiver for wired-headset and
 * Bluetooth connection events. That receiver turns the speaker off when a headset plugs in or a
 * Bluetooth audio/video device connects, and back on when one leaves and the other seems absent.
 * write feeds frames, and release undoes create. One lock serializes create, write and release.
 */
package com.tutk.mediaplayer.player

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothClass
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.AudioTrack
import android.os.Build
import android.util.Log
import com.tutk.libmediaconvert.AudioConvert
import com.tutk.libmediaconvert.AudioDecoder
import com.tutk.mediaplayer.util.AudioFormat
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class AudioPlayer(private val context: Context, private val mFormat : AudioFormat) {

    companion object {
        private const val TAG = "TUTK_AudioPlayer"

        private const val STATE_PLUGGED = 1
        private const val STATE_UNPLUGGED = 0

        @SuppressLint("InlinedApi")
        private const val STREAM_TYPE = AudioManager.STREAM_VOICE_CALL
    }

    private val mAudioManager : AudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private var mAudioTrack : AudioTrack? = null
    private var mSaveStream: FileOutputStream? = null
    private var mDecoder : AudioDecoder? = null

    /**
     * Audio mode in effect before create switched to MODE_IN_COMMUNICATION; release restores it.
     */
    private var mSystemStreamMode : Int = 0

    /**
     * Last wired-headset state from ACTION_HEADSET_PLUG; it stays STATE_UNPLUGGED until such a
     * broadcast arrives, and the Bluetooth branch reads it.
     */
    private var mHeadSetPlugState : Int = STATE_UNPLUGGED

    /**
     * Non-fair lock shared by create, write and release; the receiver callbacks do not take it.
     */
    private val mFunctionLock = ReentrantLock(false)

    private val mPlugReceiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            Log.d(TAG, "action : ${intent?.action}")
            if (intent == null) return
            when(intent.action) {
                BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED -> {
                    val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                    if (device == null) return
                    val bluetoothClass = device.bluetoothClass
                    var bluetoothClassString = String.format("Bluetooth Class : 0x%04X", device.bluetoothClass.majorDeviceClass)
                    Log.d(TAG, bluetoothClassString)
                    // Only devices whose major class is audio/video affect routing; other
                    // Bluetooth devices are only logged.
                    if (bluetoothClass.majorDeviceClass == BluetoothClass.Device.Major.AUDIO_VIDEO) {
                        val connectionState = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, 0)
                        Log.d(TAG, "Bluetooth state : $connectionState")
                        when(connectionState) {
                            BluetoothAdapter.STATE_DISCONNECTED -> {
                                // Bluetooth audio gone: the speaker comes back on unless a wired
                                // headset is still plugged in.
                                mAudioManager.isSpeakerphoneOn = mHeadSetPlugState == STATE_UNPLUGGED
                            }
                            BluetoothAdapter.STATE_CONNECTED -> {
                                mAudioManager.isSpeakerphoneOn = false
                            }
                        }
                    }
                }
                Intent.ACTION_HEADSET_PLUG -> {
                    // The state extra is 1 for plugged and 0 for unplugged, matching the companion
                    // constants; a missing extra counts as unplugged.
                    mHeadSetPlugState = intent.getIntExtra("state", 0)
                    when(mHeadSetPlugState) {
                        STATE_UNPLUGGED -> {
                            // The speaker turns on only when isBluetoothBonded finds no
                            // audio/video device among the bonded devices.
                            mAudioManager.isSpeakerphoneOn = false == isBluetoothBonded()
                        }
                        STATE_PLUGGED -> {
                            mAudioManager.isSpeakerphoneOn = false
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true on the first bonded device whose major class is audio/video; an empty bonded
     * set gives false.
     */
    private fun isBluetoothBonded() : Boolean {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        for (device in adapter.bondedDevices) {
            if (device.bluetoothClass.majorDeviceClass == BluetoothClass.Device.Major.AUDIO_VIDEO) {
                if (device.bondState == BluetoothDevice.BOND_BONDED) {
                    return true
                }
            }
        }
        return false
    }

    private fun createDecoder() {
        // The decoder takes 0 for the first enum entry and 1 for any other
        val sampleFormat = if (mFormat.sampleFormat.ordinal == 0) 0 else 1
        val channelConfig = if (mFormat.channelConfig.ordinal == 0) 0 else 1
        mDecoder = AudioDecoder()
        mDecoder?.create(mFormat.codec, mFormat.sampleRate, sampleFormat, channelConfig)
    }

    private fun createAudioTrack() {
        val aChannelConfig : Int
        val aSampleFormat : Int
        when (mFormat.channelConfig) {
            ChannelConfig.CHANNEL_FMT_MONO -> {
                aChannelConfig = android.media.AudioFormat.CHANNEL_OUT_MONO
            }
            ChannelConfig.CHANNEL_FMT_STEREO -> {
                aChannelConfig = android.media.AudioFormat.CHANNEL_OUT_STEREO
            }
        }
        when (mFormat.sampleFormat) {
            SampleFormat.SAMPLE_FMT_8 -> {
                aSampleFormat = android.media.AudioFormat.ENCODING_PCM_8BIT
            }
            else -> {
                aSampleFormat = android.media.AudioFormat.ENCODING_PCM_16BIT
            }
        }

        // The track buffer is the platform minimum for this rate, channel mask and encoding.
        val mMiniBufferSize =
                AudioTrack.getMinBufferSize(
                        mFormat.sampleRate,
                        aChannelConfig,
                        aSampleFormat
                )

        // From Lollipop on, the voice-call stream is set through AudioAttributes' legacy stream
        // type; older versions use the stream-type constructor; both stream.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val audioAttributes = AudioAttributes.Builder()
                    .setLegacyStreamType(AudioManager.STREAM_VOICE_CALL)
                    .build()
            val audioFormat = android.media.AudioFormat.Builder()
                    .setChannelMask(aChannelConfig)
                    .setEncoding(aSampleFormat)
                    .setSampleRate(mFormat.sampleRate)
                    .build()
            mAudioTrack = AudioTrack(
                    audioAttributes,
                    audioFormat,
                    mMiniBufferSize,
                    AudioTrack.MODE_STREAM,
                    AudioManager.AUDIO_SESSION_ID_GENERATE
            )
        } else {
            mAudioTrack = AudioTrack(
                    STREAM_TYPE,
                    mFormat.sampleRate,
                    aChannelConfig,
                    aSampleFormat,
                    mMiniBufferSize,
                    AudioTrack.MODE_STREAM)
        }

        mAudioTrack?.play()

        // The current mode is saved before it is overwritten so that release can put it back.
        mSystemStreamMode = mAudioManager.mode
        mAudioManager.mode = AudioManager.MODE_IN_COMMUNICATION
        mAudioManager.isSpeakerphoneOn = true
        val level = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL) //  通话音量设为最大
        mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, level, 0)
    }

    /**
     * Creates missing parent directories and opens the file, truncating it; while it is open,
     * write appends the PCM it sends to the track.
     */
    fun savePcmToFile(path : String) : AudioPlayer {
        val file = File(path)
        if (!file.parentFile.exists()) {
            file.parentFile.mkdirs()
        }
        mSaveStream = FileOutputStream(file)
        return this
    }

    /**
     * Must follow create, because unregistering a receiver that was never registered throws. The
     * track is stopped before release, then the saved mode is restored and the speaker turned off.
     */
    fun release() {
        mFunctionLock.withLock {
            mAudioTrack?.stop()
            mAudioTrack?.release()
            mAudioTrack = null

            mDecoder?.release()
            mDecoder = null

            mSaveStream?.close()
            mSaveStream = null

            mAudioManager.mode = mSystemStreamMode
            mAudioManager.isSpeakerphoneOn = false

            context.unregisterReceiver(mPlugReceiver)
        }
    }

    fun create() {
        mFunctionLock.withLock {
            if (mFormat.codec != AudioConvert.AudioCodec.AUDIO_CODEC_PCM)
                createDecoder()

            createAudioTrack()

            // Registered last, so plug events adjust a speaker state that createAudioTrack has
            // already turned on.
            val filter = IntentFilter(Intent.ACTION_HEADSET_PLUG)
            filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)
            context.registerReceiver(mPlugReceiver, filter)
        }
    }

    /**
     * PCM input plays as given for length bytes; other codecs decode into a fresh buffer, and
     * outSize becomes the decoder's result. Without a decoder, non-PCM data is dropped.
     */
    fun write(data: ByteArray, length : Int) {
        mFunctionLock.withLock {
            var outSize : Int = length
            var pack: ByteArray
            if (mFormat.codec == AudioConvert.AudioCodec.AUDIO_CODEC_PCM) {
                pack = data
            } else if (mDecoder == null) {
                return
            } else {
                pack = ByteArray(4069)
                outSize = mDecoder!!.decode(data, length, pack)
            }
            // The file gets exactly what the track gets, so for encoded input it holds decoded
            // PCM.
            mSaveStream?.write(pack, 0, outSize)
            mAudioTrack?.write(pack, 0, outSize)
        }
    }

}
