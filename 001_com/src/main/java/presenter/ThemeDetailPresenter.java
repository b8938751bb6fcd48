package presenter;

import com.torbedor.iReader.ui.fragment.ThemeDetailFragment;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

/** The presenter of a skin's detail page; the page itself loads the previews and the download. */
public class ThemeDetailPresenter extends FragmentPresenter<ThemeDetailFragment> {
    public ThemeDetailPresenter(ThemeDetailFragment view) {
        super(view);
    }
}
