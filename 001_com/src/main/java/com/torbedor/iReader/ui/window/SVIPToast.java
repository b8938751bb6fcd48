/*
 * Shows short popup messages over the current Activity, one at a time, through a shared instance.
 * popText hands its work to the main thread. There it queues the message if a popup is already
 * visible; otherwise it fills the reused view, picks a placement and calls showPop. showPop
 * displays the PopupWindow and posts a delayed message. The handler then dismisses the popup and
 * either shows the next queued message or clears the instance, so the next getInstance call builds
 * a fresh one. The popup, its view, the queue and the instance field are shared state, and release
 * clears them all at once.
 */
package com.torbedor.iReader.ui.window;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;

import app.util2.StringUtil;

import java.util.concurrent.LinkedBlockingQueue;

public class SVIPToast {

    //dissmiss duration
    public final static int DISSMISS_DURATION = 1500;
    /**
     * Set by getInstance and cleared by the handler when the queue runs dry and by release; a
     * caller holding an old reference keeps an object that getInstance no longer returns.
     */
    public static SVIPToast instance;
    public PopupWindow popupWindow;

    public final static int SHOW_TYPE_GRAVITY_TOP = 1;

    public final static int SHOW_TYPE_GRAVITY_BOTTOM = 2;

    public final static int SHOW_TYPE_GRAVITY_CENTER= 3;

    public View popView;

    /**
     * Created lazily the first time a message arrives while a popup is visible; it holds messages
     * waiting for the current one to be dismissed.
     */
    public volatile LinkedBlockingQueue<SVIPToastBean> messageQueue ;

    /**
     * Bound to the main looper, so the delayed dismissal is handled on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            // If the popup is not showing, the message is ignored and state is left as it is.
            if (popupWindow != null && popupWindow.isShowing()){
                // Dismissing before popText matters: popText queues any message that arrives while
                // the popup is still showing, so the polled message would otherwise go back into
                // the queue instead of being displayed.
                popupWindow.dismiss();
                if (messageQueue != null && messageQueue.size() > 0){
                    SVIPToastBean toastBean = messageQueue.poll();
                    if (toastBean != null){
                        popText(toastBean.getContent(), toastBean.getBalance(), toastBean.getShowType());
                    }

                }else{
                    // With nothing left to show, everything is dropped, including the shared
                    // instance, so the next getInstance call starts from a new object with a fresh
                    // popup.
                    popupWindow = null;
                    popView = null;
                    instance = null;
                }


            }
        }
    };

    public static SVIPToast getInstance() {
        // Lazy creation under the class lock, so concurrent callers get the same instance.
        synchronized (SVIPToast.class){
            if (instance == null)
                instance = new SVIPToast();
            return instance;
        }



    }

    public void popText(String text) {
        // Passing -1 asks popText to choose the placement itself.
        popText(text,null, -1);
    }

    /**
     * Drops all shared state; a popup that is on screen is not dismissed here.
     */
    public void  release(){
        popView = null;
        popupWindow = null;
        instance = null;
        messageQueue = null;
    }

    public void popText(final String text, final String balance) {
        popText(text, balance, -1);
    }


