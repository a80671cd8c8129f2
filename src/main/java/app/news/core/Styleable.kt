package app.news.core

import dk.dr.drnyheder.R

/**
 * The attribute arrays the app's custom views read from their layouts, as aapt generates them.
 */
object Styleable {
    /** Index 0: the bar colour. */
    @JvmField val WEB_PROGRESS_BAR: IntArray = R.styleable.WebProgressBar
}
