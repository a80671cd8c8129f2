/*
 * Builds the NPS score list and its two side labels for the micro design. The answer layout
 * setting and the screen orientation pick one of three styles. Each style gets its own adapter and
 * layout manager, and PortraitHorizontal also gets computed button sizes and an item decoration.
 * Any restored selection is put into the adapter before the adapter is attached. The label texts
 * and their visibility then follow from the same style.
 */
package com.talsano.surveys.presentation.nps.micro

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.talsano.surveys.R
import com.talsano.surveys.entities.models.TalsanoNpsAnswerOption
import com.talsano.surveys.entities.survey.questions.nps.AnswerLayout
import com.talsano.surveys.entities.survey.questions.nps.SurveyNpsPointSettings
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.presentation.nps.micro.adapters.BaseNpsAdapter
import com.talsano.surveys.presentation.nps.micro.adapters.NpsHorizontalAdapter
import com.talsano.surveys.presentation.nps.micro.adapters.NpsPortraitHorizontalAdapter
import com.talsano.surveys.presentation.nps.micro.adapters.NpsVerticalAdapter
import com.talsano.surveys.utils.ScreenUtils

internal class MicroNpsContentPresenter(
    private val context: Context,
    private val recyclerView: RecyclerView,
    private val leftDescriptionTextView: TextView,
    private val rightDescriptionTextView: TextView
) {

    fun bindData(
        settings: SurveyNpsPointSettings?,
        selectedAnswer: TalsanoNpsAnswerOption?,
        colorScheme: MicroColorScheme,
        screenWidth: Int
    ) {
        val isLandscape = ScreenUtils.isLandscape(context.resources)
        // A missing settings object or layout falls back to AnswerLayout.Default.
        val answersLayout = settings?.answersLayout ?: AnswerLayout.Default

        val answerStyle = BaseNpsAdapter.AnswerStyle.fromLayoutAndOrientation(
            answersLayout,
            isLandscape
        )

        val adapter = when (answerStyle) {
            BaseNpsAdapter.AnswerStyle.Horizontal -> {
                val horizontalAdapter = NpsHorizontalAdapter(colorScheme)
                recyclerView.layoutManager = LinearLayoutManager(
                    context,
                    LinearLayoutManager.HORIZONTAL,
                    false
                )
                horizontalAdapter
            }

            BaseNpsAdapter.AnswerStyle.Vertical -> {
                // Only the vertical adapter receives the settings.
                val verticalAdapter = NpsVerticalAdapter(colorScheme, settings)
                // reverseLayout true stacks items from the bottom up, so the first score appears
                // at the bottom.
                recyclerView.layoutManager = LinearLayoutManager(
                    context,
                    LinearLayoutManager.VERTICAL,
                    true
                )
                verticalAdapter
            }

            BaseNpsAdapter.AnswerStyle.PortraitHorizontal -> {
                // Button size, gap and centering margin all come from the screen width, so the top
                // row of six fits the page.
                val (buttonSize, itemSpacing, sideSpacing) = computePortraitHorizontalSizes(screenWidth)
                val portraitHorizontalAdapter = NpsPortraitHorizontalAdapter(colorScheme, buttonSize)

                // Two rows scrolling horizontally; the decoration receives the computed sizes to
                // place the items.
                recyclerView.layoutManager = StaggeredGridLayoutManager(
                    PORTRAIT_HORIZONTAL_ROW_COUNT,
                    StaggeredGridLayoutManager.HORIZONTAL,
                )
                recyclerView.addItemDecoration(
                    PortraitHorizontalNpsItemDecoration(buttonSize, itemSpacing, sideSpacing)
                )
                portraitHorizontalAdapter
            }
        }

        // The selection is set before the adapter is attached, so the first layout already shows
        // it.
        if (selectedAnswer != null) {
            adapter.updateSelectedAnswer(selectedAnswer)
        }
        recyclerView.adapter = adapter
        val leftDescription = resolveDescriptionText(
            settings?.textOnTheLeft,
            isLeftSide = true,
            answerStyle = answerStyle
        )
        val rightDescription = resolveDescriptionText(
            settings?.textOnTheRight,
            isLeftSide = false,
            answerStyle = answerStyle
        )
        leftDescriptionTextView.text = leftDescription
        rightDescriptionTextView.text = rightDescription

        // The Vertical style already produces blank texts; the explicit check keeps the labels
        // gone in that style no matter what the texts are.
        val isDescriptionHidden =
            (leftDescription.isBlank() && rightDescription.isBlank())
                    || answerStyle == BaseNpsAdapter.AnswerStyle.Vertical
        val textViewsVisibility =
            if (isDescriptionHidden) View.GONE else View.VISIBLE

        leftDescriptionTextView.visibility = textViewsVisibility
        rightDescriptionTextView.visibility = textViewsVisibility
    }

    // Returns the item size, the spacing between items and the extra side margin centering the top row.
    private fun computePortraitHorizontalSizes(screenWidth: Int): Triple<Int, Int, Int> {
        val res = context.resources
        // The page padding is truncated to whole pixels before doubling, once for each side.
        val horizontalPagePadding =
            res.getDimension(R.dimen.talsano_micro_page_padding).toInt() * 2
        val itemSpacing =
            res.getDimension(R.dimen.talsano_micro_question_nps_portrait_horizontal_item_spacing)
        // Six items in the top row leave five gaps between them.
        val totalItemSpacing = PORTRAIT_HORIZONTAL_TOP_ROW_SPACINGS_COUNT * itemSpacing
        // The widest the top row may get: six buttons at the maximum item size.
        val maxItemSize =
            res.getDimension(R.dimen.talsano_micro_question_nps_portrait_horizontal_max_item_size) * PORTRAIT_HORIZONTAL_TOP_ROW_ITEM_COUNT
        val maxScreenWidth = screenWidth - horizontalPagePadding

        // The room for the six buttons is the smaller of the space left after the gaps and the
        // maximum row width. Example with 1080 px width, 16 px padding, 8 px spacing and 48 px max
        // item: maxScreenWidth = 1048, 1048 - 40 = 1008, so min(1008, 288) = 288.
        val minCommonSize =
            (maxScreenWidth - totalItemSpacing).toDouble().coerceAtMost(maxItemSize.toDouble())
        // In that example buttonSize = 288 / 6 = 48. On a 300 px screen, 268 - 40 = 228 < 288, so
        // buttons shrink to 38.
        val buttonSize = (minCommonSize / PORTRAIT_HORIZONTAL_TOP_ROW_ITEM_COUNT).toInt()
        val spacing = itemSpacing.toInt()
        // Half the unused width goes to each side: (1048 - 288 - 40) / 2 = 360 in the wide
        // example, and 0 when the buttons had to shrink.
        val additionalMargin = ((maxScreenWidth - minCommonSize - totalItemSpacing) / 2).toInt()
        return Triple(buttonSize, spacing, additionalMargin)
    }

    private fun resolveDescriptionText(
        text: String?,
        isLeftSide: Boolean,
        answerStyle: BaseNpsAdapter.AnswerStyle
    ): String {
        // Horizontal shows the raw text, Vertical never shows labels, and PortraitHorizontal wraps
        // the text in a string resource for its side. A null or blank text gives "" in the styles
        // that show labels.
        return when (answerStyle) {
            BaseNpsAdapter.AnswerStyle.Horizontal -> {
                text ?: ""
            }

            BaseNpsAdapter.AnswerStyle.Vertical -> {
                ""
            }

            BaseNpsAdapter.AnswerStyle.PortraitHorizontal -> {
                if (!text.isNullOrBlank() && isLeftSide) {
                    context.getString(
                        R.string.talsano_micro_nps_portrait_horizontal_left_description,
                        text
                    )
                } else if (!text.isNullOrBlank() && !isLeftSide) {
                    context.getString(
                        R.string.talsano_micro_nps_portrait_horizontal_right_description,
                        text
                    )
                } else {
                    ""
                }
            }
        }
    }

    private companion object {
        /**
         * Row count for the StaggeredGridLayoutManager in the PortraitHorizontal style.
         */
        private const val PORTRAIT_HORIZONTAL_ROW_COUNT = 2

        private const val PORTRAIT_HORIZONTAL_TOP_ROW_ITEM_COUNT = 6
        private const val PORTRAIT_HORIZONTAL_TOP_ROW_SPACINGS_COUNT = 5
    }
}
