/*
 * Carries the outcome of one fee or download task (status, book, chapters, media url, token, flags
 * and error) and copies it to and from an Android Bundle under fixed string keys. The same key
 * names are used in both directions.
 */
package app.fee;

import android.os.Bundle;

import java.util.ArrayList;

public class DownloadTaskState {

    public int status; // 当前请求的状态
    public int priority;
    public int bookId;
    public int progress;

    public ArrayList<Integer> chapterIds; // chapterId 有可能是多个
    public String mediaUrl;
    public String token;

    public boolean buyFlag;
    public boolean cacheAssetFlag;
    public boolean downloadFlag;
    public String type;
    public String title;

    public Exception error;

    // What the fee reply says about the chapter's play token: its type, the VIP code and audio
    // quality it was issued for, the fee status (3: preview only) and the source it plays from.
    public String tokenType;
    public String vipCode;
    public int quality;
    public int feeStatus;
    public String sourceInfo;

    /**
     * Returns null for null input; the error goes in as a Serializable, and mChapterId holds
     * firstChapterId(), so -1 when there are no chapters.
     */
    public static Bundle toBundle(DownloadTaskState info) {
        if (info == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("mBookId", info.bookId);
        bundle.putIntegerArrayList("mChapterIds", info.chapterIds);
        bundle.putInt("mChapterId", info.firstChapterId());
        bundle.putString("mMediaUrl", info.mediaUrl);
        bundle.putString("mToken", info.token);
        bundle.putString("mType", info.type);
        bundle.putSerializable("mError", info.error);
        bundle.putBoolean("mIsDownload", info.downloadFlag);
        bundle.putBoolean("mIsBuy", info.buyFlag);
        bundle.putBoolean("mIsCacheAsset", info.cacheAssetFlag);
        bundle.putInt("mStatus", info.status);
        return bundle;
    }

    /**
     * Reads back only the book id, chapter list, url, token, error and the download and buy flags;
     * status, type, title, cache flag and fee fields stay at their defaults.
     */
    public static DownloadTaskState fromBundle(Bundle bundle) {
        if (bundle == null) {
            return null;
        }

        DownloadTaskState info = new DownloadTaskState();
        info.bookId = bundle.getInt("mBookId");
        info.chapterIds = bundle.getIntegerArrayList("mChapterIds");
        info.mediaUrl = bundle.getString("mMediaUrl");
        info.token = bundle.getString("mToken");

        // The error is cast back to Exception only when one was stored, leaving the field null
        // otherwise.
        if (bundle.getSerializable("mError") != null) {
            info.error = (Exception) bundle.getSerializable("mError");
        }

        info.downloadFlag = bundle.getBoolean("mIsDownload");
        info.buyFlag = bundle.getBoolean("mIsBuy");

        return info;
    }

    public int firstChapterId() {
        if (chapterIds != null && chapterIds.size() > 0) {
            return chapterIds.get(0);
        }
        return -1;
    }
}
