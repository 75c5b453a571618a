/*
 * Shows one story, a sequence of image or video items, inside StoriesActivity and moves through
 * them as the segmented StoriesProgressView calls onNext, onPrev and onComplete. setUpHistory
 * redraws the view for the item at counterIndex, building an ExoPlayer over a disk cache for video
 * items or loading images with Glide, while setUpUi wires taps, long presses and a downward swipe
 * once per view. The current index is shared with the activity through
 * StoriesActivity.progressState, keyed by this fragment's position, so it is kept when the
 * fragment leaves and returns. Playback and the progress bar only run after onResume, and a video
 * item holds the bar until the player finishes loading.
 */
package la.elenas.embajadoras.application.stories.views

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import java.util.ArrayList
import la.elenas.embajadoras.application.MainApplication
import la.elenas.embajadoras.application.databinding.FragmentStoryBinding
import la.elenas.embajadoras.application.stories.model.Story
import la.elenas.embajadoras.application.stories.model.StoryItem
import la.elenas.embajadoras.application.stories.progressView.StoriesProgressView
import la.elenas.embajadoras.application.stories.utils.OnSwipeTouchListener
import la.elenas.embajadoras.application.stories.utils.PageViewOperator
import la.elenas.embajadoras.application.stories.utils.hide
import la.elenas.embajadoras.application.stories.utils.show
import androidx.fragment.app.Fragment

class StoryFragment : Fragment(), StoriesProgressView.StoriesListener {

  private var onPauseCalled = false
  private var onResumeCalled = false
  /**
   * Index of this story among its siblings and the key into StoriesActivity.progressState; falls
   * back to 0 when no arguments are set.
   */
  private val position by lazy { arguments?.getInt(POSITION) ?: 0 }
  /**
   * Requires the STORY argument that newInstance puts in; without it the cast throws on first
   * access.
   */
  internal val story: Story by lazy { arguments?.getParcelable<Story>(STORY) as Story }
  internal val storyItems: ArrayList<StoryItem> by lazy { story.items }
  internal var fragmentStoryBinding: FragmentStoryBinding? = null
  internal var objectAnimator: ObjectAnimator? = null
  private var pageViewOperator: PageViewOperator? = null
  /**
   * Index of the item now on screen, 0-based; the events sent to the activity report it 1-based.
   */
  internal var counterIndex = 0
  /**
   * Becomes true once the current video's loading phase ends; resumeCurrentStory waits on it for
   * video items.
   */
  private var onVideoPrepared = false
  private var exoPlayer: ExoPlayer? = null
  private lateinit var httpDataSourceFactory: HttpDataSource.Factory
  private lateinit var defaultDataSourceFactory: DefaultDataSource.Factory
  private lateinit var cacheDataSourceFactory: DataSource.Factory
  /**
   * Cache owned by the application, so video bytes cached by one fragment can be read by the next.
   */
  private val simpleCache: SimpleCache = MainApplication.simpleCache
  /**
   * Start of the current press in ms, set on ACTION_DOWN and again when a video starts loading.
   */
  internal var pressTime = 0L
  /**
   * A press held longer than this many ms counts as a hold, and onTouchView returns true on
   * ACTION_UP: down at 1000 and up at 1700 gives 700 > 500.
   */
  internal var limit = 500L
  /**
   * True while no live player exists: set false when setUpPlayer builds one and true again after
   * each release. onPause and onResume branch on it.
   */
  private var onVideoRelease = true

