/*
 * One story for the viewer with its items, made Parcelable so that a list of stories can travel in
 * an Intent extra to StoriesActivity.
 */
package la.elenas.embajadoras.application.stories.model

import android.os.Parcel
import android.os.Parcelable

class Story(
  val id: String?,
  val img_url: String?,
  val description: String?,
  val items: ArrayList<StoryItem>
) : Parcelable {

  /**
   * Reads the fields in the order writeToParcel writes them, so the two must change together.
   */
  constructor(parcel: Parcel) : this(
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.createTypedArrayList(StoryItem.CREATOR)!!
  )

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(id)
    parcel.writeString(img_url)
    parcel.writeString(description)
    parcel.writeTypedList(items)
  }

  override fun describeContents() = 0

  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<Story> {
      override fun createFromParcel(parcel: Parcel) = Story(parcel)
      override fun newArray(size: Int) = arrayOfNulls<Story>(size)
    }
  }
}
