/*
 * Filters and sorts the loader's notebooks for one sort mode, then posts the sorted copy to
 * NotebookSortedRunnable on the loader's main handler. NotebookSortComparator reads sortMode back
 * from this runnable.
 */
package app.cloud.book;

import android.text.TextUtils;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.cloud3.vo.CloudNotebookBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NotebookFilterRunnable implements Runnable {
    public final int sortMode;
    public final AlreBexLoader.NotebookCallback callback;
    public final AlreBexLoader loader;

    public NotebookFilterRunnable(AlreBexLoader loader, int sortMode, AlreBexLoader.NotebookCallback callback) {
        this.loader = loader;
        this.sortMode = sortMode;
        this.callback = callback;
    }

    public void run() {
        final List<CloudNotebookBean> source = new ArrayList<>();
        if (sortMode == 2) {
            for (int i = 0; i < AlreBexLoader.getNotebooks(loader).size(); i++) {
                CloudNotebookBean bean = AlreBexLoader.getNotebooks(loader).get(i);
                // Mode 2 keeps a notebook only when it is non-null, has a non-empty file path and
                // queryBook finds nothing for that path. A null bean or an empty path drops it.
                if (bean != null && !TextUtils.isEmpty(bean.getFilePath()) && DBAdapter.getInstance().queryBook(bean.getFilePath()) == null)
                    source.add(bean);
            }
        } else source.addAll(AlreBexLoader.getNotebooks(loader));
        Collections.sort(source, new NotebookSortComparator(this));
        AlreBexLoader.getMainHandler(loader).post(new NotebookSortedRunnable(this,source));
    }
}
