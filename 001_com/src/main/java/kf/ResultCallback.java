/*
 * Single-method callback that receives a boolean success flag for an operation.
 */
package kf;

public interface ResultCallback {
    void onResult(boolean success);
}
