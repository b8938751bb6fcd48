/*
 * Remembers a true/false expand flag per file name in an insertion-ordered map and persists it by
 * Java serialization to the file at PATH.getDownloadAtt(). The constructor loads any saved map,
 * put and get work only in memory, and nothing reaches disk until saveToFile is called.
 * getInstance hands out one lazily created shared instance.
 */
package download.task;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.LOG;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.LinkedHashMap;

/**
 * 缓存下载文件的展开状态，并持久化到文件中
 */
public class ActionDispatcher {

    // 用于保存已下载文件的展开状态
    public LinkedHashMap<String, Boolean> entries = new LinkedHashMap<>();

    /**
     * volatile lets other threads see the fully constructed instance once the double-checked lock
     * in getInstance has published it.
     */
    public static volatile ActionDispatcher instance;

    public ActionDispatcher() {
        // Starts from the saved state; a missing or unreadable file gives an empty map, so
        // construction never fails on I/O.
        entries.putAll(loadFromFile());
    }

    /**
     * 获取{@link ActionDispatcher#instance}的实例
     *
     * @return {@link ActionDispatcher#instance}
     */
    public static ActionDispatcher getInstance() {
        // The first check skips the lock once an instance exists; the second, under the class
        // lock, stops two threads that both saw null from each building one.
        if (instance == null) {
            synchronized (ActionDispatcher.class) {
                if (instance == null) {
                    instance = new ActionDispatcher();
                }
            }
        }
        return instance;
    }

    public LinkedHashMap<String, Boolean> loadFromFile() {
        LinkedHashMap<String, Boolean> updateBookInfoHashMap = null;
        ObjectInputStream objectInputStream = null;
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(PATH
                    .getDownloadAtt());
            objectInputStream = new ObjectInputStream(fileInputStream);
            // Any failure here, such as no file yet or a stored object that is not a
            // LinkedHashMap, is logged and the method falls back to an empty map.
            updateBookInfoHashMap = (LinkedHashMap<String, Boolean>) objectInputStream.readObject();
        } catch (Exception e) {
            LOG.e(e);
        } finally {
            try {
                // Close errors are ignored, including the case where a stream was never opened
                // because an earlier step failed.
                objectInputStream.close();
            } catch (Exception e) {
            }
            try {
                fileInputStream.close();
            } catch (Exception e) {
            }

        }
        return updateBookInfoHashMap == null ? new LinkedHashMap<String, Boolean>() : updateBookInfoHashMap;
    }

    /**
     * 缓存文件的展开状态
     *
     * @param key    文件名
     * @param expand true 下载展开； false 下载隐藏
     */
    public void put(String key, boolean expand) {
        // Trims only while the map has more than 10 entries, so it holds at most 11: at size 10 a
        // new key makes 11, and at 11 the eldest key is dropped first, then the new one is added.
        // The trim also runs when the key already exists, and re-putting an existing key keeps its
        // original position.
        if (entries.size() > 10) {
            // 移除最早加入的记录
            entries.remove(entries.keySet().iterator().next());
        }
        entries.put(key, expand);
    }

    /**
     * 获得文件的展开状态
     *
     * @param key 文件名
     * @return true/展开 false/隐藏
     */
    public boolean get(String key) {
        // Files with no recorded flag count as expanded.
        boolean expand = true;
        if (entries.containsKey(key)) {
            expand = entries.get(key);
        }
        return expand;
    }

    /**
     * 缓存文件展开状态到文件中
     */
    public void saveToFile() {
        ObjectOutputStream objectOutputStream = null;
        try {
            // Each save overwrites the whole file with the current map; failures are only logged.
            objectOutputStream = new ObjectOutputStream(new FileOutputStream(
                    PATH.getDownloadAtt()));
            objectOutputStream.writeObject(entries);
        } catch (Exception e) {
            LOG.e(e);
        } finally {
            try {
                objectOutputStream.close();
            } catch (Exception e2) {
            }
        }
    }
}
