/*
 * Feeds a list view with chapter rows, each a BraviLioView showing download state, progress, free
 * flag, selection and reading marker. setChapters must run first: it stores the list that getView
 * and getItemId index, and builds the id-keyed map behind getChapterById. bindView derives each
 * row's state from the chapter's local file and its downloader. The mode flags and the reading id
 * only take effect on the next bind, because their setters do not refresh the list.
 */
package bravilio;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import buildinfo.BuildFlags;

import com.torbedor.iReader.cartoon.view.BraviLioView;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import com.torbedor.iReader.core.download.DOWNLOAD_INFO;

import java.util.ArrayList;
import java.util.List;

import w8.ChapterInfo;

import app.cartoon.CartoonEditHelper;

public class CartoonChapterAdapter extends BaseAdapter {

    public Context context;
    public List<ChapterInfo> chapters;
    public SparseArray<ChapterInfo> chapterMap;
    public boolean editMode;
    public boolean batchMode;



    /**
     * Integer.MIN_VALUE stands for no chapter being read until setReadingChapterId gives a real
     * id.
     */
    public int readingChapterId = Integer.MIN_VALUE;

    public CartoonChapterAdapter(Context context) {
        this.context = context;
    }

    public void setBatchMode(boolean batchMode) {
        this.batchMode = batchMode;
    }

    @Override
    public int getCount() {
        return chapters == null ? 0 : chapters.size();
    }

    @Override
    public long getItemId(int i) {
        // Assumes setChapters has run; an out-of-range index gives 0 rather than throwing.
        if (i >= 0 && i < chapters.size()) {
            return chapters.get(i).chapterId;
        }
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        BraviLioView mDownloadView = null;
        if (view == null) {
            mDownloadView = new BraviLioView(context);
        } else {
            // A recycled row is cast back, so only BraviLioView rows may reach this adapter, or
            // the cast throws ClassCastException.
            mDownloadView = (BraviLioView) view;
        }
        ChapterInfo chapter = chapters.get(i);
        bindView(mDownloadView, chapter, chapter.downloader);
        // The 45 dp height is set on every bind, recycled rows included.
        mDownloadView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dipToPixel2(context, 45)));
        // Tagging the chapter lets code that holds only the row get back its chapter.
        mDownloadView.setTag(R.id.tag_key, chapter);
        return mDownloadView;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setChapters(List<ChapterInfo> chapters) {
        // The caller's list is kept, not copied, so clearData later empties that same list.
        this.chapters = chapters;

        if (chapters == null) {
            this.chapters = new ArrayList<ChapterInfo>();
        }
        // The map is rebuilt on every call; if two chapters share an id, the later one in the list
        // wins.
        if (chapterMap == null) {
            chapterMap = new SparseArray<ChapterInfo>();
        } else {
            chapterMap.clear();
        }
        for (ChapterInfo ci : this.chapters) {
            chapterMap.put(ci.chapterId, ci);
        }
        notifyDataSetChanged();
    }

    @Override
    public ChapterInfo getItem(int i) {
        if (i >= 0 && i < chapters.size()) {
            return chapters.get(i);
        }
        return null;
    }

    public void setReadingChapterId(int readingChapterId) {
        this.readingChapterId = readingChapterId;
    }

    public List<ChapterInfo> getChapters() {
        return chapters;
    }

    public ChapterInfo getChapterById(int id) {
        ChapterInfo either = null;
        if (chapterMap != null) {
            either = chapterMap.get(id);
        }
        return either;
    }

    // State codes passed to the view: 0 not downloaded, 2 paused, 3 waiting, 4 downloaded
    public void bindView(BraviLioView mDownloadView, ChapterInfo chapter, DOWNLOAD_INFO downloadInfo) {
        int state;
        double percent;
        // The chapter's stored progress is used unless a downloader is present, in which case the
        // downloader supplies its own progress.
        percent = chapter.progress;
        mDownloadView.setSelected(CartoonEditHelper.isSelected("Cartoon_Chapter_Edit", chapter.chapterId));
        // A ready local file wins over any downloader. Without a downloader, a chapter with a file
        // path shows as paused and a chapter with neither shows as not downloaded.
        if (chapter.prepareFile()) {
            state = 4;
            if (BuildFlags.contentDescEnabled) {
                Util.setContentDesc(mDownloadView, "chapter_item/downloaded" + (chapter.isFree ? "/free" : "") + "/" + chapter.chapterName);
            }
        } else if (downloadInfo == null) {
            if (chapter.hasFilePath()) {
                state = 2;
                if (BuildFlags.contentDescEnabled) {
                    Util.setContentDesc(mDownloadView, "chapter_item/paused" + (chapter.isFree ? "/free" : "") + "/" + chapter.chapterName);
                }
            } else {
                state = 0;
                if (BuildFlags.contentDescEnabled) {
                    Util.setContentDesc(mDownloadView, "chapter_item/unselected" + (chapter.isFree ? "/free" : "") + "/" + chapter.chapterName);
                }
            }
        } else {
            percent = downloadInfo.getDownloadProgress();
            // The downloader's status code is passed through unchanged. Only 2 and 3 get their own
            // description; any other code is described as downloading.
            state = downloadInfo.downloadStatus;
            if (BuildFlags.contentDescEnabled) {
                if (state == 2) {
                    Util.setContentDesc(mDownloadView, "chapter_item/paused" + (chapter.isFree ? "/free" : "") + "/" + chapter.chapterName);
                } else if (state == 3) {
                    Util.setContentDesc(mDownloadView, "chapter_item/waiting" + (chapter.isFree ? "/free" : "") + "/" + chapter.chapterName);
                } else {
                    Util.setContentDesc(mDownloadView, "chapter_item/downloading" + (chapter.isFree ? "/free" : "") + "/" + chapter.chapterName);
                }
            }
        }
        if (chapter.chapterId == readingChapterId) {
            mDownloadView.setIsReading(true);
        } else {
            mDownloadView.setIsReading(false);
        }
        // Runs last so that a selected row's description replaces the state description set above.
        if (BuildFlags.contentDescEnabled && mDownloadView.getSelected()) {
            Util.setContentDesc(mDownloadView, "chapter_item/selected" + (chapter.isFree ? "/free" : "") + "/" + chapter.chapterName);
        }
        mDownloadView.setData(state, percent, chapter.isFree, batchMode, chapter.chapterName, editMode);
        mDownloadView.postInvalidate();
    }

    /**
     * Neither structure notifies observers here, so callers need notifyDataSetChanged for the list
     * to show the change.
     */
    public void clearData() {
        if (chapterMap != null) {
            chapterMap.clear();
        }
        if (chapters != null) {
            chapters.clear();
        }
    }
}
