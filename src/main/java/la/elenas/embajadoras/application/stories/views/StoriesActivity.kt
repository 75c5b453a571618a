/*
 * Hosts the story pages in a ViewPager2 fed by a FragmentStateAdapter, building one StoryFragment
 * per story from the list in its start Intent. Pages reach the activity through PageViewOperator
 * to move on or back. They report to JavaScript through setParamsEvents and emitEvent. Moving past
 * the last page finishes the activity.
 */
package la.elenas.embajadoras.application.stories.views

import android.os.Bundle
import android.util.SparseIntArray
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.facebook.react.ReactApplication
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import la.elenas.embajadoras.application.databinding.ActivityStoriesBinding
import la.elenas.embajadoras.application.stories.model.Story
import la.elenas.embajadoras.application.stories.utils.PageViewOperator

/** The stories viewer: one StoryFragment page per story, reporting to JavaScript. */
class StoriesActivity : AppCompatActivity(), PageViewOperator {

  private lateinit var binding: ActivityStoriesBinding
  private lateinit var stories: List<Story>

  companion object {
    const val STORIES = "STORIES"
    /** Item index of each page, by page position; 0 for a page never saved. */
    val progressState = SparseIntArray()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = ActivityStoriesBinding.inflate(layoutInflater)
    setContentView(binding.root)
    // A missing extra gives an empty list, so the pager shows no pages instead of failing.
    stories = intent.getParcelableArrayListExtra<Story>(STORIES).orEmpty()
    binding.viewPager.adapter = object : FragmentStateAdapter(this) {
      override fun getItemCount() = stories.size
      override fun createFragment(position: Int) = StoryFragment.newInstance(position, stories[position])
    }
  }

  override fun nextPageView() {
    // With 2 stories, page 0 moves to page 1, and page 1 closes the viewer.
    if (binding.viewPager.currentItem < stories.size - 1) binding.viewPager.currentItem++ else close()
  }

  // ViewPager2 keeps the first page when asked for the one before it.
  override fun backPageView() {
    binding.viewPager.currentItem--
  }

  fun setParamsEvents(eventName: String, storyId: String?, storyPart: String?, ctaLink: String?,
                      skipDirection: String?, exitMethod: String?, openMethod: String?): WritableMap {
    // Every key is put even when its value is null, so JavaScript always gets all seven.
    val params = Arguments.createMap()
    params.putString("event_name", eventName)
    params.putString("story_id", storyId)
    params.putString("story_part", storyPart)
    params.putString("cta_link", ctaLink)
    params.putString("skip_direction", skipDirection)
    params.putString("exit_method", exitMethod)
    params.putString("open_method", openMethod)
    return params
  }

  /** Sends [params] to JavaScript as a "StoryEvent" device event; nothing without a React context. */
  fun emitEvent(params: WritableMap) {
    (application as ReactApplication).reactNativeHost.reactInstanceManager.currentReactContext
      ?.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
      ?.emit("StoryEvent", params)
  }

  fun close() {
    finish()
  }
}
