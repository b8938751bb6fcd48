/*
 * Callback that receives a clicked chapter and its level.
 */
package com.vellelor.iReader.listener;

import vellelor.book.chapter.AbsChapter;

public interface OnChapterClickListener {
	public void onClick(AbsChapter chapter, int level);
}
