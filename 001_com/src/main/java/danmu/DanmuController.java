/*
 * Scrolls a list of danmu items across a rectangle on a shared clock. Each item gets a cumulative
 * timeline time from the rectangle's width and a fixed speed. DanmuTimer then calls onUpdate with
 * elapsed play time, which slides at most two items leftward from the right edge and moves each
 * one to passedItems once it has left. draw paints only visibleItems, translated to the bounds
 * from setBounds. Play, pause, restart and clear run as Runnables handed to the main thread, and
 * the timer restarts from zero after the last item passes, so the list loops.
 */
package danmu;

import android.graphics.Canvas;
import android.os.Handler;
import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.cartoon.danmu.model.Danmu;
import com.torbedor.iReader.cartoon.view.ZoomImageView;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import app.ui.widget2.IconLoader;
import danmu3.DanmuItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DanmuController implements DanmuTimer.UpdateListener {

    /**
     * Every item in play order; passedItems.size() is the index in this list where onUpdate begins
     * each frame.
     */
    private List<DanmuItem> allItems;
    /**
     * 经过的弹幕条目
     */
    private List<DanmuItem> passedItems;
    /**
     * 可见的弹幕条目
     */
    private List<DanmuItem> visibleItems;
    /**
     * 默认data 弹幕数据
     */
    private List<Danmu> danmuModels;

    /**
     * Registers this controller as its listener in the constructor, and its play time drives
     * onUpdate.
     */
    private DanmuTimer timer;
    private View view;
    /**
     * Drawing rectangle in view pixels; width is right minus left, and draw translates the canvas
     * to left and top.
     */
    private int left, top, right, bottom;
    /**
     * 每毫秒移动的像素数
     */
    private float pixelsPerMs;
    /**
     * 1 dpi对应的像素 px
     */
    private int pixelsPerDip;
    /**
     * 启动播放
     */
    private Runnable playTask;
    private Runnable pauseTask;
    private Runnable restartTask;
    private Runnable clearTask;

    /**
     * lineTimeMs is the time to travel 360 dip: with 3600 ms and 3 px per dip, pixelsPerMs = 360 /
     * 3600 * 3 = 0.3. A lineTimeMs of zero or less leaves pixelsPerMs at 0, so onUpdate pauses
     * instead of moving anything. Synchronized lists make single calls atomic, but the loops over
     * them are not locked as a whole.
     */
    public DanmuController(View view, long lineTimeMs, long displayDelay) {
        this.allItems = Collections.synchronizedList(new ArrayList<DanmuItem>());
        this.passedItems = Collections.synchronizedList(new ArrayList<DanmuItem>());
        this.visibleItems = Collections.synchronizedList(new ArrayList<DanmuItem>());
        this.danmuModels = Collections.synchronizedList(new ArrayList<Danmu>());
        this.view = view;
        this.pixelsPerDip = Util.dipToPixel2(APP.getAppContext(), 1);
        if (lineTimeMs > 0) {
            pixelsPerMs = 360f / lineTimeMs * pixelsPerDip;
        }
        this.timer = new DanmuTimer(displayDelay);
        this.timer.setListener(this);
        initTasks();
    }

    /**
     * An item held by more than one list gets the same alpha more than once, with the same result.
     */
    public void setAlpha(int alpha) {
        for (int i = 0; i < (allItems == null ? 0 : allItems.size()); i++) {
            allItems.get(i).setVisibility(alpha);
        }
        for (int i = 0; i < (passedItems == null ? 0 : passedItems.size()); i++) {
            passedItems.get(i).setVisibility(alpha);
        }
        for (int i = 0; i < (visibleItems == null ? 0 : visibleItems.size()); i++) {
            visibleItems.get(i).setVisibility(alpha);
        }
    }

    /**
     * 布局时间轴
     */
    private void layoutItems(boolean force) {
        // Items are walked in order so each time builds on its predecessor's fresh time; force
        // retimes every item, otherwise only items whose time is 0 or equals the predecessor's.
        for (int i = 0; i < allItems.size(); i++) {
            if (allItems.get(i) != null) {
                // 分配时间
                assignTime(i == 0 ? 0 : allItems.get(i - 1).getTime(), allItems.get(i), force);
            }
        }
    }

    /**
     * Duplicates are found with contains, so by Danmu.equals; measuring first gives the width that
     * assignTime needs, and an index past the end appends.
     */
    private void insertDanmu(int index, Danmu danmu) {
        if (danmu == null || danmuModels.contains(danmu)) {
            return;
        }
        danmuModels.add(danmu);
        DanmuItem item = new DanmuItem(danmu);
        item.measure();
        if (index <= allItems.size()) {
            allItems.add(index, item);
        } else {
            allItems.add(item);
        }
        layoutItems(false);
    }

    // 控制器加入时间轴 弹幕播放时回调
    @Override
    public void onUpdate(long playTime) {
        // With no speed, width or items nothing can move, so the timer is paused on the main
        // thread.
        if (pixelsPerMs <= 0 || getWidth() <= 0 || allItems.size() == 0) {
            LOG.I("onUpdate", " return (getWidth() <= 0)" + (getWidth() <= 0) + " size: " + allItems.size());
            postPauseTask();
            return;
        }

        // Only the first unpassed item and the one after it move each frame: with 5 items and 2
        // passed, indices 2 and 3 are updated.
        int start = passedItems == null ? 0 : passedItems.size();
        int end = Math.min(start + 2, allItems.size());
        for (int i = start; i < end; i++) {
            DanmuItem item = allItems.get(i);
            if (!visibleItems.contains(item)) {
                visibleItems.add(item);
            }
            if (item == null) {
                continue;
            }

            //分配时间
            assignTime(i == 0 ? 0 : allItems.get(i - 1).getTime(), item, false);
            // Item i starts when playTime reaches item i-1's time, so with width 1080, 0.3 px/ms
            // and 1000 ms since then its x is 1080 - 300 = 780. Before that, pastTime clamps to 0
            // and the item waits at the right edge.
            long pastTime = i == 0 ? playTime : Math.max(playTime - allItems.get(i - 1).getTime(), 0);
            item.setOffset((int) (getWidth() - pastTime * pixelsPerMs), 0);
            // Once its right edge reaches the left bound the item has fully left, and moving it to
            // passedItems shifts the two-item window on the next frame.
            if (item.getRight() <= getLeft() && !passedItems.contains(item)) {
                passedItems.add(item);
                visibleItems.remove(item);
                // After the last item passes, the list plays again from the first item on a clock
                // restarted at zero.
                if (i == allItems.size() - 1) {
                    passedItems.clear();
                    timer.start(this);
                }
            }
        }
        refreshView();
    }

    /**
     * restore sits outside the try, so the translate never leaks into the rest of the view's
     * drawing, even when an item throws.
     */
    public void draw(Canvas canvas) {
        int size = visibleItems == null ? 0 : visibleItems.size();
        if (size <= 0) {
            return;
        }

        canvas.save();
        try {
            canvas.translate(getLeft(), getTop());
            for (int i = 0; i < size; i++) {
                visibleItems.get(i).draw(canvas);
            }
        } catch (Exception e) {
            LOG.e(e);
        }
        canvas.restore();
    }

    /**
     * The Runnables are built once, so release can remove these same instances from the main
     * handler.
     */
    private void initTasks() {

        if (playTask == null) {
            playTask = new Runnable() {
                @Override
                public void run() {
                    // Play resumes only when there are items and the view, cast to ZoomImageView
                    // here, has danmu enabled.
                    if (allItems == null || allItems.size() == 0) {
                        timer.pause();
                        return;
                    }
                    if (view == null || !((ZoomImageView) view).isDanmuEnabled()) {
                        timer.pause();
                        return;
                    }
                    // The controller is passed again because the timer drops its listener on every
                    // pause and cancel.
                    timer.resume(DanmuController.this);
                }
            };
        }

        if (pauseTask == null) {
            pauseTask = new Runnable() {
                @Override
                public void run() {
                    timer.pause();
                }
            };
        }
        if (restartTask == null) {
            restartTask = new Runnable() {
                @Override
                public void run() {
                    timer.cancel();
                    timer.start(DanmuController.this);
                }
            };
        }
        if (clearTask == null) {
            clearTask = new Runnable() {
                @Override
                public void run() {
                    timer.cancel();
                    refreshView();
                }
            };
        }
    }

    /**
     * Inserts right after the passed and visible items so it enters next: with 3 passed and 2
     * visible it goes to index 5. Its time stays 0 until onUpdate reaches it. Play is requested
     * even for a duplicate.
     */
    public void enqueueDanmu(Danmu danmu) {
        if (danmu != null) {
            if (!danmuModels.contains(danmu)) {
                danmuModels.add(danmu);
                DanmuItem item = new DanmuItem(danmu);
                item.measure();
                int position = passedItems.size() + visibleItems.size();
                allItems.add(position, item);
            }
            postPlayTask();
        }
    }

    private void refreshView() {
        if (view instanceof ZoomImageView) {
            ((ZoomImageView) view).refreshDanmu();
        }
    }

    public void setBounds(int left, int top, int right, int bottom) {
        // Only width counts as a size change, because item times depend on width alone.
        boolean hasSizeChanged = getWidth() != right - left;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        if (hasSizeChanged) {
            // A new width changes every travel time, so all times are forced; a running or paused
            // clock restarts at zero with empty passed and visible lists so positions match.
            layoutItems(hasSizeChanged);
            // 播放中 或者暂停中
            if (timer != null && (timer.isRunning() || timer.isPaused())) {
                // 清空已经过和可见的弹幕
                passedItems.clear();
                visibleItems.clear();
                postRestartTask();
            } else {
                postPlayTask();
            }
        } else {
            postPlayTask();
        }
    }

    /**
     * Lists are emptied and clearTask is posted only when there were items; any queued task
     * callbacks are then removed.
     */
    public void release() {
        if (allItems.size() != 0) {
            allItems.clear();
            visibleItems.clear();
            passedItems.clear();
            danmuModels.clear();
            IreaderApplication.getInstance().

                    runOnMainThread(clearTask);

        }

        Handler handler = IreaderApplication.getInstance().getMainHandler();
        if (handler != null) {
            handler.removeCallbacks(playTask);
            handler.removeCallbacks(pauseTask);
            handler.removeCallbacks(restartTask);
            handler.removeCallbacks(clearTask);
        }
    }

    /**
     * 设置弹幕在时间轴中的位置
     * lineTimeFrom 为前一条弹幕的时间
     */
    private void assignTime(long lineTimeFrom, DanmuItem item, boolean force) {
        // Skips null items and items already timed to something other than lineTimeFrom, unless
        // force is set. The duration is width / pixelsPerMs, 1080 / 0.3 = 3600 ms, so after a
        // predecessor at 3600 the item gets 7200. An item at least as wide as the area also adds
        // its overflow plus ICON_SIZE_MEDIUM at the same speed.
        if (item == null
                || !(item.getTime() == 0 || item.getTime() == lineTimeFrom || force)) {
            return;
        }
        long time = lineTimeFrom;
        long timeDuration;
        if (item.getWidth() >= getWidth()) {
            timeDuration = (long) (getWidth() * 1f / pixelsPerMs + (item.getWidth() + IconLoader.ICON_SIZE_MEDIUM - getWidth()) * 1f / pixelsPerMs);
        } else {
            timeDuration = (long) (getWidth() * 1f / pixelsPerMs);
        }
        time += timeDuration;
        item.setTime(time);
    }

    public void setView(View view) {
        this.view = view;
    }

    public int getBottom() {
        return bottom;
    }

    /**
     * Returns the live list, so changes through it affect playback.
     */
    public List<DanmuItem> getAllItems() {
        return allItems;
    }

    public int getHeight() {
        return bottom - top;
    }

    public int getLeft() {
        return left;
    }

    public int getRight() {
        return right;
    }

    public int getTop() {
        return top;
    }

    public int getWidth() {
        return right - left;
    }

    public boolean isRunning() {
        return timer != null && timer.isRunning();
    }

    /**
     * After construction the timer is called only from these posted tasks and from onUpdate.
     */
    public void postPauseTask() {
        IreaderApplication.getInstance().runOnMainThread(pauseTask);
    }

    public void postRestartTask() {
        IreaderApplication.getInstance().runOnMainThread(restartTask);
    }

    public void postPlayTask() {
        IreaderApplication.getInstance().runOnMainThread(playTask);
    }

    @Override
    public void onSpeedChanged(float speed) {
    }

    @Override
    public void onScaleChanged(float scale) {
    }

    /**
     * Appends and times the item, but unlike enqueueDanmu it requests no playback.
     */
    public void addDanmu(Danmu model) {
        if (model != null) {
            // 加入尾部
            insertDanmu(allItems.size(), model);
        }
    }
}
