/*
 * Shows a row of five smiley faces, or three when the answer set is small, and reports which face
 * the user taps. bindData turns the answers into a map keyed by strings, then sets the description
 * texts, the face visibility, the icons and the spacing, and finally attaches click listeners. A
 * tap looks up its answer through the face's fixed label, enlarges that face, shrinks the previous
 * one and calls onAnswerSelected. Because selectedAnswer is the only record of which face is
 * enlarged, every selection change must go through updateSelectedAnswer.
 */
package com.talsano.surveys.presentation.question.smileyscale.micro

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.talsano.surveys.R
import com.talsano.surveys.entities.survey.questions.question.QuestionPointAnswer
import com.talsano.surveys.entities.survey.questions.question.smileyScale.SurveyPointSmileyScaleSettings
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.presentation.base.DebouncingOnClickListener
import com.talsano.surveys.presentation.question.smileyscale.SmileyScaleUtils
import com.talsano.surveys.utils.ScreenUtils

internal class MicroSmileyScaleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val extremelyUnhappyImageView: ImageView
    private val unhappyImageView: ImageView
    private val neutralImageView: ImageView
    private val happyImageView: ImageView
    private val extremelyHappyImageView: ImageView
    private val leftDescriptionTextView: TextView
    private val rightDescriptionTextView: TextView

    /**
     * Faces in left-to-right order, each paired with the label that serves both as the key into
     * the answer map and as the value compared with possibleAnswer.
     */
    private val smileyOptions: List<Pair<ImageView, String>>

    /**
     * Only updateSelectedAnswer writes this, so it always names the face currently drawn at the
     * larger scale.
     */
    var selectedAnswer: QuestionPointAnswer? = null
        private set
    /**
     * Fired only by taps; restoring a preselected answer in bindData does not call it.
     */
    var onAnswerSelected: ((QuestionPointAnswer) -> Unit)? = null

    init {
        val view = inflate(context, R.layout.view_micro_smiley_scale, this)
        extremelyUnhappyImageView = view.findViewById(R.id.fragment_micro_smiley_scale_extremely_unhappy)
        unhappyImageView = view.findViewById(R.id.fragment_micro_smiley_scale_unhappy)
        neutralImageView = view.findViewById(R.id.fragment_micro_smiley_scale_neutral)
        happyImageView = view.findViewById(R.id.fragment_micro_smiley_scale_happy)
        extremelyHappyImageView = view.findViewById(R.id.fragment_micro_smiley_scale_extremely_happy)
        leftDescriptionTextView = view.findViewById(R.id.fragment_micro_smiley_scale_left_text)
        rightDescriptionTextView = view.findViewById(R.id.fragment_micro_smiley_scale_right_text)

        smileyOptions = listOf(
            Pair(extremelyUnhappyImageView, "Extremely unsatisfied"),
            Pair(unhappyImageView, "Unsatisfied"),
            Pair(neutralImageView, "Neutral"),
            Pair(happyImageView, "Happy"),
            Pair(extremelyHappyImageView, "Extremely happy")
        )
    }

    /**
     * Only the two description texts take the scheme's answer colour; the faces keep their
     * drawables.
     */
    fun applyColorScheme(colorScheme: MicroColorScheme) {
        leftDescriptionTextView.setTextColor(colorScheme.answer)
        rightDescriptionTextView.setTextColor(colorScheme.answer)
    }

    fun bindData(
        answers: List<QuestionPointAnswer>,
        selectedAnswer: QuestionPointAnswer?,
        settings: SurveyPointSmileyScaleSettings?
    ) {
        val questionPointMap: Map<String, QuestionPointAnswer> = SmileyScaleUtils.convertAnswersToMap(answers)

        setDescriptionTexts(settings)
        // The map's size decides the layout, so three answers hide the two outer faces.
        setExtremeOptionsVisibility(SmileyScaleUtils.isThreeOptionsSmileyScale(questionPointMap.size))
        // Runs on every bind, and each setOnClickListener call replaces the earlier listener on
        // that face.
        setListeners(questionPointMap)

        // A null selection leaves the current selectedAnswer and its enlarged face as they are.
        selectedAnswer?.let { updateSelectedAnswer(it) }
    }

    private fun setDescriptionTexts(settings: SurveyPointSmileyScaleSettings?) {
        // With no settings or no text, the label is blank rather than stale.
        leftDescriptionTextView.text = settings?.leftText ?: ""
        rightDescriptionTextView.text = settings?.rightText ?: ""
    }

    private fun setExtremeOptionsVisibility(hideExtremeOptions: Boolean) {
        val visibility = if (hideExtremeOptions) View.GONE else View.VISIBLE
        extremelyUnhappyImageView.visibility = visibility
        extremelyHappyImageView.visibility = visibility

        // With only three options, the outer visible icons show the extreme faces
        val unhappyIconId = if (hideExtremeOptions) R.drawable.ic_extremely_unhappy_micro else R.drawable.ic_unhappy_micro
        unhappyImageView.setImageResource(unhappyIconId)

        val happyIconId = if (hideExtremeOptions) R.drawable.ic_extremely_happy_micro else R.drawable.ic_happy_micro
        happyImageView.setImageResource(happyIconId)

        // Spacing changes only when the extreme faces are hidden.
        adjustIconSpacing(!hideExtremeOptions)
    }

    private fun adjustIconSpacing(extremeOptionsVisible: Boolean) {
        if (extremeOptionsVisible || ScreenUtils.isLandscape(resources)) return

        // Pack the remaining icons together in portrait instead of spreading them
        val leftIconParams = extremelyUnhappyImageView.layoutParams as ConstraintLayout.LayoutParams
        // Set on the leftmost face, where ConstraintLayout reads a horizontal chain's style; a
        // GONE view still takes part in the chain. Reassigning layoutParams makes the new style
        // take effect.
        leftIconParams.horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
        extremelyUnhappyImageView.layoutParams = leftIconParams

        val centerIconParams = neutralImageView.layoutParams as ConstraintLayout.LayoutParams
        // Equal start and end margins on the centre face keep it the same distance from both
        // neighbours once the chain is packed.
        val margin = resources.getDimensionPixelSize(R.dimen.talsano_micro_question_smiley_scale_spacing_between_icons)
        centerIconParams.marginStart = margin
        centerIconParams.marginEnd = margin
        neutralImageView.layoutParams = centerIconParams
    }

    private fun setListeners(questionPointMap: Map<String, QuestionPointAnswer>) {
        smileyOptions.forEach { (imageView, label) ->
            imageView.setOnClickListener(object : DebouncingOnClickListener() {
                override fun doClick(v: View?) {
                    // If a face's label is not in the map, the tap does nothing and no callback
                    // fires.
                    val answer = questionPointMap[label] ?: return
                    updateSelectedAnswer(answer)
                    onAnswerSelected?.invoke(answer)
                }
            })
        }
    }

    /**
     * Example: with "Neutral" selected at 1.2, picking "Happy" sets Neutral back to 1.0 and Happy
     * to 1.2. Picking the same answer again resets and re-enlarges it, so nothing changes. If no
     * label matches, no face grows, but the answer is still stored.
     */
    internal fun updateSelectedAnswer(answer: QuestionPointAnswer) {
        selectedAnswer?.let { previousAnswer ->
            smileyOptions
                .find { it.second == previousAnswer.possibleAnswer }
                ?.first
                ?.let { setScale(it, DEFAULT_ICON_SCALE) }
        }

        val newSelectedImageView = smileyOptions
            .find { it.second == answer.possibleAnswer }
            ?.first

        newSelectedImageView?.let { setScale(it, SELECTED_ICON_SCALE) }

        selectedAnswer = answer
    }

    private fun setScale(imageView: ImageView, scale: Float) {
        imageView.scaleX = scale
        imageView.scaleY = scale
    }

    companion object {
        private const val DEFAULT_ICON_SCALE = 1.0f
        /**
         * The selected face is drawn 20% larger than the others, scaled on both axes.
         */
        private const val SELECTED_ICON_SCALE = 1.2f
    }
}
