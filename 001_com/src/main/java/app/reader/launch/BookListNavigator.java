package app.reader.launch;

import android.app.Activity;
import android.content.Intent;

import com.torbedor.iReader.online.ui.booklist.Comment.ActivityComment;
import com.torbedor.iReader.online.ui.booklist.Comment.ActivityCommentDetail;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

/** Opens the comment screens of a book list. canAdd ("yes"/"no") says whether books may be added with a comment. */
public class BookListNavigator {
    /** The list's comments; the comment count comes back with request 65539. */
    public static void openComments(Activity activity, String bookListId, String bookListName, String canAdd) {
        Intent intent = new Intent(activity, ActivityComment.class);
        intent.putExtra("bookListId", bookListId);
        intent.putExtra("bookListName", bookListName);
        intent.putExtra("canAdd", canAdd);
        activity.startActivityForResult(intent, 65539);
        Util.overridePendingTransition(activity, R.anim.push_left_in, R.anim.push_left_out);
    }

    /** One comment and its replies; its like and reply counts come back with requestCode. */
    public static void openCommentDetail(Activity activity, String bookListId, String commentId, String bookListName,
                                         String canAdd, int requestCode) {
        activity.startActivityForResult(commentDetailIntent(activity, bookListId, commentId, bookListName, "true", canAdd), requestCode);
        Util.overridePendingTransition(activity, R.anim.push_left_in, R.anim.push_left_out);
    }

    /** From a page: isShowTitle "true"/"false" shows the title bar. */
    public static void openCommentDetail(Activity activity, String bookListId, String commentId, String bookListName,
                                         String isShowTitle, String canAdd) {
        activity.startActivity(commentDetailIntent(activity, bookListId, commentId, bookListName, isShowTitle, canAdd));
        Util.overridePendingTransition(activity, R.anim.push_left_in, R.anim.push_left_out);
    }

    private static Intent commentDetailIntent(Activity activity, String bookListId, String commentId, String bookListName,
                                              String isShowTitle, String canAdd) {
        Intent intent = new Intent(activity, ActivityCommentDetail.class);
        intent.putExtra("bookListId", bookListId);
        intent.putExtra("commentId", commentId);
        intent.putExtra("bookListName", bookListName);
        intent.putExtra("isShowTitle", isShowTitle);
        intent.putExtra("canAdd", canAdd);
        return intent;
    }
}
