/*
 * Dialog holding a grid of labels from a LabelGridAdapter. onCreate builds the grid with equal
 * spacing, centered, without a vertical scrollbar and with the click listener and adapter
 * attached, and lets an outside touch close it. The column count follows orientation, 7 in
 * landscape and 4 in portrait, and is rechecked on each show.
 */
package nd;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.AdapterView;
import android.widget.GridView;

import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import adapter.LabelGridAdapter;

public class LabelGridDialog extends Dialog {

    public Context context;

    public AdapterView.OnItemClickListener itemClickListener;

    public GridView gridView;

    public LabelGridAdapter adapter;

    public int spacing = 5;

    /**
     * Leaves itemClickListener null and spacing at the raw value 5.
     */
    public LabelGridDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    /**
     * Spacing is 5dp converted to pixels here; the other constructor keeps a raw 5.
     */
    public LabelGridDialog(Context context, AdapterView.OnItemClickListener itemOnClickListener) {
        super(context, R.style.labelDialog);
        this.context = context;
        this.itemClickListener = itemOnClickListener;
        spacing = Util.dipToPixel(getContext(), 5);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_grid_fast);
        gridView = (GridView) findViewById(R.id.gridview_label);
        gridView.setVerticalSpacing(spacing);
        gridView.setHorizontalSpacing(spacing);
        gridView.setGravity(Gravity.CENTER);
        gridView.setVerticalScrollBarEnabled(false);
        gridView.setOnItemClickListener(itemClickListener);
        gridView.setAdapter(adapter);
        updateColumns();
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void show() {
        // On the first show gridView is still null, so this does nothing and onCreate sets the
        // columns instead; later shows pick up orientation changes.
        updateColumns();
        super.show();
    }

    // 根据横竖屏设置gridview的列数
    public void updateColumns() {
        if (gridView != null) {
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                gridView.setNumColumns(7);
            } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                gridView.setNumColumns(4);
            }
        }
    }

    public void setAdapter(LabelGridAdapter gridAdapter) {
        // Only stored; the grid takes the adapter in onCreate, so set it before the first show.
        adapter = gridAdapter;
    }

    public LabelGridAdapter getAdapter() {
        return adapter;
    }

}
