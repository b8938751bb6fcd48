/*
 * Builds TabLayout tabs from a list of titles and links a TabLayout with a ViewPager in both
 * directions. Each tab gets an inflated layout whose first child is the title TextView.
 * PagerTabListener casts each tab's custom view, so tabs made by setupTabs are the kind that
 * bindTabsToPager's listener can style.
 */
@file:JvmName("TabHelper")

package tabs

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.torbedor.read.R

/**
 * 动态创建并配置 TabLayout
 * @param context 上下文
 * @param tabLayout 目标 TabLayout
 * @param dataList Tab 标题列表
 * @param textSize Tab 文字大小
 * @param fixedMode 为 true 时使用 [TabLayout.MODE_FIXED]，否则使用 [TabLayout.MODE_SCROLLABLE]
 */
fun setupTabs(
    context: Context,
    tabLayout: TabLayout?,
    dataList: List<String?>?,
    fixedWidth: Int,
    textSize: Int,
    fixedMode: Boolean
) {
    // A null or empty list, or a null layout, returns early and leaves the existing tabs as they
    // are.
    if (dataList == null || dataList.size == 0 || tabLayout == null) return

    // Old tabs are removed, so calling this again replaces the tabs instead of adding to them.
    tabLayout.removeAllTabs()

    val paint = Paint()
    paint.textSize = textSize.toFloat() //设置文字大小
    var maxTextWidth = 0
    for (s in dataList) {
        val textWidth = paint.measureText(s)
        if (textWidth > maxTextWidth) {
            maxTextWidth = textWidth.toInt()
        }
    }

    if (fixedMode) {
        tabLayout.tabMode = TabLayout.MODE_FIXED
    } else {
        tabLayout.tabMode = TabLayout.MODE_SCROLLABLE
    }

    for (i in dataList.indices) {
        val tab = tabLayout.newTab()
        // tab.view is passed as the parent only for layout params; attachToRoot is false, so the
        // view is added later through setCustomView.
        val tabView: LinearLayout = LayoutInflater.from(context)
            .inflate(R.layout.home_page_view_tab_view, tab.view, false) as LinearLayout
        //设置 Tab 文字
        val tabTitleView: TextView = tabView.getChildAt(0) as TextView
        tabTitleView.setText(dataList[i])

        // Every tab starts in the unselected style; PagerTabListener switches the style when a tab
        // is selected.
        TextViewCompat.setTextAppearance(tabTitleView, R.style.HomePageTextViewTabStyle)

        // 设置为 CustomView
        tab.setCustomView(tabView)
        tabLayout.addTab(tab)
    }
}

/**
 * 绑定页面滑动监听
 */
fun bindTabsToPager(tabLayout: TabLayout, viewPager: ViewPager) {
    tabLayout.addOnTabSelectedListener(PagerTabListener(viewPager))
    // Swiping pages moves the tab selection, and tapping tabs moves the pager through
    // PagerTabListener.
    viewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
}
