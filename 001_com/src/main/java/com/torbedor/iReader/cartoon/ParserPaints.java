/*
 * Holds the chapter list and metadata of one cartoon and exposes it as a DownloadData entry. Every
 * access to the chapter list goes through the list's own lock, including counting finished
 * downloads and summing their sizes, both of which depend on each chapter's mStatus. Equality
 * checks match on the cartoon id only, and ordering puts the most recently added or updated
 * cartoon first.
 */
package com.torbedor.iReader.cartoon;

import androidx.annotation.NonNull;

import com.torbedor.iReader.batch.model.DownloadData;
import com.torbedor.iReader.voice.down.DownloadStatus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.util2.StringUtil;

public class ParserPaints extends DownloadData<ParserPaints> implements Serializable, Comparable<ParserPaints> {
    public int count;

    /**
     * 漫画总共有多少章
     */
    public int mCartoonTotalPaint;
    public String mCartoonStatus;
    public int mVersion;
    public String mCartoonId;
    public String mCartoonName;
    public String mCartoonAuthor;
    public long timeStamp;//添加和更新时间
    public long storageSpace; //该漫画缓存空间


    private final List<CartoonPaint> mList = new ArrayList<>();


    @Override
    public int getType() {
        return 0;
    }

    @Override
    public String getBookId() {
        return mCartoonId;
    }

    @Override
    public String getBookName() {
        return mCartoonName;
    }

    /**
     * The whole cartoon is one entry, so the chapter id is fixed at 0 and the chapter name at
     * null.
     */
    @Override
    public int getChapterId() {
        return 0;
    }

    @Override
    public String getChapterName() {
        return null;
    }

    public void add(CartoonPaint paint) {
        synchronized (mList) {
            mList.add(paint);
        }
    }

    public int getDownloadedSize(){
        int size = 0;
        synchronized (mList){
            for (CartoonPaint paint: mList) {
                // Chapters with a null status, or any status other than FINISH, are not counted.
                if(paint.mStatus !=null && DownloadStatus.FINISH.equals(paint.mStatus)) {
                    size++;
                }
            }
        }
        return size;
    }

    public long getDownloadedStorageSpace(){
        long size = 0;
        synchronized (mList){
            for (CartoonPaint paint: mList) {
                // Only finished chapters add their mPaintSize to the total.
                if(paint.mStatus !=null && DownloadStatus.FINISH.equals(paint.mStatus)) {
                    size += paint.mPaintSize;
                }
            }
        }
        return size;
    }

    public List<CartoonPaint> getPaints() {
        synchronized (mList) {
            // Returns the live list, not a copy; the lock covers only the return.
            return mList;
        }
    }

    public int getSize() {
        synchronized (mList) {
            return mList.size();
        }
    }

    /**
     * Inserts the given chapters at index; index 0 puts them ahead of the existing ones, as
     * parseResponse does.
     */
    public void add(int index, List<CartoonPaint> l) {
        synchronized (mList) {
            mList.addAll(index, l);
        }
    }

    public void markAsDownloaded(int id) {
        synchronized (mList) {
            // Marks only the first chapter whose id matches; an unknown id changes nothing.
            for (CartoonPaint p : mList) {
                if (p.getChapterId() == id) {
                    p.mStatus = DownloadStatus.FINISH;
                    break;
                }
            }
        }
    }

    @Override
    public boolean checkEquals(String bookId, int chapterId) {
        // chapterId is ignored, so any non-empty bookId equal to mCartoonId matches.
        return !StringUtil.isEmpty(bookId) && bookId.equals(mCartoonId);
    }

    @Override
    public boolean checkEquals(ParserPaints paints) {
        // Both ids must be non-empty, so two lists without ids never match.
        return !StringUtil.isEmpty(mCartoonId) && paints != null && !StringUtil.isEmpty(paints.mCartoonId) && mCartoonId.equals(paints.mCartoonId);
    }

    @Override
    public int compareTo(@NonNull ParserPaints other) {
        // Reverse order by timeStamp, so a larger timestamp sorts earlier.
        if(other.timeStamp > timeStamp)return 1;
        else if(other.timeStamp == timeStamp)return 0;
        else return -1;
    }

    public String getCartoonId() {
        return mCartoonId;
    }

    public void setCartoonId(String id) {
        mCartoonId = id;
    }

}
