/*
 * Single-method interface that takes one string to process.
 */
package app.account;

public interface StringHandler {
    void handle(String str);
}
