/*
 * Builds and drives the comic reader's overlay menu. The activity first configures it through
 * setters such as setMenus, setCol, setProgressWithMode, setNightCheck, setTitle and the listener
 * setters. build then reads those values once to lay out a night-mode toggle, a bottom panel with
 * a chapter seek slider and a grid of menu icons, a top title bar, and a jump-reminder card.
 * Clicks are sent outward: top-bar icons go to the ListenerMenuBar with a numeric tag and an
 * anchor position, grid items close the window and go to IWindowMenu, and the chapter and reset
 * buttons share the listener given to setOnClickListener. Page numbers are stored multiplied by
 * progressScale, and the animating flag keeps enter and close animations from starting over each
 * other.
 */
package com.torbedor.iReader.ui.window;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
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
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cartoon.CartoonHelper;
import com.torbedor.iReader.cartoon.ui.ActivityCartoon;
import com.torbedor.iReader.guide.GuideUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.iReader.ui.extension.view.ImageView_EX_TH;
import com.torbedor.iReader.ui.extension.view.Slider;
import com.torbedor.read.R;

import java.util.ArrayList;


public class WindowCartoonRead extends WindowBase {
    /**
     * Multiplier between page numbers and slider values, so page 3 becomes slider value 300 in
     * both directions.
     */
    public final int progressScale = 100;
    public ArrayList<MenuItem> menus;
    public ListenerBright brightListener;
    public TextView titleView;
    public ImageView backButton;
    public ImageView moreButton;
    public ImageView bbsButton;
    public ImageView resetButton;
    public TextView chapNameView;
    public TextView pageNumView;
    public String title;
    public int column;
    public ImageView nightModeButton;
    public TextView nextChapButton;
    public TextView preChapButton;
    public PopupWindow primaryPopup;
    public PopupWindow secondaryPopup;
    public View remindView;
    public Slider seekSlider;
    public int maxProgress;
    public int minProgress;
    /**
     * Passed to CartoonHelper.isPortrait to choose which menu-guide flag is checked and set.
     */
    public int pageMode = 1;
    /**
     * Stays -1 until setProgressWithMode or setProgressValues stores a scaled value.
     */
    public int currentProgress = -1;
    public ListenerMenuBar menuBarListener;
    public boolean nightMode;
    /**
     * Set when an enter or close animation starts, and cleared in the enter animation's end
     * callback; while it is true, both animation methods return early.
     */
    public boolean animating = false;
    public View.OnClickListener chapClickListener;
    public AlphaAnimation remindShowAnim;
    public Slider.onPositionChangeDetailListener seekListener;
    public LinearLayout menuRow;
    public int redPointNum = 0;
    public Runnable guideRunnable;
    public ImageView downloadButton;
    public ActivityCartoon cartoonActivity;
    public IWindowMenu windowMenu;


    /**
     * Each constructor keeps the activity so onCloseAnimation can read its bookId and bookName for
     * the close event.
     */
    public WindowCartoonRead(ActivityCartoon context, AttributeSet attrs) {
        super(context, attrs);
        cartoonActivity = context;
    }

    public WindowCartoonRead(ActivityCartoon context) {
        super(context);
        cartoonActivity = context;
    }

    public WindowCartoonRead(ActivityCartoon context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        cartoonActivity = context;
    }

