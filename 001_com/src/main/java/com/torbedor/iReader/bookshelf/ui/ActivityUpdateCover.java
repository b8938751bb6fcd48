/*
 * Lets the user pick a cover for one book, named by the "BookPath" intent extra, from a grid
 * holding a default cover, seven asset covers and a custom entry. The options are built once the
 * window is attached. selectedCoverPath holds the current choice, and each bound cell is
 * highlighted when its option matches it. Tapping the custom entry opens a local image picker for
 * a result, after which the book record is read again. Tapping any other entry writes a new cover
 * path to the database, marks the shelf sync manager loaded and redraws the grid.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.local.ui.ActivityLocalImage;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.SelectedView;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

import app.util2.BitmapUtil;
import app.util2.StringUtil;
import app.bookshelf.BookshelfSyncManager;

public class ActivityUpdateCover extends ActivityBase {
    public GridView gridView;
    public ZYTitleBar titleBar;

    public LayoutInflater inflater;

    /**
     * Database key of the book; every query and the standard cover path are derived from it.
     */
    public String bookPath;
    /**
     * Compared with each option through CoverOption.matches, and set to empty when the book has no
     * cover path.
     */
    public String selectedCoverPath;

    /**
     * The book name with quotes stripped. It is drawn on covers and also forms the end of saved
     * asset cover file names.
     */
    public String bookName;

    public CoverAdapter adapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            bookPath = intent.getStringExtra("BookPath");
        }

        inflater = LayoutInflater.from(getApplicationContext());

        setContentView(R.layout.book_cover_update);

        gridView = (GridView) findViewById(R.id.skin_grid_id);
        titleBar = (ZYTitleBar) findViewById(R.id.titleBar);
    }

    @Override
    public void onPause() {

        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        super.finish();
        // The slide-out transition is applied after the activity closes.
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // requestCode and resultCode are ignored: whatever the book record holds afterwards
        // becomes the selection, even after a cancelled pick.
        BookItem bookItem = DBAdapter.getInstance().queryBook(bookPath);
        if (bookItem != null) {
            selectedCoverPath = StringUtil.isEmpty(bookItem.mCoverPath) ? "" : bookItem.mCoverPath;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttachedToWindow() {

        super.onAttachedToWindow();

        // Options are built here rather than in onCreate, so adapter stays null until this runs.
        initCovers();

        titleBar.setTitleRes(R.string.book_cover_update);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                onCoverClick(view);
            }
        });
    }

    private void onCoverClick(View view) {
        // CoverAdapter.getView stored this holder as the view's tag.
        CoverViewHolder holder = (CoverViewHolder) view.getTag();

        if (CoverOption.getType(CoverViewHolder.getCover(holder)) == CoverOption.TYPE_CUSTOM) {
            BEvent.event("ps0102");
            Intent intent = new Intent(this, ActivityLocalImage.class);
            intent.putExtra("BookPath", bookPath);
            startActivityForResult(intent, 9);
            Util.overridePendingTransition(this, R.anim.pop_in_bottom,
                    R.anim.slide_out_bottom);
        } else {
            BookItem bookItem = DBAdapter.getInstance().queryBook(bookPath);
            if (bookItem == null) {
                return;
            }

            selectedCoverPath = CoverOption.getPath(CoverViewHolder.getCover(holder));

            if (CoverOption.getType(CoverViewHolder.getCover(holder)) == CoverOption.TYPE_DEFAULT) {
                // The default option points the book back at its standard cover path.
                bookItem.mCoverPath = PATH.getBookCoverPath(bookPath);
            } else {
                // Asset covers are saved per book as cover directory + option id + book name, so
                // picking the same cover again for the same book reuses the file. The bitmap
                // written is the one returned by the cell's getDrawBitmap.
                String oldPath = PATH.getCoverDir() + CoverOption.getId(CoverViewHolder.getCover(holder)) + bookName;
                if (!FILE.isExist(oldPath)) {
                    Bitmap bitmap = CoverViewHolder.getImageView(holder).getDrawBitmap();
                    BitmapUtil.saveBitmap(bitmap, oldPath);
                    
                    // 添加到缓存
                    VolleyLoader.getInstance().addCache(oldPath, bitmap);
                }

                if (bookItem != null) {
                    bookItem.mCoverPath = oldPath;
                }
            }
            if (bookItem != null) {
                BEvent.event("ps0101", bookItem.mCoverPath);
            }
            DBAdapter.getInstance().updateBook(bookItem);
            BookshelfSyncManager.getInstance().markLoaded();

            // Rebinds every cell so the highlight follows the new selectedCoverPath.
            adapter.notifyDataSetChanged();

        }
    }


    private void initCovers() {

        BookItem bookItem = DBAdapter.getInstance().queryBook(bookPath);
        // For a book with mType 12 the default option gets an empty path; other books get the
        // standard cover path.
        String oldpath = bookItem.mType == 12 ? "" : PATH.getBookCoverPath(bookPath);

        String path = PATH.getBookCoverPath(bookPath);
        String path2 = "";

        // If such a book still points at the standard path, the selection becomes empty. That
        // equals the default option's empty path in matches, so the default cell is highlighted.
        // Otherwise the stored cover path is the selection.
        if (bookItem.mType == 12 && path.equals(bookItem.mCoverPath)) {
            path2 = "";
        } else {
            path2 = bookItem.mCoverPath;
        }
        bookName = bookItem == null ? "" : bookItem.mName;
        selectedCoverPath = bookItem == null || path2 == null ? "" : path2;

        // Array order fixes grid order, default first and custom last. Each colour is passed to
        // setFont for the text drawn on that cover.
        CoverOption[] covers = {
                new CoverOption(CoverOption.TYPE_DEFAULT, oldpath, "默认封面", Color.TRANSPARENT),
                new CoverOption(CoverOption.TYPE_ASSET, "/assets/cover1.jpg", "静泊", 0xff999999),
                new CoverOption(CoverOption.TYPE_ASSET, "/assets/cover2.jpg", "写意", 0xfffcb474),
                new CoverOption(CoverOption.TYPE_ASSET, "/assets/cover3.jpg", "邂逅", 0xffffffff),
                new CoverOption(CoverOption.TYPE_ASSET, "/assets/cover4.jpg", "恬适", 0xffffffff),
                new CoverOption(CoverOption.TYPE_ASSET, "/assets/cover5.jpg", "清新", 0xff819d15),
                new CoverOption(CoverOption.TYPE_ASSET, "/assets/cover6.jpg", "宠趣", 0xffa07451),
                new CoverOption(CoverOption.TYPE_ASSET, "/assets/cover7.jpg", "月夜", 0xffe0c737),
                new CoverOption(CoverOption.TYPE_CUSTOM, "coustom", "自定义", 0xff000000)
        };

        adapter = new CoverAdapter(covers);
        gridView.setAdapter(adapter);
        // Stripped before onCoverClick can build any saved cover file name from it.
        bookName = StringUtil.stripQuotation(bookName);

    }

    public class CoverAdapter extends BaseAdapter {
        public CoverOption[] covers;

        public CoverAdapter(CoverOption[] covers) {
            this.covers = covers;
        }

        public int getCount() {
            return covers == null ? 0 : covers.length;
        }

        public Object getItem(int position) {
            return covers == null ? null : covers[position];
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * A recycled view brings its holder back through the tag. The option is reassigned on
         * every call because the cell may have shown another cover before.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            CoverViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.book_cover_item, null);
                holder = new CoverViewHolder();
                CoverViewHolder.setNameView(holder, ((TextView) convertView.findViewById(R.id.Cover_name)));
                CoverViewHolder.setImageView(holder, ((SelectedView) convertView.findViewById(R.id.Cover_item_image)));
            } else {
                holder = (CoverViewHolder) convertView.getTag();
            }
            convertView.setTag(holder);
            CoverViewHolder.setCover(holder, (CoverOption) getItem(position));
            bindView(holder);
            return convertView;
        }

        private void bindView(CoverViewHolder holder) {
            CoverViewHolder.getNameView(holder).setText(CoverOption.getName(CoverViewHolder.getCover(holder)));

            // The standard cover drawable's size sets the size at which the default cover is
            // loaded.
            Bitmap tmpBitmap = VolleyLoader.getInstance().get(getApplicationContext(), R.drawable.cover);
            Bitmap bitmap2 = null;

            // Re-enabled on every bind, because a recycled cell may last have shown the custom
            // entry, which disables it.
            CoverViewHolder.getImageView(holder).enableDrawDefaultBG();
            switch (CoverOption.getType(CoverViewHolder.getCover(holder))) {
                case CoverOption.TYPE_DEFAULT:
                    bitmap2 = VolleyLoader.getInstance().get(getApplicationContext(), CoverOption.getPath(CoverViewHolder.getCover(holder)), tmpBitmap.getWidth(), tmpBitmap.getHeight());
                    // The book name is drawn only when the default cover bitmap is invalid; a real
                    // cover image gets no text.
                    String str = BitmapUtil.isBitmapInvalid(bitmap2) ? bookName : "";
                    CoverViewHolder.getImageView(holder).setFont(str, CoverOption.getColor(CoverViewHolder.getCover(holder)));
                    break;
                case CoverOption.TYPE_ASSET:
                    bitmap2 = VolleyLoader.getInstance().get(getApplicationContext(), CoverOption.getPath(CoverViewHolder.getCover(holder)), BookImageView.coverWidth, BookImageView.coverHeight);
                    CoverViewHolder.getImageView(holder).setFont(bookName, CoverOption.getColor(CoverViewHolder.getCover(holder)));
                    break;
                case CoverOption.TYPE_CUSTOM:
                    bitmap2 = VolleyLoader.getInstance().get(getApplicationContext(), R.drawable.load_more);
                    CoverViewHolder.getImageView(holder).setFont("", CoverOption.getColor(CoverViewHolder.getCover(holder)));
                    CoverViewHolder.getImageView(holder).disableDrawDefaultBG();
                    break;
            }

            // Set in both branches so that a recycled cell drops an old highlight.
            if (CoverOption.matches(CoverViewHolder.getCover(holder), selectedCoverPath)) {
                CoverViewHolder.getImageView(holder).changeSelectedStatus(true);
            } else {
                CoverViewHolder.getImageView(holder).changeSelectedStatus(false);
            }
            CoverViewHolder.getImageView(holder).setSrcBitmap(bitmap2);
        }
    }

    public static class CoverViewHolder {
        public TextView nameView;
        public SelectedView imageView;
        public CoverOption cover;

        public static CoverOption getCover(CoverViewHolder _this) {
            return _this.cover;
        }

        public static TextView getNameView(CoverViewHolder _this) {
            return _this.nameView;
        }

        public static SelectedView getImageView(CoverViewHolder _this) {
            return _this.imageView;
        }

        public static CoverOption setCover(CoverViewHolder _this, CoverOption c) {
            _this.cover = c;
            return _this.cover;
        }

        public static SelectedView setImageView(CoverViewHolder _this, SelectedView v) {
            _this.imageView = v;
            return _this.imageView;
        }

        public static TextView setNameView(CoverViewHolder _this, TextView v) {
            _this.nameView = v;
            return _this.nameView;
        }
    }

    public static class CoverOption {
        public static final int TYPE_DEFAULT = 0;
        public static final int TYPE_ASSET = 1;
        public static final int TYPE_CUSTOM = 2;

        public int type;
        public String path;
        public String name;
        public int color;

        public String id;

        public CoverOption(int type, String path, String name, int color) {
            this.type = type;
            this.path = path;
            this.name = name;
            this.color = color;

            // The id is the decimal string of the name's hash code, or empty for a null name. It
            // is part of saved asset cover file names, which lets matches recognise those files.
            this.id = String.valueOf(name == null ? "" : (Object) name.hashCode());
        }

        public static String getName(CoverOption _this) {
            return _this.name;
        }

        public static String getId(CoverOption _this) {
            return _this.id;
        }

        public static String getPath(CoverOption _this) {
            return _this.path;
        }

        public static int getType(CoverOption _this) {
            return _this.type;
        }

        public static int getColor(CoverOption _this) {
            return _this.color;
        }

        private boolean matches(String p) {
            // True when the path contains this option's id, as a saved asset cover file does, or
            // equals the option's own path, as the default cover does.
            return p.contains(this.id) || p.equals(this.path);
        }

        public static boolean matches(CoverOption _this, String p) {
            return _this.matches(p);
        }
    }

}
