package app.news.core.presentation.weather

import com.hannesdorfmann.mosby.mvp.MvpView

/**
 * The weather screen: shows the regions it can load, by name, with their region ids in the same order.
 */
interface WeatherView : MvpView {
    /**
     * Both arrays have the same length and are matched by index.
     */
    fun setSectionNames(sectionNames: Array<String>, sectionIds: IntArray)
}
