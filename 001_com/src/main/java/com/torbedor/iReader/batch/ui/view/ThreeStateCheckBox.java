package com.torbedor.iReader.batch.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.torbedor.read.R;

/**
 * Check box of the download lists with three states: 0 unchecked, 1 checked, 2 disabled (the
 * item is downloaded or queued and can't be picked). A tap toggles between 0 and 1.
 */
public class ThreeStateCheckBox extends ImageView {

    public interface OnCheckChangedListener {
        void onCheckChanged(boolean currentState);
    }

    private int mCheckStatus;
    private OnCheckChangedListener mListener;

    public ThreeStateCheckBox(Context context) {
        this(context, null);
    }

    public ThreeStateCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_INSIDE);
        setCheckStatus(0);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                toggle();
            }
        });
    }

    public void setOnCheckChangedListener(OnCheckChangedListener listener) {
        mListener = listener;
    }

    public int getCheckStatus() {
        return mCheckStatus;
    }

    public boolean isDisabled() {
        return mCheckStatus == 2;
    }

    public void setCheckStatus(int status) {
        mCheckStatus = status;
        setImageResource(status == 1 ? R.drawable.check_on : R.drawable.check_off);
        setImageAlpha(status == 2 ? 80 : 255);
        setEnabled(status != 2);
    }

    /** Flips a checked box to unchecked and back; a disabled one stays as it is. */
    public void toggle() {
        if (isDisabled()) {
            return;
        }
        setCheckStatus(mCheckStatus == 1 ? 0 : 1);
        if (mListener != null) {
            mListener.onCheckChanged(mCheckStatus == 1);
        }
    }
}
