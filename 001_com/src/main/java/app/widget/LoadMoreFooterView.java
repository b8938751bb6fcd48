/*
 * Provides a list footer that shows one of four load states with a spinner and a text. setState
 * switches the views of the inflated layout. A tap passes getState() to the registered
 * OnFooterClickListener, so the host chooses what a tap means in each state. The children are not
 * drawn while the footer sits above its parent's bottom edge.
 */
package app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;

public class LoadMoreFooterView extends LinearLayout {
    /**
     * setState handles these four values; any other value leaves the footer visible with its
     * previous text and spinner.
     */
    public static final int STATE_HIDDEN = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_END = 2;
    public static final int STATE_CLICK_TO_LOAD = 3;
    public View container;
    /**
     * Starts as STATE_HIDDEN, but the constructor never calls setState, so the layout stays
     * visible until the first setState call.
     */
    public int state = STATE_HIDDEN;
    public TextView tipsView;
    public ImageView loadProgress;
    public OnFooterClickListener listener;

    public LoadMoreFooterView(Context context) {
        super(context);
        initViews();
        initClickListener();
    }

    public final void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflating with this view as root attaches footer_view to it and returns this view, so
        // container is the footer itself and hiding it hides the whole footer.
        container = inflater.inflate(R.layout.footer_view, this);
        loadProgress = container.findViewById(R.id.load_progress);
        tipsView = container.findViewById(R.id.tips);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        if (getParent() != null) {
            // skip drawing while the footer's bottom is above the parent's bottom
            ViewGroup viewGroup = (ViewGroup) getParent();
            if (getBottom() < viewGroup.getBottom()) {
                return;
            }
        }
        super.dispatchDraw(canvas);
    }

    /**
     * The state is stored before the null check so getState and taps see it even without views.
     * Making the container visible first lets every non-hidden state undo an earlier HIDDEN.
     */
    public void setState(int state) {
        this.state = state;
        if (container == null) {
            return;
        }
        container.setVisibility(View.VISIBLE);
        switch (state) {
            case STATE_HIDDEN:
                this.container.setVisibility(View.GONE);
                break;
            case STATE_LOADING:
                loadProgress.setVisibility(View.VISIBLE);
                AnimationDrawable animationDrawable = null;
                if (loadProgress != null) {
                    // The spinner's background must be an AnimationDrawable; other states hide the
                    // view but do not stop the animation.
                    animationDrawable = (AnimationDrawable) loadProgress.getBackground();
                    animationDrawable.start();
                }
                loadProgress.setVisibility(View.VISIBLE);
                tipsView.setText(APP.getString(R.string.message_loading_process));
                break;
            case STATE_CLICK_TO_LOAD:
                loadProgress.setVisibility(View.GONE);
                tipsView.setText(APP.getString(R.string.message_loading_click_tip));
                break;
            case STATE_END:
                loadProgress.setVisibility(View.GONE);
                tipsView.setText(APP.getString(R.string.message_loading_not_message));
                break;
        }
        container.invalidate();
    }

    public int getState() {
        return state;
    }

    public final void initClickListener() {
        // Registered once, on this view; the listener is read at tap time, so setListener may be
        // called or replaced later.
        container.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFooterClick(getState());
                }
            }

        });

    }

    public void setListener(OnFooterClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the state current at the moment of the tap, e.g. STATE_CLICK_TO_LOAD, so the host
     * can act differently per state.
     */
    public interface OnFooterClickListener {
        public void onFooterClick(int state);
    }
}
