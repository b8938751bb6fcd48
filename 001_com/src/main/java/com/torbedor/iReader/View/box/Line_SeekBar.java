package com.torbedor.iReader.View.box;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torbedor.iReader.View.box.listener.ListenerSeek;
import com.torbedor.iReader.View.box.listener.ListenerSeekBtnClick;
import com.torbedor.read.R;

/**
 * A seek bar between two step buttons. The bar runs from min to max; each button carries an
 * Aliquot whose value is the step it adds. Moving the bar reports adjust while it moves and
 * onSeek when let go; a button press reports its step and whether it ran past either end.
 */
public class Line_SeekBar extends ABSPluginView {
    public TextView leftView;
    public TextView rightView;
    public SeekBar seekBar;
    public int minValue;
    public int maxValue;
    public boolean repeat;
    public boolean enableAdjust = true;
    public ListenerSeek listenerSeek;
    public ListenerSeekBtnClick listenerSeekBtnClick;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public Line_SeekBar(Context context) {
        this(context, null);
    }

    public Line_SeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context, AttributeSet attrs, int defStyle) {
        LayoutInflater.from(context).inflate(R.layout.plugin_view_seekbar, this, true);
        super.init(context, attrs, defStyle);
        setOrientation(HORIZONTAL);
        seekBar = (SeekBar) findViewById(R.id.ID__plugin_ctrl_skbProgress);
        leftView = (TextView) findViewById(R.id.ID__plugin_left);
        rightView = (TextView) findViewById(R.id.ID__plugin_right);
        // The layout lists the bar first; the row shows left button, bar, right button.
        removeView(leftView);
        addView(leftView, 0);
        LayoutParams lp = (LayoutParams) seekBar.getLayoutParams();
        lp.width = 0;
        lp.weight = 1;
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser && listenerSeek != null) {
                    listenerSeek.adjust(Line_SeekBar.this, getProgress(), maxValue);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (listenerSeek != null) {
                    listenerSeek.onSeek(Line_SeekBar.this, getProgress(), maxValue);
                }
            }
        });
    }

    public void init(int max, int min, int progress, Aliquot left, Aliquot right, boolean repeat) {
        this.repeat = repeat;
        bindButton(leftView, left);
        bindButton(rightView, right);
        update(max, min, progress);
    }

    private void bindButton(final TextView view, final Aliquot aliquot) {
        view.setTag(aliquot);
        if (aliquot.mSrcRightDrawableId != 0) {
            view.setBackgroundResource(aliquot.mSrcRightDrawableId);
        }
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                step(aliquot);
            }
        });
        view.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                stepWhilePressed(view, aliquot);
                return true;
            }
        });
    }

    private void stepWhilePressed(final View view, final Aliquot aliquot) {
        step(aliquot);
        if (repeat && view.isPressed()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    stepWhilePressed(view, aliquot);
                }
            }, 100);
        }
    }

    public void step(Aliquot aliquot) {
        if (!enableAdjust) {
            return;
        }
        int pre = getProgress();
        int next = pre + aliquot.mAliquotValue;
        if (listenerSeekBtnClick != null) {
            listenerSeekBtnClick.onClick(pre, aliquot.mAliquotValue, next > maxValue, next < minValue);
        }
        setProgress(next);
        if (listenerSeek != null) {
            listenerSeek.adjust(this, getProgress(), maxValue);
            listenerSeek.onSeek(this, getProgress(), maxValue);
        }
    }

    public void update(int max, int min, int progress) {
        maxValue = max;
        minValue = min;
        seekBar.setMax(Math.max(0, max - min));
        setProgress(progress);
    }

    public void setProgress(int progress) {
        seekBar.setProgress(Math.max(0, Math.min(maxValue, progress) - minValue));
    }

    public int getProgress() {
        return seekBar.getProgress() + minValue;
    }

    public void setEnableAdjust(boolean enable) {
        enableAdjust = enable;
        seekBar.setEnabled(enable);
    }

    public void setListenerSeek(ListenerSeek l) {
        listenerSeek = l;
    }

    public void setListenerSeekBtnClick(ListenerSeekBtnClick l) {
        listenerSeekBtnClick = l;
    }

    public TextView getLeftView() {
        return leftView;
    }

    public TextView getRightView() {
        return rightView;
    }

    public void applyTheme() {
        if (mBackgroundId != 0) {
            setBackgroundResource(mBackgroundId);
        }
        if (mSubjectColor != 0) {
            leftView.setTextColor(mSubjectColor);
            rightView.setTextColor(mSubjectColor);
        }
    }
}
