// The views of layout/fragment_recommend_v2 that its callers read by id, the way the Kotlin Android Extensions
// plugin (removed from Kotlin 1.8) gave them.
package kotlinx.android.synthetic.main.fragment_recommend_v2

import androidx.fragment.app.Fragment
import com.torbedor.read.R

val Fragment.cv_author_books: androidx.cardview.widget.CardView get() = requireView().findViewById(R.id.cv_author_books)
val Fragment.fab_add: com.google.android.material.floatingactionbutton.FloatingActionButton get() = requireView().findViewById(R.id.fab_add)
val Fragment.fab_back_top: com.google.android.material.floatingactionbutton.FloatingActionButton get() = requireView().findViewById(R.id.fab_back_top)
val Fragment.gp_book_1: androidx.constraintlayout.widget.Group get() = requireView().findViewById(R.id.gp_book_1)
val Fragment.gp_book_2: androidx.constraintlayout.widget.Group get() = requireView().findViewById(R.id.gp_book_2)
val Fragment.gp_book_3: androidx.constraintlayout.widget.Group get() = requireView().findViewById(R.id.gp_book_3)
val Fragment.iv_cover_1: android.widget.ImageView get() = requireView().findViewById(R.id.iv_cover_1)
val Fragment.iv_cover_2: android.widget.ImageView get() = requireView().findViewById(R.id.iv_cover_2)
val Fragment.iv_cover_3: android.widget.ImageView get() = requireView().findViewById(R.id.iv_cover_3)
val Fragment.mZYTitleBar: com.torbedor.iReader.ui.extension.view.ZYTitleBar get() = requireView().findViewById(R.id.mZYTitleBar)
val Fragment.mbtn_comment: com.google.android.material.button.MaterialButton get() = requireView().findViewById(R.id.mbtn_comment)
val Fragment.sv_container: androidx.core.widget.NestedScrollView get() = requireView().findViewById(R.id.sv_container)
val Fragment.tv_all_comment: android.widget.TextView get() = requireView().findViewById(R.id.tv_all_comment)
val Fragment.tv_book_name: android.widget.TextView get() = requireView().findViewById(R.id.tv_book_name)
val Fragment.tv_book_name_1: android.widget.TextView get() = requireView().findViewById(R.id.tv_book_name_1)
val Fragment.tv_book_name_2: android.widget.TextView get() = requireView().findViewById(R.id.tv_book_name_2)
val Fragment.tv_book_name_3: android.widget.TextView get() = requireView().findViewById(R.id.tv_book_name_3)
val Fragment.tv_content: android.widget.TextView get() = requireView().findViewById(R.id.tv_content)
val Fragment.tv_discount: android.widget.TextView get() = requireView().findViewById(R.id.tv_discount)
val Fragment.tv_guess: android.widget.TextView get() = requireView().findViewById(R.id.tv_guess)
val Fragment.tv_more: android.widget.TextView get() = requireView().findViewById(R.id.tv_more)
val Fragment.tv_pull_tips: android.widget.TextView get() = requireView().findViewById(R.id.tv_pull_tips)
val Fragment.tv_status: android.widget.TextView get() = requireView().findViewById(R.id.tv_status)
val Fragment.vp_covers: androidx.viewpager2.widget.ViewPager2 get() = requireView().findViewById(R.id.vp_covers)
