/*
 * Decodes compressed video frames in software and paints them onto a TextureView's surface.
 * create() sets up the surface, the VideoDecoder and a drawing thread. write() decodes one frame
 * into a byte array, updates the player size, queues the array for the thread and then holds the
 * caller for the frame duration. The thread polls the queue, builds a Bitmap of the player's width
 * and height from each array and draws it on the surface. release() stops the thread and then
 * frees the decoder.
 */
package com.tutk.mediaplayer.player

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.SystemClock
import android.util.Log
import android.view.Surface
import android.view.TextureView
import com.tutk.libmediaconvert.VideoDecoder
import java.lang.ref.WeakReference
import java.nio.ByteBuffer
import java.util.concurrent.LinkedBlockingQueue

class SoftwarePlayer constructor(textureView: TextureView) :
    TextureViewPlayer(textureView) {

    private var mSurface:Surface? = null
    private var mDecoder: VideoDecoder? = null
    private var mThreadDrawer: ThreadDrawer? = null

    companion object{
        val TAG = "TUTK_SoftwarePlayer"
    }

    @Synchronized
    override fun release(){
        // Waits at most 500 ms for the drawing thread to end before the decoder is released.
        mThreadDrawer!!.stopThread()
        if(null != mDecoder){
            mDecoder!!.release()
            mDecoder= null
        }
    }

    @Synchronized
    override fun write(data: ByteArray, size: Int, duration: Long):PlayerStatus {
        if(null == mDecoder){
            return PlayerStatus.ID_FAILED
        }

        val enter = System.currentTimeMillis()
        // Holds four bytes per pixel at the largest size, e.g. 1920 x 1080 needs 8,294,400 bytes;
        // a new array is made for every frame because the queue keeps a reference to it.
        val buffer = ByteArray(mMaxWidth * mMaxHeight * 4)
        val dst_array = IntArray(2)
        val result = mDecoder!!.decode(data,size, buffer, dst_array)
        if(!result){
            return PlayerStatus.ID_FAILED
        }

        val width = dst_array[0]
        val height = dst_array[1]

        // Matching the player size to each decoded frame keeps the bitmap that drawer() builds
        // from width and height the same size as the pixels it copies.
        if(0 == this.width || 0 == this.height || width != this.width || height != this.height){
            setSize(width, height)
        }

        if(null != mThreadDrawer){
            mThreadDrawer!!.put(buffer)
        }

        if(!isPlaying){
            mRunUiThread.sendEmptyMessage(PlayerStatus.ID_PLAYER_PLAYING.ordinal)
        }

        // Sleep for the rest of the frame duration not spent decoding
        val gap = duration - (System.currentTimeMillis() - enter)

        // For example, a 40 ms duration with 15 ms spent decoding sleeps 25 ms and logs 40.
        if(gap > 0){
            Log.d(TAG, "Decode FPS : ${1000 / gap}")
            Thread.sleep(gap)
        }
        return if(result)  PlayerStatus.ID_SUCCESS else PlayerStatus.ID_FAILED
    }

    @Synchronized
    override fun create(codec: VideoDecoder.VideoCodec?, width:Int, height: Int, listener: OnVideoStatusListener): Boolean {
        super.create(codec, width, height, listener)
        mSurface = Surface(mTextureView.surfaceTexture)
        mDecoder = VideoDecoder()

        if(!mDecoder!!.create(codec, PlayerConfigs.DECODE_COLOR_FORMAT)){
            return false
        }

        mThreadDrawer = ThreadDrawer(this)
        mThreadDrawer!!.start()
        return true
    }

    private class ThreadDrawer constructor(player: SoftwarePlayer): Thread(){
        @Volatile
        private var isPlaying = true
        private var mPlayer: SoftwarePlayer
        private var mFrameQueue: LinkedBlockingQueue<WeakReference<ByteArray>>
        private var mBitmap: Bitmap? = null
        private val mPaint = Paint()

        companion object{
             var MAX_QUEUE_SIZE = 10
             val VIDEO_COLOR_FORMAT = PlayerConfigs.BITMAP_COLOR_FORMAT
        }

        init {
            mPlayer = player
            // Bounded to MAX_QUEUE_SIZE entries; offer() in put() never blocks and discards the
            // frame when the queue is full.
            mFrameQueue = LinkedBlockingQueue(MAX_QUEUE_SIZE)
        }

        fun put(data: ByteArray){
            // Only a weak reference is queued, so drawer() skips a frame whose array was reclaimed
            // first.
            val ref = WeakReference<ByteArray>(data)
            mFrameQueue.offer(ref)
        }

        fun stopThread(){
            isPlaying = false
            join(500)
        }

        private fun drawer(){
            val enter = System.currentTimeMillis()
            val ref = mFrameQueue.poll()

            if (null != ref ) {
                val byteArray = ref.get()
                if(null != byteArray){

                    // Frees the previous frame's pixel memory before a new bitmap is allocated.
                    if (mBitmap != null && !mBitmap!!.isRecycled) {
                        mBitmap!!.recycle()
                        System.gc()
                    }
                    val src = Rect()
                    mPlayer.mTextureView.getDrawingRect(src)
                    val buffer = ByteBuffer.wrap(byteArray)
                    mBitmap = Bitmap.createBitmap(mPlayer.width,mPlayer.height, VIDEO_COLOR_FORMAT)
                    mBitmap?.copyPixelsFromBuffer(buffer)

                    val params = mPlayer.mTextureView.getLayoutParams()
                    val desc = Rect(0, 0, params.width, params.height)
                    var canvas: Canvas? = mPlayer.mSurface!!.lockCanvas(desc)
                    if (null != canvas) {
                        canvas.drawColor(Color.BLACK)
                        // A null source rect draws the whole bitmap scaled into the view's drawing
                        // rectangle, and the black fill clears whatever the bitmap does not cover.
                        canvas.drawBitmap(mBitmap!!, null, src, mPaint)
                        mPlayer.mSurface!!.unlockCanvasAndPost(canvas)
                        val gap = System.currentTimeMillis() - enter
                        if(gap > 0){
                            Log.d(SoftwarePlayer.TAG, "Render FPS : ${1000 / gap}")
                        }
                    }
                }
            }
        }

        override fun run() {
            super.run()
            // isPlaying starts true, so a stopThread() before the loop begins still ends it.
            while(isPlaying) {
                drawer()
                // The 10 ms pause limits polling to about 100 passes a second.
                SystemClock.sleep(10)
            }
        }
    }
}
