package app.preference;

import android.view.View;
import android.widget.ImageView;

import com.vellelor.iReader.ui.activity.SelectBook.preference.ExpandViewContainer;
import com.vellelor.iReader.ui.activity.SelectBook.preference.SinglePrefContainer;

/** Taps on the reading-preference page: a category bubble, its add/check icon, an item of its panel. */
public interface PrefListener {
    void onContainerClick(SinglePrefContainer prefContainer);

    void onIconClick(SinglePrefContainer prefContainer, ImageView imgIcon);

    void onExpandClick(ExpandViewContainer view, View click);
}
