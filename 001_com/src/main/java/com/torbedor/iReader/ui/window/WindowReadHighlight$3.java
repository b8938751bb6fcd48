package com.torbedor.iReader.ui.window;

import android.view.ViewTreeObserver;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.read.Core.Class.TwoPointF;

class WindowReadHighlight$3 implements ViewTreeObserver.OnGlobalLayoutListener {

        public final WindowReadHighlight this$0;
        public final ViewTreeObserver val$viewTreeObserver;
        public final int val$containerWidth;
        public final int val$margin;
        public final int val$bottomLimit;
        public final TwoPointF val$anchor;
        public final int val$offset;
        public final boolean val$showMenu;

        public WindowReadHighlight$3(WindowReadHighlight windowReadHighlight,
                              ViewTreeObserver viewTreeObserver,
                              int containerWidth,
                              int margin,
                              int bottomLimit,
                              TwoPointF anchor,
                              int offset,
                              boolean showMenu) {
            this.this$0 = windowReadHighlight;
            this.val$viewTreeObserver = viewTreeObserver;
            this.val$containerWidth = containerWidth;
            this.val$margin = margin;
            this.val$bottomLimit = bottomLimit;
            this.val$anchor = anchor;
            this.val$offset = offset;
            this.val$showMenu = showMenu;
        }

        /**
         * Waits until the dictionary check passes. The listener is then removed so the placement
         * runs once, and it is posted so it runs after the current layout pass.
         */
        @Override
        public void onGlobalLayout() {
            if (!WindowReadHighlight.isDictUninstalled(this.this$0)) {
                return;
            }

            this.val$viewTreeObserver.removeGlobalOnLayoutListener(this);
            IreaderApplication.getInstance().getHandler().postDelayed(new WindowReadHighlight$3$1(this), 0L);

        }
    }
