/*
 * Backs a switch preference row whose title, summary, divider line and switch live in a custom
 * layout rather than the platform's default views. The constructor reads initial title, summary
 * and line visibility from XML attributes, and onBindView finds the row's views and pushes that
 * cached state into them each time the row is bound. The setters update the cached fields first
 * and touch a view only once it has been bound, so they can be called before or after binding.
 * User toggles of the switch go through CheckedChangeListener, which asks the preference's change
 * listener first and reverts the switch if it refuses.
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

public class PreferenceSwitchWithSummary extends SwitchPreference {

    public Context     context;
    public final CheckedChangeListener checkedListener=new CheckedChangeListener();
    public SwitchCompat switchButton;
    public boolean     lineVisible;
    public View        lineView;
    public boolean switchVisible=true;

    public View        contentView;
    public TextView    titleView;
    public TextView    summaryView;

    public String summaryText;
    public String titleText;
    public int extraFlag;

    public PreferenceSwitchWithSummary(Context context) {
        this(context, null);
    }

    public PreferenceSwitchWithSummary(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreferenceSwitchWithSummary(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Reads the custom PreferenceCustom attributes. Only customtitle, summary and line are
        // picked up, and an attribute that is absent leaves its field at the default: null text,
        // or false for the line.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PreferenceCustom, defStyleAttr, 0);
        int N = a.getIndexCount();
        for (int i = 0; i < N; i++) {
            int attr = a.getIndex(i);
            if (attr == R.styleable.PreferenceCustom_customtitle) {
                titleText = a.getString(R.styleable.PreferenceCustom_customtitle);
            } else if (attr == R.styleable.PreferenceCustom_summary) {
                summaryText = a.getString(R.styleable.PreferenceCustom_summary);
            } else if (attr == R.styleable.PreferenceCustom_line) {
                lineVisible = a.getBoolean(attr, false);
            }
        }
        // The TypedArray must be recycled once read so the framework can reuse it.
        a.recycle();
        initLayout(context);
    }

    public final void initLayout(Context context){
        this.context = context;
        // The switch, title, summary and line views that onBindView looks up must exist in this
        // layout.
        setLayoutResource(R.layout.preference_switch_with_summary);
    }

    /**
     * Null or empty input is ignored, so neither the cached summaryText nor the view text can be
     * cleared this way. Before binding only summaryText is stored, and onBindView applies it
     * later.
     */
    public final void setSummaryText(String summary){
        if(!TextUtils.isEmpty(summary)){
            summaryText = summary;
            if(summaryView != null){
                summaryView.setText(summary);
            }
        }
    }

    /**
     * GONE rather than INVISIBLE, so a hidden divider takes up no space in the row.
     */
    public void setLineVisible(boolean visible){
        lineVisible = visible;
        if(lineView != null){
            if(lineVisible){
                lineView.setVisibility(View.VISIBLE);
            }else{
                lineView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same rule as setSummaryText: empty titles are ignored, and the view is updated only once it
     * has been bound.
     */
    public void setTitleText(String title){
        if(!TextUtils.isEmpty(title)){
            titleText = title;
            if(titleView != null){
                titleView.setText(title);
            }
        }
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);
        contentView = view.findViewById(R.id.item_content);
        titleView = (TextView) view.findViewById(R.id.item_title);
        summaryView = (TextView) view.findViewById(R.id.item_summary);
        switchButton = (SwitchCompat) view.findViewById(R.id.switch_button);
        // INVISIBLE keeps the switch's space, so rows with and without a switch keep the same text
        // width. setSwitchVisible only takes effect on the next bind.
        switchButton.setVisibility(switchVisible?View.VISIBLE:View.INVISIBLE);
        lineView = view.findViewById(R.id.item_line);

        setTitleText(titleText);
        // Any listener left from an earlier bind is detached before the switch is synced, so this
        // setChecked does not trigger a change callback.
        switchButton.setOnCheckedChangeListener(null);
        switchButton.setChecked(isChecked());

        setLineVisible(lineVisible);

        // This goes through the override, which passes a null summaryText on as null.
        setSummary(summaryText);

        switchButton.setOnCheckedChangeListener(checkedListener);

        // On Android 8.1 and later the row also gets the common theme background and primary text
        // color.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            contentView.setBackgroundResource(R.drawable.drawable_common_theme_background);
            titleView.setTextColor(contentView.getResources().getColor(R.color.color_common_text_primary));
        }
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        if(isChecked() != checked){
            switchButton.setChecked(checked);
        }
    }

    @Override
    public void setSummary(CharSequence summary){
        super.setSummary(summary);
        setSummaryText(summary == null ? null : summary.toString());
    }

    @Override
    public void setTitle(CharSequence title){
        super.setTitle(title);
        setTitleText(title.toString());
    }

    /**
     * callChangeListener returns true when no change listener is set or when the listener accepts
     * the new value. A false result is what makes the toggle revert.
     */
    public static boolean notifyChange(PreferenceSwitchWithSummary preference, Object newValue) {
        // Send state change notification.
        return preference.callChangeListener(newValue);
    }

    public SwitchCompat getSwitchButton(){
        return switchButton;
    }

    public void setSwitchVisible(boolean visible){
        switchVisible=visible;
    }

    /**
     * Returns the cached summaryText, which holds the last non-empty summary set through this
     * class or from XML.
     */
    @Override
    public CharSequence getSummary() {
        return summaryText;
    }

    /**
     * Attached only after onBindView has synced the switch, so it sees only later changes to the
     * switch.
     */
    public class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // If the listener vetoes the new value, the button is flipped back and the
            // preference's own checked state is left unchanged.
            if (!notifyChange(PreferenceSwitchWithSummary.this, isChecked)) {
                buttonView.setChecked(!isChecked);
                return;
            }

            // Change the internal state
            setChecked(isChecked);
        }
    }
}
