package app.cache;

/**
 * Callback interface taking a result object and a boolean memCache flag.
 */
public interface ResultCallback {

    void onResult(Object result, boolean memCache);

}
