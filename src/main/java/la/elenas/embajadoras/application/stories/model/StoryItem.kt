/*
 * One part of a story, made Parcelable so that it travels inside Story. The nullable Boolean and
 * Long fields go through writeValue and readValue, which record a type tag and so keep null apart
 * from false or 0.
 */
package la.elenas.embajadoras.application.stories.model

import android.os.Parcel
import android.os.Parcelable

class StoryItem(
  val type: String,
  val content_url: String?,
  val button_next: Boolean?,
  val button_next_time: Long?,
  val button_prev: Boolean?,
  val cta_name: String?,
  val cta_link: String?,
  val text: String?
) : Parcelable {

  /**
   * Uses the same field order as writeToParcel; type is always written non-null, which the !!
   * relies on.
   */
  constructor(parcel: Parcel) : this(
    parcel.readString()!!,
    parcel.readString(),
    parcel.readValue(null) as Boolean?,
    parcel.readValue(null) as Long?,
    parcel.readValue(null) as Boolean?,
    parcel.readString(),
    parcel.readString(),
    parcel.readString()
  )

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(type)
    parcel.writeString(content_url)
    parcel.writeValue(button_next)
    parcel.writeValue(button_next_time)
    parcel.writeValue(button_prev)
    parcel.writeString(cta_name)
    parcel.writeString(cta_link)
    parcel.writeString(text)
  }

  override fun describeContents() = 0

  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<StoryItem> {
      override fun createFromParcel(parcel: Parcel) = StoryItem(parcel)
      override fun newArray(size: Int) = arrayOfNulls<StoryItem>(size)
    }
  }
}
