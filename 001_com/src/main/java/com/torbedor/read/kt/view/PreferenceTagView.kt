/*
 * Builds a selectable tag: a rounded MaterialButton inside a padded FrameLayout, with a small
 * check icon laid over its top-end corner. Tapping the button flips checked, which swaps the icon.
 * The new state then goes first to the attached ActivityUserPreference through updateSelection,
 * together with the tag text, and then to the OnCheckedChangeListener. The text, colour and
 * checked setters write straight to the child views, so they only work after initView has created
 * those views.
 */
package com.torbedor.read.kt.view

import android.content.Context
import android.content.res.ColorStateList
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.google.android.material.button.MaterialButton
import com.torbedor.iReader.tools.Util
import com.torbedor.read.R
import com.torbedor.read.kt.ActivityUserPreference

class PreferenceTagView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Assigned in initView. Reading it, or calling any setter that uses it, before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var button: MaterialButton
    lateinit var checkIcon: ImageView

    var activityUserPreference: ActivityUserPreference? = null

    /**
     * Initial values declared here bypass the setters, so the child views are only updated when a
     * value is assigned later.
     */
    var text: String = ""
        set(value) {
            field = value
            button.text = value
        }

    var textColor: Int = 0
        set(value) {
            field = value
            button.setTextColor(value)
        }

    var btnBgColor: Int = 0
        set(value) {
            field = value
            button.backgroundTintList = ColorStateList.valueOf(value)
        }

    var checked: Boolean = false
        set(value) {
            field = value
            checkIcon.setImageResource(if (value) R.drawable.icon_tag_selected else R.drawable.icon_tag_unselected)
        }

    var onCheckedChangeListener: OnCheckedChangeListener? = null


    init {
        initView(context)
    }

    private fun initView(context: Context){
        val resource=context.resources
        val padding=resource.getDimensionPixelOffset(R.dimen.dp_5)
        setPadding(padding,padding,padding,padding)
        button= MaterialButton(context)
        // Set only after the button exists, because the setter writes the tint to it; the button
        // starts with the public_white colour as its background.
        btnBgColor=ContextCompat.getColor(context,R.color.public_white)
        button.apply {
            gravity= Gravity.CENTER
            isAllCaps=false
            textSize=18f
            paint.isFakeBoldText=true
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                elevation = 0f
                letterSpacing = 0f
            }
            cornerRadius = resource.getDimensionPixelOffset(R.dimen.dp_25)
            if (Util.isAndroidVersionAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
                stateListAnimator = null
            }
        }
        button.setRippleColorResource(R.color.ripple_gray_2000)
        button.setOnClickListener {
            // The new state is stored first so that both notifications below receive it; for
            // example, a tag that was unchecked before the tap reports true to both.
            checked = !checked

            activityUserPreference?.updateSelection(checked,text)
            onCheckedChangeListener?.onCheckedChanged(this,checked)
        }
        resource.getDimensionPixelOffset(R.dimen.dp_15)
        val params = LayoutParams(
            resource.getDimensionPixelOffset(R.dimen.dp_130),
            resource.getDimensionPixelOffset(R.dimen.dp_60),
        )
        this.addView(button,params)
        checkIcon= ImageView(context)
        // Goes through the setter once checkIcon exists, so the icon starts with the unselected
        // image.
        checked = false
        checkIcon.scaleType=ImageView.ScaleType.CENTER_INSIDE
        val iconSize=resource.getDimensionPixelOffset(R.dimen.dp_30)
        val iconParams=LayoutParams(
            iconSize,
            iconSize,
        )
        // Pins the icon to the top-end corner of the padded frame, where it sits over the button's
        // corner.
        iconParams.gravity=Gravity.TOP or Gravity.END
        this.addView(checkIcon,iconParams)
    }


    interface OnCheckedChangeListener {
        fun onCheckedChanged(view: PreferenceTagView,isChecked: Boolean)
    }
}
