/*
 * Builds, entirely in code, a vertical card for one note entry, meant as a list row. A quoted-text
 * block sits on top, then a frame in which a shadowed box holds a tag, a chapter line and an
 * excerpt, with a time line below it. An action bar with share, edit and delete icons is overlaid
 * at the bottom right of that frame, and a gray divider band closes the card. All the work happens
 * once in the constructor through initViews. The text views and icons are kept in public fields so
 * other code can fill in text, toggle the fade icons and attach click handlers after construction.
 */
package com.torbedor.iReader.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.Util;

public class TopicReplyLinearLayout extends LinearLayout {

    /**
     * Public view references; initViews assigns each of them once.
     */
    public View divider;
    public ImageView shareIcon;
    public ImageView editIcon;
    public ImageView deleteIcon;
    public TextView timeView;
    public TextView chapterName;
    public TextView summaryView;
    public ImageView remarkDescIcon;
    public ImageView originDescIcon;
    public TextView contentView;
    public TextView originTag;
    public BookNoteFrameLayout remarkContainer;
    public BookNoteFrameLayout originContainer;

    /**
     * Drawables are loaded from the context returned by PluginRely.getAppContext(), not from the
     * view's own context.
     */
    public Drawable tagIcon;
    public Drawable shadowBg;
    public Drawable textShadow;
    public Drawable deleteDrawable;
    public Drawable shareDrawable;
    public Drawable editDrawable;

    /**
     * Both shorter constructors chain to the three-argument one, so initViews runs exactly once
     * per instance.
     */
    public TopicReplyLinearLayout(Context context) {
        this(context, null);
    }

