/*
 * A floating return button that either shows a retention dialog or leaves for a configured
 * destination when it is tapped or when a local broadcast arrives. getLayoutId names the layout,
 * bindView wires the inflated view and creates the receiver, and onViewAttached registers that
 * receiver. showFloating decides the path. When SchemeUtil holds a tab index of zero or more and
 * TipManager holds an unrecycled image, it builds and shows the dialog; otherwise openTarget runs.
 * Closing the button, opening the target and the dialog's background tap all run cleanup, which
 * unregisters the receiver, fades and removes the window, and clears the shared TipManager and
 * SchemeUtil state.
 */
package app.bookshelf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.bookshelf.ui.CircleRelativeLayout;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.ZYViewUtil;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;

import app.util5.PackageUtil;
import floatwindow.FloatManager2;
import floatwindow.FloatView;

import java.util.HashMap;

/**
 * 客户端回流自定义浮窗
 */
public class FloatingReturnButton extends FloatView implements View.OnClickListener {

    /**
     * Stays null until bindView runs, so isShowing, show and createContentView depend on a prior
     * bind.
     */
    public View rootView;
    public View closeIcon;
    public String text;
    public TextView textView;
    public String target;
    /**
     * Keeps repeated attaches from registering the receiver twice; cleanup resets it so a later
     * attach registers again.
     */
    public boolean receiverRegistered;
    public BroadcastReceiver backReceiver;
    /**
     * Rebuilt by every createDialog call; dismissDialog nulls it only if it was actually showing.
     */
    public ZYDialog dialog;
    /**
     * When non-empty, openTarget opens this URI and ignores target; otherwise target is launched
     * as a package.
     */
    public String url;

    public FloatingReturnButton(String text) {
        this.text = text;
    }

    public FloatingReturnButton() {
    }

    /**
     * A view that was bound but detached from its window parent counts as not showing.
     */
    public boolean isShowing() {
        return this.rootView != null && this.rootView.getParent() != null;
    }

    /**
     * Must run after bindView because textView is used without a null check; null or empty text
     * falls back to the go-back string resource.
     */
    public void setText(String text) {
        this.text = text;
        if (TextUtils.isEmpty(text)) {
            this.text = APP.getResources().getString(R.string.contents_goback);
        }
        // Comparing first avoids a redundant setText when the shown text already matches.
        if (!TextUtils.equals(this.text, textView.getText())) {
            textView.setText(this.text);
        }
    }

    /**
     * Only undoes a fade by restoring visibility and full alpha; before bindView it does nothing.
     */
    public void show() {
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
            rootView.setAlpha(1.0f);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.floating_return_button;
    }

