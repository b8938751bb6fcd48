/*
 * Marks a book store item view as downloadable. bindItem sets the view's download flag and marks
 * the bean complete once a file exists at the given book path. When downloading is on, it stores
 * the bean as the view's tag, sets the download status and attaches the click listener. Otherwise
 * it clears that tag.
 */
package com.torbedor.iReader.nativeBookStore.adapter;

import android.os.Handler;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.nativeBookStore.model.DownloadAbleBean;
import com.torbedor.iReader.nativeBookStore.ui.view.BaseStoreItemView;
import com.torbedor.read.R;

import java.io.File;

/**
 * 可下载的商品书库给指定书籍设置下载状态视图
 */
public class DownloadAbleAdapter extends RecyclerView.Adapter<BaseRVHolder> {

    public static final byte PAGE_SIZE = 10;
    public Handler handler;

    public DownloadAbleAdapter(Handler handler) {
        this.handler = handler;
    }

    /**
     * 对指定item 设置下载状态
     */
    public void bindItem(BaseStoreItemView view, DownloadAbleBean bean, int shelfStatus, boolean isDownload, String BookPath, BaseStoreItemView.OnDownloadClickListener listener) {
        // 绑定数据为下载状态
        view.setIsDownload(isDownload);
        // 下载完成的设置状态
        if (new File(BookPath).exists()) {
            bean.mIsComplete = true;
        }
        if (isDownload) {
            // Any shelf status other than 1 counts as normal, so only status 1 gets the non-normal
            // download style.
            boolean isNormal = (shelfStatus != 1);
            view.setTag(R.id.store_download_object_type, bean);
            view.setDownloadStatus(true, isNormal);
            view.setDownloadClickLis(listener);
        } else {
            // Clearing the tag stops a view that was bound for download earlier from still
            // carrying that bean.
            view.setTag(R.id.store_download_object_type, null);
        }

    }

    @Override
    public BaseRVHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(BaseRVHolder view, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }

}
