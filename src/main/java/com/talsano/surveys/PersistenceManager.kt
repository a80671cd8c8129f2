/*
 * Implements every store and provider interface that the survey and targeting code read, all on
 * one object. Traits, answers by survey point id, chance results by survey id and seen times by
 * survey id sit in the "talsano_surveys" preferences, told apart by key prefix. Traits and answers
 * are stored as Gson JSON. Writes use apply, which updates the in-memory map at once, so later
 * reads already see them. The session flag, the active screens and the events are plain fields.
 */
package com.talsano.surveys

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.talsano.surveys.entities.survey.AnsweredSurveyPoint
import com.talsano.surveys.infrastructure.storage.interfaces.ActiveScreenStore
import com.talsano.surveys.infrastructure.storage.interfaces.AnswersStore
import com.talsano.surveys.infrastructure.storage.interfaces.PresentationStateStore
import com.talsano.surveys.infrastructure.storage.interfaces.SurveyChanceStore
import com.talsano.surveys.targeting.ActiveScreen
import com.talsano.surveys.targeting.SurveyChanceResult
import com.talsano.surveys.targeting.provider.ActiveEventProvider
import com.talsano.surveys.targeting.provider.PresentationTimesProvider
import com.talsano.surveys.targeting.provider.SeenSurveysProvider
import com.talsano.surveys.targeting.provider.UserTraitsProvider
import com.talsano.surveys.traits.UserTrait

/**
 * The library's stores, kept in its own SharedPreferences; the session flag, the active screens and
 * the reported events live only as long as this object.
 */
internal class PersistenceManager(context: Context) :
    AnswersStore, SurveyChanceStore, PresentationStateStore, ActiveScreenStore, UserTraitsProvider,
    SeenSurveysProvider, PresentationTimesProvider, ActiveEventProvider {

    private val preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
    private val gson = Gson()
    private var anySurveyPresentedInSession = false
    private var activeScreens = setOf<ActiveScreen>()
    private val events = mutableSetOf<String>()

    /**
     * Replaces the whole stored list; traits are not merged.
     */
    fun saveUserTraits(traits: List<UserTrait>) =
        preferences.edit().putString(USER_TRAITS_KEY, gson.toJson(traits)).apply()

    /**
     * A missing key gives an empty list rather than null.
     */
    override fun provideUserTraits(): List<UserTrait> =
        read(USER_TRAITS_KEY, object : TypeToken<List<UserTrait>>() {}) ?: emptyList()

    /**
     * If the list holds the same key twice, the first trait wins.
     */
    fun findUserTrait(key: String): UserTrait? = provideUserTraits().firstOrNull { it.key == key }

    /**
     * Answers are keyed by survey point id, so answerId must be that id; saving again for the same
     * point overwrites the answer.
     */
    override fun findAnswer(answerId: Long): AnsweredSurveyPoint? =
        read(ANSWER_KEY_PREFIX + answerId, object : TypeToken<AnsweredSurveyPoint>() {})

    override fun saveAnswer(answer: AnsweredSurveyPoint) =
        preferences.edit().putString(ANSWER_KEY_PREFIX + answer.surveyPointId, gson.toJson(answer)).apply()

    /**
     * The stored text is an enum name; a name with no matching SurveyChanceResult constant makes
     * valueOf throw.
     */
    override fun findChanceResult(surveyId: String): SurveyChanceResult? =
        preferences.getString(CHANCE_KEY_PREFIX + surveyId, null)?.let { SurveyChanceResult.valueOf(it) }

    override fun saveChanceResult(surveyId: String, result: SurveyChanceResult) =
        preferences.edit().putString(CHANCE_KEY_PREFIX + surveyId, result.name).apply()

    override fun wasAnySurveyPresentedInSession(): Boolean = anySurveyPresentedInSession

    override fun saveAnySurveyPresentedInSession(value: Boolean) {
        anySurveyPresentedInSession = value
    }

    override fun provideActiveScreens(): Set<ActiveScreen> = activeScreens

    override fun saveActiveScreens(screens: Set<ActiveScreen>) {
        activeScreens = screens
    }

    override fun provideActiveEvents(): Set<String> = events

    fun saveEvent(name: String) {
        // A set, so reporting the same event twice keeps one entry.
        events += name
    }

    override fun loadSeenSurveyIds(): Set<String> = loadPresentationTimes().keys

    /**
     * Scans every preference entry. A "seen_"-prefixed key gives survey id to time, so "seen_42"
     * with 1000 gives "42" to 1000. The cast holds because saveSeenSurvey writes longs.
     */
    override fun loadPresentationTimes(): Map<String, Long> = preferences.all
        .filterKeys { it.startsWith(SEEN_KEY_PREFIX) }
        .map { (key, time) -> key.removePrefix(SEEN_KEY_PREFIX) to time as Long }.toMap()

    fun saveSeenSurvey(surveyId: String, timeMillis: Long) =
        preferences.edit().putLong(SEEN_KEY_PREFIX + surveyId, timeMillis).apply()

    /**
     * Gives null for a missing key; the TypeToken carries generic types such as List<UserTrait>
     * through to Gson.
     */
    private fun <T> read(key: String, type: TypeToken<T>): T? =
        preferences.getString(key, null)?.let { gson.fromJson(it, type.type) }

    private companion object {
        const val PREFERENCES_NAME = "talsano_surveys"
        const val USER_TRAITS_KEY = "user_traits"
        const val ANSWER_KEY_PREFIX = "answer_"
        const val CHANCE_KEY_PREFIX = "survey_chance_"
        const val SEEN_KEY_PREFIX = "seen_"
    }
}
