/*
 * Note share request built on the image request. It adds author, icon path, share-card type and
 * note type.
 */
package com.torbedor.iReader.Platform.Share;

public class MessageReqNote extends MessageReqImage {
    public String mAuthor;
    public String mIconPath;
    /** which share card shows the note, and the note's type (1 private, 2 public) */
    public UIShareCard.ShareContentType mShareType;
    public int mNoteType;

    public MessageReqNote(String title, String content, String summary, String pos, String msgType, String imageURL) {
        super(title, content, summary, pos, msgType, imageURL);
    }

    public String getAuthor() {
        return mAuthor;
    }

    public String getBookName() {
        return mBookName;
    }

    /**
     * Sets mBookName, which is the field inherited from MessageReq, together with the note's own
     * author and icon path.
     */
    public void setBookInfor(String bookName, String author, String iconPath) {
        mBookName = bookName;
        mAuthor = author;
        mIconPath = iconPath;
    }
}
