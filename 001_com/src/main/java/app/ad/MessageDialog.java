/*
 * A simple dialog with an optional title, an optional message and a row of text buttons, built
 * entirely in code. Callers set the title, message, buttons and listener, then call show, which
 * rebuilds the view tree from those fields every time, so changes made between shows take effect.
 * Each button carries its id as a view tag, and the shared click listener passes that id to
 * buttonListener along with the dialog. Window size, gravity and animation come from public fields
 * that show reads.
 */
package app.ad;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.CommonUtils;

public class MessageDialog extends Dialog {

    /**
     * Receives the dialog and the id of the tapped button; the click does not dismiss the dialog,
     * so the listener must do that if needed.
     */
    public DialogInterface.OnClickListener buttonListener;

    public LinearLayout rootLayout;
    public LinearLayout titleLayout;
    public LinearLayout messageLayout;
    public LinearLayout buttonLayout;

    public TextView titleView;
    public TextView messageView;

    /**
     * These flags are set only by setTitle and setMessage with non-empty text; buildViews hides
     * the matching section while a flag is false.
     */
    public boolean hasTitle;
    public boolean hasMessage;

    public String title;
    public String message;

    public int[] buttonIds;
    public String[] buttonTexts;

    /**
     * Zero means automatic: show then picks WRAP_CONTENT or FILL_PARENT for the width and
     * WRAP_CONTENT for the height.
     */
    public int width;
    public int height;
    /**
     * Window gravity, CENTER by default from init; any other value makes an automatic width fill
     * the parent.
     */
    public int gravity;

    public Context context;

