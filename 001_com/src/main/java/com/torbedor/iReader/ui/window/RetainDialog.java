/*
 * Builds a modal dialog that shows an agreement text and three stacked choices, and routes taps on
 * those choices to a Callback. The constructor runs initView once, so every view exists before
 * show is called. initView reuses a generic tip layout: it hides the body and divider and rebuilds
 * the button area as a right-aligned vertical column. Touch-outside cancelling is off and the back
 * key is consumed, so the three buttons are the only way the user can leave it. show and dismiss
 * do nothing while the owning Activity is finishing.
 */
package com.torbedor.iReader.ui.window;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.dialog.BaseDialog;

import app.privacy.PrivacyPolicyHelper;
import app.bookshelf.listener.GraySkinManager;
import app.util4.ClickableSpanMovementMethod;

public class RetainDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Receives button taps through onClick; while it is null, taps are ignored.
     */
    public Callback callback;
    public Activity activity;
    public TextView tvTitle;
    public TextView agreeText;
    public TextView btnOk;
    public TextView btnCancel;
    public EditText etBody;
    public View line;
    public LinearLayout llButton;

    public RetainDialog(Activity activity) {
        super(activity, R.style.Overwrite_ThemeOverlay_AppCompat_Dialog_Alert2);
        this.activity = activity;
        setCanceledOnTouchOutside(false);
        initView();

    }

    /**
     * Order matters: views are looked up first, then the layout is reshaped, and texts and
     * listeners are attached only once all three buttons exist.
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void initView(){
        setContentView(R.layout.layout_open_tip_dialog);
        btnOk = findViewById(R.ViewId.btn_ok);
        etBody = findViewById(R.ViewId.et_body);
        btnCancel = findViewById(R.ViewId.btn_cancel);
        agreeText = findViewById(R.ViewId.agree_text);
        tvTitle = findViewById(R.ViewId.tv_title);
        line = findViewById(R.ViewId.line);
        llButton = findViewById(R.ViewId.ll_button);

        //修改标题
        RelativeLayout.LayoutParams tvTitleLayoutParams = (RelativeLayout.LayoutParams) tvTitle.getLayoutParams();
        tvTitleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        tvTitleLayoutParams.leftMargin = Util.dipToPixel2(24);
        tvTitle.setLayoutParams(tvTitleLayoutParams);

        //修改按钮区域
        ViewGroup.LayoutParams layoutParams = llButton.getLayoutParams();
        layoutParams.height = Util.dipToPixel2(124);
        llButton.setPadding(llButton.getPaddingLeft(),Util.dipToPixel2(8),Util.dipToPixel2(24),0);
        llButton.setLayoutParams(layoutParams);
        llButton.setOrientation(LinearLayout.VERTICAL);
        llButton.setGravity(Gravity.RIGHT);
        // The layout's own cancel view is removed and replaced below by a freshly built TextView,
        // so it can sit inside the button column that is now vertical.
        llButton.removeView(btnCancel);
        btnCancel= null;

        //修改确定按钮
        LinearLayout.LayoutParams okLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btnOk.setLayoutParams(okLayoutParams);
        btnOk.setBackground(null);
        btnOk.setTextColor(activity.getResources().getColor(R.color.barcode_corner_color));

        //修改仍要取消按钮
        btnCancel = new TextView(activity);
        LinearLayout.LayoutParams cancelLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cancelLayoutParams.topMargin = Util.dipToPixel2(20);
        btnCancel.setLayoutParams(cancelLayoutParams);
        btnCancel.setTextColor(activity.getResources().getColor(R.color.color_book_name_color));
        btnCancel.setGravity(Gravity.CENTER);
        // Reusing the btn_cancel id lets onClick tell this replacement apart from the other two
        // buttons.
        btnCancel.setId(R.ViewId.btn_cancel);
        llButton.addView(btnCancel);

        //添加不同意按钮
        TextView tvDisagree = new TextView(activity);
        tvDisagree.setGravity(Gravity.CENTER);
        tvDisagree.setId(R.ViewId.id_tv_disagree);
        // The disagree button shares the same LayoutParams object as the cancel button, so both
        // get the 20dp top margin; changing one of them changes both.
        tvDisagree.setLayoutParams(cancelLayoutParams);
        tvDisagree.setTextColor(activity.getResources().getColor(R.color.color_book_name_color));
        llButton.addView(tvDisagree);

        //添加协议
        SpannableStringBuilder text = PrivacyPolicyHelper.buildAgreementSpannable(activity,R.string.agree_text_retain);
        agreeText.setText(text);
        // Without this movement method the clickable spans in the agreement text would not react
        // to taps.
        agreeText.setMovementMethod(new ClickableSpanMovementMethod());
        agreeText.setHighlightColor(APP.getResources().getColor(R.color.agreement_hight_light));
        agreeText.setTextColor(APP.getResources().getColor(R.color.color_mix_text_secondary));

//挽留弹窗 修改文案 和 UI
        tvTitle.setText(R.string.tanks_tip);
        btnCancel.setText(R.string.btn_agree_basic_function);
        btnOk.setText(R.string.btn_check_agreement_again);
        tvDisagree.setText(R.string.btn_disagree_and_quit);
        btnOk.setOnClickListener(RetainDialog.this);
        btnCancel.setOnClickListener(RetainDialog.this);
        tvDisagree.setOnClickListener(RetainDialog.this);
        btnOk.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        tvDisagree.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        etBody.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returns true for both the down and up events of the back key, which consumes
                // them so back never closes the dialog; other keys fall through to default
                // handling.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }

    @Override
    public void dismiss() {
        // A dialog's window is tied to its Activity, so dismissing is skipped once that Activity
        // is gone or finishing.
        if (activity != null && !activity.isFinishing()) {
            super.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id: btn_ok maps to ok, the rebuilt btn_cancel maps to cancel, and
        // the added disagree view maps to quit.
        if (callback != null) {
            int id = v.getId();
            if (id == R.ViewId.btn_ok) {
                callback.ok();

            } else if (id == R.ViewId.btn_cancel) {
                callback.cancel();
            }
            //不同意 退出app
            else if(id == R.ViewId.id_tv_disagree){
                callback.quit();
            }
        }
    }


    @Override
    public void show() {
        if (activity != null && !activity.isFinishing()) {
            super.show();
        }
        // This runs even when super.show was skipped; if there is no window yet, null is passed.
        GraySkinManager.applyGrayIfNeeded(getWindow() != null ? getWindow().getDecorView() : null);
    }


    @Override
    public int getDialogGravity() {
        return Gravity.CENTER;
    }

    public void setCallBack(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void ok();

        void cancel();
        //不同意直接退出
        void quit();
    }
}
