package app.core;

/** Told when the app's first activity starts (foreground) and its last one stops (background). */
public interface ForegroundCallback {
    void onForeground();

    void onBackground();
}
