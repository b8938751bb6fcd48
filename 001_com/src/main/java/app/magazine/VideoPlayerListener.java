package app.magazine;

/** Told when the reader's video player starts, pauses and stops (closed or finished). */
public interface VideoPlayerListener {
    void onVideoStart();

    void onVideoPause();

    void onVideoStop();
}
