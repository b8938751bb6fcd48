package detainment;

/**
 * The welcome screen asks here, once it is resumed, for a retention prompt that the reader left
 * pending. The reader of this version shows its retention prompt itself (DetainmentControl) and
 * leaves none pending, so there is nothing to run.
 */
public class DetainmentHelper {

    public static void checkPending() {
    }
}
