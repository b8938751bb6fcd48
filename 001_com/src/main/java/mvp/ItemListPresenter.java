package mvp;

import com.torbedor.iReader.nativeBookStore.fragment.BookStoreFragmentBase;

import ib.FragmentHolder;
import fb.ListDataListener;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The presenter of a paged list page (BaseListItemFragment and the welfare lists): the page calls
 * load(...) and gets its pages back through loader. A subclass fills in one of loadPage,
 * loadData(page, loadMore, refresh) or loadData(refresh); each step hands on to the next.
 */
public class ItemListPresenter extends FragmentHolder<BookStoreFragmentBase> {

    public String category;
    public String mID;
    public ListDataListener loader;
    public AtomicBoolean loading = new AtomicBoolean(false);

    public ItemListPresenter(BookStoreFragmentBase fragment) {
        super(fragment);
    }

    /** The list's id (the page's label): what the requests ask for. */
    public void start(String id) {
        mID = id;
    }

    public void load(boolean refresh) {
        loadPage(1, false, refresh);
    }

    public void load(int page, boolean loadMore, boolean refresh) {
        loadPage(page, loadMore, refresh);
    }

    public void loadPage(int i, boolean load, boolean refresh) {
        loadData(i, load, refresh);
    }

    public void loadData(int page, boolean loadMore, boolean refresh) {
        loadData(refresh);
    }

    public void loadData(boolean refresh) {
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
