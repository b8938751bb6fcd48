package callback;

/**
 * Result of an input dialog: code 1 with the text entered, code 2 (and null) when it was cancelled.
 */
public interface InputCallback {
    void onResult(int code, String input);
}