  companion object {
    private const val POSITION = "POSITION"
    private const val STORY = "STORY"

    @JvmStatic
    fun newInstance(position: Int, story: Story): StoryFragment {
      val storyFragment = StoryFragment()
      val bundle = Bundle().apply {
        putInt(POSITION, position)
        putParcelable(STORY, story)
      }
      storyFragment.arguments = bundle
      return storyFragment
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
      fragmentStoryBinding = FragmentStoryBinding.inflate(inflater, container, false)
      return fragmentStoryBinding!!.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
      super.onViewCreated(view, savedInstanceState)
      Log.d("onViewCreated", "Yess")
      setUpHistory()
      setUpUi()
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
    // The host must implement PageViewOperator or this cast throws; it is used to move to the next
    // or previous story.
    pageViewOperator = context as PageViewOperator
  }

  override fun onStart() {
      super.onStart()
    // Picks up the index stored for this story, so coming back to it resumes at the saved item.
    counterIndex = restorePosition()
  }

  override fun onPause() {
    super.onPause()
    onPauseCalled = true
    // Only a player that has not been released is paused.
    if (!onVideoRelease){
      exoPlayer?.playWhenReady = false
    }
    fragmentStoryBinding?.storiesProgressView?.abandon()
  }

  override fun onDestroyView() {
    super.onDestroyView()
    exoPlayer?.release()
    objectAnimator?.cancel()
    onVideoRelease = true
    // Stores 0 for this story so a recreated view starts again from the first item.
    savePosition(0)
    fragmentStoryBinding?.storiesProgressView?.destroy()
    // Later callbacks reach the binding through safe calls, so they do nothing once it is cleared.
    fragmentStoryBinding = null
  }

  override fun onNext() {
    // On the last item there is nothing to advance to, and onComplete handles the end: with three
    // items, at index 2 the test 3 <= 3 returns.
    if (storyItems.size <= counterIndex + 1) return

    (activity as StoriesActivity).emitEvent(
      (activity as StoriesActivity).setParamsEvents(
      "Story Part Viewed", story.id.toString(), (counterIndex+1).toString(), null, null, null, null)
    )

    // The event above reports the part just finished before the index moves on: from index 0 the
    // event says 1 and counterIndex becomes 1.
    savePosition(++counterIndex)
    setUpHistory()
  }

  override fun onPrev() {
    if ((counterIndex - 1) < 0) return
    --counterIndex
    savePosition(counterIndex)
    setUpHistory()
  }

  override fun onComplete() {
    Log.d("OnComplete", "================>")

    // The player is released and both flags reset, so onResume builds a fresh player if this story
    // is shown again.
    exoPlayer?.playWhenReady=false
    exoPlayer?.release()
    onVideoRelease = true
    onVideoPrepared = false

    (activity as StoriesActivity).emitEvent(
      (activity as StoriesActivity).setParamsEvents(
        "Story Viewed", story.id.toString(), (counterIndex+1).toString(), null, null, null, null)
    )

    pageViewOperator?.nextPageView()
  }

  override fun onResume() {
      super.onResume()
      onResumeCalled = true
      onPauseCalled = false
      Log.d("OnResume ===>", "Yess")
      Log.d("OnResume ===>", storyItems[counterIndex].type)
      Log.d("OnResume ===>", onVideoPrepared.toString())
      // A live player whose video is still loading stays paused; the loading listener in
      // setUpPlayer resumes it.
      if (storyItems[counterIndex].type == "video" && !onVideoPrepared && !onVideoRelease) {
          exoPlayer?.playWhenReady = false
          return
      }

    // The player was released by onComplete or onDestroyView, so a new one is built for the
    // current video item.
    if (storyItems[counterIndex].type == "video" && !onVideoPrepared && onVideoRelease) {
      setUpPlayer()
      return
    }

      // Playback restarts 5 ms into the media.
      exoPlayer?.seekTo(5L)
      exoPlayer?.playWhenReady = true
      if (counterIndex == 0){
        Log.d("StartStories contindex", counterIndex.toString())
        fragmentStoryBinding?.storiesProgressView?.startStories()
      } else {
        Log.d("StartStories ind else", counterIndex.toString())
        val progressState = StoriesActivity.progressState
        // For a later item the index is reread from progressState under the same key as position,
        // and the bar restarts at that segment.
        counterIndex = progressState.get(arguments?.getInt(POSITION) ?: 0)

        Log.d("StartStories ind else==", counterIndex.toString())
        fragmentStoryBinding?.storiesProgressView?.startStories(counterIndex)
      }
  }

  private fun setUpHistory() {
      Log.d("setUpHistory", "Yess")
      // Stops playback of the previous item before the view switches.
      exoPlayer?.stop()
      // Items whose type is neither video nor image show neither the player view nor the image.
      when (storyItems[counterIndex].type) {
        "video" -> {
            fragmentStoryBinding?.exoPlayerVideo?.show()
            fragmentStoryBinding?.imageViewPhoto?.hide()
            setUpPlayer()
        }
        "image" -> {
            fragmentStoryBinding?.exoPlayerVideo?.hide()
            fragmentStoryBinding?.imageViewPhoto?.show()
            Glide.with(this)
                .load(storyItems[counterIndex].content_url)
                .into(fragmentStoryBinding?.imageViewPhoto!!)
        }
        else -> {
          fragmentStoryBinding?.exoPlayerVideo?.hide()
          fragmentStoryBinding?.imageViewPhoto?.hide()
        }
      }

    fragmentStoryBinding?.buttonTitle?.text = "Siguiente"
    fragmentStoryBinding?.buttonBack?.text = "Atrás"

      // The previous item's button animator stops here, so it never drives this item's bar.
      objectAnimator?.cancel()
      // A next button runs a fill animation over button_next_time ms, and onClick ignores taps on
      // next while it runs. That value must be a Long for the cast.
      if (storyItems[counterIndex].button_next == true) {
          val buttonTime = storyItems[counterIndex].button_next_time
          fragmentStoryBinding?.buttonNext?.show()
          val progressBar = fragmentStoryBinding!!.buttonProgressBar
          progressBar.progress = 0  // Establecer el progreso inicial en 0
          objectAnimator = ObjectAnimator.ofInt(progressBar, "progress", progressBar.progress, progressBar.max).setDuration(buttonTime as Long)
          objectAnimator!!.start()
          objectAnimator!!.addUpdateListener { valueAnimator ->
            progressBar.progress = valueAnimator.animatedValue as Int
          }
      } else {
        fragmentStoryBinding?.buttonNext?.hide()
      }

      // With a back button shown, the next button gets a small top and left margin to sit beside
      // it.
      if (storyItems[counterIndex].button_prev == true) {
        fragmentStoryBinding?.buttonBack?.show()
        val buttonNextParams = fragmentStoryBinding?.buttonNext?.layoutParams as ViewGroup.MarginLayoutParams
        buttonNextParams.setMargins(dpToPx(5), dpToPx(20), 0, 0)
        fragmentStoryBinding?.buttonNext?.layoutParams=buttonNextParams
      } else {
        fragmentStoryBinding?.buttonBack?.hide()
        // Without a back button, the next button gets back the layout's 24 dp margins.
        val buttonNextParams = fragmentStoryBinding?.buttonNext?.layoutParams as ViewGroup.MarginLayoutParams
        buttonNextParams.setMargins(dpToPx(24), dpToPx(24), dpToPx(24), dpToPx(24))
        fragmentStoryBinding?.buttonNext?.layoutParams = buttonNextParams
      }

      // A CTA name replaces both navigation buttons with the CTA button.
      if (!storyItems[counterIndex].cta_name.isNullOrEmpty()) {
        fragmentStoryBinding?.buttonNext?.hide()
        fragmentStoryBinding?.buttonBack?.hide()
        fragmentStoryBinding?.buttonCTA?.show()
        fragmentStoryBinding?.buttonCTA?.text = storyItems[counterIndex].cta_name.toString()
      } else {
        fragmentStoryBinding?.buttonCTA?.hide()
      }

      if (!storyItems[counterIndex].text.isNullOrEmpty()) {
        fragmentStoryBinding?.textViewCTA?.show()
        fragmentStoryBinding?.textViewCTA?.text = storyItems[counterIndex].text
      } else {
        fragmentStoryBinding?.textViewCTA?.hide()
      }

      // Listeners are set again on every item change, and the lambdas read counterIndex and
      // cta_link when clicked.
      fragmentStoryBinding?.buttonCTA?.setOnClickListener {
        (activity as StoriesActivity).emitEvent(
          (activity as StoriesActivity).setParamsEvents(
            "Story CTA Clicked", story.id.toString(), (counterIndex+1).toString(), storyItems[counterIndex].cta_link, null, null, null)
        )

        (activity as StoriesActivity).close()
      }

      fragmentStoryBinding?.containerImageViewClose?.setOnClickListener {
        (activity as StoriesActivity).emitEvent(
          (activity as StoriesActivity).setParamsEvents(
            "Story Exited", story.id.toString(), (counterIndex+1).toString(), null, null, "button", null)
        )
        (activity as StoriesActivity).close()
      }
  }

  @SuppressLint("ClickableViewAccessibility")
  private fun setUpUi() {
    // One listener serves both tap areas and both buttons; onClick tells them apart by the view
    // passed in.
    val onSwipeTouchListener: OnSwipeTouchListener = object : OnSwipeTouchListener(
      requireActivity()
    ) {
        override fun onSwipeBottom() {
          (activity as StoriesActivity).emitEvent(
            (activity as StoriesActivity).setParamsEvents(
              "Story Exited", story.id.toString(), (counterIndex+1).toString(), null, null, "gesture", null)
          )
          (activity as StoriesActivity).close()
        }
        override fun onSwipeTop() {}
        override fun onClick(view: View) {
          if (view == fragmentStoryBinding?.viewNext || view == fragmentStoryBinding?.buttonNext) {
            if (fragmentStoryBinding?.buttonNext?.visibility == View.VISIBLE) {
              if (objectAnimator?.isRunning == true) return
            }

            // On the last item a tap moves to the next story without an event; otherwise the
            // progress view is told to skip the current segment.
            if (counterIndex == storyItems.size - 1) {
              pageViewOperator?.nextPageView()
            } else {
              (activity as StoriesActivity).emitEvent(
                (activity as StoriesActivity).setParamsEvents(
                  "Story Part Skipped", story.id.toString(), (counterIndex+1).toString(), null, "next", null, null)
              )
              fragmentStoryBinding?.storiesProgressView?.skip()
            }
          } else if (view == fragmentStoryBinding?.viewPrev || view == fragmentStoryBinding?.buttonBack) {

            // On the first item a tap goes back to the previous story; otherwise the progress view
            // reverses one segment.
            if (counterIndex == 0) {
              pageViewOperator?.backPageView()
            } else {
              (activity as StoriesActivity).emitEvent(
                (activity as StoriesActivity).setParamsEvents(
                  "Story Part Skipped", story.id.toString(), (counterIndex+1).toString(), null, "past", null, null)
              )
              fragmentStoryBinding?.storiesProgressView?.reverse()
            }
          }
        }

        override fun onLongClick() {
          hideStoryOverlay()
        }

        override fun onTouchView(view: View, event: MotionEvent): Boolean {
          super.onTouchView(view, event)
          when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Pressing pauses both the video and the bar; releasing shows the overlay again
                // and resumes.
                pressTime = System.currentTimeMillis()
                pauseCurrentStory()
                return false
            }
            MotionEvent.ACTION_UP -> {
                showStoryOverlay()
                resumeCurrentStory()
                // True only when the press lasted longer than limit.
                return limit < System.currentTimeMillis() - pressTime
            }
          }
          return false
        }
    }

