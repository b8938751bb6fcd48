// The views of layout/fragment_subscription_desc that its callers read by id, the way the Kotlin Android Extensions
// plugin (removed from Kotlin 1.8) gave them.
package kotlinx.android.synthetic.main.fragment_subscription_desc

import androidx.fragment.app.Fragment
import com.torbedor.read.R

val Fragment.iv_back: android.widget.ImageView get() = requireView().findViewById(R.id.iv_back)
