/*
 * Dialog that shows an IndexLetterAdapter as a grid and hands cell clicks to the listener given at
 * construction. The adapter must be set before the first show, because onCreate runs then and
 * binds it to the grid. The column count follows the screen orientation.
 */
package app.localfile;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.AdapterView;
import android.widget.GridView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.tools.Util;

import app.bookshelf.listener.GraySkinManager;

/**
 * 弹出文件管理字母目录列表对话框
 */
public class LabelGridDialog extends Dialog {

    public Context context;
    public AdapterView.OnItemClickListener itemClickListener;
    public GridView gridView;
    public IndexLetterAdapter adapter;
    /**
     * Spacing in dp; the listener constructor converts it to pixels.
     */
    public int spacing = 5;

    public LabelGridDialog(Context context, AdapterView.OnItemClickListener itemClickListener) {
        super(context, R.style.labelDialog);
        this.context = context;
        this.itemClickListener = itemClickListener;
        spacing = Util.dipToPixel(getContext(), spacing);
    }

    public LabelGridDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Seven columns in landscape and four in portrait; any other orientation keeps the current
     * count.
     */
    public void updateColumns() {
        if (gridView != null) {
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                gridView.setNumColumns(7);
            } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                gridView.setNumColumns(4);
            }
        }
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
        // On the first show, show calls updateColumns before the grid exists, so the count is set
        // here once the view is built.
        updateColumns();
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void show() {
        // Recomputed on each show so that a rotation between shows is picked up.
        updateColumns();
        GraySkinManager.applyGrayIfNeeded(getWindow() != null ? getWindow().getDecorView() : null);//控制字母索引灰度
        super.show();
    }

    public IndexLetterAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(IndexLetterAdapter adapter) {
        this.adapter = adapter;
    }
}
