/*
 * A FrameLayout card that shows one book's details. Each constructor inflates the layout through
 * initViews, then bindBook loads the BookItem by id and fills in the cover, title, author, format
 * and size. For books with a positive id and a type other than 29, bindBook attaches
 * contentClickListener to the card and its text rows; this opens a type-dependent detail page.
 * coverClickListener opens the cover editor when the click came from the cover view. Both
 * listeners first notify the optional ClickCallback.
 */
package com.torbedor.iReader.bookshelf.ui.bookDetail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.ui.ActivityUpdateCover;
import com.torbedor.iReader.bookshelf.ui.BookImageView;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.SelectedView;

import java.io.File;

import app.bookshelf.BookshelfSyncManager;
import app.navigation.PageRouter;
import app.stat.EventTracker;
import app.util5.BitmapUtils;
import app.util2.StringUtil;

@SuppressLint("ViewConstructor")
public class BookDetailView extends FrameLayout {

    public BookItem book;
    public View placeholderView;
    public ImageView rightIcon;
    public TextView nameView;
    public TextView authorView;
    public TextView formatView;
    public TextView sizeView;

    public SelectedView coverView;
    /**
     * Parent directory of the bound book's file, set in bindBook.
     */
    public String folderPath;
    /**
     * The "unknown info" string loaded in initViews; it stands in wherever a title, author or
     * format is missing.
     */
    public String defaultText;
    public ClickCallback clickCallback;

    public View.OnClickListener contentClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Nothing was bound (no database row), so the click is ignored.
            if (book == null) {
                return;
            }
            if (clickCallback != null) {
                clickCallback.onClick();
            }

            String targetUrl;
            // Types 26 and 27 route to a bookstore plugin page carrying the id, the URL-encoded
            // name and the type as reqType; every other type appends the id to
            // URL_BOOK_ONLINE_DETAIL.
            if (book.mType == 26 || book.mType == 27) {
                // 跳转到详情页
                targetUrl = URL.appendURLParam("plugin://pluginwebdiff_bookstore/BookStoreFragment" +
                        "?key=ch_readClub_detail" +
                        "&id=" + book.mBookID + "&name=" + Uri.encode(book.mName) + "&reqType=" + book.mType);
            } else {
                targetUrl = URL.URL_BOOK_ONLINE_DETAIL + book.mBookID;
            }
            // The cast needs this view's context to be an Activity.
            Activity activity = (Activity) getContext();
            PageRouter.open(activity, targetUrl, null);

