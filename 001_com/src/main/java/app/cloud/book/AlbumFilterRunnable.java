/*
 * Filters and sorts the loader's albums, then posts the result to the loader's main handler, which
 * passes it to the callback through AlbumSortedRunnable. The comparator reads sortMode back from
 * this runnable, so one value drives both the filtering and the ordering.
 */
package app.cloud.book;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.cloud3.vo.Album;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AlbumFilterRunnable implements Runnable {
    public final int sortMode;
    public final AlreBexLoader.AlbumCallback callback;
    public final AlreBexLoader loader;

    public AlbumFilterRunnable(AlreBexLoader loader, int sortMode, AlreBexLoader.AlbumCallback callback) {
        this.loader = loader;
        this.sortMode = sortMode;
        this.callback = callback;
    }

    public void run() {
        final List<Album> source = new ArrayList<>();
        if (sortMode == 2) {// 未下载
            for (int i = 0; i < AlreBexLoader.getAlbums(loader).size(); i++) {
                Album book = AlreBexLoader.getAlbums(loader).get(i);
                // In mode 2, only albums for which queryBookID returns null for their id and type
                // are kept.
                if (DBAdapter.getInstance().queryBookID(book.id, book.type) == null) {
                    source.add(book);
                }
            }
        } else {// 全部与排序
            source.addAll(AlreBexLoader.getAlbums(loader));
        }
        Collections.sort(source, new AlbumSortComparator(this));
        AlreBexLoader.getMainHandler(loader).post(new AlbumSortedRunnable(this, source));
    }
}
