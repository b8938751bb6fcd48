/*
 * Bottom dialog that counts down and then opens the app by calling the listener with a null view.
 * show() sends the first tick to a main-looper handler. Each tick decrements the counter, updates
 * the description and schedules the next tick one second later, until the counter reaches zero; it
 * then cancels the dialog and opens. cancel() removes any pending tick, so the close button, the
 * open button and loss of focus all stop the countdown. The app icon loads on an executor and is
 * applied on the main thread through the same handler.
 */
package com.vivo.adsdk.common.popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.vivo.adsdk.R;
import com.vivo.adsdk.ads.view.RoundImageView;
import com.vivo.adsdk.common.model.ADAppInfo;
import com.vivo.adsdk.common.model.ADAutoOpen;
import com.vivo.adsdk.common.util.DensityUtils;
import com.vivo.adsdk.common.util.LoadBitmapCallable;
import com.vivo.adsdk.common.util.VOpenLog;
import com.vivo.adsdk.common.util.thread.SafeRunnable;
import com.vivo.adsdk.common.util.thread.ThreadUtils;

public class CountdownDialog extends Dialog {

    /**
     * One listener serves both the automatic open at zero and the open button.
     */
    private final View.OnClickListener openListener;
    /**
     * Seconds remaining. It starts at the ad's countdown value, or 3 when no auto-open data is
     * given.
     */
    private int countdown;
    private final TextView descView;
    private final ADAppInfo appInfo;
    private RoundImageView appIconView;

    /**
     * Bound to the main looper, so text updates and posted icon results touch views on the UI
     * thread.
     */
    private final Handler countdownHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {

        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // Traced from a countdown of 3: the first tick fires at show and displays 2, the next
            // displays 1 a second later, and the third reaches 0, cancels and opens, about two
            // seconds after show. A starting value of 1 or less opens on the first tick.
            if (msg.what == 1) {
                countdown--;
                if (descView != null) {
                    descView.setText(String.format("%ds后为你自动打开%s",
                            countdown,
                            appInfo != null ? appInfo.getName() : ""));
                }
                if (countdown > 0) {
                    countdownHandler.sendEmptyMessageDelayed(1, 1000);
                } else {
                    cancel();
                    if (openListener != null) {
                        openListener.onClick(null);
                    }
                }
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    private static final String logTag = "d";

    public CountdownDialog(Context context, ADAutoOpen adAutoOpen, ADAppInfo appInfo, View.OnClickListener clickListener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.appInfo = appInfo;
        this.openListener = clickListener;
        this.countdown = adAutoOpen != null ? adAutoOpen.getCountdown() : 3;
        setContentView(R.layout.layout_countdown_dialog);

        final Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setDimAmount(0.0f);
        }

        // Unlike AskDialog, outside touches do not cancel, so only the buttons or loss of focus
        // stop the countdown.
        setCanceledOnTouchOutside(false);

        appIconView = (RoundImageView) findViewById(R.id.roundImageView);
        appIconView.setRoundRadius(DensityUtils.dp2px(context, 10.7f));
        // With no app info or no icon URL, the bundled drawable is used; otherwise the icon loads
        // asynchronously.
        if (appInfo == null || TextUtils.isEmpty(appInfo.getIconUrl())) {
            appIconView.setImageResource(R.drawable.activate_icon_drawable);
        } else {
            // bitmapCallback is a field initializer, which has already run before this constructor
            // body, so it is non-null here.
            ThreadUtils.submitOnExecutor(new LoadBitmapCallable(appInfo.getIconUrl(), bitmapCallback));
        }

        TextView appNameTV = (TextView) findViewById(R.id.tv_app_name);
        appNameTV.setText(appInfo != null ? appInfo.getName() : "");

        // The handler reads this view only after show(), by which point it has been assigned.
        descView = (TextView) findViewById(R.id.tv_app_dec);

        View closeLL = findViewById(R.id.ll_close);
        closeLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        View openTV = findViewById(R.id.tv_app_open);
        openTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
    }

    @Override
    public void cancel() {
        super.cancel();
        if (countdownHandler != null) {
            countdownHandler.removeMessages(1);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (!hasWindowFocus) {
            cancel();
        }
    }

    /**
     * Any throwable from super.show() is logged, and the countdown then never starts, because the
     * first tick is sent only after a successful show.
     */
    @Override
    public void show() {

        try {
            super.show();
            if (countdownHandler != null) {
                countdownHandler.sendEmptyMessage(1);
            }
        } catch (Throwable throwable) {
            VOpenLog.e(logTag, "show" + throwable.getMessage());
        }
    }

    /**
     * The loader may call back off the main thread, so both outcomes post to the main handler
     * before touching appIconView. A failure falls back to the bundled drawable.
     */
    LoadBitmapCallable.LoadBitmapCallback bitmapCallback = new LoadBitmapCallable.LoadBitmapCallback() {
        @Override
        public void onFail(String msg) {
            countdownHandler.post(new SafeRunnable(new Runnable() {
                @Override
                public void run() {
                    appIconView.setImageResource(R.drawable.activate_icon_drawable);
                }
            }));
        }

        @Override
        public void onSuccess(final Bitmap bitmap, String url) {
            countdownHandler.post(new SafeRunnable(new Runnable() {
                @Override
                public void run() {
                    appIconView.setImageBitmap(bitmap);
                }
            }));
        }
    };
}
