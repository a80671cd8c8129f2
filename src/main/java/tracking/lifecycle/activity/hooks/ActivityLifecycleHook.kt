package tracking.lifecycle.activity.hooks

/** The main screen's name for the app's one lifecycle monitoring hook. */
typealias ActivityLifecycleHook = monitoring.agent.android.callback.ActivityLifecycleHook