    @Override
    public void bindView(View rootView) {

        if (rootView == null) {
            return;
        }

        // A new receiver is made on each bind and routes the broadcast into the same showFloating
        // path as a tap.
        backReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onReceiveBack(FloatingReturnButton.this);
            }
        };

        this.rootView = rootView;
        this.closeIcon = rootView.findViewById(R.id.close_icon);

        textView = (TextView) rootView.findViewById(R.id.back_floating_tv);
        // Text passed to the constructor is applied here; null or empty text leaves the layout's
        // default.
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        }

        rootView.findViewById(R.id.back_layout)
                .setOnClickListener(v -> FloatingReturnButton.this.onBackClick(v));
        closeIcon.setOnClickListener(v -> FloatingReturnButton.this.onCloseClick(v));
    }

    @Override
    public boolean canShow(Context context) {
        Activity activity =APP.getCurrActivity();
        // A null current activity fails the instanceof test, so the button is not shown.
        return activity instanceof ActivityBase && isNotFeeActivity((ActivityBase) activity);
    }

    @Override
    public void onViewAttached(View rootView) {
        super.onViewAttached(rootView);
        if (!receiverRegistered) {
            // The receiver listens on the local broadcast channel only, for this single action.
            PluginRely.registerReceiverLocalBroadCast(backReceiver, new IntentFilter("action_scheme_back_from"));
            receiverRegistered = true;
        }
    }

    /**
     * 判断当前浮窗不在充值dialog上显示
     */
    public final boolean isNotFeeActivity(ActivityBase activity) {
        return !(activity instanceof ActivityFee);
    }

    // 接收从网页返回书架的消息
    public static void onReceiveBack(FloatingReturnButton button) {
        button.showFloating();
    }

    private void onBackClick(View view) {
        showFloating();
    }

    private void onCloseClick(View v) {
        cleanup();
    }

    public final void openTarget() {
        // Cleanup runs first so the window and shared tip state are gone before the app leaves.
        cleanup();
        if (!TextUtils.isEmpty(url)) {
            try {
                // NEW_TASK is required because the start uses the application context; clearing
                // component and selector leaves resolution to the URI. Any failure, such as no
                // handler, is swallowed.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                APP.getAppContext().startActivity(intent);
            } catch (Exception e) {
            }
        } else {
            // With an empty url, the target package is launched instead.
            PackageUtil.launchAppWithFlags(APP.getAppContext(), target, true);
        }
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public final void createDialog() {
        // The dialog belongs to whatever activity is current at creation time, and its content
        // comes from createContentView.
        dialog = ZYDialog.newDialog(APP.getCurrActivity())
                .setTheme(R.style.search_Dialog)
                .setWindowFormat(PixelFormat.TRANSLUCENT)
                .setGravity(Gravity.CENTER)
                .setTransparent(true)
                .setRootView(createContentView())
                .create();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A background tap routes by TipManager's jump URL: empty goes back to the shelf, an http
        // URL on an accepted host opens the online page, and the other scheme prefix opens the
        // shelf activity with that URI. An http URL on any other host matches neither branch and
        // opens nothing.
        if (id == R.id.bg) {
            dismissDialog();
            String jumpUrl = TipManager.getInstance().jumpUrl;
            if (TextUtils.isEmpty(jumpUrl)) {
                // 跳shelf
                backToShelf();
            } else {
                try {
                    if (APP.getCurrActivity() != null) {
                        if (jumpUrl.startsWith("http") && URL.isIreaderHost(jumpUrl)) {
                            if (APP.getCurrActivity() instanceof ActivityOnline) {
                                ((ActivityBase) APP.getCurrActivity()).justFinish();
                            }
                            Online.startOnlineURL(APP.getCurrActivity(), jumpUrl, "");
                        } else if (jumpUrl.startsWith("ireader")) {
                            Intent intent = new Intent(APP.getCurrActivity(), ActivityBookShelf.class);
                            intent.setData(Uri.parse(jumpUrl));
                            APP.getCurrActivity().startActivity(intent);
                        }
                    }
                } catch (Exception ignored) {

                }
            }
            // Cleanup and the click event run after navigation whatever branch was taken,
            // including a swallowed exception.
            cleanup();
            HashMap<String, String> data = new HashMap<>();
            data.put("page_type", "window");
            data.put("page_name", "投放挽留弹窗");
            data.put("cli_res_type", "button");
            data.put("cli_res_name", "enter_bookstore");
            data.put("station_uid", "S162685375060190");
            BEvent.clickEvent(data, true, null);
        } else if (id == R.id.iv_close) {
            // The dialog's close control still proceeds to the destination through openTarget
            // rather than just hiding.
            dismissDialog();
            openTarget();
            HashMap<String, String> data = new HashMap<>();
            data.put("page_type", "window");
            data.put("page_name", "投放挽留弹窗");
            data.put("cli_res_type", "button");
            data.put("cli_res_name", "close");
            data.put("station_uid", "S162685383957278");
            BEvent.clickEvent(data, true, null);
        }
    }

    @NonNull
    public final View createContentView() {
        // Inflated without a parent; the background bitmap is set only when TipManager holds an
        // image.
        View view = LayoutInflater.from(rootView.getContext()).inflate(R.layout.layout_back_dialog, null);
        CircleRelativeLayout layout = (CircleRelativeLayout) view.findViewById(R.id.bg);
        if (TipManager.getInstance().image != null) {
            layout.setBgBitmap(TipManager.getInstance().image);
        }
        layout.setOnClickListener(this);
        ImageView ivClose = (ImageView) view.findViewById(R.id.iv_close);
        // The layout may lack the close view, so the listener is attached only when it exists.
        if (ivClose != null) {
            ivClose.setOnClickListener(this);
        }
        return view;
    }

    // 挽留弹窗消失
    public final void dismissDialog() {
        // Skipping when the dialog is absent or hidden makes repeated calls harmless.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    // 挽留弹窗显示
    public final void showDialog() {
        // The exposure event is logged only when the dialog actually goes from hidden to shown.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
            //阅点数据
            HashMap<String, String> data = new HashMap<>();
            data.put("page_type", "window");
            data.put("page_name", "投放挽留弹窗");
            data.put("cli_res_type", "expose");
            data.put("station_uid", "S162685310259934");
            BEvent.showEvent(data, false, null);
        }
    }

    // 触发挽留事件，条件不满足时直接打开目标
    public final void showFloating() {
        // show dialog
        if (SchemeUtil.goBackTabIndex >= 0 && TipManager.getInstance().image != null && !TipManager.getInstance().image.isRecycled()) {
            createDialog();
            showDialog();
        } else {
            openTarget();
        }
    }

    // 回退书架
    public final void backToShelf() {
        // On the shelf screen it switches the main page to index 1; on any other screen it
        // finishes the current activity.
        if (APP.getCurrActivity() instanceof ActivityBookShelf) {
            PluginRely.jumpToMainPage(APP.getCurrActivity(), 1);
        } else {
            APP.getCurrActivity().finish();
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public final void cleanup() {
        // The receiver is dropped before the view is removed so a late broadcast cannot reopen the
        // flow on a detached button.
        PluginRely.unregisterReceiverLocalBroadCast(backReceiver);
        receiverRegistered = false;
        ZYViewUtil.fadeOutGone(this.rootView);
        FloatManager2.remove(this);
        TipManager.getInstance().clear();
        SchemeUtil.reset();
    }
}
