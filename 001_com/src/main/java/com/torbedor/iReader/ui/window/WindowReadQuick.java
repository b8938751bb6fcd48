/*
 * A bottom popup for local search with three image buttons: the quick toggle, previous keyword and
 * next keyword. All three share one click listener, told apart by the tags "search", "pre" and
 * "next". setSearchRectListener must be called before build, since build attaches the stored
 * listener. contains narrows hits to the quick toggle's horizontal span.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torbedor.read.R;
/**
 * 本地搜索逐字搜索快速开关
 */
public class WindowReadQuick extends WindowBase
{
    public View.OnClickListener clickListener;
    public ImageView searchQuickView;  // 快速开关
    public ImageView searchPrevView;   // 前一个关键字
    public ImageView searchNextView;   // 后一个关键字

    public WindowReadQuick(Context context)
    {
        super(context);
    }

    @Override
    public void build(int animateId)
    {
        setButtomBackground(R.drawable.transparent);

        super.build(animateId);
        enableAnimation();
        ViewGroup root = (ViewGroup) mInflater.inflate(R.layout.pop_read_search_quick, null);

        searchQuickView = (ImageView) root.findViewById(R.id.search_quick);
        searchPrevView = (ImageView) root.findViewById(R.id.search_prev);
        searchNextView = (ImageView) root.findViewById(R.id.search_next);

        searchQuickView.setTag("search");
        searchPrevView.setTag("pre");
        searchNextView.setTag("next");

        searchQuickView.setOnClickListener(clickListener);
        searchPrevView.setOnClickListener(clickListener);
        searchNextView.setOnClickListener(clickListener);

        addButtom(root);
    }

    /**
     * Needs build to have run, since it reads searchQuickView. A point inside the base area counts
     * only if x lies strictly between the button's left and right edges, which Android gives
     * relative to its parent. The edges themselves and all other x values are rejected, and y is
     * not checked further.
     */
    @Override
    public boolean contains(float x, float y)
    {
        boolean result = super.contains(x, y);
        if (result)
        {
            if (x > searchQuickView.getLeft() && x < searchQuickView.getRight())
            {
                return true;
            }
            return false;
        }
        else
        {
            return result;
        }
    }

    public void setSearchRectListener(View.OnClickListener listener)
    {
        clickListener = listener;
    }

    public WindowReadQuick(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public WindowReadQuick(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
