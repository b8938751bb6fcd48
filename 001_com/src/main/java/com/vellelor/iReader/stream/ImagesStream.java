/*
 * Treats a picked image file and the other images in its folder as one browsable book. init builds
 * mImagesList with the picked file at index 0, followed by its sibling jpg, png, gif, bmp and jpeg
 * files. mCurIndex starts at 0 and is the cursor that the first, last, next and previous getters
 * move before decoding. All decoding goes through getBitmap, which shares one
 * BitmapFactory.Options and retries at smaller scales when memory runs out.
 */
package com.vellelor.iReader.stream;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import vellelor.book.chapter.AbsChapter;

import com.vellelor.iReader.data.FileItem;
import com.vellelor.iReader.listener.OnDirectoryItemClickListener;
import com.vellelor.iReader.ui.dialog.ImageDirectoryD;
import com.vellelor.iReader.utility.Utility;

import java.io.File;
import java.util.ArrayList;

public class ImagesStream extends FileStream implements ImageStreamable {

    /**
     * Cursor into mImagesList. Only the first, last, next and previous getters move it.
     */
    int                  mCurIndex;
    public ArrayList<FileItem> mImagesList;
    BitmapFactory.Options mOps;

    ImageDirectoryD       mContentDlg;
    String                mImagePath;

    public ImagesStream(String filename, Context context) throws StreamException {
        super(filename, context);
        mBookItem.mType = 11;
        mImagesList = new ArrayList<FileItem>();
        init(filename);
        mOps = new BitmapFactory.Options();
    }

    @Override
    public void close() {
        super.close();

        // Dismisses the directory dialog if one is still showing.
        if (mContentDlg != null) {
            mContentDlg.dismiss();
            mContentDlg = null;
        }
    }

    @Override
    public Bitmap getImageStream(String fileName) {
        // The name is ignored: the picked file at index 0 is returned, and mCurIndex is not moved.
        Bitmap bitmap = null;
        if (mImagesList.size() > 0) {
            // 返回第一个
            bitmap = getBitmap(0);
        }

        return bitmap;
    }

    @Override
    public Bitmap getImageStream(int nIndex) {
        if (nIndex >= 0 && nIndex < mImagesList.size()) {
            return getBitmap(nIndex);
        }

        return null;
    }

    @Override
    public Bitmap getNextImageStream(String fileName) {
        if ((mCurIndex + 1) < mImagesList.size()) {
            // The index advances before decoding, so the cursor moves to the new image even when
            // decoding returns null.
            return getBitmap(++mCurIndex);
        }

        return null;
    }

    @Override
    public Bitmap getPreImageStream(String fileName) {
        if ((mCurIndex - 1) >= 0) {
            return getBitmap(--mCurIndex);
        }

        return null;
    }

    @Override
    public Bitmap getFirstImageStream() {
        if (mImagesList.size() > 0) {
            mCurIndex = 0;
            return getBitmap(mCurIndex);
        }

        return null;
    }

    @Override
    public Bitmap getLastImageStream() {
        int size = mImagesList.size();
        if (size > 0) {
            mCurIndex = size - 1;
            return getBitmap(mCurIndex);
        }

        return null;
    }

    @Override
    public boolean hasNextImage() {
        // With a single image at index 0 this is 0 < 0, which is false.
        return (mCurIndex < mImagesList.size() - 1);
    }

    @Override
    public boolean hasPreImage() {

        return (mCurIndex > 0);
    }

    @Override
    public void save(Object data, float pagePos, float pageCount) {

    }

    @Override
    public void save(Object data, float pagePos, float pageCount, float sizeRate) {

    }

    @Override
    public String getImageHintInfo() {

        String info = null;
        if (mCurIndex >= 0 && mCurIndex < mImagesList.size()) {
            FileItem item = mImagesList.get(mCurIndex);
            // For example, a cursor of 2 over five images, on a file named a.jpg, gives "3/5
            // a.jpg".
            int index = mCurIndex + 1;
            info = String.format("%d/%d  %s", index, mImagesList.size(),
                    item.mFile.getName());
        }
        return info;
    }

    @Override
    public int getImageCount() {
        return mImagesList.size();
    }

    @Override
    public int getImageIndex() {
        return mCurIndex;
    }

    @Override
    public int getOpenProgress() {
        return 0;
    }

    @Override
    public boolean isOpen(String filename) {
        // Any file in the same directory as the opened image counts as open, since the whole
        // folder makes up this stream.
        File file = new File(filename);
        File file2 = new File(mImagePath);
        String parent1 = file.getParent();
        String parent2 = file2.getParent();
        if (parent1.equals(parent2)) {
            return true;
        }
        return false;
    }

    /**
     * 得到Bitmap，内存不足时逐次加大采样倍数
     */
    protected Bitmap getBitmap(int index) {

        Bitmap res = null;

        FileItem fileItem = mImagesList.get(index);

        // Each call restarts at full size, because the shared mOps still holds the sample size of
        // the previous decode.
        mOps.inSampleSize = 1;

        System.gc();

        // Up to three attempts, at sample sizes 1, 2 and 4: each OutOfMemoryError doubles
        // inSampleSize, so the decoder keeps every n-th pixel in each dimension. A null result
        // without an error is retried at the same size, and null is returned if all three attempts
        // fail.
        for (int i = 0; i < 3; i++) {
            try {

                res = Utility.decodeImage(fileItem.getFullPath(), mOps);

                if (res != null) {
                    return res;
                }

            } catch (OutOfMemoryError em) {
                System.gc();
                mOps.inSampleSize <<= 1;
            }
        }

        return res;
    }

    protected void init(String filename) throws StreamException {

        mImagePath = filename;

        File file = new File(filename);
        String path = file.getParent();
        File fileDir = new File(path);
        File[] files = fileDir.listFiles();
        for (int i = 0; i < files.length; ++i) {

            String name = files[i].getName();
            // Only the part after the last dot is compared, lower-cased, so "A.JPG" qualifies; a
            // name with no dot is compared whole.
            int index = name.lastIndexOf('.');
            if (-1 != index) {
                name = name.substring(index + 1);
            }
            name = name.toLowerCase();
            // The picked file is skipped here and inserted at index 0 after the loop, so it stays
            // first whatever order the listing gives.
            if (filename.equals(files[i].getPath())) {
                continue;
            }
            if (name.equals("jpg") || name.equals("png")
                    || name.equals("gif") || name.equals("bmp")
                    || name.equals("jpeg")) {
                mImagesList.add(new FileItem(files[i], 6));
            }
        }

        mImagesList.add(0, new FileItem(file, 6));
    }

    @Override
    public ArrayList<AbsChapter> getChapterList() {
        return null;
    }

    @Override
    public int getChapterCount() {
        return 0;
    }

    @Override
    public boolean canExtractChapter() {
        return false;
    }

    public void showDirectory(Context context,
            OnDirectoryItemClickListener directoryItemClickListener) {

    }

    // 关闭目录
    public void closeDirectory() {

    }
}
