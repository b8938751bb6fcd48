/*
 * Carries one book-update push message: user, book, chapter, update text, display flags,
 * timestamp, push id and six extension strings. The static string constants give one key per
 * field, and getStyleName marks the message with the fixed style "bookUpdate".
 */
package com.torbedor.iReader.idea.bean;

import com.torbedor.iReader.message.data.BaseHolderBean;

public class BookUpdatePushMsgBean extends BaseHolderBean
{
    public String  userId;
    public boolean hasOpenBook;
    public boolean needShowRedPoint;
    public String  updateInfo;
    public String  bookId;
    public String  bookName;
    public String  chapterId;
    public long    timestamp;
    public String  pushId;
    /** 扩展字段 */
    public String  ext1;
    public String  ext2;
    public String  ext3;
    public String  ext4;
    public String  ext5;
    public String  ext6;
    
    /**
     * Each key's text equals its field name; for example, TIME_STAMP is "timestamp" for the
     * timestamp field. There are keys for all six ext fields but none for userId.
     */
    public static final String BOOK_ID            = "bookId";
    public static final String CHAPTER_ID         = "chapterId";
    public static final String HAS_OPEN_BOOK      = "hasOpenBook";
    public static final String NEED_SHOW_RED_POINT= "needShowRedPoint";
    public static final String UPDATE_INFO        = "updateInfo";
    public static final String BOOK_NAME          = "bookName";
    public static final String PUSH_ID            = "pushId";
    public static final String TIME_STAMP         = "timestamp";
    public static final String KEY_EXT1             = "ext1";
    public static final String KEY_EXT2             = "ext2";
    public static final String KEY_EXT3             = "ext3";
    public static final String KEY_EXT4             = "ext4";
    public static final String KEY_EXT5             = "ext5";
    public static final String KEY_EXT6             = "ext6";
    
    public BookUpdatePushMsgBean()
    {
        
    }
    
    @Override
    public String getStyleName()
    {
        // A fixed string, so every instance reports the same style no matter what its fields hold.
        return "bookUpdate";
    }
}
