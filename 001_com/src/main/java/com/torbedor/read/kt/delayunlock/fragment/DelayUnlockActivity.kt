/*
 * Shows two tabbed book lists, one for books waiting to be read and one for books waiting to
 * unlock, in a view pager. onCreate sets up the binding, view model, pager adapter and title bar,
 * then calls loadData. loadData shows the progress bar and observes the view model's unlock data.
 * bindData then either shows the retry button when the result is null or fills the tip text and
 * both fragments and syncs local records. Returning from a book opened with REQUEST_CODE reloads
 * everything.
 */
package com.torbedor.read.kt.delayunlock.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.app.SystemBarUtil
import com.torbedor.iReader.app.ui.FragmentActivityBase
import com.torbedor.iReader.tools.Util
import com.torbedor.read.R
import com.torbedor.read.databinding.DelayUnlockFragmentBinding
import com.torbedor.read.kt.delayunlock.adapter.DelayUnlockFragmentAdapter
import com.torbedor.read.kt.delayunlock.bean.DelayUnlockBody
import com.torbedor.read.kt.delayunlock.viewmodel.DelayUnlockViewModel
import com.torbedor.read.kt.model.EventCleanDelayUnlockDot
import jd.TabLayoutUtil
import bus.EventBusHelper
import database.DelayUnlockDbHelper

class DelayUnlockActivity : FragmentActivityBase() {

    lateinit var binding: DelayUnlockFragmentBinding
    lateinit var viewModel: DelayUnlockViewModel
    lateinit var adapter: DelayUnlockFragmentAdapter
    /**
     * Built once per activity instance, so every bindData call updates these same two fragments.
     * mapOf keeps insertion order, so the wait-read fragment is handed to the adapter first.
     */
    val fragments: Map<Int, DelayUnlockBookListFragment> = mapOf(
        TYPE_WAIT_READ to DelayUnlockBookListFragment.create(TYPE_WAIT_READ),
        TYPE_WAIT_LOCK to DelayUnlockBookListFragment.create(TYPE_WAIT_LOCK)
    )

    fun onBackClick(view: View) {
        finish()
    }

    fun onRetryClick(view: View) {
        loadData()
    }

    private fun loadData() {
        binding.homeLoadingProgress.visibility = View.VISIBLE
        binding.storeLoadingError.retryButton.visibility = View.GONE
        binding.homeViewpager.visibility = View.GONE
        // Each call registers another observer tied to this activity's lifecycle.
        viewModel.getUnlockData().observe(this) {
            bindData(it)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Passes null rather than savedInstanceState, so the superclass restores no saved state.
        super.onCreate(null)
        SystemBarUtil.initMainStatusBar(this)
        viewModel = ViewModelProvider(this)[DelayUnlockViewModel::class.java]
        binding = DelayUnlockFragmentBinding.inflate(layoutInflater)
        setContentView(binding.root)
        TabLayoutUtil.setupWithViewPager(binding.homeTab, binding.homeViewpager)
        // The adapter receives the map's values in insertion order: wait-read first, then
        // wait-lock.
        adapter = DelayUnlockFragmentAdapter(fragments.values.toMutableList(), supportFragmentManager)
        binding.homeViewpager.adapter = adapter
        adapter.notifyDataSetChanged()
        binding.homeViewpager.currentItem = 0
        binding.titleId.apply {
            adjustForStatusBar()
            titleView.textSize = 17f
            titleView.setTextColor(APP.getColor(R.color.font_black))
            leftIconView.setImageResource(R.drawable.icon_back)
            setTitleRes(R.string.wait_to_read_list)
            setIconOnClickListener {
                onBackClick(it)
            }
        }
        binding.storeLoadingError.retryButton.setOnClickListener {
            onRetryClick(it)
        }
        loadData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE) {
            loadData()
        }
    }

    /**
     * A null bean is treated as a failed load. Only the retry button is shown, and the pager stays
     * hidden from loadData.
     */
    private fun bindData(bean: DelayUnlockBody?) {
        binding.homeLoadingProgress.visibility = View.GONE
        if (bean == null) {
            binding.storeLoadingError.retryButton.visibility = View.VISIBLE
        } else {
            // The format arguments are the daily count followed by the expire time.
            binding.tipText.text =
                String.format(APP.getString(R.string.delayed_unlock_tip), bean.count_per_day, bean.expire_time)
            (bean.wait_read_list ?: mutableListOf()).let { list ->
                fragments[TYPE_WAIT_READ]?.updateBooks(DelayUnlockDbHelper.INSTANCE.filterNotDelayed(list))
            }
            fragments[TYPE_WAIT_LOCK]?.updateBooks(bean.wait_lock_list)
            // Checks the unfiltered list, so the dot is cleared only when the data itself has no
            // wait-read books.
            if (bean.wait_read_list.isNullOrEmpty()) EventBusHelper.postSafely(EventCleanDelayUnlockDot())
            binding.storeLoadingError.retryButton.visibility = View.GONE
            binding.appBarLayout.visibility = View.VISIBLE
            binding.homeViewpager.visibility = View.VISIBLE
            // Runs after the filtering above, so the filter works against records from the
            // previous sync. Null lists are synced as empty.
            DelayUnlockDbHelper.INSTANCE.syncRecords(bean.wait_read_list ?: mutableListOf(), bean.wait_lock_list ?: mutableListOf())
        }
    }


    companion object {

        const val TYPE_WAIT_READ = 0
        const val TYPE_WAIT_LOCK = 1

        /**
         * The list fragment passes this code when opening a book, and onActivityResult reloads on
         * it whatever the resultCode.
         */
        const val REQUEST_CODE = 100

        @JvmStatic
        fun start(activity: Activity?) {
            // A null activity starts nothing, but the transition helper below is still called with
            // it.
            activity?.let {
                it.startActivity(Intent(it, DelayUnlockActivity::class.java))
            }
            Util.overridePendingTransition(activity)
        }
    }

}
