/*
 * Drives a panel shown at the end of a chapter or a whole book. show() inflates the layout once,
 * wires click, touch and back-key listeners, and hands the container to EndPanelCallback.onShow,
 * which does the actual attaching; hide() hands it to onHide. A click either requests a book
 * update over HTTP, asks the callback for more books, or shares the current book. A rightward
 * swipe or the back key calls hide(), which needs a prior show() because container is assigned
 * only there.
 */
package app.popup2;

import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.torbedor.iReader.Platform.Share.ShareStatusBook;
import com.torbedor.iReader.Platform.Share.ShareUtil;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.net.OnHttpEventListener;
import com.torbedor.read.R;

import app.book.BaseBook;
import net.UrlRewritingHttpClient;

import com.torbedor.net.BaseHttpRequest;

public final class ReadEndPanel {
    /**
     * The panel never adds or removes its own view; the host does that in onShow and onHide with
     * the container it is given.
     */
    public interface EndPanelCallback {
        void onShow(ViewGroup container);
        void onHide(ViewGroup container);
        void onMoreBook();
    }
    
    public class SwipeListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            try {
                if (e1.getX() < e2.getX()) {
                    float offX = Math.abs(e2.getX() - e1.getX());
                    if (offX > 50.0F) {
                        float offY = Math.abs(e2.getY() - e1.getY());
                        if (offY < 50.0f) {
                            hide();
                        }
                    }
                }
            } catch (Exception e) {
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }
    
    public class TouchGestureDetector extends GestureDetector {
        public TouchGestureDetector(OnGestureListener listener) {
            super(listener);
        }
        
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return super.onTouchEvent(event);
        }
    }
    
    public class BackKeyListener implements View.OnKeyListener {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    hide();
                default:
                    break;
            }
            return true;
        }
    }
    
    /**
     * True once show() has run and false after hide(); show() checks it so the entrance animation
     * and onShow fire only on a hidden-to-shown change.
     */
    public boolean shown = false;
    public LayoutInflater inflater;
    public ViewGroup container;
    public TextView titleText;
    public Button goodBookButton;
    public TextView moreBookView;
    public TextView shareView;
    public BaseBook book;
    /**
     * True selects end-of-book mode: show() changes the button label and title and hides the
     * more-book view, and the good-book button then calls onMoreBook instead of sending the update
     * request.
     */
    public boolean endOfBook;
    
    public EndPanelCallback callback;
    public TouchGestureDetector touchDetector;
    public BackKeyListener backKeyListener;
    
    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Every touch is consumed here and fed to the detector that show() creates, so only
            // SwipeListener reacts to drags on the panel.
            touchDetector.onTouchEvent(event);
            return true;
        }
    };
    
    public View.OnClickListener clickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Outside end-of-book mode the good-book button sends an update request for this book;
            // in end-of-book mode it falls through to the onMoreBook branch below.
            if (id == R.id.more_good_book_id && !endOfBook) {
                // -1: no network available
                if (Device.getNetType() == -1) {
                    APP.showToast(R.string.reminder_update_fail);
                    return;
                }
                // The panel is hidden before the request goes out, and the outcome is reported
                // only as a toast.
                hide();
                UrlRewritingHttpClient httpext = new UrlRewritingHttpClient();
                httpext.setOnHttpEventListener(new OnHttpEventListener() {
                    
                    @Override
                    public void onHttpEvent(BaseHttpRequest hc, int event, Object obj) {
                        // 0: request failed, 4: request finished
                        switch (event) {
                            case 0:
                                APP.showToast(R.string.reminder_update_fail);
                                break;
                            // Case 4 falls through to the empty default; any other event code
                            // shows nothing.
                            case 4:
                                APP.showToast(R.string.reminder_update_ok);
                            default:
                                break;
                        }
                    }
                });
                String url = "https://abs.bookstore.example/zyhw/u/p/api.php?key=API_KEY&Act=UC2BusiAll&action=cptUpdAdd&bookId=" + book.bookItem.mBookID;
                url = URL.appendURLParam(url);
                httpext.request(url);
            } else if (id == R.id.more_book || id == R.id.more_good_book_id) {
                if (callback != null) {
                    callback.onMoreBook();
                }
            } else if (id == R.id.weixin_share) {
                // This local name hides the field; the outer BaseBook is reached through
                // ReadEndPanel.this.
                BookItem book = ReadEndPanel.this.book.bookItem;
                ShareStatusBook shareStatusBook = new ShareStatusBook();
                shareStatusBook.onShareBook(book, APP.getCurrActivity(), ShareUtil.getPosReadinglast());
            }
        }
    };
    
    
    /**
     * Defaults to end-of-book mode; no views exist until the first show().
     */
    public ReadEndPanel(LayoutInflater inflater, BaseBook bookBase) {
        this.inflater = inflater;
        this.book = bookBase;
        this.endOfBook = true;
    }
    
    public ReadEndPanel(LayoutInflater inflater, BaseBook bookBase, boolean endOfBook) {
        this.inflater = inflater;
        this.book = bookBase;
        this.endOfBook = endOfBook;
    }
    
    public void setCallback(EndPanelCallback callback) {
        this.callback = callback;
    }
    
    /**
     * While the container's animation reports it has started, the call returns with shown and the
     * callback untouched. container is read without a null check, so this needs a prior show().
     */
    public void hide() {
        Animation animation = container.getAnimation();
        if (animation != null && animation.hasStarted()) {
            return;
        }
        shown = false;
        if (callback != null) {
            callback.onHide(container);
        }
    }
    
    public void show() {
        if (container == null) {
            // Inflated once and reused on later calls, so the views are looked up and click
            // listeners wired only the first time.
            container = (ViewGroup) inflater.inflate(R.layout.read_more_book, null);
            titleText = (TextView) container.findViewById(R.id.cui_s_id);
            goodBookButton = (Button) container.findViewById(R.id.more_good_book_id);
            moreBookView = (TextView) container.findViewById(R.id.more_book);
            shareView = (TextView) container.findViewById(R.id.weixin_share);
            moreBookView.setOnClickListener(clickListener);
            shareView.setOnClickListener(clickListener);
            moreBookView.setOnClickListener(clickListener);
            goodBookButton.setOnClickListener(clickListener);
            container.setOnTouchListener(touchListener);
        }
        // The detector and back-key listener are replaced on every show(), and the new key
        // listener is set on the same container.
        touchDetector = new TouchGestureDetector(new SwipeListener()); 
        backKeyListener = new BackKeyListener();
        container.setOnKeyListener(backKeyListener);
        
        titleText.setText(APP.getString(R.string.read_book_end_chap));
        if (endOfBook) {
            goodBookButton.setText(R.string.more_book_other_read);
            moreBookView.setVisibility(View.GONE);
            titleText.setText(APP.getString(R.string.read_book_end));
        }
        
        // With no callback nothing animates, yet shown still becomes true, so a callback set later
        // gets no onShow until hide() runs first.
        if (!shown && callback != null) {
            Animation animation = AnimationUtils.loadAnimation(container.getContext(), R.anim.push_left_in);
            container.setAnimation(animation);
            callback.onShow(container);
        }
        shown = true;
    }
    
    /**
     * Null until show() has run once.
     */
    public View.OnKeyListener getBackKeyListener() {
        return backKeyListener;
    }
}
