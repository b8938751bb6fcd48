package download.callback;

import com.torbedor.iReader.batch.model.DownloadData;

/**
 * 记录下载通知回调
 */
public interface DownloadingCallback {

    /**
     * 下载进度回调
     *
     * @param progress 下载数据
     */
    void onDownloadChanged(DownloadData progress);

    /**
     * 下载完成回调
     *
     * @param progress 下载数据
     */
    void onDownloadFinished(DownloadData progress);
}
