/*
 * Shows a cancelable, animated dialog whose whole content is one inflated ad layout. showDialog
 * inflates that layout, makes a tap anywhere on it dismiss the dialog, installs it and shows it.
 * Showing is skipped unless the constructor's context is an Activity that is not finishing.
 */
package vd;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;

import androidx.annotation.LayoutRes;

import com.torbedor.iReader.ui.extension.dialog.BaseDialog;
import com.torbedor.read.R;

public class AdLinePayDialog extends BaseDialog {
    public Context context;

    public AdLinePayDialog(Context context) {
        super(context);
        this.context = context;
        Window window = getWindow();
        if (null != window) {
            window.setWindowAnimations(R.style.dialog_style);
        }
        setCancelable(true);
    }

    private void inflateContent(@LayoutRes int contentLayoutId) {
        View contentView = View.inflate(getContext(), contentLayoutId, null);
        // 取消
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(contentView);
        // This calls the overridden show below, so the finishing-Activity guard applies here too.
        show();
    }

    /**
     * 弹出广告
     */
    public void showDialog() {
        inflateContent(R.layout.dialog_ad_line_pay);
    }

    @Override
    public void onClick(View v) {
        cancel();
    }

    @Override
    public void show() {
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            super.show();
        }
    }
}
