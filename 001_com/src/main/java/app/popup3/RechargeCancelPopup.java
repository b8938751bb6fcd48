/*
 * Popup offered in the reader when a recharge is cancelled. The constructor inflates the layout
 * and loads the bean's cover image, which opens the bean's native URL when tapped. It then chooses
 * between an ad unlock and a book share, based on whether CommonAdManager is active. The
 * description, button text, colour, icon and click action all follow that one flag. setupData
 * copies the bean's template, id and title into the base metadata, sets the position to "阅读器" and
 * clears the tip.
 */
package app.popup3;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;

import androidx.core.content.ContextCompat;

import com.google.android.material.button.MaterialButton;
import com.torbedor.iReader.Platform.Share.ShareStatusBook;
import com.torbedor.iReader.Platform.Share.ShareUtil;
import com.torbedor.iReader.ad.CommonAdManager;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.read.R;
import com.torbedor.read.databinding.PopupReadRechargeCancelBinding;
import com.torbedor.read.kt.model.PopupBean;

import app.launch.DimenUtil;

import nb.ImageUtil;

import router.DeepLinkRouter;

import org.jetbrains.annotations.NotNull;

/**
 * 充值取消弹窗
 */
public final class RechargeCancelPopup extends BasePopup {
    public final @NotNull PopupBean bean;
    public final @NotNull BookItem bookItem;

    public RechargeCancelPopup(@NotNull ReadPopupWindow popup, @NotNull PopupBean bean, @NotNull BookItem bookItem) {
        super(popup);
        this.bean = bean;
        this.bookItem = bookItem;
        // Inflated with the popup's activity, and the root becomes the content view that show()
        // attaches.
        PopupReadRechargeCancelBinding binding = PopupReadRechargeCancelBinding.inflate(LayoutInflater.from(popup.getActivity()));

        setContentView(binding.getRoot());

        ImageUtil.load(binding.ivCover, getBean().getImg_url());
        binding.ivCover.setOnClickListener(v -> {
            String native_url = this.bean.getNative_url();
            DeepLinkRouter.openDeepLink(native_url, "read_recharge_cancel");
        });

        // The flag is read once at construction; the click handler uses this captured value even
        // if the ad state changes while the popup is open.
        final boolean hasAds = CommonAdManager.getInstance().isActive();
        binding.tvDesc.setText(APP.getString(hasAds ? R.string.watch_ads_to_unlock_chapter : R.string.share_to_unlock_chapter));

        MaterialButton btnAction = binding.btnAction;
        btnAction.setText(APP.getString(hasAds ? R.string.unlock_now : R.string.share_now));
        btnAction.setBackgroundColor(APP.getColor(hasAds ? R.color.app_theme_color_transparent_ff : R.color.color_25A91C));
        Drawable adsBg = ContextCompat.getDrawable(popup.getActivity(), hasAds ? R.drawable.icon_ad_btn : R.drawable.icon_share_white_now);
        if (adsBg != null) {
            // The icon is bounded to a square of DimenUtil.toPixel(24) per side before setIcon. A
            // null drawable skips the bounds and clears the icon.
            adsBg.setBounds(0, 0, DimenUtil.toPixel(24), DimenUtil.toPixel(24));
        }
        btnAction.setIcon(adsBg);

        binding.ivClose.setOnClickListener(v -> {
            RechargeCancelPopup.this.onCloseClicked();
        });
        // The tip is set before onConfirmClicked so the click event records which action ran. The
        // popup is then dismissed here, because the base confirm handler does not dismiss it.
        binding.btnAction.setOnClickListener(v -> {
            if (hasAds) {
                CommonAdManager.getInstance().matches("chapter_unlock_recharge_cancel");
                setTip("广告解锁按钮");
            } else {
                ShareStatusBook mShareStatusBook = new ShareStatusBook();
                // Shares with the invite and copy-link options turned off, using the current app
                // activity rather than the popup's.
                mShareStatusBook.mIsContainInvite = false;
                mShareStatusBook.mIsContainCopyLink = false;
                mShareStatusBook.onShareBook(getBookItem(), APP.getCurrActivity(), ShareUtil.getPosReadingMenu());
                setTip("分享书籍按钮");
            }
            RechargeCancelPopup.this.onConfirmClicked();
            popup.dismiss();
        });
    }

    public final @NotNull BookItem getBookItem() {
        return this.bookItem;
    }

    @Override
    public void setupData() {
        setType(String.valueOf(bean.getPop_template()));
        setFrameId(bean.getId());
        setName(bean.getTitle());
        setPosition("阅读器");
        // Clearing the tip means a close click reports an empty tip, while the action button sets
        // its own label before its click is tracked.
        setTip("");
    }

    public final @NotNull PopupBean getBean() {
        return this.bean;
    }
}
