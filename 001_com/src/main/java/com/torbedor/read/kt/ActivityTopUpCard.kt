/*
 * Shows the user's top-up cards in a two-page ViewPager, one page for usable cards and one for
 * unusable ones. onCreate inflates the view binding, sets the title and attaches an adapter. The
 * adapter builds a TopUpCardListFragment for each page and passes it a status code under
 * EXTRA_STATUS. The companion's start launches this screen from a given or current activity and
 * forwards an optional bundle as extras.
 */
package com.torbedor.read.kt

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.app.ui.FragmentActivityBase
import com.torbedor.iReader.tools.Util
import com.torbedor.read.R
import com.torbedor.read.databinding.ActTopUpCardBinding
import com.torbedor.read.kt.fragment.TopUpCardListFragment

class ActivityTopUpCard : FragmentActivityBase() {
    override fun onCreate(savedInstanceState: Bundle?) {
        mIsInitBaseStatusBar = true
        super.onCreate(savedInstanceState)
        // binding is lateinit and assigned here, so nothing may read it before onCreate.
        binding = ActTopUpCardBinding.inflate(
            layoutInflater
        )
        setContentView(binding.getRoot())
        val tv = binding.titleBar.titleView
        tv?.text = getString(R.string.my_top_up_card)
        val vp = binding.viewPager
        vp.adapter = TopUpCardAdapter(supportFragmentManager)
    }

    private inner class TopUpCardAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        private val fragmentManager: FragmentManager

        init {
            fragmentManager = fm
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // 设置Tab 标题
            return APP.getString(if (position == 0) R.string.tab_avaliable else R.string.tab_unavailable)
        }

        /**
         * The pager calls this only when no fragment exists yet for the position, so each page
         * gets one new fragment carrying its status argument.
         */
        override fun getItem(position: Int): Fragment {
            val fragment = TopUpCardListFragment()
            val bundle = Bundle()
            bundle.putInt(EXTRA_STATUS, statusForPosition(position))
            fragment.setArguments(bundle)
            return fragment
        }

        override fun getCount(): Int {
            return 2
        }

        /**
         * Position 0 maps to STATUS_AVAILABLE (0) and every other position to STATUS_UNAVAILABLE
         * (3). STATUS_USED and STATUS_EXPIRED are never produced here.
         */
        private fun statusForPosition(position: Int): Int {
            // 0: 可使用  1: 不可使用
            return when (position) {
                0 -> STATUS_AVAILABLE
                else -> STATUS_UNAVAILABLE
            }
        }
    }

    lateinit var binding: ActTopUpCardBinding

    companion object {
        const val STATUS_AVAILABLE = 0 //可使用
        const val STATUS_USED = 1
        const val STATUS_EXPIRED = 2
        const val STATUS_UNAVAILABLE = 3 //不可使用
        const val EXTRA_STATUS = "status"
        const val VOUCHER_LIMIT_VALUE = "voucher_limit_value"
        const val USE_VOUCHER_ID = "use_voucher_id" //使用充值卡id
        const val USE_VOUCHER_PRICE = "use_voucher_price"
        /**
         * Falls back to APP's current activity when none is passed, and starts nothing if that is
         * null too. The bundle's extras are copied onto the intent unchanged.
         */
        fun start(activity: Activity? = null, bundle: Bundle? = null) {
            var activity = activity
            if (activity == null) {
                activity = APP.getCurrActivity()
            }
            if (activity != null) {
                val intent =
                    Intent(activity, ActivityTopUpCard::class.java)
                if (bundle != null) {
                    intent.putExtras(bundle)
                }
                activity.startActivity(intent)
                Util.overridePendingTransition(
                    activity, R.anim.push_left_in, R.anim.push_left_out
                )
            }
        }
    }
}