    /**
     * Reads menus, column, the progress fields, nightMode, title and the stored listeners at this
     * moment. setMenus and a nonzero setCol must come first, or the row count fails. Listeners set
     * after this call do not reach the views that were already wired.
     */
    @Override
    public void build(int feature) {
        enableAnimation();
        super.build(feature);
        nightModeButton = new ImageView(getContext());
        // The icon shows the mode a tap switches to, so the day icon appears while night mode is
        // on.
        if (nightMode) {
            nightModeButton.setImageResource(R.drawable.menu_day_icon);
            Util.setContentDesc(nightModeButton, "daylight_mode_button");
        } else {
            nightModeButton.setImageResource(R.drawable.menu_night_icon);
            Util.setContentDesc(nightModeButton, "night_mode_button");
        }
        nightModeButton.setOnClickListener(nightClickListener);
        RelativeLayout.LayoutParams lp0 = new RelativeLayout.LayoutParams(Util.dipToPixel(getContext(), 45), Util.dipToPixel(getContext(), 45));
        lp0.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp0.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp0.rightMargin = Util.dipToPixel(getContext(), 10);
        lp0.bottomMargin = Util.dipToPixel(getContext(), 140);
        // Index 0 puts the button first among the children, so views added later draw above it. It
        // stays GONE until the enter animation ends.
        addView(nightModeButton, 0, lp0);
        nightModeButton.setVisibility(GONE);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.weight = 1.0f;
        int padding = Util.dipToPixel(getContext(), 5);
        // Rows are the ceiling of menuSize / column. For example, 5 menus with column 4 give 5/4 =
        // 1, and the remainder of 1 adds a second row.
        int menuSize = menus.size();
        int row = menuSize / column;
        if (menuSize % column != 0) {
            row += 1;
        }
        ViewGroup menuItemsLayout = (ViewGroup) mInflater.inflate(R.layout.cartoon_pop_adjust_view, null);
        seekSlider = (Slider) menuItemsLayout.findViewById(R.id.read_jump_group_id);
        // Expects the already-scaled values from setProgressWithMode. Without that call the range
        // is 0..0 and the value is -1.
        seekSlider.setValueRange(minProgress, maxProgress);
        seekSlider.setValue(currentProgress, false);
        seekSlider.setOnPositionChangeDetailListener(seekListener);
        nextChapButton = (TextView) menuItemsLayout.findViewById(R.id.read_next_Chap);
        preChapButton = (TextView) menuItemsLayout.findViewById(R.id.read_pre_Chap);
        nextChapButton.setOnClickListener(chapClickListener);
        preChapButton.setOnClickListener(chapClickListener);
        // The tags let the one shared chapClickListener tell the buttons apart; the reset button
        // gets "Reset" in bindRemindViews.
        preChapButton.setTag("Pre");
        nextChapButton.setTag("Next");
        setChapterDescriptions();
        // The slider panel goes in at position 0 and each menu row at i + 1, so they keep the
        // order in which they are built.
        addButtom(menuItemsLayout, 0);
        for (int i = 0; i < row; i++) {
            menuRow = new LinearLayout(getContext());
            menuRow.setLayoutParams(lp);
            menuRow.setOrientation(LinearLayout.HORIZONTAL);
            int padRow = 0;
            // Only the last row gets bottom padding, so the gap below the grid matches the gap
            // above each row.
            if (i == row - 1) {
                padRow = padding;
            }
            menuRow.setPadding(0, padding, 0, padRow);
            // Row i covers indices i*column up to column*(i+1)-1, capped at menuSize. With column
            // 4 and 5 menus, row 1 holds only index 4.
            for (int j = i * column; j < column * (i + 1) && j < menuSize; j++) {
                View menuItem = createMenuItemView(menus.get(j));
                // The view id equals the item's position in menus.
                menuItem.setId(j);
                menuItem.setOnClickListener(menuItemClickListener);
                menuRow.addView(menuItem, lp);
                // Only the items with mId 1, 2 and 4 get accessibility descriptions; the others
                // keep none.
                switch (menus.get(j).mId) {
                    case 1:
                        Util.setContentDesc(menuItem, "catalogue_button");
                        break;
                    case 2:
                        Util.setContentDesc(menuItem, "settings_button");
                        break;
                    case 4:
                        Util.setContentDesc(menuItem, "more_settings_button");
                        break;
                    default:
                        break;
                }
            }
            addButtom(menuRow, i + 1);
        }
        ViewGroup menuHead = (ViewGroup) mInflater.inflate(R.layout.cartoon_read_menu_head, null);
        titleView = (TextView) menuHead.findViewById(R.id.menu_paint_title);
        backButton = (ImageView) menuHead.findViewById(R.id.read_back);
        moreButton = (ImageView) menuHead.findViewById(R.id.read_more);
        downloadButton = (ImageView) menuHead.findViewById(R.id.menu_head_item_download);
        bbsButton = (ImageView) menuHead.findViewById(R.id.menu_head_item_bbs);
        backButton.setOnClickListener(topBarClickListener);
        moreButton.setOnClickListener(topBarClickListener);
        downloadButton.setOnClickListener(topBarClickListener);
        bbsButton.setOnClickListener(topBarClickListener);
        // These Integer tags are unboxed by topBarClickListener and passed to onMenuBar as the
        // type.
        backButton.setTag(Integer.valueOf(33));
        moreButton.setTag(Integer.valueOf(36));
        downloadButton.setTag(Integer.valueOf(34));
        bbsButton.setTag(Integer.valueOf(35));
        addTitleBar(menuHead, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));


