package com.torbedor.iReader.ChatStory.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The bottom panel of the writer that holds the add-role bar; it shows only while that bar does. */
public class ChatAddRoleRootLayout extends FrameLayout {
    public ChatAddRoleRootLayout(Context context) {
        super(context);
    }

    public ChatAddRoleRootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
