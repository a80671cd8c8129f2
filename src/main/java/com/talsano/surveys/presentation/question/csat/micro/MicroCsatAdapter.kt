/*
 * Lists the satisfaction answers as rows and draws the selected one with the selected background.
 * A tap, or a call to updateSelectedAnswer from outside, changes the selection and redraws every
 * row. A tap also reports the answer to the listener.
 */
package com.talsano.surveys.presentation.question.csat.micro

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talsano.surveys.R
import com.talsano.surveys.entities.survey.questions.question.QuestionPointAnswer
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.presentation.base.DebouncingOnClickListener
import com.talsano.surveys.presentation.theming.SelectableItemUtil

/**
 * One row per satisfaction answer; a tap selects the row and reports it.
 */
internal class MicroCsatAdapter(
    private val answers: List<QuestionPointAnswer>,
    private val colorScheme: MicroColorScheme
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Compared with == to each row's answer during binding; null means no row is drawn as
     * selected.
     */
    private var selected: QuestionPointAnswer? = null
    private var listener: Listener? = null

    interface Listener {
        fun onCsatItemClick(answer: QuestionPointAnswer)
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun getSelectedAnswer(): QuestionPointAnswer? = selected

    fun updateSelectedAnswer(answer: QuestionPointAnswer) {
        selected = answer
        // Rebinds all rows so the previous selection loses its selected background.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = answers.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_micro_csat, parent, false)
        ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val answer = answers[position]
        val label = holder.itemView as TextView
        label.text = answer.possibleAnswer
        label.setTextColor(colorScheme.answer)
        label.background = SelectableItemUtil.loadRoundedBackground(label.context, colorScheme, answer == selected)
        // The base class ignores further taps until the main thread runs its posted runnable. Its
        // flag is static, so this holds across all rows. The selection is updated before the
        // listener runs, so getSelectedAnswer already returns the tapped answer there.
        label.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(v: View) {
                updateSelectedAnswer(answer)
                listener?.onCsatItemClick(answer)
            }
        })
    }
}