        // The reminder card stays hidden until setRemindVisible shows it.
        remindView = View.inflate(getContext(), R.layout.read_jump_remind, null);
        remindView.setVisibility(GONE);
        ImageView remindReset = (ImageView) remindView.findViewById(R.id.read_jump_reset);
        TextView pageInfo = (TextView) remindView.findViewById(R.id.read_chap_currJump);
        TextView chapName = (TextView) remindView.findViewById(R.id.read_chap_Name);
        bindRemindViews(remindView, remindReset, chapName, pageInfo);
        RelativeLayout.LayoutParams lpv = new RelativeLayout.LayoutParams(Util.dipToPixel(getContext(), 200), RelativeLayout.LayoutParams.WRAP_CONTENT);
        lpv.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lpv.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lpv.bottomMargin = Util.dipToPixel(getContext(), 180);
        addView(remindView, lpv);
        // Applies a title set before build; setTitle writes directly to titleView once it exists.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        // The guide runs 500 ms later through backButton's message queue, so onCloseAnimation can
        // cancel it when the menu closes first. Once it runs, it records the guide flag for the
        // current orientation, and any exception is printed instead of thrown on the UI thread.
        if (GuideUtil.isGuideEnabled() && CartoonHelper.shouldShowMenuGuide(CartoonHelper.isPortrait(pageMode))) {
            guideRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        onRefresh();
                        CartoonHelper.setMenuGuideFlag(CartoonHelper.isPortrait(pageMode), true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            backButton.postDelayed(guideRunnable, 500);
        }
    }

