/*
 * Shows the message from a nonzero update result on the UI thread. It picks the edit window's
 * prompt views by code and falls back to a toast for any other code.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.window.WindowBookListEdit;

public class ShowFilterPromptRunnable implements Runnable {
    public final BookListUpdateCallback callback;
    public final int                    code;
    public final WindowBookListEdit     window;
    public final String                 message;

    public ShowFilterPromptRunnable(BookListUpdateCallback callback, int code, WindowBookListEdit window, String message) {
        this.callback = callback;
        this.code = code;
        this.window = window;
        this.message = message;
    }

    @Override
    public void run() {
        // 31213 uses only the title prompt. 31214 and 31216 use only the content prompt, and 31215
        // puts the same message in both.
        if (code == 31213) {
            window.getTitlefilterPromptTv().setVisibility(View.VISIBLE);
            window.getTitlefilterPromptTv().setText(message);
        } else if (code == 31214) {
            window.getContentfilterPromptTv().setVisibility(View.VISIBLE);
            window.getContentfilterPromptTv().setText(message);
        } else if (code == 31215) {
            window.getContentfilterPromptTv().setVisibility(View.VISIBLE);
            window.getTitlefilterPromptTv().setVisibility(View.VISIBLE);
            window.getContentfilterPromptTv().setText(message);
            window.getTitlefilterPromptTv().setText(message);
        } else if (code == 31216) {
            window.getContentfilterPromptTv().setVisibility(View.VISIBLE);
            window.getContentfilterPromptTv().setText(message);
        } else {
            APP.showToast(message);
        }
    }
}
