/*
 * Opens the viewer the way JavaScript does, through StoriesModule, and checks what the first page
 * shows, the events sent to JavaScript and when the activity finishes. The setup passes the
 * started Intent through a Parcel, so Story and StoryItem are rebuilt from their parcelable form.
 * It then builds StoriesActivity with that Intent and moves the looper 100 ms so the first page is
 * in place.
 */
package la.elenas.embajadoras.application.stories

import android.content.Intent
import android.os.Looper
import android.os.Parcel
import java.time.Duration
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.jvm.RecordingJavaScript
import la.elenas.embajadoras.application.MainApplicationTest
import la.elenas.embajadoras.application.R
import la.elenas.embajadoras.application.stories.views.StoriesActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer

/** Opening the viewer from JavaScript, leaving it and reporting, through the module the app registers. */
@RunWith(RobolectricTestRunner::class)
class StoriesActivityTest {

  private lateinit var activity: StoriesActivity

  // Items of a type that shows neither image nor video, so nothing is fetched.
  private val json = """[
    {"id": "1", "img_url": null, "description": "Primera", "items": [
      {"type": "text", "text": "Hola", "cta_name": "Comprar", "cta_link": "https://example.com/cta"}]},
    {"id": "2", "description": "Segunda", "items": [{"type": "text", "button_next": true, "button_next_time": 10}]}
  ]"""

  @Before
  fun open() {
    // Frames, and so the progress bars, advance only with the test clock.
    ShadowChoreographer.setPaused(true)
    RecordingJavaScript.clear()
    // progressState is shared across activity instances, so a value left by an earlier test could
    // start a page at a later item.
    StoriesActivity.progressState.clear()
    (MainApplicationTest.modules().getModule("StoriesModule") as StoriesModule).openStories(json)
    // The system hands the intent on marshalled, as it does between processes.
    val parcel = Parcel.obtain()
    shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.writeToParcel(parcel, 0)
    // Rewinds to the start so that createFromParcel reads what writeToParcel wrote.
    parcel.setDataPosition(0)
    val intent = Intent.CREATOR.createFromParcel(parcel)
    activity = Robolectric.buildActivity(StoriesActivity::class.java, intent).setup().get()
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
  }

  /**
   * Fails with a NullPointerException when the id is not in the current layout.
   */
  private fun <T : View> view(id: Int): T = activity.findViewById<T>(id)!!

  private fun lastEvent(): JavaOnlyMap {
    // Each recorded event holds the event name at index 0 and its params at index 1.
    val event = RecordingJavaScript.events().last()
    assertEquals("StoryEvent", event[0])
    return event[1] as JavaOnlyMap
  }

  @Test
  fun openStoriesStartsTheViewerOnTheFirstStory() {
    // "Primera" is the first story's description.
    assertEquals("Primera", view<TextView>(R.id.textViewTitle).text.toString())
  }

  @Test
  fun ctaSendsItsLinkAndCloses() {
    view<View>(R.id.buttonCTA).performClick()
    val params = lastEvent()
    assertEquals("Story CTA Clicked", params.getString("event_name"))
    assertEquals("https://example.com/cta", params.getString("cta_link"))
    // All seven keys of setParamsEvents are present, nulls included.
    assertEquals(7, params.toHashMap().size)
    assertTrue(activity.isFinishing)
  }

  @Test
  fun closeButtonExitsByButton() {
    view<View>(R.id.containerImageViewClose).performClick()
    assertEquals("Story Exited/button", lastEvent().let { "${it.getString("event_name")}/${it.getString("exit_method")}" })
    assertTrue(activity.isFinishing)
  }

  @Test
  fun swipeDownExitsByGesture() {
    val tapArea = view<View>(R.id.viewNext)
    val t = SystemClock.uptimeMillis()
    for ((i, action) in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP).withIndex()) {
      // DOWN, MOVE and UP at y 100, 250 and 400, 10 ms apart with x fixed, make a 300 px downward
      // drag in 20 ms.
      tapArea.dispatchTouchEvent(MotionEvent.obtain(t, t + 10L * i, action, 100f, 100f + 150f * i, 0))
    }
    assertEquals("Story Exited/gesture", lastEvent().let { "${it.getString("event_name")}/${it.getString("exit_method")}" })
    assertTrue(activity.isFinishing)
  }

  @Test
  fun nextPageViewMovesOnThenClosesAfterTheLast() {
    activity.nextPageView()
    assertEquals(1, view<ViewPager2>(R.id.viewPager).currentItem)
    assertFalse(activity.isFinishing)
    // The JSON has two stories, so from the second page this call closes the viewer.
    activity.nextPageView()
    assertTrue(activity.isFinishing)
  }
}
