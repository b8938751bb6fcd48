/*
 * Shows a restore prompt on the current activity with the cloud message, an optional
 * keep-current-books check that starts selected, and cancel and restore buttons. Each button
 * dismisses the dialog, then reports 1 for cancel, 2 for restore with the check selected, or 3 for
 * restore otherwise. Views are inflated on the calling thread; the dialog is built and shown
 * inside runOnUiThread.
 */
package app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.UiUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;

public class CloudRestoreDialog {
    /**
     * Overwritten on each call, so an instance tracks only its latest dialog.
     */
    private ZYDialog dialog;
    private View unionView;
    private ImageView keepCurrentCheck;

    /**
     * Result codes passed to ResultCallback.onResult.
     */
    public static final int RESULT_CANCEL = 1;
    public static final int RESULT_RESTORE_WITH_UNION = 2;
    public static final int RESULT_RESTORE_REPLACE = 3;


    public interface ResultCallback {
        /**
         * @param res 回调结果
         *            1:用户点击取消，没有进行任何恢复操作
         *            2:用户点击恢复，保留当前已有书籍
         *            3:用户点击恢复，擦除当前已有书籍
         */
        void onResult(int res);
    }

    public void showRestoreDialog(boolean showUnion, String cloudMsg, final ResultCallback callback, DialogInterface.OnDismissListener listener) {
        final Activity activity = APP.getCurrActivity();
        // With no current activity nothing is shown and the callback never fires.
        if (activity == null) {
            return;
        }

        View view = View.inflate(activity, R.layout.cloud_restore_window, null);
        TextView tip = (TextView) view.findViewById(R.id.cloud_msg);
        tip.setText(cloudMsg);


        unionView = view.findViewById(R.id.cloud_union);
        keepCurrentCheck = (ImageView) view.findViewById(R.id.cloud_keep_cur_books);

        // The check starts selected, so a restore without touching it reports
        // RESULT_RESTORE_WITH_UNION.
        if (showUnion) {
            keepCurrentCheck.setSelected(true);
            keepCurrentCheck.setImageResource(R.drawable.button_check_selected);
            unionView.setVisibility(View.VISIBLE);

            unionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap flips the selected state and swaps the icon to match.
                    if (keepCurrentCheck.isSelected()) {
                        keepCurrentCheck.setSelected(false);
                        keepCurrentCheck.setImageResource(R.drawable.button_check_default);
                    } else {
                        keepCurrentCheck.setSelected(true);
                        keepCurrentCheck.setImageResource(R.drawable.button_check_selected);
                    }
                }
            });
        } else {
            unionView.setVisibility(View.GONE);
        }

        View.OnClickListener listener2 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (v.getId() == R.id.cloud_cancel) {

                    // The dialog is closed before the callback runs, so the caller's dismiss
                    // listener fires too.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    if (callback != null) {
                        callback.onResult(RESULT_CANCEL);
                    }
                } else if (v.getId() == R.id.cloud_restore) {

                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    if (callback != null) {

                        // Union needs the row visible and checked; with showUnion false the row is
                        // gone, so restore always reports RESULT_RESTORE_REPLACE.
                        boolean union = (unionView == null ||
                                keepCurrentCheck == null ||
                                unionView.getVisibility() != View.VISIBLE ||
                                !keepCurrentCheck.isSelected()) ? false : true;

                        callback.onResult(union ? RESULT_RESTORE_WITH_UNION : RESULT_RESTORE_REPLACE);
                    }
                }
            }
        };

        // 按钮
        TextView cancelView = (TextView) view.findViewById(R.id.cloud_cancel);
        TextView restoreView = (TextView) view.findViewById(R.id.cloud_restore);
        cancelView.setOnClickListener(listener2);
        restoreView.setOnClickListener(listener2);

        //button背景
        int roundSize = Util.dipToPixel2(8);
        ColorDrawable normal = new ColorDrawable(Color.TRANSPARENT);

        // Cancel's pressed shape rounds only its last corner pair and restore's only its third;
        // the normal state is transparent.
        float[] leftCorner = new float[]{0, 0, 0, 0, 0, 0, roundSize, roundSize};
        Drawable pressed0 = Util.getShapeRoundBg(0, 0, leftCorner, 0x1a222222);

        float[] rightCorner = new float[]{0, 0, 0, 0, roundSize, roundSize, 0, 0};
        Drawable pressed1 = Util.getShapeRoundBg(0, 0, rightCorner, 0x1a222222);


        cancelView.setBackgroundDrawable(UiUtil.getPressedStatesDrawable(normal, pressed0));
        restoreView.setBackgroundDrawable(UiUtil.getPressedStatesDrawable(normal, pressed1));


        // runOnUiThread runs at once when already on the UI thread and otherwise posts the block.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity == null) {
                    return;
                }

                dialog = ZYDialog.newDialog(activity).setTheme(R.style.search_Dialog)
                        .setWindowFormat(PixelFormat.TRANSLUCENT)
                        .setGravity(Gravity.CENTER)
                        .setTransparent(true)
                        .setRootView(view)
                        .setCancelable(false)
                        .create();
                // The caller's listener runs on every dismiss, including those from both buttons.
                dialog.setOnDismissListener(listener);
                dialog.show();
            }
        });
    }
}
