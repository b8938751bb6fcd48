/*
 * Binds reserved cloud-shelf books into list rows and deletes the selected ones from the server.
 * bindView fills each row with its cover, title, author, reservation time and status button. Row
 * and button taps open pages through PageRouter and send a click event, but in select mode a tap
 * only toggles the item's mSelect flag. onDeleteFinished gathers the items whose mSelect flag is
 * set and sends them to a DeleteTask behind a cancellable progress dialog. On success it passes
 * each still-selected item to the presenter and reports whether books is empty. The presenter must
 * be set through setPresenter; while it is null, navigation and saveReserve are skipped, but row
 * taps still reach the listener.
 */
package com.torbedor.iReader.cloud3.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.cloud3.vo.CloudReserveBean;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.presenter.CloudPresenter;
import com.torbedor.iReader.ui.view.DrawableCover;

import app.aldaRel.DeleteTask;
import app.navigation.PageRouter;
import app.util5.BitmapUtils;

/**
 * 云书架-预定书籍
 */

public class CloudReserveAdapter extends BaseCloudAdapter<CloudReserveBean.ReserveBookItem> {
    /**
     * Provides the hosting view for navigation and receives saveReserve after a delete; every use
     * checks it for null first.
     */
    private CloudPresenter presenter;

    public void setPresenter(CloudPresenter presenter) {
        this.presenter = presenter;
    }

    public CloudReserveAdapter(Context context) {
        super(context);
    }

    /**
     * Kept in a field so the progress dialog's cancel callback can reach the running task; each
     * delete replaces it.
     */
    private DeleteTask deleteTask;

