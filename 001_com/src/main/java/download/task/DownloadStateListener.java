package download.task;

/**
 * Status values span -1 to 3 and event codes 16 to 19, so the two sets don't overlap. Byte counts
 * are int, which limits sizes to Integer.MAX_VALUE.
 */
public interface DownloadStateListener {

    /**
     * 任务的状态值
     */
    int NO_STATUS = -1;

    /**
     * 任务的状态值(等待状态)
     */
    int STATUS_WAITING = 1;

    /**
     * 任务的状态值(下载状态)
     */
    int STATUS_DOWNLOADING = 2;

    /**
     * 任务的状态值(暂停状态)
     */
    int STATUS_PAUSED = 3;

    /**
     * 监听事件类型
     */
    int EVENT_ERROR = 16;

    /**
     * 监听事件类型
     */
    int EVENT_FINISH = 17;

    /**
     * 监听事件类型
     */
    int EVENT_RECV = 18;

    /**
     * 监听事件类型
     */
    int EVENT_PAUSE = 19;

    /**
     * 记录任务信息
     *
     * @param resId      任务资源id
     * @param taskState  任务状态
     * @param user       用户名
     * @param fileName   文件名
     * @param bytesCount 某一时刻已保存的字节数
     * @param byteTotal  文件总大小
     * @param errorCode  错误码
     */
    void onTaskUpdate(int resId, int taskState, String user, String fileName, int bytesCount, int byteTotal, int errorCode);
}
