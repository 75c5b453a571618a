/*
 * Coordinates one StoryProgressBar per story item and keeps the index of the bar in play. Each bar
 * reports its own end through barFinished. skip, reverse, pause and resume act on the current bar
 * only. setStoriesCountDebug must run first, since every other call indexes bars.
 */
package la.elenas.embajadoras.application.stories.progressView

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.widget.LinearLayout

/**
 * One bar per story item, side by side. The current bar fills over its duration, then the next one
 * starts (onNext), or, after the last, onComplete is called.
 */
class StoriesProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
  LinearLayout(context, attrs) {

  interface StoriesListener {
    fun onNext()
    fun onPrev()
    fun onComplete()
  }

  private val bars = ArrayList<StoryProgressBar>()
  private var current = 0
  private var storiesListener: StoriesListener? = null

  init {
    orientation = HORIZONTAL
  }

  fun setStoriesCountDebug(storiesCount: Int, position: Int) {
    Log.d("StoriesProgressView", "page $position: $storiesCount items")
    removeAllViews()
    bars.clear()
    // One dp rounded to pixels: a density of 2.75 gives 3 px on each side of a bar.
    val gap = (resources.displayMetrics.density + 0.5f).toInt()
    for (i in 0 until storiesCount) {
      val bar = StoryProgressBar(context)
      // Each bar carries its own index, so an end reported late still names the right bar.
      bar.onFinished = { barFinished(i) }
      bars.add(bar)
      // A width of 0 with weight 1 gives every bar an equal share of the row.
      addView(bar, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f).apply { setMargins(gap, 0, gap, 0) })
    }
  }

  fun setStoriesListener(storiesListener: StoriesListener?) {
    this.storiesListener = storiesListener
  }

  fun setAllStoryDuration(duration: Long) {
    bars.forEach { it.setDuration(duration) }
  }

  fun getProgressWithIndex(index: Int): StoryProgressBar = bars[index]

  fun startStories() = startStories(0)

  /** The bars before `from` show full, the others empty; the bar at `from` starts. */
  fun startStories(from: Int) {
    bars.forEachIndexed { i, bar -> if (i < from) bar.setMax() else bar.setMin() }
    current = from
    bars[current].start()
  }

  /** Ends the current bar now, as if it had run out. */
  fun skip() = bars[current].finish()

  /** Empties the current bar and starts the previous one again. */
  fun reverse() {
    bars[current].setMin()
    // At the first bar current stays 0, so that bar restarts and onPrev is still called.
    if (current > 0) current--
    bars[current].start()
    storiesListener?.onPrev()
  }

  fun pause() = bars[current].pause()

  fun resume() = bars[current].resume()

  /** Stops the bars without calling the listener; startStories starts them again. */
  fun abandon() = bars.forEach { it.stop() }

  fun destroy() {
    abandon()
    storiesListener = null
  }

  /**
   * Uses the reporting bar's index rather than current. With 3 bars, the end of bar 1 starts bar
   * 2, and the end of bar 2 calls onComplete and leaves current at 2.
   */
  private fun barFinished(index: Int) {
    if (index + 1 < bars.size) {
      current = index + 1
      bars[current].start()
      storiesListener?.onNext()
    } else {
      storiesListener?.onComplete()
    }
  }
}
