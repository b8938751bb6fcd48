package util;

/**
 * Both methods throw on every call, whatever argument is passed.
 */
public final class PrivateCallGuard {
    /** Always throws: this call is only allowed privately. */
    public static final void failPrivateCallTwo(Object value) {
        throw new UnsupportedOperationException("This function can only be used privately");
    }

    /** Always throws: this call is only allowed privately. */
    public static final void failPrivateCallOne(Object value) {
        throw new UnsupportedOperationException("This function can only be used privately");
    }
}
