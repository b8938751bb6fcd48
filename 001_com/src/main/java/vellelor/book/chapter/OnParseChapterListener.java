/*
 * Callback given parsed chapters plus a Handler, file path, start index and parent; returns an
 * int.
 */
package vellelor.book.chapter;

import android.os.Handler;

import java.util.ArrayList;

public interface OnParseChapterListener {
    int onParseChapter(ArrayList<AbsChapter> chapters, Handler handler, String filePath, int startIndex, int currentParent);
}
