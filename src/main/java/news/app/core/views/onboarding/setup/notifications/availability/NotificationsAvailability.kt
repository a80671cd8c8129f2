package news.app.core.views.onboarding.setup.notifications.availability

/** Whether this app can show notifications. */
enum class NotificationsAvailability {
    AVAILABLE,
    /**
     * Set whenever the system reports notifications off for this app.
     */
    DISABLED_IN_SYSTEM_SETTINGS
}
