package app.news.core.presentation.weather

import android.content.Context

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter

/**
 * Presenter of the weather screen; the screen reads the region resources through its context.
 */
class WeatherPresenter(@JvmField val context: Context) : MvpBasePresenter<WeatherView>()