    /**
     * Returns with a toast when Device.getNetType() is -1. Otherwise it builds three matching
     * comma lists from every selected item: ids, book types and list indexes. For example,
     * selected items at indexes 0 and 2 with ids 11 and 13 give "11,13" and "0,2" once the
     * trailing commas are trimmed. No request is sent when nothing is selected.
     */
    public void onDeleteFinished() {
        if (Device.getNetType() == -1) {
            APP.showToast(R.string.tip_net_error);
            return;
        }
        StringBuilder builder = new StringBuilder();
        StringBuilder builderType = new StringBuilder();
        StringBuilder dataPos = new StringBuilder();
        if (books != null && books.size() > 0) {
            int size = books.size();
            for (int i = 0; i < size; i++) {
                CloudReserveBean.ReserveBookItem bookItem = books.get(i);
                if (bookItem.mSelect) {
                    builder.append(String.valueOf(bookItem.id));
                    builder.append(",");
                    builderType.append(String.valueOf(bookItem.bookType));
                    builderType.append(",");
                    dataPos.append(String.valueOf(i));
                    dataPos.append(",");
                }
            }
            // Each append leaves a trailing comma. All three builders grow together, so checking
            // one length is enough to trim all three.
            if (builder.length() > 0) {
                builder = builder.deleteCharAt(builder.length() - 1);
                dataPos = dataPos.deleteCharAt(dataPos.length() - 1);
                builderType = builderType.deleteCharAt(builderType.length() - 1);
            }
        }
        if (builder.length() > 0) {
            // Cancelling the dialog cancels the task; onResult hides the dialog in the other
            // cases.
            APP.showProgressDialog(APP.getString(R.string.cloud_book_delete), new APP.ProgressCancelListener() {
                @Override
                public void onCancel(Object o) {
                    if (deleteTask != null) {
                        deleteTask.cancel();
                    }
                }
            }, null);
            deleteTask = new DeleteTask(builder.toString(), builderType.toString(), dataPos.toString());
            deleteTask.start(new DeleteTask.DeleteCallback() {
                @Override
                public void onResult(int errorCode, String oid, String pos) {
                    APP.hideProgressDialog();
                    // Error code 0 is shown as a network failure, and 5 as success; any other code
                    // only closes the dialog.
                    if (errorCode == 0) {
                        APP.showToast(R.string.tip_net_error);
                        return;
                    }
                    if (errorCode == 5) {
                        APP.showToast(R.string.cloud_book_delete_success);
                        // The follow-up runs through the application's main handler, so the
                        // presenter and listener are touched on the main thread.
                        IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (presenter != null) {
                                    // Items are chosen by their mSelect flag at the time the
                                    // runnable runs, not by the oid or pos values the callback
                                    // returns.
                                    for (int i = 0; i < books.size(); i++) {
                                        CloudReserveBean.ReserveBookItem bookItem = books.get(i);
                                        if (bookItem.mSelect) {
                                            presenter.saveReserve(bookItem);
                                        }
                                    }
                                }
                                // Emptiness is judged from books.size() at the moment this runs.
                                if (listener != null) {
                                    listener.onEmptyChanged(books.size() == 0);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Holders are reused between rows, so each branch below sets again the visibility, click
     * listener and checkbox state that another branch may have changed.
     */
    @Override
    public void bindView(BaseCloudAdapter<CloudReserveBean.ReserveBookItem>.ViewHolder holder, final CloudReserveBean.ReserveBookItem item) {
        holder.discountBuyView.setBackgroundResource(R.drawable.shape_cloud_button_red_selector);
        holder.discountBuyView.setTextColor(ThemeManager.getInstance().getColor(R.color.color_common_text_accent));
        holder.setBookName(item.name, CloudPresenter.keyword);
        holder.setAuthor(item.author, CloudPresenter.keyword);

        // The key is stored on the holder so an image that arrives after the row is rebound can be
        // recognised as belonging to another book.
        holder.coverKey = FileDownloadConfig.getDownloadFullIconPathHashCode(item.picUrl);
        final Bitmap bitmap = VolleyLoader.getInstance().getCachedBitmap(holder.coverKey);
        Drawable drawable = holder.cover.getDrawable();

        // A cover is drawn only when the ImageView already holds a DrawableCover; otherwise
        // nothing is read from the cache or fetched.
        if (drawable != null && drawable instanceof DrawableCover) {
            final DrawableCover cover = (DrawableCover) drawable;
            // On a cache miss or an unusable bitmap, the placeholder animation is reset and the
            // image is fetched by URL. The reply is applied only if it is valid and its cache key
            // still equals holder.coverKey, so a recycled row never shows the previous book's
            // cover. Load errors leave the placeholder in place.
            if (BitmapUtils.isBitmapInvalid(bitmap)) {
                cover.resetAnim(holder.cover);
                VolleyLoader.getInstance().get(item.picUrl, holder.coverKey, new ImageListener() {
                    @Override
                    public void onErrorResponse(ErrorVolley error) {

                    }

                    @Override
                    public void onResponse(ImageContainer response, boolean isImmediate) {
                        if (!BitmapUtils.isBitmapInvalid(response.mBitmap)
                                && response.mCacheKey.equals(holder.coverKey)) {
                            cover.setCoverAnim(response.mBitmap, holder.cover);
                            cover.invalidateSelf();
                        }
                    }
                });
            } else {
                // On a cache hit the cover is drawn at once, without the fade-in animation.
                cover.setCover(bitmap);
                cover.invalidateSelf();
            }
        }

        holder.discountBuyView.setVisibility(View.GONE);
        // The status button shows only for books already on the shelf and only outside select
        // mode. Its listener is cleared so a hidden button keeps no old callback.
        if (selectMode || !item.isShelf) {
            holder.statusView.setOnClickListener(null);
            holder.statusView.setVisibility(View.GONE);
        } else {
            holder.statusView.setVisibility(View.VISIBLE);
            // With no action label or URL, the button acts as a plain "on shelf" badge. The
            // earlier click listener is cleared in this branch.
            if (TextUtils.isEmpty(item.bottom)
                    || TextUtils.isEmpty(item.buyUrl)) {
                holder.statusView.setOnClickListener(null);
                holder.statusView.setBackgroundColor(Color.TRANSPARENT);
                holder.statusView.setTextColor(APP.getResources().getColor(R.color.color_common_text_accent));
                holder.statusView.setText("已上架");
            } else {
                // When the book has both an action label and a buy URL, the button opens buyUrl,
                // stores the item as pendingBook on the view, and sends a buy click event for the
                // reserve tab at block position 3.
                holder.statusView.setBackgroundResource(R.drawable.shape_cloud_button_orange_selector);
                holder.statusView.setTextColor(0xfffcfcfc);
                holder.statusView.setText(item.bottom);
                holder.statusView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (presenter != null && presenter.getView() != null) {
                            PageRouter.open(presenter.getView().getActivity(), item.buyUrl, null);
                            presenter.getView().pendingBook = item;
                            ArrayMap<String, String> eventMap = new ArrayMap();
                            eventMap.put("page_type", "my_book");
                            eventMap.put("page_name", "我的书籍");
                            eventMap.put("page_key", "");
                            eventMap.put("cli_res_type", "buy");
                            eventMap.put("cli_res_name", item.name);
                            eventMap.put("cli_res_id", item.id);
                            // The position is read from a tag stored under cloud_item_position on
                            // the clicked view. If that tag is missing, String.valueOf turns it
                            // into "null".
                            eventMap.put("cli_res_pos", String.valueOf(v.getTag(R.ViewId.cloud_item_position)));
                            eventMap.put("block_type", "tab");
                            eventMap.put("block_name", "预定");
                            eventMap.put("block_id", "");
                            eventMap.put("block_pos", "3");
                            BEvent.clickEvent(eventMap, true, null);
                        }
                    }
                });
            }
        }
        // Select mode shows the checkbox bound to mSelect and sets the status button to INVISIBLE,
        // overriding the visibility chosen above.
        if (selectMode) {
            holder.timeView.setText(item.createTime);
            holder.selectBox.setChecked(item.mSelect);
            holder.selectBox.setVisibility(View.VISIBLE);
            holder.selectBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleSelection(item);
                }
            });
            holder.statusView.setVisibility(View.INVISIBLE);
        } else {
            String timeStr = String.format("预订时间：" + item.createTime);
            // On screens narrower than 720 pixels the label prefix is dropped and only the time is
            // shown.
            if (metrics.widthPixels < 720) {
                timeStr = item.createTime;
            }
            holder.timeView.setText(timeStr);
            // This repeats the isShelf rule from the status block above, so outside select mode
            // the button's visibility matches.
            holder.statusView.setVisibility(item.isShelf ? View.VISIBLE : View.GONE);
            holder.selectBox.setVisibility(View.INVISIBLE);
            holder.selectBox.setChecked(false);
        }

        // In select mode a row tap only toggles the selection and updates this row's checkbox.
        // Otherwise it notifies the listener, opens bookUrl and logs a book click whose ext
        // bk_type is 1 for on-shelf items and 0 otherwise.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectMode) {
                    toggleSelection(item);
                    holder.selectBox.setChecked(item.mSelect);
                    return;
                }
                if (listener != null) {
                    listener.onItemClick(v);
                }
                if (presenter != null && presenter.getView() != null) {
                    PageRouter.open(presenter.getView().getActivity(), item.bookUrl, null);
                    EventMapData mapData = new EventMapData();
                    mapData.page_type = "my_book";
                    mapData.page_name = "我的书籍";
                    mapData.page_key = "";
                    mapData.cli_res_type = "bk";
                    mapData.cli_res_name = item.name;
                    mapData.cli_res_id = item.id;
                    mapData.cli_res_pos = String.valueOf(v.getTag(R.ViewId.cloud_item_position));
                    mapData.block_type = "tab";
                    mapData.block_name = "预定";
                    mapData.block_id = "";
                    mapData.block_pos = "3";

                    SimpleArrayMap simpleArrayMap = new ArrayMap();
                    simpleArrayMap.put("bk_type", item.isShelf ? "1" : "0");
                    mapData.ext = simpleArrayMap;
                    Util.clickEvent(mapData);
                }
            }
        });
    }
}
