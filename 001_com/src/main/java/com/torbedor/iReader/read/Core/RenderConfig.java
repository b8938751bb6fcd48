/*
 * Holds the settings a reader page is laid out and drawn with: page size, margins and padding,
 * fonts, colours, theme, spacing, info bars, and the current book, chapter and page. Values are
 * public fields with getters and setters, and no setter checks or clamps what it stores. Two
 * values are worked out rather than stored: both font sizes are looked up in
 * Config_Read.FontSizeTable from a level index, and the scroll offset is reported only while
 * useScrollOffset is on. fontSizePx is kept apart from the level, so setting one never changes the
 * other.
 */
package com.torbedor.iReader.read.Core;

import com.torbedor.iReader.read.Config.Config_Read;

public class RenderConfig {

	/**
	 * Starts at -1 until setSelection is called, and nothing here checks the range of the value
	 * stored.
	 */
	public int selection = -1;
	public int wordSpacing;
    /**
     * Level index that getFontSize passes to Config_Read.FontSizeTable.sizeForLevel; it starts at
     * 6, and since setFontSizeLevel stores any int, the table decides what an out-of-range level
     * gives.
     */
    public int fontSizeLevel = 6;
	public int pageNumber;
	public boolean showToolbar;
	public String fontName;
	/**
	 * ARGB colour int, opaque black by default.
	 */
	public int textColor = 0xff000000;
	public boolean underline;
	public int pageIndex;
	public String label;
	public float lineSpacingRatio = 0.2f;
	public float paragraphSpacing = 0.5f;
	public int marginTop;
	/**
	 * Kept even while useScrollOffset is false, so turning the flag back on reports the last
	 * stored offset again.
	 */
	public float scrollOffset = 0;
	public int maxLines;
	public int themeIndex;
	public int columnCount;
	public int pageWidth;
	public String author;
	public int pageHeight;
	public float indent = 20.0f;
	public boolean autoScroll;
	public String pageText;
	/**
	 * Stored pixel size, separate from fontSizeLevel; getFontSize does not read it.
	 */
	public int fontSizePx = 24;
	public int chapterIndex;
	public boolean fullScreen = false;
	public boolean showPageNumber = true;
	public boolean nightMode = false;
	public String bookTitle;
	public boolean animate = true;

	/**
	 * Gates getScrollOffset; when false the offset reads as 0 but the stored value is not cleared.
	 */
	public boolean useScrollOffset = true;

	public void setSelection(int selection){
		this.selection = selection;
	}

	public int getSelection(){
		return selection;
	}
	public int getWordSpacing() {
		return wordSpacing;
	}
	public int getFontSizePx() {
		return fontSizePx;
	}
	public void setShowToolbar(boolean showToolbar) {
		this.showToolbar = showToolbar;
	}
	public String getFontName() {
		return this.fontName;
	}
	public boolean isNightMode() {
		return nightMode;
	}
	public float getParagraphSpacing() {
		return this.paragraphSpacing;
	}
	public int getColumnCount() {
		return columnCount;
	}
	public int getPageHeight() {
		return pageHeight;
	}
	/**
	 * For example, with scrollOffset 12.5 this returns 12.5 while useScrollOffset is true and 0
	 * once it is false.
	 */
	public float getScrollOffset() {
		return useScrollOffset ? scrollOffset : 0;
	}

