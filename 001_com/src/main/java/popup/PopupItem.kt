package popup

import android.graphics.drawable.Drawable

/** One row of a bottom list dialog: its id (handed to the click listener), icon and title. */
class PopupItem(val id: Long, val icon: Drawable?, val title: String?)
