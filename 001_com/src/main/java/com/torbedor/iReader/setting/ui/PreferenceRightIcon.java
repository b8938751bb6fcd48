/*
 * A plain preference row with a title, a summary, a right-side icon, a divider line and a red-dot
 * marker, drawn from a custom layout. The constructor reads the custom title, summary, icon and
 * divider flag from styled attributes. Each setter stores its value in a field and updates the
 * view only if a row is bound. onBindView looks up the row views, pushes the stored values into
 * them, and then calls the optional RightIconCallback so outside code can adjust the freshly bound
 * row.
 */
package com.torbedor.iReader.setting.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.preference.Preference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.View.box.ZyCompatTextView;

public class PreferenceRightIcon extends Preference {
    public Context mContext;
    public View mContent;
    public ZyCompatTextView mTitleView;
    public TextView mSummaryView;
    public ImageView mIconView;
    public View mLine;
    public View mRedPoint;
    public String  mTitle;
    public String  mSummary;
    public int     mIconRes;
    public boolean mShowLine;
    public boolean mShowRedPoint;
    public PreferenceRightIcon(Context context) {
        this(context, null);
    }
    

    public PreferenceRightIcon(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreferenceRightIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PreferenceCustom, defStyleAttr, 0);
        for (int i = 0, n = a.getIndexCount(); i < n; i++) {
            int attr = a.getIndex(i);
            if (attr == R.styleable.PreferenceCustom_customtitle)
                mTitle = a.getString(R.styleable.PreferenceCustom_customtitle);
            else if (attr == R.styleable.PreferenceCustom_summary)
                mSummary = a.getString(attr);
            else if (attr == R.styleable.PreferenceCustom_customicon)
                mIconRes = a.getResourceId(R.styleable.PreferenceCustom_customicon, R.drawable.setting_right_arrow);
            else if (attr == R.styleable.PreferenceCustom_line)
                mShowLine = a.getBoolean(attr, false);
        }
        a.recycle();
        initLayout(context);
    }

    /**
     * Called at the end of every onBindView, after the stored values are applied and before the
     * API 27 theme overrides.
     */
    public interface RightIconCallback {
        void onBound();
    }


    public RightIconCallback mCallback;

    public final void initLayout(Context context) {
        mContext = context;
        setLayoutResource(R.layout.preference_right_icon);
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
    
    public void setRedPointVisible(boolean visible) {
        mShowRedPoint = visible;
        if (mRedPoint != null) {
            if (visible)
                mRedPoint.setVisibility(View.VISIBLE);
            else
                mRedPoint.setVisibility(View.GONE);
        }
    }
    
    public void setIconResource(int resId) {
        mIconRes = resId;
        // A resource id of 0, the value when no icon attribute was given, leaves the image view
        // without a drawable.
        if (mIconView != null)
            mIconView.setImageResource(mIconRes);
    }
    
    public void setSummaryText(String summary) {
        // Null or empty text is ignored and the previous summary stays.
        if (!TextUtils.isEmpty(summary)) {
            mSummary = summary;
            if (mSummaryView != null)
                mSummaryView.setText(mSummary);
        }
    }
    
    public void setTitleText(String title) {
        if (!TextUtils.isEmpty(title)) {
            mTitle = title;
            if (mTitleView != null)
                mTitleView.setText(mTitle);
        }
    }
    
    public void setTitleColor(int color) {
        // setTextColorDirect is a ZyCompatTextView method. The color is not stored, so it does
        // nothing before a row is bound and is not reapplied on later binds.
        if (mTitleView != null)
            mTitleView.setTextColorDirect(color);
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);
        mContent = view.findViewById(R.ViewId.item_content);
        mTitleView = (ZyCompatTextView) view.findViewById(R.ViewId.item_title);
        mSummaryView = (TextView) view.findViewById(R.ViewId.item_summary);
        mIconView = (ImageView) view.findViewById(R.ViewId.item_icon);
        mLine = view.findViewById(R.ViewId.item_line);
        mRedPoint = view.findViewById(R.ViewId.item_red_point);
        // Stored values are applied again because the row views may be new on each bind.
        setTitleText(mTitle);
        setSummaryText(mSummary);
        setIconResource(mIconRes);
        setLineVisible(mShowLine);
        setRedPointVisible(mShowRedPoint);
        if (mCallback != null) {
            mCallback.onBound();
        }
        // The theme title color is set after the callback has run, so on API 27 and later it
        // replaces any title color the callback set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            mContent.setBackgroundResource(R.drawable.drawable_common_theme_background);
            mTitleView.setTextColor(mContent.getResources().getColor(R.color.color_common_text_primary));
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Keeps the title's enabled look in step with the preference, once a row is bound.
        if (mTitleView != null) {
            mTitleView.setEnabled(enabled);
        }
    }

    @Override
    public void setSummary(CharSequence summary) {
        super.setSummary(summary);
        // toString is called on the argument, so summary must not be null. The same holds for
        // title in setTitle.
        setSummaryText(summary.toString());
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        setTitleText(title.toString());
    }

    @Override
    public String getTitle() {
        // Returns the stored title, which is either the XML customtitle or the last non-empty text
        // given, not the base title.
        return mTitle;
    }
    
    public boolean isRedPointVisible() {
        return mShowRedPoint;
    }
    
    public void setCallback(RightIconCallback callback) {
        mCallback = callback;
    }
}
