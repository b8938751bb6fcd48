/*
 * Backs a list view with one page of gifts at a time. setPagedGifts fixes the page size and resets
 * to the first page. getItem maps a row to the full list using the current page offset, and
 * advancePage steps through the pages cyclically and refreshes the view. Rows past the end of the
 * list yield null and are shown invisible.
 */
package recommend;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;
import com.torbedor.read.kt.model.GiftInfo;
import com.torbedor.read.kt.read.recommond.RecommondPopup;

import java.util.List;

import nb.ImageUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.text.StringsKt;

public final class GiftAdapter extends BaseAdapter {

    @NotNull
    public final RecommondPopup popup;
    /**
     * Rows per page; getCount reports this even when the current page has fewer entries.
     */
    public int itemCount;
    @Nullable
    public List<GiftInfo> gifts;
    /**
     * Zero-based page index, multiplied by itemCount in getItem.
     */
    public int currentPage;

    public GiftAdapter(@NotNull RecommondPopup popup) {
        this.popup = popup;
    }

    /**
     * Sets the page with no range check or refresh; a page past the end makes every row invisible.
     */
    public final void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    @Override
    public int getCount() {
        return itemCount;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Nullable
    @Override
    public GiftInfo getItem(int position) {
        // Example: itemCount 4, currentPage 2, position 1 gives index 9.
        int realIndex = currentPage * itemCount + position;
        List<GiftInfo> gifts = this.gifts;
        if (gifts == null) {
            return null;
        }
        // An index at or past the list size yields null rather than an exception.
        if (gifts.size() > realIndex) {
            return gifts.get(realIndex);
        }
        return null;
    }

    @Override
    public @NotNull
    View getView(int position, @Nullable View convertView, @Nullable ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent; a recycled convertView is reused as is and refilled
            // below.
            convertView = View.inflate(APP.getAppContext(), R.layout.popup_recommond_list_book_item, null);
        }
        GiftInfo gift = getItem(position);
        if (gift != null) {
            // Reset to visible because a recycled view may have been hidden for an empty row.
            convertView.setVisibility(View.VISIBLE);
            ImageView iv = convertView.findViewById(com.vellelor.iReader.R.id.iv_cover);
            ImageUtil.loadImage(iv, gift.getImg_url());
            String bookName = null;
            String bookFullName = gift.getBook_full_name();
            if (bookFullName != null) {
                // Example: a full name wrapped as 《Title》 becomes Title; a name without the
                // brackets is left unchanged.
                String withoutPrefix = StringsKt.removePrefix(bookFullName, "《");
                if (withoutPrefix != null) {
                    bookName = StringsKt.removeSuffix(withoutPrefix, "》");
                }
            }
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(bookName);
            ((TextView) convertView.findViewById(com.vellelor.iReader.R.id.tv_desc)).setText(gift.getBtn_content());
        }
        if (gift == null) {
            // An empty row keeps its layout space but is hidden.
            convertView.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * 推进到下一页
     */
    public final void advancePage() {
        // Does nothing when no positive page size is set or the list is null or empty.
        if (itemCount > 0 && (gifts != null && !gifts.isEmpty())) {
            // Example: 9 gifts with itemCount 3 give 3 pages, so page 2 advances to 0; fewer gifts
            // than itemCount give 0 pages, and the page is set to 0.
            int pageCount = gifts.size() / itemCount;
            currentPage = pageCount > 0 ? (currentPage + 1) % pageCount : 0; // 循环展示
            // Makes the list call getView again so the rows show the new page.
            notifyDataSetChanged();
        }
    }

    @NotNull
    public final RecommondPopup getPopup() {
        return popup;
    }


    public final int getItemCount() {
        return itemCount;
    }

    /**
     * Changes the page size without checking it against the list; setPagedGifts is the checked
     * path.
     */
    public final void setItemCount(int i) {
        itemCount = i;
    }

    public final int getCurrentPage() {
        return currentPage;
    }

    public final void setGifts(@Nullable List<GiftInfo> gifts) {
        // Replaces the list without resetting currentPage or itemCount.
        this.gifts = gifts;
    }

    @Nullable
    public final List<GiftInfo> getGifts() {
        return gifts;
    }

    /**
     * 给书籍列表分页
     *
     * @param count 每页展示列表条数
     * @param gifts 资源列表
     */
    public final void setPagedGifts(int count, @Nullable List<GiftInfo> gifts) {
        // Rejected input leaves the list, page size and page unchanged; for example, count 3
        // accepts 9 gifts but ignores 10.
        if (count == 0 || (gifts == null || gifts.isEmpty()) || gifts.size() % count != 0) {
            return;
        }
        itemCount = count;
        this.gifts = gifts;
        // Starts again from the first page so the new list is not read at an old offset.
        currentPage = 0;
    }
}
