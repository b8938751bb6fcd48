/*
 * Builds the header of the user's profile page. It inflates one layout, then swaps between a
 * logged-in group and a logged-out group, filling the name, badges, reading stats and avatar from
 * either the Account singleton or a profile object. Of its two audio play-entry views, the one
 * that matches the current state is registered with PlayEntryUtils and the other is unregistered.
 * A downloaded avatar is cropped to a circle and set through post, and a view tag makes late
 * responses for an older URL get ignored. Clicks on the login button, avatar, arrow and level
 * label go to one optional OnHeadClickListener.
 */
package com.torbedor.iReader.ui.view.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.user.profile.UserProfileInfo;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.ui.view.widget.FlowLayout;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;
import com.torbedor.iReader.uploadicon.AvatartFrameView;

import app.promotion2.WaveDrawable;

import app.util5.BitmapUtils;

import audioplay.PlayEntryUtils;

public class MineHeadView extends LinearLayout implements View.OnClickListener {
    public TextView title;
    public View loginButton;
    public AvatartFrameView avatar;
    public TextView arrow;
    public View vipView;
    public TextView levelView;
    public View verifiedView;
    public TextView todayTimeView;
    public TextView totalTimeView;
    public TextView bookCountView;
    public TextView notLoginView;
    public PlayTrendsView loginPlayTrendsView;
    public PlayTrendsView unloginPlayTrendsView;
    public FlowLayout flowLayout;
    public View loginLayout;
    public View unloginLayout;
    /**
     * Receives the forwarded clicks. It may stay null, in which case onClick drops every click.
     */
    public OnHeadClickListener listener;

    /**
     * This constructor calls initViews, so every child field is looked up before any show or set
     * method runs.
     */
    public MineHeadView(Context context) {
        super(context);
        initViews();
    }

    public MineHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @SuppressLint("SetTextI18n")
    public void setTodayTime(int time) {
        StringBuilder sb = new StringBuilder();
        sb.append(time);
        todayTimeView.setText(sb.toString());
    }

    /**
     * Puts the dash placeholder in the total-time and book-count fields only. The today-time field
     * keeps its current value.
     */
    public void resetStats() {
        totalTimeView.setText("-");
        bookCountView.setText("-");
    }

    public void showLogin() {
        loginLayout.setVisibility(VISIBLE);
        unloginLayout.setVisibility(GONE);
        switchPlayEntry(true);
        // Takes the nickname and avatar URL from the Account singleton. The badges and stats are
        // left as they were until showUserInfo fills them.
        title.setText(Account.getInstance().getNickName());
        loadAvatar(Account.getInstance().getUserAvatar());
    }

    /**
     * userProfileInfo is dereferenced with no null check, so callers must pass a loaded profile.
     * The level label is always made visible with the rank text, while the VIP and verified badges
     * follow their flags.
     */
    public void showUserInfo(UserProfileInfo userProfileInfo) {
        loginLayout.setVisibility(VISIBLE);
        unloginLayout.setVisibility(GONE);
        switchPlayEntry(true);
        title.setText(userProfileInfo.nickName);
        vipView.setVisibility(userProfileInfo.isVip ? VISIBLE : GONE);
        levelView.setVisibility(VISIBLE);
        levelView.setText(userProfileInfo.rank);
        verifiedView.setVisibility(userProfileInfo.verified ? VISIBLE : GONE);
        totalTimeView.setText(String.valueOf(userProfileInfo.totalReadHours));
        bookCountView.setText(String.valueOf(userProfileInfo.readBookCount));
    }

    /**
     * Reverses what showUserInfo turns on: all three badges are hidden, both stats go back to the
     * dash, and the logged-out play entry is registered in place of the logged-in one.
     */
    public void showLogout() {
        loginLayout.setVisibility(GONE);
        vipView.setVisibility(GONE);
        verifiedView.setVisibility(GONE);
        levelView.setVisibility(GONE);
        totalTimeView.setText("-");
        bookCountView.setText("-");
        unloginLayout.setVisibility(VISIBLE);
        switchPlayEntry(false);
        title.setText("未登录");
    }

    /**
     * Leaves exactly one of the two play-entry views registered with PlayEntryUtils. The view
     * matching loggedIn is added before the other is removed, and the early return keeps the
     * logged-out branch from running as well.
     */
    public final void switchPlayEntry(boolean loggedIn) {
        if (loggedIn) {
            PlayEntryUtils.addView(loginPlayTrendsView);
            PlayEntryUtils.removeView(unloginPlayTrendsView);
            return;
        }
        PlayEntryUtils.addView(unloginPlayTrendsView);
        PlayEntryUtils.removeView(loginPlayTrendsView);
    }

