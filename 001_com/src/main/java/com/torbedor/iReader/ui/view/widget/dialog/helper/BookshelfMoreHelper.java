/*
 * Builds a bottom dialog with three bookshelf actions, share, shelf sort and add window, and
 * passes each tap to a BottomClickListener before closing. The constructor inflates the views and
 * then creates the dialog once. Each show call first refreshes the enabled state of share and add
 * window from ShelfCache and the sort label from the read config, so the dialog matches the
 * current shelf state whenever it opens.
 */
package com.torbedor.iReader.ui.view.widget.dialog.helper;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.bookshelf.ui.ShelfCache;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;

import ye.BottomClickListener;

public class BookshelfMoreHelper {

    public Context context = null;
    public ZYDialog dialog = null;
    public BottomClickListener listener;
    public View contentView;
    public TextView sortText = null;
    public View shareView, shelfSortView, addWindowView;
    public ImageView shareIcon, addWindowIcon;
    public TextView shareText, addWindowText;

    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tap is passed on only when a listener was given, but the dialog closes either
            // way; disabled items get no click, so share and add window fire only while enabled.
            if (getListener() != null) {
                getListener().onClick(v);
            }
            dismiss();
        }
    };

    public BookshelfMoreHelper(Context context, BottomClickListener listener) {
        super();
        this.context = context;
        this.listener = listener;

        initViews();
        createDialog();
    }

    /**
     * Enabled only when ShelfCache.size2() is exactly 1; otherwise the icon and label fade to 35%
     * alpha.
     */
    public final void updateAddWindowState() {
        int size = ShelfCache.getInstance().size2();
        addWindowView.setEnabled(size == 1);
        addWindowIcon.setAlpha(addWindowView.isEnabled() ? 1.0F : 0.35F);
        addWindowText.setAlpha(addWindowView.isEnabled() ? 1.0F : 0.35F);
    }

    /**
     * Share needs size2() of exactly 1 and allFinished false; for example, a single item with
     * allFinished true stays disabled.
     */
    public final void updateShareState() {
        int size = ShelfCache.getInstance().size2();
        boolean allFinished = ShelfCache.getInstance().allFinished();

        shareView.setEnabled(!allFinished && size == 1);
        shareIcon.setAlpha(shareView.isEnabled() ? 1.0F : 0.35F);
        shareText.setAlpha(shareView.isEnabled() ? 1.0F : 0.35F);

    }

    /**
     * Reuses contentView if it is already set and reads every view from it; it must run before
     * createDialog and before any update method.
     */
    public final void initViews() {
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.bookshelf_bottom_more_content, null);
        }
        shareView = contentView.findViewById(R.ViewId.more_share);
        // The integer tags 4, 12 and 11 go with the view handed to the listener, so receiving code
        // can tell the three items apart by tag.
        shareView.setTag(4);
        shelfSortView = contentView.findViewById(R.ViewId.more_shelf_sort);
        shelfSortView.setTag(12);
        addWindowView = contentView.findViewById(R.ViewId.more_add_window);

        sortText = (TextView) contentView.findViewById(R.ViewId.more_shelf_sort_type);
        shareIcon = (ImageView) contentView.findViewById(R.ViewId.more_share_image);
        shareText = (TextView) contentView.findViewById(R.ViewId.more_share_text);
        addWindowView.setTag(11);
        addWindowIcon = (ImageView) contentView.findViewById(R.ViewId.more_add_window_image);
        addWindowText = (TextView) contentView.findViewById(R.ViewId.more_add_window_text);
        shareView.setOnClickListener(itemClickListener);
        shelfSortView.setOnClickListener(itemClickListener);
        addWindowView.setOnClickListener(itemClickListener);
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Maps mBookShelfSortMode to a label: 1 name, 2 folder, 3 time, 4 local, and any other value
     * falls back to the time label.
     */
    public final void updateSortText() {
        if (null != sortText) {
            int mode = ConfigMgr.getInstance().getReadConfig().mBookShelfSortMode;
            switch (mode) {
                case 4:
                    sortText.setText(R.string.bookshelf_sort_by_local);
                    break;
                case 1:
                    sortText.setText(R.string.bookshelf_sort_by_name);
                    break;
                case 3:
                    sortText.setText(R.string.bookshelf_sort_by_time);
                    break;
                case 2:
                    sortText.setText(R.string.bookshelf_sort_by_folder);
                    break;
                default:
                    sortText.setText(R.string.bookshelf_sort_by_time);
                    break;
            }
        }
    }

    /**
     * Creates the dialog only on the first call; later calls keep the existing one.
     */
    public final void createDialog() {
        if (dialog == null) {
            dialog = ZYDialog.newDialog(context)
                             .setContent(contentView)
                             .setGravity(Gravity.BOTTOM)
                             .create();

        }
    }

    /**
     * Empty text is ignored, and a later show call runs updateSortText, which overwrites whatever
     * was set here.
     */
    public void setCurSort(String sorttext) {
        if (!TextUtils.isEmpty(sorttext) && sortText != null) {
            sortText.setText(sorttext);
        }
    }

    public void show() {
        updateShareState();
        updateAddWindowState();
        updateSortText();
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    private BottomClickListener getListener() {
        return listener;
    }

}
