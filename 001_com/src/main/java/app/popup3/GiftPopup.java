/*
 * Builds an image popup from a PopupBean: the constructor inflates the shared popup layout, loads
 * the cover image, resolves a jump target, and wires cover and close clicks to routing and
 * click-event tracking. The jump target is the bean's native URL, or, when that is empty, the
 * first gift's URL, and that first gift also decides whether the tip and tracked content refer to
 * a book. In landscape the cover width is capped at half the screen height, once at construction
 * and again on later layout passes. onShow reports the popup to the view model and hands gifts of
 * type 1 or 4 to the book opener, and onDismissed clears the view model's popup info.
 */
package app.popup3;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.bookopen.BookOpener;
import router.DeepLinkRouter;
import nb.ImageUtil;
import kotlin.jvm.internal.Ref;
import kf.SensorsStats;
import pg.EventTracker;
import q8.UrlJumpHelper;
import app.util2.StringUtil;

import com.torbedor.iReader.home.HomeActivity;
import com.torbedor.read.databinding.CommonPopupWindowBinding;
import com.torbedor.read.kt.model.GiftInfo;
import com.torbedor.read.kt.model.PopupBean;
import com.torbedor.read.kt.statistic.model.ClickWindowEventModel;
import com.torbedor.read.kt.statistic.model.ContentParam;
import com.torbedor.read.kt.viewmodel.PopupSystemViewModel;

import org.jetbrains.annotations.NotNull;

public final class GiftPopup extends BasePopup {
    /**
     * View model that onShow submits the popup to and onDismissed clears.
     */
    @NotNull
    public final PopupSystemViewModel popupViewModel;
    /**
     * Popup configuration read by the constructor, setupData and onShow, and returned by getBean.
     */
    @NotNull
    public final PopupBean bean;

