/*
 * Holds one shared note: its author, circle, quoted passage, like and reply counts, and HTML
 * content. remarkFormat holds a Spanned form of the content, built by setContent. The Parcelable
 * methods write and read the fields in one fixed order, which must stay in step.
 */
package com.torbedor.iReader.idea.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spanned;

import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;

import idea.HasUiType;

import app.util2.StringUtil;

public class Note implements HasUiType, Parcelable {
    /**
     * The default type of 0 equals NOTE_TYPE_NORMAL.
     */
    public static final int NOTE_TYPE_NORMAL = 0;
    public static final int NOTE_TYPE_FIRST = 1;
    private String content;
    private String name;
    private int id;
    private int is_author;
    private boolean liked;
    private int like_num;
    private NoteCircle circle;
    private User user;
    private ExtendInfo ext;
    private String rel;
    private int reply_num;
    private String ts;
    private int type = 0;

    public static final Creator<Note> CREATOR = new Creator<Note>() {
        @Override
        public Note createFromParcel(Parcel parcel) {
            return new Note(parcel);
        }

        @Override
        public Note[] newArray(int n) {
            return new Note[n];
        }
    };

    /**
     * Not written to the Parcel and set only by setContent.
     */
    public Spanned remarkFormat;

    public Note() {
    }

    public NoteCircle getCircle() {
        return circle;
    }

    public void setCircle(NoteCircle noteCircle) {
        this.circle = noteCircle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
        // Rebuilds the formatted text every time the content changes. Empty or null content gives
        // a null remarkFormat instead of parsing it.
        this.remarkFormat = StringUtil.isEmpty(content) ? null : ZyEditorHelper.fromHtml(content);
    }

    public ExtendInfo getExt() {
        return ext;
    }

    public void setExt(ExtendInfo extendInfo) {
        this.ext = extendInfo;
    }

    public int getNoteId() {
        return this.id;
    }

    public void setNoteId(int n) {
        this.id = n;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getLikeNum() {
        return this.like_num;
    }

    public String getName() {
        return this.name;
    }

    public String getRel() {
        return this.rel;
    }

    public int getReplyNum() {
        return this.reply_num;
    }

    public String getTs() {
        return this.ts;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public boolean isAuthor() {
        // Only the value 1 means author; 0, 2 or any other value returns false.
        return this.is_author == 1;
    }

    public boolean isLiked() {
        return this.liked;
    }

    public void setIsAuthor(int n) {
        this.is_author = n;
    }

    public void setLikeNum(int n) {
        this.like_num = n;
    }

    public void setLiked(boolean bl) {
        this.liked = bl;
    }

    public void setName(String string) {
        this.name = string;
    }

    public void setRel(String string) {
        this.rel = string;
    }

    public void setReplyNum(int n) {
        this.reply_num = n;
    }

    public void setTs(String string) {
        this.ts = string;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void writeToParcel(Parcel parcel, int n) {
        // The read order in the Parcel constructor must match this sequence exactly. Adding a
        // field means adding it at the same position in both places.
        parcel.writeInt(id);
        // A boolean is written as a single byte: 1 for true and 0 for false.
        parcel.writeByte(liked ? (byte) 1 : 0);
        parcel.writeInt(reply_num);
        parcel.writeInt(like_num);
        parcel.writeInt(is_author);
        parcel.writeString(name);
        parcel.writeString(ts);
        parcel.writeString(content);
        parcel.writeParcelable(circle, n);
        parcel.writeParcelable(user, n);
        parcel.writeParcelable(ext, n);
        parcel.writeString(rel);
        parcel.writeInt(type);
    }

    public Note(Parcel parcel) {
        this.id = parcel.readInt();
        this.liked = parcel.readByte() != 0;
        this.reply_num = parcel.readInt();
        this.like_num = parcel.readInt();
        this.is_author = parcel.readInt();
        this.name = parcel.readString();
        this.ts = parcel.readString();
        // content is assigned directly, not through setContent, so remarkFormat stays null after
        // unparceling until setContent is called.
        this.content = parcel.readString();
        this.circle = parcel.readParcelable(NoteCircle.class.getClassLoader());
        this.user = parcel.readParcelable(User.class.getClassLoader());
        this.ext = (ExtendInfo) parcel.readParcelable(ExtendInfo.class.getClassLoader());
        this.rel = parcel.readString();
        this.type = parcel.readInt();
    }

    @Override
    public int getUIType() {
        // A fixed UI type code shared by every note.
        return 5;
    }
}
