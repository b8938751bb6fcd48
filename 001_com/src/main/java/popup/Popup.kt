/*
 * Contract for a popup bound to data of type D that exposes its view and reports show, close and
 * cancel events.
 */
package popup

import android.view.View

interface Popup<D> {
    interface Listener {
        fun onShow()
        fun onClose()
        fun onCancel()
    }

    fun setListener(listener: Listener?)
    val view: View?
    fun setData(data: D?)
    fun show()
    fun reset()
    fun update()
    fun close()
    fun hide()
    fun isShowing(): Boolean
}
