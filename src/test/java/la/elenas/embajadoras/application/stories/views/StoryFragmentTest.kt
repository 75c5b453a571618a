package la.elenas.embajadoras.application.stories.views

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.jvm.RecordingJavaScript
import com.google.android.exoplayer2.C
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.TimeUnit
import la.elenas.embajadoras.application.R
import la.elenas.embajadoras.application.databinding.FragmentStoryBinding
import la.elenas.embajadoras.application.stories.model.Story
import la.elenas.embajadoras.application.stories.model.StoryItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer

/** Watching and navigating the story pages of StoriesActivity, started as the app starts it. */
@RunWith(RobolectricTestRunner::class)
class StoryFragmentTest {

  private lateinit var server: HttpServer
  private lateinit var activity: StoriesActivity

  @Before
  fun setUp() {
    RecordingJavaScript.clear()
    StoriesActivity.progressState.clear()
    // Animations advance only as idle(ms) moves the clock, not to their end on every idle.
    ShadowChoreographer.setPaused(true)
    // Serves story.png and story.mp4 from the test class path.
    server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    server.createContext("/") { exchange ->
      val bytes = javaClass.getResourceAsStream(exchange.requestURI.path)!!.readBytes()
      // The declared length is the exact byte count, so the player reads the whole body and stops.
      exchange.sendResponseHeaders(200, bytes.size.toLong())
      exchange.responseBody.use { it.write(bytes) }
    }
    server.start()
  }

  @After
  fun tearDown() = server.stop(0)

  /**
   * Passing buttonNextTime also sets the flag before it, so one argument turns on the timed next
   * button.
   */
  private fun item(type: String, file: String, buttonNextTime: Long? = null) = StoryItem(type,
    "http://${server.address.hostString}:${server.address.port}/$file", buttonNextTime != null,
    buttonNextTime, false, null, null, "Texto")

  private fun launch(vararg items: List<StoryItem>) {
    val stories = ArrayList(items.mapIndexed { i, it -> Story("s$i", null, "Story $i", ArrayList(it)) })
    val intent = Intent(RuntimeEnvironment.getApplication(), StoriesActivity::class.java)
      .putParcelableArrayListExtra(StoriesActivity.STORIES, stories)
    activity = Robolectric.buildActivity(StoriesActivity::class.java, intent).setup().get()
    // The first 100 ms let the first page get created and start.
    idle(100)
  }

  /** idleFor moves the clock in one step, so an animation would get one frame: step 10 ms at a time. */
  private fun idle(ms: Long) {
    val looper = shadowOf(Looper.getMainLooper())
    // The integer division drops leftovers: idle(2100) takes 210 steps and idle(5) takes none, so
    // idle() then runs only what is already due.
    repeat((ms / 10).toInt()) { looper.idleFor(10, TimeUnit.MILLISECONDS) }
    looper.idle()
  }

  /**
   * The resumed fragment is the pager's current page; first throws if none is resumed.
   */
  private fun page() = FragmentStoryBinding.bind(
    activity.supportFragmentManager.fragments.first { it.isResumed }.requireView())

  /**
   * Each event reads as name/part/direction, with null where an event has no direction, as in
   * Story Part Viewed/1/null.
   */
  private fun events() = RecordingJavaScript.events().map {
    val params = it[1] as ReadableMap
    "${params.getString("event_name")}/${params.getString("story_part")}/${params.getString("skip_direction")}"
  }

  private fun touch(view: View, holdMs: Long) {
    // Both events share this down time, so they form one gesture, and the up event's time lies
    // holdMs later on the looper clock.
    val down = SystemClock.uptimeMillis()
    view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
    idle(holdMs)
    view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1f, 1f, 0))
    // idle(0) runs whatever the up event posted without moving the clock.
    idle(0)
  }

  @Test
  fun itemsRunForTheirDurationThenTheNextStoryShows() {
    launch(listOf(item("image", "story.png"), item("video", "story.mp4")), listOf(item("image", "story.png")))
    // After 5 s the first image's bar has run out, so the second item, the video, shows.
    idle(5000)
    assertEquals(listOf("Story Part Viewed/1/null"), events())
    assertEquals(View.VISIBLE, page().exoPlayerVideo.visibility)

    // Once loading ends, the video's bar takes its 2 s, not the default 5 s.
    val player = page().exoPlayerVideo.player!!
    // ExoPlayer loads on its own threads, so real sleep lets it progress and idle(10) delivers its
    // callbacks; once loaded, the remaining passes do nothing, with about 5 s as the upper bound.
    repeat(500) {
      if (player.isLoading || player.duration == C.TIME_UNSET) {
        Thread.sleep(10)
        idle(10)
      }
    }
    // A duration in this range shows that the clip's real length is known and not TIME_UNSET.
    assertTrue(player.duration in 1..4000)
    // 2.1 s covers the 2 s clip plus a margin; the last item of story 0 ends, so the pager moves
    // to index 1.
    idle(2100)
    assertEquals(listOf("Story Part Viewed/1/null", "Story Viewed/2/null"), events())
    assertEquals(1, activity.findViewById<ViewPager2>(R.id.viewPager)!!.currentItem)
  }

  @Test
  fun tapsSkipOrGoBackAndAHoldPausesTheBar() {
    launch(listOf(item("image", "story.png"), item("image", "story.png", 3000L), item("image", "story.png")))
    val page = page()
    // A 6 s hold keeps item 1's 5 s bar from running out; once released, it does.
    touch(page.viewNext, 6000)
    assertEquals(listOf<String>(), events())
    idle(5000)
    // Item 2's next button fills for 3 s; a tap before that is ignored, one after it skips.
    touch(page.viewNext, 0)
    idle(3000)
    touch(page.viewNext, 0)
    touch(page.viewPrev, 0)
    assertEquals(listOf("Story Part Viewed/1/null", "Story Part Skipped/2/next", "Story Part Viewed/2/null",
      "Story Part Skipped/3/past"), events())
  }
}