	public int getPageNumber() {
		return pageNumber;
	}
	public int getThemeIndex() {
		return themeIndex;
	}
	public int getChapterIndex() {
		return this.chapterIndex;
	}
	// Font size resolved from the current size level
	public int getFontSize() {
		// The result follows from fontSizeLevel, not from fontSizePx.
		return Config_Read.FontSizeTable.sizeForLevel(fontSizeLevel);
	}
	public boolean isUnderline() {
		return underline;
	}
	public float getLineSpacingRatio(){
		return lineSpacingRatio;
	}
	public int getPageWidth(){
		return pageWidth;
	}
	public boolean isShowPageNumber() {
		return showPageNumber;
	}
	public String getLabel() {
		return this.label;
	}
	public int getMarginTop() {
		return this.marginTop;
	}
	public int getPageIndex() {
		return this.pageIndex;
	}
	public String getAuthor(){
		return author;
	}
	public int getThemeStyle(){
		// The theme style is the selected theme index.
		return themeIndex;
	}
	public int getTextColor() {
		return textColor;
	}
	/**
	 * Changes only the level; fontSizePx keeps its old value, while getFontSize follows the new
	 * level.
	 */
	public void setFontSizeLevel(int level){
		 this.fontSizeLevel = level;
	}
	public boolean isFullScreen() {
		return fullScreen;
	}
	public void setTextColor(int color) {
		this.textColor = color;
	}
	public void setThemeIndex(int index){
		this.themeIndex = index;
	}
	public int getMaxLines() {
		return maxLines;
	}
	public int getFontSizeLevel(){
		return fontSizeLevel;
	}
	public float getIndent() {
		return this.indent;
	}
	public boolean isShowToolbar() {
		return showToolbar;
	}
	/**
	 * Stores the offset even while useScrollOffset is false.
	 */
	public void setScrollOffset(float scrollOffset) {
		this.scrollOffset = scrollOffset;
	}
	public String getPageText() {
		return pageText;
	}
	public void setPageIndex(int pageIndex){
		this.pageIndex = pageIndex;
	}
	public void setFullScreen(boolean fullScreen) {
		this.fullScreen = fullScreen;
	}
	public void setColumnCount(int columnCount){
		this.columnCount = columnCount;
	}
	public void setMaxLines(int maxLines){
		this.maxLines = maxLines;
	}
	public void setPageWidth(int pageWidth) {
		this.pageWidth = pageWidth;
	}
	/**
	 * Leaves fontSizeLevel alone, so getFontSize still reports the size for the level.
	 */
	public void setFontSizePx(int fontSize) {
		this.fontSizePx = fontSize;
	}
	public void setShowPageNumber(boolean showPageNumber) {
		this.showPageNumber = showPageNumber;
	}
	public void setParagraphSpacing(float paragraphSpacing) {
		this.paragraphSpacing = paragraphSpacing;
	}

