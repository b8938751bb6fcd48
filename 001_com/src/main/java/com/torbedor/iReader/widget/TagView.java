/*
 * A checkable tag built as a FrameLayout holding a padded text label and a small icon pinned to
 * its top-right area. The icon shows a selected or unselected image. Clicks on the label toggle
 * the checked flag through setChecked, which swaps the icon image and stores the state, and
 * isChecked reads it back. Text and the initial icon can come from the TagView styleable
 * attributes.
 */
package com.torbedor.iReader.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

public class TagView extends FrameLayout implements View.OnClickListener {

    public TextView label;
    public ImageView iconView;
    public boolean checked;

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);

        // Text is read from index 1 and the icon from index 0, falling back to the unselected
        // image; checked still starts false whatever icon is set here.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TagView);
        if (typedArray != null) {
            String text = typedArray.getString(1);
            int iconId = typedArray.getResourceId(0, R.drawable.icon_book_tag_unselected);
            if (label != null) label.setText(text);
            if (iconView != null) iconView.setImageResource(iconId);

            typedArray.recycle();
        }
    }

    private void initViews(Context context) {
        // Lets children draw past this layout's bounds.
        setClipChildren(false);
        setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        int padding8 = Util.dipToPixel2(context, 8);
        int padding15 = Util.dipToPixel2(context, 15);
        label = new TextView(context);
        FrameLayout.LayoutParams labelParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        label.setTextColor(getResources().getColor(R.color.black));
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        label.setGravity(Gravity.CENTER);
        label.setPadding(padding15, padding8, padding15, padding8);
        // Top and right margins of 15 dp leave a band where the icon, pinned to the end with 5 dp
        // margins, overlaps the label's top-right corner.
        labelParams.topMargin = padding15;
        labelParams.rightMargin = padding15;
        label.setBackgroundResource(R.drawable.shape_guide_tag);
        label.setOnClickListener(this);
        addView(label, labelParams);

        int iconMargin = Util.dipToPixel2(context, 5);
        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconParams.gravity = Gravity.END;
        iconParams.rightMargin = iconMargin;
        iconParams.topMargin = iconMargin;
        addView(iconView, iconParams);
    }

    public void setText(String text) {
        if (label != null) label.setText(text);
    }

    public String getText() {
        // Returns an empty string rather than null when there is no label.
        return label == null ? "" : label.getText().toString();
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        // The state is stored only when the icon exists, so checked and the shown image change
        // together.
        if (iconView != null) {
            if (checked)
                iconView.setImageResource(R.drawable.icon_book_tag_selected);
            else
                iconView.setImageResource(R.drawable.icon_book_tag_unselected);
            this.checked = checked;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the label has this listener, so only taps on it toggle the state.
        if (v == label) {
            setChecked(!checked);
        }
    }
}
