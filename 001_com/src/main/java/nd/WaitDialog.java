/*
 * ButtonsDialog showing a wait message from the file_search_wait layout with a single cancel
 * button. onCreate loads the button text from R.array.cancel with selector backgrounds and
 * installs a listener that dismisses the dialog on any button tap.
 */
package nd;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.ui.extension.view.listener.Listener_CompoundChange;
import com.torbedor.read.R;

/**
 * 等待 Dialog
 *
 */
public class WaitDialog extends ButtonsDialog {

    public TextView waitText;

    public WaitDialog(Context context) {
        super(context);
    }

    public WaitDialog(Context context, int theme) {
        super(context, theme);
    }

    public WaitDialog(Context context, int theme, int titleResId) {
        super(context, theme, titleResId);
    }

    public WaitDialog(Context context, int theme, int titleResId, int contentResId) {
        super(context, theme, titleResId, contentResId);
    }

    public WaitDialog(Context context, boolean backCancelable, OnCancelListener cancelListener, int theme) {
        super(context, backCancelable, cancelListener, theme);
    }

    @Override
    public void buildContent(Context context) {
        LayoutInflater inflater = null;
        inflater = LayoutInflater.from(context);
        ViewGroup viewgroup = (ViewGroup) inflater.inflate(R.layout.file_search_wait, null);
        waitText = (TextView) viewgroup.findViewById(R.id.fileSearch);
        setContent(viewgroup);
    }

    /**
     * Hides ButtonsDialog.compoundListener. As a field initializer, it is set after construction
     * and before onCreate passes it to setCompoundChangeListener.
     */
    public Listener_CompoundChange compoundListener = new Listener_CompoundChange() {

        @Override
        public void onCompoundChangeListener(View view, CharSequence textContent, int idx, Object itemValue) {
            dismiss();
        }
    };

    public void setWaitText(CharSequence text) {
        // waitText is assigned in buildContent, so call this only after the content is built.
        waitText.setText(text);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Item values are null. The backgrounds go in as r, l, r selectors because
        // setItemsWithColorsRes orders them colorMid, color, colorleft.
        setItemsWithColorsRes(R.array.cancel, null, R.drawable.common_buttons_l_selector, R.drawable.common_buttons_r_selector,
                R.drawable.common_buttons_r_selector);
        setCompoundChangeListener(compoundListener);
    }

}