    /**
     * Window animation style resource, applied in show only when non-zero.
     */
    public int windowAnimations;

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            // Views without an Integer tag are ignored, so only the generated buttons reach
            // buttonListener.
            if (tag != null && tag instanceof Integer) {
                int id = (Integer) tag;
                if (buttonListener != null) {
                    buttonListener.onClick(MessageDialog.this, id);
                }
            }
        }
    };

    public MessageDialog(Context context) {
        super(context);
        init(context);
    }

    public MessageDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    public void init(Context context) {
        gravity = Gravity.CENTER;
        this.context = context;
        try {
            // Tapping outside cancels the dialog; any exception from this call is ignored so init
            // still completes.
            setCanceledOnTouchOutside(true);
        } catch (Exception e) {
        }
        // The no-title feature must be requested before any content is added, so this call comes
        // before addContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootLayout = new LinearLayout(context);
        // The root is fixed at 280 dp wide with wrap-content height; show sets the window size
        // separately.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(CommonUtils.dpToPx(context, 280), LinearLayout.LayoutParams.WRAP_CONTENT);
        addContentView(rootLayout, layoutParams);
    }

    /**
     * Builds all child views into rootLayout; show clears rootLayout and calls this each time, so
     * repeated show calls rebuild the views.
     */
    @SuppressLint("RtlHardcoded")
    public void buildViews(Context context) {
        titleLayout = new LinearLayout(context);
        buttonLayout = new LinearLayout(context);
        messageLayout = new LinearLayout(context);

        titleView = new TextView(context);
        messageView = new TextView(context);

        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams buttonParent = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        messageParams.gravity = Gravity.CENTER;
        buttonParent.gravity = Gravity.CENTER;

        rootLayout.setOrientation(LinearLayout.VERTICAL);
        titleLayout.setOrientation(LinearLayout.VERTICAL);
        messageLayout.setOrientation(LinearLayout.VERTICAL);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(contentParams);
        titleParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        titleParams.leftMargin = CommonUtils.dpToPx(context, 10);
        titleView.setLayoutParams(titleParams);

        titleView.setPadding(0, CommonUtils.dpToPx(context, 8), 0, CommonUtils.dpToPx(context, 8));
        titleView.setSingleLine();
        titleView.setTextColor(0xffe8554d);
        titleView.setTextSize(16);
        titleView.setText(TextUtils.isEmpty(title) ? "" : title);

        LinearLayout.LayoutParams messageTxtParams = new LinearLayout.LayoutParams(contentParams);
        messageTxtParams.gravity = Gravity.CENTER;
        messageTxtParams.rightMargin = messageTxtParams.leftMargin = CommonUtils.dpToPx(context, 20);
        messageView.setLayoutParams(messageTxtParams);

        messageView.setPadding(0, CommonUtils.dpToPx(context, 10), 0, CommonUtils.dpToPx(context, 10));
        messageView.setTextColor(0xff333333);
        messageView.setTextSize(16);
        messageView.setText(TextUtils.isEmpty(message) ? "" : message);

        LinearLayout.LayoutParams buttonTxtParams = new LinearLayout.LayoutParams(contentParams);
        buttonTxtParams.gravity = Gravity.CENTER;
        // All buttons share these params with weight 1, so the row splits its width evenly among
        // the visible buttons.
        buttonTxtParams.weight = 1;
        buttonTxtParams.rightMargin = buttonTxtParams.leftMargin = CommonUtils.dpToPx(context, 10);

        if (buttonIds != null && buttonTexts != null) {
            // Ids and texts pair up by index; the loop stops at the shorter array and skips empty
            // texts. Example: ids {1, 2, 3} with texts {"OK", ""} gives a single button, OK,
            // tagged 1.
            for (int i = 0; i < buttonIds.length; i++) {
                if (i >= buttonTexts.length) {
                    break;
                }

                if (TextUtils.isEmpty(buttonTexts[i])) {
                    continue;
                }

                TextView buttonTxt = new TextView(context);
                buttonTxt.setLayoutParams(buttonTxtParams);
                buttonTxt.setText(buttonTexts[i]);
                buttonTxt.setGravity(Gravity.CENTER);
                buttonTxt.setPadding(0, CommonUtils.dpToPx(context, 10), 0, CommonUtils.dpToPx(context, 10));
                buttonTxt.setTag(buttonIds[i]);
                buttonTxt.setTextColor(0xff333333);
                if (clickListener != null) {
                    buttonTxt.setOnClickListener(clickListener);
                }
                buttonLayout.addView(buttonTxt);
            }
        }

        titleLayout.addView(titleView);
        messageLayout.addView(messageView);

        rootLayout.addView(titleLayout);
        rootLayout.addView(messageLayout);
        rootLayout.addView(buttonLayout);
        rootLayout.setBackgroundColor(Color.WHITE);

        // All sections are always added and empty ones are hidden instead, so the order stays
        // title, message, buttons.
        if (!hasTitle) {
            titleLayout.setVisibility(View.GONE);
        }

        if (!hasMessage) {
            messageLayout.setVisibility(View.GONE);
        }
    }

    public void setButtonListener(DialogInterface.OnClickListener buttonListener) {
        this.buttonListener = buttonListener;
    }

    public void setButtons(int[] buttonIds, String[] buttonTexts) {
        this.buttonIds = buttonIds;
        this.buttonTexts = buttonTexts;
    }

    public void setMessage(String message) {
        // Null or empty text is ignored and keeps any earlier message; the live view is updated as
        // well when the dialog has already been built.
        if (!TextUtils.isEmpty(message)) {
            this.message = message;
            hasMessage = true;
            if (messageLayout != null) {
                messageLayout.setVisibility(View.VISIBLE);
            }
            if (messageView != null) {
                messageView.setText(message);
            }
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // The platform title is always set, but the custom title changes only for non-empty text.
        super.setTitle(title);

        if (!TextUtils.isEmpty(title)) {
            // A non-String CharSequence such as a Spanned is stored as plain text.
            this.title = title.toString();
            hasTitle = true;
            if (titleLayout != null) {
                titleLayout.setVisibility(View.VISIBLE);
            }
            if (titleView != null) {
                titleView.setText(title);
            }
        }
    }

    @Override
    public void show() {
        // Clearing first keeps repeated show calls from stacking duplicate views in the root.
        rootLayout.removeAllViews();
        buildViews(context);
        // Window attributes are applied only when the dialog is not already showing, so size or
        // gravity changes on a visible dialog wait until it is hidden and shown again.
        if (!isShowing()) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            if (width != 0) {
                attributes.width = width;
            } else {
                // Example: width 0 with gravity BOTTOM gives FILL_PARENT, a full-width window;
                // with the default CENTER the window wraps its content.
                attributes.width = gravity == Gravity.CENTER ? LinearLayout.LayoutParams.WRAP_CONTENT : LinearLayout.LayoutParams.FILL_PARENT;
            }
            if (height != 0) {
                attributes.height = height;
            } else {
                attributes.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            }
            attributes.gravity = gravity;
            getWindow().setAttributes(attributes);
            try {
                if (windowAnimations != 0) {
                    getWindow().setWindowAnimations(windowAnimations);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.show();
    }

}
