/*
 * Defines how payment-way views are fed from a FeeViewModel, and offers a shared helper that binds
 * one way into an icon, a name label and an optional tag. bindWayItem first checks whether the
 * way's drawable resource resolves. With no drawable it falls back to text only, whatever the show
 * type. Otherwise the way's own showType picks icon size, label visibility and line count, and
 * isCompact decides whether line breaks in the name survive. The four constants give the values
 * that showType is matched against.
 */
package topup

import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.nativeBookStore.model.RechargeListBean
import com.torbedor.read.R
import com.torbedor.read.kt.read.order.view.FeeViewModel
import com.torbedor.read.kt.topup.model.RechargeWayWrapV2
import ext.toPixel
import locale.LocaleUtil

/**
 * 支付方式展示
 */
interface WayItemRenderer {
    /**
     * 初始化注入对象
     */
    fun setViewModel(viewModel: FeeViewModel<RechargeListBean>)

    fun render(viewModel: FeeViewModel<RechargeListBean>)

    fun getType(): Int

    companion object {
        /**
         * 展示类型，只展示支付图标
         */
        const val TYPE_ICON_LARGE = 1

        /**
         * 展示类型，支付图标+支付方式文字(单行)
         */
        const val TYPE_ICON_NAME = 2

        /**
         * 展示类型，支付图标+支付方式文字(非紧凑时两行)
         */
        const val TYPE_ICON_SMALL = 3

        /**
         * 展示类型，只展示支付方式文字(单行)
         */
        const val TYPE_TEXT = 4

        /**
         * The layout is chosen by wayWrapV2.showType, not by the caller's getType(). isCompact
         * only matters for multi-line names.
         */
        fun bindWayItem(
            wayWrapV2: RechargeWayWrapV2,
            topUpIcon: ImageView,
            topUpName: TextView,
            isCompact: Boolean,
            tagView: TextView? = null
        ) {
            topUpIcon.visibility = View.VISIBLE

            // The tag is shown only when is_hot is 1, but its text is set either way: the way's
            // content, or a string resource when the content is null or blank.
            tagView?.let {
                it.visibility = if (wayWrapV2.way.is_hot == 1) View.VISIBLE else View.GONE
                it.text = wayWrapV2.way.content.takeUnless { content -> content.isNullOrBlank() }
                    ?: APP.getString(R.string.tag_more_ivouchers);
            }
            // A drawableId of 0 or below counts as having no icon, as does a resource that
            // resolves to null.
            val drawable: Drawable? = wayWrapV2.drawableId.takeIf { it > 0 }?.let {
                AppCompatResources.getDrawable(APP.getAppContext(), wayWrapV2.drawableId)
            }
            // In the text-only fallback, line breaks survive only for TYPE_ICON_SMALL when not
            // compact; otherwise "Top\nUp" becomes "TopUp".
            if (drawable == null) {
                topUpIcon.visibility = View.GONE

                topUpName.visibility = View.VISIBLE

                val way = wayWrapV2.way
                topUpName.text = if (wayWrapV2.showType == TYPE_ICON_SMALL && !isCompact) {
                    way.name
                } else {
                    way.name?.replace("\n", "")
                }
                return
            }

            topUpIcon.visibility = View.VISIBLE

            // The name starts hidden once an icon exists. The small, name and text branches turn
            // it back on, while the large branch keeps it hidden.
            topUpName.visibility = View.GONE

            // An unmatched showType leaves the icon visible with whatever image it already had,
            // and the name hidden.
            when (wayWrapV2.showType) {
                /**
                 * 只展示图标，文字清空
                 */
                TYPE_ICON_LARGE -> {
                    topUpIcon.setImageDrawable(drawable)
                    // If the view has no layout params yet, apply on null is skipped and the size
                    // is left unchanged.
                    topUpIcon.layoutParams?.apply {
                        height = 42.toPixel()
                    }
                    topUpIcon.layoutParams?.apply {
                        width = ViewGroup.LayoutParams.WRAP_CONTENT
                    }
                    topUpIcon.scaleType = ImageView.ScaleType.CENTER_INSIDE
                    topUpName.text = ""
                }

                TYPE_ICON_SMALL -> {
                    topUpIcon.setImageDrawable(drawable)

                    topUpIcon.layoutParams?.apply {
                        height = 20.toPixel()
                    }
                    topUpIcon.layoutParams?.apply {
                        width = 20.toPixel()
                    }
                    topUpIcon.scaleType = ImageView.ScaleType.CENTER_INSIDE

                    topUpName.visibility = View.VISIBLE
                    // Non-compact keeps line breaks and allows two lines; compact strips them and
                    // allows one.
                    topUpName.text = if (!isCompact) {
                        wayWrapV2.way.name
                    } else {
                        wayWrapV2.way.name?.replace("\n", "")
                    }

                    topUpName.maxLines = if (!isCompact) {
                        2
                    } else {
                        1
                    }
                    // Text shrinks only when the wrap asks for it and the layout is not compact:
                    // 8sp for es-es or th-th, 12sp for everything else. Otherwise the current size
                    // is left untouched.
                    if (wayWrapV2.needResizeNameView() && !isCompact) {
                        if ("es-es" == LocaleUtil.getLanguage() || "th-th" == LocaleUtil.getLanguage()) {
                            topUpName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8f)
                        } else {
                            topUpName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                        }
                    }
                }

                TYPE_ICON_NAME -> {
                    topUpIcon.visibility = View.VISIBLE
                    topUpIcon.setImageDrawable(drawable)

                    topUpIcon.layoutParams?.apply {
                        height = 20.toPixel()
                    }
                    topUpIcon.layoutParams?.apply {
                        width = 20.toPixel()
                    }
                    topUpIcon.scaleType = ImageView.ScaleType.CENTER_INSIDE

                    topUpName.visibility = View.VISIBLE
                    // The name is set as is, line breaks included, but only one line is shown.
                    topUpName.text = wayWrapV2.way.name
                    topUpName.maxLines = 1
                }

                TYPE_TEXT -> {
                    // The icon is hidden here even though a drawable resolved.
                    topUpIcon.visibility = View.GONE
                    val way = wayWrapV2.way
                    // In this branch showType is always TYPE_TEXT, so the condition is false and
                    // line breaks are always removed.
                    topUpName.text = if (wayWrapV2.showType == TYPE_ICON_SMALL && !isCompact) {
                        way.name
                    } else {
                        way.name?.replace("\n", "")
                    }
                    topUpName.visibility = View.VISIBLE
                    topUpName.maxLines = 1
                }

                else -> {}
            }
        }
    }
}
