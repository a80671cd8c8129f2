package newsapp.client.core.ui.onboarding.setup.viewmodel

/** The setup screen's name for the one shared onboarding setup ViewModel. */
typealias OnboardingSetupSharedViewModel = news.app.core.views.onboarding.setup.shared.OnboardingSetupSharedViewModel
