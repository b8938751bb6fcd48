/*
 * A switch preference drawn with a custom layout, whose SwitchCompat is driven directly by this
 * class. The constructor reads the custom title and divider flag from styled attributes.
 * onBindView finds the row views, sets the switch to the stored checked state and attaches
 * CheckedChangeListener. That listener asks the preference's change listener before it commits a
 * toggle. An optional SwitchListener, if set before binding, receives clicks on the whole row.
 */
package com.torbedor.iReader.setting.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.preference.SwitchPreference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.vellelor.iReaderFree.R;

public class PreferenceSwitch extends SwitchPreference {
    public Context mContext;
    public View mContent;
    public TextView mTitleView;
    public SwitchCompat mSwitch;
    public View mLine;
    public String mTitle;
    public String mSummary;
    public int mReserved;
    public boolean mShowLine;
    /**
     * A hidden switch uses INVISIBLE, so it still takes up its space in the row. The flag is read
     * only at bind time.
     */
    public boolean mShowSwitch = true;
    public SwitchListener mListener;
    public final CheckedChangeListener mCheckedListener = new CheckedChangeListener();
    
    public PreferenceSwitch(Context context) {
        this(context, null);
    }
    
    public PreferenceSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreferenceSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PreferenceCustom, defStyleAttr, 0);
        for (int i = 0, n = a.getIndexCount(); i < n; i++) {
            int attr = a.getIndex(i);
            if (attr == R.styleable.PreferenceCustom_customtitle)
                this.mTitle = a.getString(attr);
            else if (attr == R.styleable.PreferenceCustom_line)
                mShowLine = a.getBoolean(attr, false);
        }
        a.recycle();
        initLayout(context);
    }
    
    public final void initLayout(Context context) {
        mContext = context;
        setLayoutResource(R.layout.preference_switch);
    }
    
    public void setSwitchVisible(boolean visible) {
        // Takes effect at the next bind; a switch that is already bound is not changed.
        mShowSwitch = visible;
    }
    
    public void setLineVisible(boolean visible) {
        mShowLine = visible;
        if (mLine != null) {
            if (visible)
                mLine.setVisibility(View.VISIBLE);
            else
                mLine.setVisibility(View.GONE);
        }
    }
    
    public void setTitleText(String title) {
        if (!TextUtils.isEmpty(title)) {
            this.mTitle = title;
            if (mTitleView != null)
                mTitleView.setText(title);
        }
    }
    
    @Override
    public void onBindView(View view) {
        super.onBindView(view);
        if (mListener != null) {
            // When a SwitchListener is set, clicks on the row view go to it instead of the
            // preference's default click handling.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onSwitchClick();
                }
            });
        }
        mContent = view.findViewById(R.ViewId.item_content);
        mTitleView = (TextView) view.findViewById(R.ViewId.item_title);
        mSwitch = (SwitchCompat) view.findViewById(R.ViewId.switch_button);
        mSwitch.setVisibility(mShowSwitch ? View.VISIBLE : View.INVISIBLE);
        mLine = view.findViewById(R.ViewId.item_line);
        setTitleText(mTitle);
        // The listener is detached while the stored state is applied, so syncing the switch on
        // bind does not fire the change listener.
        mSwitch.setOnCheckedChangeListener(null);
        mSwitch.setChecked(isChecked());
        setLineVisible(mShowLine);
        mSwitch.setOnCheckedChangeListener(mCheckedListener);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            mContent.setBackgroundResource(R.drawable.drawable_common_theme_background);
            mTitleView.setTextColor(mContent.getResources().getColor(R.color.color_common_text_primary));
        }
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        boolean isReal = (isChecked() != checked);
        if (isReal)
            mSwitch.setChecked(checked);
    }
    
    /**
     * Returns the mSummary field instead of the base summary or the on and off summaries.
     */
    @Override
    public CharSequence getSummary() {
        return mSummary;
    }
    
    public SwitchCompat getSwitchButton() {
        return mSwitch;
    }
    
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // toString is called on the argument, so title must not be null.
        setTitleText(title.toString());
    }
    
    public void setListener(SwitchListener listener) {
        mListener = listener;
    }

    public interface SwitchListener {
        public void onSwitchClick();
    }

    public static SwitchListener getListenerOf(PreferenceSwitch mPreferenceSwitch) {
        return mPreferenceSwitch.mListener;
    }

    /**
     * Gives CheckedChangeListener and outside code access to the protected callChangeListener.
     */
    public static boolean callChangeListenerOf(PreferenceSwitch mPreferenceSwitch, Object newValue) {
        return mPreferenceSwitch.callChangeListener(newValue);
    }
    
    public class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
            // The preference's checked state is stored through setChecked only when the change
            // listener accepts the new value.
            if (!callChangeListenerOf(PreferenceSwitch.this, isChecked)) {
                // Listener didn't like it, change it back.
                // CompoundButton will make sure we don't recurse.
                buttonView.setChecked(!isChecked);
                return;
            }
            setChecked(isChecked);
        }
    }
}
