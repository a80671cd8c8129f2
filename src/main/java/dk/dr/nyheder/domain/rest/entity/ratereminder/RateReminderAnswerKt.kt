/*
 * Maps each RateReminderAnswer to a lowercase string; the when has no else, so a new constant
 * breaks compilation here.
 */
@file:JvmName("RateReminderAnswerKt")

package dk.dr.nyheder.domain.rest.entity.ratereminder

fun RateReminderAnswer.getApiValue(): String {
    return when (this) {
        RateReminderAnswer.POSITIVE -> "positive"
        RateReminderAnswer.SKIP -> "skip"
        RateReminderAnswer.NEGATIVE -> "negative"
    }
}
