/*
 * Runs on the main handler with the list from NotebookHttpListener and does nothing once the
 * presenter or its view is gone. Otherwise it stores the list on the loader. If the list is
 * non-empty, it reruns a keyword filter or a sorted query so that the callback receives a
 * processed list.
 */
package app.cloud.book;

import com.torbedor.iReader.cloud3.vo.CloudNotebookBean;
import com.torbedor.iReader.ui.presenter.CloudPresenter;

import java.util.List;

public class NotebookLoadedRunnable implements Runnable {
    public final List<CloudNotebookBean> notebooks;

    public final NotebookHttpListener owner;

    public NotebookLoadedRunnable(NotebookHttpListener owner, List<CloudNotebookBean> notebooks) {
        this.owner = owner;
        this.notebooks = notebooks;
    }

    public void run() {
        if (owner.presenter != null && owner.presenter.getView() != null) {
            AlreBexLoader.setNotebooks(owner.loader, notebooks);
            if (AlreBexLoader.getNotebooks(owner.loader) != null && AlreBexLoader.getNotebooks(owner.loader).size() > 0) {
                // The view's request id is incremented before the filter call, so the filter runs
                // under a new id.
                if (owner.presenter.getView().isSearchVisible())
                    owner.loader.filterNotebooks(CloudPresenter.keyword, owner.presenter, ++owner.presenter.getView().notebookRequestId, owner.presenter.getView().getNotebookSortMode());
                else
                    owner.loader.queryNotebooks(owner.presenter.getView().notebookSortMode, owner.callback);
            } else if (owner.callback != null) {// 书籍为空，没必要继续做拓展展示
                owner.callback.onNotebooksLoaded(notebooks, owner.refresh);
            }
        }
    }
}
