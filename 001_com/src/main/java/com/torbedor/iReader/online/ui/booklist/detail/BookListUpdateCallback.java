/*
 * Handles the result of a book list update and reports it back to the editing activity. For
 * message type 5, a null event or a body that fails to parse counts as failure. Otherwise the JSON
 * "code" decides the outcome. A code of 0 applies the new name and introduction through
 * OnUpdateSuccessRunnable. Any other code passes "msg" to ShowFilterPromptRunnable and keeps the
 * edit window open. Message type 0 is always a failure, and other types only dismiss the window.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.window.WindowBookListEdit;

import net.jalvovia.HttpEventListener2;

import org.json.JSONObject;

/**
 * 书单跟新后回调接口
 */
public class BookListUpdateCallback implements HttpEventListener2 {
    /**
     * The new name and introduction, written into the activity by OnUpdateSuccessRunnable only
     * once the code is 0.
     */
    public final ActivityDetailEdit editor;
    public final String             name;
    public final String             introduce;

    public BookListUpdateCallback(ActivityDetailEdit editor, String name, String introduce) {
        this.editor = editor;
        this.name = name;
        this.introduce = introduce;
    }

    @Override
    public void onHttpEvent(int msgType, Object event) {
        switch (msgType) {
            case 5:
                try {
                    if (event == null) {
                        ActivityDetailEdit.setRequesting(editor, false);
                        APP.showToast(APP.getString(R.string.booklist_detail_update_fail));
                    } else {
                        // An event that is not a String throws ClassCastException, which the catch
                        // below turns into a failure toast.
                        String rs = (String) event;
                        JSONObject result = new JSONObject(rs);
                        final int code = result.getInt("code");
                        if (code != 0) {
                            final String message = result.getString("msg");
                            ActivityDetailEdit.setRequesting(editor, false);
                            // The window is looked up by id 900000010 so the prompt appears inside
                            // it. The return skips the dismiss at the end of the method, so the
                            // window and its prompt stay visible.
                            WindowBookListEdit window = (WindowBookListEdit) ActivityDetailEdit.getControl(editor).getWindow(900000010);
                            editor.runOnUiThread(new ShowFilterPromptRunnable(this, code, window, message));
                            return;
                        } else
                            editor.runOnUiThread(new OnUpdateSuccessRunnable(this));
                    }
                } catch (Exception e) {
                    // Any exception, such as a missing "code" or "msg" key or a failed window
                    // cast, dismisses the window, clears the flag and shows the failure toast.
                    ActivityDetailEdit.dismissBookListWindowOf(editor);
                    ActivityDetailEdit.setRequesting(editor, false);
                    APP.showToast(APP.getString(R.string.booklist_detail_update_fail));
                }
                break;
            case 0:
                ActivityDetailEdit.setRequesting(editor, false);
                APP.showToast(APP.getString(R.string.booklist_detail_update_fail));
                break;
        }
        // Runs after a failure or after a code of 0. On success it runs at once, possibly before
        // the posted runnable has updated the activity.
        ActivityDetailEdit.dismissBookListWindowOf(editor);
    }


}
