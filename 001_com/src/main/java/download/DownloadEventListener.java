package download;

/**
 * 下载事件监听器
 * 1.下载失败
 * 2.下载取消
 * 3.下载完成
 * 4.下载更新进度
 */
public interface DownloadEventListener {

    int EVENT_FAILED = 1;
    int EVENT_CANCELLED = 3;
    int EVENT_FINISHED = 4;
    int EVENT_PROGRESS = 5;

    /**
     * 下载事件
     *
     * @param di    下载内容信息
     * @param event 下载事件类型 EVENT_FAILED 等
     */
    void onEvent(DownloadItem di, int event);
}
