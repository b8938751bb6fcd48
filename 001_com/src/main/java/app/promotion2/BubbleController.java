/*
 * Shows tip bubbles over a main-tab fragment's root view, one at a time, for four bubble types.
 * showBubble wraps an anchor, type and text in a BubbleInfo and either dispatches it or, when
 * asked to wait and the fragment is covered or hidden, queues it in pendingBubbles.
 * onVisibilityChanged later drains that queue one entry per call. dispatchBubble routes by type to
 * a show method that checks its own conditions, then posts a BubbleTask on the root view and keeps
 * it in showTask. currentBubble is the bubble on screen, and hideBubble clears it. onTabBarTapped
 * posts a hide task held in delayedTask, which each show method cancels before posting a new show.
 */
package app.promotion2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.Platform.Collection.behavior.ExposeBlock;
import com.torbedor.iReader.Platform.Collection.behavior.repair.sensorEvent.SensorChildParam;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.bookshelf.manager.MainTabConfig;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.MainTabFragment;
import com.torbedor.iReader.ui.fragment.MessageFragment;
import com.torbedor.iReader.ui.fragment.base.CoverFragmentManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ui.bubble.BubblePopup;
import app.stat.EventTracker;
import app.stat.SensorsAnalytics;
import app.misc.MsgCenterManager;

/**
 * All state is kept in plain fields with no locking, and views are touched directly, so every
 * method is expected to run on the UI thread.
 */
public class BubbleController {

    /**
     * Type codes are used both as switch cases in dispatchBubble and as keys in pendingBubbles, so
     * each type can have at most one queued bubble.
     */
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_COMMUNITY = 2;
    public static final int TYPE_SVIP = 3;
    public static final int TYPE_WELFARE = 4;

    /**
     * One bubble request. View-based bubbles (community, SVIP, welfare) fill bubbleView, while the
     * normal bubble's task and showNormalBubble use popup; hideBubble checks bubbleView first and
     * falls back to popup.
     */
    public static class BubbleInfo {
        public View anchor;
        public int type;
        public String text;
        public BubblePopup popup;
        public View bubbleView;
    }

    /**
     * Runnable tagged with a bubble type so the show methods can compare showTask.type against
     * their own type before replacing it. Subclasses override run; the base run does nothing.
     */
    public class BubbleTask implements Runnable {

        public int type;

        public BubbleTask(int type) {
            this.type = type;
        }

        @Override
        public void run() {

        }
    }


    /**
     * Host fragment. Its root view is the parent for bubble views and the queue for posted tasks,
     * so with a null fragment or a detached view every show path returns early.
     */
    public final MainTabFragment fragment;

    /**
     * Created lazily by addPendingBubble and set back to null by showNextPending once empty;
     * putting a second bubble of the same type replaces the first.
     */
    public HashMap<Integer, BubbleInfo> pendingBubbles;

    /**
     * Set when a show task actually displays a bubble, or by showNormalBubble when it updates the
     * popup in place; hideBubble resets it to null, and showCommunityBubble refuses to show while
     * it is non-null.
     */
    public BubbleInfo currentBubble;

    /**
     * Last show task posted on the root view. ShowTipTask clears it when it finishes or is blocked
     * by an overlay, which lets other bubble types post again.
     */
    public BubbleTask showTask;

    /**
     * Hide task from postDelayedTask; cancelDelayedTask removes it so that a pending tap-triggered
     * hide cannot remove a bubble that is just being shown.
     */
    public BubbleTask delayedTask;

    public BubbleController(MainTabFragment fragment) {
        this.fragment = fragment;
    }

    public static void logDebug(String msg) {
    }

    /**
     * Only becoming visible has an effect; going hidden neither hides the current bubble nor
     * queues it.
     */
    public void onVisibilityChanged(boolean isVisible) {
        if (isVisible) {
            showNextPending();
        }
    }


    /**
     * Called from dispatchBubble so a bubble that is being shown is not shown a second time from
     * the queue; with no queue it does nothing.
     */
    public final void removePendingBubble(int type) {
        if (pendingBubbles != null) {
            pendingBubbles.remove(type);
        }
    }

