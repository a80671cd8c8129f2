/*
 * Builds the app's shared services on first use and hands them out through providers and an
 * accessor. Each lazy property creates its object once, on first access, and the one
 * PreferencesStore is what both the startup tracker and the web app settings store write through,
 * so their keys land in the same preferences file.
 */
package app.news.core.data.di.component

import android.app.Application

import app.news.core.common.settings.store.WebAppSettingsStore
import app.news.core.data.di.module.ContextModule
import app.news.core.data.preferences.PreferencesStore
import app.news.core.data.util.StartupTracker

import dk.dr.drnyheder.R

import javax.inject.Provider

import news.client.core.domain.feedback.FeedbackService

import okhttp3.OkHttpClient

/**
 * The app's one component: each provider hands out the same instance for the whole app, so every
 * screen shares its state.
 */
class AppComponent(application: Application) {

    val contextModule = ContextModule(application)

    private val preferences by lazy { PreferencesStore(application) }
    private val startupTracker by lazy { StartupTracker(preferences) }
    private val webAppSettingsStore by lazy { WebAppSettingsStore(preferences) }
    /**
     * The feedback service gets its own OkHttpClient and takes the backend base URL from the
     * string resources.
     */
    private val feedback by lazy { FeedbackService(OkHttpClient(), application.getString(R.string.backend_base_url)) }

    val preferencesProvider: Provider<PreferencesStore> = Provider { preferences }
    val startupTrackerProvider: Provider<StartupTracker> = Provider { startupTracker }
    val webAppSettingsStoreProvider: Provider<WebAppSettingsStore> = Provider { webAppSettingsStore }

    fun feedbackService(): FeedbackService = feedback
}
