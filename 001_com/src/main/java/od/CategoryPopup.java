package od;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import app.filebrowser2.ScanResultListener;
import dl.CheckedFileView;

/**
 * Drop-down of the file types to scan for ("all" and each book type, or the image types): a pick
 * closes it and hands the chosen types to the listener.
 */
public class CategoryPopup extends PopupWindow {
    private ScanResultListener listener;

    public CategoryPopup(View contentView, boolean imageMode) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        CheckedFileView types = new CheckedFileView(contentView.getContext(), imageMode);
        setContentView(types.getView());
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        types.listener = paths -> {
            dismiss();
            if (listener != null) {
                listener.onScanResult(paths);
            }
        };
    }

    public void setScanResultListener(ScanResultListener listener) {
        this.listener = listener;
    }
}
