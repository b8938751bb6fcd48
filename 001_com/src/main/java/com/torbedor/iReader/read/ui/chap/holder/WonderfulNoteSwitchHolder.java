package com.torbedor.iReader.read.ui.chap.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torbedor.read.R;

import app.adapter.ChapterNotesPanel;
import idea.HasUiType;
import idea.NoteSection;

/** The row that switches the notes list between the reader's own notes and popular ones. */
public class WonderfulNoteSwitchHolder extends BaseHolder<HasUiType> implements View.OnClickListener {
    public TextView titleText;
    public int themeColor;

    public WonderfulNoteSwitchHolder(Context context, View itemView) {
        super(context, itemView);
    }

    public WonderfulNoteSwitchHolder(Context context, ChapterNotesPanel panel) {
        this(context, View.inflate(context, R.layout.wonderful_note_switch_layout, null));
        if (panel != null) {
            themeColor = panel.getFontColor2();
        }
    }

    @Override
    public void initViews(View view) {
        titleText = view.findViewById(R.id.wonderful_note_switch_text);
        view.setOnClickListener(this);
    }

    @Override
    public void bind(HasUiType data, int position) {
        super.bind(data, position);
        if (data instanceof NoteSection) {
            titleText.setText(((NoteSection) data).getText());
        }
        if (themeColor != 0) {
            titleText.setTextColor(themeColor);
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(position);
        }
    }
}
