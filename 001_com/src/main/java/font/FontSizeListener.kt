package font

/** The reader settings panel's font row: the size stepped to a new level, or the font row tapped. */
interface FontSizeListener {
    fun onFontSizeChanged(size: Int)

    fun onFontPanelClick(panelHeight: Int)
}
