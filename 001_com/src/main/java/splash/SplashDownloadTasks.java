package splash;

import com.torbedor.iReader.Platform.Splash.SplashInfor;

import java.util.HashMap;
import java.util.Map;

/** The splash images being downloaded now, by target file, so one file is fetched once at a time. */
public class SplashDownloadTasks {
    private static final Map<String, SplashInfor> TASKS = new HashMap<>();

    public static synchronized boolean isDownloading(String filePath) {
        return TASKS.containsKey(filePath);
    }

    public static synchronized void addTask(String filePath, SplashInfor splash) {
        TASKS.put(filePath, splash);
    }

    public static synchronized void removeTask(String filePath) {
        TASKS.remove(filePath);
    }
}
