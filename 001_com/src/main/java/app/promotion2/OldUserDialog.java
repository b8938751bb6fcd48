/*
 * Bottom-anchored dialog that shows a remotely loaded image with a close button. The constructor
 * works out the height as the display width plus part of the navigation bar before calling
 * setContentView, which depends on it. setContentView sizes the window, wires the clicks and sends
 * a show event. Image taps go to whatever listener setClickListener has stored at that moment, and
 * every dismiss resets a shared preference flag to false.
 */
package app.promotion2;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.cache.glide.ZyImageLoader;
import android.graphics.Bitmap;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.Util;

public class OldUserDialog extends Dialog {
    private int dialogHeight;
    private String imageUrl;

    private Activity activity;
    private View.OnClickListener clickListener;
    private ImageView backgroundImage;

    @Override
    public void dismiss() {
        // Runs on every dismissal path, including the close button, which calls dismiss().
        PluginRely.setSPBoolean("sp_key_is_forbid_common_dialog", false);
        super.dismiss();
    }

    public OldUserDialog(@NonNull Activity activity, String imageUrl) {
        super(activity, R.style.bottomsheet_dialog);
        this.activity = activity;
        this.imageUrl = imageUrl;
        setCanceledOnTouchOutside(true);

        int navHeight;
        int navBarHeight = DeviceInfor.getNavBarHeightForActivity(this.activity);
        // Tall navigation bar heights are halved, e.g. 240 px becomes 120 px while 130 px stays
        // 130 px; with a 1080 px wide display the dialog is then 1200 px high.
        if (navBarHeight > 200) {
            navHeight = navBarHeight / 2;
        } else {
            navHeight = navBarHeight;
        }
        dialogHeight = DeviceInfor.DisplayWidth(this.activity) + navHeight;
        setContentView(LayoutInflater.from(this.activity).inflate(R.layout.dialog_old_user_new_mode, null));
    }

    @Override
    public void setContentView(View view) {
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dialogHeight);
        super.setContentView(view);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setBackgroundDrawableResource(R.drawable.bg_new_mode_dialog_default);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, dialogHeight);
        View closeButton = view.findViewById(R.ViewId.iv_close);
        backgroundImage = view.findViewById(R.ViewId.iv_bg);
        // Loads imageUrl into the background image, with the default dialog background as the
        // fallback drawable and RGB_565, which has no alpha channel and uses two bytes per pixel.
        ZyImageLoader.getInstance().get(backgroundImage, imageUrl, 0, 0, R.drawable.bg_new_mode_dialog_default,
                activity.getResources().getDrawable(R.drawable.bg_new_mode_dialog_default), Bitmap.Config.RGB_565);
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        // Unlike the close button, the background image is used without a null check, so the
        // layout must contain iv_bg.
        backgroundImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onClick(view);
                }
            }
        });

        // Sent from setContentView, which the constructor calls, so the show event is recorded
        // when the dialog is built, not when show() is called.
        EventMapData data = new EventMapData();
        data.station_uid ="16-201-309-400-500-s";
        data.page_type = "welfare_guide";
        data.cli_res_type = "show";
        data.block_type = "window";
        data.block_name ="老用户告知";
        Util.showEvent(data);
    }

    /**
     * Can be set after construction, because the listener is read at click time.
     */
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
