package newsapp.client.core.infrastructure.preferences

/** The onboarding screens' name for the app's one preferences store. */
typealias PreferencesStore = app.news.core.data.preferences.PreferencesStore
