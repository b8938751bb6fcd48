/*
 * Shows a book's highlights and ideas in a ListView as one list of date label rows and note cards.
 * reload merges dataSource.highlights and dataSource.ideas into items and sorts them with
 * AlreBexUtil.localIdeaStyleComparator. getItemViewType then treats CloudIndexBean entries as
 * label rows and every other entry as a note card. Note cards collapse long summary and remark
 * text and expand it on tap, and the open state is stored on the bean so it survives view reuse.
 * Delete, edit and share taps go through one shared listener that forwards an operation code to
 * IdeaOperationListener. removeItem, updateRemark and setData change items without sending a
 * change notification themselves.
 */
package com.torbedor.iReader.cloud3.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.idea.bean.CloudIndexBean;
import com.torbedor.iReader.idea.bean.LocalIdeaBean;
import com.torbedor.iReader.idea.bean.PercentIdeaBean;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;
import com.torbedor.iReader.widget.BookNoteFrameLayout;
import com.torbedor.iReader.widget.TopicReplyLinearLayout;

import java.util.ArrayList;
import java.util.Collections;

import app.aldaRel.AlreBexUtil;
import app.util2.StringUtil;
import sync.BookNotes;
import sync.IdeaOperationListener;

public class NoteListAdapter extends BaseAdapter {
    private Context context;
    /**唯一数据数组**/
    private ArrayList<LocalIdeaBean> items = new ArrayList<LocalIdeaBean>();
    private BookNotes dataSource;
    /**
     * These are the view type codes returned by getItemViewType; getViewTypeCount returns 2 to
     * match them.
     */
    private static final int TYPE_LABEL = 0;
    private static final int TYPE_NOTE = 1;

    private static final int TYPE_RESERVED_2 = 2;
    private static final int TYPE_RESERVED_3 = 3;