    // 菜单动画
    @Override
    public void onCloseAnimation() {
        // The pending guide is cancelled and the popups are dismissed before the animating check,
        // so they are removed even when an animation is already running.
        if (guideRunnable != null) {
            backButton.removeCallbacks(guideRunnable);
        }
        if (primaryPopup != null) {
            primaryPopup.dismiss();
        }
        if (secondaryPopup != null) {
            secondaryPopup.dismiss();
        }
        if (animating) {
            return;
        }
        animating = true;
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_top);
        super.onCloseAnimation();
        anim.setAnimationListener(mAnimationListener);
        onCloseTitleAnimation(anim);
        if (nightModeButton != null) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_menu_night_out);
            animation.setFillAfter(true);
            nightModeButton.startAnimation(animation);
        }
        // Fades the reminder card out over 200 ms; fillAfter keeps it transparent after the fade
        // ends.
        AlphaAnimation alphaAnim = new AlphaAnimation(1, 0);
        alphaAnim.setFillAfter(true);
        alphaAnim.setDuration(200);
        onCloseAnimation(remindView, alphaAnim);
        if (nightModeButton != null) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_menu_night_out);
            animation.setFillAfter(true);
            nightModeButton.startAnimation(animation);
        }
        // The analytics event is sent only when an activity was supplied.
        if (cartoonActivity != null) {
            BEvent.firebaseEvent("comic_read_click", "comic_close_menu", cartoonActivity.bookId, cartoonActivity.bookName);
        }
    }

    @Override
    public void onEnterAnimation() {
        if (animating) {
            return;
        }
        animating = true;
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_top);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
                nightModeButton.setVisibility(VISIBLE);
                Animation anim2 = new TranslateAnimation(0, 0, Util.dipToPixel(getContext(), 170), 0);
                anim2.setInterpolator(new OvershootInterpolator(2));
                anim2.setDuration(500);
                nightModeButton.startAnimation(anim2);
            }
        });
        super.onEnterAnimation();
        onStartTitleAnimation(anim);
        // setRemindVisible plays this fade when the card goes from GONE to VISIBLE. Resetting the
        // card to GONE on each open lets the fade play again.
        remindShowAnim = new AlphaAnimation(0, 1);
        remindShowAnim.setFillAfter(true);
        remindShowAnim.setDuration(200);
        remindView.setVisibility(View.GONE);
    }

    /**
     * Replaces all of the title bar's padding with top padding only.
     */
    public void setBarPadding(int top) {
        mTitleBarLayout.setPadding(0, top, 0, 0);
    }


    /**
     * Does nothing before build, because bindRemindViews sets chapNameView there.
     */
    public void setChapName(String name) {

        if (this.chapNameView != null) {
            chapNameView.setText(name);
        }
    }

    /**
     * Inflates one icon cell for a menu item; its text label is always hidden, so only the icon
     * shows.
     */
    private View createMenuItemView(MenuItem item) {
        if (item == null) {
            return null;
        }
        LinearLayout itemView = (LinearLayout) mInflater.inflate(R.layout.menu_item, null);
        // The red-point layout is used only for the item with mId 1, and only while redPointNum is
        // above zero.
        if (item.mId == 1) {
            // 红点
            if (redPointNum > 0) {
                itemView = (LinearLayout) mInflater.inflate(R.layout.menu_item_red_point, null);
            }
        }

        TextView nameView = itemView.findViewById(R.id.menu_item_text);
        ImageView_EX_TH imageView = itemView.findViewById(R.id.menu_item_image);

        nameView.setText(item.mName);
        nameView.setVisibility(View.GONE);

        Drawable drawable = ContextCompat.getDrawable(getContext(), item.mImageId);
        if (drawable != null) {
            // mutate gives this drawable its own state, so the tint does not spread to other
            // drawables loaded from the same resource.
            drawable = drawable.mutate();
            drawable.setTint(APP.getResColor(R.color.general_share_color__c8c8c8));
        }
        imageView.setBackground(drawable);

        itemView.setTag(item);
        // The item's own mVISIBLE value decides whether the cell is shown.
        itemView.setVisibility(item.mVISIBLE);

        return itemView;
    }

    public void setCol(int col) {
        this.column = col;
    }

    /**
     * Passes the new mode to brightListener before flipping nightMode. The button slides 170 dp
     * down, swaps its icon while out of view, and slides back. It stays disabled from the start of
     * the slide-out until the slide-in ends, so repeated taps cannot stack toggles.
     */
    public View.OnClickListener nightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (nightModeButton == null)
                return;
            brightListener.onSwitchNight(!nightMode);
            nightMode = !nightMode;
            Animation slideOut = new TranslateAnimation(0, 0, 0, Util.dipToPixel(getContext(), 170));
            slideOut.setInterpolator(new AnticipateOvershootInterpolator(2));
            slideOut.setFillAfter(true);
            slideOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    nightModeButton.setEnabled(false);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (nightMode) {
                        nightModeButton.setImageResource(R.drawable.menu_day_icon);
                        Util.setContentDesc(nightModeButton, "daylight_mode_button");
                    } else {
                        nightModeButton.setImageResource(R.drawable.menu_night_icon);
                        Util.setContentDesc(nightModeButton, "night_mode_button");
                    }
                    Animation anim2 = new TranslateAnimation(0, 0, Util.dipToPixel(getContext(), 170), 0);
                    anim2.setInterpolator(new OvershootInterpolator(2));
                    anim2.setDuration(500);
                    anim2.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            nightModeButton.setEnabled(true);
                        }
                    });
                    nightModeButton.startAnimation(anim2);
                }
            });
            slideOut.setDuration(500);
            nightModeButton.startAnimation(slideOut);
        }
    };

    public void setListenerBright(ListenerBright bright) {
        brightListener = bright;
    }

    public void setListenerMenuBar(ListenerMenuBar listener) {
        menuBarListener = listener;
    }

    public void setListenerSeek(Slider.onPositionChangeDetailListener listener) {
        seekListener = listener;

    }

    public void setMenus(ArrayList<MenuItem> menus) {
        this.menus = menus;
    }

    /**
     * Only stores the flag; build reads it to choose the initial icon.
     */
    public void setNightCheck(boolean night) {
        nightMode = night;
    }

    /**
     * Does not make the window itself clickable. It stores the listener for the previous, next and
     * reset buttons, so it must be called before build.
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        chapClickListener = listener;
    }

    /**
     * Takes a page number and scales it by progressScale. Requires build to have run, since seekSlider is null
     * before that.
     */
    public void setProgress(int Progress) {
        seekSlider.setValue(Progress * progressScale, false);
    }

    /**
     * The fade plays only on a GONE to VISIBLE change; other changes just set the visibility.
     */
    public void setRemindVisible(int visible) {
        if (remindView != null && remindView.getVisibility() == View.GONE && visible == View.VISIBLE) {
            remindView.startAnimation(remindShowAnim);
        }
        if (remindView != null) {
            remindView.setVisibility(visible);
        }
    }

    public void setTitle(String title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public View.OnClickListener topBarClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // The tag must be an Integer such as 33–36 set in build, because the cast fails for
            // any other tag.
            Object tag = v.getTag();
            int type = (Integer) tag;
            // The title bar's bottom edge and the tapped icon's global left edge tell the listener
            // where to place a popup under that icon.
            int menuPos = mTitleBarLayout.getBottom();
            Rect anchor = new Rect();
            v.getGlobalVisibleRect(anchor);
            if (menuBarListener != null) {
                menuBarListener.onMenuBar(getId(), type, anchor.left, menuPos);
            }
        }
    };
    public View.OnClickListener menuItemClickListener = new OnClickListener() {
        public void onClick(View v) {
            // The menu closes before the item is handed to windowMenu.
            MenuItem menuItem = (MenuItem) v.getTag();
            close();
            if (windowMenu != null) {
                windowMenu.onClickItem(menuItem, v);
            }
        }
    };


    private void setChapterDescriptions() {
        Util.setContentDesc(nextChapButton, "next_chapter_button");
        Util.setContentDesc(preChapButton, "pre_chapter_button");
    }

    /**
     * For example, (3, 20) shows "3/20". It does nothing before build binds pageNumView.
     */
    public void setPageText(int chapterIndex, int total) {
        if (this.pageNumView != null) {
            this.pageNumView.setText(chapterIndex + "/" + total);
        }
    }

    public interface MenuListener {
        void onMenuShow();

        void onMenuHide();
    }

    /**
     * Only stores the scaled values without touching the slider, so build applies them; max 20
     * becomes 2000.
     */
    public void setProgressWithMode(int max, int min, int current, int mode) {
        this.maxProgress = progressScale * max;
        this.currentProgress = progressScale * current;
        this.pageMode = mode;
        this.minProgress = progressScale * min;
    }

    /**
     * Applies the values to the slider at once with animation, so it needs build to have created
     * seekSlider first.
     */
    public void setProgressValues(int maxValue, int minValue, int currentValue) {
        this.maxProgress = progressScale * maxValue;
        this.minProgress = progressScale * minValue;
        this.currentProgress = progressScale * currentValue;
        seekSlider.setValueRange(minProgress, maxProgress);
        seekSlider.setValue(currentProgress, true);
    }

    /**
     * Keeps chapClickListener as it is at call time. The remindText argument becomes chapNameView
     * and buttonText becomes pageNumView.
     */
    public void bindRemindViews(View remindView, ImageView buttonAnim, TextView remindText, TextView buttonText) {
        this.resetButton = buttonAnim;
        this.chapNameView = remindText;
        this.pageNumView = buttonText;
        buttonAnim.setTag("Reset");
        this.resetButton.setOnClickListener(chapClickListener);
    }

    private void onRefresh() {
    }

    public void setIWindowMenu(IWindowMenu windowMenu) {
        this.windowMenu = windowMenu;
    }
}
