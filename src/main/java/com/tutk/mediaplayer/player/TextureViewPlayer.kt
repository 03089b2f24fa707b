/*
 * Base for players that draw into a TextureView and let the user pan and zoom the picture;
 * subclasses only supply write. onZoom sets an absolute scale around a center and onMoved sets an
 * absolute translation, and both then call fitBorder. fitBorder shifts the matrix so no gap
 * appears inside the view and keeps mVideoOffset in step with the translation. Frame grabs read
 * the texture's current bitmap.
 */
package com.tutk.mediaplayer.player

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.PointF
import android.view.TextureView
import kotlin.math.abs

abstract class TextureViewPlayer(textureView: TextureView) : VideoPlayer(textureView) {
  protected val mTextureView: TextureView = textureView
  /**
   * This one matrix holds the whole transform; every change is applied to it and then pushed to
   * the view with setTransform.
   */
  private val mMatrix = Matrix()

  abstract override fun write(data: ByteArray, size: Int, duration: Long): PlayerStatus

  // Translates the video back so it never leaves a gap inside the view bounds.
  private fun fitBorder() {
    val values = FloatArray(9)
    mMatrix.getValues(values)

    val videoWidth = values[Matrix.MSCALE_X] * mTextureView.width
    if (values[Matrix.MTRANS_X] > 0) {
      mMatrix.postTranslate(-values[Matrix.MTRANS_X], 0F)
      mVideoOffset.x = mVideoOffset.x - values[Matrix.MTRANS_X]
    } else {
      if ((videoWidth - abs(values[Matrix.MTRANS_X])) < mTextureView.width) {
        // Example: a 600 px tall view at scale 1.5 gives 900 px of video; at translation -400 only
        // 500 px show, so the video moves down by 100.
        val diff = mTextureView.width - (videoWidth - abs(values[Matrix.MTRANS_X]))
        mMatrix.postTranslate(diff, 0F)
        mVideoOffset.x = mVideoOffset.x + diff
      }
    }

    val videoHeight = values[Matrix.MSCALE_Y] * mTextureView.height
    if (values[Matrix.MTRANS_Y] > 0) {
      mMatrix.postTranslate(0F, -values[Matrix.MTRANS_Y])
      mVideoOffset.y = mVideoOffset.y - values[Matrix.MTRANS_Y]
    } else {
      if ((videoHeight - abs(values[Matrix.MTRANS_Y])) < mTextureView.height) {
        val diff = mTextureView.height - (videoHeight - abs(values[Matrix.MTRANS_Y]))
        mMatrix.postTranslate(0F, diff)
        mVideoOffset.y = mVideoOffset.y + diff
      }
    }
    mTextureView.setTransform(mMatrix)
  }

  override fun onMoved(x: Float, y: Float) {
    val values = FloatArray(9)
    mMatrix.getValues(values)
    // The difference between target and current translation makes the result land on (x, y) before
    // clamping.
    val diffX = x - values[Matrix.MTRANS_X]
    val diffY = y - values[Matrix.MTRANS_Y]


    mMatrix.postTranslate(diffX, diffY)
    mTextureView.setTransform(mMatrix)
    fitBorder()
  }

  override fun onZoom(scale: Float, center: PointF?) {
    center?.let {
      val values = FloatArray(9)
      mMatrix.getValues(values)
      val scaleX = scale / values[Matrix.MSCALE_X]
      val scaleY = scale / values[Matrix.MSCALE_Y]
      mMatrix.postScale(scaleX, scaleY, center.x, center.y)
      mTextureView.setTransform(mMatrix)
    }
    val values = FloatArray(9)
    mMatrix.getValues(values)
    mVideoOffset.x = values[Matrix.MTRANS_X]
    mVideoOffset.y = values[Matrix.MTRANS_Y]
    fitBorder()
  }

  override fun getFrameBitmap(): Bitmap? {
    return mTextureView.bitmap
  }
}
