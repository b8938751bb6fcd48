/*
 * Orders download tasks exactly as DownloadTask2.compareTo does: by task type, then oldest first
 * for download and cache tasks, newest first otherwise.
 */
package app.fee;

import java.util.Comparator;

public class DownloadTaskComparator implements Comparator<DownloadTask2> {

    @Override
    public int compare(DownloadTask2 lhs, DownloadTask2 rhs) {
        if (lhs.taskType != rhs.taskType) {
            return lhs.taskType - rhs.taskType;
        }

        return (int) ((lhs.taskType == DownloadTask2.ACTION_DOWN || lhs.taskType == DownloadTask2.ACTION_CACHE ? lhs.createTime
                - rhs.createTime : rhs.createTime - lhs.createTime));
    }

}
