/*
 * Starts the book-list screens. Each static method builds an explicit Intent carrying the
 * book-list id and any extra values, then starts the target activity. It then applies the
 * push-left transition to the same calling activity. The two methods that start for a result use
 * fixed request codes, and the caller must match these in its own result handling.
 */
package app.navigation;

import android.app.Activity;
import android.content.Intent;

import com.torbedor.iReader.online.ui.booklist.detail.ActivityDetail;
import com.torbedor.iReader.online.ui.booklist.detail.ActivityDetailEdit;
import com.torbedor.iReader.online.ui.booklist.detail.ActivityDetailReplenishMore;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

public class BookListLauncher {

    // ========== 书单相关 ==========

    public static void openBookList(Activity context, String bookListId) {
        // This is a plain launch, so no result comes back; use openBookListForResult when the
        // caller must react after the detail screen closes.
        Intent intent = new Intent(context, ActivityDetail.class);
        intent.putExtra("bookListId", bookListId);
        context.startActivity(intent);
        Util.overridePendingTransition(context, R.anim.push_left_in, R.anim.push_left_out);
    }

    public static void openBookListForResult(Activity context, String bookListId) {
        Intent intent = new Intent(context, ActivityDetail.class);
        intent.putExtra("bookListId", bookListId);
        context.startActivityForResult(intent, 65537);
        Util.overridePendingTransition(context, R.anim.push_left_in, R.anim.push_left_out);
    }

    public static void openBookListEdit(Activity context, String bookListId, String bookListName) {
        Intent intent = new Intent(context, ActivityDetailEdit.class);
        intent.putExtra("bookListId", bookListId);
        intent.putExtra("bookListName", bookListName);
        context.startActivityForResult(intent, 65538);
        Util.overridePendingTransition(context, R.anim.push_left_in, R.anim.push_left_out);
    }

    public static void openReplenishMore(Activity context, int allBookNum, String bookListId,
                                         String bookListName, String canAddNum) {
        Intent intent = new Intent(context, ActivityDetailReplenishMore.class);
        intent.putExtra("totalCount", allBookNum);
        intent.putExtra("bookListId", bookListId);
        intent.putExtra("bookListName", bookListName);
        // canAddNum goes in as a String under "canAdd", while the total goes in as an int under
        // "totalCount", so the receiver must read each extra with the matching getter type.
        intent.putExtra("canAdd", canAddNum);
        context.startActivity(intent);
        Util.overridePendingTransition(context, R.anim.push_left_in, R.anim.push_left_out);
    }
}