    public final void initViews() {
        // Inflating with this view as the root attaches the layout's children to this
        // LinearLayout, which is what lets the findViewById calls below find them.
        APP.getLayoutInflater(getContext()).inflate(R.layout.me_head_view, this);
        title = (TextView) findViewById(R.id.title);
        flowLayout = (FlowLayout) findViewById(R.id.mine_head_flow);
        loginButton = findViewById(R.id.btn_login);
        avatar = (AvatartFrameView) findViewById(R.id.avatar);
        arrow = (TextView) findViewById(R.id.arrow);
        vipView = findViewById(R.id.me_head_vip);
        levelView = (TextView) findViewById(R.id.me_head_lv);
        verifiedView = findViewById(R.id.me_head_isV);
        todayTimeView = (TextView) findViewById(R.id.me_head_time_tody);
        totalTimeView = (TextView) findViewById(R.id.me_head_time_total);
        bookCountView = (TextView) findViewById(R.id.me_head_book_count);
        notLoginView = (TextView) findViewById(R.id.tv_not_login);
        loginPlayTrendsView = (PlayTrendsView) findViewById(R.id.audio_playentry_mine_login);
        unloginPlayTrendsView = (PlayTrendsView) findViewById(R.id.audio_playentry_mine_unlogin);
        notLoginView.setTextColor(ThemeManager.getInstance().getColor(R.color.theme_desc_text_color));
        loginLayout = findViewById(R.id.me_head_login);
        unloginLayout = findViewById(R.id.me_head_unlogin);
        // Starts in the logged-out look, with the logged-in group and all three badges hidden as
        // showLogout leaves them. The title is not set here.
        loginLayout.setVisibility(GONE);
        vipView.setVisibility(GONE);
        verifiedView.setVisibility(GONE);
        levelView.setVisibility(GONE);
        Bitmap decodeResource = BitmapFactory.decodeResource(getResources(), R.drawable.profile_default_avatar_slide);
        decodeResource = BitmapUtils.toCircle(decodeResource);
        // Only the logged-out play entry is registered at first, which matches the hidden
        // logged-in group.
        PlayEntryUtils.addView(unloginPlayTrendsView);
        flowLayout.setAlignMode(3);
        // If decoding or the circular crop gives null, the avatar keeps whatever image the layout
        // gave it.
        if (decodeResource != null) {
            avatar.setImageBitmap(decodeResource);
        }
        // All four views share this class's onClick, which tells them apart by object identity.
        avatar.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        arrow.setOnClickListener(this);
        levelView.setOnClickListener(this);
    }

    public void refreshTextColor() {
        // Re-reads the description color from the current theme, so the logged-out hint follows a
        // theme change.
        if (notLoginView != null) {
            notLoginView.setTextColor(ThemeManager.getInstance().getColor(R.color.theme_desc_text_color));
        }
    }

    public void refreshAvatarFrame() {
        if (avatar != null) {
            avatar.setSelfFrame();
        }
    }

    public void setListener(OnHeadClickListener onHeadClickListener) {
        this.listener = onHeadClickListener;
    }

    public void hidePlayEntries() {
        // Unregisters both play-entry views. A later switchPlayEntry call registers one of them
        // again.
        PlayEntryUtils.removeView(unloginPlayTrendsView);
        PlayEntryUtils.removeView(loginPlayTrendsView);
    }

    @Override
    public void onClick(View view) {
        if (this.listener != null) {
            if (view == loginButton) {
                this.listener.login();
                // The click event is recorded only for the login button, and only when a listener
                // is set, because it sits inside the listener check.
                BEvent.event("click_login");
            } else if (view == avatar || view == arrow) {
                this.listener.onAvatarClick();
            } else if (view == levelView) {
                this.listener.onLevelClick();
            }
        }
    }

    // Rebuilds the wave background so it fits the new size
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The instanceof test is false for a null background, so only a background that is already
        // a wave gets rebuilt and any other background is kept. The new wave takes the theme's
        // current wave color.
        if (getBackground() != null && (getBackground() instanceof WaveDrawable)) {
            WaveDrawable waveDrawable = new WaveDrawable(ThemeManager.getInstance().getColor(R.color.theme_wave_color));
            waveDrawable.setBounds(0, 0, w, h);
            waveDrawable.startWave();
            setBackgroundDrawable(waveDrawable);
        }
    }

    public final void loadAvatar(String avatarUrl) {
        // A null or empty URL clears the tag, so a response still in flight for an earlier URL no
        // longer matches and is dropped. The default avatar is shown instead.
        if (TextUtils.isEmpty(avatarUrl)) {
            avatar.setTag(R.id.bitmap_str_key, null);
            postAvatarBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.profile_default_avatar_slide));
            return;
        }
        String downloadFullIconPathHashCode = FileDownloadConfig.getDownloadFullIconPathHashCode(avatarUrl);
        // The tag holds the cache key of the latest request, and onResponse compares against it.
        // For example, after loadAvatar(A) and then loadAvatar(B), A's response carries A's key,
        // which differs from B's key in the tag, so it is ignored.
        avatar.setTag(R.id.bitmap_str_key, downloadFullIconPathHashCode);
        VolleyLoader.getInstance().get(avatarUrl, downloadFullIconPathHashCode, new ImageListener() {
            public void onErrorResponse(ErrorVolley errorVolley) {
                postAvatarBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.profile_default_avatar_slide));
            }

            public void onResponse(ImageContainer imageContainer, boolean isImmediate) {
                // A bitmap that BitmapUtils reports as invalid is also dropped, leaving the
                // current image in place.
                if (!BitmapUtils.isBitmapInvalid(imageContainer.mBitmap) && imageContainer.mCacheKey.equals(avatar.getTag(R.id.bitmap_str_key))) {
                    postAvatarBitmap(imageContainer.getBitmap());
                }
            }
        });
    }

    public final void postAvatarBitmap(final Bitmap bitmap) {
        // Posting runs the crop and setImageBitmap through this view's message queue, so the image
        // is set on the UI thread whichever thread calls this. A null crop result leaves the
        // current image.
        post(new Runnable() {
            public void run() {
                Bitmap toCircle = BitmapUtils.toCircle(bitmap);
                if (toCircle != null) {
                    avatar.setImageBitmap(toCircle);
                }
            }
        });
    }

    /**
     * Carries the three actions that onClick tells apart. The avatar and the arrow both map to
     * onAvatarClick.
     */
    public interface OnHeadClickListener {
        void onLevelClick();

        void login();

        void onAvatarClick();
    }
}
