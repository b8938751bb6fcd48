/*
 * Shows a wrap-content popup with two text buttons, intelligent import and local directory, and
 * tracks which one is the current mode in the state field. Clicking a button switches the mode and
 * calls updateButtonStates to enable the other button and disable the clicked one. The click is
 * then forwarded to the ToolBarListener if one is set. A touch outside the popup dismisses it, and
 * the popup starts in local directory mode.
 */
package com.torbedor.iReader.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;

public class ToolBarPop extends PopupWindow {
    public TextView intelligentImportView;
    public TextView localDirView;
    public ToolBarListener listener;

    public final static int STATE_LOCAL_DIR = 1;
    public final static int STATE_INTELLIGENT_IMPORT = 16;

    /**
     * Holds one of the two flags. isLocalDirState and isIntelligentImportState test it with a bit
     * mask; for example, 16 & 1 is 0, so intelligent import does not count as local directory.
     */
    public int state = STATE_LOCAL_DIR;

    public ToolBarPop(Context context) {
        super(context);
        initView(context);
    }

    public ToolBarPop(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ToolBarPop(Context context, AttributeSet attrs, int defStyleAttr) {
        // Passes 0 as defStyleRes, so only defStyleAttr can supply a default style.
        super(context, attrs, defStyleAttr, 0);
        initView(context);
    }

    public ToolBarPop(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Passing true shows a button in the primary text color and enables it. Passing false uses the
     * disabled color and disables the button, so it no longer takes clicks.
     */
    public void updateButtonStates(boolean intellState, boolean locState) {
        if (intellState) {
            intelligentImportView.setTextColor(APP.getAppContext().getResources().getColor(R.color.color_common_text_primary));
            intelligentImportView.setEnabled(true);
        } else {
            intelligentImportView.setTextColor(APP.getAppContext().getResources().getColor(R.color.color_common_text_disable));
            intelligentImportView.setEnabled(false);
        }

        if (locState) {
            localDirView.setTextColor(APP.getAppContext().getResources().getColor(R.color.color_common_text_primary));
            localDirView.setEnabled(true);
        } else {
            localDirView.setTextColor(APP.getAppContext().getResources().getColor(R.color.color_common_text_disable));
            localDirView.setEnabled(false);
        }
    }

    public final void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's XML layout params are not applied; width and
        // height are set to wrap content below instead.
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.toolbar_pop_layout, null);

        intelligentImportView = layout.findViewById(R.id.action_mode_intelligent_import);
        localDirView = layout.findViewById(R.id.action_mode_local_dir);

        setContentView(layout);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setTouchable(true);

        // 设置点击监听器
        intelligentImportView.setOnClickListener(v -> {
            // The mode changes only when leaving local directory; if intelligent import is already
            // the mode, only the listener runs.
            if (isLocalDirState()) {
                state = STATE_INTELLIGENT_IMPORT;
                updateButtonStates(false, true);
            }

            if (listener != null) {
                listener.onIntelligentImportClick(v);
            }
        });

        localDirView.setOnClickListener(v -> {
            // Switches to local directory even when it is already the mode, and reapplies the
            // button states.
            state = STATE_LOCAL_DIR;
            updateButtonStates(true, false);

            if (listener != null) {
                listener.onLocalDirClick(v);
            }
        });

        setTouchInterceptor((v, event) -> {
            // ACTION_OUTSIDE reports a touch outside the popup, which is consumed and closes the
            // popup. Every other event returns false, so the popup handles it normally.
            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                v.performClick();
                dismiss();
                return true;
            }
            return false;
        });
    }

    public final boolean isIntelligentImportState() {
        return (state & STATE_INTELLIGENT_IMPORT) == STATE_INTELLIGENT_IMPORT;
    }

    public final boolean isLocalDirState() {
        return (state & STATE_LOCAL_DIR) == STATE_LOCAL_DIR;
    }

    public void setListener(ToolBarListener listener) {
        this.listener = listener;
    }

    public interface ToolBarListener {
        void onIntelligentImportClick(View v);

        void onLocalDirClick(View v);
    }
}
