/*
 * Visibility shorthands for any View: show makes it VISIBLE, and hide takes it out of layout.
 */
package la.elenas.embajadoras.application.stories.utils

import android.view.View

fun View.show() {
  visibility = View.VISIBLE
}

/** GONE, so the views constrained to a hidden one close the gap. */
fun View.hide() {
  visibility = View.GONE
}
