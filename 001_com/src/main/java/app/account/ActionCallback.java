/*
 * Callback that receives a login object, an action string and a book id.
 */
package app.account;

import account.LoginType2;

public interface ActionCallback {
    void onAction(LoginType2 login, String action, String bookId);
}
