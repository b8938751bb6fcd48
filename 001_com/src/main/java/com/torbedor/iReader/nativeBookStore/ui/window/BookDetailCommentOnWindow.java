/*
 * Shows a full-size input popup for a rating, reply or comment and passes the entered text to a
 * CommentSendListener. setCommentType and setCommentTitle must be called before build, which reads
 * them once to choose between the rating bar and a title line. The send button rejects blank text
 * and otherwise calls onSend with the rating, or with 0 for other types, and taps on the top area
 * call dismiss. The enter and close animations fade the top area and slide the bottom panel, while
 * showing or hiding the soft keyboard.
 */
package com.torbedor.iReader.nativeBookStore.ui.window;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.ui.window.WindowBase;
import com.torbedor.read.R;

/** @Description 详情页评论/评分弹窗 */
public class BookDetailCommentOnWindow extends WindowBase {
    /**
     * 评分
     */
    public static final int TYPE_RATING = 1;
    /**
     * 回复
     */
    public static final int TYPE_REPLY = 2;
    /**
     * 评论
     */
    public static final int TYPE_COMMENT = 3;

    public View rootView;
    public EditText editText;
    public View topContainer;
    public View bottomContainer;
    public RatingBar ratingBar;
    public ImageView addButton;

    public TextView replyTitle;

    /**
     * Used only for TYPE_REPLY, and only when non-empty; otherwise the layout's own title text
     * stays.
     */
    public String commentTitle;
    /**
     * Read once in build, so a change made after build does not switch the views.
     */
    public int commentType = TYPE_RATING;
    /**
     * May stay null, in which case the send button does nothing and taps on the top area are
     * ignored.
     */
    public CommentSendListener sendListener;

    public BookDetailCommentOnWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BookDetailCommentOnWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookDetailCommentOnWindow(Context context) {
        super(context);
    }

    @Override
    public void build(int w) {
        super.build(w);

        rootView = View.inflate(getContext(), R.layout.book_detail_comment_on_layout, null);

        editText = (EditText) rootView.findViewById(R.id.comment_edittext);

        topContainer = rootView.findViewById(R.id.comment_on_top_container);
        // The popup does not close itself here; closing is left to the listener's dismiss.
        topContainer.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (sendListener != null) {
                    sendListener.dismiss();
                }
            }
        });

        bottomContainer = rootView.findViewById(R.id.comment_on_bottom_container);
        // A null listener still marks the panel clickable, so taps on it are consumed rather than
        // passed on.
        bottomContainer.setOnClickListener(null);

        ratingBar = (RatingBar) rootView.findViewById(R.id.comment_ratting);
        replyTitle = (TextView) rootView.findViewById(R.id.comment_reply_title);

        if (commentType == TYPE_RATING) {
            replyTitle.setVisibility(View.GONE);
            ratingBar.setVisibility(View.VISIBLE);
        } else if (commentType == TYPE_REPLY) {
            replyTitle.setVisibility(View.VISIBLE);
            ratingBar.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(commentTitle)) {
                replyTitle.setText(commentTitle);
            }
        } else {
            // Any type other than rating or reply, TYPE_COMMENT included, gets the fixed comment
            // title.
            replyTitle.setVisibility(View.VISIBLE);
            replyTitle.setText(R.string.book_detail_comment);
            ratingBar.setVisibility(View.GONE);
        }

        addButton = (ImageView) rootView.findViewById(R.id.comment_add);
        addButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (sendListener == null) {
                    return;
                }

                String sendText = editText.getText().toString();
                // Text made only of spaces, such as "   ", trims to empty and gets a toast instead
                // of a send. Otherwise the text is sent untrimmed.
                if (sendText != null && TextUtils.isEmpty(sendText.trim())) { //发送空白内容
                    APP.showToast(R.string.book_comment_send_empty);
                    return;
                }

                if (commentType == TYPE_RATING) {
                    // The rating is truncated, so 3.5 stars send 3.
                    int rate = (int) (ratingBar.getRating());
                    sendListener.onSend(sendText, rate);
                } else {
                    sendListener.onSend(sendText, 0);
                }
            }
        });

        addRoot(rootView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onCloseAnimation() {
        // The keyboard is hidden first, and the animations start 50 ms later.
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

        postDelayed(new Runnable() {

            @Override
            public void run() {
                AlphaAnimation alpha = new AlphaAnimation(1, 0);
                alpha.setDuration(250);
                topContainer.startAnimation(alpha);

                TranslateAnimation trans = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, DeviceInfor.DisplayHeight());
                trans.setDuration(250);
                // The inherited mAnimationListener is attached only to the downward slide, not to
                // the fade. Both animations last 250 ms.
                trans.setAnimationListener(mAnimationListener);
                bottomContainer.startAnimation(trans);
            }
        }, 50);
    }

    @Override
    public void onEnterAnimation() {
        // The root stays invisible while focus and the keyboard are requested. It becomes visible
        // in the posted runnable, just before the panel slides up from DisplayHeight to 0 and the
        // top area fades in.
        rootView.setVisibility(View.INVISIBLE);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);

        post(new Runnable() {
            @Override
            public void run() {
                rootView.setVisibility(View.VISIBLE);

                AlphaAnimation alpha = new AlphaAnimation(0, 1);
                alpha.setDuration(250);
                topContainer.startAnimation(alpha);

                TranslateAnimation trans = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, DeviceInfor.DisplayHeight(), Animation.ABSOLUTE, 0);
                trans.setDuration(250);
                bottomContainer.startAnimation(trans);
            }
        });
    }

    public void setCommentTitle(String commentTitle) {
        this.commentTitle = commentTitle;
    }

    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }

    public void setSendCommentListener(CommentSendListener sendListener) {
        this.sendListener = sendListener;
    }

    /**
     * onSend receives the raw text and a rate that is the truncated rating for TYPE_RATING and 0
     * otherwise. dismiss is called for taps on the top area.
     */
    public interface CommentSendListener {
        void onSend(String text, int rate);

        void dismiss();
    }
}