    public TopicReplyLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopicReplyLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Adds a full-width band 8 dp tall with a 16 dp top margin as the last child. Calling it again
     * would add another band and overwrite the divider field.
     */
    public void addDivider(Context context) {
        divider = new View(context);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                Util.dipToPixel(context, 8));
        param.topMargin = Util.dipToPixel(context, 16);
        divider.setLayoutParams(param);
        // Opaque light gray in ARGB form.
        divider.setBackgroundColor(Color.parseColor("#FFF5F5F5"));
        addView(divider);
    }

    public final void initViews(Context context) {
        tagIcon = PluginRely.getAppContext().getResources().getDrawable(R.drawable.mine_icon_tag);
        shadowBg = PluginRely.getAppContext().getResources().getDrawable(R.drawable.mine_shadow_bg);
        textShadow = PluginRely.getAppContext().getResources().getDrawable(R.drawable.note_list_fragment_text_shadow);
        deleteDrawable = PluginRely.getAppContext().getResources().getDrawable(R.drawable.mine_icon_delete);
        shareDrawable = PluginRely.getAppContext().getResources().getDrawable(R.drawable.mine_icon_share);
        editDrawable = PluginRely.getAppContext().getResources().getDrawable(R.drawable.mine_icon_edit);

        // Pixel sizes for the named dp amounts on this context's display, converted once and
        // reused for the margins below.
        int margin24 = Util.dipToPixel(context, 24);
        int margin20 = Util.dipToPixel(context, 20);
        int margin17 = Util.dipToPixel(context, 17);
        int margin16 = Util.dipToPixel(context, 16);
        int margin9 = Util.dipToPixel(context, 9);
        int margin6 = Util.dipToPixel(context, 6);
        int margin13 = Util.dipToPixel(context, 13);
        int margin15 = Util.dipToPixel(context, 15);
        int margin60 = Util.dipToPixel(context, 60);
        int margin5 = Util.dipToPixel(context, 5);
        int margin3 = Util.dipToPixel(context, 3);

        // Children stack in addView order: quoted block, then the frame layer, then the divider.
        // The 20 dp top padding spaces the card from the row above.
        this.setOrientation(LinearLayout.VERTICAL);
        this.setPadding(0, margin20, 0, 0);
        // List-style layout params, so a ListView parent can lay out the row directly.
        this.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));

        //引言
        remarkContainer = new BookNoteFrameLayout(context);
        // The threshold of 3 matches contentView's three-line limit; the excerpt container below
        // pairs 2 with summaryView's two lines.
        remarkContainer.setLineThreshold(3);
        remarkContainer.setId(R.id.id_card_note_remark_container);
        remarkContainer.setLayoutParams(
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));


        remarkDescIcon = new ImageView(context);
        // Starts hidden, and nothing in this class makes it visible.
        remarkDescIcon.setVisibility(View.GONE);
        remarkDescIcon.setId(R.id.id_card_note_desc_iv);
        remarkDescIcon.setLayoutParams(new FrameLayout.LayoutParams(margin60, margin20));
        // A 60x20 dp shadow image pinned to the bottom-right corner of the container, 3 dp above
        // the bottom edge.
        remarkDescIcon.setImageDrawable(textShadow);
        ((FrameLayout.LayoutParams) remarkDescIcon.getLayoutParams()).gravity = Gravity.BOTTOM | Gravity.RIGHT;
        ((FrameLayout.LayoutParams) remarkDescIcon.getLayoutParams()).bottomMargin = margin3;

        // Text color 0xFF222222 is fully opaque.
        contentView = new TextView(context);
        contentView.setIncludeFontPadding(false);
        contentView.setId(R.id.id_card_note_content);
        contentView.setTextColor(0xFF222222);
        contentView.setLayoutParams(
                new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        contentView.setMaxLines(3);
        contentView.setTextSize(13);
        // Adds 5 dp of extra space between lines and keeps the line-height multiplier at 1.
        contentView.setLineSpacing(margin5, 1f);
        contentView.setText("本专辑邀请旅法作曲家依据所选诗歌进行音乐创作，旅美小提琴家唐韵担任首席小提琴。音乐作品涉及钢琴、小提琴、大提琴、单簧管、双簧管、竖琴、小提琴、大提琴、单簧管、双簧管、竖琴本专辑邀请旅法作曲家依据所选诗歌进行音乐创作，旅美小提琴家唐韵担任首席小提琴。音乐作品涉及钢琴、小提琴、大提琴、单簧管、双簧管、竖琴、小提琴、大提琴、单簧管、双簧管、竖琴...");

        ((LinearLayout.LayoutParams) remarkContainer.getLayoutParams()).leftMargin = margin20;
        ((LinearLayout.LayoutParams) remarkContainer.getLayoutParams()).rightMargin = margin20;

        // Adding the text first makes the FrameLayout draw the shadow icon on top of it.
        remarkContainer.addView(contentView);
        remarkContainer.addView(remarkDescIcon);
        addView(remarkContainer);

        //整体布局
        FrameLayout layer = new FrameLayout(context);
        // Lets the action bar overlap the bottom of the header, because FrameLayout children stack
        // instead of flowing.
        layer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Vertical column: the shadowed catalog box, then the time row.
        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.VERTICAL);
        header.setLayoutParams(
                new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        //笔记和目录
        RelativeLayout catalogLayer = new RelativeLayout(context);
        // shadowBg is the box's background, inset 16 dp from both card edges.
        catalogLayer.setBackgroundDrawable(shadowBg);
        catalogLayer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        ((LayoutParams) catalogLayer.getLayoutParams()).leftMargin = margin16;
        ((LayoutParams) catalogLayer.getLayoutParams()).rightMargin = margin16;

        //tags
        originTag = new TextView(context);
        // Pinned to the top-left of the box. It has no id, so no other rule refers to it.
        originTag.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        originTag.setBackgroundDrawable(tagIcon);
        originTag.setGravity(Gravity.CENTER_HORIZONTAL);
        originTag.setText("原文");
        originTag.setTextColor(Color.WHITE);
        // This size is in dip. The plain setTextSize(int) calls elsewhere use the TextView default
        // unit, sp, and so scale with the user's font setting.
        originTag.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        ((RelativeLayout.LayoutParams) originTag.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        ((RelativeLayout.LayoutParams) originTag.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

        catalogLayer.addView(originTag);

        //章节名
        chapterName = new TextView(context);
        // The id is required: originContainer's BELOW rule looks up this view by id, and a view
        // without an id cannot be referenced.
        chapterName.setId(R.id.id_card_chapter_name);
        chapterName.setLayoutParams(
                new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // One line, with overflow cut and ended by an ellipsis.
        chapterName.setMaxLines(1);
        chapterName.setEllipsize(TextUtils.TruncateAt.END);
        // Alpha 0x59 makes this text partly transparent over the box background.
        chapterName.setTextColor(0x59222222);
        chapterName.setTextSize(13);
        chapterName.setIncludeFontPadding(false);
        chapterName.setVisibility(VISIBLE);
        chapterName.setText("第二章：百年孤独百年孤独...");

        ((RelativeLayout.LayoutParams) chapterName.getLayoutParams()).leftMargin = margin13;
        ((RelativeLayout.LayoutParams) chapterName.getLayoutParams()).topMargin = margin17;


        catalogLayer.addView(chapterName);

        //原文
        originContainer = new BookNoteFrameLayout(context);
        // Threshold 2 here pairs with summaryView's two-line limit.
        originContainer.setLineThreshold(2);
        originContainer.setId(R.id.id_card_note_origin_container);
        originContainer.setLayoutParams(
                new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        ((RelativeLayout.LayoutParams) originContainer.getLayoutParams()).addRule(RelativeLayout.BELOW, chapterName.getId());
        ((RelativeLayout.LayoutParams) originContainer.getLayoutParams()).leftMargin = margin13;
        ((RelativeLayout.LayoutParams) originContainer.getLayoutParams()).rightMargin = margin13;
        ((RelativeLayout.LayoutParams) originContainer.getLayoutParams()).topMargin = margin6;
        ((RelativeLayout.LayoutParams) originContainer.getLayoutParams()).bottomMargin = margin13;

        summaryView = new TextView(context);
        summaryView.setIncludeFontPadding(false);
        summaryView.setId(R.id.id_card_note_summary);
        summaryView.setTextColor(0x59222222);
        summaryView.setLayoutParams(
                new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        summaryView.setMaxLines(2);
        summaryView.setTextSize(13);
        summaryView.setLineSpacing(margin5, 1f);
        summaryView.setText("《百年孤独》，是哥伦比亚作家加西亚·马尔克斯创作的长篇小说，是其代表作，也是拉丁美洲…作品描写了布恩迪亚家族七代人的传奇故事，以及加勒比海沿岸小镇马孔多的百年兴衰，反映了拉丁美洲一个世纪以来风云变幻的历史。作品融入神话传说、民间故事、宗教典故等神秘因素，巧妙地糅合了现实与虚幻，展现出一个瑰丽的想象世界，成为20世纪重要的经典文学巨著之一云书独家发行很值得期待！");

        // Same shadow image as the quoted block, but with no bottom margin, and it also starts
        // hidden.
        originDescIcon = new ImageView(context);
        originDescIcon.setVisibility(View.GONE);
        originDescIcon.setId(R.id.id_card_note_origin_desc_iv);
        originDescIcon.setLayoutParams(new FrameLayout.LayoutParams(margin60, margin20));
        originDescIcon.setImageDrawable(textShadow);
        ((FrameLayout.LayoutParams) originDescIcon.getLayoutParams()).bottomMargin = (0);
        ((FrameLayout.LayoutParams) originDescIcon.getLayoutParams()).gravity = Gravity.BOTTOM | Gravity.RIGHT;

        // Text first, then icon, so the icon draws above the excerpt.
        originContainer.addView(summaryView);
        originContainer.addView(originDescIcon);

        catalogLayer.addView(originContainer);

        header.addView(catalogLayer);


        //titleLayer (date)
        RelativeLayout titleLayer = new RelativeLayout(context);
        // Holds only the time text, inset 24 dp on each side.
        titleLayer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        ((LayoutParams) titleLayer.getLayoutParams()).leftMargin = margin24;
        ((LayoutParams) titleLayer.getLayoutParams()).rightMargin = margin24;

        timeView = new TextView(context);
        timeView.setId(R.id.id_card_note_time);
        timeView.setLayoutParams(
                new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Initial text for the time line before other code sets a real value.
        timeView.setText("刚刚");
        timeView.setTextSize(10);
        timeView.setTextColor(0x59222222);
        timeView.setMaxLines(1);
        timeView.setIncludeFontPadding(false);
        // Left-aligned, which keeps the time clear of the icons on the right side of the
        // overlapping action bar.
        timeView.setGravity(Gravity.LEFT);
        titleLayer.addView(timeView);

        header.addView(titleLayer);

        layer.addView(header);

        RelativeLayout opLayer = new RelativeLayout(context);
        // A 16 dp high bar at the bottom right of the frame. It overlays the time row instead of
        // adding height, with 24 dp left and 9 dp right margins.
        opLayer.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, margin16));
        ((FrameLayout.LayoutParams) opLayer.getLayoutParams()).leftMargin = margin24;
        ((FrameLayout.LayoutParams) opLayer.getLayoutParams()).rightMargin = margin9;
        ((FrameLayout.LayoutParams) opLayer.getLayoutParams()).gravity = Gravity.BOTTOM | Gravity.RIGHT;

        shareIcon = new ImageView(context);
        // Ids on the three icons are needed both for the LEFT_OF chain and for outside code to
        // find the icons.
        shareIcon.setId(R.id.id_card_topic_share);
        shareIcon.setLayoutParams(
                new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, margin16));
        // 15 dp of horizontal padding widens each icon's bounds and therefore its tappable area.
        shareIcon.setPadding(margin15, 0, margin15, 0);
        shareIcon.setImageDrawable(shareDrawable);
        ((RelativeLayout.LayoutParams) shareIcon.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        editIcon = new ImageView(context);
        editIcon.setId(R.id.id_card_topic_edit);
        editIcon.setLayoutParams(
                new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, margin16));
        editIcon.setPadding(margin15, 0, margin15, 0);
        editIcon.setImageDrawable(editDrawable);
        ((RelativeLayout.LayoutParams) editIcon.getLayoutParams()).addRule(RelativeLayout.LEFT_OF, shareIcon.getId());

        deleteIcon = new ImageView(context);
        deleteIcon.setId(R.id.id_card_topic_del);
        deleteIcon.setLayoutParams(
                new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, margin16));
        deleteIcon.setPadding(margin15, 0, margin15, 0);
        deleteIcon.setImageDrawable(deleteDrawable);
        ((RelativeLayout.LayoutParams) deleteIcon.getLayoutParams()).addRule(RelativeLayout.LEFT_OF, editIcon.getId());

        // Add order does not affect placement here, because the RelativeLayout resolves positions
        // from the id rules.
        opLayer.addView(shareIcon);
        opLayer.addView(editIcon);
        opLayer.addView(deleteIcon);

        layer.addView(opLayer);
        addView(layer);

        // Added last so the divider band closes the card below the frame layer.
        addDivider(context);
    }
}
