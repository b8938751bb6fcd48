/*
 * Plain data holder describing one download: target file name, source url, resource key, priority,
 * state and total length. getFilePath builds the local book path and isValid checks the required
 * fields.
 */
package download.task;

import android.text.TextUtils;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;

/**
 * 数据模型：任务信息
 */
public class DownloadTaskInfo {

    /**
     * 文件名
     */
    public String fileName;

    public int type;
    
    public String url;
    public String extra;

    /**
     * 任务优先级
     */
    public int priority;

    /**
     * 任务状态
     */
    public int state;

    public String resourceKey;

    // 总长度
    public int totalLength;


    public String getFilePath() {
        // The extension comes from the url and defaults to "ebk3", so fileName "abc" with an
        // extensionless url yields PATH.getBookDir() + "abc.ebk3".
        String ext = FILE.getExt(url);
        if (TextUtils.isEmpty(ext)) {
            ext = "ebk3";
        }
        return PATH.getBookDir() + fileName + "." + ext;
    }

    public boolean isValid() {
        // Valid only with non-empty fileName, resourceKey and url and a totalLength above zero.
        if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(resourceKey) || TextUtils.isEmpty(url) || totalLength <= 0) {
            return false;
        }
        return true;
    }

}
