package colorutil

import android.graphics.Color
import androidx.core.graphics.ColorUtils
import com.torbedor.iReader.tools.Util

/** Colour arithmetic of the in-reader detail page. */
object ColorUtil {

    /** The colour text ("RRGGBB", "AARRGGBB", with or without "#") with its alpha set to the hex text alpha ("80" = 50%). */
    @JvmStatic
    fun withAlpha(color: String, alpha: String): Int = Color.parseColor("#" + Util.colorChangeAlpha(color, alpha))

    /** overlay (with its alpha) laid over background. */
    @JvmStatic
    fun blendColors(background: Int, overlay: Int): Int = ColorUtils.compositeColors(overlay, background)
}
