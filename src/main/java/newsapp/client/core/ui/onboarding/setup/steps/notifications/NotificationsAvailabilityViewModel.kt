package newsapp.client.core.ui.onboarding.setup.steps.notifications

/** The notifications screen's name for the one notifications-availability ViewModel. */
typealias NotificationsAvailabilityViewModel =
        news.app.core.views.onboarding.setup.notifications.availability.NotificationsAvailabilityViewModel
