/*
 * Builds one row per book by inflating item_layout_see_after_pay, and writes the book's name into
 * the holder's bookNameView when it binds. Each bind also logs the name through LOG.e.
 */
package com.torbedor.iReader.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.setting.holer.DorriNexBookListHolder;
import com.torbedor.iReader.setting.model.DorriNexBookBean;
import com.torbedor.iReader.tools.LOG;

import java.util.ArrayList;

/**
 * Shows each DorriNexBookBean by name, one row per book.
 */
public class DorriNexReadBookListAdapter extends RecyclerView.Adapter<DorriNexBookListHolder> {

    public ArrayList<DorriNexBookBean> books;
    public Context context;

    public DorriNexReadBookListAdapter(Context mContext, ArrayList<DorriNexBookBean> books) {
        this.context = mContext;
        this.books = books;
    }

    @Override
    public DorriNexBookListHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still gives the row layout params that fit it.
        View view = LayoutInflater.from(context).inflate(R.layout.item_layout_see_after_pay, viewGroup, false);
        return new DorriNexBookListHolder(view);
    }

    @Override
    public void onBindViewHolder(DorriNexBookListHolder holder, int position) {
        LOG.e(books.get(position).getName());
        holder.bookNameView.setText(books.get(position).getName());
    }

    @Override
    public int getItemCount() {
        // The list is used without a null check, so it must be non-null from the constructor on.
        return books.size();
    }
}
