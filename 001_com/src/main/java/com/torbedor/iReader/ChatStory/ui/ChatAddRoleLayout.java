package com.torbedor.iReader.ChatStory.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

/** The bar where a role's name is typed: shown in its root panel with the name field focused, or hidden with it. */
public class ChatAddRoleLayout extends LinearLayout {
    public ChatAddRoleRootLayout rootLayout;
    public EditText editText;

    public ChatAddRoleLayout(Context context) {
        super(context);
    }

    public ChatAddRoleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChatAddRootLayout(ChatAddRoleRootLayout rootLayout) {
        this.rootLayout = rootLayout;
    }

    public void setChatAddRoleEditText(EditText editText) {
        this.editText = editText;
    }

    public void show() {
        rootLayout.setVisibility(View.VISIBLE);
        setVisibility(View.VISIBLE);
        editText.requestFocus();
    }

    public void hide() {
        setVisibility(View.GONE);
        rootLayout.setVisibility(View.GONE);
    }
}
