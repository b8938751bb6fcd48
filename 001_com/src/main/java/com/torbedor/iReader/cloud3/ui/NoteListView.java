/*
 * A ListView that draws a sticky date label over its top edge, built the same way as the section
 * label in AlreBexListView. After the rows are drawn, dispatchDraw reads the BookHighLight at the
 * first visible adapter position and shows Util.getyyyy_MM_dd of its style field in the label. It
 * finds the first visible row whose tag is a NoteListAdapter.LabelViewHolder to set the label's
 * height and how far it is pushed up. The adapter must be a NoteListAdapter whose items cast to
 * BookHighLight. A failed cast or any other exception is caught and printed.
 */
package com.torbedor.iReader.cloud3.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import c9.NoteListAdapter;

import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

public class NoteListView extends ListView {
    public LayoutInflater inflater = null;
    public View labelView;
    public TextView dateText;
    public BookHighLight currentNote;
    public NoteListAdapter noteAdapter;
    public int headerHeight = -1;
    public int left;
    public int top;
    public int right;
    public int bottom;
    public int translateY;
    public int firstItemTop;

    public NoteListView(Context context) {
        super(context);
        init(context);
    }

    public NoteListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NoteListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        labelView = inflater.inflate(R.layout.cloud_note_book_list_item_label, null);
        dateText = labelView.findViewById(R.id.cloudnoteDate);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        View headView = null;
        try {
            int count = getChildCount();
            // With fewer than two visible rows, no label is drawn.
            if (count <= 1) {
                return;
            }

            noteAdapter = (NoteListAdapter) getAdapter();
            int position = getFirstVisiblePosition();

            // Reads the item at the first visible adapter position, so the label always matches
            // the topmost note.
            currentNote = (BookHighLight) noteAdapter.getItem(position);

            int index = 0;
            while (index < count) {
                View v = getChildAt(index);
                Object obj = v.getTag();
                if (obj instanceof NoteListAdapter.LabelViewHolder) {
                    headView = v;
                    // Unlike AlreBexListView, no divider height is added, so the label is exactly
                    // as tall as the label row.
                    headerHeight = headView.getMeasuredHeight();
                    break;
                }
                index++;
            }

            left = getLeft() + getLeftPaddingOffset();
            top = getTop() + getTopPaddingOffset();
            right = getRight() - getRightPaddingOffset();
            bottom = top + headerHeight;
            translateY = 0;
            firstItemTop = 0;

            if (headView != null) {
                firstItemTop = headView.getTop();
            }

            // With headerHeight 50 and the label row's top at 30, translateY is -20, so the drawn
            // label slides up as that row nears the top. At 0 or below, or at 50 or above, it is
            // not shifted.
            if (firstItemTop > 0 && firstItemTop < headerHeight) {
                translateY = firstItemTop - headerHeight;
            }

            if (currentNote != null) {
                dateText.setText(Util.getyyyy_MM_dd(currentNote.style));
            }

            // At the top of the list, with a label row still below the top edge, that row shows
            // its own date, so no overlay is drawn.
            if (position == 0) {
                if (firstItemTop > 0) {
                    return;
                }
            }

            // A headerHeight of -1, meaning no label row has been seen yet, measures the label
            // with UNSPECIFIED height.
            labelView.measure(View.MeasureSpec.makeMeasureSpec(right - left, View.MeasureSpec.EXACTLY),
                    headerHeight < 0 ? View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                            : View.MeasureSpec.makeMeasureSpec(headerHeight, View.MeasureSpec.EXACTLY));
            labelView.layout(left, top, right, bottom);
            canvas.save();
            canvas.translate(0, translateY);
            labelView.draw(canvas);
            canvas.restore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
