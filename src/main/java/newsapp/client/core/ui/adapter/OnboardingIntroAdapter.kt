/*
 * Builds each intro page's view on demand from its OnboardingIntroPage and wires the same skip and
 * next listeners into every page.
 */
package newsapp.client.core.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

import dk.dr.drnyheder.R

import newsapp.client.core.ui.onboarding.intro.OnboardingIntroPage

/** The intro's pages; a tap on a page goes on, its skip button goes straight to setup. */
class OnboardingIntroAdapter(
        private val pages: List<OnboardingIntroPage>,
        private val skipClickListener: View.OnClickListener,
        private val nextClickListener: View.OnClickListener
) : PagerAdapter() {

    override fun getCount() = pages.size

    /**
     * instantiateItem returns the page view itself as the key object, so a view belongs to an item
     * only when it is that same object.
     */
    override fun isViewFromObject(view: View, item: Any) = view === item

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = pages[position]
        val view = LayoutInflater.from(container.context).inflate(R.layout.item_onboarding_intro_page, container, false)
        view.findViewById<ImageView>(R.id.introImageView).setImageResource(page.image)
        view.findViewById<TextView>(R.id.introH1TextView).setText(page.h1)
        view.findViewById<TextView>(R.id.introH2TextView).setText(page.h2)
        view.findViewById<View>(R.id.introSkipButton).setOnClickListener(skipClickListener)
        view.setOnClickListener(nextClickListener)
        // The adapter adds the view to the pager itself. destroyItem removes that same view, which
        // is why the key can be cast back to View.
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) = container.removeView(item as View)
}
