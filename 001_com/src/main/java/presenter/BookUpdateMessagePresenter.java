/*
 * Backs the book-update message screen. When the fragment's view is created, it copies every
 * stored push message from the DAO singleton into the public updates list, tells the fragment
 * whether that list is empty and asks it to redraw. It then reports a page-show analytics event at
 * most once per presenter instance, because the shown flag makes later view re-creations report
 * nothing. reportReadClick is called separately for each clicked book and sends a click event that
 * carries the book id in its extra map.
 */
package presenter;

import android.os.Bundle;
import android.view.View;

import app.idea2.BookUpdatePushDao;

import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.idea.bean.BookUpdatePushMsgBean;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.BookUpdateMessageFragment;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BookUpdateMessagePresenter extends FragmentPresenter<BookUpdateMessageFragment> {
    /**
     * Shared with the fragment, which reads it when refreshList runs; loadData replaces the
     * contents in place and keeps the same list reference.
     */
    public List<BookUpdatePushMsgBean> updates = new ArrayList<>();

    public final void loadData() {
        // Clears before appending, so calling this again on one instance lists each stored message
        // once.
        updates.clear();
        updates.addAll(BookUpdatePushDao.getInstance().getAll());
        getView().updateEmptyState(updates.size() == 0);
        getView().refreshList();
    }

    public BookUpdateMessagePresenter(BookUpdateMessageFragment fragment) {
        super(fragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadData();
        reportShowEvent();
    }

    public void reportReadClick(String bookid, String bkName) {
            EventMapData data = new EventMapData();
            data.page_type = "message";
            data.page_name = "消息中心";
            data.cli_res_type = "button";
            data.cli_res_name = "立即阅读";
            HashMap<String, String> ext = new HashMap<>();
            ext.put("bookid", bookid);
            data.ext = ext;
            Util.clickEvent(data, false);
    }

    public final void reportShowEvent() {
        if (shown) {
            return;
        }
        EventMapData data = new EventMapData();
        data.page_type = "message";
        data.page_name = "消息中心";
        data.cli_res_type = "show";
        data.block_type = "tab";
        data.block_name = "消息";
        Util.showEvent(data);
        shown = true;
    }

    public boolean shown;

}
