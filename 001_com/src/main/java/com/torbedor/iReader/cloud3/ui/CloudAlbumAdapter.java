/*
 * Binds audio-album rows of the cloud list and batch-adds the selected albums to the bookshelf.
 * bindView sets an add/open button from the album's shelf flag, checking the database only while
 * the flag is false. It loads the cover asynchronously and guards each callback with a per-holder
 * cache key, so a recycled row never shows another album's cover. It then wires either
 * selection-mode or normal-mode click handlers. addToBookshelf shows a cancellable progress dialog
 * and runs an AlbumStatTask over the adapter's books, keeping the task in addTask so the dialog
 * can cancel it.
 */
package com.torbedor.iReader.cloud3.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.collection.ArrayMap;

import app.aldaRel.AlbumStatTask;
import app.bookshelf.BookshelfSyncManager;
import app.util5.BitmapUtils;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.cloud3.vo.Album;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.ui.presenter.CloudPresenter;
import com.torbedor.iReader.ui.view.DrawableCover;
import voice.cache.VoiceDataCache;

import java.util.HashMap;

public class CloudAlbumAdapter extends BaseCloudAdapter<Album> {

    /**
     * Must be set through setPresenter before any status button is clicked, because that click
     * handler calls it unconditionally.
     */
    public CloudPresenter presenter;
    /**
     * Holds the most recently started task. The dialog's cancel listener reads this field at
     * cancel time.
     */
    public AlbumStatTask addTask;

    public CloudAlbumAdapter(Context context) {
        super(context);
    }

    public static CloudPresenter getPresenter(CloudAlbumAdapter adapter) {
        return adapter.presenter;
    }

    public static AlbumStatTask getAddTask(CloudAlbumAdapter adapter) {
        return adapter.addTask;
    }

