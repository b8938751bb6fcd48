/*
 * Shows a two-column grid of categories, loaded through an AllCategoryViewModel shared at activity
 * scope. open() passes a config id in the argument bundle. onCreateView inflates the layout and
 * finds the no-data view. onViewCreated sets up the title bar and grid, stores the id in
 * viewModel.keyword and observes loadCategories(). showCategories then either fills the grid with
 * a new adapter and reports an exposure event, or shows the no-data view with a retry that
 * reloads. Tapping a cell opens that category's list and reports a click event.
 */
package com.torbedor.read.kt.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vellelor.iReader.R.id as VellelorIds
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVHolder
import com.torbedor.iReader.nativeBookStore.ui.ItemDecoration.ItemSpaceDecor
import com.torbedor.iReader.ui.extension.view.ZYTitleBar
import com.torbedor.read.R
import com.torbedor.read.kt.model.CategoryItemBean
import com.torbedor.read.kt.view.NoDataView
import com.torbedor.read.kt.viewmodel.AllCategoryViewModel
import app.bookopen.FragmentNavigator
import org.json.JSONObject
import kf.SensorsStats
import nb.ImageUtil
import nb.StoreNavigator

class AllCategoryFragment: BaseSingleFragment() {

    companion object {
        @JvmStatic
        fun open(configId: String?) {
            // This key must match the one read back in onViewCreated.
            val bundle = Bundle().apply {
                putString("KEY_ALL_CATEGORIES_CONFIG_ID", configId)
            }
            FragmentNavigator.getInstance().openFragment(AllCategoryFragment::class.java, bundle)
        }
    }

    /**
     * Because the owner is the activity, the view model and its keyword are shared with other
     * fragments of that activity and outlive this fragment's view.
     */
    private val viewModel: AllCategoryViewModel by viewModels(ownerProducer = { requireActivity() })
    private var noDataView: NoDataView? = null

    private fun showCategories(data: List<CategoryItemBean>?) {
        // Only a null result leads to the no-data view. An empty list still shows the grid, just
        // with zero cells.
        data?.apply {
            noDataView?.visibility = View.GONE
            view?.findViewById<RecyclerView>(R.id.rv_container)?.apply {
                visibility = View.VISIBLE
                // Every emission builds a new adapter, and the view model's keyword is handed over
                // as the adapter's configId.
                adapter = AllCategoryAdapter(context, data, viewModel.keyword)
                // The exposure event is sent only when the grid view was found.
                reportCategoryExpose(data)
            }
        } ?: let {
            showNoData()
        }
    }

    private fun showNoData() {
        noDataView?.apply {
            visibility = View.VISIBLE
            showLoadFailed {
                viewModel.loadCategories()
            }
        }
        view?.findViewById<RecyclerView>(R.id.rv_container)?.visibility = View.GONE
    }

    private fun reportCategoryExpose(categories: List<CategoryItemBean>) {
        val names = ArrayList<String>().apply {
            // A null name becomes an empty string, so the list keeps exactly one entry per
            // category, in order.
            categories.forEach { item ->
                add(item.name ?: "")
            }
        }
        SensorsStats.INSTANCE.trackWithProperties(
            "category_list_expose", JSONObject().apply {
                put("category_list", names)
            })
    }



    /**
     * Each cell sets its title text but then hides the title view, so only the cover image is
     * visible.
     */
    class AllCategoryAdapter(
        val context: Context,
        val datas: List<CategoryItemBean>?,
        val configId: String?,
    ) : androidx.recyclerview.widget.RecyclerView.Adapter<BaseRVHolder>() {

        override fun getItemCount() = datas?.size ?: 0

        override fun onBindViewHolder(holder: BaseRVHolder, position: Int) {
            // This guards against a position past the end of datas.
            if ((datas?.size ?: 0) > position) {
                datas?.let {
                    val item = it[position]
                    holder.apply {
                        setText2(VellelorIds.tv_title, item.name)
                        (getView(VellelorIds.tv_title) as TextView).run {
                            visibility = View.GONE // 隐藏 tv_title
                        }
                        ImageUtil.load(getView(VellelorIds.iv_cover) as ImageView, item.big_pic_url)
                        itemView.run {
                            // The position tag maps position 0 to 1 and position 1 to 7. After
                            // that, even positions get 5 and odd ones get 6, so position 4 gives 5
                            // and position 3 gives 6.
                            setTag(R.id.store_home_page_position, when(position) {
                                0 -> 1
                                1 -> 7
                                else -> if (position % 2 == 0) 5 else 6
                            })
                            setOnClickListener {
                                onCategoryClick(item)
                            }
                        }
                    }
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRVHolder {
            return BaseRVHolder.create(context, LayoutInflater.from(context).inflate(R.layout.item_all_category, parent, false).apply {
                // Every inflated cell carries the type tag 7, whatever its position.
                setTag(R.id.store_home_page_position_type, 7)
            })
        }


        private fun onCategoryClick(item: CategoryItemBean) {
            StoreNavigator.openCategoryList(
                configId ?: item.id.toString(),
                item.category_ids,
                item.name,
                null
            )

            SensorsStats.INSTANCE.track(
                "category_list_click",
                "category_name",
                item.name ?: ""
            )
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // noDataView is looked up here, before onViewCreated starts loading, so that showNoData
        // can reach it once results arrive.
        rootView = inflater.inflate(R.layout.fragment_all_category, container, false)
        noDataView = rootView.findViewById(R.id.no_data_view)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ZYTitleBar>(R.id.zy_title)?.apply {
            adjustForStatusBar()
            titleView.textSize = 17f
            titleView.setTextColor(APP.getColor(R.color.font_black))
            setTitleRes(R.string.all_genre)
            leftIconView.setImageResource(R.drawable.icon_back)
        }

        requireView().findViewById<RecyclerView>(R.id.rv_container)?.apply {
            layoutManager = GridLayoutManager(context, 2)
            addItemDecoration(ItemSpaceDecor())
        }
        // keyword is assigned before loadCategories() is called, and this same value later reaches
        // each adapter as configId.
        viewModel.keyword = arguments?.getString("KEY_ALL_CATEGORIES_CONFIG_ID")
        // Observing with viewLifecycleOwner stops delivery when the view is destroyed. A recreated
        // view registers a fresh observer.
        viewModel.loadCategories().observe(viewLifecycleOwner, ::showCategories)
    }
}
