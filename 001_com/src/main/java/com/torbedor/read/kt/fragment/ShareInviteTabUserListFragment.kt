/*
 * Shows a paged list of the users invited by one inviter, whose id comes from the fragment
 * arguments. ShareInviteViewModel does the loading; the fragment observes what the first
 * loadInviteUsers() call returns and sends every emitted list through onListChanged. Each list
 * either replaces the adapter's items or is appended to them, depending on isPastFirstPage().
 * Pull-to-refresh reloads the first page, and load-more asks for the next one. Retry reloads
 * whichever of the two the view model is on.
 */
package com.torbedor.read.kt.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVHolder
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVLoadMoreAdapter
import com.torbedor.iReader.nativeBookStore.fragment.BaseListFragment
import com.torbedor.iReader.nativeBookStore.ui.common.ExceptionLinearLayoutManager
import com.torbedor.iReader.nativeBookStore.ui.view.SlowSwipeRefresh
import com.torbedor.iReader.tools.Util
import com.torbedor.iReader.ui.extension.view.CircleImageView
import com.torbedor.read.R
import com.torbedor.read.kt.model.InviteUserBean
import com.torbedor.read.kt.viewmodel.ShareInviteViewModel
import nb.ImageUtil

/**
 * 邀请用户列表
 */
class ShareInviteTabUserListFragment : BaseListFragment() {

    /**
     * Built in onViewCreated and attached to the RecyclerView; updateAdapter writes pages into
     * this instance, not into the one createAdapter returns.
     */
    var adapter: ShareInviteTabUserListRvAdapter? = null

    private val viewModel: ShareInviteViewModel by viewModels()

    override fun createAdapter(): BaseRVLoadMoreAdapter<*> {
        // The adapter needs an Activity, so when the fragment is not attached the app's current
        // activity is used instead.
        val context = activity ?: APP.getCurrActivity()
        return ShareInviteTabUserListRvAdapter(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set here so the id is in place before onViewCreated starts the first load; a missing
        // bundle or key gives 0.
        viewModel.inviterId = arguments?.getInt("key_parameter_id", 0) ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_share_invite_user_list, container, false).also {
                // Kept in the base class's rootView as well as returned.
                rootView = it
            }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<SlowSwipeRefresh>(R.id.home_pull_loading)?.let {
            refreshLayout = it
            it.setColorSchemeColors(APP.getColor(R.color.app_theme_color))
            // The call has no argument, so it asks for the first page; its result reaches the
            // observer registered at the end of onViewCreated.
            it.setOnRefreshListener { viewModel.loadInviteUsers() }
            // The spinner starts 80dp above the top edge and comes to rest 100dp down.
            it.setProgressViewOffset(false, -Util.dipToPixel(it.context, 80), Util.dipToPixel(it.context, 100))
        }

        val context = activity ?: APP.getCurrActivity()
        adapter = ShareInviteTabUserListRvAdapter(context).apply {
            setLoadMoreListener(object : BaseRVLoadMoreAdapter.LoadMoreListener {
                override fun onLoadMore() {
                    viewModel.loadInviteUsers(true)
                }

                // Once a later page has loaded, retry asks for the next page again; otherwise it
                // reloads the first page, and onShowChanged gets the same flag.
                override fun onRetry() {
                    onShowChanged(viewModel.isPastFirstPage())
                    viewModel.loadInviteUsers(viewModel.isPastFirstPage())
                }

                override fun onItemClick(view: View) {
                }

            })
        }
        view.findViewById<RecyclerView>(R.id.rv_container)?.let {
            recyclerView = it
            it.layoutManager = ExceptionLinearLayoutManager(it.context, RecyclerView.VERTICAL, false)
            it.adapter = adapter
        }

        // Puts the view into its first-page loading state before the initial request.
        onShowChanged(false)
        // Observing with viewLifecycleOwner stops updates once the view is destroyed.
        viewModel.loadInviteUsers().observe(viewLifecycleOwner) {
            onListChanged(it)
        }
    }

    override fun onRetry() {
        onShowChanged(viewModel.isPastFirstPage())
        viewModel.loadInviteUsers(viewModel.isPastFirstPage())
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun updateAdapter(data: List<InviteUserBean>) {
        // A later page is appended and the first page replaces everything, so after a 20-item page
        // 1 and a 20-item page 2 the list holds 40, and a refresh brings it back to 20. The end
        // marker is applied after either case.
        adapter?.let {
            (if (viewModel.isPastFirstPage()) it.addItems(data) else it.replaceItems(data)).apply {
                if (viewModel.hasReachedEnd()) {
                    it.markLoadEnd()
                }
            }
        }
    }

    /**
     * A null list hides both the list and the no-data text and hands the error state to onToggle.
     * An empty list shows only the no-data text, and a non-empty one shows only the list.
     */
    private fun onListChanged(it: List<InviteUserBean>?) {
        onHide()
        if (it == null) {
            view?.findViewById<TextView>(R.id.tv_no_data)?.visibility = View.GONE
            view?.findViewById<RecyclerView>(R.id.rv_container)?.visibility = View.GONE
            onToggle(viewModel.isPastFirstPage())
        } else if (it.isEmpty()) {
            view?.findViewById<TextView>(R.id.tv_no_data)?.visibility = View.VISIBLE
            view?.findViewById<RecyclerView>(R.id.rv_container)?.visibility = View.GONE
            onHide()
        } else {
            view?.findViewById<TextView>(R.id.tv_no_data)?.visibility = View.GONE
            view?.findViewById<RecyclerView>(R.id.rv_container)?.visibility = View.VISIBLE
            onHide()
            // 提交Rv
            updateAdapter(it)
        }
    }

    class ShareInviteTabUserListRvAdapter(activity: Activity) : BaseRVLoadMoreAdapter<InviteUserBean>(activity) {

        /**
         * Every row uses the same single type.
         */
        override fun getItemType(i: Int): Int {
            return 1
        }

        override fun onCreateItemViewHolder(parent: ViewGroup, i: Int): BaseRVHolder {
            return BaseRVHolder.create(activity, LayoutInflater.from(activity)
                    .inflate(R.layout.invite_friend_item, parent, false))
        }

        override fun getItemCount(): Int = items?.size ?: 0

        override fun onBindItemViewHolder(baseRVHolder: BaseRVHolder?, i: Int) {
            // Skips positions outside the item range.
            if (i < 0 || i >= itemCount) return
            val bean: InviteUserBean = items?.get(i) ?: return
            baseRVHolder?.setText2(R.id.tv_name, bean.nick)
            baseRVHolder?.setText2(com.vellelor.iReader.R.id.tv_date, bean.create_time)
            ImageUtil.loadAvatar(baseRVHolder?.getView(R.id.iv_avatar) as CircleImageView?, bean.avatar, R.drawable.user_profile_default_avatar)
            // The divider is hidden on the last row, so there is no line under the final user.
            baseRVHolder?.getView<View>(R.id.v_divider)?.visibility = if (i == itemCount - 1) View.GONE else View.VISIBLE
        }

        /**
         * Supplies the item the base adapter uses for its load-more row, with blank text fields
         * and zero numbers.
         */
        override fun createLoadMoreBean(): InviteUserBean =
                InviteUserBean("", "", "", 0, "", 0)
    }


}
