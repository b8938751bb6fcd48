/*
 * Shows the details of one stored book: cover, name, author, format, file size and folder
 * location. Each constructor inflates the child views through initViews and then calls loadBook,
 * which queries the book by id and fills the views. loadBook can be called again to show another
 * book in the same layout, as BookDetailPagerAdapter does with cached pages. Tapping the location
 * box first notifies the registered ClickListener and then opens the local file browser at the
 * book's folder. Tapping the summary logs an event and opens the book's online detail page.
 */
package com.torbedor.iReader.bookshelf.ui.bookDetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.ui.BookImageView;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.local.filelocal.ActivityLocalBook;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.SelectedView;
import com.torbedor.iReader.ui.general.RoundRectDrawable;
import com.torbedor.read.R;

import java.io.File;

import app.util2.BitmapUtil;

import w8.CartoonBookUtil;

public class BookDetailFrameLayout extends FrameLayout {

    /**
     * Holds the result of the last loadBook query and may be null; both click handlers check it
     * before use.
     */
    public BookItem bookItem;
    public View divider;
    public SelectedView coverView;
    public TextView nameView, authorView, typeView, sizeView, locationView, summaryView;
    /**
     * Placeholder text read from resources in initViews, used for every missing field and unknown
     * format.
     */
    public String unknownInfo;
    /**
     * Called on every tap of the location box, before the file browser is opened.
     */
    public ClickListener clickListener;
    /**
     * Parent directory of the book file, set by loadBook and passed to the file browser as the
     * "Path" extra.
     */
    public String folderPath;

    public interface ClickListener {
        void onClick();
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Every constructor inflates the views before calling loadBook, because loadBook writes into
     * them straight away.
     */
    public BookDetailFrameLayout(Context context, AttributeSet attrs, int defStyle, Long bookId) {
        super(context, attrs, defStyle);
        initViews(context);
        loadBook(bookId);
    }

    public BookDetailFrameLayout(Context context, AttributeSet attrs, Long bookId) {
        super(context, attrs);
        initViews(context);
        loadBook(bookId);
    }

    public BookDetailFrameLayout(Context context, Long bookId) {
        super(context);
        initViews(context);
        loadBook(bookId);
    }

