package com.torbedor.iReader.ui.view.widget.titlebar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A title bar menu shown as text; built with TextMenu.Builder.
 */
public class TextMenu extends Menu<TextView> {
    public CharSequence text;
    public int textSizeSp = 14;
    public ColorStateList textColor;
    public int rightMargin;

    @Override
    public TextView getMenuView() {
        if (mView == null) {
            Context context = mContextRef == null ? null : mContextRef.get();
            if (context == null) {
                return null;
            }
            TextView view = new TextView(context);
            view.setGravity(Gravity.CENTER);
            view.setText(text);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
            if (textColor != null) {
                view.setTextColor(textColor);
            }
            view.setPadding(0, 0, rightMargin, 0);
            mView = view;
        }
        return mView;
    }

    public static class Builder {
        public final TextMenu menu = new TextMenu();

        public Builder setText(CharSequence text) {
            menu.text = text;
            return this;
        }

        public Builder setRightMargin(int px) {
            menu.rightMargin = px;
            return this;
        }

        public Builder setTextSize(int sp) {
            menu.textSizeSp = sp;
            return this;
        }

        public Builder setTextColor(ColorStateList colors) {
            menu.textColor = colors;
            return this;
        }

        public Builder setOnMenuClickListener(OnMenuClickListener listener) {
            menu.setOnMenuClickListener(listener);
            return this;
        }

        public TextMenu build() {
            return menu;
        }
    }
}
