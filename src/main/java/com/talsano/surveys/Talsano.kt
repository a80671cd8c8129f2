package com.talsano.surveys

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import com.talsano.surveys.entities.survey.NetworkSurvey
import com.talsano.surveys.helpers.LocaleProvider
import com.talsano.surveys.helpers.Logger
import com.talsano.surveys.helpers.Observable
import com.talsano.surveys.targeting.ActiveScreen
import com.talsano.surveys.targeting.CurrentScreensState
import com.talsano.surveys.targeting.CurrentScreensStore
import com.talsano.surveys.targeting.TargetingFiltersFactory
import com.talsano.surveys.targeting.audience.Audience
import com.talsano.surveys.traits.UserTrait
import com.talsano.surveys.utils.MathRandomGenerator
import com.talsano.surveys.utils.ScreenOrientationProviderImpl
import com.talsano.surveys.utils.TimestampProvider
import java.util.Locale

/**
 * The library's entry point: shows a survey to the users it targets and tells eventListener when it
 * is displayed, when each question is answered, and when it is completed or closed. The caller
 * reports the user's traits, the screens they enter and leave (currentScreensStore) and events.
 */
object Talsano {
    var eventListener: TalsanoEventListener? = null
    val currentScreensStore = CurrentScreensStore()

    private var application: Context? = null
    internal lateinit var store: PersistenceManager
        private set
    private lateinit var targeting: TargetingFiltersFactory

    /**
     * Sets up the library's stores and targeting once for the application; the calls below need
     * it. Screens entered before it count as entered now.
     */
    fun init(context: Context) {
        val app = context.applicationContext
        // All contexts of an application share one applicationContext, so repeated calls return
        // here.
        if (app == application) return
        val persistence = PersistenceManager(app)
        val clock = object : TimestampProvider { override fun currentTimeMillis() = System.currentTimeMillis() }
        val logger = object : Logger { override fun log(message: String) { Log.d("Talsano", message) } }
        val locale = object : LocaleProvider { override fun getCurrentLocale(): Locale = Locale.getDefault() }
        // The one PersistenceManager serves every store and provider interface it implements.
        targeting = TargetingFiltersFactory(persistence, persistence, persistence, persistence, persistence, locale,
            ScreenOrientationProviderImpl(app, logger), persistence, persistence, MathRandomGenerator(), clock, logger)
        currentScreensStore.observeCurrentScreens().addObserver(object : Observable.Observer<CurrentScreensState> {
            // Screens still active keep their first time, new screens get now, and screens left
            // are dropped. For example, A since 1000 becoming {A, B} at 5000 keeps A at 1000 and
            // gives B 5000.
            override fun update(value: CurrentScreensState) = persistence.saveActiveScreens(value.currentScreens.map { name ->
                persistence.provideActiveScreens().find { it.name == name } ?: ActiveScreen(name, clock.currentTimeMillis())
            }.toSet())
        })
        // store is lateinit, so setUserTraits and invokeEvent throw
        // UninitializedPropertyAccessException before the first init.
        store = persistence
        application = app
    }

    /**
     * Replaces the user's traits, which audience filters and recalled texts read.
     */
    fun setUserTraits(traits: List<UserTrait>) = store.saveUserTraits(traits)

    /**
     * Surveys tied to this event may show from now on.
     */
    fun invokeEvent(name: String) = store.saveEvent(name)

    /**
     * Shows the survey when its display filters pass and the user is in one of its audiences (a
     * survey without audiences targets everyone); returns whether it was shown.
     */
    fun showSurvey(context: Context, survey: NetworkSurvey): Boolean {
        init(context)
        val audiences = survey.audiences.map { Audience(it.id, it.relation, targeting.createAudienceFilters(it)) }
        // All display filters must pass. When there are audiences, at least one must be satisfied
        // as well.
        if (!targeting.createDisplayFilters(survey).all { it.isSatisfied() } ||
            audiences.isNotEmpty() && audiences.none { it.isSatisfied() }) return false
        val intent = SurveyActivity.createIntent(context, survey)
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        // Set only when a survey is shown, and it stays true for as long as this store lives.
        store.saveAnySurveyPresentedInSession(true)
        return true
    }
}