    public void setPresenter(CloudPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void addToBookshelf(CloudFragment.BookShelfAddListener listener) {
        // The cancel callback is registered before the task is created, but it reads addTask only
        // when it fires, so it reaches the task assigned just below.
        APP.showProgressDialog(APP.getString(R.string.cloud_book_add_bookshelf), new APP.DialogCancelListener() {
            @Override
            public void onCancel(Object obj) {
                if (addTask != null) {
                    addTask.cancel();
                }
            }
        }, null);

        addTask = new AlbumStatTask(listener, books);
        addTask.start();
    }

    @Override
    public void bindView(final ViewHolder holder, final Album album) {
        // 是否在书架中
        if (!album.mIsInBookShelf) {
            // The database is queried only while the flag is false. Once an album is known to be
            // shelved, the flag is cached on the object and later binds skip the query.
            if (DBAdapter.getInstance().queryBookID(album.id, album.type) != null) {
                album.mIsInBookShelf = true;
                holder.statusView.setText(APP.getString(R.string.plugin_open));
                holder.statusView.setBackgroundResource(R.drawable.shape_cloud_button_blue_selector);
                holder.statusView.setTextColor(ThemeManager.getInstance().getColor(R.color.colorOther4));
            } else {
                album.mIsInBookShelf = false;
                holder.statusView.setText(APP.getString(R.string.add_to_bookshelf));
                holder.statusView.setBackgroundResource(R.drawable.shape_cloud_button_red_selector);
                holder.statusView.setTextColor(ThemeManager.getInstance().getColor(R.color.color_common_text_accent));
            }
        } else {
            // 书架显示
            holder.statusView.setText(APP.getString(R.string.plugin_open));
            holder.statusView.setBackgroundResource(R.drawable.shape_cloud_button_blue_selector);
            holder.statusView.setTextColor(ThemeManager.getInstance().getColor(R.color.colorOther4));
        }

        // The static search keyword from CloudPresenter is passed with both the author and the
        // name.
        holder.setAuthor(album.author, CloudPresenter.keyword);
        holder.setBookName(PATH.getBookNameNoQuotation(album.name), CloudPresenter.keyword);

        holder.voiceIconView.setVisibility(View.VISIBLE);

        // The key is a hash of the album's cover URL. Storing it on the holder lets the async
        // callbacks below tell whether the row has since been rebound to a different album.
        holder.coverKey = FileDownloadConfig
                .getDownloadFullIconPathHashCode(BookshelfSyncManager.getCoverUrl(album.type, album.id));
        // A cached bitmap is drawn directly. If the cached bitmap is invalid, the cover is fetched
        // from the network.
        Bitmap bitmap = VolleyLoader.getInstance().getCachedBitmap(holder.coverKey);
        Drawable cover = holder.cover.getDrawable();
        // Cover loading happens only when the ImageView already holds a DrawableCover. Any other
        // drawable is left untouched.
        if (cover != null && cover instanceof DrawableCover) {
            final DrawableCover b = (DrawableCover) cover;
            if (BitmapUtils.isBitmapInvalid(bitmap)) {
                b.resetAnim(holder.cover);
                VolleyLoader.getInstance().get(BookshelfSyncManager.getCoverUrl(album.type, album.id), holder.coverKey,
                        new ImageListener() {
                            @Override
                            public void onErrorResponse(ErrorVolley error) {
                                // Errors for a stale key are ignored. A matching error swaps in
                                // the default channel cover, so the row does not stay on the
                                // loading animation.
                                if (error == null || !error.mCacheKey.equals(holder.coverKey)) {
                                    return;
                                }
                                Bitmap bitmap1 = VolleyLoader.getInstance().get(context, R.drawable.booklist_channel_cover);
                                b.resetDefaultBitmap(bitmap1);
                                b.invalidateSelf();
                            }

                            @Override
                            public void onResponse(ImageContainer response, boolean isImmediate) {
                                // Invalid bitmaps are dropped, so the placeholder animation keeps
                                // running.
                                if (BitmapUtils.isBitmapInvalid(response.mBitmap)) {
                                    return;
                                }

                                // This is a stale response, because the holder now shows another
                                // album and applying it would show the wrong cover.
                                if (!response.mCacheKey.equals(holder.coverKey)) {
                                    return;
                                }
                                b.setCoverAnim(response.mBitmap, holder.cover);
                                b.invalidateSelf();
                            }
                        });
            } else {
                // Cache hit: the cover is set without the animated transition used for network
                // loads.
                b.setCover(bitmap);
                b.invalidateSelf();
            }
        }

        // assetsTime is treated as seconds. For example, 1600000000 becomes 1600000000000 ms, and
        // the 1000L keeps the product in long arithmetic.
        date.setTime(album.assetsTime * 1000L);
        String dateText = dateFormat.format(date);
        // In selection mode the status button is hidden. The include layout shows only for shelved
        // albums, and the checkbox reflects mSelect.
        if (selectMode) {
            holder.timeView.setText(dateText);
            if (album.mIsInBookShelf) {
                holder.includeLayout.setVisibility(View.VISIBLE);
            } else {
                holder.includeLayout.setVisibility(View.INVISIBLE);
            }
            holder.selectBox.setChecked(album.mSelect);
            holder.selectBox.setVisibility(View.VISIBLE);
            // Clicking the checkbox toggles its own check state and the model. Clicking the row
            // changes only the model, so the row handler also resyncs the checkbox.
            holder.selectBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleSelection(album);
                }
            });
            holder.statusView.setVisibility(View.GONE);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleSelection(album);
                    holder.selectBox.setChecked(album.mSelect);
                }
            });
        } else {
            // The date gets a purchase-time label on wide screens. At 1080 or exactly 720 px the
            // label stays; at 480 px only the bare date is shown.
            String d = String.format("购买时间：%s", dateText);
            if (metrics.widthPixels < 720) {
                d = dateText;
            }
            holder.timeView.setText(d);
            holder.includeLayout.setVisibility(View.INVISIBLE);
            holder.selectBox.setVisibility(View.INVISIBLE);
            // The checkbox is cleared so a recycled row does not carry over a checked state from
            // selection mode.
            holder.selectBox.setChecked(false);
            holder.statusView.setVisibility(View.VISIBLE);
            // The album is attached as a tag, so code receiving the view in onItemClick can
            // recover it.
            holder.statusView.setTag(album);

            holder.statusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is notified first on both branches, before the shelf action
                    // runs.
                    if (listener != null) {
                        listener.onItemClick(v);
                    }
                    // For a shelved album, the click opens the player and logs a "read" click
                    // event.
                    if (album.mIsInBookShelf) {
                        presenter.openClubPlayer(album.type, album.id);
                        /** 埋点 **/
                        ArrayMap<String, String> temp = new ArrayMap<>();
                        temp.put("page_type", "my_book");
                        temp.put("page_name", "我的书籍");
                        temp.put("page_key", "");

                        temp.put("cli_res_type", "read");
                        temp.put("cli_res_name", album.getBookName());
                        temp.put("cli_res_id", album.getBookId());
                        // The row position comes from the item view's tag. If the tag is absent,
                        // string concatenation yields "null".
                        temp.put("cli_res_pos", holder.itemView.getTag(R.id.cloud_item_position) + "");

                        temp.put("block_type", "tab");
                        temp.put("block_name", "有声");
                        temp.put("block_id", "");
                        temp.put("block_pos", "2");
                        BEvent.clickEvent(temp, true, null);
                    } else {
                        // In sort mode 2, the album is removed from the list once it is added to
                        // the shelf.
                        CloudFragment f = presenter.getView();
                        if (f.sortMode == 2) {
                            removeBook(album);
                        }
                        HashMap<String, String> map = new HashMap<>();
                        map.put("albumId", album.id + "");
                        map.put("albumName", album.name);
                        map.put("player", album.author);
                        // The album is written to the voice shelf cache as a string map, with the
                        // id converted through string concatenation.
                        VoiceDataCache.addAlbumToShelf(album.type, map);
                        // The flag and button are updated in place, so the row switches to the
                        // "open" style without a rebind.
                        album.mIsInBookShelf = true;
                        APP.showToast(APP.getString(R.string.toast_add_bookshelf_success));
                        holder.statusView.setText(APP.getString(R.string.plugin_open));
                        holder.statusView.setBackgroundResource(R.drawable.shape_cloud_button_blue_selector);
                        holder.statusView.setTextColor(ThemeManager.getInstance().getColor(R.color.colorOther4));
                        /** 埋点 **/
                        ArrayMap<String, String> temp = new ArrayMap<>();
                        temp.put("page_type", "my_book");
                        temp.put("page_name", "我的书籍");
                        temp.put("page_key", "");

                        temp.put("cli_res_type", "join_bookshelf");
                        temp.put("cli_res_name", album.getBookName());
                        temp.put("cli_res_id", album.getBookId());
                        temp.put("cli_res_pos", holder.itemView.getTag(R.id.cloud_item_position) + "");

                        temp.put("block_type", "tab");
                        temp.put("block_name", "有声");
                        temp.put("block_id", "");
                        temp.put("block_pos", "2");
                        // This logs the same event shape as the open branch, with the click type
                        // set to "join_bookshelf".
                        BEvent.clickEvent(temp, true, null);
                    }
                }
            });
            // In normal mode a row click only forwards to the listener, while shelf actions stay
            // on the status button.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v);
                    }
                }
            });
        }
    }
}
