/*
 * Handles the reply to a notebook list request. Event 0, a nonzero code and an org.json parse
 * error each post a failure runnable to the loader's main handler. A code-0 reply marks the loader
 * as having requested notebooks, stores whether any exist, links each notebook to a local book
 * found by its book id, and posts the list to NotebookLoadedRunnable. As a result, all callback
 * work runs on the main handler.
 */
package app.cloud.book;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.cloud3.vo.CloudNotebookBean;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.presenter.CloudPresenter;
import com.torbedor.net.BaseHttpRequest;

import java.util.List;

import net.jalvovia.HttpEventListener;

import org.json.JSONException;
import org.json.JSONObject;

public class NotebookHttpListener implements HttpEventListener {
    public final boolean refresh;
    public final AlreBexLoader.NotebookCallback callback;
    public final CloudPresenter presenter;
    public final AlreBexLoader loader;

    public NotebookHttpListener(AlreBexLoader loader, CloudPresenter presenter, AlreBexLoader.NotebookCallback callback, boolean refresh) {
        this.loader = loader;
        this.presenter = presenter;
        this.callback = callback;
        this.refresh = refresh;
    }

    @Override
    public void onHttpEvent(BaseHttpRequest req, int eventId, Object obj) {
        switch (eventId) {
            case 0:
                AlreBexLoader.getMainHandler(loader).post(new NotebookNetErrorRunnable(this));
                break;
            case 5: {
                // A null or non-String payload returns silently, so the callback gets no event for
                // it.
                if (obj == null || !(obj instanceof String))
                    return;
                try {
                    JSONObject json = new JSONObject((String) obj);
                    // Unlike the album listener, a missing code defaults to -1 here and counts as
                    // failure.
                    int code = json.optInt("code", -1);
                    if (code == 0) {
                        AlreBexLoader.setNotebookRequested(loader, true);
                        JSONObject body = json.optJSONObject("body");
                        String dataStr = body.optString("list");
                        int count = body.optInt("count", 0);
                        // The count field, not the size of the list, decides the stored flag. A
                        // missing count gives 0, which stores false.
                        SPHelperTemp.getInstance().setBoolean("is_show_notebook", count > 0);
                        List<CloudNotebookBean> notebooks = JSON.parseArray(dataStr, CloudNotebookBean.class);
                        if (notebooks != null) {
                            for (CloudNotebookBean bean : notebooks) {
                                if (bean != null) {
                                    // The notebook's book id is looked up as an ISBN. A match
                                    // copies that book's file path onto the bean, and
                                    // NotebookFilterRunnable later tests that path in mode 2.
                                    BookItem item = DBAdapter.getInstance().queryBookByISBN(bean.getBookId());
                                    if (item != null) {
                                        bean.setFilePath(item.mFile);
                                    }
                                }

                            }
                        }
                        AlreBexLoader.getMainHandler(loader).post(new NotebookLoadedRunnable(this,notebooks));
                    } else AlreBexLoader.getMainHandler(loader).post(new NotebookFailRunnable(this));

                } catch (JSONException e) {
                    LOG.e(e);
                    AlreBexLoader.getMainHandler(loader).post(new NotebookParseErrorRunnable(this));
                }
                break;
            }
        }
    }
}
