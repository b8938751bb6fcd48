/*
 * Inflates the video control bar into this layout and gives simple setters for the played time,
 * the duration, the seek progress and the full-screen toggle. Every constructor runs initView,
 * which looks up the child views that all later setters use. setIsFull switches between full mode,
 * with the seek row shown and a minimise icon, and compact mode, with the row hidden and a
 * maximise icon.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;

public class IreaderVideoControler extends LinearLayout {

    public TextView durationText = null;
    public ImageView videoPlayButton = null;
    public ImageView videoFixButton = null;
    public SeekBar videoSeekbar = null;
    public TextView playedText = null;

    public View seekLayout = null;
    /**
     * Mirrors the last setIsFull call; until that call the seek row keeps whatever visibility the
     * layout gives it.
     */
    public boolean full = false;

    public IreaderVideoControler(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public IreaderVideoControler(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public IreaderVideoControler(Context context) {
        super(context);
        initView(context);
    }

    public final void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the children here, so the findViewById lookups
        // below find them.
        inflater.inflate(R.layout.book_video_controler_layout, this);
        durationText = (TextView) findViewById(R.id.book_video_controler_duration_time);
        playedText = (TextView) findViewById(R.id.book_video_controler_played_time);
        videoFixButton = (ImageView) findViewById(R.id.book_video_controler_full);
        videoSeekbar = (SeekBar) findViewById(R.id.book_video_controler_seekbar);
        videoPlayButton = (ImageView) findViewById(R.id.book_video_controler_play);
        seekLayout = findViewById(R.id.book_video_seek_layout);
    }

    public boolean getIsFull() {
        return full;
    }

    /**
     * Changes visibility and the icon together, so the button always offers the opposite of the
     * current mode.
     */
    public void setIsFull(boolean full) {
        this.full = full;
        if (full) {
            seekLayout.setVisibility(View.VISIBLE);
            videoFixButton.setImageResource(R.drawable.book_video_controler_min);
        } else {
            seekLayout.setVisibility(View.GONE);
            videoFixButton.setImageResource(R.drawable.book_video_controler_max);
        }
    }

    /**
     * The text is shown as given, so the caller formats the time.
     */
    public void setDurationTime(String time) {
        durationText.setText(time);
    }

    public void setPlayedTime(String time) {
        playedText.setText(time);
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        videoSeekbar.setOnSeekBarChangeListener(listener);
    }

    /**
     * Progress is measured against the seek bar's own maximum, which this class never sets.
     */
    public void setProgress(int progress) {
        videoSeekbar.setProgress(progress);
    }
}