    fragmentStoryBinding?.viewPrev?.setOnTouchListener(onSwipeTouchListener)
    fragmentStoryBinding?.viewNext?.setOnTouchListener(onSwipeTouchListener)
    fragmentStoryBinding?.buttonBack?.setOnTouchListener(onSwipeTouchListener)
    fragmentStoryBinding?.buttonNext?.setOnTouchListener(onSwipeTouchListener)

    fragmentStoryBinding?.storiesProgressView?.setStoriesCountDebug(
      storyItems.size, requireArguments().getInt(POSITION)
    )

    fragmentStoryBinding?.storiesProgressView?.setStoriesListener(this)

    // Each segment lasts 5000 ms by default; video items overwrite theirs with the video duration
    // once loaded.
    fragmentStoryBinding?.storiesProgressView?.setAllStoryDuration(5000L)

      Glide.with(this)
          .load(story.img_url)
          .circleCrop()
          .into(fragmentStoryBinding?.imageViewProfile!!)

      fragmentStoryBinding?.textViewTitle?.text = story.description
  }

  private fun setUpPlayer() {
    // Builds a new player for the item at counterIndex on each call, reading through the shared
    // SimpleCache with HTTP as upstream.
    httpDataSourceFactory = DefaultHttpDataSource
      .Factory()
      .setAllowCrossProtocolRedirects(true)

    defaultDataSourceFactory = DefaultDataSource.Factory(requireActivity().applicationContext, httpDataSourceFactory)

    // FLAG_IGNORE_CACHE_ON_ERROR makes a read go to the network when reading the cache fails.
    cacheDataSourceFactory = CacheDataSource
      .Factory()
      .setCache(simpleCache)
      .setUpstreamDataSourceFactory(httpDataSourceFactory)
      .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)

    // Any previous player is released before the field is replaced.
    exoPlayer?.release()

    exoPlayer = ExoPlayer.Builder(this.requireContext())
      .setMediaSourceFactory(DefaultMediaSourceFactory(cacheDataSourceFactory))
      .build()

    onVideoRelease = false

    val source = ProgressiveMediaSource.Factory(cacheDataSourceFactory).createMediaSource(
      MediaItem.fromUri(Uri.parse(storyItems[counterIndex].content_url)))
    // The true argument resets the playback position to the start.
    exoPlayer?.setMediaSource(source, true)
    exoPlayer?.prepare()
    // Plays at once only after onResume has run; before that, onResume starts playback.
    if (onResumeCalled) exoPlayer?.playWhenReady = true
    fragmentStoryBinding?.exoPlayerVideo?.setShutterBackgroundColor(Color.BLACK)
    fragmentStoryBinding?.exoPlayerVideo?.player = exoPlayer
    exoPlayer?.addListener(object : Player.Listener {
      override fun onIsLoadingChanged(isLoading: Boolean) {
        super.onIsLoadingChanged(isLoading)
        // While loading, the spinner shows and the bar is paused. When loading stops, the segment
        // takes the video duration and the story resumes.
        if (isLoading) {
          fragmentStoryBinding?.progressBar?.show()
          pressTime = System.currentTimeMillis()
          onVideoPrepared = false
          pauseCurrentStory()
        } else {
          fragmentStoryBinding?.progressBar?.hide()
          val videoProgress =
            fragmentStoryBinding?.storiesProgressView?.getProgressWithIndex(counterIndex)
          // Replaces the default 5000 ms bar length for this item with the video duration, or
          // 8000 ms while that is still unknown.
          videoProgress?.setDuration(exoPlayer?.duration?.takeIf { it != C.TIME_UNSET } ?: 8000L)
          onVideoPrepared = true
          resumeCurrentStory()
        }
      }

      override fun onPlayerError(error: PlaybackException) {
        super.onPlayerError(error)
        // On a playback error only the spinner is hidden.
        fragmentStoryBinding?.progressBar?.hide()
      }
    })
  }

  internal fun showStoryOverlay() {
    // Does nothing without a view. The fade-in starts only from fully hidden, so calls made during
    // a fade are ignored.
    fragmentStoryBinding?.layoutOverlay ?: return
    fragmentStoryBinding?.layoutOverlay?.let {
      if (it.alpha != 0F) return
      it.animate()
        .setDuration(100)
        .alpha(1F)
        .start()
    }
  }

  internal fun hideStoryOverlay() {
    // Does nothing without a view. The fade-out starts only from fully visible, so calls made
    // during a fade are ignored.
    fragmentStoryBinding?.layoutOverlay ?: return
    fragmentStoryBinding?.layoutOverlay?.let {
      if (it.alpha != 1F) return
      it.animate()
        .setDuration(200)
        .alpha(0F)
        .start()
    }
  }

  //Soporte para reanudar estado
  private fun savePosition(pos: Int) {
    // Writes the index under this story's position, where restorePosition and onResume read it
    // back.
    val progressState = StoriesActivity.progressState
    progressState.put(position,pos)
  }

  private fun restorePosition(): Int {
    val progressState = StoriesActivity.progressState
    return progressState.get(position)
  }

  fun pauseCurrentStory() {
    exoPlayer?.playWhenReady=false
    fragmentStoryBinding?.storiesProgressView?.pause()
  }

  fun resumeCurrentStory() {
    // Nothing resumes while the fragment is paused.
    if (onPauseCalled) return
    // Also needs onResume to have run and, for video items, a finished load; image and other items
    // resume at once.
    if (onResumeCalled && (onVideoPrepared || storyItems[counterIndex].type != "video")) {
      exoPlayer?.playWhenReady=true
      showStoryOverlay()
      fragmentStoryBinding?.storiesProgressView?.resume()
    }
  }

  fun dpToPx(value: Int): Int {
    val metrics = requireContext().resources.displayMetrics
    // Rounds to the nearest pixel: 24 dp at density 2.75 gives 66.5, which truncates to 66.
    return (value * metrics.density + 0.5f).toInt()
  }
}
