/*
 * Builds a list popup from a PopupListConfig with one button per configured gift, a close icon, a
 * tap-anywhere close on the root, and a feedback button. Each gift button stores its text as the
 * tip, then, by gift type, follows a deep link, schedules a toast of the gift content, or both.
 * Every case dismisses the popup, and onConfirmClicked runs after the switch. setupData fills
 * tracking fields from the config with a fixed position and an empty tip.
 */
package app.popup3;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import router.DeepLinkRouter;
import app.launch.DrawableTinter;
import app.launch.ViewHelper;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.feedback.ActivityFeedBack;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;
import com.torbedor.read.databinding.ReadExitStayPopupWindowBinding;
import com.torbedor.read.databinding.ReadExitStayPopupWindowItemBinding;
import com.torbedor.read.kt.model.GiftInfo;
import com.torbedor.read.kt.model.PopupListConfig;

import org.jetbrains.annotations.NotNull;

public final class ReadExitPopup extends BasePopup {
    /**
     * Source of the gift list, type, id and title; also returned by getConfig.
     */
    @NotNull
    public final PopupListConfig config;

    public ReadExitPopup(@NotNull final ReadPopupWindow popup, @NotNull PopupListConfig bean) {
        super(popup);
        config = bean;
        LayoutInflater inflater = LayoutInflater.from(popup.getActivity());
        ReadExitStayPopupWindowBinding bindingRoot = ReadExitStayPopupWindowBinding.inflate(inflater, null, false);
        FrameLayout rootView = bindingRoot.getRoot();
        setContentView(rootView);

        ConstraintLayout constraintLayout = bindingRoot.clContainer;
        //适配底部导航
        ViewHelper.applyNavBarPadding(constraintLayout, DeviceInfor.getNavBarHeight());
        LinearLayout llContainer = bindingRoot.llContainer;
        // Emptied before filling so only buttons built from the config are shown.
        llContainer.removeAllViews();
        Iterable<GiftInfo> giftInfoList = getConfig().getList();
        if (giftInfoList != null) {
            for (final GiftInfo gift : giftInfoList) {
                // Inflated against the list container without attaching, so it gets layout params
                // for that container and is added once set up.
                ReadExitStayPopupWindowItemBinding binding = ReadExitStayPopupWindowItemBinding.inflate(inflater, bindingRoot.llContainer, false);
                Button btn = binding.getRoot();
                btn.setText(gift.getBtn_content());
                // Every type except 5 gets the blue arrow as its end drawable.
                if (gift.getGift_type() != 5) {
                    Drawable drawable = ContextCompat.getDrawable(APP.getAppContext(), R.drawable.icon_arrow_blue);
                    DrawableTinter.setDrawableEnd(btn, drawable);
                }
                btn.setOnClickListener(v -> {
                    // A null button text is stored as an empty tip.
                    setTip(gift.getBtn_content() == null ? "" : gift.getBtn_content());
                    // Types 5 and 7 (toast types) show the content as a toast after a delay. Type 6
                    // and any unlisted type only follow the deep link. Placing default above case 7
                    // does not change which case matches.
                    switch (gift.getGift_type()) {
                        case 5:
                            popup.dismiss();
                            // Dismisses first, then toasts the content after 500 ms.
                            APP.postDelayed(500, () -> APP.showToast(gift.getContent()));
                            break;
                        case 6:
                        default:
                            DeepLinkRouter.openDeepLink(gift.getNative_url(), "read_exit_stay");
                            popup.dismiss();
                            break;
                        case 7:
                            DeepLinkRouter.openDeepLink(gift.getNative_url(), "read_exit_stay");
                            // The deep link opens immediately and the content toast follows 800 ms
                            // later. The popup is dismissed in between, once both are scheduled.
                            APP.postDelayed(800, () -> APP.showToast(gift.getContent()));
                            popup.dismiss();
                            break;
                    }
                    onConfirmClicked();
                });
                llContainer.addView(binding.getRoot());
            }
        }
        // Taps on the root outside the buttons and on the close icon both go to onCloseClicked,
        // which does not dismiss here.
        bindingRoot.getRoot().setOnClickListener((View v) -> onCloseClicked());
        bindingRoot.ivClose.setOnClickListener((View v) -> onCloseClicked());
        bindingRoot.btnFeedback.setOnClickListener((View v) -> {
            // The feedback screen opens only when a current activity exists, but the popup is
            // dismissed either way.
            if (APP.getCurrActivity() != null) {
                Intent i = new Intent(APP.getCurrActivity(),
                        ActivityFeedBack.class);
                APP.getCurrActivity().startActivity(i);
                Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_left_in, R.anim.push_left_out);
            }
            popup.dismiss();
        });
    }

    @Override
    public void setupData() {
        setType(String.valueOf(config.getPopType()));
        setFrameId(config.getPopId());
        setName(config.getTitle());
        // Position is always this fixed string, and the tip starts empty until a gift button sets
        // it.
        setPosition("阅读器");
        setTip("");
    }

    @NotNull
    public final PopupListConfig getConfig() {
        return config;
    }

}
