package statistic;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

/**
 * One crash statistic: the throwable and the guard that caught it, sent as a behaviour event
 * (category "CrashGuard", action the guard, label the exception class).
 */
public class StatisticUploader {
    public enum Type {
        CrashShield
    }

    public final Throwable error;
    public final Type type;

    public StatisticUploader(Throwable error, Type type) {
        this.error = error;
        this.type = type;
    }

    public static StatisticUploader create(Throwable error, Type type) {
        return new StatisticUploader(error, type);
    }

    public void upload() {
        BEvent.gaEvent("CrashGuard", type.name(), error == null ? "" : error.getClass().getName(), null);
    }
}
