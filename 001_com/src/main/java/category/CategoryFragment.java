package category;

import com.torbedor.iReader.nativeBookStore.fragment.BookStoreFragmentBase;

import ib.FragmentHolder;
import fb.ListDataListener;

import java.util.concurrent.atomic.AtomicBoolean;

public class CategoryFragment extends FragmentHolder {

    public String category;
    public ListDataListener loader;
    public AtomicBoolean loading = new AtomicBoolean(false);

    public CategoryFragment(BookStoreFragmentBase fragment) {
        super(fragment);
    }

    public void load(boolean refresh) {
        loadPage(1, false, refresh);
    }

    public void loadPage(int i, boolean load, boolean refresh) {

    }

    public void setCategory(String category) {
        this.category = category;
    }
}