    /**
     * 获取点击点并判断是否触发bubble点
     */
    public void onBubbleClick() {
        logDebug("触发点击布点判断逻辑");

        // Only normal and welfare bubbles report a click; community and SVIP bubbles, or no
        // bubble, fall into the first branch.
        boolean isNormalOrWelfareBubble = isNormalOrWelfareBubble();

        if (!isNormalOrWelfareBubble) {
            logDebug("当前没有气泡展示，不触发布点");
        }
        // 当前文案获取不到
        else if (TextUtils.isEmpty(currentBubble.text)) {
            logDebug("当前气泡文案已获取不到，不触发布点");
        }
        else if (isNormalOrWelfareBubble && !TextUtils.isEmpty(currentBubble.text)) {
            EventTracker.click_welfare_bubble(!FreeControl.getInstance().isCurrentFreeMode(), currentBubble.text);
        }
    }

    /**
     * Expects a ViewGroup whose second child is the TextView, as createCommunityBubbleView builds
     * it. It sets the width from calcBubbleWidth and centres the view on the anchor. Anything that
     * throws, such as a null anchor, is swallowed, and the view is left as far as it got.
     */
    public final void positionBubbleView(View view, View anchor, String text) {
        if (view instanceof ViewGroup && !TextUtils.isEmpty(text))
            try {
                ViewGroup parent = (ViewGroup) view;
                if (parent.getChildCount() > 1 && parent.getChildAt(1) instanceof TextView) {
                    TextView tv = (TextView) parent.getChildAt(1);
                    int bubbleWidth = calcBubbleWidth(text);
                    if (parent.getLayoutParams() != null) {
                        parent.getLayoutParams().width = bubbleWidth;
                    }
                    // 计算中心点位置
                    int offset = (anchor.getMeasuredWidth() - bubbleWidth) / 2;
                    parent.setX(anchor.getX() + offset);
                    tv.setText(text);
                }
            } catch (Throwable ignored) {
            }
    }
    /**
     * Sends one exposure event for the tab bar with a single float block, whose position is the
     * currently selected tab type turned into a string.
     */
    public final void reportMineTabExpose() {
        EventMapData data = new EventMapData();
        data.page_type = "tab_bar";
        data.cli_res_type = "expose";

        data.blocks = new ArrayList<>();
        ExposeBlock block1 = new ExposeBlock();
        block1.id = "";
        block1.name = "我的";
        block1.type = "float";
        // String concatenation turns the int tab type into text, e.g. 3 becomes "3".
        block1.pos = "" + MainTabConfig.selectedTabType;
        data.blocks.add(block1);
        Util.showEvent(data);
    }