            EventTracker.click_bookshelf_event("bk", "" + book.mBookID, book.mName, "window", "详情弹窗", "edit");
        }
    };
    /**
     * After the callback, it acts only when the click came from coverView: it logs "ps01" with the
     * book's id and name, then opens ActivityUpdateCover with the book's file path.
     */
    public OnClickListener coverClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (clickCallback != null) {
                clickCallback.onClick();
            }
            if (v == coverView) {
                ArrayMap<String, String> arrayMap = new ArrayMap<>();
                arrayMap.put("bid", String.valueOf(book == null ? 0 : book.mBookID));
                arrayMap.put("bookName", String.valueOf(book == null ? 0 : book.mName));
                BEvent.event("ps01", arrayMap);
                Intent intent = new Intent(getContext(), ActivityUpdateCover.class);
                intent.putExtra("BookPath", book.mFile);
                getContext().startActivity(intent);
                Util.overridePendingTransition(APP.getCurrActivity(), R.anim.pop_in_bottom, R.anim.slide_out_bottom);
            }
        }
    };

    /**
     * Each constructor inflates the views before binding, because bindBook writes into them.
     */
    public BookDetailView(Context context, AttributeSet attrs, int defStyle, Long bookId) {
        super(context, attrs, defStyle);
        initViews(context);
        bindBook(bookId);
    }

    public BookDetailView(Context context, Long bookId) {
        super(context);
        initViews(context);
        bindBook(bookId);
    }

    public BookDetailView(Context context, AttributeSet attrs, Long bookId) {
        super(context, attrs);
        initViews(context);
        bindBook(bookId);
    }

    /**
     * Only null and "" fall back to defaultText; whitespace-only text passes through unchanged.
     */
    public final String textOrDefault(String text) {
        if (text == null || text.equals("")) {
            return defaultText;
        } else {
            return text;
        }
    }

    /**
     * An empty name gives defaultText. Types 26 and 27 get wrapped in 《》 unless the name already
     * starts with 《, for example "Foo" becomes "《Foo》". Reads book.mType, so a book must be bound.
     */
    public final String formatTitle(String bookName) {
        if (StringUtil.isEmpty(bookName)) {
            return defaultText;
        }
        if (book.mType == 26 || book.mType == 27) {
            if (!bookName.startsWith("《")) {
                bookName = "《" + bookName + "》";
            }
        }
        return bookName;
    }

    /**
     * Maps a type code to a label. Type 1 uses the file's extension in upper case ("a.log" gives
     * "LOG"), or "TXT" when there is none. Codes not listed keep defaultText.
     */
    public final String formatName(int bookType) {
        String formatedName = defaultText;
        switch (bookType) {
            case 1:
                String ext = FILE.getExt(book.mFile);
                formatedName = TextUtils.isEmpty(ext) ? "TXT" : ext.toUpperCase();
                break;
            case 2:
                formatedName = "UMD";
                break;
            case 3:
                formatedName = "CHM";
                break;
            case 4:
                formatedName = "HTM";
                break;
            case 5:
            case 24:
                formatedName = "EPUB";
                break;
            case 6:
                formatedName = "IMG";
                break;
            case 7:
                formatedName = "PDB";
                break;
            case 8:
                formatedName = "EBK2";
                break;
            case 9:
            case 10:
                formatedName = "EBK3";
                break;
            case 12:
                formatedName = "PDF";
                break;
            case 14:
                formatedName = "DOC";
                break;
            case 15:
                formatedName = "DOCX";
                break;
            case 16:
                formatedName = "WPS";
                break;
            case 17:
                formatedName = "XLS";
                break;
            case 18:
                formatedName = "XLSX";
                break;
            case 19:
                formatedName = "ET";
                break;
            case 20:
                formatedName = "PPT";
                break;
            case 21:
                formatedName = "PPTX";
                break;
            case 22:
                formatedName = "DPS";
                break;
            case 25:
                formatedName = "MOBI";
                break;
            case 29:
                formatedName = "HWN";
                break;
        }
        return formatedName;
    }

    @SuppressLint({"DefaultLocale", "SdCardPath", "RtlHardcoded"})
    public void bindBook(Long bookId) {
        book = DBAdapter.getInstance().queryBook(bookId);
        if (book == null) return;
        // Only these books get the ripple background, the arrow and the listeners; otherwise the
        // background is removed and the arrow hidden.
        if (book != null && book.mBookID > 0 && book.mType != 29) {
            setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_water_wave_rectangle));
            setOnClickListener(contentClickListener);
            nameView.setOnClickListener(contentClickListener);
            authorView.setOnClickListener(contentClickListener);
            formatView.setOnClickListener(contentClickListener);
            sizeView.setOnClickListener(contentClickListener);
            rightIcon.setVisibility(VISIBLE);
        } else {
            setBackgroundDrawable(null);
            rightIcon.setVisibility(GONE);
        }
        if (book == null) {
            return;
        }
        File file = new File(book.mFile);
        folderPath = file.getParent();

        // Prefers the cover stored next to the book; when absent, falls back to the downloaded
        // icon path keyed by the cover's URL.
        String fileName = PATH.getBookCoverPath(book.mFile);
        boolean isExists = FILE.isExist(fileName);
        if (!isExists) {
            fileName = FileDownloadConfig.getDownloadFullIconPathHashCode(book.mPicUrl);
        }
        // A stored cover path wins; the derived fileName is used only when mCoverPath is blank.
        if (StringUtil.isBlank(book.mCoverPath)) {
            book.mCoverPath = fileName;
        }
        //避免pdf加载其它文件封面
        String coverPath;
        // An empty coverPath skips the loader below, leaving the bitmap null.
        if (book != null && book.mType == 12 &&
                fileName.equals(book.mCoverPath)) {
            coverPath = "";
        } else {
            coverPath = book.mCoverPath;
        }

        // Loads at BookImageView's cover size; a null or invalid result makes the cover draw the
        // book name as text instead.
        Bitmap bitmap = (null != book && !TextUtils.isEmpty(coverPath)) ? VolleyLoader.getInstance().get(coverPath, BookImageView.coverWidth, BookImageView.coverHeight) : null;
        if (BitmapUtils.isBitmapInvalid(bitmap)) {
            coverView.setFont(book.mName, 0);
        }
        coverView.setNameTopPadding(Util.dipToPixel(getContext(), 8));
        coverView.setSrcBitmap(bitmap);
        coverView.setSelectedGravity(Gravity.RIGHT | Gravity.TOP);
        coverView.changeSelectedStatus(true);
        nameView.setText(formatTitle(book.mName));
        // The author, format and size lines come from format resources rendered through
        // Html.fromHtml, so their templates may carry markup.
        String authorText = String.format(APP.getString(R.string.bookshelf__detial_view__author), textOrDefault(book.mAuthor));
        authorView.setText(Html.fromHtml(authorText));
        String formatText = String.format(APP.getString(R.string.bookshelf__detial_view__format), textOrDefault(formatName(book.mType)));
        formatView.setText(Html.fromHtml(formatText));
        if (book.mFile != null && book.mFile.startsWith("/data/data/")) {
            APP.getString(R.string.phone_memory);
        }
        if (book.mLastPageTitle == null) {
            book.mLastPageTitle = defaultText;
        }
        int stringArray = R.array.charset_array;
        int intArray = R.array.charset_value;
        // Type 2 looks up its charset in the UMD arrays; other types use the general charset
        // arrays.
        if (2 == book.mType) {
            stringArray = R.array.umd_charset_array;
            intArray = R.array.umd_charset_value;
        }
        int index = Util.getResArrayIndex(getContext(), intArray, book.mCharset);
        if (index >= 0) {
            // 获得当前编码方式所对应的字符串
            Util.getResArrayValue(getContext(), stringArray, index);
        }
        String fileSize;
        if (file.exists()) {
            // Under 1024 KB the size is shown in KB, otherwise in MB, with two decimals. Example:
            // 2048 bytes gives "2.00KB", and 1572864 bytes gives 1536 KB, shown as "1.50MB". A
            // missing file shows the unknown text.
            double kilobyte = file.length() / 1024.0;
            if (kilobyte < 1024) {
                fileSize = "" + String.format("%.2fKB", kilobyte);
            } else {
                kilobyte = kilobyte / 1024L;
                fileSize = "" + String.format("%.2fMB", kilobyte);
            }
        } else {
            fileSize = "" + getContext().getResources().getString(R.string.book_detail_unknow_info);
        }
        String sizeText = String.format(APP.getString(R.string.bookshelf__detial_view__size), fileSize);
        sizeView.setText(Html.fromHtml(sizeText));
    }

    /**
     * Inflates book_detail_view attached to this frame and caches the child views; bindBook relies
     * on it having run first.
     */
    public final void initViews(Context context) {
        defaultText = context.getResources().getString(R.string.book_detail_unknow_info);
        ViewGroup parent = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.book_detail_view, this, true);
        nameView = (TextView) parent.findViewById(R.id.bookdetaild_name);
        authorView = (TextView) parent.findViewById(R.id.bookdetaild_author);
        formatView = (TextView) parent.findViewById(R.id.bookdetaild_type);
        sizeView = (TextView) parent.findViewById(R.id.bookdetaild_filelength);
        rightIcon = (ImageView) parent.findViewById(R.id.icon_right);
        coverView = (SelectedView) parent.findViewById(R.id.Cover_detail_image);
    }

    public void setClickCallback(ClickCallback clickCallback) {

        this.clickCallback = clickCallback;
    }

    /**
     * Notified before either listener opens another page.
     */
    public interface ClickCallback {
        void onClick();
    }


}
