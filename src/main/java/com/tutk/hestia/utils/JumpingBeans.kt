/*
 * Wraps each character of a range in its own span and drives the spans' baseline shifts from one
 * looping animator. The builder copies the text, attaches one span per character and sets the copy
 * back on the view. Constructing JumpingBeans starts the animator at once. On each frame, span i
 * gets a phase offset of i/n of the loop and the view is invalidated. stopJumping cancels the
 * animator and strips the spans from the text.
 */
package com.tutk.hestia.utils

import android.animation.ValueAnimator
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.MetricAffectingSpan
import android.widget.TextView
import kotlin.math.PI
import kotlin.math.sin

/**
 * Makes a range of a text view's text jump, one character after the other, until stopped.
 */
class JumpingBeans private constructor(private val textView: TextView, private val spans: List<JumpingSpan>) {

    private val animator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = LOOP_DURATION_MS
        repeatCount = ValueAnimator.INFINITE
        addUpdateListener {
            val fraction = it.animatedValue as Float
            // Phase offset example: with 4 spans at fraction 0.1, span 2 gets 0.1 − 0.5 = −0.4.
            // setPhase wraps this to 0.6, so that character is resting.
            spans.forEachIndexed { index, span ->
                span.setPhase(fraction - index.toFloat() / spans.size)
            }
            // The text itself is unchanged, so only invalidation makes the view redraw with the
            // new shifts.
            textView.invalidate()
        }
        start()
    }

    fun stopJumping() {
        animator.cancel()
        val text = textView.text
        if (text is Spanned) {
            // The spans are removed from a copy and the copy is set back, because the view's
            // current text may not be editable.
            val cleaned = SpannableStringBuilder(text)
            spans.forEach { cleaned.removeSpan(it) }
            textView.text = cleaned
        }
    }

    class Builder internal constructor(private val textView: TextView) {
        private var start = 0
        private var end = textView.text.length

        fun makeTextJump(start: Int, end: Int): Builder {
            this.start = start
            this.end = end
            return this
        }

        fun build(): JumpingBeans {
            val text = SpannableStringBuilder(textView.text)
            // The end is clamped to the text length. A start at or past the clamped end gives an
            // empty range and no spans.
            val spans = (start until end.coerceAtMost(text.length)).map { index ->
                JumpingSpan().also { text.setSpan(it, index, index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
            }
            textView.text = text
            return JumpingBeans(textView, spans)
        }
    }

    internal class JumpingSpan : MetricAffectingSpan() {
        private var shift = 0

        /**
         * Lifts the character through the first half of its turn and rests it for the other half.
         */
        fun setPhase(phase: Float) {
            // The double modulo maps any phase, including a negative one, into [0, 1).
            val turn = ((phase % 1f) + 1f) % 1f
            // For example, turn 0.25 gives sin(π/2) × 8 = 8 px, the top of the jump.
            shift = if (turn < 0.5f) (sin(turn * 2 * PI) * JUMP_HEIGHT_PX).toInt() else 0
        }

        override fun updateMeasureState(textPaint: TextPaint) {
            // A positive baselineShift moves drawing down, so subtracting it lifts the character.
            textPaint.baselineShift -= shift
        }

        override fun updateDrawState(textPaint: TextPaint) {
            textPaint.baselineShift -= shift
        }
    }

    companion object {
        private const val LOOP_DURATION_MS = 1300L
        private const val JUMP_HEIGHT_PX = 8

        @JvmStatic
        fun with(textView: TextView): Builder = Builder(textView)
    }
}