    /**
     * Pixel sizes for 6, 8 and 17 dp, converted once in the constructor and used for card margins.
     */
    private int spacingSmall;
    private int spacingMedium;
    private int spacingLarge;
    private IdeaOperationListener listener;
    //点击更多删除，编辑按钮
    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tapped icon carries its note as a view tag, set in bindNote. The icon's id picks
            // the code: delete is 1, edit is 2, share is 3, and any other view gives 0.
            LocalIdeaBean note = (LocalIdeaBean) v.getTag();
            int operate = 0;
            if (R.ViewId.id_card_topic_del == v.getId()) {
                operate = 1;
            } else if (R.ViewId.id_card_topic_edit == v.getId()) {
                operate = 2;
            }
            else if(R.ViewId.id_card_topic_share == v.getId()){
                operate = 3;
            }
            if (listener != null) {
                listener.onIdeaOperated(note, operate);
            }
        }
    };

    /**
     * Spacings are converted and items is built from data at once, so the adapter is ready after
     * construction; a null data leaves items empty.
     */
    public NoteListAdapter(Context context, BookNotes data) {
        super();
        dataSource = data;
        this.context = context;
        spacingSmall = Util.dipToPixel(context, 6);
        spacingMedium = Util.dipToPixel(context, 8);
        spacingLarge = Util.dipToPixel(context, 17);
        reload();
    }

    /**
     * Trims the text and removes newline, carriage return and tab characters so the summary reads
     * as one run. For example, " a\nb\t" trims to "a\nb" and ends as "ab". Null or empty input
     * gives "".
     */
    private String stripLineBreaks(String text) {
        if (!TextUtils.isEmpty(text)) {
            text = text.trim();
            text = text.replaceAll("\n", "");
            text = text.replaceAll("\r", "");
            text = text.replaceAll("\t", "");
            return text;
        }
        return "";
    }

    /**
     * Uses equals-based indexOf on items, and returns -1 when the bean is absent or the list is
     * empty.
     */
    public int positionOf(LocalIdeaBean bookNote) {
        if (items == null || items.size() == 0)
            return -1;
        return items.indexOf(bookNote);
    }

    /**
     * Clearing first keeps repeated calls from duplicating entries. Highlights go in before ideas,
     * which only affects entries the comparator ranks as equal, because Collections.sort is
     * stable.
     */
    private void reload() {
        items.clear();
        if (dataSource != null) {
            if (dataSource.highlights != null) {
                items.addAll(dataSource.highlights);
            }
            if (dataSource.ideas != null) {
                items.addAll(dataSource.ideas);
            }
            // The list is sorted only when there is more than one item. The comparator comes from
            // AlreBexUtil.localIdeaStyleComparator.
            if (items.size() > 1) {
                Collections.sort(items, AlreBexUtil.localIdeaStyleComparator());
            }
        }
    }

    /**
     * Returns early when there is no data source or the bean is not in items. After the removal,
     * the item just before the gap is also removed when its positionS is empty and either nothing
     * follows or the next item's positionS is empty too. Example: in [X, L, A], removing A at
     * index 2 leaves [X, L]. Location 2 equals getCount, so the next-item check is skipped, and L
     * is removed if its positionS is empty.
     */
    public void removeItem(LocalIdeaBean bookNote) {
        // 本书无note对象
        if (dataSource == null)
            return;
        // 查刪除的note实体对应的row的下标
        int location = items.indexOf(bookNote);
        if (location < 0) return;
        //note table删除note对象
        items.remove(location);
        // 删除label前，label前后的项是否为相同样式(相同soltPage)的笔记
        boolean styleEqual = false;
        // styleEqual starts as false, so only this previous-item check can make it true; at index
        // 0 nothing more is removed.
        if (location - 1 >= 0) {
            bookNote = items.get(location - 1);//上一个note
            styleEqual |= StringUtil.isEmpty(bookNote.positionS);
        }
        if (location < getCount()) {//若是最后一个，则不会执行
            bookNote = items.get(location);
            styleEqual &= StringUtil.isEmpty(bookNote.positionS);
        }
        // 有label，且label前后都是相同note
        if (styleEqual) {
            // location - 1 is at least 0 here, because styleEqual can only be true after the
            // previous-item check ran.
            items.remove(location - 1);
        }

    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null item hands convertView back unchanged.
        LocalIdeaBean item = (LocalIdeaBean) getItem(position);
        if (item == null) {
            return convertView;
        }
        View view = null;
        // ListView passes a convertView of the same view type back into getView, so the cast of
        // its tag matches the holder class of that branch.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case TYPE_LABEL:
                LabelHolder labelHolder = null;
                if (convertView == null) {
                    // 使用自定义的listitem布局文件
                    view = LayoutInflater.from(context).inflate(R.layout.cloud_note_book_list_item_label, null);
                    labelHolder = new LabelHolder();
                } else {
                    view = convertView;
                    labelHolder = (LabelHolder) view.getTag();
                }
                view.setTag(labelHolder);
                bindLabel(labelHolder, view, item);
                break;
            case TYPE_NOTE:
                NoteHolder noteHolder = null;
                if (convertView == null) {
                    // Note cards are built in code from TopicReplyLinearLayout rather than
                    // inflated; bindNote then finds their child views by id.
                    view = new TopicReplyLinearLayout(context);
                    noteHolder = new NoteHolder();
                } else {
                    view = convertView;
                    noteHolder = (NoteHolder) view.getTag();
                }
                view.setTag(noteHolder);
                bindNote(noteHolder, view, item, position);
                break;
        }

        return view;
    }

    /**
     * Shows the item's style value formatted by Util.getyyyy_MM_dd, and tints the title background
     * with the current theme colour using SRC_ATOP.
     */
    private void bindLabel(LabelHolder holder, View view, LocalIdeaBean item) {
        holder.dateView = (TextView) view.findViewById(R.ViewId.cloudnoteDate);
        holder.dateView.setText(Util.getyyyy_MM_dd(item.style));

        Drawable drawable = context.getResources().getDrawable(R.drawable.note_tittle);
        drawable.setColorFilter(ThemeManager.getInstance().getColor(R.color.theme_image_color2), PorterDuff.Mode.SRC_ATOP);
        holder.dateView.setBackgroundDrawable(drawable);
    }

    /**
     * Refills every child view on each bind, because the holder may come from another note. The
     * summary is capped at 2 lines and the remark at 3, unless the bean's spread flag is set, in
     * which case up to 99 lines show.
     */
    private void bindNote(NoteHolder holder, View view, LocalIdeaBean item, int position) {
        holder.bookNote = item;
        holder.remarkContainer = (BookNoteFrameLayout) view.findViewById(R.ViewId.id_card_note_remark_container);
        holder.originContainer = (BookNoteFrameLayout) view.findViewById(R.ViewId.id_card_note_origin_container);
        holder.timeView = (TextView) view.findViewById(R.ViewId.id_card_note_time);
        holder.chapterView = (TextView) view.findViewById(R.ViewId.id_card_chapter_name);
        holder.summaryView = (TextView) view.findViewById(R.ViewId.id_card_note_summary);
        holder.contentView = (TextView) view.findViewById(R.ViewId.id_card_note_content);
        holder.deleteIcon = (ImageView) view.findViewById(R.ViewId.id_card_topic_del);
        holder.editIcon = (ImageView) view.findViewById(R.ViewId.id_card_topic_edit);
        holder.shareIcon = (ImageView) view.findViewById(R.ViewId.id_card_topic_share);
        holder.descIconView = (ImageView) view.findViewById(R.ViewId.id_card_note_desc_iv);
        holder.originDescIconView = (ImageView) view.findViewById(R.ViewId.id_card_note_origin_desc_iv);


        holder.timeView.setText(Util.getyyyy_MM_dd(item.style));
        boolean isEmptyChapterName = TextUtils.isEmpty(item.chapterName);
        holder.chapterView.setVisibility(isEmptyChapterName ? View.GONE : View.VISIBLE);
        if (!isEmptyChapterName)
            holder.chapterView.setText(item.chapterName);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.originContainer.getLayoutParams();
        // Without a chapter line the original-text block sits lower, 17 dp from the top instead of
        // 6 dp.
        params.topMargin = isEmptyChapterName ? spacingLarge : spacingSmall;

        boolean isEmptySummary = TextUtils.isEmpty(item.summary);
        int textLineStandard = 2;
        holder.summaryView.setMaxLines(item.mIsSummarySpread ? 99 : textLineStandard);
        holder.summaryView.setVisibility(isEmptySummary ? View.GONE : View.VISIBLE);
        holder.summaryView.setText(this.stripLineBreaks(item.summary));
        // Each text block gets its own listener that holds the row position, so a tap updates the
        // flag on the right bean.
        SpreadClickListener spreadClickListener = new SpreadClickListener(holder.originContainer, holder.summaryView, holder.originDescIconView, textLineStandard, position);
        holder.summaryView.setOnClickListener(spreadClickListener);
        holder.originDescIconView.setOnClickListener(spreadClickListener);
        // The container is told whether the block is open, how many lines count as collapsed, and
        // whether the summary is empty.
        holder.originContainer.setForceVisible(item.mIsSummarySpread);
        holder.originContainer.setLineThreshold(textLineStandard);
        holder.originContainer.setForceHidden(isEmptySummary);

        boolean isEmptyRemark = TextUtils.isEmpty(item.remarkFormat);
        textLineStandard = 3;
        holder.contentView.setMaxLines(item.mIsRemarkSpread ? 99 : textLineStandard);
        holder.contentView.setVisibility(isEmptyRemark ? View.GONE : View.VISIBLE);
        LinearLayout.LayoutParams spanRemarkContainer = (LinearLayout.LayoutParams) holder.remarkContainer.getLayoutParams();
        // The 8 dp gap under the remark applies only when a remark exists.
        spanRemarkContainer.bottomMargin = isEmptyRemark ? 0 : spacingMedium;
        holder.contentView.setText(item.remarkFormat);
        spreadClickListener = new SpreadClickListener(holder.remarkContainer, holder.contentView, holder.descIconView, textLineStandard, position);
        holder.contentView.setOnClickListener(spreadClickListener);
        holder.descIconView.setOnClickListener(spreadClickListener);
        holder.remarkContainer.setForceVisible(item.mIsRemarkSpread);
        holder.remarkContainer.setForceHidden(isEmptyRemark);
        holder.remarkContainer.setLineThreshold(textLineStandard);

        // All three icons share actionClickListener; the bean tag set below tells it which note
        // was tapped.
        holder.shareIcon.setOnClickListener(actionClickListener);
        holder.editIcon.setOnClickListener(actionClickListener);
        holder.deleteIcon.setOnClickListener(actionClickListener);
        holder.shareIcon.setTag(item);
        holder.editIcon.setTag(item);
        holder.deleteIcon.setTag(item);
        //编辑按钮(私有图书可以编辑)
        holder.editIcon.setVisibility(item.isPrivate() ? View.VISIBLE : View.GONE);

    }

    /**
     * Replaces the source and rebuilds items; no change notification is sent here.
     */
    public void setData(BookNotes dataSource) {
        this.dataSource = dataSource;
        reload();
    }

    /**
     * Copies the new remark into the bean at position and derives remarkFormat again from its
     * HTML, which is what bindNote shows. position indexes items, which also holds the label rows.
     */
    public void updateRemark(int position, LocalIdeaBean idea) {
        if (items == null || items.size() == 0) return;
        LocalIdeaBean ideaBean = items.get(position);
        ideaBean.remark = idea.remark;
        ideaBean.remarkFormat = ZyEditorHelper.fromHtml(idea.remark);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Null entries and CloudIndexBean entries become label rows; every other LocalIdeaBean becomes
     * a note card.
     */
    @Override
    public int getItemViewType(int position) {
        LocalIdeaBean item = (LocalIdeaBean) getItem(position);
        return item == null || item instanceof CloudIndexBean ? TYPE_LABEL : TYPE_NOTE;
    }

    protected class LabelHolder {
        TextView dateView;
    }

    protected class NoteHolder {
        TextView timeView;
        TextView chapterView;
        TextView summaryView;
        TextView contentView;
        ImageView deleteIcon;
        ImageView editIcon;
        ImageView shareIcon;
        BookNoteFrameLayout originContainer;
        BookNoteFrameLayout remarkContainer;

        ImageView descIconView;
        ImageView originDescIconView;

        LocalIdeaBean bookNote;

    }

    /**
     * Expands or collapses one text block. The current state is read from the icon: GONE means the
     * block is open. A tap switches maxLines between the collapsed count and 99, switches the
     * icon, and stores the new state on the bean at position so a later bind keeps it.
     */
    class SpreadClickListener implements View.OnClickListener {
        int collapsedMaxLines;
        TextView textView;
        ImageView iconView;
        BookNoteFrameLayout frameLayout;
        int position;

        public SpreadClickListener(BookNoteFrameLayout frameLayout, TextView textView, ImageView descIconView, int collapsedMaxLines,int position) {
            this.textView = textView;
            this.iconView = descIconView;
            this.collapsedMaxLines = collapsedMaxLines;
            this.position = position;
            this.frameLayout = frameLayout;
        }

        @Override
        public void onClick(View v) {
            boolean isSpread = iconView.getVisibility() == View.GONE;
            frameLayout.setForceVisible(!isSpread);
            textView.setMaxLines(isSpread ? collapsedMaxLines : 99);
            iconView.setVisibility(isSpread ? View.VISIBLE : View.GONE);
            String bkType = null;
            // The clicked view's id decides which flag changes: the remark text or its icon sets
            // mIsRemarkSpread, and the summary text or its icon sets mIsSummarySpread.
            if (v.getId() == R.ViewId.id_card_note_content || v.getId() == R.ViewId.id_card_note_desc_iv) {
                items.get(position).mIsRemarkSpread = !isSpread;
                if (!isSpread) {
                    bkType = "open";
                }
            } else if (v.getId() == R.ViewId.id_card_note_summary || v.getId() == R.ViewId.id_card_note_origin_desc_iv) {
                items.get(position).mIsSummarySpread = !isSpread;
                if (!isSpread) {
                    bkType = "bk";
                }

            }
            // Only taps that expand a block are reported, with "open" for remarks and "bk" for
            // summaries, together with the note's unique id.
            if (!isSpread) {
                BookNoteListFragment.reportClick("note_list", dataSource.bookId, dataSource.filePath,
                        bkType, String.valueOf(items.get(position).getUnique()));
            }
        }
    }

    public void setListener(IdeaOperationListener listener) {
        this.listener = listener;
    }
}
