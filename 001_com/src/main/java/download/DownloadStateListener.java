package download;

import com.torbedor.iReader.fileDownload.FileDownloadInfor;

/**
 * 下载事件回调处理
 */
public interface DownloadStateListener {
    // 下载开始
    public static final int STATE_STARTED = 1;
    // 下载暂停
    public static final int STATE_PAUSED = 3;
    // 下载失败
    public static final int STATE_ERROR = 5;
    // 下载完成
    public static final int STATE_FINISHED = 4;

    /**
     * state is one of the STATE_ constants; the values are not sequential.
     */
    public void onStateChanged(FileDownloadInfor infor, int state);
}
