/*
 * Flips a TextView's selected state on every click, then passes the click to a listener set from
 * outside. Each constructor registers the view itself as the real click listener. The overridden
 * setOnClickListener only stores the outside listener, so callers cannot remove the toggling.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

/**
 * 点击时切换selected状态，并转发给外部设置的点击监听
 */
public class SelectedTextView extends TextView implements View.OnClickListener {

    public OnClickListener clickListener;

    public SelectedTextView(Context context) {
        super(context);
        initListener();
    }

    public SelectedTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initListener();
    }

    public SelectedTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initListener();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SelectedTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initListener();
    }

    public final void initListener() {
        // Must go through super: the override would only store this in clickListener, so the
        // framework would get no listener and onClick would forward to itself endlessly.
        super.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Toggling first means the forwarded listener already sees the new selected state.
        setSelected(!isSelected());
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // Passing null stops forwarding but clicks still toggle selection.
        this.clickListener = l;
    }
}
