/*
 * Tap callback in two forms, one with a Token and one without.
 */
package app.popup2;

import app.book.model.Token;

public interface TapListener {
    void onTap (Token token);
    void onTap();
}
