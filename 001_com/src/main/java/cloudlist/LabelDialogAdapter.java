package cloudlist;

import android.content.Context;

import app.filebrowser.LetterAdapter;
import c9.AlreBexAdapter;

/**
 * The letter grid over a cloud book list: a letter leads to the position of its label row in the
 * list the grid was opened from.
 */
public class LabelDialogAdapter extends LetterAdapter {
    private AlreBexAdapter source;

    public LabelDialogAdapter(Context context) {
        super(context);
    }

    public void setAdapter(AlreBexAdapter source) {
        this.source = source;
    }

    /** The list position of the letter's label row, or -1. */
    @Override
    public int findIndex(String letter) {
        return source == null ? -1 : source.findLabelPosition(letter);
    }
}
