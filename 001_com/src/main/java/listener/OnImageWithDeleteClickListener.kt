package listener

import android.widget.ImageView

/** Clicks on an image that has a close button: the image itself, or its close button. */
interface OnImageWithDeleteClickListener {
    fun onImageClick(imageview: ImageView)

    fun onDeleteClick(delView: ImageView)
}
