package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text button that shows its pressed and disabled states by fading.
 */
public class AlpahTextView extends AppCompatTextView {

    public AlpahTextView(Context context) {
        super(context);
    }

    public AlpahTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        setAlpha(!isEnabled() ? 0.3f : isPressed() ? 0.5f : 1f);
    }
}