    /**
     * Casts to ViewGroup without checking, so passing a plain View throws ClassCastException; only
     * direct children are tinted, and nested ones keep their colours.
     */
    public final void tintViewWhite(View view) {
        int white = view.getResources().getColor(R.color.white);
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View childView = ((ViewGroup) view).getChildAt(i);
            if (childView instanceof ImageView) {
                // 将图片设置成白色
                ((ImageView) childView).setColorFilter(white);
            } else if (childView instanceof TextView) {
                // 将文字设置为白色
                ((TextView) childView).setTextColor(white);
            }
        }
    }

    /**
     * The bubble is removed from the queue before the type switch, so an unknown type is dropped
     * silently and a show method that declines also loses it.
     */
    public final void dispatchBubble(int type, BubbleInfo bubble) {
        removePendingBubble(type);
        switch (type) {
            case TYPE_NORMAL:
                showNormalBubble(bubble);
                break;
            case TYPE_COMMUNITY:
                showCommunityBubble(bubble);
                break;
            case TYPE_SVIP:
                showSvipBubble(bubble);
                break;
            case TYPE_WELFARE:
                showWelfareBubble(bubble);
                break;
        }
    }


    /**
     * A null anchor is ignored. With pending false the bubble is dispatched at once even if the
     * tab is hidden, and it is then up to each show method's own checks whether it appears.
     */
    public void showBubble(boolean pending, View view, int type, String text) {
        if (view == null) {
            return;
        }
        BubbleInfo bubble = new BubbleInfo();
        bubble.anchor = view;
        bubble.type = type;
        bubble.text = text;

        // Queued when the caller allows waiting and either another fragment is on top or the tab
        // is not visible; onVisibilityChanged(true) picks it up later.
        if (pending && (isCoveredByOverlay() || !isMainTabVisible())) {
            addPendingBubble(bubble);
        } else {
            dispatchBubble(type, bubble);
        }
    }

    public final void showCommunityBubble(BubbleInfo bubble) {
        View root = getTabView();
        if (root == null || bubble.anchor == null || !isMainTabVisible()) {
            return;
        }
        // No community bubble is shown while the selected tab type is 4.
        if (MainTabConfig.selectedTabType == 4) {
            return;
        }
        // A non-positive message time means there is no community message to announce.
        long msgNumTime = MsgCenterManager.getInstance().getMsgNumTime("community");
        if (msgNumTime <= 0) {
            return;
        }
        long showTipTime = MsgCenterManager.getInstance().getShowTipTime("community");
        long showCommunityMsgTimestamp = MsgCenterManager.getInstance().getShowTipMsgTimestamp("community");
        long showCommunityTipInterval = MsgCenterManager.getInstance().getShowCommunityTipInterval();
        // Throttle, for example with a 3600000 ms interval and a last tip 600000 ms ago the bubble
        // is skipped; it is also skipped when the newest message time is not later than the one
        // already announced.
        if (System.currentTimeMillis() - showTipTime < showCommunityTipInterval || msgNumTime <= showCommunityMsgTimestamp) {
            return;
        }
        // When a bubble is already current, only a visible community bubble is refreshed in place
        // with new text and message time; any other current bubble makes this request return
        // unshown.
        if (currentBubble != null) {
            if (currentBubble.type == bubble.type && currentBubble.bubbleView != null && currentBubble.bubbleView.getVisibility() == View.VISIBLE) {
                positionBubbleView(currentBubble.bubbleView, bubble.anchor, bubble.text);
                MsgCenterManager.getInstance().setShowTipMsgTimestamp(msgNumTime, "community");
            }
            return;
        }
        // Reuses a view built earlier, for example for a bubble taken from the queue, and builds
        // one only when missing.
        if (bubble.bubbleView == null) {
            bubble.bubbleView = createCommunityBubbleView(bubble.text);
        }
        if (bubble.bubbleView == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) root;
        // A pending show task of another type wins and this request is dropped; a pending
        // community task is replaced by this one.
        if (showTask != null) {
            if (showTask.type != TYPE_COMMUNITY) {
                return;
            }
            parent.removeCallbacks(showTask);
        }
        cancelDelayedTask(parent, bubble.type);
        // 延迟显示气泡
        parent.post(showTask = new ShowTipTask(this, bubble.type, bubble, bubble.bubbleView, parent, msgNumTime));
    }


    /**
     * Builds the analytics payload with a fixed position and point id and the bubble text as its
     * single content entry. Any failure is printed and not passed on, so tracking never breaks the
     * bubble flow.
     */
    public final void trackBubbleShow(String titleText) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("position", "vipbubble");
            jsonObject.put("pointId", "2212");
            List<SensorChildParam.Content> list = new ArrayList<>();
            SensorChildParam.Content content = new SensorChildParam.Content();
            content.setContent(titleText);
            list.add(content);
            jsonObject.put("contents", SensorChildParam.toBuryContentsData(list));
            SensorsAnalytics.track("get_general_content", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same payload shape as trackBubbleShow, with a different point id and event name for clicks.
     */
    public final void trackBubbleClick(String titleText) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("position", "vipbubble");
            jsonObject.put("pointId", "2213");
            List<SensorChildParam.Content> list = new ArrayList<>();
            SensorChildParam.Content content = new SensorChildParam.Content();
            content.setContent(titleText);
            list.add(content);
            jsonObject.put("contents", SensorChildParam.toBuryContentsData(list));
            SensorsAnalytics.track("click_general_content", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showSvipBubble(BubbleInfo bubble) {
        long now = System.currentTimeMillis();
        // The stored time defaults to now, so with no stored value now equals lastShowDate and the
        // check passes; otherwise the bubble is skipped while DATE.getOffsetDay reports fewer than
        // 7 days.
        long lastShowDate = SPHelperTemp.getInstance().getLong("SP_KEY_SHOW_SVIP_TAB_BUBBLE", now);
        if (now != lastShowDate && DATE.getOffsetDay(now, lastShowDate) < 7) {
            LOG.D("limitvoucher", "vip气泡展示不足七天");
            return;
        }
        View root = getTabView();
        if (root == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) root;
        // As in the community path, a pending task of another type blocks this one, and a pending
        // SVIP task is replaced.
        if (showTask != null) {
            if (showTask.type != TYPE_SVIP) {
                return;
            }
            parent.removeCallbacks(showTask);
        }
        // A fresh view is inflated on every call, so any earlier bubbleView carried in the
        // BubbleInfo is discarded.
        bubble.bubbleView = createSvipBubbleView(bubble.text);

        cancelDelayedTask(parent, TYPE_SVIP);
        // 延迟显示气泡
        parent.post(showTask = new SvipBubbleTask(this, TYPE_SVIP, bubble, bubble.bubbleView, parent));
        // 布点 展示
        trackBubbleShow(bubble.text);
    }

    public void showNormalBubble(BubbleInfo bubble) {
        View root = getTabView();
        // Also skipped while APP.isInformationTab is set.
        if (root == null || bubble.anchor == null || APP.isInformationTab) {
            return;
        }
        ViewGroup parent = (ViewGroup) root;
        // Unlike the other types, the normal bubble removes any pending show task whatever its
        // type, so it takes precedence over them.
        if (showTask != null) {
            parent.removeCallbacks(showTask);
        }
        // Same type, an existing popup, the same anchor and non-empty text: the popup's message is
        // updated in place and adopted by the new BubbleInfo, with no new task posted. The pending
        // task removed above stays removed.
        if (currentBubble != null && currentBubble.type == bubble.type && currentBubble.popup != null && currentBubble.anchor == bubble.anchor && !TextUtils.isEmpty(bubble.text)) {
            currentBubble.popup.setMessage(bubble.text);
            bubble.popup = currentBubble.popup;
            currentBubble = bubble;
            return;
        }
        cancelDelayedTask(parent, bubble.type);

        // 延迟显示气泡
        parent.post(showTask = new PopupBubbleTask(this, bubble.type, bubble, parent));
    }

    /**
     * Follows the SVIP path: another type's pending task blocks it, and a new view is inflated
     * each time, but there is no seven-day limit and no show tracking.
     */
    public void showWelfareBubble(BubbleInfo bubble) {
        View root = getTabView();
        if (root == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) root;
        if (showTask != null) {
            if (showTask.type != TYPE_WELFARE) {
                return;
            }
            parent.removeCallbacks(showTask);
        }
        bubble.bubbleView = createWelfareBubbleView(bubble.text);

        cancelDelayedTask(parent, TYPE_WELFARE);
        // 延迟显示气泡
        parent.post(showTask = new WelfareBubbleTask(this, TYPE_WELFARE, bubble, bubble.bubbleView, parent));
    }

    /**
     * Removes whichever hide task is held, whatever its type, and forgets it.
     */
    public final void cancelDelayedTask(View root, int type) {
        if (delayedTask != null) {
            root.removeCallbacks(delayedTask);
            delayedTask = null;
        }
    }

    /**
     * A bubble view that is still shown is hidden and detached from the root; otherwise the popup,
     * if any, is dismissed. currentBubble is cleared in either case, but a show task that is still
     * pending is left in place.
     */
    public void hideBubble() {
        View root = getTabView();
        if (root == null || currentBubble == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) root;
        if (currentBubble.bubbleView != null && currentBubble.bubbleView.getVisibility() != View.GONE) {
            View bubble = currentBubble.bubbleView;
            bubble.setVisibility(View.GONE);
            if (parent.indexOfChild(bubble) >= 0) {
                parent.removeView(bubble);
            }
        } else if (currentBubble.popup != null) {
            currentBubble.popup.dismiss();
        }
        currentBubble = null;
    }

    /**
     * Used by HideTipTask so that a delayed hide only removes a bubble of the type it was posted
     * for.
     */
    public void hideBubbleOfType(int type) {
        if (currentBubble == null) {
            return;
        }
        if (currentBubble.type == type) {
            hideBubble();
        }
    }

    public void onTabBarTapped() {
        View root = getTabView();
        if (root == null) {
            return;
        }
        // The click is tracked with the current bubble's text whatever its type.
        if (currentBubble != null && currentBubble.text != null) {
            trackBubbleClick(currentBubble.text);
        }
        // 点击隐藏气泡
        postDelayedTask(root, TYPE_SVIP, 0);
    }

    /**
     * Builds the community bubble in code as a horizontal row with the icon first and the text
     * second, which is the child order positionBubbleView relies on. Returns null when there is no
     * fragment or context.
     */
    public final View createCommunityBubbleView(String tipMsg) {
        if (fragment == null) return null;
        Context context = fragment.getContext();
        if (context == null) return null;

        LinearLayout rootView = new LinearLayout(context);
        rootView.setBackgroundResource(R.drawable.community_msg_tip);
        rootView.setGravity(Gravity.CENTER);

        ImageView iv = new ImageView(context);
        Bitmap bitmap = VolleyLoader.getInstance().get(context, R.drawable.community_msg_icon);
        iv.setImageBitmap(bitmap);
        LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(Util.dipToPixel2(14), (int) Util.dipToPixel4(14.4f));
        iv.setLayoutParams(imageLayoutParams);

        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        tv.setTextColor(context.getResources().getColor(R.color.white));
        tv.setText(tipMsg);
        tv.setIncludeFontPadding(false);
        tv.setPadding(Util.dipToPixel2(3), 0, 0, 0);
        rootView.addView(iv);
        rootView.addView(tv);
        int dimens = Util.dipToPixel2(15);
        rootView.setPadding(dimens, Util.dipToPixel2(7), dimens, Util.dipToPixel2(15));
        // Tapping the bubble clears the message count, opens the message page over the tab when a
        // cover manager exists, and reports a tab-bar click.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MsgCenterManager.getInstance().setMsgNum(0);
                if (fragment != null && fragment.getCoverFragmentManager() != null) {
                    fragment.getCoverFragmentManager().startFragment(new MessageFragment());
                }
                EventMapData data = new EventMapData();
                data.page_type = "tab_bar";
                data.cli_res_type = "news";
                data.cli_res_name = "互动消息";
                Util.clickEvent(data);
            }
        });

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rootView.setLayoutParams(layoutParams);

        return rootView;
    }

    /**
     * Picks a fixed width by character count and converts it with Util.dipToPixel2: 1 character
     * gives 54 dp, 2 give 64 dp, and any other length, including 0, gives 72 dp.
     */
    public final int calcBubbleWidth(String text) {
        int size = text.length();
        final int width;
        if (size == 1) {
            width = Util.dipToPixel2(54);
        } else if (size == 2) {
            width = Util.dipToPixel2(64);
        } else {
            // 默认按三个汉字的宽度
            width = Util.dipToPixel2(72);
        }
        return width;
    }


    /**
     * Null before the fragment's view is created or after it is destroyed, as well as when there
     * is no fragment; callers treat null as "do nothing".
     */
    public final View getTabView() {
        if (fragment == null) {
            return null;
        }
        return fragment.getView();
    }

    /**
     * Inflated without a parent, so its layout params are assigned later by the show task before
     * it is added to the root.
     */
    public final View createSvipBubbleView(String content) {
        if (fragment == null) {
            return null;
        }
        Context context = fragment.getContext();
        if (context == null) {
            return null;
        }
        View bubbleView = LayoutInflater.from(context).inflate(R.layout.pop_maintab_svip, null);
        TextView tvContent = bubbleView.findViewById(R.ViewId.tv_content);
        tvContent.setText(content);
        return bubbleView;
    }

    /**
     * Shows a community bubble when it runs. It carries the message time captured at posting, so
     * the timestamp it records is for the message that triggered this bubble.
     */
    private class ShowTipTask extends BubbleTask {
        final BubbleController controller;
        final BubbleInfo info;
        final View bubbleView;
        final ViewGroup root;
        final long msgNumTime;

        ShowTipTask(BubbleController controller, int type, BubbleInfo info, View bubbleView, ViewGroup root, long msgNumTime) {
            super(type);
            this.controller = controller;
            this.info = info;
            this.bubbleView = bubbleView;
            this.root = root;
            this.msgNumTime = msgNumTime;
        }

        @Override
        public void run() {
            // Runs later than posting, so visibility is checked again; if it fails here, showTask
            // is cleared so other bubble types are not blocked.
            if (isCoveredByOverlay()) {
                controller.showTask = null;
                return;
            }
            // With no anchor the task returns without clearing showTask.
            if (info.anchor == null) {
                return;
            }
            // Marked current before it is added, so showCommunityBubble and hideBubble see it at
            // once.
            currentBubble = info;

            View anchor = info.anchor;

            int bubbleHeight = Util.dipToPixel2(36);
            FrameLayout.LayoutParams bubbleLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            bubbleLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            bubbleView.setLayoutParams(bubbleLayoutParams);

            // Places the bubble 39 dp above the anchor's y, its 36 dp height plus a 3 dp gap. For
            // example, at two pixels per dp that is -78 px, and a non-immersive layout adds the
            // status bar height, e.g. 50 px, giving -28 px.
            int y0 = -bubbleHeight - Util.dipToPixel2(3);
            if (!fragment.getIsImmersive()) {
                y0 += Util.getStatusBarHeight();
            }
            bubbleView.setY(anchor.getY() + y0);
            bubbleView.setVisibility(View.VISIBLE);
            // Added only when not already a child, because a view can have only one parent and a
            // re-shown bubble is already attached.
            if (root.indexOfChild(bubbleView) <= -1) {
                root.addView(bubbleView);
            }

            // 记录展示的时间
            MsgCenterManager.getInstance().setShowTipTime(System.currentTimeMillis(), "community");
            MsgCenterManager.getInstance().setShowTipMsgTimestamp(msgNumTime, "community");

            controller.showTask = null;
        }
    }

    /**
     * Posted by postDelayedTask; when it runs, it hides the current bubble only if that bubble
     * still has the task's type.
     */
    private class HideTipTask extends BubbleTask {
        final BubbleController controller;

        HideTipTask(BubbleController controller, int type) {
            super(type);
            this.controller = controller;
        }

        @Override
        public void run() {
            controller.hideBubbleOfType(type);
        }
    }

    /**
     * 福利气泡
     */
    public final View createWelfareBubbleView(String tipText) {
        if (fragment == null) {
            return null;
        }
        Context context = fragment.getContext();
        if (context == null) {
            return null;
        }
        View bubbleView = LayoutInflater.from(context).inflate(R.layout.pop_maintab_welfare_in_fee_mode, null);

        Drawable background = IreaderApplication.getInstance().baseResources.getDrawable(R.drawable.bg_vip_bubble);
        // SRC_ATOP keeps the drawable's own shape and alpha and replaces only its colour with the
        // theme colour.
        background.setColorFilter(ThemeManager.getInstance().getColor(R.color.color_E8554D), PorterDuff.Mode.SRC_ATOP);
        bubbleView.setBackground(background);
        bubbleView.setPadding(Util.dipToPixel2(10), 0, Util.dipToPixel2(10), 0);

        TextView tvContent = bubbleView.findViewById(R.ViewId.tv_content);
        tvContent.setText(tipText);
        return bubbleView;
    }

    /**
     * Counts as covered whenever the state cannot be confirmed: no fragment, a finishing fragment,
     * no cover manager, or a different fragment on top of the cover stack.
     */
    public final boolean isCoveredByOverlay() {
        if (fragment == null) {
            return true;
        }
        if (fragment.isFinishing()) {
            return true;
        }
        CoverFragmentManager manager = fragment.getCoverFragmentManager();
        if (manager == null) {
            return true;
        }
        return manager.getTopFragment() != fragment;
    }

    /**
     * Keyed by type, so for example queueing a second welfare bubble overwrites the first; the
     * initial capacity of 2 only sizes the map.
     */
    public final void addPendingBubble(BubbleInfo bubble) {
        if (pendingBubbles == null) {
            pendingBubbles = new HashMap<>(2);
        }
        pendingBubbles.put(bubble.type, bubble);
    }

    public final boolean isMainTabVisible() {
        return fragment != null && fragment.isVisibleFlag();
    }

    public final boolean isNormalOrWelfareBubble() {
        return currentBubble != null && (currentBubble.type == TYPE_NORMAL || currentBubble.type == TYPE_WELFARE);
    }

    /**
     * Overwrites delayedTask without removing an earlier posted hide task, so an earlier one can
     * still run; a delay of 0 runs it on the next loop turn.
     */
    public final void postDelayedTask(View root, int type, int delayMillis) {
        delayedTask = new HideTipTask(this, type);
        root.postDelayed(delayedTask, delayMillis);
    }

    /**
     * Dispatches at most one queued bubble per call, taking the first key in HashMap iteration
     * order, which is not the order of queueing. dispatchBubble removes that entry, and the map is
     * discarded once empty.
     */
    public void showNextPending() {
        if (pendingBubbles == null || getTabView() == null) {
            return;
        }
        if (pendingBubbles.size() > 0) {
            // For example, with community and welfare both queued, one is dispatched now and the
            // other waits for the next visible call.
            int type = (int) pendingBubbles.keySet().toArray()[0];
            BubbleInfo bubble = pendingBubbles.get(type);
            if (bubble != null) {
                dispatchBubble(type, bubble);
            }
            if (pendingBubbles.isEmpty()) {
                pendingBubbles = null;
            }
        }
    }
}
