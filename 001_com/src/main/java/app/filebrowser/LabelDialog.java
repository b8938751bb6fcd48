/*
 * Shows the letter-jump grid in a dialog. The grid is built in onCreate, which hands it the
 * adapter and click listener stored at that moment. Setting the adapter later only updates the
 * field, so it must be set before the first show. The column count follows the screen orientation,
 * both at creation and on every show.
 */
package app.filebrowser;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.AdapterView;
import android.widget.GridView;

import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

/**
 * Letter-jump popup that shows a LetterAdapter in a grid; tapping a cell goes to the listener
 * passed to the constructor.
 */
public class LabelDialog extends Dialog {
    public GridView                       gridView;
    public LetterAdapter             adapter;
    public AdapterView.OnItemClickListener itemClickListener;
    /**
     * Stays at 5 raw pixels with the theme constructor. The listener constructor converts it from
     * 5 dip.
     */
    public int                            spacing = 5;
    public Context                        context;

    /**
     * This constructor stores the context but leaves the item click listener unset.
     */
    public LabelDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public LabelDialog(Context context, AdapterView.OnItemClickListener itemClickListener) {
        super(context, R.style.labelDialog);
        this.context = context;
        this.itemClickListener = itemClickListener;
        spacing = Util.dipToPixel(getContext(), 5);
    }

    public void setAdapter(LetterAdapter adapter) {
        this.adapter = adapter;
    }

    public LetterAdapter getAdapter() {
        return adapter;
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
        // gridView is still null before the first onCreate, so updateColumns does nothing here
        // until the dialog has been created once.
        updateColumns();
        super.show();
    }

    /**
     * Landscape uses 7 columns and portrait uses 4. Any other orientation keeps the current column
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
}
