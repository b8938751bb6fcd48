/*
 * Builds and shows a bottom-anchored dialog with a title, a remote image, a positive button and a
 * negative text, and reports each way the user leaves it to EventReporter. The image starts as a
 * bundled default cover and is swapped when ZyImageLoader delivers a bitmap. The close icon, both
 * buttons, the optional image tap and cancel each dismiss the dialog and then report event 1287
 * with a label. The buttons and the image tap then call the matching listener if one was given.
 */
package app.util5;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.cache.glide.ZyImageLoader;
import com.torbedor.iReader.cache.glide.ZyImageLoaderListener;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.MultiShapeView;

import app.stat.EventReporter;

public class ImageBottomDialog {

    /**
     * The context is used both for the dialog and for inflating the layout. Either listener may be
     * null. When clickImg is true, a tap on the image behaves exactly like the positive button.
     */
    public static void showImageBottomDialog(Context context, String title, String imgUrl, String positive, View.OnClickListener positiveListener, String negative, View.OnClickListener negativeListener, boolean clickImg) {
        LOG.D("ChargeStay", "showDialogWithImg : " + title + " , " + imgUrl + " , " + positive + " , " + negative);
        final Dialog dialog = new Dialog(context, R.style.PayBottomSheetDialog);
        // Gravity and size are set on the window, so the sheet sits at the bottom, spans the full
        // width and wraps its height.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_bottom_with_img, null);
        TextView tvTitle = (TextView) inflate.findViewById(R.id.tv_dialog_bottom_title);
        final MultiShapeView imageView = (MultiShapeView) inflate.findViewById(R.id.ms_dialog_bottom_img);
        // Corners are rounded by 8 dp converted to pixels.
        imageView.setRoundRadius(Util.dipToPixel2(8));

        // The default cover is shown at once, so the image area is not empty while the remote
        // image loads or if loading fails.
        Bitmap defaltBitmap = BitmapFactory.decodeResource(imageView.getResources(), R.drawable.cover_default_new);
        imageView.setImageBitmap(defaltBitmap);

        ZyImageLoader.getInstance().get(imgUrl, new ZyImageLoaderListener() {

            @Override
            public void onResponse(Bitmap bitmap, String url, boolean cache) {
                // A recycled bitmap cannot be drawn, so only a live bitmap replaces the
                // placeholder. Errors leave the placeholder in place.
                if (bitmap != null && !bitmap.isRecycled()) {
                    imageView.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onError(Exception error, String url, Drawable errorDrawable) {}
        }, 0, 0);

        ImageView iv_dialog_close = (ImageView) inflate.findViewById(R.id.iv_dialog_close);
        iv_dialog_close.setVisibility(View.VISIBLE);
        iv_dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Closing through the icon is reported with the close label rather than a button
                // text.
                EventReporter.reportPayDialog("click_window", 1287, "关闭");
            }
        });


        // Without clickImg the image gets no click listener, and taps on it do nothing.
        if (clickImg) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // 点图片默认是第一个按钮
                    EventReporter.reportPayDialog("click_window", 1287, positive);
                    if (positiveListener != null) {
                        positiveListener.onClick(v);
                    }
                }
            });
        }

        Button btn_positive = (Button) inflate.findViewById(R.id.btn_dialog_bottom_positive);
        TextView tv_negative = (TextView) inflate.findViewById(R.id.btn_dialog_bottom_negative);

        tvTitle.setText(title);
        tv_negative.setText(negative);
        btn_positive.setText(positive);
        tv_negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                EventReporter.reportPayDialog("click_window", 1287, negative);
                if (negativeListener != null) {
                    negativeListener.onClick(v);
                }
            }
        });
        btn_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before calling the listener means the listener runs after the dialog
                // is already gone.
                dialog.dismiss();
                EventReporter.reportPayDialog("click_window", 1287, positive);
                if (positiveListener != null) {
                    positiveListener.onClick(v);
                }
            }
        });

        // Cancelling, for example with the back key, is reported with the same close label as the
        // close icon.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
                EventReporter.reportPayDialog("click_window", 1287, "关闭");
            }
        });
        dialog.setContentView(inflate);
        // Taps outside the sheet do not dismiss it, so the user must choose a button, the close
        // icon or back.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
