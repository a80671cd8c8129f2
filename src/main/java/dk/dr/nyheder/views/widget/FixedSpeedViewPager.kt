/*
 * Makes ViewPager page scrolls always last 350 ms. After inflation it uses reflection to replace
 * the pager's private scroller with FixedSpeedScroller. That scroller overrides both startScroll
 * overloads and ignores any requested duration.
 */
package dk.dr.nyheder.views.widget

import android.content.Context
import android.util.AttributeSet
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator
import android.widget.Scroller

import androidx.viewpager.widget.ViewPager
import timber.log.Timber

class FixedSpeedViewPager : ViewPager {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}

    override fun onFinishInflate() {
        super.onFinishInflate()
        try {
            // Swap the pager's private scroller field for one with a fixed duration
            val scrollerField = ViewPager::class.java.getDeclaredField("mScroller")
            // The field is private in ViewPager, so access has to be forced before it can be set.
            scrollerField.isAccessible = true
            val customSpeedScroller = FixedSpeedScroller(getContext(), DecelerateInterpolator())
            scrollerField.set(this, customSpeedScroller)
        } catch (e: Exception) {
            Timber.e("Failed to change ViewPager scroll speed.")
        }

    }

    class FixedSpeedScroller : Scroller {
        private val mDuration = 350

        constructor(context: Context, interpolator: Interpolator) : super(context, interpolator) {}

        /**
         * The requested duration is discarded, so a long or short swipe both animate for 350 ms.
         */
        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
            super.startScroll(startX, startY, dx, dy, mDuration)
        }

        /**
         * Without this override, the four-argument call would use Scroller's default duration.
         */
        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int) {
            super.startScroll(startX, startY, dx, dy, mDuration)
        }
    }

}
