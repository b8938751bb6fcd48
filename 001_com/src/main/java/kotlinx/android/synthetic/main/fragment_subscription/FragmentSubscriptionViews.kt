// The views of layout/fragment_subscription that its callers read by id, the way the Kotlin Android Extensions
// plugin (removed from Kotlin 1.8) gave them.
package kotlinx.android.synthetic.main.fragment_subscription

import androidx.fragment.app.Fragment
import com.torbedor.read.R

val Fragment.banner: com.torbedor.iReader.nativeBookStore.ui.view.BannerLayout get() = requireView().findViewById(R.id.banner)
val Fragment.btn_action: android.widget.Button get() = requireView().findViewById(R.id.btn_action)
val Fragment.et_gift_code: android.widget.EditText get() = requireView().findViewById(R.id.et_gift_code)
val Fragment.iv_back: android.widget.ImageView get() = requireView().findViewById(R.id.iv_back)
val Fragment.nsv_container: androidx.core.widget.NestedScrollView get() = requireView().findViewById(R.id.nsv_container)
val Fragment.tv_google_gift_code: android.widget.TextView get() = requireView().findViewById(R.id.tv_google_gift_code)
val Fragment.tv_net_error: android.widget.TextView get() = requireView().findViewById(R.id.tv_net_error)
val Fragment.tv_origin_price: android.widget.TextView get() = requireView().findViewById(R.id.tv_origin_price)
val Fragment.tv_price_desc: android.widget.TextView get() = requireView().findViewById(R.id.tv_price_desc)
val Fragment.tv_subscription_first_order: android.widget.TextView get() = requireView().findViewById(R.id.tv_subscription_first_order)
val Fragment.tv_subscription_first_order_tips: android.widget.TextView get() = requireView().findViewById(R.id.tv_subscription_first_order_tips)
val Fragment.tv_subscription_tips_desc: android.widget.TextView get() = requireView().findViewById(R.id.tv_subscription_tips_desc)
