/*
 * Pairs a guid with an answer; unlike ActionEvent, both fields are required.
 */
package dk.dr.nyheder.domain.rest.entity.ratereminder

data class AnswerEvent(
    val guid: String,
    val answer: String
)
