package upload;

import android.content.Context;

import java.io.File;

import app.stat.StatsReporter;

/** Prepares the folder the statistics files are written to; StatsReporter uploads them later. */
public class StatisticUploader {
    public static void init(Context context) {
        File dir = new File(StatsReporter.getDataDir());
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
}
