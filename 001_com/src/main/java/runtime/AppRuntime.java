package runtime;

/**
 * Process-wide run state: needRestart is set when a setting change has sent the app through a
 * restart of its home screen.
 */
public class AppRuntime {
    public static boolean needRestart;
}
