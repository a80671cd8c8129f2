/*
 * Checks that the fixed-speed pager replaces the ViewPager's scroller so an animated page change
 * takes 350 ms. The pager is built by hand in a plain activity and given a three-page adapter. It
 * is laid out at 480 by 800 so setCurrentItem has a width to scroll over. Its private scroller
 * field is then read by reflection.
 */
package dk.dr.nyheder.views.widget

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.Scroller
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FixedSpeedViewPagerTest {

    @Test
    fun pageChangesScrollWithTheFixedDuration() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val pager = FixedSpeedViewPager(activity, null)
        // as the layout inflater does once the pager's children are in
        View::class.java.getDeclaredMethod("onFinishInflate").apply { isAccessible = true }.invoke(pager)
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = 3
            // Each page is a bare view added to the container, and the view serves as its own key.
            override fun isViewFromObject(view: View, obj: Any) = view === obj
            override fun instantiateItem(container: ViewGroup, position: Int): Any =
                View(container.context).also { container.addView(it) }
            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)
        }
        activity.setContentView(pager)
        // An exact size gives the pager a page width, so the smooth scroll to page 2 has a
        // distance to cover.
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        pager.layout(0, 0, 480, 800)

        pager.setCurrentItem(2, true)

        // ViewPager keeps its scroller in this private field; reading it shows which scroller the
        // pager ended up with.
        val field = ViewPager::class.java.getDeclaredField("mScroller").apply { isAccessible = true }
        val scroller = field.get(pager) as Scroller
        assertTrue(scroller is FixedSpeedViewPager.FixedSpeedScroller)
        // The duration is the one given to the scroller's last scroll, here the fixed 350 ms.
        assertEquals(350, scroller.duration)
        assertEquals(2, pager.currentItem)
    }
}
