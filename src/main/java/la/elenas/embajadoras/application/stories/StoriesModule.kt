/*
 * Bridges JavaScript to the native stories viewer. openStories parses the JSON it receives into
 * Story and StoryItem objects and starts StoriesActivity with them as a parcelable list extra.
 * Parsing finishes before the activity starts, so a malformed array, a story without "items" or an
 * item without "type" throws JSONException and nothing opens.
 */
package la.elenas.embajadoras.application.stories

import android.content.Intent
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import la.elenas.embajadoras.application.stories.model.Story
import la.elenas.embajadoras.application.stories.model.StoryItem
import la.elenas.embajadoras.application.stories.views.StoriesActivity
import org.json.JSONArray
import org.json.JSONObject

class StoriesModule(reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext) {

  override fun getName() = "StoriesModule"

  /**
   * Opens the viewer on [stories], a JSON array of stories whose keys are the field names of
   * Story and StoryItem; a missing key or JSON null gives null.
   */
  @ReactMethod
  fun openStories(stories: String) {
    val json = JSONArray(stories)
    val list = ArrayList<Story>()
    for (i in 0 until json.length()) {
      val story = json.getJSONObject(i)
      val items = story.getJSONArray("items")
      val storyItems = ArrayList<StoryItem>()
      for (j in 0 until items.length()) {
        val item = items.getJSONObject(j)
        // Only type is required; every other key goes through orNull, so an absent
        // button_next_time reaches StoryItem as null, not 0.
        storyItems.add(StoryItem(
          item.getString("type"),
          item.orNull("content_url", item::getString),
          item.orNull("button_next", item::getBoolean),
          item.orNull("button_next_time", item::getLong),
          item.orNull("button_prev", item::getBoolean),
          item.orNull("cta_name", item::getString),
          item.orNull("cta_link", item::getString),
          item.orNull("text", item::getString)))
      }
      list.add(Story(story.orNull("id", story::getString), story.orNull("img_url", story::getString),
        story.orNull("description", story::getString), storyItems))
    }
    // NEW_TASK is needed because the start comes from the application context, not from an
    // activity.
    val intent = Intent(reactApplicationContext, StoriesActivity::class.java)
      .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      .putParcelableArrayListExtra(StoriesActivity.STORIES, list)
    reactApplicationContext.startActivity(intent)
  }

  /**
   * isNull is true for both a missing key and JSON null, so get runs only on a present, non-null
   * value; a present value of the wrong kind still throws.
   */
  private fun <T> JSONObject.orNull(key: String, get: (String) -> T): T? =
    if (isNull(key)) null else get(key)
}
