/*
 * Base class for popups whose content view sends every key and touch event to handleKeyEvent and
 * the subclass's handleTouch. Each constructor makes the popup focusable and outside-touchable and
 * refreshes it through update(). The show methods first check that the relevant activity is not
 * finishing; showAsDropDown and showAtLocation post the real show to the view's queue and fade the
 * content in, while showAtBottom and showAtOffset show at once.
 */
package md;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.theme.NightThemeManager;

public abstract class BasePopupWindow extends PopupWindow implements View.OnClickListener {
    
    public abstract void createContentView();
    public abstract void bindContentView(View view);
    
    /**
     * keyListener and touchListener are field initializers, which run after super(...) returns and
     * before the constructor body, so they are set by the time this is called.
     */
    private void init(View view) {
        setFocusable(true);
        setOutsideTouchable(true);
        view.setOnKeyListener(keyListener);
        view.setOnTouchListener(touchListener);
        update();
    }

    /**
     * Focusable defaults to true here and in the one-view constructor, which fills the width and
     * wraps the height.
     */
    public BasePopupWindow(View contentView, int width, int height) {
        super(contentView, width, height, true);
        init(contentView);
    }

    public BasePopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        init(contentView);
    }

    public BasePopupWindow(View contentView) {
        super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        init(contentView);
    }

    /**
     * A null view counts as dead; a view whose context is not an Activity counts as alive.
     */
    private boolean isActivityAlive(View view){
        if (view != null) {
            return !(view.getContext() instanceof Activity) || !((Activity) view.getContext()).isFinishing();
        }
        return false;
    }
    
    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void showAsDropDown(final View anchor, final int xoff, final int yoff, final int gravity) {
        if (!isActivityAlive(anchor)){
            return;
        }
        anchor.post(new Runnable() {
            @Override
            public void run() {
                setFocusable(true);
                // The gravity overload needs API 19; older devices drop the gravity argument.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    BasePopupWindow.super.showAsDropDown(anchor, xoff, yoff, gravity);
                } else {
                    BasePopupWindow.super.showAsDropDown(anchor, xoff, yoff);
                }
                NightThemeManager.fadeIn(getContentView());
            }
        });
    }

    @Override
    public void showAtLocation(final View parent, final int gravity, final int x, final int y) {
        if (!isActivityAlive(parent)){
            return;
        }
        setFocusable(true);
        parent.post(new Runnable() {
            @Override
            public void run() {
                // Here the fade starts before the window is shown, whereas showAsDropDown fades
                // after showing.
                NightThemeManager.fadeIn(getContentView());
                BasePopupWindow.super.showAtLocation(parent, gravity, x, y);
            }
        });
    }

    @Override
    public void update() {
        // Checks the app's current activity, not the content view's context, and does nothing
        // while it is null or finishing.
        Activity mActivity = APP.getCurrActivity();
        if (mActivity != null && !mActivity.isFinishing()){
            setFocusable(true);
            // Making the content view focusable in touch mode lets it receive the key events that
            // keyListener handles.
            getContentView().setFocusableInTouchMode(true);
            getContentView().setFocusable(true);
            super.update();
        }
    }

    /**
     * Shows immediately rather than posting, centred along the bottom edge of the parent's window.
     */
    public void showAtBottom(View parent) {
        Activity mActivity = APP.getCurrActivity();
        if (mActivity != null && !mActivity.isFinishing()) {
            setFocusable(true);
            super.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }
    
    public abstract void handleTouch(View v, MotionEvent event);

    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            handleTouch(v, event);
            return true;
        }
    };
    
    public View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            handleKeyEvent(keyCode, event);
            return true;
        }
    };

    /**
     * Menu and search dismiss on key down and back dismisses on key up; the menu case falls
     * through to the empty default. Any other key is still consumed, since keyListener always
     * returns true.
     */
    public void handleKeyEvent(int keyCode, KeyEvent event) {
        switch (event.getAction()) {
        case KeyEvent.ACTION_DOWN:
            switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_SEARCH:
                dismiss();
            default:
            }
            break;
        case KeyEvent.ACTION_UP:
            switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                dismiss();
                break;
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onClick(View v) {
    }
    
    public static View inflate(Context context, int resource) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With no parent given, the inflated view comes back unattached.
        return inflater.inflate(resource, null);
    }
    
    public void showAtOffset(View v, int yOffset) {
        Activity mActivity = APP.getCurrActivity();
        if (mActivity != null && !mActivity.isFinishing()) {
            setFocusable(true);
            super.showAtLocation(v, Gravity.NO_GRAVITY, 0, yOffset);
        }
    }
    
    public int getContentHeight() {
        // Zero before the content view has been laid out.
        return this.getContentView().getHeight();
    }
    
    public boolean isUnset(int value) {
        // Only negative values count as unset; zero is a real value.
        return value < 0;
    }
}
