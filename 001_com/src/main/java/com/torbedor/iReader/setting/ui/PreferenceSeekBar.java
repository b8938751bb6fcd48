/*
 * A preference row holding a title, a value label and a seek bar. It maps the integer range
 * mMin..mMax onto bar positions 0..mMax-mMin. mProgress holds the bar position relative to mMin,
 * and values sent to the SeekBarListener are shifted back by adding mMin. The bar is found and
 * configured in onBindView, which also registers this object as the bar's change listener, so
 * setters called before binding only store values. Touch, tracking and progress events go to the
 * optional listener, and a non-persistent preference saves its progress and max in instance state.
 */
package com.torbedor.iReader.setting.ui;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.Preference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.tools.Util;

public class PreferenceSeekBar extends Preference implements SeekBar.OnSeekBarChangeListener {

    /**
     * Event codes passed as the state argument of onProgressEvent.
     */
    public static final int         EVENT_INIT           = 0;
    public static final int         EVENT_START_TRACKING = 1;
    public static final int         EVENT_PROGRESS       = 2;
    public static final int         EVENT_STOP_TRACKING  = 3;

    public Context                  mContext;
    public TextView                 mTitleView;
    public TextView                 mValueView;
    public AppCompatSeekBar         mSeekBar;
    public String                   mTitle;
    public String                   mValue;
    /**
     * The bar position, which setProgressInternal clamps to 0..mMax-mMin. Add mMin to get the real
     * value.
     */
    public int                      mProgress;
    public int mMax = 0;
    public int mMin = 0;
    /**
     * The bar's maximum, mMax - mMin, floored at 0 when the minimum exceeds the maximum.
     */
    public int mRange = 0;
    public boolean                  mTracking;
    public SeekBarListener          mListener            = null;

    public PreferenceSeekBar(Context context) {
        this(context, null);
    }

