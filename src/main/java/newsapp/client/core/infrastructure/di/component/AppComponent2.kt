package newsapp.client.core.infrastructure.di.component

/** The onboarding screens' name for the app's one component. */
typealias AppComponent2 = app.news.core.data.di.component.AppComponent
