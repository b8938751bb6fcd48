/*
 * Builds a clickable image with a small delete icon pinned to its top-end corner, in one of two
 * layouts chosen by layoutMode. Every constructor calls initView, which reads the mode from XML
 * attributes when they are given, creates both children and registers this view as their click
 * listener. onClick forwards taps to mListener and tells the image from the icon. In the default
 * mode, onMeasure can derive the height from the width.
 */
package com.torbedor.read.kt.floatviewandbanner.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.ShapeAppearanceModel
import com.torbedor.iReader.tools.Util
import com.torbedor.read.R

import listener.OnImageWithDeleteClickListener

import kotlin.math.roundToInt

class ImageWithDelete : FrameLayout, View.OnClickListener {
    /**
     * Lateinit, so setRadius, onClick and the imageSource getter depend on initView having run,
     * which every constructor does.
     */
    private lateinit var _imageSource: ShapeableImageView
    val imageSource: ShapeableImageView
        get() = _imageSource
    private lateinit var deleteImageView: ImageView
    var mListener: OnImageWithDeleteClickListener? = null

    /**
     * Stays FLAG_DEFAULT unless an attribute set supplies another value; the three-argument
     * constructor passes null, so it builds the default layout.
     */
    private var layoutMode: Int = FLAG_DEFAULT

    constructor(context: Context) :
            super(context) {
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) :
            super(context, attrs) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        initView(context, null)
    }

    override fun onClick(v: View?) {
        // With no listener set, taps on either child are ignored; the branch is picked by
        // comparing the clicked view with each child.
        mListener?.apply {
            if (v == _imageSource) {
                onImageClick(_imageSource)
            } else if (v == deleteImageView) {
                onDeleteClick(deleteImageView)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)

        // Default mode with exact width only: height becomes a quarter of the width
        if (FLAG_DEFAULT == layoutMode && width > 0 && MeasureSpec.EXACTLY == widthMode && MeasureSpec.EXACTLY != heightMode) {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((quarter(width)), MeasureSpec.EXACTLY))
        } else super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    fun setRadius(radius: Float) {
        // Replaces the whole shape model, so the corner size set in initView is dropped; radius is
        // passed through Util.dipToPixel3 first.
        _imageSource.shapeAppearanceModel = ShapeAppearanceModel.builder().apply {
            this.setAllCornerSizes(Util.dipToPixel3(context, radius))
        }.build()
    }

    fun hideDeleteIcon() {
        deleteImageView.visibility = View.GONE
    }

    fun quarter(int: Int): Int {
        // Integer division truncates, so 1001 gives 250.
        return int / 4
    }

    fun initView(context: Context, attrs: AttributeSet? = null) {
        if (attrs != null) {
            val typeArray = context.obtainStyledAttributes(attrs, R.styleable.ImageWithDelete)
            // Reads index 0 of the styleable array; the fallback value 1 equals FLAG_DEFAULT.
            layoutMode = typeArray.getInt(0, 1)
            typeArray.recycle()
        }
        if (FLAG_DEFAULT == layoutMode) {
            val imgLayoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            _imageSource = ShapeableImageView(context)
            _imageSource.shapeAppearanceModel = ShapeAppearanceModel.builder().apply {
                this.setAllCornerSizes(Util.dipToPixel3(context, 3f))
            }.build()
            _imageSource.scaleType = ImageView.ScaleType.CENTER_CROP
            addView(_imageSource, imgLayoutParams)
            _imageSource.setOnClickListener(this)

            deleteImageView = ImageView(context)
            val layoutParams = FrameLayout.LayoutParams(
                    resources.getDimension(R.dimen.float_image_view_del_icon_h_w).roundToInt(),
                    resources.getDimension(R.dimen.float_image_view_del_icon_h_w).roundToInt())
            layoutParams.gravity = Gravity.TOP or Gravity.END
            // Keeps the icon 5 dp in from the top and right edges of the full-size image.
            layoutParams.topMargin = Util.dipToPixel(context, 5)
            layoutParams.rightMargin = Util.dipToPixel(context, 5)
            deleteImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.float_view_def_del_img))
            addView(deleteImageView, layoutParams)
            deleteImageView.setOnClickListener(this)
        } else {
            _imageSource = ShapeableImageView(context)
            _imageSource.scaleType = ImageView.ScaleType.CENTER_CROP
            val margin = resources.getDimension(R.dimen.float_image_view_def_child_margin).roundToInt()
            val imgLayoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            imgLayoutParams.setMargins(margin, margin, margin, margin)
            imgLayoutParams.gravity = Gravity.CENTER
            addView(_imageSource, imgLayoutParams)
            _imageSource.setOnClickListener(this)

            deleteImageView = ImageView(context)
            val layoutParams = FrameLayout.LayoutParams(
                    resources.getDimension(R.dimen.float_image_view_del_icon_h_w).roundToInt(),
                    resources.getDimension(R.dimen.float_image_view_del_icon_h_w).roundToInt())
            layoutParams.gravity = Gravity.TOP or Gravity.END
            deleteImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.float_view_def_del_img))
            addView(deleteImageView, layoutParams)
            deleteImageView.setOnClickListener(this)
        }
    }

    companion object {
        /**
         * Only FLAG_DEFAULT is tested by value; any other value, such as the two constants below,
         * selects the else branch in initView.
         */
        const val FLAG_DEFAULT = 0x1
        const val FLAG_MARGIN = 0x2
        const val FLAG_LARGE = 0x4
    }

}
