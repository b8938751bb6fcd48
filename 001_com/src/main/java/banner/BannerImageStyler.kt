package banner

import com.torbedor.read.kt.floatviewandbanner.view.ImageWithDelete

/**
 * Styles a banner page shown in the arc display of BannerLayout: banner pages have no delete icon;
 * style mode 1 has square corners, the others the rounded corners of the default banner.
 */
class BannerImageStyler {
    companion object {
        const val STYLE_SQUARE = 1
        const val ROUNDED_RADIUS_DP = 5f

        fun applyStyle(styleMode: Int, imageView: ImageWithDelete, position: Int) {
            imageView.hideDeleteIcon()
            imageView.setRadius(if (styleMode == STYLE_SQUARE) 0f else ROUNDED_RADIUS_DP)
        }
    }
}
