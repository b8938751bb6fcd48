package com.torbedor.iReader.batch.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

/**
 * The bar over a download manager list. Downloaded list: the books' count and size, and
 * "Manage" (edit mode: "Select all" and "Done"). Downloading list: "Pause all"/"Start all" and
 * "Clear all". Taps go to the ManageViewListener.
 */
public class ManageView extends LinearLayout {

    public interface ManageViewListener {
        void onStartAllClicked();

        void onPauseAllClicked();

        void onSelectAllClicked(boolean currentState);

        void onManageClicked();

        void onCancelClicked();

        void onClearAllClicked();
    }

    public TextView leftView;
    public TextView rightView;
    public ManageViewListener listener;
    public boolean downloaded;
    public boolean editing;
    public boolean allSelected;
    public boolean allPaused;
    public String info = "";

    public ManageView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = Util.dipToPixel(context, 16);
        setPadding(padding, 0, padding, 0);
        leftView = new TextView(context);
        leftView.setTextColor(0xff666666);
        leftView.setTextSize(13);
        addView(leftView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        rightView = new TextView(context);
        rightView.setTextColor(0xff222222);
        rightView.setTextSize(14);
        addView(rightView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        leftView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                if (!downloaded) {
                    if (allPaused) {
                        listener.onStartAllClicked();
                    } else {
                        listener.onPauseAllClicked();
                    }
                } else if (editing) {
                    listener.onSelectAllClicked(!allSelected);
                }
            }
        });
        rightView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                if (!downloaded) {
                    listener.onClearAllClicked();
                } else if (editing) {
                    listener.onCancelClicked();
                } else {
                    listener.onManageClicked();
                }
            }
        });
        refresh();
    }

    public void setListener(ManageViewListener listener) {
        this.listener = listener;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
        refresh();
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
        refresh();
    }

    public void setAllSelected(boolean allSelected) {
        this.allSelected = allSelected;
        refresh();
    }

    /** true: nothing is running, so the left button starts all. */
    public void setAllPaused(boolean allPaused) {
        this.allPaused = allPaused;
        refresh();
    }

    /** The count and size of the downloaded books, shown outside edit mode. */
    public void setInfo(String info) {
        this.info = info == null ? "" : info;
        refresh();
    }

    public final void refresh() {
        if (!downloaded) {
            leftView.setText(allPaused ? R.string.download_start_all : R.string.download_pause_all);
            rightView.setText(R.string.download_clear_all);
        } else if (editing) {
            leftView.setText(allSelected ? R.string.public_cancel_select_all : R.string.public_select_all);
            rightView.setText(R.string.download_manage_done);
        } else {
            leftView.setText(info);
            rightView.setText(R.string.download_manage);
        }
    }
}