    public void popText(final String content, final String balance, final int showType){

        try{
            // The view work runs inside a Runnable passed to runOnMainThread; any exception thrown
            // while scheduling it is swallowed.
            IreaderApplication.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    int showTypeFinal = showType;
                    Activity activity = APP.getCurrActivity();
                    // Without a live Activity there is no window to anchor the popup to, so the
                    // message is dropped rather than queued.
                    if (activity == null || activity.isDestroyed()) {
                        return;
                    }
                    // Only one toast shows at a time: while one is visible, new messages wait in
                    // the queue and the handler replays them.
                    if (popupWindow != null && popupWindow.isShowing()){
                        if (messageQueue == null){
                            messageQueue = new LinkedBlockingQueue<>();
                        }
                        SVIPToastBean messageBean = new SVIPToastBean(content, balance, showTypeFinal);
                        messageQueue.add(messageBean);
                        return;
                    }

                    // The inflated view is kept and reused for later toasts until the handler or
                    // release clears it.
                    if (popView == null){
                        popView = inflatePopView(activity);
                    }

                    View rootView = popView.findViewById(R.ViewId.root_view);
                    TextView contentView = popView.findViewById(R.ViewId.tv_content);
                    TextView balanceView = popView.findViewById(R.ViewId.tv_balance);

                    // Automatic placement: with no balance and outside reading mode the toast goes
                    // to the bottom, otherwise to the top. For example, popText("Saved") outside
                    // reading mode goes to the bottom, while any non-empty balance sends it to the
                    // top.
                    if (showTypeFinal == -1){
                        if (StringUtil.isEmpty(balance) && !APP.isRead){
                            showTypeFinal = SHOW_TYPE_GRAVITY_BOTTOM;
                        }else{
                            showTypeFinal = SHOW_TYPE_GRAVITY_TOP;
                        }
                    }

                    // Top toasts, and bottom toasts in reading mode with a deep background, get
                    // the full-width card with 12dp side margins and dark text; all others are a
                    // compact wrap-content bubble with light text.
                    if (showTypeFinal == SHOW_TYPE_GRAVITY_TOP || (showTypeFinal == SHOW_TYPE_GRAVITY_BOTTOM && APP.isRead && ConfigMgr.getInstance().getReadConfig().isDeepBackGround()) ){
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
                        layoutParams.rightMargin = Util.dipToPixel2(12);
                        layoutParams.leftMargin = Util.dipToPixel2(12);
                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        rootView.setBackgroundResource(R.drawable.shape_pop_toast_bg_shadow_mode);
                        rootView.setLayoutParams(layoutParams);
                        contentView.setTextColor(activity.getResources().getColor(R.color.color_222222));
                    }else{
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
                        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        rootView.setBackgroundResource(R.drawable.shape_pop_toast_bg);
                        rootView.setLayoutParams(layoutParams);
                        contentView.setTextColor(activity.getResources().getColor(R.color.fcfcfc));
                    }



                    // Empty content leaves whatever text the reused view last held.
                    if (!StringUtil.isEmpty(content)){
                        contentView.setText(content);
                    }
                    // The balance line must be hidden again when no balance is given, because the
                    // view is reused across toasts.
                    if (!StringUtil.isEmpty(balance)){
                        balanceView.setVisibility(View.VISIBLE);
                        balanceView.setText(balance);
                    }else{
                        balanceView.setVisibility(View.GONE);
                    }

                    showPop(activity, popView, showTypeFinal);
                }
            });
        }catch (Exception e){

        }
    }

    public final View inflatePopView(Activity activity){
        if (activity == null){
            return null;
        }
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        return layoutInflater.inflate(R.layout.popup_toast_layout, null);
    }

    public void showPop(Activity activity, View view, int showType) {

        if (activity == null) {
            return;
        }

        if (popupWindow == null) {
            // Created once at full width; bottom toasts switch it to wrap-content, and other types
            // set it back to full width.
            popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        }

        // Width follows the placement: the bottom bubble wraps its content, and the other
        // placements span the screen.
        if (showType == SHOW_TYPE_GRAVITY_BOTTOM){
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        }else{
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        }
        popupWindow.setContentView(view);

        // Don't dismiss on outside touch
        popupWindow.setOutsideTouchable(false);

        // Ignore touch events
        popupWindow.setTouchable(false);

        // The y offsets are pixels from the chosen edge: 200 up from the bottom, 80 down from the
        // top and 10 from the centre. The centre case sets no animation style, so it keeps
        // whichever style the reused popup last had.
        switch (showType){
            case SHOW_TYPE_GRAVITY_BOTTOM:
                popupWindow.setAnimationStyle(R.style.PopupAnimationBottom);
                popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 200);
                break;
            case SHOW_TYPE_GRAVITY_TOP:
                popupWindow.setAnimationStyle(R.style.PopupAnimationTop);
                popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP, 0, 80);
                break;
            case SHOW_TYPE_GRAVITY_CENTER:
                popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 10);
                break;

        }

        // A show type outside the three constants displays nothing, yet this message is still
        // sent; the handler then finds no showing popup and does nothing.
        handler.sendEmptyMessageDelayed(0, DISSMISS_DURATION);
    }

    /**
     * A queued message. showType may still be -1 here, because automatic placement is resolved
     * only when the message is replayed, using the reading state at that moment.
     */
    public class SVIPToastBean{
        public String content;
        public String balance;
        public int showType;

        public SVIPToastBean(String content, String balance, int showType) {
            this.content = content;
            this.balance = balance;
            this.showType = showType;
        }

        public SVIPToastBean() {
        }

        public String getBalance() {
            return balance;
        }

        public String getContent() {
            return content;
        }

        public int getShowType() {
            return showType;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setShowType(int showType) {
            this.showType = showType;
        }
    }
}
