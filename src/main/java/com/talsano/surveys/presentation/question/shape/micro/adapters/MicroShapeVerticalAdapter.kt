/*
 * Shows shape-rating answers as a vertical list of rows. Each row has a shape image and a label,
 * and the shapes are filled up to the selected answer. Colours come from the micro colour scheme
 * and are applied once when each row holder is created. Binding sets the label and the filled
 * state and attaches a click handler. A click stores the item as the adapter's selectedAnswer and
 * then passes it to the listener.
 */
package com.talsano.surveys.presentation.question.shape.micro.adapters

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.recyclerview.widget.RecyclerView

import com.talsano.surveys.R
import com.talsano.surveys.entities.colors.MicroColorControlOpacity
import com.talsano.surveys.entities.survey.questions.question.QuestionPointAnswer
import com.talsano.surveys.entities.survey.questions.question.rating.shape.SurveyPointShapeSettings
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.presentation.base.DebouncingOnClickListener
import com.talsano.surveys.presentation.theming.ColorHelper

/**
 * settings may be null, in which case no row gets an end-label suffix.
 */
class MicroShapeVerticalAdapter(
    items: List<QuestionPointAnswer>,
    colorScheme: MicroColorScheme,
    shape: String?,
    private val settings: SurveyPointShapeSettings?
) : MicroShapeAdapter(items, colorScheme, shape) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return VerticalVH(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_micro_shape_vertical, parent, false),
            colorScheme
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        (holder as VerticalVH).onBind(item, listener)
    }

    inner class VerticalVH(
        view: View,
        colorScheme: MicroColorScheme
    ) : RecyclerView.ViewHolder(view) {

        private val rootView: View = view.findViewById(R.id.item_micro_shape_vertical_root)
        private val shapeImageView: ImageView = view.findViewById(R.id.item_micro_shape_vertical_image)
        private val labelTextView: TextView = view.findViewById(R.id.item_micro_shape_vertical_label)

        init {
            view.setBackgroundColor(Color.BLACK)

            // SRC_IN keeps the drawable's shape and replaces its colour with the answer colour at
            // the AnswerBackground opacity.
            val colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                ColorHelper.getArgbValue(
                    colorScheme.answer,
                    MicroColorControlOpacity.AnswerBackground.opacityValue
                ),
                BlendModeCompat.SRC_IN
            )

            // The root view in the layout needs a background drawable for this filter to be set
            // on.
            rootView.background.colorFilter = colorFilter

            labelTextView.setTextColor(colorScheme.answer)
        }

        fun onBind(
            item: QuestionPointAnswer,
            onItemClick: MicroShapeAdapter.Listener?
        ) {
            var suffixText = ""
            var labelText = item.possibleAnswer
            // Ends are matched by id, so the first item gets leftText and the last gets rightText,
            // e.g. "1" with leftText "Poor" becomes "1 - Poor". A blank or null text leaves the
            // label unchanged. With a single item only the first branch runs, so rightText is not
            // shown.
            if (items.firstOrNull()?.id == item.id) {
                settings?.leftText?.let {
                    if (it.isNotBlank()) {
                        suffixText = " - " + settings?.leftText
                    }
                }
                labelText = item.possibleAnswer + suffixText
            } else if (items.lastOrNull()?.id == item.id) {
                settings?.rightText?.let {
                    if (it.isNotBlank()) {
                        suffixText = " - " + settings?.rightText
                    }
                }
                labelText = item.possibleAnswer + suffixText
            }

            labelTextView.text = labelText

            // Every shape up to and including the selected answer is highlighted.
            val isSelected = items.indexOf(item) <= items.indexOf(selectedAnswer)
            // If selectedAnswer is not in items, indexOf gives -1 and no row counts as filled.
            shapeImageView.background = getBackgroundDrawable(itemView.context, isSelected)

            // The adapter's selection is set before the listener is called.
            itemView.setOnClickListener(object : DebouncingOnClickListener() {
                override fun doClick(v: View) {
                    selectedAnswer = item
                    onItemClick?.onShapeItemClick(item)
                }
            })
        }
    }
}
