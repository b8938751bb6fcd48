/*
 * Shows a related audiobook as a card with its cover, title, two text rows and a pill button on
 * the right whose icon and label follow the play state. bindBook fills the views and chooses the
 * initial state, and updateState switches the button between idle, buffering and playing. A
 * PlayStateListener is registered with PluginRely when the views are built. It reacts only to
 * callbacks whose book id matches the bound book and posts its updates to the handler from
 * APP.getCurrHandler. playLastPlayed resumes the bound book from its saved chapter, pauseAudio
 * pauses it, and the callback must be removed with unregisterPlayStateListener.
 */
package com.torbedor.iReader.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.presenter.RalvoLiaPresenter;

import anim.FolderAdapterHelper;
import app.promotion.RelatedBookBean;
import push2.MessageUiHelper;

public class RalvoLiaAudioLayout extends RelativeLayout{
    /**
     * Length of one full turn of loadingIcon in STATE_PLAYING, in ms. It is read only when the
     * animator is first built, so later changes do not affect an existing animator.
     */
    public static int ROTATION_DURATION = 800;

    /**
     * These pixel sizes are computed once, when the class is initialised.
     */
    public static final int BUTTON_HEIGHT = Util.dipToPixel2(24);
    public static final int BUTTON_WIDTH = Util.dipToPixel2(67);
    public static final int COVER_WIDTH = Util.dipToPixel2(47);
    public static final int COVER_HEIGHT = (int) Util.dipToPixel4(62.67f);
    public static final int LOADING_ICON_SIZE = Util.dipToPixel2(18);
    public static final int VOICE_ICON_SIZE = Util.dipToPixel2(16);
    public static final int BADGE_SIZE = 26;
    public static final int ICON_MARGIN = Util.dipToPixel2(2);
    public static final int ICON_PADDING = Util.dipToPixel2(3);
    public static final int TITLE_TOP_MARGIN = Util.dipToPixel2(7);
    /**
     * In STATE_PLAYING loadingIcon spins, in STATE_BUFFERING loadingDrawable animates on
     * rotatingView, and STATE_IDLE shows neither.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_BUFFERING = 2;
    public static final String TEXT_FREE_LISTEN = "免费试听";
    public static final String TEXT_CONTINUE_PLAY = "继续播放";
    public static final String TEXT_PLAYING = "播放中";

    public RelatedBookBean bookInfo;

    public AnimImageView coverView;
    public TextView titleView;
    public TextView authorView;
    public TextView extraView;
    public LinearLayout auditionContainer;
    public TextView auditionText;
    public ImageView loadingIcon;
    public View rotatingView;
    public FolderAdapterHelper loadingDrawable;

    public ValueAnimator rotateAnimator;
    public int state;
    /**
     * True in STATE_PLAYING and STATE_BUFFERING; this is what isPlaying reports.
     */
    public boolean playing;

