/*
 * Builds the reading screen's menu bar on top of the WindowReadMenu base. It adds a title bar of
 * action buttons, a floating night-mode toggle and a chapter-jump reminder panel, and colours them
 * from the current read configuration. Callers set state first: setNightCheck,
 * setInBookEndRecommendPage, the listeners and the public bookshelf flags. Then build(type)
 * creates and wires the views, and onEnterAnimation and onCloseAnimation animate the menu in and
 * out. Taps on title-bar items reach menuBarListener as integer action ids read from view tags.
 * Taps on the night toggle reach brightListener, which must be set before the first tap.
 */
package com.torbedor.iReader.ui.window;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ImageView_EX_TH;
import com.torbedor.iReader.ui.extension.view.Slider;
import com.torbedor.read.R;

/**
 * Reading menu that relies on views and fields from WindowReadMenu: mTitleBarLayout,
 * mButtomLayout, preChapterView, nextChapterView, jumpSlider, readCore, mInflater and the range
 * fields. Those exist only once super.build has run, so most methods here need build to have been
 * called first.
 */
public class ReadMenu_Bar extends WindowReadMenu {
    public ViewGroup headView;
    public ImageView nightModeButton;
    /**
     * Night state the toggle shows: build reads it to pick the first icon, and the night click
     * listener flips it on each tap. setNightCheck writes it without any animation or callback.
     */
    public boolean nightMode;
    public ConstraintLayout rootLayout;

    public ImageView backButton;
    public ImageView moreButton;
    public AppCompatTextView addToBookshelfView;
    public AppCompatTextView orderView;
    public AppCompatTextView packageOrderDiscountView;
    /**
     * Fade-in from alpha 0 to 1 over 200 ms, created again on each onEnterAnimation.
     * setRemindVisible plays it, so onEnterAnimation has to run before the reminder is first made
     * visible.
     */
    public AlphaAnimation remindShowAnimation;
    public ListenerMenuBar menuBarListener;
    public ListenerBright brightListener;
    public WindowMenu_Bar.MenuBarItemListener redPointListener;
    public MenuOpenCloseListener menuOpenCloseListener;
    /**
     * Re-entry guard shared by onEnterAnimation and onCloseAnimation: while true, both return at
     * once. In this class it is cleared only when the enter animation ends.
     */
    public boolean animating;
    public BookItem bookItem;
    public boolean isAdded;
    public boolean inBookEndRecommendPage;
    public View jumpRemindView;

    /**
     * Boxed flags set to false in every constructor so that build can unbox them in its visibility
     * test without a NullPointerException.
     */
    public Boolean addToBookshelfEnabled;
    public Boolean isInBookshelf;

    /**
     * One listener for every title-bar button: it reads the Integer tag that build assigned and
     * forwards it as the action id.
     */
    public View.OnClickListener clickListener;
    public View.OnClickListener nightClickListener;

