/*
 * Reuses the agreement dialog layout to announce a policy update. It sets an update title and
 * update agreement text with clickable spans, hides the body field, and forwards the ok and cancel
 * buttons to a Callback. Back presses are swallowed and outside touches don't cancel, so the
 * callback decides when the dialog closes. Show and dismiss are skipped when the owning activity
 * is finishing, and the gray skin is applied after show.
 */
package com.torbedor.iReader.ui.window;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.extension.dialog.BaseDialog;

import app.privacy.PrivacyPolicyHelper;

import app.util4.ClickableSpanMovementMethod;

import app.bookshelf.listener.GraySkinManager;

public class PrivacyUpdateDialog extends BaseDialog implements View.OnClickListener {
    public TextView okButton, cancelButton;
    public TextView titleText;
    public EditText bodyEditText;
    public TextView agreeText;
    public Callback callback;
    public Activity activity;

    public PrivacyUpdateDialog(Activity context) {
        super(context, R.style.Overwrite_ThemeOverlay_AppCompat_Dialog_Alert2);
        activity = context;
        setCanceledOnTouchOutside(false);
        initView();
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void initView() {
        // Uses the same layout as OpenTipDialog, so both look up the same view ids; only the title
        // and agreement text differ.
        setContentView(R.layout.layout_open_tip_dialog);
        okButton = (TextView) findViewById(R.ViewId.btn_ok);
        bodyEditText = (EditText) findViewById(R.ViewId.et_body);
        cancelButton = (TextView) findViewById(R.ViewId.btn_cancel);
        agreeText =(TextView) findViewById(R.ViewId.agree_text);
        titleText = (TextView) findViewById(R.ViewId.tv_title);

        SpannableStringBuilder spannableStringBuilder = PrivacyPolicyHelper.buildAgreementSpannable(activity, R.string.agree_text_update);
        agreeText.setText(spannableStringBuilder);
        agreeText.setMovementMethod(new ClickableSpanMovementMethod());
        agreeText.setHighlightColor(APP.getResources().getColor(R.color.agreement_hight_light));
        titleText.setText(R.string.agree_title_update);

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // The body field is hidden, so unlike OpenTipDialog, no scroll touch listener is attached.
        bodyEditText.setVisibility(View.GONE);

        this.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Consuming back on both down and up keeps the user from leaving without choosing
                // a button.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });

    }

    @Override
    public void dismiss() {
        // Skipped for a missing or finishing activity, so callers cannot count on the dialog
        // closing in that state.
        if(activity != null && !activity.isFinishing()){
            super.dismiss();
        }
    }

    @Override
    public int getDialogGravity() {
        return Gravity.CENTER;
    }

    @Override
    public void onClick(View v) {
        // A null callback makes both buttons no-ops; closing is left to the callback.
        if (callback != null) {
            int id = v.getId();
            if (id == R.ViewId.btn_ok) {
                callback.ok();
            } else if (id == R.ViewId.btn_cancel) {
                callback.cancel();
            }
        }
    }


    public void setCallBack(Callback cb) {
        this.callback = cb;
    }

    @Override
    public void show() {
        if(activity != null && !activity.isFinishing()){
            super.show();
        }
        // Runs whether or not show went ahead; null is passed when no window exists.
        android.view.View decorView = getWindow() != null ? getWindow().getDecorView() : null;
        GraySkinManager.applyGrayIfNeeded(decorView);
    }

    public interface Callback {
        void ok();
        void cancel();
    }
}