    public GiftPopup(@NotNull final ReadPopupWindow readPopupWindow, @NotNull PopupBean popupBean, @NotNull PopupSystemViewModel popupViewModel) {
        super(readPopupWindow);
        bean = popupBean;
        this.popupViewModel = popupViewModel;
        // Inflated with no parent and no attach; the root reaches the window only through
        // setContentView.
        CommonPopupWindowBinding binding = CommonPopupWindowBinding.inflate(LayoutInflater.from(readPopupWindow.getActivity()), null, false);
        ConstraintLayout constraintLayout = binding.getRoot();
        setContentView(constraintLayout);
        String url = bean.getImg_url();
        ImageUtil.loadImage(binding.ivCover, url);
        // The values live in Ref holders so the click lambda below can read them.
        final Ref.ObjectRef<String> realUrl = new Ref.ObjectRef<>();
        realUrl.element = bean.getNative_url();
        final Ref.BooleanRef realIsBook = new Ref.BooleanRef();
        final Ref.ObjectRef<String> realBookName = new Ref.ObjectRef<>();
        realBookName.element = "";
        // The first gift supplies the URL, book flag and name only when the bean's own URL is
        // empty, and a null book name becomes "none". With no gifts the URL stays empty and the
        // book flag stays false.
        if (StringUtil.isEmpty(realUrl.element)) {
            if ((bean.getGift_info() == null) ? false : !bean.getGift_info().isEmpty()) {
                realUrl.element = (bean.getGift_info().get(0)).getNative_url();
                realIsBook.element = (bean.getGift_info().get(0)).isBook();
                String bookName = (bean.getGift_info().get(0)).getBook_full_name();
                realBookName.element = (bookName == null) ? "none" : bookName;
            }
        }
        // A book gift uses the bean's book id as tip, otherwise the resolved URL; setupData sets
        // the tip to the book id in every case.
        setTip(realIsBook.element ? bean.getBookId() : realUrl.element);
        setType(String.valueOf(bean.getPop_template()));
        setFrameId(bean.getId());
        // The popup is dismissed before routing, and onConfirmClicked and the click event follow
        // the routing call.
        binding.ivCover.setOnClickListener(v -> {
            SensorsStats.setSource("弹窗_" + bean.getId() + "_" + bean.getPosition());
            readPopupWindow.dismiss();
            Bundle bundle = new Bundle();
            bundle.putString("recharge_sub_channel", "popup_" + getFrameId());
            String jumpUrl = realUrl.element;
            // For frame id 12, the helper's buffer gets
            // source=operationPosition&subSource=popup_12 appended, and the whole buffer is added
            // to the end of the URL.
            if (!TextUtils.isEmpty(jumpUrl)) {
                StringBuffer stringBuffer = UrlJumpHelper.buildQuerySuffix(jumpUrl);
                stringBuffer.append("source=operationPosition");
                stringBuffer.append("&subSource=popup_" + getFrameId());
                jumpUrl += stringBuffer;
            }
            // An empty or null URL skips the suffix and is still passed to the router as it is.
            DeepLinkRouter.openDeepLinkWithFlag(jumpUrl, "popup", true, bundle);
            onConfirmClicked();
            ClickWindowEventModel clickWindowEventModel = new ClickWindowEventModel();
            String frameName = getName();
            clickWindowEventModel.setWindow_name(frameName != null ? frameName : "");
            String frameType = getType();
            clickWindowEventModel.setWindow_type(frameType != null ? frameType : "");
            clickWindowEventModel.setWindow_config_id(String.valueOf(getFrameId()));
            clickWindowEventModel.setPage_key(String.valueOf(getFrameId()));
            String subtitle = getSubtitle();
            clickWindowEventModel.setPage_arrive_key(subtitle != null ? subtitle : "none");
            // For a book the content names the first gift's book and carries the bean's book id
            // with kind "book"; otherwise it carries the suffixed URL, "none" and kind "link".
            ContentParam contentParam = new ContentParam((realIsBook.element ? realBookName.element : jumpUrl),
                    0, realIsBook.element ? bean.getBookId() : "none", realIsBook.element ? "book" : "link");
            clickWindowEventModel.setContent(ContentParam.Companion.toJsonStr(contentParam));
            EventTracker.trackEvent(clickWindowEventModel);
        });
        Activity act = readPopupWindow.getActivity();
        if (act != null) {
            Resources res = act.getResources();
            if (res != null) {
                DisplayMetrics dm = res.getDisplayMetrics();
                if (dm != null) {
                    // Landscape here means width greater than height; this check runs once, and
                    // the layout listener below repeats it.
                    boolean isRotate = (dm.widthPixels > dm.heightPixels);
                    if (isRotate) {
                        ViewGroup.LayoutParams layoutParams = binding.ivCover.getLayoutParams();
                        if (layoutParams != null) {
                            //横屏时图片宽度取屏幕高度的一半
                            layoutParams.width = dm.heightPixels * 2 / 4;
                        }
                    }

                }
            }
        }
        // Logs the same window fields as the cover click, but with fixed content "close" of kind
        // "button".
        binding.ivClose.setOnClickListener(v -> {
            onCloseClicked();
            ClickWindowEventModel clickWindowEventModel = new ClickWindowEventModel();
            String frameName = getName();
            clickWindowEventModel.setWindow_name(frameName != null ? frameName : "");
            String frameType = getType();
            clickWindowEventModel.setWindow_type(frameType != null ? frameType : "");
            clickWindowEventModel.setWindow_config_id(String.valueOf(getFrameId()));
            clickWindowEventModel.setPage_key(String.valueOf(getFrameId()));
            String subtitle = getSubtitle();
            clickWindowEventModel.setPage_arrive_key(subtitle != null ? subtitle : "none");
            ContentParam contentParam = new ContentParam("close", 0, "none", "button");
            clickWindowEventModel.setContent(ContentParam.Companion.toJsonStr(contentParam));
            EventTracker.trackEvent(clickWindowEventModel);
        });
        //横屏时图片测量宽度超过屏幕高度一半则收窄
        binding.getRoot().getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Activity activity = readPopupWindow.getActivity();
            if (activity != null) {
                Resources resources = activity.getResources();
                if (resources != null) {
                    DisplayMetrics metrics = resources.getDisplayMetrics();
                    if (metrics != null) {
                        int heightPixels = metrics.heightPixels;
                        int widthPixels = metrics.widthPixels;
                        boolean isRotate = heightPixels < widthPixels;
                        if (isRotate) {
                            // Example: with height 1080 a measured width of 700 exceeds 540 and is
                            // cut to 540, and the next pass measures 540, so it stops shrinking;
                            // integer division makes a height of 1081 also give 540.
                            if (binding.ivCover.getMeasuredWidth() > heightPixels / 2) {
                                ViewGroup.LayoutParams layoutParams = binding.ivCover.getLayoutParams();
                                if (layoutParams != null) {
                                    layoutParams.width = heightPixels / 2;
                                }
                                // Needed because changing layout params alone does not trigger a
                                // new measure.
                                binding.ivCover.requestLayout();
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void setupData() {
        setType(String.valueOf(bean.getPop_template()));
        setFrameId(bean.getId());
        setName(bean.getTitle());
        setPosition(HomeActivity.getCurrentTabName());
        setTip(bean.getBookId());
    }

    @NotNull
    public final PopupBean getBean() {
        return bean;
    }

    @Override
    public void onShow() {
        super.onShow();
        // Reports the popup as shown, without top book ids.
        popupViewModel.submitPopup(bean.getId(), null);

        Iterable<GiftInfo> giftInfo = bean.getGift_info();
        if(giftInfo != null) {
            for (GiftInfo gift : giftInfo) {
                // Only gift types 1 and 4 are passed on, each with start value 0, false, its own
                // gift type and an empty final argument.
                if (gift.getGift_type() == 1 || gift.getGift_type() == 4) {
                    BookOpener.getInstance().openBook(gift.getKey(), gift.getBook_full_name(), gift.getBook_type(), 0, false, gift.getGift_type(), "");
                }
            }
        }
    }

    @Override
    public void onDismissed() {
        // Clearing the popup info is all dismissal does here.
        popupViewModel.setPopupInfo(null);
    }
}
