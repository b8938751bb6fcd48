/*
 * Shows one book's highlights as a flat list. Entries with an empty positionS act as date labels
 * and the rest as notes, and each note belongs to the nearest label above it. Buttons on note rows
 * report delete, edit or share through NoteActionListener, taking the note from the view's tag.
 * removeNote also drops a label left with no notes, and findPrecedingLabel walks back from a note
 * to its label.
 */
package c9;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import app.util2.StringUtil;

import notebook.NoteActionListener;
import sync.BookNotes;

public class NoteListAdapter extends BaseAdapter {
    public static final int TYPE_LABEL = 0;
    public static final int TYPE_NOTE = 1;
    public Context context;
    public NoteActionListener actionListener;
    public BookNotes noteData;
    // ListView中的按钮监听器
    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            BookHighLight note = (BookHighLight) v.getTag();
            int actionType = 0;
            if (R.id.remove == v.getId()) {
                actionType = 1;  // 删笔记
            } else if (R.id.edit == v.getId()) {
                actionType = 2; // 编笔记
            } else if (R.id.share == v.getId()) {
                actionType = 3; // 分享笔记
            }

            if (actionListener != null) {
                // 删除、编辑、分享笔记时
                actionListener.onNoteAction(note, actionType);

            }
        }
    };

    public NoteListAdapter(Context context, BookNotes noteData) {
        this.noteData = noteData;
        this.context = context;

    }

    @Override
    public int getCount() {
        return noteData == null || noteData.highlights == null ? 0 : noteData.highlights.size();
    }

    @Override
    public Object getItem(int position) {
        return noteData == null ? null : (noteData.highlights == null ? 0 : noteData.highlights.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        BookHighLight note = (BookHighLight) getItem(position);
        // Null entries and entries without positionS count as labels.
        return (note != null && !StringUtil.isEmpty(note.positionS)) ? TYPE_NOTE : TYPE_LABEL;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookHighLight note = (BookHighLight) getItem(position);
        if (note == null) {
            // A null entry returns the recycled view unchanged, which may itself be null.
            return convertView;
        }

        // With two view types declared, the list hands back only a convertView of the same type,
        // so the holder cast below matches the layout.
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_LABEL:
                LabelViewHolder labelHolder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.cloud_note_book_list_item_label, null);
                    labelHolder = new LabelViewHolder();
                } else {
                    labelHolder = (LabelViewHolder) convertView.getTag();
                }

                convertView.setTag(labelHolder);
                bindLabelView(labelHolder, convertView, note);
                break;
            case TYPE_NOTE:
                NoteViewHolder noteHolder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.cloud_note_book_list_item, null);
                    noteHolder = new NoteViewHolder();
                } else {
                    noteHolder = (NoteViewHolder) convertView.getTag();
                }

                convertView.setTag(noteHolder);
                bindNoteView(noteHolder, convertView, note);
                break;
            default:
                break;
        }


        return convertView;
    }

    /**
     * 删除笔记，如果其前面的label下已没有笔记，则一并删除该label
     */
    public void removeNote(BookHighLight note) {
        if (noteData == null) {
            return;
        }
        // Example: removing N1 from [L1, N1, L2, N2] leaves [L1, L2, N2]. The item before (L1) and
        // the one now at that index (L2) are both labels, so L1 goes too, giving [L2, N2]. If the
        // removed note was last, only the preceding item is checked.
        int postion = noteData.highlights.indexOf(note);
        if (postion < 0)
            return;
        noteData.highlights.remove(postion);
        boolean needRemoveTop = false;
        if (postion - 1 >= 0) {
            needRemoveTop |= StringUtil.isEmpty(noteData.highlights.get(postion - 1).positionS);
        }
        if (postion < getCount()) {
            needRemoveTop &= StringUtil.isEmpty(noteData.highlights.get(postion).positionS);
        }
        if (needRemoveTop) {
            // 还要删除标题
            noteData.highlights.remove(postion - 1);
        }
    }

    /**
     * 找出这个note所属的label
     */
    public BookHighLight findPrecedingLabel(BookHighLight note) {
        if (noteData == null || noteData.highlights == null) {
            return null;
        }
        // The walk starts at the note itself, so a label passed in returns itself. A note not in
        // the list gives index -1, so the result is null.
        int noteIndex = noteData.highlights.indexOf(note);
        while (noteIndex >= 0) {
            BookHighLight label = noteData.highlights.get(noteIndex);
            if (StringUtil.isEmpty(label.positionS)) {
                return label;
            }
            noteIndex--;
        }
        return null;
    }

    public void setNoteData(BookNotes noteData) {
        this.noteData = noteData;
    }

    /**
     * 查找Note的位置
     */
    public int findIndex(BookHighLight note) {
        if (noteData == null) {
            return -1;
        }
        // Returns -1 when there is no data or the note is absent.
        return noteData.highlights.indexOf(note);
    }

    /**
     * Copies only the remark into the entry at i, so i must be a valid index, such as one from
     * findIndex.
     */
    public void updateRemark(int i, BookHighLight note) {
        if (noteData == null) {
            return;
        }
        noteData.highlights.get(i).remark = note.remark;
    }

    public void setActionListener(NoteActionListener listener) {
        actionListener = listener;
    }

    private void bindLabelView(LabelViewHolder holder, View view, BookHighLight note) {
        // Views are looked up on every bind, and the holder only keeps the latest result.
        holder.dateView = (TextView) view.findViewById(R.id.cloudnoteDate);
        // The label's date text is produced from its style field.
        holder.dateView.setText(Util.getyyyy_MM_dd(note.style));
    }

    private void bindNoteView(NoteViewHolder holder, View view, BookHighLight note) {
        holder.summaryView = (TextView) view.findViewById(R.id.cloudSummary);
        holder.remarkView = (TextView) view.findViewById(R.id.cloudRemark);
        holder.note = note;

        String summaryText = context.getString(R.string.cloud_note_summary);
        String remarkText = context.getString(R.string.cloud_note_remark);

        // Each resource string is used as a format pattern, with the summary or remark as its
        // argument.
        holder.summaryView.setText(String.format(summaryText, holder.note.summary));
        holder.remarkView.setText(String.format(remarkText, holder.note.remark));

        LinearLayout remove = (LinearLayout) view.findViewById(R.id.remove);
        LinearLayout edit = (LinearLayout) view.findViewById(R.id.edit);
        LinearLayout share = (LinearLayout) view.findViewById(R.id.share);
        remove.setOnClickListener(clickListener);
        edit.setOnClickListener(clickListener);
        share.setOnClickListener(clickListener);
        // Each button's tag is this note, which clickListener reads back.
        remove.setTag(note);
        edit.setTag(note);
        share.setTag(note);
    }

    public class LabelViewHolder {
        public TextView dateView;
    }

    public class NoteViewHolder {
        public TextView summaryView;
        public TextView remarkView;
        public BookHighLight note;
    }

}
