/*
 * Base class for the chapter-note view holders. Its constructor keeps the Context and the item
 * view, then calls the initViews hook so subclasses can look up child views. bind records the
 * adapter position. setListener gives the holder the NoteClickListener that subclasses call on
 * clicks. onRecycle and onDetach are empty hooks for subclasses.
 */
package com.torbedor.iReader.read.ui.chap.holder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import callback.NoteClickListener;

public class BaseHolder<T> extends RecyclerView.ViewHolder
{

    public Context   context;
    public int       position;
    public View      rootView;

    public NoteClickListener listener;

    public BaseHolder(Context context, View itemView)
    {
        super(itemView);
        this.context = context;
        rootView = itemView;
        // Runs inside the superclass constructor, before a subclass's own field initializers. A
        // subclass that assigns fields in initViews must not also give those fields initial
        // values, or they would be overwritten.
        initViews(itemView);

    }

    public  void initViews(View view)
    {}

    public void setListener(NoteClickListener listener)
    {
        this.listener = listener;
    }

    /**
     * Subclasses call this first so position matches the row that is bound now.
     */
    public void bind(T data, int position)
    {
        this.position = position;
    }

    public  void onRecycle()
    { }

    public  void onDetach(){}
}
