/*
 * Volume list callbacks: a page with refresh and has-more flags, and busy state.
 */
package fb;

import com.torbedor.iReader.nativeBookStore.model.BookVolumesItemBean;

import java.util.List;

public interface VolumesListener {
    void showVolumes(boolean refresh, boolean hasMore, List<BookVolumesItemBean> list);

    void setVolumesBusy(boolean busy);
}
