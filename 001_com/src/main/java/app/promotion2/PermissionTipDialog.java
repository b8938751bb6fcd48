/*
 * Bottom-sheet dialog that asks for a permission. The constructor inflates the layout, and the
 * overridden setContentView caches the title, content and button views, so bindContent must be
 * called after construction. bindContent fills the texts and routes confirm and cancel to the
 * listener as events 11 and 12. It then resizes the window once, just before the next draw, to fit
 * wrapped content plus any soft navigation bar.
 */
package app.promotion2;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

/**
 * 申请权限弹框
 */
public class PermissionTipDialog extends Dialog {

    private Activity activity;

    private TextView titleView;
    private TextView contentView;
    private TextView confirmButton;
    private TextView cancelButton;

    private View contentRoot;

    public PermissionTipDialog(@NonNull Activity activity) {
        super(activity, R.style.bottomsheet_dialog);
        this.activity = activity;
        setCanceledOnTouchOutside(true);
        setContentView(LayoutInflater.from(this.activity).inflate(R.layout.permission_tip_bottom, null));
    }

    public void bindContent(String title, String content, int confirmNamesResId, IDefaultFooterListener actionListener) {
        titleView.setText(title);
        contentView.setText(content);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm only notifies the listener and leaves the dialog open; cancel notifies
                // and then dismisses.
                actionListener.onEvent(11, null);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionListener.onEvent(12, null);
                dismiss();
            }
        });

        // One entry sets only the confirm text and clears cancel, while two set both. Three or
        // more leave both texts empty. A null or empty array keeps the layout's texts and skips
        // the resize.
        CharSequence[] confirmNames = APP.getResources().getTextArray(confirmNamesResId);
        if (confirmNames != null && confirmNames.length >= 1) {
            String confirmString = "";
            String cancelString = "";
            if (confirmNames.length == 1) {
                confirmString = confirmNames[0].toString();
            } else if (confirmNames.length == 2) {
                confirmString = confirmNames[0].toString();
                cancelString = confirmNames[1].toString();
            }
            confirmButton.setText(confirmString);
            cancelButton.setText(cancelString);

            // Measuring with an unspecified width lets the content lay out without a width limit,
            // so the measured height counts the content text as roughly one line.
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            contentRoot.measure(widthMeasureSpec, heightMeasureSpec);
            int dialogHeight = contentRoot.getMeasuredHeight();
            contentView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener removes itself so the resize happens once, and returning false
                    // cancels this frame so it is drawn again with the new window size.
                    contentView.getViewTreeObserver().removeOnPreDrawListener(this);
                    int navHeight = 0;
                    // The navigation bar height is added only when the current activity has a soft
                    // navigation bar.
                    if (APP.getCurrActivity() != null) {
                        if (DeviceInfor.hasSoftNavBar(APP.getCurrActivity())) {
                            navHeight = DeviceInfor.getNavBarHeightForActivity(APP.getCurrActivity());
                        }
                    }

                    // Adds the wrapped content's extra lines to the measured height: for example,
                    // 3 lines of 40 px give 120 - 40 = 80, plus a measured 600 and a 100 px bar,
                    // for 780 px.
                    getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, contentView.getHeight() - contentView.getLineHeight() + dialogHeight + navHeight);
                    return false;
                }
            });
        }
    }

    @Override
    public void setContentView(View view) {
        // Besides caching the views, the root is kept as contentRoot for measuring in bindContent,
        // and the window is pinned to the bottom with a transparent background.
        super.setContentView(view);
        contentRoot = view;
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        titleView = view.findViewById(R.ViewId.tv_title);
        contentView = view.findViewById(R.ViewId.tv_content);
        confirmButton = view.findViewById(R.ViewId.tv_confirm);
        cancelButton = view.findViewById(R.ViewId.tv_cancel);

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

}