    public PreferenceSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreferenceSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setLayoutResource(R.layout.preference_seekbar);
        mContext = context;

    }

    public void setMaxValue(int max) {
        // The bar max updates here only when a bar is bound; otherwise onBindView computes it.
        // mProgress is not re-clamped to the new range.
        if (max != mMax) {
            mMax = max;
            if (mSeekBar != null) {
                mRange = mMax - mMin >= 0 ? mMax - mMin : 0;
                mSeekBar.setMax(mRange);
            }
        }
    }

    public void setMinValue(int min) {
        // A negative minimum is raised to 0.
        if (min < 0)
            min = 0;
        if (min != mMin) {
            mMin = min;
            if (mSeekBar != null) {
                mRange = mMax - mMin >= 0 ? mMax - mMin : 0;
                mSeekBar.setMax(mRange);
            }
        }
    }

    public void setValue(int value) {
        // Converts a real value to a bar position. For example, with min 10 and max 30, value 25
        // gives position 15, value 40 clamps to 20, and value 5 clamps to 0.
        setProgressInternal(value - mMin, true);
    }

    /**
     * Clamps to the bar's own range, 0 to mMax - mMin. The bar and
     * notifyChanged are touched only when trigger is set and a bar is bound.
     */
    public final void setProgressInternal(int value, boolean trigger) {
        if (value > mMax - mMin) {
            value = mMax - mMin;
        }

        if (value < 0) {
            value = 0;
        }

        if (value != mProgress) {
            mProgress = value;
        }

        if (trigger) {
            if (mSeekBar != null) {
                mSeekBar.setProgress(mProgress);
                notifyChanged();
            }
        }
    }

    public void setTitleText(String title) {
        if (title == null || TextUtils.isEmpty(title))
            return;
        mTitle = title;
        if (mTitleView != null)
            mTitleView.setText(mTitle);
    }

    public void setValueText(String value) {
        if (value == null || TextUtils.isEmpty(value))
            return;
        mValue = value;
        if (mValueView != null)
            mValueView.setText(mValue);
    }

    public int getProgress() {
        return mProgress;
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);
        mTitleView = (TextView) view.findViewById(R.ViewId.seekbarpreference_title);
        mValueView = (TextView) view.findViewById(R.ViewId.seekbarpreference_value);
        mSeekBar = (AppCompatSeekBar) view.findViewById(R.ViewId.seekbarpreference_seek);
        // The value label is stored as the bar's tag, so onProgressChanged can reach it from the
        // SeekBar alone.
        mSeekBar.setTag(mValueView);

        if (mTitle != null && !TextUtils.isEmpty(mTitle))
            mTitleView.setText(mTitle);
        if (mValue != null && !TextUtils.isEmpty(mValue))
            mValueView.setText(mValue);

        // The range is computed here because setMaxValue and setMinValue skip that step while no
        // bar is bound.
        mRange = mMax - mMin >= 0 ? mMax - mMin : 0;
        mSeekBar.setMax(mRange);
        mSeekBar.setProgress(mProgress);
        // The enabled state is copied to the bar only at bind time.
        mSeekBar.setEnabled(this.isEnabled());
        mSeekBar.setOnSeekBarChangeListener(this);
        // Sets 3 dp of horizontal padding, converted to pixels.
        mSeekBar.setPadding(Util.dipToPixel(mContext, 3), 0, Util.dipToPixel(mContext, 3), 0);
        mSeekBar.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mListener != null) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                        mListener.onTouchStateChanged(true);
                    else if (event.getAction() == MotionEvent.ACTION_UP)
                        mListener.onTouchStateChanged(false);
                }
                // Returning false lets the SeekBar still handle the touch after the listener is
                // told about the press or release.
                return false;
            }
        });
        if (mListener != null) {
            // Reports the starting real value once per bind, with fromUser false.
            mListener.onProgressEvent(PreferenceSeekBar.this, EVENT_INIT, mProgress + mMin, false);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // The listener gets progress + mMin, so bar position 15 with min 10 reports 25. Bar
        // changes made by setProgressInternal or onBindView also arrive here, with fromUser false.
        if (mListener != null) {
            mListener.onProgressEvent(PreferenceSeekBar.this, EVENT_PROGRESS, progress + mMin, fromUser);
        }
        Object tagObj = seekBar.getTag();
        if (tagObj != null) {
            TextView tag = (TextView) tagObj;
            // The label is set to the stored mValue text, not to the number, so callers change the
            // label through setValueText.
            tag.setText(mValue);
        }

        // During a drag, mProgress is left alone and settled in onStopTrackingTouch. Only user
        // changes made outside a drag are stored at once, with trigger false so the position is
        // not pushed back into the bar.
        if (fromUser && !mTracking) {
            setProgressInternal(seekBar.getProgress(), false);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (mListener != null) {
            mListener.onProgressEvent(PreferenceSeekBar.this, EVENT_START_TRACKING, mProgress + mMin, false);
        }

        // The flag is set after the start event, so the listener gets the value from before the
        // drag.
        mTracking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mTracking = false;

        // The final drag position is stored with trigger false, so the same position is not pushed
        // back into the bar.
        if (seekBar.getProgress() != mProgress) {
            setProgressInternal(seekBar.getProgress(), false);
        }

        if (mListener != null) {
            mListener.onProgressEvent(PreferenceSeekBar.this, EVENT_STOP_TRACKING, mProgress + mMin, false);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        if (isPersistent()) {
            // No need to save instance state since it's persistent
            return superState;
        }

        // Only progress and max go into the saved state.
        final SavedState myState = new SavedState(superState);
        myState.progress = mProgress;
        myState.maxValue = mMax;
        return myState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // A state of any class other than exactly SavedState goes to the base class unchanged.
        if (!state.getClass().equals(SavedState.class)) {
            // Didn't save state for us in onSaveInstanceState
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState myState = (SavedState) state;
        super.onRestoreInstanceState(myState.getSuperState());
        mProgress = myState.progress;
        mMax = myState.maxValue;
        // notifyChanged asks for a rebind, where the restored progress and max are pushed into the
        // bar.
        notifyChanged();
    }

    public static class SavedState extends BaseSavedState {
        public int progress;
        public int maxValue;

        /**
         * Reads in the same order writeToParcel writes: progress, then maxValue.
         */
        public SavedState(Parcel source) {
            super(source);
            progress = source.readInt();
            maxValue = source.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(progress);
            dest.writeInt(maxValue);
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * The framework uses this Creator to rebuild a SavedState from a Parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }


    public interface SeekBarListener {
        /**
         * isTouch is true on ACTION_DOWN and false on ACTION_UP, as sent by the bar's touch
         * listener.
         */
        public void onTouchStateChanged(boolean isTouch);

        public void onProgressEvent(Preference preference, int state, int value, boolean fromUser);
    }

    public void setListener(SeekBarListener listener) {
        mListener = listener;
    }

    public static SeekBarListener getListenerOf(PreferenceSeekBar preferenceSeekBar) {
        return preferenceSeekBar.mListener;
    }
}
