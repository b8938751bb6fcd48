/*
 * Shows a centered, modal agreement dialog whose agreement text has clickable spans and whose ok
 * and cancel buttons are forwarded to a Callback. Back presses are swallowed and outside touches
 * don't cancel, and the dialog never dismisses itself, so the callback decides when it closes.
 * Show and dismiss are both skipped once the owning activity is finishing. A touch listener lets
 * the body text scroll without the parent taking the gesture.
 */
package com.torbedor.iReader.ui.window;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.extension.dialog.BaseDialog;

import app.privacy.PrivacyPolicyHelper;

import app.util4.ClickableSpanMovementMethod;

import app.bookshelf.listener.GraySkinManager;

public class OpenTipDialog extends BaseDialog implements
        View.OnClickListener {
    public TextView okButton, cancelButton;
    public EditText bodyEditText;
    public TextView agreeText;
    public Callback callback;
    public Activity activity;

    /**
     * Views are built inside the constructor, so the public view fields are usable as soon as it
     * returns.
     */
    public OpenTipDialog(Activity context) {
        super(context, R.style.Overwrite_ThemeOverlay_AppCompat_Dialog_Alert2);
        activity = context;
        setCanceledOnTouchOutside(false);
        initView();
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void initView() {
        setContentView(R.layout.layout_open_tip_dialog);
        okButton = (TextView) findViewById(R.ViewId.btn_ok);
        bodyEditText = (EditText) findViewById(R.ViewId.et_body);
        cancelButton = (TextView) findViewById(R.ViewId.btn_cancel);
        agreeText =(TextView) findViewById(R.ViewId.agree_text);

        SpannableStringBuilder spannableStringBuilder = PrivacyPolicyHelper.buildAgreementSpannable(activity,R.string.agree_text);
        agreeText.setText(spannableStringBuilder);
        // Without this movement method, the spans in the agreement text would display but would
        // not react to taps.
        agreeText.setMovementMethod(new ClickableSpanMovementMethod());
        agreeText.setHighlightColor(APP.getResources().getColor(R.color.agreement_hight_light));

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // While the body can scroll, the parent is told not to intercept, so drags scroll the text
        // rather than the container; the block is lifted on ACTION_UP. Returning false keeps the
        // EditText's own touch handling.
        bodyEditText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (canScrollEditText(bodyEditText)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });

        this.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Consumes the back key on both down and up, so back cannot close the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Example: a view height of 300 with compound paddings of 20 and 20 gives an extent of 260. A
     * layout 800 tall gives a difference of 540, so at scrollY 0 the result is true. A layout 250
     * tall gives -10, so at scrollY 0 both tests fail and the result is false. Any scrollY above
     * zero returns true.
     */
    public final boolean canScrollEditText(EditText editText) {
        int scrollY = editText.getScrollY();
        int layoutHeight = editText.getLayout().getHeight();
        LOG.E("open_tip_dialog", "getLayout().getHeight() : " + layoutHeight);
        LOG.E("open_tip_dialog", "getHeight() : " + editText.getHeight());
        LOG.E("open_tip_dialog", "scrollY : " + scrollY);
        int scrollExent = editText.getHeight() - editText.getCompoundPaddingTop()
                - editText.getCompoundPaddingBottom();

        int scrollDifference = layoutHeight - scrollExent;
        LOG.E("open_tip_dialog", "scrollExent : " + scrollExent);
        LOG.E("open_tip_dialog", "scrollDifference : " + scrollDifference);


        return scrollY > 0 || scrollY < scrollDifference - 1;
    }

    @Override
    public void dismiss() {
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
        // With no callback set, clicks do nothing, and the dialog stays open either way.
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
        // Runs even when show was skipped; a missing window passes null to the gray skin helper.
        android.view.View decorView = getWindow() != null ? getWindow().getDecorView() : null;
        GraySkinManager.applyGrayIfNeeded(decorView);
    }

    public interface Callback {
        void ok();
        void cancel();
    }
}
