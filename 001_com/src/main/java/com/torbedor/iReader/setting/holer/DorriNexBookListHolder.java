/*
 * Holds one row view of a book list and looks up its tv_book_name TextView once, so each bind only
 * sets text.
 */
package com.torbedor.iReader.setting.holer;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellelor.iReaderFree.R;

public class DorriNexBookListHolder extends RecyclerView.ViewHolder {

    public TextView bookNameView;

    public DorriNexBookListHolder(View itemView) {
        super(itemView);
        bookNameView = itemView.findViewById(R.id.tv_book_name);
    }
}