    private void initViews(Context context) {
        unknownInfo = context.getResources().getString(R.string.book_detail_unknow_info);
        // With attachToRoot true the layout becomes a child of this FrameLayout and the returned
        // view is this layout itself, so the lookups below search its children.
        View view = LayoutInflater.from(context).inflate(R.layout.book_detail_view, this, true);
        nameView = (TextView) view.findViewById(R.id.bookdetaild_name);
        authorView = (TextView) view.findViewById(R.id.bookdetaild_author);
        typeView = (TextView) view.findViewById(R.id.bookdetaild_type);
        sizeView = (TextView) view.findViewById(R.id.bookdetaild_filelength);
        locationView = (TextView) view.findViewById(R.id.bookdetaild_location);
        summaryView = (TextView) view.findViewById(R.id.bookdetaild_summary);
        divider = view.findViewById(R.id.bookdetaild_line);

        RoundRectDrawable roundRectDrawable = new RoundRectDrawable(5, 5, Color.rgb(229, 228, 224));
        locationView.setBackgroundDrawable(roundRectDrawable);
        coverView = (SelectedView) view.findViewById(R.id.Cover_detail_image);

        locationView.setOnClickListener(locationClickListener);
        summaryView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before any book is found, or after a lookup that found none, does nothing.
                if (bookItem == null)
                    return;
                BEvent.event("mu020401", bookItem.mBookID);
                String url = "https://books.example/u/p/book.php?pk=CLIENT_BOOK_DETAIL&key=17B"
                        + bookItem.mBookID;
                Online.startURL(url, -1, "");
            }
        });
    }

    public void loadBook(Long bookId) {
        // The visibility updates before the null return still run, so a missing book hides its
        // summary link and divider.
        bookItem = DBAdapter.getInstance().queryBook(bookId);

        if (CartoonBookUtil.isDownloadComplete(bookItem)) {
            locationView.setVisibility(GONE);
        } else {
            locationView.setVisibility(VISIBLE);
        }

        // The online summary link needs a positive book id, so books with an id of zero or less
        // hide it together with its divider.
        if (bookItem == null || bookItem.mBookID <= 0) {
            summaryView.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            summaryView.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        }
        // When no book is found, the text and cover views below are left unchanged.
        if (bookItem == null) {
            return;
        }

        File file = new File(bookItem.mFile);
        this.folderPath = file.getParent();

        String localPathName = PATH.getCoverPath(bookItem.mFile);
        // Fills an empty cover path on the book item itself with the generated local cover path.
        if (TextUtils.isEmpty(bookItem.mCoverPath))
            bookItem.mCoverPath = localPathName;

        // PDF books whose cover is the generated local cover path load no bitmap
        String path = (bookItem.mType == 12 && localPathName.equals(bookItem.mCoverPath)) ? ""
                : bookItem.mCoverPath;
        Bitmap cover = null;
        if (bookItem != null && !TextUtils.isEmpty(path)) {
            cover = VolleyLoader.getInstance().get(path, BookImageView.coverWidth, BookImageView.coverHeight);
        }
        // If no usable bitmap was loaded, the book name is drawn on the cover instead.
        if (BitmapUtil.isBitmapInvalid(cover)) {
            coverView.setFont(bookItem.mName, 0);
        }

        coverView.setNameTopPadding(Util.dipToPixel(getContext(), 8));
        coverView.setSrcBitmap(cover);
        coverView.setSelectedGravity(Gravity.TOP | Gravity.RIGHT);
        coverView.enableDrawDefaultBG();

        nameView.setText(defaultIfEmpty(bookItem.mName));
        String author = String.format(APP.getString(R.string.bookshelf__detial_view__author),
                defaultIfEmpty(bookItem.mAuthor));
        authorView.setText(Html.fromHtml(author));

        // formatTypeName already returns the placeholder for unknown codes, so defaultIfEmpty here
        // only passes it through.
        String format = defaultIfEmpty(formatTypeName(bookItem.mType));
        String type = String.format(APP.getString(R.string.bookshelf__detial_view__format), format);
        typeView.setText(Html.fromHtml(type));

        // Shows the parent folder, except for files under /data/data/, which show the phone memory
        // label instead.
        String info = APP.getString(R.string.book_detail_file_location) + " " + file.getParent();
        String str = bookItem.mFile;
        if (str != null) {
            if (str.startsWith("/data/data/")) {
                info = APP.getString(R.string.phone_memory);
            }
        }
        locationView.setText(info);

        if (bookItem.mLastPageTitle == null) {
            bookItem.mLastPageTitle = unknownInfo;
        }

        int nArrayName = R.array.charset_array;
        int nArrayValue = R.array.charset_value;

        // Type 2, labelled UMD by formatTypeName, uses its own charset name and value arrays.
        if (2 == bookItem.mType) {
            nArrayName = R.array.umd_charset_array;
            nArrayValue = R.array.umd_charset_value;
        }

        String strDest = bookItem.mCharset;
        // A negative index means the book's charset is not in the value array.
        int index = Util.getResArrayIndex(getContext(), nArrayValue, strDest);
        if (index >= 0) {
            Util.getResArrayValue(getContext(), nArrayName, index);
        }

        String strFileLength = "";
        if (file.exists()) {
            // Size is shown in KB below 1024 KB, else in MB; for example 1536 bytes gives "1.50KB"
            // and 3145728 bytes gives 3072 KB, shown as "3.00MB".
            double length = file.length() / (1024.0);
            if (length < 1024) {
                strFileLength += String.format("%.2fKB", length);
            } else {
                strFileLength += String.format("%.2fMB", length / 1024.0);
            }
        } else {
            strFileLength += getContext().getResources().getString(R.string.book_detail_unknow_info);
        }
        String strLength = String.format(APP.getString(R.string.bookshelf__detial_view__size), strFileLength);
        sizeView.setText(Html.fromHtml(strLength));

    }

    /**
     * clickListener is notified for any view using this listener, but only a tap on locationView
     * with a loaded book opens the browser.
     */
    public OnClickListener locationClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            if (clickListener != null) {
                clickListener.onClick();
            }

            if (v == locationView && bookItem != null) {
                BEvent.event("book_pos");
                Intent intent = new Intent(getContext(), ActivityLocalBook.class);
                Bundle bundle = new Bundle();
                // putExtras merges this bundle with the Path and BookName extras set just above.
                bundle.putInt("tab", 1);
                intent.putExtra("Path", folderPath);
                intent.putExtra("BookName", FILE.getName(bookItem.mFile));
                intent.putExtras(bundle);
                ((Activity) getContext()).startActivityForResult(intent, 19);
            }
        }
    };

    /**
     * Maps a stored type code to its format label; 9 and 10 both give EBK3, and codes with no
     * case, such as 11, 13, 23 or 24, give unknownInfo.
     */
    private String formatTypeName(int type) {
        String name = unknownInfo;
        switch (type) {
        case 1:
            name = "TXT";
            break;
        case 2:
            name = "UMD";
            break;
        case 3:
            name = "CHM";
            break;
        case 4:
            name = "HTM";
            break;
        case 5:
            name = "EPUB";
            break;
        case 6:
            name = "IMG";
            break;
        case 7:
            name = "PDB";
            break;
        case 8:
            name = "EBK2";
            break;
        case 9:
        case 10:
            name = "EBK3";
            break;
        case 12:
            name = "PDF";
            break;

        case 14:
            name = "DOC";
            break;
        case 15:
            name = "DOCX";
            break;
        case 16:
            name = "WPS";
            break;
        case 17:
            name = "XLS";
            break;
        case 18:
            name = "XLSX";
            break;
        case 19:
            name = "ET";
            break;
        case 20:
            name = "PPT";
            break;
        case 21:
            name = "PPTX";
            break;
        case 22:
            name = "DPS";
            break;
        case 25:
            name = "MOBI";
            break;

        default:
            break;
        }
        return name;
    }

    /**
     * Turns null or "" into unknownInfo; whitespace-only strings are returned as they are.
     */
    private String defaultIfEmpty(String key) {
        String retStr = key;
        if (retStr == null || retStr.equals(""))
            retStr = unknownInfo;

        return retStr;
    }
}
