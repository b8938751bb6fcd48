/*
 * Shows short toasts placed 50 dp below the screen center, with white 16sp text on a rounded dark
 * background. Both show methods share one static Toast, built on the first call with that call's
 * context and styling and reused afterwards with only its text replaced. Any exception while
 * building or showing is swallowed, so a failed toast shows nothing.
 */
package app.ad;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Spanned;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import common.CommonUtils;

public class ToastUtils {

    /**
     * Both show methods share this toast, so whichever runs first fixes the padding: 11 dp on all
     * sides for showRichToast, or 13 dp on the sides and bottom with 11 dp on top for showToast.
     */
    public static Toast toast;

    public static void showRichToast(Spanned msg, Context context) {
        try {
            if (toast == null) {
                int bgRadius = CommonUtils.resDipToPx(context.getResources(), 6);
                int bgColor = Color.parseColor("#dd000000");
                GradientDrawable background = new GradientDrawable();
                background.setColor(bgColor);
                background.setCornerRadius(bgRadius);
                TextView content = new TextView(context);
                int padding = CommonUtils.resDipToPx(context.getResources(), 11);
                content.setPadding(padding, padding, padding, padding);
                content.setTextColor(Color.WHITE);
                content.setTextSize(16f);
                content.setBackgroundDrawable(background);
                // The text passed to makeText is empty because setView replaces the default view;
                // the message is set further down.
                toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, CommonUtils.resDipToPx(context.getResources(), 50));
                toast.setView(content);
            }
            ((TextView) toast.getView()).setText(msg);
            toast.show();
        } catch (Exception ignored) {
        }
    }

    public static void showToast(String msg, Context context) {
        try {
            if (toast == null) {
                toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, CommonUtils.resDipToPx(context.getResources(), 50));
                int bgRadius = CommonUtils.resDipToPx(context.getResources(), 6);
                int bgColor = Color.parseColor("#dd000000");

                GradientDrawable background = new GradientDrawable();
                background.setColor(bgColor);
                background.setCornerRadius(bgRadius);

                TextView content = new TextView(context);
                int padding = CommonUtils.resDipToPx(context.getResources(), 13);
                content.setPadding(padding, CommonUtils.resDipToPx(context.getResources(), 11), padding, padding);
                content.setTextColor(Color.WHITE);
                content.setTextSize(16f);
                content.setBackgroundDrawable(background);
                toast.setView(content);
            }

            ((TextView) toast.getView()).setText(msg);
            toast.show();
        } catch (Exception ignored) {
        }
    }

    public static void showToastRes(int msgId, Context context) {
        // The resource lookup happens outside showToast's try block, so an unknown id throws
        // instead of being ignored.
        showToast(context.getResources().getString(msgId), context);
    }

}
