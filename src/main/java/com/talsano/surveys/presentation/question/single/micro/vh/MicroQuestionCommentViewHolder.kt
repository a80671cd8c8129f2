/*
 * An answer row that is styled once from the colour scheme when it is created, then set up on each
 * bind for its answer and selection state. The comment box shows only while the row is selected,
 * and every edit is written straight into answer.comment, so the comment travels with the answer
 * object. Because rows are recycled, bindTextInput drops the previous row's text watcher, so
 * typing never writes into an answer bound earlier.
 */
package com.talsano.surveys.presentation.question.single.micro.vh

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRadioButton
import com.talsano.surveys.R
import com.talsano.surveys.entities.survey.questions.question.QuestionPointAnswer
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.widgets.MicroTalsanoTextInput

/**
 * An answer row that, once chosen, shows a box for a comment written into the answer.
 */
class MicroQuestionCommentViewHolder(
    itemView: View,
    private val colorScheme: MicroColorScheme,
    isMultiQuestion: Boolean
) : MicroQuestionViewHolderCore(itemView) {

    private val radioButton: AppCompatRadioButton = itemView.findViewById(R.id.item_micro_question_radio_button)
    private val answerText: TextView = itemView.findViewById(R.id.item_micro_question_answer_text)
    private val background: View = itemView.findViewById(R.id.item_micro_question_background)
    private val commentInput: MicroTalsanoTextInput = itemView.findViewById(R.id.item_micro_question_comment_input)

    init {
        clipChildrenToViewBackground(itemView)
        setBackgroundColor(background, colorScheme)
        radioButton.background = getRippleDrawable(colorScheme)
        radioButton.setButtonDrawable(getButtonDrawable(colorScheme, isMultiQuestion))
        commentInput.applyColorScheme(colorScheme)
    }

    fun bind(answer: QuestionPointAnswer, isSelected: Boolean, callback: View.OnClickListener) {
        colorBorder(itemView, isSelected, colorScheme)
        setTextAppearance(answerText, isSelected, colorScheme)
        answerText.text = answer.possibleAnswer
        radioButton.isChecked = isSelected
        itemView.setOnClickListener(callback)
        // GONE takes the box out of the layout, so an unselected row shrinks back to its text.
        commentInput.visibility = if (isSelected) View.VISIBLE else View.GONE
        // A null comment shows as empty; false means the field does not take focus on bind.
        commentInput.bindTextInput(answer.comment.orEmpty(), false) { answer.comment = it }
    }
}
