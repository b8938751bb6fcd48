/*
 * Shows one of the reader's own notes in the chapter notes list. A colored dot shows the
 * highlight, followed by the chapter name, the elapsed publish time, the quoted text and an
 * optional remark. The constructor inflates the layout, and BaseHolder then runs initViews to find
 * the child views. After that the holder takes the host book and the theme color from the panel.
 * bind fills the views for a LocalIdeaBean and ends with onRecycle, which tints the text with the
 * theme color. A tap calls the listener and reports an analytics click event, and a long press is
 * passed to the listener.
 */
package com.torbedor.iReader.read.ui.chap.holder;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.idea.bean.LocalIdeaBean;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;

import app.book.BaseBook;

import app.adapter.ChapterNotesPanel;

import idea.HasUiType;

public class LocalNoteHolder extends BaseHolder<HasUiType> implements View.OnClickListener, View
        .OnLongClickListener
{

    /**
     * Zero means no theme color was given, and onRecycle then leaves the colors alone.
     */
    public int       themeColor;

    public View      colorPoint;        //颜色点
    public TextView  chapterNameText;   //章节名称
    public TextView  publishDateText;          //发布时间
    public TextView  quotationPrefix;   //'原文'
    public TextView  quotationText;     //原文
    public TextView  notePrefix;        //'点评'
    public TextView  noteText;          //点评
    public View      divider;           //分隔线

    public LocalIdeaBean idea;
    /**
     * Host book for chapter-name lookup and the click report. It stays null when the panel is
     * null.
     */
    public BaseBook listener2;

    public LocalNoteHolder(Context context, View itemView)
    {
        super(context, itemView);
    }

    public LocalNoteHolder(Context context, ChapterNotesPanel listener)
    {
        // Inflates with no parent; the adapter uses whatever layout params the view then carries.
        this(context, View.inflate(context, R.layout.local_note_item_layout, null));
        if (listener != null)
        {
            listener2 = listener.getHost();
            themeColor = listener.getFontColor2();
        }
    }


    @Override
    public void onRecycle()
    {
        if (themeColor != 0)
        {
            // text keeps 70% of the theme alpha, the divider 10%
            float alpha = themeColor >>> 24;
            int a = ((int) (alpha * 0.7F) << 24) + (themeColor & 0x00ffffff);
            int b = ((int) (0.1F * alpha) << 24) + (themeColor & 0x00ffffff);
            chapterNameText.setTextColor(a);
            publishDateText.setTextColor(a);
            quotationPrefix.setTextColor(a);
            quotationText.setTextColor(themeColor);
            notePrefix.setTextColor(a);
            noteText.setTextColor(themeColor);
            divider.setBackgroundColor(b);
        }
    }

    @Override
    public void initViews(View itemView)
    {
        // rootView is already set because BaseHolder assigns it before calling initViews.
        rootView.setOnClickListener(this);
        rootView.setOnLongClickListener(this);
        colorPoint = itemView.findViewById(R.ViewId.color_point);
        chapterNameText = (TextView) itemView.findViewById(R.ViewId.chapter_name_txt);
        publishDateText = (TextView) itemView.findViewById(R.ViewId.publish_date);
        quotationPrefix = (TextView) itemView.findViewById(R.ViewId.quotation_prefix);
        quotationText = (TextView) itemView.findViewById(R.ViewId.quotation_text);
        notePrefix = (TextView) itemView.findViewById(R.ViewId.note_prefix);
        noteText = (TextView) itemView.findViewById(R.ViewId.note_text);
        divider = itemView.findViewById(R.ViewId.divider);
    }

    @Override
    public void bind(HasUiType data, int position)
    {
        super.bind(data, position);
        // Other item types return here and leave the views as they are.
        if (data == null || !(data instanceof LocalIdeaBean))
            return;

        this.position = position;
        idea = (LocalIdeaBean) data;

        // Percent-positioned ideas hide the dot.
        if (!((LocalIdeaBean) data).isPercent())
        {
            colorPoint.setVisibility(View.VISIBLE);
            // The idea is read as a BookHighLight to get its highlight color.
            BookHighLight highLight = (BookHighLight) idea;
            applyBackground(colorPoint, highLight.color);
        } else
        {
            colorPoint.setVisibility(View.INVISIBLE);
        }

        bindText(chapterNameText, idea.positionS );
        // The date text comes from Util, using idea.style and the time passed since it.
        publishDateText.setText(Util.getTimeString(Util.getTimePassed(idea.style), idea.style));

        String summary = idea.summary;
        // When the read config's mLanguage flag is set, the summary is converted with
        // core.convertStrFanJian in mode 1 before it is shown.
        if (ConfigMgr.getInstance().getReadConfig().mLanguage)
            summary = core.convertStrFanJian(summary, 1);
        quotationText.setText(summary);

        // A null or empty remark hides both the prefix and the text. GONE also removes the space
        // they would take.
        if (TextUtils.isEmpty(idea.remark))
        {
            notePrefix.setVisibility(View.GONE);
            noteText.setVisibility(View.GONE);
        } else
        {
            notePrefix.setVisibility(View.VISIBLE);
            noteText.setVisibility(View.VISIBLE);
            noteText.setText(idea.remarkSimpleFormat);
        }
        // Theme colors are applied last, after every view has its content.
        onRecycle();
    }

    /**
     * Builds the key/value map that BEvent.clickEvent sends for a tap on a note. It reads
     * listener2 and idea without null checks, so it runs only after a bind.
     */
    public final void reportClick()
    {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("page_type", "read_note");
        map.put("page_name", "阅读页目录想法");
        // Stops with a NullPointerException if listener2 is null.
        map.put("page_key", String.valueOf(listener2.getBookItem().mBookID));
        map.put("cli_res_type","note");
        map.put("cli_res_name", "");
        map.put("cli_res_id", idea.getId());
        map.put("cli_res_pos", String.valueOf(position));
        map.put("block_type", "note");
        map.put("block_name", "个人想法");
        map.put("block_id", idea.circle_id);
        map.put("block_pos", "0");
        BEvent.clickEvent(map, true, null);
    }

    /**
     * Looks up the chapter name by id through the host book. An empty result clears the text, so a
     * reused holder never shows the previous row's name. With no host the view is left unchanged.
     */
    public final void bindText(TextView textView, String chapterId)
    {
        if (listener2 != null)
        {
            String string = listener2.getChapterName(chapterId);
            if (!TextUtils.isEmpty(string))
            {
                textView.setText(string);
            } else
            {
                textView.setText("");
            }
        }
    }

    /**
     * Three known highlight color values map to their own color resources, and any other value
     * uses color_FFE8554D. The resolved color is passed through Util.getNightColor and drawn as an
     * oval behind the view.
     */
    public final void applyBackground(View background, int color)
    {
        int colorId;
        switch (color)
        {
            case -12408335:
                colorId = R.color.color_FF42a9f1;
                break;
            case -11093194:
                colorId = R.color.color_FF56bb36;
                break;
            case -6004769:
                colorId = R.color.color_FFa45fdf;
                break;
            default:
                colorId = R.color.color_FFE8554D;
                break;
        }
        // colorId now holds the resolved ARGB value instead of the resource id.
        colorId = APP.getResources().getColor(colorId);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.OVAL);
        gradientDrawable.setColor(Util.getNightColor(colorId));
        background.setBackgroundDrawable(gradientDrawable);
    }

    @Override
    public void onClick(View v)
    {
        // Both the callback and the analytics report use the position stored by the last bind.
        if (listener != null)
        {
            listener.onClick(position);
            reportClick();
        }

    }

    @Override
    public boolean onLongClick(View v)
    {
        // Consumes the long press only when a listener handles it; otherwise it returns false so
        // the event goes on.
        if (listener != null)
        {
            listener.onLongClick(position);
            return true;
        }
        return false;
    }

}