	public void setPageText(String pageText) {
		this.pageText = pageText;
	}
	public void setWordSpacing(int wordSpacing) {
		this.wordSpacing = wordSpacing;
	}
	/**
	 * Writes the chapter index and label in one call so the two stay paired; getLabel then returns
	 * this title.
	 */
	public void setChapter(int index, String title){
		this.chapterIndex = index;
		this.label = title;
	}
	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}
	public void setPageHeight(int pageHeight){
		this.pageHeight = pageHeight;
	}
	public void setAutoScroll(boolean autoScroll) {
		this.autoScroll = autoScroll;
	}
	public void setMarginTop(int marginTop) {
		this.marginTop = marginTop;
	}
	public void setFontName(String fontName){
		this.fontName = fontName;
	}
	public void setLineSpacingRatio(float lineSpacingRatio){
		this.lineSpacingRatio = lineSpacingRatio;
	}
	public void setNightMode(boolean nightMode) {
		this.nightMode = nightMode;
	}
	public String getBookTitle() {
		return bookTitle;
	}
	public void setAuthor(String author){
		this.author = author;
	}
	public boolean isAutoScroll() {
		return autoScroll;
	}
	public void setBookTitle(String bookTitle) {
		this.bookTitle = bookTitle;
	}
	public void setUnderline(boolean  underline){
		this.underline = underline;
	}
	public void setUseScrollOffset(boolean useScrollOffset) {
		this.useScrollOffset = useScrollOffset;
	}
	public void setIndent(float indent) {
		this.indent = indent;
	}
	public boolean isAnimate() {
		return animate;
	}
	public void setAnimate(boolean animate) {
		this.animate = animate;
	}

	// Theme, style and layout values that Config_Read hands over and the reader sends to the core.
	public int fontColor = 0xff000000;
	/**
	 * Background colour, opaque white by default.
	 */
	public int bgColor = 0xffffffff;
	public String bgImgPath;
	/**
	 * getBgImgPath and getBackgroundPath return bgImgPath whatever this flag holds, so callers
	 * must read the flag themselves.
	 */
	public boolean useBgImgPath;
	public String themePath;
	public String fontFamily;
	public String fontEnFamily;
	public String fontThFamily;
	/**
	 * Written only through setFontOther, together with fontOtherFamily.
	 */
	public int fontOtherType;
	public String fontOtherFamily;
	public float lineSpace;
	public float sectSpace;
	public float indentChar;
	public boolean enableIndent = true;
	public boolean showLastLine;
	public boolean enableShowTopInfoBar = true;
	public boolean enableShowBottomInfoBar = true;
	public int infoBarHeight;
	public int infobarFontSize;
	/**
	 * Starts at the table's DEFAULT_LEVEL; getDefFontSize maps it through the same table that
	 * getFontSize uses for fontSizeLevel.
	 */
	public int defFontSizeLevel = Config_Read.FontSizeTable.DEFAULT_LEVEL;
	/**
	 * All padding and these margins start at 0; marginTop is the one declared above.
	 */
	public int paddingTop, paddingBottom, paddingLeft, paddingRight;
	public int marginBottom, marginLeft, marginRight;
	public boolean realBook;

	public int getFontColor() { return fontColor; }
	public void setFontColor(int color) { fontColor = color; }
	public int getBgColor() { return bgColor; }
	public void setBgColor(int color) { bgColor = color; }
	public String getBgImgPath() { return bgImgPath; }
	public void setBgImgPath(String path) { bgImgPath = path; }
	/**
	 * Returns the same field as getBgImgPath.
	 */
	public String getBackgroundPath() { return bgImgPath; }
	public boolean isUseBgImgPath() { return useBgImgPath; }
	/**
	 * Despite the is- prefix, this overload writes the flag rather than reading it.
	 */
	public void isUseBgImgPath(boolean use) { useBgImgPath = use; }
	public String getThemePath() { return themePath; }
	public void setThemePath(String path) { themePath = path; }
	public String getFontFamily() { return fontFamily; }
	public void setFontFamily(String family) { fontFamily = family; }
	public String getFontEnFamily() { return fontEnFamily; }
	public void setFontEnFamily(String family) { fontEnFamily = family; }
	public String getFontThFamily() { return fontThFamily; }
	public void setFontThFamily(String family) { fontThFamily = family; }
	/**
	 * Sets the type and family together, so they never change apart.
	 */
	public void setFontOther(int type, String family) { fontOtherType = type; fontOtherFamily = family; }
	public float getLineSpace() { return lineSpace; }
	public void setLineSpace(float space) { lineSpace = space; }
	public float getSectSpace() { return sectSpace; }
	public void setSectSpace(float space) { sectSpace = space; }
	public float getIndentChar() { return indentChar; }
	public void setIndentChar(float indent) { indentChar = indent; }
	public boolean isEnableIndent() { return enableIndent; }
	public void setEnableIndent(boolean enable) { enableIndent = enable; }
	public void setShowLastLine(boolean show) { showLastLine = show; }
	public boolean isEnableShowTopInfoBar() { return enableShowTopInfoBar; }
	public void setEnableShowTopInfoBar(boolean enable) { enableShowTopInfoBar = enable; }
	public boolean isEnableShowBottomInfoBar() { return enableShowBottomInfoBar; }
	public void setEnableShowBottomInfoBar(boolean enable) { enableShowBottomInfoBar = enable; }
	public int getInfoBarHeight() { return infoBarHeight; }
	public void setInfoBarHeight(int px) { infoBarHeight = px; }
	public int getInfobarFontSize() { return infobarFontSize; }
	public void setInfobarFontSize(int px) { infobarFontSize = px; }
	public void setDefFontSizeLevel(int level) { defFontSizeLevel = level; }
	/**
	 * Size for defFontSizeLevel, worked out on each call rather than cached.
	 */
	public int getDefFontSize() { return Config_Read.FontSizeTable.sizeForLevel(defFontSizeLevel); }
	public int getPaddingTop() { return paddingTop; }
	public void setPaddingTop(int px) { paddingTop = px; }
	public int getPaddingBottom() { return paddingBottom; }
	public void setPaddingBottom(int px) { paddingBottom = px; }
	public int getPaddingLeft() { return paddingLeft; }
	public void setPaddingLeft(int px) { paddingLeft = px; }
	public int getPaddingRight() { return paddingRight; }
	public void setPaddingRight(int px) { paddingRight = px; }
	public int getMarginBottom() { return marginBottom; }
	public void setMarginBottom(int px) { marginBottom = px; }
	public int getMarginLeft() { return marginLeft; }
	public void setMarginLeft(int px) { marginLeft = px; }
	public int getMarginRight() { return marginRight; }
	public void setMarginRight(int px) { marginRight = px; }
	/**
	 * Reports the flag that setRealBook stores.
	 */
	public boolean IsRealBookMode() { return realBook; }
	public void setRealBook(boolean enable) { realBook = enable; }
}
