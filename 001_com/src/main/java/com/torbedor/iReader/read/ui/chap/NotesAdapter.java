/*
 * Shows a mixed list of chapter notes in a RecyclerView, with one holder class per UI type.
 * getItemViewType reads each item's getUIType(). createHolder maps that type to a LocalNoteHolder,
 * WonderfulNoteHolder or WonderfulNoteSwitchHolder, and onBindViewHolder hands the item to the
 * holder's bind. Each holder gets its Context and ChapterNotesPanel from this adapter. It gets the
 * click listener at the moment it is created. The list is set by setNotes and edited in place by
 * the add, remove and clear methods, which do nothing while no list is set.
 */
package com.torbedor.iReader.read.ui.chap;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.idea.bean.Note;
import com.torbedor.iReader.read.ui.chap.holder.BaseHolder;
import com.torbedor.iReader.read.ui.chap.holder.LocalNoteHolder;
import com.torbedor.iReader.read.ui.chap.holder.WonderfulNoteHolder;
import com.torbedor.iReader.read.ui.chap.holder.WonderfulNoteSwitchHolder;

import java.util.LinkedList;
import java.util.List;

import app.adapter.ChapterNotesPanel;

import callback.NoteClickListener;

import idea.HasUiType;

public class NotesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Returned by getItemViewType for an index outside the list; createHolder has no case for it.
     */
    public static final int TYPE_NONE            = -1;
    /**
     * 本地笔记
     */
    public static final int TYPE_LOCAL_NOTE      = 2;

    public static final int TYPE_LOCAL_NOTE_ALT  = 3;

    public static final int TYPE_RESERVED        = 4;

    /**
     * 精彩点评
     */
    public static final int TYPE_WONDERFUL_NOTE  = 5;

    /**
     * 精彩点评呼出视图
     */
    public static final int TYPE_WONDERFUL_SWITCH= 6;

    public Context context;
    public ChapterNotesPanel configProvider;
    /**
     * Null until setNotes is called; every accessor checks for null except where noted.
     */
    public List<HasUiType>  notes;
    public NoteClickListener listener;

    public NotesAdapter(Context context, ChapterNotesPanel configProvider)
    {
        this.context = context;
        this.configProvider = configProvider;
    }

    @Override
    public int getItemViewType(int position)
    {
        if (notes !=null && position < notes.size())
        {
            return notes.get(position).getUIType();
        }
        return TYPE_NONE;
    }


    /**
     * Appends only to a list already set by setNotes; with no list the notes are dropped. Note
     * must be a HasUiType subtype for this addAll to compile.
     */
    public void addNotes(LinkedList<Note> normalNote)
    {
        if (notes!=null)
            notes.addAll(normalNote);
    }

    public void clearNotes()
    {
        if (notes != null) notes.clear();
    }

    /**
     * Types 2 and 3 share LocalNoteHolder. Any other value, including TYPE_NONE, leaves holder
     * null. That null is returned unchanged.
     */
    public final RecyclerView.ViewHolder createHolder(int viewType)
    {
        BaseHolder<HasUiType> holder = null;
        switch (viewType)
        {
            case TYPE_LOCAL_NOTE:
            case TYPE_LOCAL_NOTE_ALT:
                holder = new LocalNoteHolder(context, configProvider);
                break;
           case TYPE_WONDERFUL_NOTE:
                holder = new WonderfulNoteHolder(context,configProvider);
                break;
            case TYPE_WONDERFUL_SWITCH:
                holder = new WonderfulNoteSwitchHolder(context,configProvider);
                break;
        }
        // The listener is copied into the holder only here, so setListener must run before holders
        // are created. Holders made earlier keep the old listener.
        if (holder != null)
            holder.setListener(listener);
        return holder;
    }

    public void removeNote(HasUiType item)
    {
        if (notes != null) notes.remove(item);
    }

    public void removeNotes(List<HasUiType> items)
    {
        if (notes != null) notes.removeAll(items);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        if (holder == null || notes == null || position >= notes.size())
        {
            return;
        }

         ((BaseHolder)holder).bind(notes.get(position), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createHolder(viewType);
    }

    @Override
    public int getItemCount()
    {
        return notes == null ? 0 : notes.size();
    }

    /**
     * Checks only for a null list; an index out of range still throws from List.get.
     */
    public HasUiType getNote(int position)
    {
        return notes == null ? null:notes.get(position);
    }

    /**
     * Returns the adapter's own list, so callers that change it change what the adapter shows.
     */
    public List<HasUiType> getNotes()
    {
        return notes;
    }

    public void setNotes(List<HasUiType> normalNote)
    {
        notes = normalNote;
    }

    public void setListener(NoteClickListener listener)
    {
        this.listener = listener;
    }

}
