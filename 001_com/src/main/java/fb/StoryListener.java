/*
 * Story cover list callbacks: inherits the paged-list and visibility callbacks, and adds delivery
 * of sort options.
 */
package fb;

import com.torbedor.iReader.nativeBookStore.model.StoryCoverItemBean;
import com.torbedor.iReader.nativeBookStore.model.StorySortBean;

import java.util.List;

public interface StoryListener extends ListDataListener<StoryCoverItemBean> {
    void showSorts(List<StorySortBean> list);
}
