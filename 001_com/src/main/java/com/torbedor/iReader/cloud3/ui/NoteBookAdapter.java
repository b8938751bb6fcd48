/*
 * Shows cloud notebooks in a list, one row per book with its name, last update date, note count
 * and a cover image. getView inflates a row or reuses one, and bindViewHolder fills it in. The
 * cover comes from the VolleyLoader cache by a key built from the book name, or else it is
 * fetched, with a download URL only when the book's unique id is numeric. The load callbacks
 * compare their cache key with the holder's current coverKey, so a late result for a row now
 * showing another book is dropped. updateBook copies new counts into the matching book and removes
 * books whose total falls to zero.
 */
package com.torbedor.iReader.cloud3.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.cloud3.vo.NoteBook;
import com.torbedor.iReader.ui.view.DrawableCover;

import java.util.ArrayList;

import app.util5.BitmapUtils;
import app.util2.StringUtil;

public class NoteBookAdapter extends BaseAdapter
{
    /**
     * Created lazily by addBooks. While it is null, getCount returns 0 and getItem returns null.
     */
    public ArrayList<NoteBook> books;

    public Context context;

    /**
     * Read by bindViewHolder to hide the count. Neither toggleEditMode nor this field refreshes
     * the list on its own.
     */
    public boolean editMode = false;

    public OnBookClickListener listener;

    public interface OnBookClickListener
    {
        public void onBookClick(NoteBook book);
    }

    public NoteBookAdapter(Context ctx)
    {
        context = ctx;
        editMode = false;
    }

    /**
     * Creates the list even when the argument is null, so after the first call getCount works on
     * an empty list. New books are appended at the end.
     */
    public void addBooks(ArrayList<NoteBook> books)
    {
        if (this.books == null)
            this.books = new ArrayList<NoteBook>();
        if (books == null)
            return;
        this.books.addAll(getCount(), books);
    }

    /**
     * Clears each book's mEdit flag and refreshes the list. The editMode field itself is left
     * unchanged.
     */
    public void exitEditMode()
    {
        for (int i = 0, count = getCount(); i < count; i++)
        {
            NoteBook book = books.get(i);
            book.mEdit = false;
        }
        this.notifyDataSetChanged();
    }

    /**
     * Returns the new mode. The caller must refresh the list for rows to show it.
     */
    public boolean toggleEditMode()
    {
        editMode = !editMode;
        return editMode;
    }

    /**
     * Removes by index, does nothing while the list is null, and does not refresh the list.
     */
    public final void removeBook(int position)
    {
        if (books != null)
            books.remove(position);
    }


    @Override
    public int getCount()
    {
        return books == null ? 0 : books.size();
    }


    @Override
    public Object getItem(int position)
    {
        return books == null ? null : books.get(position);
    }


    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View currentView = null;
        final NoteBook book = (NoteBook) getItem(position);

        BookViewHolder holder;
        // Only a newly inflated row gets a DrawableCover placeholder. Reused rows keep theirs, and
        // bindViewHolder depends on that type.
        if (convertView == null)
        {
            currentView = (RelativeLayout) (LayoutInflater.from(context)
                    .inflate(R.layout.cloud_note_book_item, null));
            holder = new BookViewHolder();
            holder.nameView = (TextView) currentView.findViewById(R.id.cloudNoteName);
            holder.timeView = (TextView) currentView.findViewById(R.id.cloudNoteBookTime);
            holder.numView = (TextView) currentView.findViewById(R.id.cloudNoteBookNum);
            holder.coverView = (ImageView) currentView.findViewById(R.id.cloudNoteBookCover);
            holder.lineBg = (RelativeLayout) currentView.findViewById(R.id.lineBg);
            Bitmap coverBitmap = VolleyLoader.getInstance().get(context, R.drawable.booklist_channel_cover);
            DrawableCover localDrawableCover = new DrawableCover(context, null, coverBitmap, null, -1);
            holder.coverView.setImageDrawable(localDrawableCover);

            currentView.setBackgroundResource(R.drawable.bg_water_wave_rectangle);
        } else
        {
            currentView = convertView;
            holder = (BookViewHolder) currentView.getTag();
        }

