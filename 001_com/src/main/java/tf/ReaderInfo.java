package tf;

/**
 * What a reader component is told through ReaderComponent.onInfo.
 */
public class ReaderInfo {

    /** What the info carries (e.g. the reading-time task); null when it carries nothing. */
    public Object payload;
}
