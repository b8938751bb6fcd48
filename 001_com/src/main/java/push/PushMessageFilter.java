/*
 * Remembers up to MAX_HISTORY recent push ids in a dash-separated cache file, newest first, and
 * tells callers whether an id is new. Each call reads, updates and rewrites the whole file, so a
 * repeated id is moved to the front instead of being stored twice.
 */
package push;

import android.text.TextUtils;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 过滤推荐消息的历史记录，防止相同的消息推送多次。
 */
public class PushMessageFilter {

    public static final String SEPARATOR = "-";


    public static boolean checkAndRecord(String pushId) {
        boolean canPush = true;

        List<String> list = new CopyOnWriteArrayList<String>();
        String strData = FILE.readPathContent(HISTORY_PATH);
        LOG.I("PushMessageFilter", "strData:" + strData + " pushId:" + pushId + " myPid:" + android.os.Process.myPid());
        if (strData != null && !TextUtils.isEmpty(strData.trim())) {
            String[] sArray = strData.split(SEPARATOR);
            list.addAll(Arrays.asList(sArray));
        }

        // remove returns true when the id was already recorded, so a seen id gives false and is
        // only moved to the front.
        canPush = !list.remove(String.valueOf(pushId));
        if (canPush && list.size() >= MAX_HISTORY) {
            // With 20 stored entries, the entry at index 19 is dropped before the new id is
            // prepended, which keeps the count at 20.
            list.remove(MAX_HISTORY - 1);
        }
        list.add(0, String.valueOf(pushId));

        StringBuilder historyKey = new StringBuilder();
        for (int i = 0; i < list.size(); ++i) {
            if (i != 0) {
                historyKey.append(SEPARATOR);
            }
            historyKey.append(list.get(i));
        }
        FILE.writePathContent(HISTORY_PATH, historyKey.toString());
        LOG.I("PushMessageFilter", "historyKey.toString():" + historyKey.toString() + " result:" + canPush);
        list.clear();
        historyKey.setLength(0);

        return canPush;
    }
    
    /**
     * 最多保存的历史数量
     */
    public static final int MAX_HISTORY = 20;
    public static final String HISTORY_PATH = PATH.getCacheDirInternal() + ".key_pushid_history";
}
