/*
 * Binds one answer row of a micro question. The constructor styles the parts that do not change
 * with selection: clipping, background, ripple and the radio or checkbox drawable. bind then
 * restyles the row for its selection state and sets its text, checked state and click handler.
 */
package com.talsano.surveys.presentation.question.single.micro.vh

import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatRadioButton

import com.talsano.surveys.R
import com.talsano.surveys.entities.survey.questions.question.QuestionPointAnswer
import com.talsano.surveys.entities.survey.theme.MicroColorScheme

class MicroQuestionViewHolder(
    itemView: View,
    private val colorScheme: MicroColorScheme,
    isMultiQuestion: Boolean
) : MicroQuestionViewHolderCore(itemView) {

    private val radioButton: AppCompatRadioButton = itemView.findViewById(R.id.item_micro_question_radio_button)
    private val answerText: TextView = itemView.findViewById(R.id.item_micro_question_answer_text)
    private val background: View = itemView.findViewById(R.id.item_micro_question_background)

    /**
     * Runs once per holder, so only styling that does not depend on selection belongs here.
     */
    init {
        clipChildrenToViewBackground(itemView)
        setBackgroundColor(background, colorScheme)
        radioButton.background = getRippleDrawable(colorScheme)
        radioButton.setButtonDrawable(getButtonDrawable(colorScheme, isMultiQuestion))
    }

    /**
     * Must be called for every position, because a recycled holder keeps the previous row's border
     * and text style until it is rebound.
     */
    fun bind(answer: QuestionPointAnswer, isSelected: Boolean, callback: View.OnClickListener) {
        colorBorder(itemView, isSelected, colorScheme)
        setTextAppearance(answerText, isSelected, colorScheme)
        bindData(answer, isSelected, callback)
    }

    private fun bindData(answer: QuestionPointAnswer, isSelected: Boolean, callback: View.OnClickListener) {
        answerText.text = answer.possibleAnswer
        radioButton.isChecked = isSelected
        // The whole row takes the click, and the listener is replaced on each bind so that it acts
        // for the answer currently shown.
        itemView.setOnClickListener(callback)
    }
}
