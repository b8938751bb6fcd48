/*
 * Holds a chapter list with a flag saying whether it may be edited; the flag is false unless a
 * constructor or canEditChapter(boolean) sets it.
 */
package vellelor.book.chapter;

import java.util.ArrayList;

public class Chapters {
    boolean mChapterCanEdit = false;
    public ArrayList<AbsChapter> mChapterList;

    public Chapters() {
        mChapterList = new ArrayList();
    }

    /**
     * Keeps the caller's list object itself, not a new one.
     */
    public Chapters(ArrayList<AbsChapter> list) {
        mChapterList = list;
    }

    public Chapters(ArrayList<AbsChapter> list, boolean editable) {
        mChapterCanEdit = editable;
        mChapterList = list;
    }

    public final boolean canEditChapter() {
        return mChapterCanEdit;
    }

    public final void canEditChapter(boolean edit) {
        mChapterCanEdit = edit;
    }
}
