/*
 * Builds a settings row with a title, an optional description, a right-hand text and a check box,
 * inflated from one layout and wired up in init. Check box state changes reach the
 * ViewBooleanListener only through checkedChangeListener. That listener is attached to the box
 * only when a setTitle overload runs bindListeners, so toggles made before the first setTitle call
 * are not reported. The other setters write straight to the child views found in init.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.ui.extension.view.CompoundButton_EX;
import com.torbedor.read.R;

import app.view.callback.ViewBooleanListener;

public class Line_ComponentCheckBox extends ABSPluginView {
    public TextView titleText;
    public TextView descText;
    public CompoundButton_EX checkBox;
    public TextView rightText;
    public ViewBooleanListener listener;

    public Line_ComponentCheckBox(Context context) {
        this(context, null);
    }

    public Line_ComponentCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
	public void init(Context context, AttributeSet attrs, int defStyle) {
        // Inflation has to come before the findViewById calls below, because those children exist
        // only once the layout is attached to this row.
        LayoutInflater.from(getContext()).inflate(R.layout.plugin_view_componet_check_line, this, true);
        super.init(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.plugin_attr);
        titleText = (TextView) findViewById(R.id.box_title);
        checkBox = (CompoundButton_EX) findViewById(R.id.right_checkbox);
        descText = (TextView) findViewById(R.id.box_desc);
        rightText = (TextView) findViewById(R.id.right_text);
        // A subject color of 0 counts as unset, so the title keeps the color given by the layout.
        if (mSubjectColor != 0) {
            titleText.setTextColor(mSubjectColor);
        }
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);
        ta.recycle();
    }

    public void setListenerCheck(ViewBooleanListener l) {
        listener = l;
    }

    /**
     * Reports each checked-state change with this row as the source, including changes made
     * through setChecked once the listener is attached; with no ViewBooleanListener set, the
     * change goes unreported.
     */
    public CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (listener != null) {
                listener.onToggle(Line_ComponentCheckBox.this, isChecked);
            }
        }
    };


    @Override
	public void setSubjectColor(int color) {
        super.setSubjectColor(color);
        // The title changes only while mSubjectColor is nonzero after super has run; otherwise it
        // keeps its current color.
        if (mSubjectColor != 0) {
            titleText.setTextColor(mSubjectColor);
        }
    }

    public void setText(String textstr) {
        titleText.setText(textstr);
    }

    public void setTextId(int resId) {
        titleText.setText(resId);
    }


    public void setIcon(int icon) {
        // An icon id of 0 leaves the current drawable untouched. setBounds is required because
        // setCompoundDrawables, unlike its WithIntrinsicBounds variant, draws the drawable with
        // the bounds it already has, and without them the bitmap would get no size.
        if (icon != 0) {
            Bitmap bitmap = VolleyLoader.getInstance().get(getContext(), icon);
            Drawable drawable = new BitmapDrawable(bitmap);
            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            titleText.setCompoundDrawables(drawable, null, null, null);
        }
    }

    public void setIconPaddingRight(int padding) {
        titleText.setCompoundDrawablePadding(padding);
    }

    private void initCheckedState() {
        bindListeners(true);
    }

    /**
     * Once bindListeners has run, a change made here also fires checkedChangeListener and so
     * reaches the ViewBooleanListener; before that the change is silent.
     */
    public void setChecked(boolean isChecked) {
        this.checkBox.setChecked(isChecked);
    }

    public boolean isChecked() {
        return this.checkBox.isChecked();
    }

    /**
     * Repeated calls just reapply the stored background when mBackgroundId is nonzero and set the
     * same listener instance again, so nothing stacks up.
     */
    private void bindListeners(boolean isSetOnclick) {
        if (mBackgroundId != 0) {
            setBackgroundResource(mBackgroundId);
        }
        checkBox.setOnCheckedChangeListener(checkedChangeListener);
    }

    public void setCheckBackground(int resid) {
        this.checkBox.setBackgroundResource(resid);
    }


    public void setDescText(String descStr) {
        // Both overloads make the description visible before setting it, so a description hidden
        // with setDescTextVisible reappears when new text is given.
        this.descText.setVisibility(View.VISIBLE);
        this.descText.setText(descStr);
    }

    public void setDescText(int descStrId) {
        this.descText.setVisibility(View.VISIBLE);
        this.descText.setText(descStrId);
    }

    public void setRightText(String rightTextStr) {
        this.rightText.setText(rightTextStr);
    }

    public void setRightText(int rightTextStrId) {
        this.rightText.setText(rightTextStrId);
    }

    public void setDescTextVisible(int visible) {
        this.descText.setVisibility(visible);
    }

    public void setRightTextWidth(int width, int height) {
        // With existing params the width becomes WRAP_CONTENT and the width argument serves only
        // as the minimum, so the text can grow past it. For example, with width 120, text needing
        // 200 pixels makes the view 200 wide, while text needing 60 keeps it at 120. Without
        // params, the new ones use the width as a fixed size.
        LayoutParams params = (LayoutParams) rightText.getLayoutParams();
        if (params == null) {
            params = new LayoutParams(width, height);
        } else {
            params.width = LayoutParams.WRAP_CONTENT;
            params.height = height;
        }
        this.rightText.setMinWidth(width);
        this.rightText.setLayoutParams(params);
    }

    /**
     * 设置右边按钮背景（文字颜色变化）
     *
     * @param resid 背景
     */
    public void setRightTextBackground(int resid) {
        this.rightText.setBackgroundResource(resid);
    }

    /**
     * 设置右边按钮是否可点击
     *
     * @param isEnable 是否可点击
     */
    public void setRightTextEnable(boolean isEnable) {
        this.rightText.setEnabled(isEnable);
    }

    /**
     * 右边按钮是否可点击
     *
     * @return 右边按钮是否可点击
     */
    public boolean isRightTextEnabled() {
        return rightText.isEnabled();
    }

    public void setTitle(String textstr) {
        // Each setTitle overload binds the background and the check listener before setting the
        // text, and that binding is what makes the row start reporting toggles.
        initCheckedState();
        this.titleText.setText(textstr);
    }

    public void setTitle(int textstr) {
        initCheckedState();
        this.titleText.setText(textstr);
    }

    public void setTitle(String textstr, boolean isSetOnclick) {
        bindListeners(isSetOnclick);
        this.titleText.setText(textstr);
    }

    public void setTitle(int textstr, boolean isSetOnclick) {
        bindListeners(isSetOnclick);
        this.titleText.setText(textstr);
    }
}