    /**
     * Each of the four constructors runs the same setup and differs only in which WindowReadMenu
     * constructor it calls. They create the two click listeners here; build attaches them later.
     */
    public ReadMenu_Bar(Activity activity) {
        super(activity);
        animating = false;
        isAdded = false;
        addToBookshelfEnabled = false;
        isInBookshelf = false;
        // Night toggle: brightListener hears the new value before the field flips, so nightMode
        // already holds the new state when the icon is picked at the end of the first slide. No
        // null check guards brightListener.
        nightClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nightModeButton != null) {
                    brightListener.onSwitchNight(!nightMode);
                    nightMode = !nightMode;

                    // First half of the toggle: the button slides 170 dp straight down. Placed 140
                    // dp above the bottom with a 45 dp height, it moves from 140–185 dp above the
                    // bottom edge to -30–15 dp, so most of it ends below the window.
                    Animation animation = new TranslateAnimation(0f, 0f, 0f, Util.dipToPixel(getContext(), 170));

                    // A tension of 2 makes the button pull up slightly before it drops.
                    animation.setInterpolator(new AnticipateOvershootInterpolator(2f));
                    // Fill-after keeps the button in its lowered spot once the drop ends, so the
                    // icon swap happens out of sight. The return animation below then replaces
                    // this one.
                    animation.setFillAfter(true);

                    animation.setAnimationListener(new Animation.AnimationListener() {
                        public void onAnimationStart(Animation animation) {
                            // Disabling the button stops a second tap from starting another toggle
                            // part-way through. It is enabled again only when the return slide
                            // ends, roughly 1000 ms after the tap.
                            nightModeButton.setEnabled(false);
                        }

                        public void onAnimationRepeat(Animation animation) {
                        }

                        public void onAnimationEnd(Animation endAnimation) {
                            // nightMode now holds the state just switched to. Night on shows the
                            // day icon and label, because the next tap leads back to day. Night
                            // off shows the night icon.
                            if (nightMode) {
                                //设为日间
                                nightModeButton.setImageResource(R.drawable.menu_day_icon);
                                Util.setContentDesc(nightModeButton, "daylight_mode_button");
                            } else {
                                nightModeButton.setImageResource(R.drawable.menu_night_icon);
                                Util.setContentDesc(nightModeButton, "night_mode_button");
                            }

                            // Return half: the button goes from 170 dp below back to its laid-out
                            // spot with an overshoot. Starting a new animation on the same view
                            // cancels the held, fill-after drop.
                            Animation animation = new TranslateAnimation(0f, 0f, Util.dipToPixel(getContext(), 170), 0f);
                            animation.setInterpolator(new OvershootInterpolator(2f));
                            animation.setDuration(500);
                            animation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    nightModeButton.setEnabled(true);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });

                            nightModeButton.startAnimation(animation);
                        }
                    });

                    // Both halves last 500 ms each, so one tap keeps the button disabled for about
                    // a second.
                    animation.setDuration(500);

                    nightModeButton.startAnimation(animation);
                }
            }
        };

        inBookEndRecommendPage = false;
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When Util.doubleClickFilter(0) reports a click too soon after the last one, the
                // tap is dropped and no event is sent.
                if (Util.doubleClickFilter(0)) {
                    return;
                }
                // The tag must be an Integer set in build (1, 4, 6 or 22). A view with no tag
                // would unbox null here and throw.
                int id = (int) v.getTag();
                // The bottom of the title bar and the tapped view's left edge inside its parent go
                // along with the id. The receiver then knows the item's horizontal position and
                // the vertical line just below the bar.
                int offsetY = mTitleBarLayout.getBottom();
                int offsetX = v.getLeft();

                if (menuBarListener != null) {
                    // getId() identifies this menu window. id is the action: 1 back, 4 more, 6
                    // package order (shared by the order and discount views), 22 add to bookshelf.
                    menuBarListener.onMenuBar(getId(), id, offsetX, offsetY);
                }
            }
        };
    }


    /**
     * Same setup as the Activity-only constructor; only the super call differs.
     */
    public ReadMenu_Bar(Activity activity, boolean isNight) {
        super(activity);
        animating = false;
        isAdded = false;
        addToBookshelfEnabled = false;
        isInBookshelf = false;
        nightClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nightModeButton != null) {
                    brightListener.onSwitchNight(!nightMode);
                    nightMode = !nightMode;

                    Animation animation = new TranslateAnimation(0f, 0f, 0f, Util.dipToPixel(getContext(), 170));

                    animation.setInterpolator(new AnticipateOvershootInterpolator(2f));
                    animation.setFillAfter(true);

                    animation.setAnimationListener(new Animation.AnimationListener() {
                        public void onAnimationStart(Animation animation) {
                            nightModeButton.setEnabled(false);
                        }

                        public void onAnimationRepeat(Animation animation) {
                        }

                        public void onAnimationEnd(Animation endAnimation) {
                            if (nightMode) {
                                //设为日间
                                nightModeButton.setImageResource(R.drawable.menu_day_icon);
                                Util.setContentDesc(nightModeButton, "daylight_mode_button");
                            } else {
                                nightModeButton.setImageResource(R.drawable.menu_night_icon);
                                Util.setContentDesc(nightModeButton, "night_mode_button");
                            }

                            Animation animation = new TranslateAnimation(0f, 0f, Util.dipToPixel(getContext(), 170), 0f);
                            animation.setInterpolator(new OvershootInterpolator(2f));
                            animation.setDuration(500);
                            animation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    nightModeButton.setEnabled(true);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });

                            nightModeButton.startAnimation(animation);
                        }
                    });

                    animation.setDuration(500);

                    nightModeButton.startAnimation(animation);
                }
            }
        };

        inBookEndRecommendPage = false;
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.doubleClickFilter(0)) {
                    return;
                }
                int id = (int) v.getTag();
                int offsetY = mTitleBarLayout.getBottom();
                int offsetX = v.getLeft();

                if (menuBarListener != null) {
                    menuBarListener.onMenuBar(getId(), id, offsetX, offsetY);
                }
            }
        };
    }

    /**
     * Same setup as the other constructors, but passes the XML attributes to the base class.
     */
    public ReadMenu_Bar(Activity activity, AttributeSet attrs) {
        super(activity, attrs);
        animating = false;
        isAdded = false;
        addToBookshelfEnabled = false;
        isInBookshelf = false;
        nightClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nightModeButton != null) {
                    brightListener.onSwitchNight(!nightMode);
                    nightMode = !nightMode;

                    Animation animation = new TranslateAnimation(0f, 0f, 0f, Util.dipToPixel(getContext(), 170));

                    animation.setInterpolator(new AnticipateOvershootInterpolator(2f));
                    animation.setFillAfter(true);

                    animation.setAnimationListener(new Animation.AnimationListener() {
                        public void onAnimationStart(Animation animation) {
                            nightModeButton.setEnabled(false);
                        }

                        public void onAnimationRepeat(Animation animation) {
                        }

                        public void onAnimationEnd(Animation endAnimation) {
                            if (nightMode) {
                                //设为日间
                                nightModeButton.setImageResource(R.drawable.menu_day_icon);
                                Util.setContentDesc(nightModeButton, "daylight_mode_button");
                            } else {
                                nightModeButton.setImageResource(R.drawable.menu_night_icon);
                                Util.setContentDesc(nightModeButton, "night_mode_button");
                            }

                            Animation animation = new TranslateAnimation(0f, 0f, Util.dipToPixel(getContext(), 170), 0f);
                            animation.setInterpolator(new OvershootInterpolator(2f));
                            animation.setDuration(500);
                            animation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    nightModeButton.setEnabled(true);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });

                            nightModeButton.startAnimation(animation);
                        }
                    });

                    animation.setDuration(500);

                    nightModeButton.startAnimation(animation);
                }
            }
        };

        inBookEndRecommendPage = false;
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.doubleClickFilter(0)) {
                    return;
                }
                int id = (int) v.getTag();
                int offsetY = mTitleBarLayout.getBottom();
                int offsetX = v.getLeft();

                if (menuBarListener != null) {
                    menuBarListener.onMenuBar(getId(), id, offsetX, offsetY);
                }
            }
        };
    }

    /**
     * Same setup as the other constructors, but passes the attributes and default style to the
     * base class.
     */
    public ReadMenu_Bar(Activity activity, AttributeSet attrs, int defStyle) {
        super(activity, attrs, defStyle);
        animating = false;
        isAdded = false;
        addToBookshelfEnabled = false;
        isInBookshelf = false;
        nightClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nightModeButton != null) {
                    brightListener.onSwitchNight(!nightMode);
                    nightMode = !nightMode;

                    Animation animation = new TranslateAnimation(0f, 0f, 0f, Util.dipToPixel(getContext(), 170));

                    animation.setInterpolator(new AnticipateOvershootInterpolator(2f));
                    animation.setFillAfter(true);

                    animation.setAnimationListener(new Animation.AnimationListener() {
                        public void onAnimationStart(Animation animation) {
                            nightModeButton.setEnabled(false);
                        }

                        public void onAnimationRepeat(Animation animation) {
                        }

                        public void onAnimationEnd(Animation endAnimation) {
                            if (nightMode) {
                                //设为日间
                                nightModeButton.setImageResource(R.drawable.menu_day_icon);
                                Util.setContentDesc(nightModeButton, "daylight_mode_button");
                            } else {
                                nightModeButton.setImageResource(R.drawable.menu_night_icon);
                                Util.setContentDesc(nightModeButton, "night_mode_button");
                            }

                            Animation animation = new TranslateAnimation(0f, 0f, Util.dipToPixel(getContext(), 170), 0f);
                            animation.setInterpolator(new OvershootInterpolator(2f));
                            animation.setDuration(500);
                            animation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    nightModeButton.setEnabled(true);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });

                            nightModeButton.startAnimation(animation);
                        }
                    });

                    animation.setDuration(500);

                    nightModeButton.startAnimation(animation);
                }
            }
        };

        inBookEndRecommendPage = false;
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.doubleClickFilter(0)) {
                    return;
                }
                int id = (int) v.getTag();
                int offsetY = mTitleBarLayout.getBottom();
                int offsetX = v.getLeft();

                if (menuBarListener != null) {
                    menuBarListener.onMenuBar(getId(), id, offsetX, offsetY);
                }
            }
        };
    }


    /**
     * Builds the views; nightMode, addToBookshelfEnabled, isInBookshelf and inBookEndRecommendPage
     * must be set before this, as they are read only here. The 45dp night button sits at the
     * bottom right, above the menu, and stays GONE until the enter animation ends.
     */
    @Override
    public void build(int type) {
        // The toggle is created before super.build and added right after it. Added last, it is
        // drawn above the children the base class adds and receives touches ahead of them where
        // they overlap.
        nightModeButton = new ImageView(getContext());
        if (nightMode) {
            nightModeButton.setImageResource(R.drawable.menu_day_icon);
            Util.setContentDesc(nightModeButton, "daylight_mode_button");
        } else {
            nightModeButton.setImageResource(R.drawable.menu_night_icon);
            Util.setContentDesc(nightModeButton, "night_mode_button");
        }
        nightModeButton.setOnClickListener(nightClickListener);
        // A 45 × 45 dp square pinned 10 dp from the right edge. Its bottom sits 140 dp above the
        // parent's bottom, so it spans 140–185 dp from the bottom edge.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Util.dipToPixel(getContext(), 45), Util.dipToPixel(getContext(), 45));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.rightMargin = Util.dipToPixel(getContext(), 10);
        layoutParams.bottomMargin = Util.dipToPixel(getContext(), 140);
        nightModeButton.setVisibility(GONE);

        super.build(type);
        addView(nightModeButton, layoutParams);

        // 标题栏
        headView = (ViewGroup) mInflater.inflate(R.layout.read_menu_head, null);
        backButton = headView.findViewById(R.id.read_back);
        orderView = headView.findViewById(R.id.menu_head_item_packageOrder);
        moreButton = headView.findViewById(R.id.title_more_id);
        rootLayout = headView.findViewById(R.id.layoutRoot);
        addToBookshelfView = headView.findViewById(R.id.menu_head_item_add_to_bookshelf);
        // The add-to-bookshelf item shows only when all three conditions hold. For example,
        // enabled with the book already shelved gives GONE, and enabled on the book-end
        // recommendation page also gives GONE.
        if (addToBookshelfEnabled && !inBookEndRecommendPage && !isInBookshelf) {
            addToBookshelfView.setVisibility(VISIBLE);
        } else {
            addToBookshelfView.setVisibility(GONE);
        }
        // When package ordering is off, the order item, its discount badge and its guide are
        // hidden. setPackageOrderDiscount checks the same flag, so a later discount does not bring
        // the badge back.
        if (APP.isPackageOrderDisabled()) {
            headView.findViewById(R.id.menu_head_item_packageOrder).setVisibility(View.GONE);
            headView.findViewById(R.id.guide_packageOrder_discount).setVisibility(View.GONE);
            headView.findViewById(R.id.menu_head_item_packageOrder_discount).setVisibility(View.GONE);
        }
        // This is the same badge view that may have just been hidden above, fetched again to
        // attach its tag and listener.
        packageOrderDiscountView = headView.findViewById(R.id.menu_head_item_packageOrder_discount);

        // accessibility labels
        applyContentDescriptions();

        // The more button is hidden on the book-end recommendation page and shown everywhere else.
        moreButton.setVisibility(inBookEndRecommendPage ? GONE : VISIBLE);
        backButton.setOnClickListener(clickListener);
        orderView.setOnClickListener(clickListener);
        packageOrderDiscountView.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);
        addToBookshelfView.setOnClickListener(clickListener);

        // These tags become the action ids in clickListener. Order and discount share 6, so
        // tapping either one reports the same action.
        backButton.setTag(1);
        orderView.setTag(6);
        packageOrderDiscountView.setTag(6);
        moreButton.setTag(4);
        addToBookshelfView.setTag(22);

        addTitleBar(headView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // Both listeners only log. Setting a click listener also makes each view clickable, so
        // taps on empty parts of the header are consumed there and do not reach views behind it.
        headView.setOnClickListener(v -> {
            LOG.E("menu", "click");
        });

        mTitleBarLayout.setOnClickListener(v -> {
            LOG.E("menu", "click title");
        });

        // Any Throwable while inflating or binding the reminder is swallowed and build goes on to
        // set the theme. jumpRemindView may then be null or left unattached; setRemindVisible
        // checks for null.
        try {
            jumpRemindView = View.inflate(getContext(), R.layout.read_jump_remind, null);
            jumpRemindView.setVisibility(GONE);
            ImageView reset = jumpRemindView.findViewById(R.id.read_jump_reset);
            TextView currJump = jumpRemindView.findViewById(R.id.read_chap_currJump);
            TextView chapName = jumpRemindView.findViewById(R.id.read_chap_Name);

            // The base-class helper wires the reset button and the chapter labels of the reminder
            // panel.
            bindResetView(jumpRemindView, reset, chapName, currJump);

            // The reminder is 200 dp wide and centred horizontally, with its bottom 180 dp above
            // the window's bottom edge.
            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(Util.dipToPixel(getContext(), 200), RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams2.bottomMargin = Util.dipToPixel(getContext(), 180);
            addView(jumpRemindView, layoutParams2);
            Util.setContentDesc(reset, "progress_restore_button");
        } catch (Throwable e) {

        }

        // The theme is applied last because applyTextColors dereferences backButton, orderView,
        // moreButton and addToBookshelfView, which exist only from this point on.
        setTitleBarBackground(R.drawable.wifi_bg);
        applyTheme();
    }

    /**
     * Tints the title-bar icons and labels with the read config's font colour at alpha 0.7. It
     * then colours the jump slider by theme and tints the three night-switch items. The last two
     * are looked up from the root view, so they are coloured only when present in the same view
     * hierarchy.
     */
    private void applyTextColors() {
        backButton.setImageTintList(ColorStateList.valueOf(ConfigMgr.getInstance().getReadConfig().getFontColorWithTrans(0.7F)));
        addToBookshelfView.setTextColor(ConfigMgr.getInstance().getReadConfig().getFontColorWithTrans(0.7F));
        orderView.setTextColor(ConfigMgr.getInstance().getReadConfig().getFontColorWithTrans(0.7F));
        // On API 23 and above, the compound-drawable tint goes through AppCompat. Below that, each
        // icon is loaded, tinted and attached by hand. setCompoundDrawables draws nothing without
        // bounds, hence setBounds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            addToBookshelfView.setSupportCompoundDrawablesTintList(ColorStateList.valueOf(ConfigMgr.getInstance().getReadConfig().getFontColorWithTrans(0.7F)));
            orderView.setSupportCompoundDrawablesTintList(ColorStateList.valueOf(ConfigMgr.getInstance().getReadConfig().getFontColorWithTrans(0.7F)));
        } else {
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.ic_icon_item_add_to_bookshelf);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            drawable.setTintList(ColorStateList.valueOf(ConfigMgr.getInstance().getReadConfig().getFontColorWithTrans(0.7F)));
            addToBookshelfView.setCompoundDrawables(drawable, null, null, null);

            Drawable orderDrawable = getContext().getResources().getDrawable(R.drawable.ic_icon_item_buy);
            orderDrawable.setTintList(ColorStateList.valueOf(ConfigMgr.getInstance().getReadConfig().getFontColorWithTrans(0.7F)));
            orderDrawable.setBounds(0, 0, orderDrawable.getMinimumWidth(), orderDrawable.getMinimumHeight());
            orderView.setCompoundDrawables(orderDrawable, null, null, null);
        }
        moreButton.setImageTintList(ColorStateList.valueOf(ConfigMgr.getInstance().getReadConfig().getFontColorWithTrans(0.7F)));
        if (nextChapterView != null) {
            nextChapterView.setTextColor(ConfigMgr.getInstance().getReadConfig().getFontColorWithTrans(0.7F));
        }
        if (preChapterView != null) {
            preChapterView.setTextColor(ConfigMgr.getInstance().getReadConfig().getFontColorWithTrans(0.7F));
        }

        // The slider is optional in the hierarchy. Theme types 1 to 6 each choose a primary and
        // secondary colour, and any other value falls back to the colours of type 1.
        Slider slider = getRootView().findViewById(R.id.read_jump_group_id);
        if (slider != null) {
            switch (Util.getThemeTypeByPath(
                    ConfigMgr.getInstance().getReadConfig().buildRenderConfig().getThemePath())) {
                case 1:
                    slider.setPrimaryColor(APP.getResources().getColor(R.color.color_slider_primary_color_one));
                    slider.setSecondaryColor(APP.getResources().getColor(R.color.color_slider_secondary_color_one));
                    break;
                case 2:
                    slider.setPrimaryColor(APP.getResources().getColor(R.color.color_slider_primary_color_two));
                    slider.setSecondaryColor(APP.getResources().getColor(R.color.color_slider_secondary_color_two));
                    break;
                case 3:
                    slider.setPrimaryColor(APP.getResources().getColor(R.color.color_slider_primary_color_three));
                    slider.setSecondaryColor(APP.getResources().getColor(R.color.color_slider_secondary_color_three));
                    break;
                case 4:
                    slider.setPrimaryColor(APP.getResources().getColor(R.color.color_slider_primary_color_four));
                    slider.setSecondaryColor(APP.getResources().getColor(R.color.color_slider_secondary_color_five));
                    break;
                case 5:
                    slider.setPrimaryColor(APP.getResources().getColor(R.color.color_slider_primary_color_five));
                    slider.setSecondaryColor(APP.getResources().getColor(R.color.color_slider_secondary_color_five));
                    break;
                case 6:
                    slider.setPrimaryColor(APP.getResources().getColor(R.color.color_slider_primary_color_six));
                    slider.setSecondaryColor(APP.getResources().getColor(R.color.color_slider_secondary_color_six));
                    break;
                default:
                    slider.setPrimaryColor(APP.getResources().getColor(R.color.color_slider_primary_color_one));
                    slider.setSecondaryColor(APP.getResources().getColor(R.color.color_slider_secondary_color_one));
                    break;

            }
        }


        // Returning early here skips only the night-switch tint; everything above has already been
        // coloured.
        ViewGroup nightSwitch = getRootView().findViewById(R.id.tag_setting_night);
        if (nightSwitch == null) return;
        // The switch's children are found by the literal ids 0, 1 and 2. If any one is missing,
        // none of the three is tinted.
        final ViewGroup night = (ViewGroup) nightSwitch.findViewById(0);
        ViewGroup night1 = (ViewGroup) nightSwitch.findViewById(1);
        ViewGroup night2 = (ViewGroup) nightSwitch.findViewById(2);

        if (night == null || night1 == null || night2 == null) {
            return;
        }
        // Each image is cast to ImageView_EX_TH, so a plain ImageView under that id would throw
        // ClassCastException. A missing image is skipped by the null checks below.
        ImageView nightSwitch1 = (ImageView_EX_TH) night.findViewById(R.id.menu_item_image);
        ImageView nightSwitch2 = (ImageView_EX_TH) night1.findViewById(R.id.menu_item_image);
        ImageView nightSwitch3 = (ImageView_EX_TH) night2.findViewById(R.id.menu_item_image);
        if (nightSwitch1 != null) {
            nightSwitch1.setImageTintList(ColorStateList.valueOf(ConfigMgr.getInstance().getReadConfig().getFontColorWithTrans(0.7F)));
        }
        if (nightSwitch2 != null) {
            nightSwitch2.setImageTintList(ColorStateList.valueOf(ConfigMgr.getInstance().getReadConfig().getFontColorWithTrans(0.7F)));
        }
        if (nightSwitch3 != null) {
            nightSwitch3.setImageTintList(ColorStateList.valueOf(ConfigMgr.getInstance().getReadConfig().getFontColorWithTrans(0.7F)));
        }
    }

    /**
     * Night mode here comes from the general config's mEnableNight, not from this class's
     * nightMode field. When it is on, the header and the bottom layout both take the night colour
     * and the theme is ignored.
     */
    private void applyBackgroundTheme() {
        if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
            headView.setBackgroundColor(APP.getResColor(R.color.color_setting_theme_night));
            mButtomLayout.setBackgroundColor(APP.getResColor(R.color.color_setting_theme_night));
        } else {
            // Theme types 1 to 6 set the same colour on the header and on mButtomLayout; any other
            // type uses theme one.
            switch (Util.getThemeTypeByPath(ConfigMgr.getInstance().getReadConfig().buildRenderConfig().getThemePath())) {
                case 1:
                    headView.setBackgroundColor(APP.getResColor(R.color.color_setting_theme_one));
                    mButtomLayout.setBackgroundColor(APP.getResColor(R.color.color_setting_theme_one));
                    break;
                case 2:
                    headView.setBackgroundColor(APP.getResColor(R.color.color_setting_theme_two));
                    mButtomLayout.setBackgroundColor(APP.getResColor(R.color.color_setting_theme_two));
                    break;
                case 3:
                    headView.setBackgroundColor(APP.getResColor(R.color.color_setting_theme_three));
                    mButtomLayout.setBackgroundColor(APP.getResColor(R.color.color_setting_theme_three));
                    break;
                case 4:
                    headView.setBackgroundColor(APP.getResColor(R.color.color_setting_theme_four));
                    mButtomLayout.setBackgroundColor(APP.getResColor(R.color.color_setting_theme_four));
                    break;
                case 5:
                    headView.setBackgroundColor(APP.getResColor(R.color.color_setting_theme_five));
                    mButtomLayout.setBackgroundColor(APP.getResColor(R.color.color_setting_theme_five));
                    break;
                case 6:
                    headView.setBackgroundColor(APP.getResColor(R.color.color_setting_theme_six));
                    mButtomLayout.setBackgroundColor(APP.getResColor(R.color.color_setting_theme_six));
                    break;
                default:
                    headView.setBackgroundColor(APP.getResColor(R.color.color_setting_theme_one));
                    mButtomLayout.setBackgroundColor(APP.getResColor(R.color.color_setting_theme_one));
                    break;
            }
        }

    }

    /**
     * Labels the back button, order item, more button and title root for accessibility. The night
     * toggle, add-to-bookshelf item and reminder reset button are labelled where they are created.
     */
    private void applyContentDescriptions() {
        Util.setContentDesc(backButton, "back_button");
        Util.setContentDesc(orderView, "order");
        Util.setContentDesc(moreButton, "more_button");
        Util.setContentDesc(rootLayout, "window_title_bar");
    }


    /**
     * Background first, then text and icon tints. It reads ConfigMgr on every call, so calling it
     * again after a theme or night change re-colours the bar to match the current config. It needs
     * build to have run.
     */
    public void applyTheme() {
        applyBackgroundTheme();
        applyTextColors();
    }

    @Override
    public void onCloseAnimation() {
        // A close during an enter or close animation in progress is ignored. onClose is called
        // without a null check, so setMenuOpenCloseListener must come first.
        if (animating) {
            return;
        }
        animating = true;
        menuOpenCloseListener.onClose();
        Animation an = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_top);
        // The base close animation starts before the title's own slide-out, which uses the base
        // mAnimationListener so the window's end-of-close handling runs.
        super.onCloseAnimation();
        an.setAnimationListener(mAnimationListener);
        onCloseTitleAnimation(an);
        // The reminder fades from alpha 1 to 0 over 200 ms. Fill-after holds it transparent until
        // setRemindVisible or the next open changes it.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setDuration(200L);
        onCloseAnimation(jumpRemindView, alphaAnimation);

        if (nightModeButton != null) {
            // The toggle plays its exit animation and, with fill-after, keeps its final state
            // until the next enter animation replaces it.
            Animation nightAni = AnimationUtils.loadAnimation(getContext(), R.anim.anim_menu_night_out);
            nightAni.setFillAfter(true);

            nightModeButton.startAnimation(nightAni);
        }

        // When a book is attached, a close-menu analytics event is sent with the book's id as a
        // string and its name.
        if (bookItem != null) {
            BEvent.firebaseEvent("book_read_click", "book_close_menu", String.valueOf(bookItem.mBookID), bookItem.mName);
        }
    }

    @Override
    public void onEnterAnimation() {
        // Same re-entry guard as closing. onOpen is called without a null check, so the open/close
        // listener must be set.
        if (animating) {
            return;
        }
        animating = true;
        menuOpenCloseListener.onOpen();
        Animation enterAni = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_top);
        enterAni.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
                nightModeButton.setVisibility(VISIBLE);
                Animation animation2 = new TranslateAnimation(0f, 0f, Util.dipToPixel(getContext(), 170), 0f);
                animation2.setInterpolator(new OvershootInterpolator(2f));
                animation2.setDuration(500);
                nightModeButton.startAnimation(animation2);
            }

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        super.onEnterAnimation();
        onStartTitleAnimation(enterAni);
        // A new fade-in is built for this opening, and the reminder is hidden. It comes back only
        // through setRemindVisible.
        remindShowAnimation = new AlphaAnimation(0.0f, 1.0f);
        remindShowAnimation.setFillAfter(true);
        remindShowAnimation.setDuration(200L);
        jumpRemindView.setVisibility(GONE);

    }

    /**
     * Callback pair that is told as each menu animation starts: onOpen from onEnterAnimation,
     * onClose from onCloseAnimation.
     */
    public interface MenuOpenCloseListener {
        public void onOpen();

        public void onClose();
    }


    public void setMenuOpenCloseListener(MenuOpenCloseListener menuOpenCloseListener) {
        this.menuOpenCloseListener = menuOpenCloseListener;
    }

    /**
     * Sets only the title bar's top padding and resets left, right and bottom to 0. It needs build
     * to have created mTitleBarLayout.
     */
    public void setBarPadding(int Top) {
        mTitleBarLayout.setPadding(0, Top, 0, 0);
    }


    /**
     * Changes only the text colour of the previous-chapter label: alpha 0.7 when enabled, the same
     * as other labels, and 0.2 when disabled. Clickability is untouched.
     */
    public void setPreTextViewEnable(boolean enable) {
        if (preChapterView != null) {
            float alpha = enable ? 0.7F : 0.2F;
            preChapterView.setTextColor(ConfigMgr.getInstance().getReadConfig().getFontColorWithTrans(alpha));
        }
    }

    /**
     * Same rule as the previous-chapter label: 0.7 enabled, 0.2 disabled, and colour only.
     */
    public void setNextTextViewEnable(boolean enable) {
        if (nextChapterView != null) {
            float alpha = enable ? 0.7F : 0.2F;
            nextChapterView.setTextColor(ConfigMgr.getInstance().getReadConfig().getFontColorWithTrans(alpha));

        }
    }

    /**
     * Affects the bookshelf item and more button only if set before build. setPackageOrderDiscount
     * reads the current value on each call.
     */
    public void setInBookEndRecommendPage(boolean inBookEndRecommendPage) {
        this.inBookEndRecommendPage = inBookEndRecommendPage;
    }

    /**
     * Updates the stored state with no animation and no brightListener call. The icon follows it
     * only at the next build or the next toggle tap.
     */
    public void setNightCheck(boolean check) {
        nightMode = check;
    }

    /**
     * Does nothing before build, while orderView is still null.
     */
    public void showOrderView() {
        if (orderView != null) {
            orderView.setVisibility(VISIBLE);
        }
    }

    public void setListenerBright(ListenerBright brightListener) {
        this.brightListener = brightListener;
    }

    public void setListenerMenuBar(ListenerMenuBar menuBarListener) {
        this.menuBarListener = menuBarListener;
    }

    public void setIRedPointListener(WindowMenu_Bar.MenuBarItemListener listener) {
        redPointListener = listener;
    }

    public void hideOrderView() {
        if (orderView != null) {
            orderView.setVisibility(GONE);
        }
    }

    /**
     * A null or empty discount, or the book-end page, hides the badge. Otherwise the badge is
     * shown with the text only while package ordering is enabled. Before build,
     * packageOrderDiscountView is null.
     */
    public void setPackageOrderDiscount(String discount) {
        if (TextUtils.isEmpty(discount) || inBookEndRecommendPage) {
            packageOrderDiscountView.setVisibility(GONE);
        } else {
            if (!APP.isPackageOrderDisabled()) {
                packageOrderDiscountView.setVisibility(VISIBLE);
                packageOrderDiscountView.setText(discount);
            }
        }
    }

    /**
     * Sets the background of the switch item with id 1 from the general config: night on gives the
     * day graphic, and off gives the night graphic. The icon keeps the 0.7-alpha font tint. The
     * container and item 1 must exist in the root hierarchy.
     */
    public void updateNightSwitch() {
        boolean is = ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
        ViewGroup nightSwitch = getRootView().findViewById(R.id.tag_setting_night);
        ViewGroup night1 = (ViewGroup) nightSwitch.findViewById(1);
        ImageView_EX_TH nightSwitch2 = (ImageView_EX_TH) night1.findViewById(R.id.menu_item_image);
        if (nightSwitch2 == null) return;
        if (is) {
            nightSwitch2.setBackgroundResource(R.drawable.icon_setting_switch_day);
        } else {
            nightSwitch2.setBackgroundResource(R.drawable.icon_setting_switch_night);
        }
        nightSwitch2.setImageTintList(ColorStateList.valueOf(ConfigMgr.getInstance().getReadConfig().getFontColorWithTrans(0.7F)));
    }

    public void setRemindVisible(int visible){
        // The fade plays only on a change from GONE to VISIBLE. VISIBLE to VISIBLE, or INVISIBLE
        // to VISIBLE, just sets the visibility.
        if(jumpRemindView != null && jumpRemindView.getVisibility() == GONE && visible == VISIBLE){
            jumpRemindView.startAnimation(remindShowAnimation);
        }
        if (jumpRemindView != null) {
            jumpRemindView.setVisibility(visible);
        }
    }

    // No-op hook.
    public void onNightSwitched(boolean night){

    }

    /** Carries the progress range and position of the bar this one replaces; setup or updateMenu re-reads them. */
    public void setProgress(int max, int min, int current) {
        // Only stores the three values in the base-class fields; no view changes until the base
        // class reads them.
        rangeMax = max;
        rangeMin = min;
        currentPosition = current;
    }

    /** Re-reads the chapter name and position from the core after a chapter change; nothing before build. */
    public void refreshChapUI() {
        // Both fields are null until the base class has built the slider and attached the reading
        // core. Before that the call does nothing; after, updateMenu(0) refreshes the chapter name
        // and slider position.
        if (jumpSlider != null && readCore != null) {
            updateMenu(0);
        }
    }

    // No-op hook.
    public void refreshBar(){}

    // No-op hook.
    public void refreshTitle(){}

    // No-op hook.
    public void resetBar(){}
}
