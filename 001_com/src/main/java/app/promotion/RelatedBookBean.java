/*
 * Carries one related book as bound by fastjson and answers questions about it from the shared
 * ClubPlayerController state. It tells whether a play record exists, whether this is the book now
 * playing, and whether autoPlay is set.
 */
package app.promotion;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.torbedor.iReader.voice.entity.ChapterBean;
import com.torbedor.iReader.voice.media.ClubPlayerController;

public class RelatedBookBean {
    //书籍id
    @JSONField(name = "bookId")
    public String bookId;
    @JSONField(name = "bookName")
    public String bookName;
    @JSONField(name = "picUrl")
    public String picUrl;
    @JSONField(name = "pv")
    public String pv;
    @JSONField(name = "audioType")
    public int audioType;
    @JSONField(name = "player")
    public String player;
    @JSONField(name = "autoPlay")
    public int autoPlay;

    /**
     * 是否有播放器播放记录
     *
     * @return true-有播放记录，false-无播放记录
     */
    public boolean hasPlayProgress() {
        if (TextUtils.isEmpty(bookId)) {
            return false;
        }
        // bookId must be a decimal integer here; a value like "abc" makes Integer.valueOf throw
        // NumberFormatException.
        ChapterBean chapterBean = ClubPlayerController.getInstance().getLastPlayTasker(Integer.valueOf(bookId));
        //noinspection ConstantConditions
        return chapterBean != null && (chapterBean.getChapterId() > 0 || chapterBean.mPosition > 0);
    }

    public boolean isPlayingBook() {
        if (TextUtils.isEmpty(bookId)) {
            return false;
        }
        ClubPlayerController mPlayer = ClubPlayerController.getInstance();
        // The id comparison is textual: mBookId 1024 matches "1024" but not "01024".
        return (mPlayer.getPlayState() == 3
                && mPlayer.mMediaPlayer != null
                && mPlayer.mPlayTasker != null
                && String.valueOf(mPlayer.mPlayTasker.mBookId).equals(bookId));
    }

    public boolean isAutoPlay() {
        // Only 1 counts; 0 or any other value returns false.
        return autoPlay == 1;
    }
}
