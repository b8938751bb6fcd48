/*
 * Popup with an open option and a close option, each a TextView found in the content view. Every
 * constructor binds both views and routes their clicks through clickForwarder to whatever
 * OnSwitchClickListener is set at click time. The listener receives the tapped view, so it can
 * tell the two options apart. A press outside the popup's bounds dismisses it, and the color and
 * selection methods mark which option is current.
 */
package yb;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.torbedor.read.R;

import md.BasePopupWindow;

public class SwitchPopup extends BasePopupWindow {
    public TextView closeTextView;
    public TextView openTextView;
    public OnSwitchClickListener clickListener;
    /**
     * Reads clickListener on each click, so setClickListener works before or after binding, and
     * while no listener is set a click does nothing.
     */
    public View.OnClickListener clickForwarder = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        }
    };

    public SwitchPopup(View contentView) {
        super(contentView);
        bindContentView(contentView);
    }

    public SwitchPopup(View contentView, int w, int h) {
        super(contentView, w, h);
        bindContentView(contentView);
    }

    public SwitchPopup(View contentView, int w, int h, boolean focus) {
        super(contentView, w, h, focus);
        bindContentView(contentView);
    }

    public void resetColors() {
        clearColors();
    }

    @Override
    public void bindContentView(View parentView) {
        this.openTextView = (TextView) parentView.findViewById(R.id.switch_open_tv);
        this.closeTextView = (TextView) parentView.findViewById(R.id.switch_close_tv);
        this.openTextView.setOnClickListener(this.clickForwarder);
        this.closeTextView.setOnClickListener(this.clickForwarder);
    }

    @Override
    public void handleTouch(View v, MotionEvent event) {
        // Action 0 is MotionEvent.ACTION_DOWN, so only the first press of a gesture is tested, and
        // only while the popup is showing.
        if (isShowing() && event.getAction() == 0) {
            int y = (int) event.getY();
            if (isOutside(y, (int) event.getX())) {
                dismiss();
            }
        }
    }

    /**
     * Takes y before x. Edges count as inside, so with a width of 300 a touch at x = 300 does not
     * dismiss.
     */
    public boolean isOutside(int y, int x) {
        return x < 0 || y < 0 || y > getHeight() || x > getWidth();
    }

    public void setClickListener(OnSwitchClickListener listener) {
        this.clickListener = listener;
    }

    public TextView getOpenTextView() {
        return this.openTextView;
    }

    public void setOpenText(String t) {
        this.openTextView.setText(t);
    }

    public TextView getCloseTextView() {
        return this.closeTextView;
    }

    public void setCloseText(String t) {
        this.closeTextView.setText(t);
    }

    /**
     * Resets both options to a transparent background and unselected; setOpenChecked changes
     * selection only, not backgrounds.
     */
    public void clearColors() {
        this.openTextView.setBackgroundColor(Color.TRANSPARENT);
        this.closeTextView.setBackgroundColor(Color.TRANSPARENT);
        this.openTextView.setSelected(false);
        this.closeTextView.setSelected(false);
    }

    /** Marks the "open" option as the current state. */
    public void setOpenChecked() {
        this.openTextView.setSelected(true);
        this.closeTextView.setSelected(false);
    }

    @Override
    public void createContentView() {
    }

    public interface OnSwitchClickListener {
        void onClick(View view);
    }
}
