/*
 * Callback for start, finish and error events on a comic task.
 */
package cartoon;

public interface TaskEventListener {
    // 下载事件
    int TYPE_START = 1;
    int TYPE_FINISH = 2;
    int TYPE_ERROR = 3;

    void onTaskEvent(int taskType, comic.ComicTask.TaskInfo task);
}
