package app.news.core.data.di.module

import android.content.Context

/** Provides the application context to what the app component builds. */
class ContextModule(val context: Context)
