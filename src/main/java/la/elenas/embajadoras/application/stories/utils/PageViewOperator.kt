/*
 * Lets code that holds only this interface move the stories pager without knowing the activity
 * type.
 */
package la.elenas.embajadoras.application.stories.utils

/**
 * Moves the stories pager one page on or back; the activity that hosts the story pages implements it.
 */
interface PageViewOperator {
  fun nextPageView()
  fun backPageView()
}
