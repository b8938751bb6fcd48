/*
 * A horizontal row of download tiles, one per grid column, for a cartoon download list. The row
 * creates its tiles once, all invisible. bindItems then shows one tile per task, stores the task
 * as the tile's tag and hides the rest. updateProgress, updateSelection and refreshAll find tiles
 * through that tag and redraw them. Each draw reads status and percent from BraviLioManager and
 * selection from CartoonEditHelper under the "Cartoon_Download_Edit" key. editMode is shared by
 * every tile and only takes effect on the next draw.
 */
package com.torbedor.iReader.cartoon.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.torbedor.iReader.cartoon.view.BraviLioView;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import g9.DownloadInfo;

import java.util.ArrayList;

import w8.CartoonBookUtil;

import bravilio.BraviLioManager;
import x8.TaskParams;

import app.cartoon.CartoonEditHelper;

public class CartoonDownDetailListItem extends LinearLayout {

    /**
     * Handed to each shown tile in bindItems; replacing it leaves tiles that are already bound on
     * the old listener until the next bind.
     */
    public View.OnClickListener itemClickListener;
    public boolean editMode;

    public CartoonDownDetailListItem(Context context, View.OnClickListener listener) {
        super(context);
        itemClickListener = listener;
        initView(context);
    }

    public void setChildClickListener(View.OnClickListener listener){
        itemClickListener = listener;
    }

    public CartoonDownDetailListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Despite its name this holds 7 dp, used for the row's bottom padding and each tile's side
        // margins; pix8 holds 5 dp for the top and bottom margins.
        int pix13 = Util.dipToPixel2(getContext(), 7);
        int pix8 = Util.dipToPixel2(getContext(), 5);
        setPadding(0, 0, 0, pix13);
        // The tile count is fixed here, and bindItems indexes children directly, so one row holds
        // at most this many tasks.
        int size = CartoonBookUtil.getColumnCount(context);
        for (int i = 0; i < size; i++) {
            BraviLioView downloadView = new BraviLioView(getContext());
            // Width MATCH_PARENT with weight 1 splits the row evenly among the tiles; the height
            // is a fixed 45 dp.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.dipToPixel2(getContext(), 45));
            lp.weight = 1;
            lp.leftMargin = lp.rightMargin = pix13;
            lp.topMargin = lp.bottomMargin = pix8;
            // INVISIBLE rather than GONE keeps each empty slot's width, so a partly filled row
            // lines up with full rows.
            downloadView.setVisibility(View.INVISIBLE);
            addView(downloadView, lp);
        }
    }

    public void bindItems(ArrayList<TaskParams> data) {
        int columnCount = getChildCount();
        // A row built with no columns has nothing to bind.
        if (columnCount == 0) {
            return;
        }
        int size = data == null ? 0 : data.size();
        int i;
        for (i = 0; i < size; i++) {
            BraviLioView downloadView = (BraviLioView) getChildAt(i);
            downloadView.setVisibility(View.VISIBLE);
            TaskParams obj = data.get(i);
            // The tag is the only link from a tile to its task; the update methods below find
            // tiles by reading it back.
            downloadView.setTag(R.id.tag_key, obj);
            downloadView.setOnClickListener(itemClickListener);
            refreshItem(downloadView, obj);

        }

        // Clearing the tag of each unused slot makes later updates skip it, so a stale task from
        // an earlier bind can't be redrawn there.
        for (i = size; i < columnCount; i++) {
            BraviLioView view = (BraviLioView) getChildAt(i);
            if (view != null) {
                view.setTag(R.id.tag_key, null);
                view.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Redraws only the first tile whose task kind equals bookId and returns true; returns false
     * when no tile in this row holds it. A null info is drawn as status 4 at 100.0 percent.
     */
    public boolean updateProgress(int bookId, DownloadInfo info) {
        boolean result = false;
        int column = getChildCount();
        BraviLioView downloadView;
        for (int i = 0; i < column; i++) {
            downloadView = (BraviLioView) getChildAt(i);
            TaskParams taskInfo = (TaskParams) downloadView.getTag(R.id.tag_key);
            if (taskInfo == null) {
                continue;
            }
            if (taskInfo.kind == bookId) {
                downloadView.updateState(info == null ? 4 : info.status,
                        info == null ? 100.0 : info.getPercent(), false, editMode, taskInfo.name, true);
                downloadView.setSelected(CartoonEditHelper.isSelected("Cartoon_Download_Edit", taskInfo.kind));
                // Forced visible, since the matching tile is known to be bound.
                downloadView.setVisibility(View.VISIBLE);
                downloadView.invalidate();
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Refreshes only the selected state of the matching tile, with no progress redraw, and returns
     * whether one was found.
     */
    public boolean updateSelection(int bookId) {
        boolean result = false;
        int column = getChildCount();
        BraviLioView downloadView;
        for (int i = 0; i < column; i++) {
            downloadView = (BraviLioView) getChildAt(i);
            TaskParams taskInfo = (TaskParams) downloadView.getTag(R.id.tag_key);
            if (taskInfo == null) {
                continue;
            }
            if (taskInfo.kind == bookId) {
                downloadView.setSelected(CartoonEditHelper.isSelected("Cartoon_Download_Edit", taskInfo.kind));
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Redraws every bound tile from the manager's current info and returns true if at least one
     * tile was bound.
     */
    public boolean refreshAll() {
        boolean result = false;
        int size = getChildCount();
        BraviLioView downloadView;
        for (int i = 0; i < size; i++) {
            downloadView = (BraviLioView) getChildAt(i);
            TaskParams taskInfo = (TaskParams) downloadView.getTag(R.id.tag_key);
            if (taskInfo == null) {
                continue;
            }
            refreshItem(downloadView, taskInfo);
            result = true;
        }

        return result;
    }

    private void refreshItem(BraviLioView downloadView, TaskParams taskInfo) {
        // Looked up by both taskId and kind; when the manager has no entry, the tile is drawn with
        // status 4 at 100.0 percent.
        DownloadInfo info = BraviLioManager.getInstance().getItemInfo(taskInfo.taskId, taskInfo.kind);
        downloadView.updateState(info == null ? 4 : info.status,
                info == null ? 100.0 : info.getPercent(), false, editMode, taskInfo.name, true);
        downloadView.setSelected(CartoonEditHelper.isSelected("Cartoon_Download_Edit", taskInfo.kind));
    }

    /**
     * Only stored here; tiles already shown keep their old mode until refreshAll or another update
     * redraws them.
     */
    public void setEditMode(boolean isEdit) {
        editMode = isEdit;
    }
}
