// The views of layout/coupon_page_layout that its callers read by id, the way the Kotlin Android Extensions
// plugin (removed from Kotlin 1.8) gave them.
package kotlinx.android.synthetic.main.coupon_page_layout

import androidx.fragment.app.Fragment
import com.torbedor.read.R

val Fragment.coupon_recycler_view: androidx.recyclerview.widget.RecyclerView get() = requireView().findViewById(R.id.coupon_recycler_view)
