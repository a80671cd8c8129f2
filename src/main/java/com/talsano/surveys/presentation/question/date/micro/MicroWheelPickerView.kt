/*
 * Wraps a RecyclerView with a LinearSnapHelper, so scrolling settles on one item. The view reports
 * that item's string through onValueChanged. currentSnapPosition records the last committed index.
 * setNewValue sets it before scrolling, so only a scroll that settles on a different index fires
 * the callback. setupView must come before setWheelData, because data calls are ignored without an
 * adapter.
 */
package com.talsano.surveys.presentation.question.date.micro

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import com.talsano.surveys.R
import com.talsano.surveys.entities.survey.theme.MicroColorScheme

internal class MicroWheelPickerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val wheelRecyclerView: RecyclerView = inflate(context, R.layout.view_micro_wheel_picker, this)
        .findViewById(R.id.view_micro_wheel_picker_recycler)

    private var wheelAdapter: MicroWheelPickerAdapter? = null
    /**
     * Assumes the inflated layout gives the RecyclerView a LinearLayoutManager. The cast throws
     * otherwise.
     */
    private val wheelLayoutManager: LinearLayoutManager = wheelRecyclerView.layoutManager as LinearLayoutManager
    private val wheelSnapHelper: LinearSnapHelper = LinearSnapHelper().also { it.attachToRecyclerView(wheelRecyclerView) }

    /**
     * The index of the last value that was committed, either by the user or by setNewValue.
     */
    private var currentSnapPosition = 0
    var onValueChanged: ((String) -> Unit)? = null

    init {
        wheelRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Only settled scrolls are checked, so values passed mid-fling are never reported.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val snapPosition = recyclerView.getSnapPosition(wheelSnapHelper)
                    if (currentSnapPosition != snapPosition) {
                        // NO_POSITION (-1), or any index outside the data, yields null. Nothing is
                        // then reported and the stored position stays as it was.
                        wheelAdapter?.data?.getOrNull(snapPosition)
                            ?.also { onValueChanged?.invoke(it) }
                            ?.also { currentSnapPosition = snapPosition }
                    }
                }
            }
        })
    }

    fun setupView(colorScheme: MicroColorScheme) {
        // Replaces any earlier adapter with an empty one, so data has to be set again afterwards.
        wheelAdapter = MicroWheelPickerAdapter(colorScheme)
        wheelRecyclerView.adapter = wheelAdapter
    }

    fun setWheelData(data: List<String>) {
        wheelAdapter?.setData(data)
    }

    fun setNewValue(newValue: String) {
        // Records the index first, so that when the wheel later settles on this same item no
        // change is reported.
        wheelAdapter?.data?.indexOf(newValue)?.also { index ->
            currentSnapPosition = index
            wheelLayoutManager.scrollToPosition(index)
        }
    }

    private fun RecyclerView.getSnapPosition(snapHelper: SnapHelper): Int =
        layoutManager?.let { snapHelper.findSnapView(it)?.let(it::getPosition) } ?: RecyclerView.NO_POSITION
}
