/*
 * Shows one book-update push as a list row with the book name, the push time and an unread dot,
 * and wires a read button. A click opens the local copy if the shelf database has the book, or
 * else the online detail page. It then reports the click, marks the push opened, refreshes the
 * row, and clears the push's notification and the launcher badge.
 */
package com.torbedor.iReader.message.holder;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.idea.bean.BookUpdatePushMsgBean;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.thirdplatform.push.LauncherBadge;
import com.torbedor.iReader.thirdplatform.push.PushManager2;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.idea2.BookUpdatePushDao;
import app.navigation.PageRouter;
import app.reader.launch.BookLauncher;
import presenter.BookUpdateMessagePresenter;

/**
 * @Description class 描述 书籍更新提醒视图
 */
public class BookUpdateMessageHolder extends BaseViewHolder<View, BookUpdateMessagePresenter, BookUpdatePushMsgBean> {

    public final TextView bookNameView;
    public final TextView infoView;
    public final ImageView redPointView;
    public final TextView goReadView;

    public BookUpdateMessageHolder(Context context, FragmentPresenter p) {
        super(LayoutInflater.from(context).inflate(R.layout.book_update_item, null), (BookUpdateMessagePresenter) p);
        redPointView = view.findViewById(R.id.book_red_point);
        goReadView = view.findViewById(R.id.go_read);
        bookNameView = view.findViewById(R.id.book_name);
        infoView = view.findViewById(R.id.info);
    }

    @Override
    public void bindData(BookUpdatePushMsgBean baseHolder, int position) {
        super.bindData(baseHolder, position);
        bookNameView.setText(baseHolder.bookName);
        // Formats the millisecond timestamp as year.month.day hour:minute, using the default
        // locale and time zone.
        SimpleDateFormat pushTime = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        infoView.setText(pushTime.format(new Date(baseHolder.timestamp)));
        // The listener keeps the bean and position from this bind. Its steps run in order, so an
        // exception in any step skips the rest and is only logged.
        goReadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A non-numeric bookId throws here and the catch logs it, so the click
                    // opens nothing.
                    int bookID = Integer.valueOf(baseHolder.bookId);
                    BookItem bookItem = DBAdapter.getInstance().queryBookID(bookID);
                    if (bookItem != null) {
                        BookLauncher.openBook(bookItem, 0);
                    } else {
                        // The book is not on the shelf, so the detail page URL is built by
                        // appending the numeric id to the base URL.
                        String url = URL.URL_BOOK_ONLINE_DETAIL + bookID;
                        PageRouter.open(PluginRely.getCurrActivity(), url, null);
                    }
                    presenter.reportReadClick(baseHolder.bookId, baseHolder.bookName);
                    BookUpdatePushDao.getInstance().markOpened(baseHolder.pushId);
                    // The flag is set before refreshItem so that the rebind hides the red point.
                    baseHolder.hasOpenBook = true;
                    presenter.getView().refreshItem(position);
                    PushManager2.getInstance().cancelNotificationById(baseHolder.pushId);
                    LauncherBadge.getInstance().decrementOrClear();
                } catch (Exception e) {
                    Log.e("BookUpdateMessageHolder", "go read failed for book " + baseHolder.bookId, e);
                }
            }
        });
        // A push that has not been opened shows the dot; GONE frees its space once the book has
        // been opened.
        redPointView.setVisibility(baseHolder.hasOpenBook ? View.GONE : View.VISIBLE);
    }
}