    /**
     * Background of the whole card: a dark translucent rounded rectangle with a faint light 1 dp
     * border.
     */
    public final Drawable createAuditionBackground(Context context) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setStroke(Util.dipToPixel2(1), 0x21fcfcfc);
        drawable.setColor(0xd8000000);
        drawable.setCornerRadius(Util.dipToPixel2(context, 4));
        return drawable;
    }

    public final Drawable createLoadingBackground(Context ignored) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(Util.dipToPixel2(12));
        drawable.setColor(0xffe8554d);
        return drawable;
    }

    public RalvoLiaAudioLayout(Context context) {
        this(context, null);
    }

    public RalvoLiaAudioLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RalvoLiaAudioLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Builds the right-aligned, vertically centred pill holding loadingIcon (hidden at first),
     * rotatingView and auditionText. It assigns those three fields as a side effect, so
     * updateState can only touch them after this has run.
     */
    public final LinearLayout createAuditionButton(Context context) {
        LinearLayout linearLayout = new LinearLayout(context);
        LayoutParams layoutParams = new LayoutParams(BUTTON_WIDTH, BUTTON_HEIGHT);
        layoutParams.addRule(ALIGN_PARENT_RIGHT);
        layoutParams.addRule(CENTER_VERTICAL);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setBackgroundDrawable(createLoadingBackground(context));
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        loadingIcon = new ImageView(context);
        loadingIcon.setLayoutParams(new LinearLayout.LayoutParams(LOADING_ICON_SIZE, LOADING_ICON_SIZE));
        loadingIcon.setPadding(ICON_PADDING, ICON_PADDING, ICON_PADDING, ICON_PADDING);
        loadingIcon.setImageResource(R.drawable.voice_control_loading_white);
        loadingIcon.setVisibility(GONE);
        linearLayout.addView(loadingIcon);
        rotatingView = new View(context);
        // loadingDrawable is given rotatingView and set as that view's background, so its looping
        // animation draws there.
        loadingDrawable = new FolderAdapterHelper(rotatingView, 0.0f);
        loadingDrawable.setLoop(true);
        rotatingView.setBackgroundDrawable(loadingDrawable);
        rotatingView.setLayoutParams(new LinearLayout.LayoutParams(LOADING_ICON_SIZE, LOADING_ICON_SIZE));
        rotatingView.setTranslationX(-Util.dipToPixel2(1));
        linearLayout.addView(rotatingView);
        auditionText = new TextView(context);
        auditionText.setTextColor(0xfffcfcfc);
        auditionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        auditionText.setMaxLines(1);
        auditionText.setIncludeFontPadding(false);
        linearLayout.addView(auditionText);
        Util.setContentDesc(linearLayout, "RalvoLiaAuditionButton");
        return linearLayout;
    }

    public PlayStateListener playStateListener;

    /**
     * Builds the children in dependency order. The cover gets its id before the title, author and
     * extra rows refer to it with RIGHT_OF, and the author row needs the title id for BELOW. Title
     * and author reserve BUTTON_WIDTH on the right so their ellipsized text stays clear of the
     * button. The play-state listener is registered here once per instance.
     */
    public final void initViews(Context context) {
        setBackgroundDrawable(createAuditionBackground(context));
        int padding = Util.dipToPixel2(context, 12);
        setPadding(padding, padding, padding, padding);
        coverView = new AnimImageView(context);
        coverView.setImageResource(R.drawable.img_book_cover_default);
        coverView.setId(R.ViewId.book_cover_iv);
        LayoutParams layoutParams = new LayoutParams(COVER_WIDTH, COVER_HEIGHT);
        layoutParams.rightMargin = Util.dipToPixel2(8);
        coverView.setLayoutParams(layoutParams);
        coverView.setAspectRatio(COVER_HEIGHT * 1.0f / COVER_WIDTH);
        addView(coverView);
        ImageView voiceIcon = new ImageView(context);
        voiceIcon.setImageResource(R.drawable.cover_voice);
        LayoutParams voiceIconLayoutParams = new LayoutParams(VOICE_ICON_SIZE, VOICE_ICON_SIZE);
        voiceIconLayoutParams.addRule(ALIGN_BOTTOM, coverView.getId());
        voiceIconLayoutParams.leftMargin = ICON_MARGIN;
        voiceIconLayoutParams.bottomMargin = ICON_MARGIN;
        voiceIcon.setLayoutParams(voiceIconLayoutParams);
        addView(voiceIcon);
        titleView = new TextView(context);
        titleView.setId(R.ViewId.tv_title);
        LayoutParams titleLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleLayoutParams.rightMargin = BUTTON_WIDTH;
        titleLayoutParams.addRule(RIGHT_OF, coverView.getId());
        titleLayoutParams.topMargin = Util.dipToPixel2(2);
        titleView.setLayoutParams(titleLayoutParams);
        titleView.setTextColor(0xfffcfcfc);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setIncludeFontPadding(false);
        addView(titleView);
        authorView = new TextView(context);
        authorView.setId(R.ViewId.id_book_author);
        LayoutParams authorLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        authorLayoutParams.addRule(RIGHT_OF, coverView.getId());
        authorLayoutParams.addRule(BELOW, titleView.getId());
        authorLayoutParams.rightMargin = BUTTON_WIDTH;
        authorLayoutParams.topMargin = TITLE_TOP_MARGIN;
        authorView.setLayoutParams(authorLayoutParams);
        authorView.setTextColor(0xa5fcfcfc);
        authorView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        authorView.setMaxLines(1);
        authorView.setEllipsize(TextUtils.TruncateAt.END);
        authorView.setIncludeFontPadding(false);
        addView(authorView);
        extraView = new TextView(context);
        LayoutParams layoutParams2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams2.addRule(RelativeLayout.RIGHT_OF, coverView.getId());
        layoutParams2.addRule(RelativeLayout.BELOW, authorView.getId());
        layoutParams2.topMargin = TITLE_TOP_MARGIN;
        extraView.setLayoutParams(layoutParams2);
        extraView.setTextColor(0xa5fcfcfc);
        extraView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        extraView.setMaxLines(1);
        extraView.setEllipsize(TextUtils.TruncateAt.END);
        extraView.setIncludeFontPadding(false);
        addView(extraView);
        auditionContainer = createAuditionButton(context);
        addView(auditionContainer);
        playStateListener = new PlayStateListener();
        PluginRely.addPlayStateCallback(playStateListener);
    }

    /**
     * Removes the callback added in initViews. Neither detaching nor hiding the view does this.
     */
    public void unregisterPlayStateListener() {
        if (playStateListener != null) {
            PluginRely.removePlayStateCallback(playStateListener);
        }
    }

    /**
     * bookBean must be non-null, since its fields are read at once. A book that is currently
     * playing starts in STATE_BUFFERING. Other books go idle, and the label depends on whether
     * they have play progress. With an empty bookId the state and the button are left as they
     * were.
     */
    public void bindBook(RelatedBookBean bookBean) {
        this.bookInfo = bookBean;
        MessageUiHelper.loadAnimImageInto(coverView, bookBean.picUrl, COVER_WIDTH, COVER_HEIGHT);
        titleView.setText(bookBean.bookName);
        authorView.setText(bookBean.player);
        extraView.setText(bookBean.pv);
        if (!TextUtils.isEmpty(bookBean.bookId)) {
            boolean playing = bookBean.isPlayingBook();
            if (playing) {
                updateState(STATE_BUFFERING, true);
                return;
            }
            boolean hasPlayProgress = bookBean.hasPlayProgress();
            updateState(STATE_IDLE, hasPlayProgress);
            return;
        }
    }

    /**
     * state is stored before the null check, so refreshState can reapply it once a book is bound;
     * without a book nothing visible changes. The label shifts left by ICON_MARGIN whenever an
     * icon is shown beside it.
     */
    public final void updateState(int state, boolean hasPlayProgress) {
        this.state = state;
        if (bookInfo == null) {
            return;
        }
        if (STATE_PLAYING == state) {
            rotatingView.setVisibility(GONE);
            loadingDrawable.stopAnimation();
            loadingIcon.setVisibility(VISIBLE);
            startRotation();
            auditionText.setText(TEXT_PLAYING);
            auditionText.setTranslationX(-ICON_MARGIN);
            playing = true;
        } else if (STATE_BUFFERING == state) {
            stopLoading();
            rotatingView.setVisibility(VISIBLE);
            loadingDrawable.startAnimation();
            auditionText.setText(TEXT_PLAYING);
            auditionText.setTranslationX(-ICON_MARGIN);
            playing = true;
        } else {
            stopLoading();
            loadingDrawable.stopAnimation();
            rotatingView.setVisibility(GONE);
            if (hasPlayProgress) {
                auditionText.setText(TEXT_CONTINUE_PLAY);
            } else {
                auditionText.setText(TEXT_FREE_LISTEN);
            }
            auditionText.setTranslationX(0);
            playing = false;
        }
    }

    /**
     * Builds the animator once and reuses it. Each frame turns the fraction into degrees (0.25
     * gives 90), and the infinite RESTART repeat makes a full turn every ROTATION_DURATION ms.
     * Start is skipped while it is running, so repeated STATE_PLAYING updates do not restart the
     * spin.
     */
    public final void startRotation() {
        if (rotateAnimator == null) {
            rotateAnimator = ValueAnimator.ofFloat(0, 1.0f);
            rotateAnimator.setDuration(ROTATION_DURATION);
            rotateAnimator.setInterpolator(new LinearInterpolator());
            rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (loadingIcon != null) {
                        float fraction = animation.getAnimatedFraction();
                        loadingIcon.setRotation(fraction * 360);
                    }
                }
            });
        }
        if (!rotateAnimator.isRunning()) {
            rotateAnimator.start();
        }
    }

    /**
     * Returns false when there is no bound book, the id is empty or not positive, there is no
     * saved record, or mChapterId is missing (read as -1). It returns true only after
     * PluginRely.play has been called and the presenter has been asked to load the chapters. A
     * non-numeric bookId makes Integer.valueOf throw NumberFormatException.
     */
    public boolean playLastPlayed(RalvoLiaPresenter ralvoLiaPresenter) {
        if (bookInfo != null && !TextUtils.isEmpty(bookInfo.bookId)) {
            int bookId = Integer.valueOf(bookInfo.bookId);
            if (bookId <= 0) {
                return false;
            } else {
                // The button is switched to STATE_PLAYING before the saved record is looked up.
                updateState(STATE_PLAYING, false);
                BaseBundle lastPlayTasker = PluginRely.getLastPlayTasker(bookId);
                if (lastPlayTasker != null) {
                    int chapterId = lastPlayTasker.getInt("mChapterId", -1);
                    if (chapterId != -1) {
                        PluginRely.play(bookId, bookInfo.bookName, chapterId, lastPlayTasker.getString("mChapterName"), bookInfo.audioType);
                        ralvoLiaPresenter.loadListenChapters(bookInfo, false);
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onDetachedFromWindow() {
        // Stops both animations when the view leaves the window; the player callback stays
        // registered.
        super.onDetachedFromWindow();
        stopLoadingDrawable();
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        // On becoming visible the button is redrawn from the stored state; with no book,
        // updateState only records STATE_IDLE. When the view is hidden, the animations stop but
        // the state is kept for the next refresh.
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            if (bookInfo == null) {
                updateState(STATE_IDLE, false);
            } else {
                refreshState();
            }
        } else {
            stopLoadingDrawable();
            if (rotateAnimator != null) {
                rotateAnimator.cancel();
            }
        }
    }

    public final void stopLoading() {
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        if (loadingIcon != null) {
            loadingIcon.setVisibility(GONE);
        }
    }

    /**
     * Requires a bound book, because bookInfo is dereferenced. It reapplies the stored state,
     * working out the idle label again from the current progress.
     */
    public void refreshState() {
        updateState(state, bookInfo.hasPlayProgress());
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * The button goes idle with the continue label before the player is asked to pause.
     */
    public void pauseAudio() {
        updateState(STATE_IDLE, true);
        PluginRely.pause();
    }

    public void setAuditionClickListener(OnClickListener listener) {
        auditionContainer.setOnClickListener(listener);
    }

    public void stopLoadingDrawable() {
        loadingDrawable.stopAnimation();
    }

    /**
     * Receives player callbacks for every book and acts only on those whose id matches the bound
     * book.
     */
    public class PlayStateListener implements PluginRely.OnPlayStateChangedListener {

        /**
         * Position, buffering, fee, prepared and loading callbacks are ignored; only state
         * changes, cancel and media errors move the button.
         */
        @Override
        public void onPlayPositionChanged(Bundle bundle, int i) {
        }

        @Override
        public void onPlayerStateChanged(Bundle bundle, int playerState) {
            // map the player's state codes to the button states
            int state;
            switch (playerState) {
                case 1:
                case 5:
                    state = STATE_PLAYING;
                    break;
                case 3:
                    state = STATE_BUFFERING;
                    break;
                default:
                    state = STATE_IDLE;
                    break;
            }
            // The mapped state is dropped when there is no bundle or no bound book id.
            if (bundle == null || bookInfo == null || TextUtils.isEmpty(bookInfo.bookId)) {
                return;
            }
            // Bundle.getInt yields 0 when mBookId is missing, and == compares the unboxed ints.
            // The update is posted to the handler from APP.getCurrHandler rather than applied
            // inside the callback. It passes hasPlayProgress true, so an idle result here shows
            // the continue label.
            if (bundle.getInt("mBookId") == Integer.valueOf(bookInfo.bookId)) {
                APP.getCurrHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        updateState(state, true);
                    }
                });
            }
        }

        @Override
        public void cancel(int bookId, int chapterId) {
            if (bookInfo == null || TextUtils.isEmpty(bookInfo.bookId)) {
                return;
            }
            // When a matching book is cancelled, the button resets to idle with the continue
            // label, posted the same way; onMediaError below does the same.
            if (bookId == Integer.valueOf(bookInfo.bookId)) {
                APP.getCurrHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        updateState(STATE_IDLE, true);
                    }
                });
            }
        }

        @Override
        public void onMediaError(int bookId, int chapterId, Exception e) {
            if (bookInfo == null || TextUtils.isEmpty(bookInfo.bookId)) {
                return;
            }
            if (bookId == Integer.valueOf(bookInfo.bookId)) {
                APP.getCurrHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        updateState(STATE_IDLE, true);
                    }
                });
            }
        }

        @Override
        public void onBufferingProgressChanged(Bundle bundle, int progress) {

        }

        @Override
        public void loadFeeTasker(Bundle bundle) {
        }

        @Override
        public void onMediaParepared(Bundle bundle, int duration) {
        }

        @Override
        public void loadPlayTaskerFinish(Bundle bundle) {
        }

        @Override
        public void loadPlayTasker(int bookId, int chapterId) {
        }
    }
}
