/*
 * Turns a book share request into a launch of the courtyard activity. The constructor copies the
 * book's id, cover path and name from the request, and onShare packs them into a single-item list
 * passed under the "DATA" extra. No login or session step exists: author does nothing and the
 * session always counts as valid.
 */
package com.torbedor.iReader.Platform.Share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookclub.ActivityCourtyard;

import model.BookItem2;

import java.util.ArrayList;

public class ShareCourtyard extends ShareBase {
    public String mBookName;
    public String mBookCover;
    public int mBookID;

    /**
     * The request must be a MessageReqBook; any other MessageReq type makes these casts throw
     * ClassCastException.
     */
    public ShareCourtyard(Context context, MessageReq req) {
        super(context, req);

        mBookID = ((MessageReqBook) req).mBookId;
        mBookCover = ((MessageReqBook) req).mImageFilePath;
        mBookName = ((MessageReqBook) req).mBookName;
    }

    @Override
    public void author() {
        ;
    }

    @Override
    public boolean isSessionValid() {
        return true;
    }

    @Override
    public void onShare() {
        // With no current activity there is nothing to start from, so the share silently does
        // nothing.
        Activity act = APP.getCurrActivity();
        if (act != null) {
            Intent intent = new Intent(APP.getCurrActivity(), ActivityCourtyard.class);
            ArrayList<BookItem2> list = new ArrayList<BookItem2>();

            BookItem2 item = new BookItem2();
            item.mBookId = mBookID;
            item.mCoverPath = mBookCover;
            item.mBookName = mBookName;
            list.add(item);
            intent.putExtra("DATA", list);
            act.startActivity(intent);
        }
    }
}
