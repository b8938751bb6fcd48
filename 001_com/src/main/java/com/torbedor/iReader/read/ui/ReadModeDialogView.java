package com.torbedor.iReader.read.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

/** The choice of how to listen to a book: 1 reads the text aloud, 2 opens the related audiobook. */
public class ReadModeDialogView extends LinearLayout {
    public interface OnModeSelectListener {
        void onSelect(int type);
    }

    public ReadModeDialogView(Context context, final OnModeSelectListener listener) {
        super(context);
        setOrientation(VERTICAL);
        int padding = Util.dipToPixel(context, 16);
        setPadding(padding, padding, padding, padding);
        addChoice(context, R.string.read_menu_listen, 1, listener);
        addChoice(context, R.string.read_mode_audio_book, 2, listener);
    }

    private void addChoice(Context context, int textRes, final int type, final OnModeSelectListener listener) {
        TextView choice = new TextView(context);
        choice.setText(textRes);
        choice.setTextSize(16);
        choice.setGravity(Gravity.CENTER);
        int padding = Util.dipToPixel(context, 12);
        choice.setPadding(padding, padding, padding, padding);
        choice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSelect(type);
                }
            }
        });
        addView(choice, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
