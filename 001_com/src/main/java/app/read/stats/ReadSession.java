package app.read.stats;

/**
 * A reading session's lifecycle: init, start, pause, and finish with a crash flag.
 */
public interface ReadSession {
    void init();
    void start();
    void pause();
    void finish(boolean isCrash);
}