        // The holder is set as the tag again on every call, whichever branch created it.
        currentView.setTag(holder);
        bindViewHolder(holder, book);
        return currentView;
    }

    public final void bindViewHolder(final BookViewHolder holder, final NoteBook book)
    {
        // The count shown is mNotenums plus mScaleNotenums, for example 3 and 2 show "5".
        holder.numView.setText(String.valueOf(book.mNotenums + book.mScaleNotenums));
        holder.nameView.setText(PATH.getBookNameNoQuotation(book.mBookName));
        String str = (String) DateFormat.format("yyyy-MM-dd", book.mLastUpdateTime);
        holder.timeView.setText(str);
        holder.numView.setVisibility(editMode ? View.GONE : View.VISIBLE);

        String bookUnique = book.mUnique;

        Bitmap coverBitmap;
        // Recomputed on every bind, so a callback started for this row's previous book no longer
        // matches the key.
        holder.coverKey = PATH.getCoverDir() + book.mBookName + ".jpg";
        coverBitmap = VolleyLoader.getInstance().getCachedBitmap(holder.coverKey);
        Drawable localDrawable = holder.coverView.getDrawable();
        // Covers are handled only through a DrawableCover, which getView installs when a row is
        // inflated.
        if ((localDrawable != null) && (localDrawable instanceof DrawableCover))
        {
            final DrawableCover drawableCover = (DrawableCover) localDrawable;
            if (BitmapUtils.isBitmapInvalid(coverBitmap))
            {
                drawableCover.resetAnim(holder.coverView);
                String coverUrl = "";

                // A URL is built only for a non-empty numeric unique id other than "0", for
                // example "12345" gives URL_COVER_DOWNLOAD + "12345" with the appended params. Any
                // other id leaves the URL empty.
                if (!(StringUtil.isEmpty(bookUnique) || bookUnique.equals("0")) && StringUtil.isNumeric(bookUnique))
                {
                    coverUrl = URL.appendURLParam(URL.URL_COVER_DOWNLOAD + bookUnique);
                }

                VolleyLoader.getInstance().get(coverUrl, holder.coverKey, new ImageListener()
                {
                    @Override
                    public void onErrorResponse(ErrorVolley error)
                    {
                        // If the failed key still belongs to this row, the default cover is shown.
                        if ((error != null) && error.mCacheKey.equals(holder.coverKey))
                        {
                            Bitmap iconBitmap = VolleyLoader.getInstance().get(context, R.drawable.book_cover_default);
                            drawableCover.resetDefaultBitmap(iconBitmap);
                            drawableCover.invalidateSelf();
                        }
                    }

                    @Override
                    public void onResponse(ImageContainer response, boolean immediate)
                    {
                        // Unusable bitmaps are ignored, and the placeholder animation stays in
                        // place.
                        if (BitmapUtils.isBitmapInvalid(response.mBitmap))
                            return;
                        if (response.mCacheKey.equals(holder.coverKey))
                        {
                            drawableCover.setCoverAnim(response.mBitmap, holder.coverView);
                            drawableCover.invalidateSelf();
                        }
                    }
                });
            } else
            {
                drawableCover.setCover(coverBitmap);
                drawableCover.invalidateSelf();
            }
        }

        // Clicks are taken on lineBg, not on the row view returned by getView.
        holder.lineBg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (listener != null)
                    listener.onBookClick(book);
            }
        });
    }

    public class BookViewHolder
    {
        public NoteBook book;

        public TextView nameView;

        public TextView timeView;

        public TextView numView;

        public ImageView coverView;

        public RelativeLayout lineBg;

        public String coverKey;
    }

    /**
     * Matches books by mUnique and stops at the first match. A match whose total drops to zero or
     * below is removed. The list is not refreshed here.
     */
    public void updateBook(NoteBook book)
    {
        for (int i = 0, count = getCount(); i < count; i++)
        {
            NoteBook oldBook = (NoteBook) getItem(i);
            if (book != null && book.mUnique != null && book.mUnique.equals(oldBook.mUnique))
            {
                oldBook.mNotenums = book.mNotenums;
                oldBook.mMarknums = book.mMarknums;
                oldBook.mScaleNotenums = book.mScaleNotenums;
                oldBook.mTotalNoteNum = book.mTotalNoteNum;
                if (oldBook.mTotalNoteNum <= 0)
                    removeBook(i);
                break;
            }
        }
    }

    public void setListener(OnBookClickListener listener)
    {
        this.listener = listener;
    }
}
