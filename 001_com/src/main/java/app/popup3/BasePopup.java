/*
 * Base for popups shown in a ReadPopupWindow. Subclasses supply a content view and fill the
 * metadata fields in setupData. show() then attaches the view, displays it centred, calls onShow
 * and reports an exposure to three trackers. The close and confirm handlers report click events.
 * Close also dismisses the window, while confirm leaves dismissal to the subclass.
 * setDismissListener wraps a caller's listener so that onDismissed and a reward-countdown event
 * follow every dismissal.
 */
package app.popup3;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.home.HomeActivity;
import com.torbedor.read.R;
import com.torbedor.read.kt.model.EventStartRewardGuideCountDown;
import com.torbedor.read.kt.statistic.model.PopupWindowEventModel;

import kf.SensorsStats;

import event.EventPoster;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import pg.EventTracker;

/**
 * The metadata fields start as empty strings and frame id 0, and they feed every tracking event.
 * setupData runs at the start of show, so whatever it assigns is what gets reported.
 */
public abstract class BasePopup {
    //弹窗类型
    public @Nullable
    String type = "";
    //弹窗id
    public @Nullable
    Integer frameId = 0;
    //弹窗名称
    public @Nullable
    String name = "";
    //弹窗位置
    public @Nullable
    String position = "";
    public @Nullable
    String subtitle = "";
    //点击描述
    public @Nullable
    String tip = "";
    /**
     * Window the content is shown in; it is fixed at construction and also dismissed by
     * onCloseClicked.
     */
    public final @NotNull ReadPopupWindow popup;
    /**
     * Stays null until setContentView is called; show hands it to the popup window.
     */
    public View contentView;

    public BasePopup(@NotNull ReadPopupWindow popup) {
        this.popup = popup;
    }

    @NotNull
    public View getContentView() {
        return contentView;
    }

    public @Nullable
    String getName() {
        return this.name;
    }

    public @Nullable
    String getPosition() {
        return this.position;
    }

    public abstract void setupData();

    /**
     * setupData runs first so the metadata is filled before any event is sent.
     */
    public void show() {
        setupData();
        popup.setContentView(getContentView());
        // Inside HomeActivity the popup is anchored to the fragment container. Elsewhere null is
        // passed, and showAtCenter picks the parent.
        if (popup.getActivity() instanceof HomeActivity) {
            HomeActivity homeActivity = (HomeActivity) popup.getActivity();
            ViewGroup parent = homeActivity.findViewById(R.id.fragment_container);
            popup.showAtCenter(parent);
        } else {
            popup.showAtCenter(null);
        }
        onShow();
        //弹窗曝光
        BEvent.firebaseEvent("pop_up_click", "pop_up_show", getFrameId() != null ? getFrameId().toString() : null);

        SensorsStats sensorsStats = SensorsStats.INSTANCE;
        // The exposure "position" is the current home tab name, not the position field. Click
        // events use getPosition instead.
        Object[] strings = new Object[]{
                "position", HomeActivity.getCurrentTabName(),
                "type", String.valueOf(getType()),
                "frame_id", String.valueOf(getFrameId()),
                "name", getName() != null ? getName() : ""
        };
        sensorsStats.track("pop_up_expose", strings);

        PopupWindowEventModel popupWindowEventModel = new PopupWindowEventModel();
        String name = getName();
        popupWindowEventModel.setWindow_name(name != null ? name : "");
        String type = getType();
        popupWindowEventModel.setWindow_type(type != null ? type : "");
        popupWindowEventModel.setWindow_config_id(String.valueOf(getFrameId()));
        // The page key reuses the frame id. The arrive key is the subtitle, or "none" when the
        // subtitle is null.
        popupWindowEventModel.setPage_key(String.valueOf(getFrameId()));
        String subtitle = getSubtitle();
        popupWindowEventModel.setPage_arrive_key(subtitle != null ? subtitle : "none");
        EventTracker.trackEvent(popupWindowEventModel);
    }

    //点击关闭按钮
    public final void onCloseClicked() {
        // The window is dismissed before the click is tracked, so the dismiss listener and
        // onDismissed run before the "关闭" event is sent.
        BEvent.firebaseEvent("pop_up_click", "pop_up_end", getFrameId() != null ? getFrameId().toString() : null);
        popup.dismiss();
        trackClick("关闭");
    }

    //点击确定按钮
    public final void onConfirmClicked() {
        // Confirm does not dismiss; subclasses must close the window themselves if needed.
        BEvent.firebaseEvent("pop_up_click", "pop_up_click", getFrameId() != null ? getFrameId().toString() : null);
        trackClick("完成");
    }

    @NotNull
    public final ReadPopupWindow getPopup() {
        return this.popup;
    }

    @Nullable
    public String getTip() {
        return this.tip;
    }

    @Nullable
    public String getType() {
        return this.type;
    }

    @Nullable
    public Integer getFrameId() {
        return this.frameId;
    }

    public void setType(@Nullable String type) {
        this.type = type;
    }

    private void trackClick(String buttonText) {
        SensorsStats sensorsStats = SensorsStats.INSTANCE;
        // Alternating key/value pairs. buttonText is "关闭" for close and "完成" for confirm.
        Object[] params = new Object[]{
                "position",
                this.getPosition() != null ? this.getPosition() : "",
                "type", String.valueOf(this.getType()),
                "frame_id",
                String.valueOf(this.getFrameId()),
                "name",
                this.getName() != null ? this.getName() : "",
                "tip",
                this.getTip() != null ? this.getTip() : "",
                "button_click",
                buttonText
        };
        sensorsStats.track("pop_up_click", params);
    }

    public void setContentView(@NotNull View view) {
        contentView = view;
    }

    public void setName(@Nullable String name) {
        this.name = name;
    }

    public void setPosition(@Nullable String position) {
        this.position = position;
    }

    public void setTip(@Nullable String tip) {
        this.tip = tip;
    }

    @Nullable
    public String getSubtitle() {
        return this.subtitle;
    }

    public void setFrameId(@Nullable Integer frameId) {
        this.frameId = frameId;
    }

    public void setSubtitle(@Nullable String subtitle) {
        this.subtitle = subtitle;
    }

    public final @NotNull BasePopup setDismissListener(@Nullable PopupWindow.OnDismissListener listener) {
        // Replaces any dismiss listener already set on the popup and returns this so calls can be
        // chained. A null listener still triggers onDismissed and the event.
        popup.setOnDismissListener(() -> notifyDismissed(listener, this));
        return this;
    }

    /**
     * Order on each dismissal: the caller's listener, then the subclass hook, then the
     * reward-guide countdown event.
     */
    private static void notifyDismissed(final PopupWindow.OnDismissListener listener, final BasePopup basePopup) {
        if (listener != null)
            listener.onDismiss();
        basePopup.onDismissed();
        EventPoster.postSafely(new EventStartRewardGuideCountDown());
    }

    /**
     * Hook for subclasses, run once the popup is shown; does nothing by default.
     */
    public void onShow() {

    }

    public void onDismissed() {

    }
}
