/*
 * Inflates the audio controls layout into this LinearLayout and keeps its play and stop text views
 * for callers; both constructors run init, which gives the play view the pause background.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;

public class AuidoView extends LinearLayout {
    public TextView mPlayView;
    public TextView mStopView;
    
    public AuidoView(Context context) {
        super(context);
        
        init(context);
    }
    
    /**
     * The layout's children are attached directly to this view, so findViewById afterwards
     * searches only what was just inflated.
     */
    public void init(Context context){
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.book_view_audio_layout, this);
        mPlayView = (TextView)findViewById(R.id.book_view_audio_play);
        mPlayView.setBackgroundResource(R.drawable.book_view_audio_pause);
        mStopView = (TextView) findViewById(R.id.book_view_audio_stop);
    }
    public AuidoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        init(context);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

}
