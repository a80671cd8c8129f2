/*
 * Base class for the rating adapters: it holds the answers, the colour scheme and the shape name.
 * Subclasses build and bind the rows and call getBackgroundDrawable to learn whether each row is
 * lit. Setting selectedAnswer redraws every row. A shape name other than hearts or thumbs,
 * including null, draws stars.
 */
package com.talsano.surveys.presentation.question.shape.micro.adapters

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.talsano.surveys.R
import com.talsano.surveys.entities.colors.MicroColorControlOpacity
import com.talsano.surveys.entities.survey.questions.question.QuestionPointAnswer
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.presentation.theming.ColorHelper
import com.talsano.surveys.surveys.QuestionRatingShapeType

/**
 * Base of the rating adapters: the selected answer (every shape up to it is lit) and the shape
 * drawn for each answer.
 */
abstract class MicroShapeAdapter(
    protected val items: List<QuestionPointAnswer>,
    protected val colorScheme: MicroColorScheme,
    private val shape: String?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var listener: Listener? = null
    var selectedAnswer: QuestionPointAnswer? = null
        set(value) {
            field = value
            // Every row is redrawn because a new selection can change the lit state of all rows up
            // to it, not only the tapped row.
            notifyDataSetChanged()
        }

    interface Listener {
        fun onShapeItemClick(answer: QuestionPointAnswer)
    }

    override fun getItemCount(): Int = items.size

    protected fun getBackgroundDrawable(context: Context, isSelected: Boolean): Drawable? {
        val drawableRes = when (shape) {
            QuestionRatingShapeType.HEARTS -> R.drawable.talsano_micro_shape_heart
            QuestionRatingShapeType.THUMBS -> R.drawable.talsano_micro_shape_thumb
            else -> R.drawable.talsano_micro_shape_star
        }
        val color = if (isSelected) {
            colorScheme.answer
        } else {
            // An unlit shape uses the answer colour with its alpha scaled down by the
            // disabled-border opacity.
            ColorHelper.getArgbValue(colorScheme.answer, MicroColorControlOpacity.OutlinedButtonBorderDisabled.opacityValue)
        }
        // mutate gives this drawable its own state, so tinting it does not change other drawables
        // loaded from the same resource.
        return ContextCompat.getDrawable(context, drawableRes)?.mutate()?.apply { setTint(color) }
    }
}
