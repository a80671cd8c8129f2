/*
 * Tests the checks that decide whether a survey may be shown: display filters, audience filters
 * from TargetingFiltersFactory, and Talsano end to end. One PersistenceManager on the Robolectric
 * application fills every store parameter of the factory. The clock, random draw, locale and
 * logger read fields that each test sets before checking. shown() returns the display filters'
 * isSatisfied results in the factory's order, so tests compare positional lists. audience() wraps
 * the factory's audience filters in an Audience joined by AND or OR.
 */
package com.talsano.surveys.targeting

import com.talsano.surveys.PersistenceManager
import com.talsano.surveys.SurveyScreen
import com.talsano.surveys.Talsano
import com.talsano.surveys.entities.survey.NetworkSurvey
import com.talsano.surveys.entities.survey.SurveySettings
import com.talsano.surveys.entities.survey.audience.AudienceRelation
import com.talsano.surveys.entities.survey.audience.NetworkAudience
import com.talsano.surveys.entities.survey.audience.NetworkAudienceFilter
import com.talsano.surveys.entities.survey.audience.NetworkAudienceKnownUserFilter
import com.talsano.surveys.entities.survey.audience.NetworkAudienceLocaleFilter
import com.talsano.surveys.entities.survey.audience.NetworkAudiencePlatformFilter
import com.talsano.surveys.entities.survey.audience.NetworkAudienceScreenOrientationFilter
import com.talsano.surveys.entities.survey.audience.NetworkAudienceUserFilter
import com.talsano.surveys.entities.survey.audience.attributes.AudienceUserFilterBooleanAttributeOperator
import com.talsano.surveys.entities.survey.audience.attributes.AudienceUserFilterDateTimeAttributeOperator
import com.talsano.surveys.entities.survey.audience.attributes.AudienceUserFilterNumberAttributeOperator
import com.talsano.surveys.entities.survey.audience.attributes.AudienceUserFilterStringAttributeOperator
import com.talsano.surveys.entities.survey.audience.attributes.AudienceUserFilterTimeIntervalAttributeOperator
import com.talsano.surveys.entities.survey.audience.attributes.NetworkAudienceUserFilterAttribute
import com.talsano.surveys.entities.survey.audience.attributes.NetworkAudienceUserFilterBooleanAttribute
import com.talsano.surveys.entities.survey.audience.attributes.NetworkAudienceUserFilterDateTimeAttribute
import com.talsano.surveys.entities.survey.audience.attributes.NetworkAudienceUserFilterNumberAttribute
import com.talsano.surveys.entities.survey.audience.attributes.NetworkAudienceUserFilterStringAttribute
import com.talsano.surveys.entities.survey.audience.attributes.NetworkAudienceUserFilterTimeIntervalAttribute
import com.talsano.surveys.helpers.LocaleProvider
import com.talsano.surveys.helpers.Logger
import com.talsano.surveys.targeting.audience.Audience
import com.talsano.surveys.traits.UserTrait
import com.talsano.surveys.utils.RandomGenerator
import com.talsano.surveys.utils.ScreenOrientationProviderImpl
import com.talsano.surveys.utils.TimestampProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class TargetingTest {
    private val store = PersistenceManager(RuntimeEnvironment.getApplication())
    /**
     * Clock in milliseconds; tests place it exactly on, or one millisecond before, a limit.
     */
    private var now = 0L
    /**
     * randomPercent returns these in order. removeFirst throws on an empty queue, so queuing
     * exactly the expected draws also checks how often a draw happens.
     */
    private val draws = ArrayDeque<Double>()
    /**
     * Danish in Denmark; the locale filters below are checked against it.
     */
    private var locale = Locale("da", "DK")
    private val logs = mutableListOf<String>()

    /**
     * The store fills seven of the twelve parameters, so whatever a test saves through it is seen
     * by every filter. Orientation comes from the Robolectric application, which the landscape
     * test changes with setQualifiers.
     */
    private val factory = TargetingFiltersFactory(
        store,
        store,
        store,
        store,
        store,
        object : LocaleProvider { override fun getCurrentLocale() = locale },
        ScreenOrientationProviderImpl(RuntimeEnvironment.getApplication(), object : Logger {
            override fun log(message: String) { logs += message }
        }),
        store,
        store,
        object : RandomGenerator { override fun randomPercent() = draws.removeFirst() },
        object : TimestampProvider { override fun currentTimeMillis() = now },
        object : Logger { override fun log(message: String) { logs += message } },
    )

    /**
     * A survey with id s1 and no points; only settings, screens and events vary between tests.
     */
    private fun survey(
        settings: SurveySettings = SurveySettings(),
        screens: List<String> = emptyList(),
        events: List<String> = emptyList()
    ) = NetworkSurvey("s1", "Survey", emptyList(), settings, screens = screens, events = events)

    /**
     * Five results are expected. Positions 0 and 1 follow the screen delay and the event, 2 the
     * one-survey-per-session rule, 3 the seen and recurrence check, and 4 the chance draw.
     */
    private fun shown(survey: NetworkSurvey) = factory.createDisplayFilters(survey).map { it.isSatisfied() }

    @Test
    fun displayFiltersHoldOnTheScreenAfterItsDelayAndTheEvent() {
        // The survey waits 5 s on screen home, needs event purchase, and is shown to 50 percent.
        val survey = survey(SurveySettings(displayDelaySeconds = 5, percentage = 50.0), listOf("home"), listOf("purchase"))
        // home became active at 1_000 ms, so its 5 s delay ends at 6_000. cart is not a target
        // screen.
        store.saveActiveScreens(setOf(ActiveScreen("home", 1_000), ActiveScreen("cart", 0)))
        store.saveEvent("login")
        // A draw of 30 is below 50, so the chance filter holds.
        draws += 30.0
        // At 5_999 the delay has not run out and purchase has not happened, so the first two
        // filters fail.
        now = 5_999
        assertEquals(listOf(false, false, true, true, true), shown(survey))
        // At 6_000, exactly 5 s after entering home, and with purchase saved, all five filters
        // hold.
        now = 6_000
        store.saveEvent("purchase")
        assertEquals(listOf(true, true, true, true, true), shown(survey))
        // With no screens or events the first two filters pass. The queue is empty by now, so the
        // chance result kept for s1 must be reused; a new draw would throw.
        assertEquals(listOf(true, true, true, true, true), shown(survey(SurveySettings(percentage = 50.0))))
    }

    @Test
    fun chanceIsDrawnOnceAndKept() {
        // Only the first draw is used. 90 is not below 50, so NOT_SELECTED is saved for s1 and the
        // second call reads it, leaving 10 queued.
        draws += listOf(90.0, 10.0)
        val survey = survey(SurveySettings(percentage = 50.0))
        assertFalse(shown(survey)[4])
        assertFalse(shown(survey)[4])
        assertEquals(listOf(10.0), draws.toList())
        assertEquals(SurveyChanceResult.NOT_SELECTED, store.findChanceResult("s1"))
        // The draw's outcome is logged with the survey id.
        assertTrue(logs.any { "s1" in it })
        // fromPercentage(draw, percentage): 99.9 against 100 is SELECTED, while 0 against 0 is
        // NOT_SELECTED, so a draw equal to the percentage does not select.
        assertEquals(SurveyChanceResult.SELECTED, SurveyChanceResult.fromPercentage(99.9, 100.0))
        assertEquals(SurveyChanceResult.NOT_SELECTED, SurveyChanceResult.fromPercentage(0.0, 0.0))
    }

    @Test
    fun oneSurveyInSessionAndRecurrence() {
        // A saved SELECTED result means no draw is queued or needed.
        store.saveChanceResult("s1", SurveyChanceResult.SELECTED)
        // Another survey has already been presented in this session. displayNotEngaged still lets
        // s1 pass position 2.
        store.saveAnySurveyPresentedInSession(true)
        assertTrue(shown(survey(SurveySettings(displayNotEngaged = true)))[2])

        // After s1 is seen at 1_000 ms, a non-recurring survey fails position 3. A recurring one
        // with a 60 s period fails at 60_999 and passes at 61_000, so the period counts from the
        // seen time and its end is inclusive.
        store.saveSeenSurvey("s1", 1_000)
        assertFalse(shown(survey())[3])
        val recurring = survey(SurveySettings(recurring = true, recurringPeriodSeconds = 60))
        now = 60_999
        assertFalse(shown(recurring)[3])
        now = 61_000
        assertTrue(shown(recurring)[3])
    }

    @Test
    fun talsanoShowsASurveyToItsAudienceOnItsScreenAfterItsEventOnce() {
        val app = RuntimeEnvironment.getApplication()
        val pro = NetworkAudienceUserFilter(listOf(NetworkAudienceUserFilterStringAttribute(
            "plan", AudienceUserFilterStringAttributeOperator.IS_EQUAL, listOf("pro"))), AudienceRelation.AND)
        // The survey's single audience needs plan IS_EQUAL "pro".
        val survey = survey(screens = listOf("home"), events = listOf("purchase")).copy(audiences = listOf(NetworkAudience(1, AudienceRelation.AND, listOf(pro))))
        Talsano.init(app)
        Talsano.setUserTraits(listOf(UserTrait("plan", "free")))
        // Entering home and firing purchase meet the screen and event conditions before any
        // showSurvey call.
        Talsano.currentScreensStore.userEntersScreen("home")
        Talsano.invokeEvent("purchase")
        // The "free" user fails the audience, and this refusal does not use up the session's
        // survey, since the next call succeeds.
        assertFalse(Talsano.showSurvey(app, survey))
        Talsano.setUserTraits(listOf(UserTrait("plan", "pro")))
        assertTrue(Talsano.showSurvey(app, survey))
        // one survey a session, counted from the start, not from when its screen comes up
        assertFalse(Talsano.showSurvey(app, survey.copy(id = "s2")))
        // the screen drives the one survey that was started
        assertEquals(listOf("displayed s1", "completed s1"), SurveyScreen(survey).events)
        // s1 has been seen and is not recurring, so displayNotEngaged alone does not bring it
        // back.
        assertFalse(Talsano.showSurvey(app, survey.copy(settings = SurveySettings(displayNotEngaged = true))))
    }

    /**
     * Returns whether the Audience built from the factory's filters holds. AND over no filters
     * holds, as checked below.
     */
    private fun audience(relation: AudienceRelation, vararg filters: NetworkAudienceFilter): Boolean {
        val network = NetworkAudience(1, relation, filters.toList())
        return Audience(network.id, network.relation, factory.createAudienceFilters(network)).isSatisfied()
    }

    @Test
    fun audienceJoinsItsFiltersWithAndOr() {
        // user_id makes the user known, and each filter in the list holds on its own here.
        store.saveUserTraits(listOf(UserTrait("user_id", "42"), UserTrait("plan", "pro")))
        val filters = arrayOf(
            NetworkAudienceLocaleFilter(listOf("da")),
            NetworkAudienceKnownUserFilter(listOf(true)),
            NetworkAudiencePlatformFilter(listOf("ios", "android")),
            NetworkAudienceUserFilter(listOf(NetworkAudienceUserFilterStringAttribute(
                "plan", AudienceUserFilterStringAttributeOperator.IS_EQUAL, listOf("pro"))), AudienceRelation.AND),
            NetworkAudienceScreenOrientationFilter(listOf(ScreenOrientation.PORTRAIT)),
        )
        assertTrue(audience(AudienceRelation.AND, *filters))
        // Saving only plan leaves no user_id, so the known-user filter fails. AND then fails while
        // OR still holds.
        store.saveUserTraits(listOf(UserTrait("plan", "pro")))
        assertFalse(audience(AudienceRelation.AND, *filters))
        assertTrue(audience(AudienceRelation.OR, *filters))
        assertTrue(audience(AudienceRelation.AND))
    }

    @Test
    fun localeKnownUserPlatformAndOrientationFilters() {
        // "Danish" matches the locale's language while "danish" does not, so the comparison keeps
        // case; "da" matched by code above.
        assertTrue(audience(AudienceRelation.AND, NetworkAudienceLocaleFilter(listOf("Danish"))))
        assertFalse(audience(AudienceRelation.AND, NetworkAudienceLocaleFilter(listOf("danish", "en"))))
        // exclude inverts the result: the locale is not en, so the filter holds.
        assertTrue(audience(AudienceRelation.AND, NetworkAudienceLocaleFilter(listOf("en"), exclude = true)))
        // A user_id trait with a null value counts as an unknown user.
        store.saveUserTraits(listOf(UserTrait("user_id", null)))
        assertTrue(audience(AudienceRelation.AND, NetworkAudienceKnownUserFilter(listOf(false))))
        // The platform is android, so excluding it fails and an ios-only list fails too.
        assertFalse(audience(AudienceRelation.AND, NetworkAudiencePlatformFilter(listOf("android"), exclude = true)))
        assertFalse(audience(AudienceRelation.AND, NetworkAudiencePlatformFilter(listOf("ios"))))
        // Switching the Robolectric configuration to land makes the orientation filters see
        // landscape.
        RuntimeEnvironment.setQualifiers("land")
        val orientation = NetworkAudienceScreenOrientationFilter(listOf(ScreenOrientation.LANDSCAPE))
        assertTrue(audience(AudienceRelation.AND, orientation))
        assertFalse(audience(AudienceRelation.AND, NetworkAudienceScreenOrientationFilter(listOf(ScreenOrientation.LANDSCAPE), exclude = true)))
    }

    private fun traits(vararg attributes: NetworkAudienceUserFilterAttribute) =
        audience(AudienceRelation.AND, NetworkAudienceUserFilter(attributes.toList(), AudienceRelation.AND))

    @Test
    fun userTraitAttributesOfEachKind() {
        // 1_577_872_800_000 ms is 2020-01-01T10:00:00Z, the signup trait below, so now is 1_000 ms
        // after signup.
        now = 1_577_872_800_000L + 1_000
        store.saveUserTraits(listOf(
            UserTrait("newsletter", "true"), UserTrait("age", "30"), UserTrait("city", "Aarhus C"),
            UserTrait("born", "1994-05-17"), UserTrait("signup", "2020-01-01T10:00:00Z"), UserTrait("vip", "TRUE"),
        ))
        // Only "true" counts as true; "TRUE" does not, and a missing trait fails even with ANY.
        val bool = AudienceUserFilterBooleanAttributeOperator.IS_TRUE
        assertTrue(traits(NetworkAudienceUserFilterBooleanAttribute("newsletter", bool)))
        assertFalse(traits(NetworkAudienceUserFilterBooleanAttribute("vip", bool)))
        assertFalse(traits(NetworkAudienceUserFilterBooleanAttribute("missing", AudienceUserFilterBooleanAttributeOperator.ANY)))

        // IS_BETWEEN includes 30 but needs two bounds. IS_NOT_EQUAL fails when any listed value
        // equals the trait.
        val number = AudienceUserFilterNumberAttributeOperator.IS_BETWEEN
        assertTrue(traits(NetworkAudienceUserFilterNumberAttribute("age", number, listOf(18.0, 30.0))))
        assertFalse(traits(NetworkAudienceUserFilterNumberAttribute("age", number, listOf(18.0))))
        assertFalse(traits(NetworkAudienceUserFilterNumberAttribute("age", AudienceUserFilterNumberAttributeOperator.IS_NOT_EQUAL, listOf(1.0, 30.0))))

        // CONTAINS keeps case, so "aarhus" does not match "Aarhus C".
        assertTrue(traits(NetworkAudienceUserFilterStringAttribute("city", AudienceUserFilterStringAttributeOperator.CONTAINS, listOf("Aarhus"))))
        assertFalse(traits(NetworkAudienceUserFilterStringAttribute("city", AudienceUserFilterStringAttributeOperator.CONTAINS, listOf("aarhus"))))

        // Bounds may be plain dates or date-times, and the trait's own day counts as between. ANY
        // holds on the unreadable value "soon", while IS_ON_THE_DATE fails on it.
        val date = AudienceUserFilterDateTimeAttributeOperator.IS_BETWEEN
        assertTrue(traits(NetworkAudienceUserFilterDateTimeAttribute("born", date, listOf("1994-05-17", "1994-12-31T00:00:00Z"))))
        assertTrue(traits(NetworkAudienceUserFilterDateTimeAttribute("born", AudienceUserFilterDateTimeAttributeOperator.IS_EARLIER_THAN, listOf("2000-01-01"))))
        assertTrue(traits(NetworkAudienceUserFilterDateTimeAttribute("born", AudienceUserFilterDateTimeAttributeOperator.ANY, listOf("soon"))))
        assertFalse(traits(NetworkAudienceUserFilterDateTimeAttribute("born", AudienceUserFilterDateTimeAttributeOperator.IS_ON_THE_DATE, listOf("soon"))))

        // The elapsed time since signup is 1_000 ms and the values compare in milliseconds:
        // greater than 999 holds, greater than 1_000 does not, and less than 1_001 holds. born
        // lies years back, so less than 1 fails.
        val interval = AudienceUserFilterTimeIntervalAttributeOperator.IS_GREATER_THAN
        assertTrue(traits(NetworkAudienceUserFilterTimeIntervalAttribute("signup", interval, listOf(999))))
        assertFalse(traits(NetworkAudienceUserFilterTimeIntervalAttribute("signup", interval, listOf(1_000))))
        assertTrue(traits(NetworkAudienceUserFilterTimeIntervalAttribute("signup", AudienceUserFilterTimeIntervalAttributeOperator.IS_LESS_THAN, listOf(1_001))))
        assertFalse(traits(NetworkAudienceUserFilterTimeIntervalAttribute("born", AudienceUserFilterTimeIntervalAttributeOperator.IS_LESS_THAN, listOf(1))))

        // The user filter's own relation joins its attributes: OR holds through newsletter even
        // though vip fails. exclude turns a filter that holds into false.
        assertTrue(audience(AudienceRelation.AND, NetworkAudienceUserFilter(listOf(
            NetworkAudienceUserFilterBooleanAttribute("vip", bool),
            NetworkAudienceUserFilterBooleanAttribute("newsletter", bool)), AudienceRelation.OR)))
        assertFalse(audience(AudienceRelation.AND, NetworkAudienceUserFilter(listOf(
            NetworkAudienceUserFilterBooleanAttribute("newsletter", bool)), AudienceRelation.AND, exclude = true)))
    }
}
