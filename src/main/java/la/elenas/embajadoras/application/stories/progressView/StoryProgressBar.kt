/*
 * Drives one bar's fill with a linear ValueAnimator from 0 to 1, applied as front_progress's
 * scaleX, and tells its owner through onFinished. At most one animator is held at a time. stop
 * clears the field before cancelling it, and the end listener ignores any animator that is no
 * longer the held one. Because of this, only a fill that runs out on its own, or an explicit
 * finish, reaches onFinished.
 */
package la.elenas.embajadoras.application.stories.progressView

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.view.LayoutInflater
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import la.elenas.embajadoras.application.databinding.ProgressBinding

/**
 * The bar of one story item: front_progress fills over the item's duration, max_progress shows the
 * bar full once the item is done.
 */
class StoryProgressBar(context: Context) : FrameLayout(context) {

  private val binding = ProgressBinding.inflate(LayoutInflater.from(context), this, true)
  /**
   * The fill time used when setDuration is never called.
   */
  private var durationMs = 5000L
  private var animator: ValueAnimator? = null
  internal var onFinished: () -> Unit = {}

  /** Also applies to a bar that is running or paused. */
  fun setDuration(duration: Long) {
    durationMs = duration
    animator?.duration = duration
  }

  internal fun start() {
    // Clears any previous fill first, so a restart never leaves two animators running.
    setMin()
    animator = ValueAnimator.ofFloat(0f, 1f).setDuration(durationMs).apply {
      interpolator = LinearInterpolator()
      addUpdateListener { binding.frontProgress.scaleX = it.animatedValue as Float }
      addListener(object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
          if (animator !== animation) return
          animator = null
          finish()
        }
      })
      start()
    }
  }

  internal fun finish() {
    // setMax stops a running fill first, so a skipped bar reports onFinished once, from here only.
    setMax()
    onFinished()
  }

  internal fun pause() {
    animator?.pause()
  }

  /** A bar that was never started (or was stopped) and is not full starts from its beginning. */
  internal fun resume() {
    val running = animator
    if (running != null) running.resume() else if (binding.maxProgress.visibility != VISIBLE) start()
  }

  internal fun setMax() {
    stop()
    binding.maxProgress.visibility = VISIBLE
  }

  internal fun setMin() {
    stop()
    binding.maxProgress.visibility = GONE
    binding.frontProgress.scaleX = 0f
  }

  /** Ends the running fill without calling onFinished. */
  internal fun stop() {
    animator?.let {
      animator = null
      it.cancel()
    }
  }
}
