package com.talsano.surveys.entities.survey.questions.question

import com.talsano.surveys.entities.SerializedParcelable
import com.talsano.surveys.entities.serializedCreator

/**
 * One answer option; comment holds the text typed for an option that takes a comment.
 */
data class QuestionPointAnswer(
    val id: Long,
    val possibleAnswer: String,
    val addingCommentAvailable: Boolean = false,
    var comment: String? = null
) : SerializedParcelable() {
    /**
     * Reading creates a fresh copy, so a comment set later on one copy does not reach the other.
     */
    companion object CREATOR : android.os.Parcelable.Creator<QuestionPointAnswer> by serializedCreator()
}
