/*
 * Models one page of a handwritten note: its size, background color or picture, a main content
 * picture, a list of placed pictures and a list of pictures queued as deleted. Mutators keep the
 * deleted list in step with what leaves the page, but only pictures with a resName are queued, and
 * a picture that comes back with the same md5 is dropped from the queue again. mHasChanged records
 * edits to content, pictures and size for callers to check and reset. NotePage, PicInfo and
 * TextInfo are Parcelable, and transformPicCoords rotates a picture rectangle between three
 * coordinate orientations.
 */
package com.torbedor.iReader.handwrite.engine;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class NotePage implements Parcelable {
    public String mPageName;
    public int mPageNum;
    private int mWidth;
    private int mHeight;
    private PicInfo mContent;
    private PicInfo mBackground;
    private List<PicInfo> mPics;
    private List<PicInfo> mDeletedPicRes;
    private boolean mHasChanged;
    private int mBGColor = 0xFFFFFFFF;
    private long mCreateTime;
    public String mResName;

    /**
     * Adds getByteCount of each non-null bitmap as an int; null or empty lists give 0.
     */
    public static int sumBitmapBytes(List<PicInfo> pics) {
        if (pics == null || pics.isEmpty()) {
            return 0;
        }
        int s = 0;
        for (PicInfo i : pics) {
            Bitmap b = i.bitmap;
            if (b != null) {
                s += b.getByteCount();
            }
        }
        return s;
    }

    public void addPic(PicInfo pi) {
        if (pi == null) {
            return;
        }

        if (mPics == null) {
            mPics = new ArrayList<>();
        }

        // PicInfo.equals compares only id, so this finds an earlier entry with the same id even
        // when its other fields differ.
        int index = mPics.indexOf(pi);
        if (index != -1) {
            PicInfo old_pi = mPics.get(index);
            // A same-id entry whose md5 differs is removed and queued as deleted; one with an
            // equal md5 is simply replaced below without being queued. Both md5 values must be
            // non-null at this point.
            if (!old_pi.md5.equals(pi.md5)) {
                removePic(old_pi);
            }
        }

        // Entries queued for deletion that have the same md5 as the incoming picture are taken off
        // the queue, since that resource is in use again.
        Iterator<PicInfo> it_res = mDeletedPicRes == null ? null : mDeletedPicRes.iterator();
        while (it_res != null && it_res.hasNext()) {
            PicInfo res_pi = it_res.next();
            if (res_pi.md5.equals(pi.md5)) {
                it_res.remove();
            }
        }

        // Removing before adding drops any same-id entry and puts the new picture last, so the
        // list keeps at most one entry per id.
        mPics.remove(pi);
        mPics.add(pi);
        mHasChanged = true;
    }

    public List<PicInfo> detachPics() {
        // Queues every picture that has a resName, then returns the whole old list and leaves
        // mPics null. If there were no pictures it returns null and does not mark the page
        // changed.
        List<PicInfo> pics = this.mPics;
        if (pics != null) {
            for (PicInfo pi : pics) {
                if (!TextUtils.isEmpty(pi.resName)) {
                    if (mDeletedPicRes == null) {
                        mDeletedPicRes = new ArrayList<>();
                    }
                    mDeletedPicRes.add(pi);
                }
            }
            this.mPics = null;
            mHasChanged = true;
        }
        return pics;
    }

    public void removeContent() {
        // Content without a resName is dropped without being queued; all placed pictures are then
        // queued too through detachPics, whose returned list is not used here.
        if (mContent != null && !TextUtils.isEmpty(mContent.resName)) {
            if (mDeletedPicRes == null) {
                mDeletedPicRes = new ArrayList<>();
            }
            mDeletedPicRes.add(mContent);
        }
        mContent = null;
        detachPics();
        mHasChanged = true;
    }

    public void setContent(PicInfo content) {
        mHasChanged = true;
        // The old content is queued only when its md5 differs from the new one and it has a
        // resName. When content is already set, the new content must not be null because its md5
        // is read here.
        if (this.mContent != null && !this.mContent.md5.equals(content.md5) && !TextUtils.isEmpty(this.mContent.resName)) {
            if (mDeletedPicRes == null) {
                mDeletedPicRes = new ArrayList<>();
            }
            mDeletedPicRes.add(this.mContent);
        }
        this.mContent = content;
    }

    public void setBackground(PicInfo background) {
        // Unlike the content and size setters, this does not set mHasChanged.
        this.mBackground = background;
    }
    
    public void removePic(PicInfo pi) {
        if (pi == null) {
            return;
        }

        if (mPics != null) {
            mPics.remove(pi);
        }

        if (!TextUtils.isEmpty(pi.resName)) {
            if (mDeletedPicRes == null) {
                mDeletedPicRes = new ArrayList<>();
            }
            mDeletedPicRes.add(pi);
        }

        mHasChanged = true;
    }

    public void setHeight(int height) {
        // The change flag is set only when the value actually differs, so setting the same size
        // twice leaves a clean page clean.
        if (this.mHeight != height) {
            this.mHeight = height;
            mHasChanged = true;
        }
    }

    public void setWidth(int width) {
        if (this.mWidth != width) {
            this.mWidth = width;
            mHasChanged = true;
        }
    }

    public void setBGColor(int bg_color) {
        // A plain color replaces any background picture, and mHasChanged is left unchanged.
        this.mBGColor = bg_color;
        this.mBackground = null;
    }

    public boolean isHasChanged() {
        return mHasChanged;
    }

    public void setHasChanged(boolean hasChanged) {
        this.mHasChanged = hasChanged;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getBGColor() {
        return mBGColor;
    }

    public PicInfo getContent() {
        return mContent;
    }

    public PicInfo getBackground() {
        return mBackground;
    }

    public List<PicInfo> getPics() {
        return mPics;
    }

    public List<PicInfo> getDeletedPicRes() {
        return mDeletedPicRes;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(long mCreateTime) {
        this.mCreateTime = mCreateTime;
    }

    @Override
    public String toString() {
        return mPageName + "_" + mPageNum;
    }

    @Override
    public int hashCode() {
        // Hash and equality use only page name and number, so two pages with different pictures or
        // sizes still compare equal when those match.
        return Objects.hash(mPageName, mPageNum);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        NotePage that = (NotePage) obj;
        return mPageNum == that.mPageNum && Objects.equals(mPageName, that.mPageName);
    }

    public static class PicInfo implements Parcelable {
        public long id;
        public String md5;
        public int picOri;
        public int left;
        public int top;
        public int right;
        public int bottom;
        public int coordOri;
        public Bitmap bitmap;
        public TextInfo textInfo;
        public String resName;

        public PicInfo() {
        }

        /**
         * Shallow copy: bitmap and textInfo become shared references with pi, not duplicates. A
         * null argument leaves this object untouched.
         */
        public void copyFrom(PicInfo pi) {
            if (pi == null) {
                return;
            }
            this.id = pi.id;
            this.md5 = pi.md5;
            this.left = pi.left;
            this.top = pi.top;
            this.right = pi.right;
            this.bottom = pi.bottom;
            this.bitmap = pi.bitmap;
            this.textInfo = pi.textInfo;
            this.resName = pi.resName;
            this.picOri = pi.picOri;
            this.coordOri = pi.coordOri;
        }

        public int getWidth() {
            // Width and height are derived from the edges, so they can be negative if right is
            // less than left or bottom less than top.
            return right - left;
        }

        public int getHeight() {
            return bottom - top;
        }

        public boolean hasTextInfo() {
            return textInfo != null;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order here must match the field order read in PicInfo(Parcel) exactly;
            // adding a field means adding it at the same position in both.
            dest.writeLong(this.id);
            dest.writeString(this.md5);
            dest.writeInt(this.left);
            dest.writeInt(this.top);
            dest.writeInt(this.right);
            dest.writeInt(this.bottom);
            dest.writeParcelable(this.bitmap, flags);
            dest.writeParcelable(this.textInfo, flags);
            dest.writeString(this.resName);
            dest.writeInt(this.picOri);
            dest.writeInt(this.coordOri);
        }

        public PicInfo(Parcel in) {
            this.id = in.readLong();
            this.md5 = in.readString();
            this.left = in.readInt();
            this.top = in.readInt();
            this.right = in.readInt();
            this.bottom = in.readInt();
            this.bitmap = in.readParcelable(Bitmap.class.getClassLoader());
            this.textInfo = in.readParcelable(TextInfo.class.getClassLoader());
            this.resName = in.readString();
            this.picOri = in.readInt();
            this.coordOri = in.readInt();
        }

        public static final Creator<PicInfo> CREATOR = new Creator<PicInfo>() {
            @Override
            public PicInfo createFromParcel(Parcel source) {
                return new PicInfo(source);
            }

            @Override
            public PicInfo[] newArray(int size) {
                return new PicInfo[size];
            }
        };

        @Override
        public int hashCode() {
            // Folds the 64-bit id into an int by XOR of its high and low halves; consistent with
            // equals, which also uses only id.
            return (int) (id ^ (id >>> 32));
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            PicInfo pInfo = (PicInfo)obj;

            // Identity is the id alone, which is what lets addPic and removePic find a picture by
            // id regardless of md5 or position.
            return this.id == pInfo.id;
        }
    }

    public static class TextInfo implements Parcelable {
        public String text;
        public int color;
        public float fontSize;
        public float lineSpacing;
        public float lineSpacingExtra;
        public float lineHeight;
        public int gravity;
        public int paddingLeft;
        public int paddingRight;
        public int paddingTop;
        public int paddingBottom;

        public TextInfo() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Same rule as PicInfo: this sequence and the one in TextInfo(Parcel) must stay in the
            // same order and types.
            dest.writeString(this.text);
            dest.writeInt(this.color);
            dest.writeFloat(this.fontSize);
            dest.writeFloat(this.lineSpacing);
            dest.writeFloat(this.lineSpacingExtra);
            dest.writeFloat(this.lineHeight);
            dest.writeInt(this.gravity);
            dest.writeInt(this.paddingLeft);
            dest.writeInt(this.paddingRight);
            dest.writeInt(this.paddingTop);
            dest.writeInt(this.paddingBottom);
        }

        public TextInfo(Parcel in) {
            this.text = in.readString();
            this.color = in.readInt();
            this.fontSize = in.readFloat();
            this.lineSpacing = in.readFloat();
            this.lineSpacingExtra = in.readFloat();
            this.lineHeight = in.readFloat();
            this.gravity = in.readInt();
            this.paddingLeft = in.readInt();
            this.paddingRight = in.readInt();
            this.paddingTop = in.readInt();
            this.paddingBottom = in.readInt();
        }

        public static final Creator<TextInfo> CREATOR = new Creator<TextInfo>() {
            @Override
            public TextInfo createFromParcel(Parcel source) {
                return new TextInfo(source);
            }

            @Override
            public TextInfo[] newArray(int size) {
                return new TextInfo[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order must mirror NotePage(Parcel). The pictures and deleted lists are written as
        // typed lists, so a null list comes back as null rather than an empty list.
        dest.writeString(this.mPageName);
        dest.writeInt(this.mPageNum);
        dest.writeInt(this.mWidth);
        dest.writeInt(this.mHeight);
        dest.writeInt(this.mBGColor);
        dest.writeParcelable(this.mBackground, flags);
        dest.writeParcelable(this.mContent, flags);
        dest.writeTypedList(this.mPics);
        dest.writeTypedList(this.mDeletedPicRes);
        dest.writeByte(this.mHasChanged ? (byte) 1 : (byte) 0);
        dest.writeString(this.mResName);
        dest.writeLong(this.mCreateTime);
    }

    public NotePage() {
    }

    public NotePage(Parcel in) {
        this.mPageName = in.readString();
        this.mPageNum = in.readInt();
        this.mWidth = in.readInt();
        this.mHeight = in.readInt();
        this.mBGColor = in.readInt();
        this.mBackground = in.readParcelable(PicInfo.class.getClassLoader());
        this.mContent = in.readParcelable(PicInfo.class.getClassLoader());
        // The lists are rebuilt with PicInfo.CREATOR, so each entry is a new PicInfo read from the
        // parcel.
        this.mPics = in.createTypedArrayList(PicInfo.CREATOR);
        this.mDeletedPicRes = in.createTypedArrayList(PicInfo.CREATOR);
        this.mHasChanged = in.readByte() != 0;
        this.mResName = in.readString();
        this.mCreateTime = in.readLong();
    }

    public static final Creator<NotePage> CREATOR = new Creator<NotePage>() {
        @Override
        public NotePage createFromParcel(Parcel source) {
            return new NotePage(source);
        }

        @Override
        public NotePage[] newArray(int size) {
            return new NotePage[size];
        }
    };

    // Maps the picture rectangle from its current coordinate orientation (0, 1 or 2) to tarOri.
    public static void transformPicCoords(int width, int height, PicInfo pi, int tarOri) {
        // Nothing changes if the rectangle is already in the target orientation. A coordOri with
        // no matching branch leaves the edges as they are, but it is still overwritten with tarOri
        // at the end.
        if (pi.coordOri == tarOri) {
            return;
        }

        int x, y, w, h;
        // Despite their names, w and h hold the old right and bottom edges, not sizes.
        x = pi.left;
        y = pi.top;
        w = pi.right;
        h = pi.bottom;

        switch (tarOri) {
        case 0:
            if (pi.coordOri == 1) {
                pi.left = width - h;
                pi.top = x;
                pi.right = width - y;
                pi.bottom = w;
            } else if (pi.coordOri == 2) {
                pi.left = y;
                pi.top = height - w;
                pi.right = h;
                pi.bottom = height - x;
            }
            break;

        case 1:
            if (pi.coordOri == 0) {
                // Example with width 100: the rectangle (10,20,30,50) in orientation 0 becomes
                // left 20, top 100-30=70, right 50, bottom 100-10=90. Converting it back to 0 with
                // the same width gives (10,20,30,50) again.
                pi.left = y;
                pi.top = width - w;
                pi.right = h;
                pi.bottom = width - x;
            } else if (pi.coordOri == 2) {
                // Conversions between orientations 1 and 2 use the same formula in both
                // directions, subtracting x-type edges from height and y-type edges from width.
                pi.left = height - w;
                pi.top = width - h;
                pi.right = height - x;
                pi.bottom = width - y;
            }
            break;

        case 2:
            if (pi.coordOri == 0) {
                pi.left = height - h;
                pi.top = x;
                pi.right = height - y;
                pi.bottom = w;
            } else if (pi.coordOri == 1) {
                pi.left = height - w;
                pi.top = width - h;
                pi.right = height - x;
                pi.bottom = width - y;
            }
            break;
        }
        // Recording the new orientation is what makes a repeated call with the same tarOri a
        // no-op.
        pi.coordOri = tarOri;
    }
}
