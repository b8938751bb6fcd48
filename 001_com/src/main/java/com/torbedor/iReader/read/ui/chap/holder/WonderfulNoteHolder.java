package com.torbedor.iReader.read.ui.chap.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torbedor.iReader.idea.bean.Note;
import com.torbedor.read.R;

import app.adapter.ChapterNotesPanel;
import idea.HasUiType;

/** A row of the chapter's popular notes: who wrote it, the note, how many liked it. */
public class WonderfulNoteHolder extends BaseHolder<HasUiType> implements View.OnClickListener {
    public TextView userText;
    public TextView contentText;
    public TextView likeText;
    public int themeColor;

    public WonderfulNoteHolder(Context context, View itemView) {
        super(context, itemView);
    }

    public WonderfulNoteHolder(Context context, ChapterNotesPanel panel) {
        this(context, View.inflate(context, R.layout.wonderful_note_item_layout, null));
        if (panel != null) {
            themeColor = panel.getFontColor2();
        }
    }

    @Override
    public void initViews(View view) {
        userText = view.findViewById(R.id.wonderful_note_user);
        contentText = view.findViewById(R.id.wonderful_note_content);
        likeText = view.findViewById(R.id.wonderful_note_like);
        view.setOnClickListener(this);
    }

    @Override
    public void bind(HasUiType data, int position) {
        super.bind(data, position);
        if (!(data instanceof Note)) {
            return;
        }
        Note note = (Note) data;
        userText.setText(note.getUser() == null ? "" : note.getUser().getNick());
        contentText.setText(note.remarkFormat != null ? note.remarkFormat : note.getContent());
        likeText.setText(String.valueOf(note.getLikeNum()));
        if (themeColor != 0) {
            contentText.setTextColor(themeColor);
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(position);
        }
    }
}
