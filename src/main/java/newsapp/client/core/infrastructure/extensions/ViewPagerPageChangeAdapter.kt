package newsapp.client.core.infrastructure.extensions

import androidx.viewpager.widget.ViewPager

/** A page-change listener that only hands on the selected page. */
class ViewPagerPageChangeAdapter(private val onPageSelected: (position: Int) -> Unit) : ViewPager.OnPageChangeListener {

    override fun onPageSelected(position: Int) = onPageSelected.invoke(position)

    /**
     * Scroll and scroll-state events are dropped; only the settled selection is passed on.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageScrollStateChanged(state: Int) {}
}
