/*
 * Keeps a ViewPager in step with TabLayout selection and switches each tab's text style between
 * selected and normal. The pager is held through a WeakReference, so this listener does not keep
 * it alive; once it is gone, only the styling still happens.
 */
package tabs

import android.view.ViewGroup
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.torbedor.read.R
import java.lang.ref.WeakReference
import kotlin.math.abs

class PagerTabListener(viewPager: ViewPager) : TabLayout.OnTabSelectedListener {

    var pagerRef: WeakReference<ViewPager>? = WeakReference(viewPager)

    override fun onTabSelected(tab: TabLayout.Tab) {
        pagerRef?.get()?.let { vp ->
            // Animate only when switching to an adjacent page
            val diff = abs(vp.currentItem - tab.position)
            // Example: going from page 2 to 3 gives diff 1 and scrolls smoothly; going from 0 to 3
            // gives diff 3 and jumps without animation.
            if (diff == 1) {
                vp.setCurrentItem(tab.position, true)
            } else {
                vp.setCurrentItem(tab.position, false)
            }
        }

        // The tab needs a custom view whose first child is a TextView, as setupTabs builds;
        // otherwise these casts throw.
        setTabTextStyle(tab.customView as ViewGroup, true)
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        setTabTextStyle(tab.customView as ViewGroup, false)
    }

    override fun onTabReselected(tab: TabLayout.Tab) {}

    fun setTabTextStyle(view: ViewGroup, selected: Boolean) {
        val childAt = view.getChildAt(0) as TextView
        TextViewCompat.setTextAppearance(childAt, if (selected) R.style.HomePageTextViewTabStyleSelected else R.style.HomePageTextViewTabStyle)
    }
}
