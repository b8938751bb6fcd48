/*
 * Shows a list of NotePage items in a RecyclerView. onCreateViewHolder inflates notebook_item and
 * gives each NotebookHolder the presenter to report to. onBindViewHolder passes the page and its
 * index to the holder. The list comes from setNotes and may be null, which shows as zero rows.
 */
package com.torbedor.iReader.read.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.handwrite.engine.NotePage;
import com.torbedor.iReader.read.ui.holder.NotebookHolder;

import java.util.List;

import presenter.NotebookPresenter;

public class NotebookAdapter extends RecyclerView.Adapter<NotebookHolder>
{
    public Context context;
    public NotebookPresenter listener;
    public List<NotePage>    notes;

    public NotebookAdapter(Context context, NotebookPresenter listener)
    {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(NotebookHolder holder, int position)
    {
        // A null list or an index past its end leaves the holder untouched rather than throwing.
        if (holder == null || notes == null || position >= notes.size())
        {
            return;
        }
        holder.bindPage(notes.get(position), position);
    }

    @Override
    public NotebookHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(context).inflate(R.layout.notebook_item, parent, false);
        return new NotebookHolder(v, listener);
    }

    @Override
    public int getItemCount()
    {
        return notes == null ? 0 : notes.size();
    }

    /**
     * Keeps the given list itself, not a copy, so later changes the caller makes to it appear on
     * the next bind; passing null empties the view.
     */
    public void setNotes(List<NotePage> normalNote)
    {
        notes = normalNote;
    }
}
