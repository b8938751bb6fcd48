/*
 * Binds a horizontal row of discounted books to a RecyclerView. setData stores the
 * StoreBookMulItemBean, page name, section and discount flag. Each bound row then fills a
 * StoreItemDiscountView with the title, base and per-unit prices, corner type, cover and download
 * control. A tap sends an analytics event, stamps previous-page info on the BookEntity and hands
 * off to StoreJumpHelper. A download tap posts message 1000001 with a BookDownloadBean to the
 * shared Handler. setData must run before the RecyclerView asks for items, because getItemCount
 * reads bookList.
 */
package com.torbedor.iReader.nativeBookStore.adapter;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.vellelor.iReader.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.nativeBookStore.model.BaseStoreItemBean;
import com.torbedor.iReader.nativeBookStore.model.BookDownloadBean;
import com.torbedor.iReader.nativeBookStore.model.BookEntity;
import com.torbedor.iReader.nativeBookStore.model.StoreBookMulItemBean;
import com.torbedor.iReader.nativeBookStore.ui.view.BaseStoreItemView;
import com.torbedor.iReader.nativeBookStore.ui.view.StoreItemDiscountView;

import accessibility.AccessibilityState;

import storeutil.DownloadNameHelper;
import storeutil.StoreJumpHelper;

import imageutil.CoverUtil;

import cover.KrForbidCover;

public class StoreHorDiscountBookItemAdapter extends DownloadAbleAdapter {

    public FragmentActivity activity;
    public StoreBookMulItemBean bookList;
    public boolean downloadable;//是否需要显示下载
    public Handler handler;
    public String pageName;
    public int section;
    public boolean discountOnly;


    /**
     * The Handler goes to the superclass and is also kept here, because download taps post to it
     * directly.
     */
    public StoreHorDiscountBookItemAdapter(FragmentActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public int getItemCount() {
        // Gives 0 when the bean has no item list, but bookList itself must already be set.
        return bookList.getItems() != null ? bookList.getItems().size() : 0;
    }

    /**
     * downloadable comes from the bean, and notifyDataSetChanged rebinds every visible row with
     * the new list.
     */
    public void setData(StoreBookMulItemBean bookList, String pageName, int section, boolean discountOnly) {
        this.bookList = bookList;
        downloadable = bookList.isDownload();
        this.pageName = pageName;
        this.section = section;
        this.discountOnly = discountOnly;
        notifyDataSetChanged();
    }

    @Override
    public BaseRVHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout frameLayout = new FrameLayout(activity);
        frameLayout.setForeground(activity.getResources().getDrawable(R.drawable.bg_store_common_item));
        frameLayout.setAddStatesFromChildren(true);
        frameLayout.setTag(R.id.store_home_page_position_type, 2);
        StoreItemDiscountView discountView = new StoreItemDiscountView(activity);
        frameLayout.addView(discountView);
        return BaseRVHolder.create(activity, frameLayout);
    }

    @Override
    public void onBindViewHolder(BaseRVHolder holder, int position) {
        ViewGroup viewGroup = (ViewGroup) holder.itemView;
        // Child 0 is the StoreItemDiscountView added in onCreateViewHolder.
        StoreItemDiscountView discountView = (StoreItemDiscountView) viewGroup.getChildAt(0);
        BookEntity bookEntity = (BookEntity) bookList.getItems().get(position);
        // Sets the position tag: the last item gets 2, the first 1 and the rest 0. For 3 items
        // this gives 1, 0, 2. A single item gets 2, because the last-item check runs first.
        if (position == bookList.getItems().size() - 1) {
            holder.itemView.setTag(R.id.store_home_page_position, 2);
        } else if (position == 0) {
            holder.itemView.setTag(R.id.store_home_page_position, 1);
        } else {
            holder.itemView.setTag(R.id.store_home_page_position, 0);
        }
        discountView.setBookName(bookEntity.getText());
        discountView.setOriPrice(bookEntity.getExt().getBasePrice());
        discountView.setDiscountPrice(bookEntity.getExt().getPricePerUnit());
        discountView.setCornerType(bookEntity.getExt().getCornerType());
        discountView.setOnClickListener(new StoreHomePageRVAdapter.StoreItemClickListener(pageName, section) {
            @Override
            public void onItemClick(View v) {
                // With pageName "x" and mID 5, the area is "home_1_x" and the element is
                // "home_1_x_booklist_5".
                StringBuilder pageKey = new StringBuilder("home").append("_").append(1).append("_").append(pageName);
                String elementArea = pageKey.toString();
                StringBuilder elementKey = new StringBuilder(pageKey);
                String ele = elementKey.append("_").append("booklist").append("_").append(((BaseStoreItemBean) bookEntity).mID).toString();
                BEvent.gaEvent("NativeStoreActivity", elementArea, ele, null);
                if (bookEntity != null) {
                    StringBuilder stringBuilder = new StringBuilder();
                    // Produces "pp:channel_pt:manybooksdiacount_pi:" followed by the book ID. It
                    // is stored on the entity before the jump.
                    String prePageInfo = stringBuilder.append("pp:").append("channel_pt:").append("manybooksdiacount_pi:").append(bookEntity.getID()).toString();
                    bookEntity.setPrePageInfo(prePageInfo);
                }
                StoreJumpHelper.jump(pageName, bookEntity.getValueType(), bookEntity, discountView);
            }
        });
        // The description is the title plus "_" plus a format suffix. A book type outside 0 to 2,
        // or a missing ext, leaves only the trailing underscore.
        if (AccessibilityState.enabled) {
            String content = bookEntity.getText() + "_";
            if (bookEntity.getExt() != null) {
                switch (bookEntity.getExt().getBookType()) {
                    case 0:
                        content = content + "ebk3";
                        break;
                    case 1:
                        content = content + "epub";
                        break;
                    case 2:
                        //漫画
                        content = content + "cartoon";
                        break;
                }
            }
            discountView.setContentDescription(content);
        }
        String imgUrl = bookEntity.getImage();
        // The key derived from the image URL is reused for the cache lookup, the network load and
        // KrForbidCover.
        String localImage = FileDownloadConfig.getDownloadFullIconPathHashCode(imgUrl);
        Bitmap bitmap = VolleyLoader.getInstance().getCachedBitmap(localImage);
        // Records the URL this view now expects, so a late image callback can tell whether the
        // view was rebound to another book.
        discountView.setTag(R.id.store_volley_image_tag, bookEntity.getImage());
        discountView.setKrForbid(bookEntity.getExt().isKrForbid());
        // A cached bitmap that has been recycled is treated as missing and loaded again.
        if (bitmap != null && !bitmap.isRecycled()) {
            if (bookEntity.getExt().isKrForbid()) {
                discountView.setCoverNoAnimation(KrForbidCover.getCover(localImage));
            } else {
                discountView.setCoverNoAnimation(bitmap);
            }
        } else {
            // The default cover stays if the load fails, since onErrorResponse does nothing.
            discountView.showDefaultCover();
            VolleyLoader.getInstance().get(bookEntity.getImage(), localImage, new ImageListener() {
                @Override
                public void onErrorResponse(ErrorVolley error) {
                }

                @Override
                public void onResponse(final ImageContainer response, boolean isImmediate) {
                    Bitmap bitmap = response.bitmap;
                    // The cover is applied only when the bitmap is valid and the view's tag still
                    // equals the request URL. A recycled holder therefore never shows an older
                    // book's cover.
                    if (!CoverUtil.isInvalid(bitmap) && discountView.getTag(R.id.store_volley_image_tag) != null && discountView.getTag(R.id.store_volley_image_tag).equals(response.getRequestUrl())) {
                        if (bookEntity.getExt().isKrForbid()) {
                            discountView.setCover(KrForbidCover.getCover(localImage));
                        } else {
                            discountView.setCover(response.getBitmap());
                        }
                    }
                }
            });
        }
        // The download name comes from the book type and full name. It is also set as the view's
        // plain tag, apart from the keyed image tag.
        String downloadBookNames = DownloadNameHelper.getDownloadName(bookEntity.getExt().getBookType(), bookEntity.getExt().getFullName());
        discountView.setTag(downloadBookNames);
        bindDownloadView(discountView, bookEntity, bookEntity.getExt().getBookType(), downloadable,
                downloadBookNames, new BaseStoreItemView.OnDownloadClickListener() {
                    @Override
                    public void onDownloadClick() {
                        // The message carries the book value as a string, true, 0, the book type,
                        // full name, fee unit and the discountOnly flag from setData.
                        Message msg = Message.obtain();
                        msg.what = 1000001;
                        msg.obj = new BookDownloadBean(String.valueOf(bookEntity.getValue()), true, 0, bookEntity.getExt().getBookType(), bookEntity.getExt().getFullName(), bookEntity.getExt().getFeeUnit(), discountOnly);
                        handler.sendMessage(msg);
                    }
                });
    }
}
