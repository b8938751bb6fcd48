/*
 * Bookshelf grid menu. setMenus, and optionally setCol, setIWindowMenu and setMenuIpenIv, are
 * called before build, which lays the items out in rows of columns entries. Each row is a
 * horizontal LinearLayout of equally weighted item views separated by one-pixel tiled dividers,
 * and a horizontal divider follows the second row. Tapping an item closes the window and passes
 * its MenuItem to the IWindowMenu listener. Enter and close animations share the animating flag,
 * and a start is ignored while that flag is set.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.iReader.ui.extension.view.BookShelfMenuView;
import com.torbedor.iReader.ui.extension.view.ImageView_EX_TH;
import com.torbedor.read.R;

import java.util.ArrayList;


public class BookShelfWindowMenu extends WindowBase {

    /**
     * Fixed row height of 80dp, converted once when the class loads, using the application
     * context.
     */
    public static final int rowHeight = Util.dipToPixel(APP.getAppContext(), 80);
    public int columns = 4;

    public ArrayList<MenuItem> menuItems;
    public IWindowMenu windowMenuListener;
    public boolean animating = false;

    public BookShelfMenuView menuView;

    public BookShelfWindowMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookShelfWindowMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BookShelfWindowMenu(Context context) {
        super(context);
    }

    /**
     * Ignores requests to change the bottom background.
     */
    @Override
    public void setButtomBackground(int a) {

    }

    @Override
    public void build(int a) {
        super.build(a);
        enableAnimation();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, rowHeight);
        // One params object serves rows and items: MATCH_PARENT width with weight 1 gives each
        // item an equal share of the row.
        int weight = 1;
        layoutParams.weight = weight;
        int size = menuItems.size();
        // Rounds up: 9 items in 4 columns give 2 + 1 = 3 rows.
        int row = (size / columns) + (menuItems.size() % columns != 0 ? 1 : 0);
        for (int i = 0; i < row; i++) {
            LinearLayout ll = new LinearLayout(getContext());
            ll.setLayoutParams(layoutParams);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            // Row i covers indexes i*columns up to the next multiple, cut short by size; row 2 of
            // 9 items holds only index 8.
            for (int j = i * columns; j < (i + 1) * columns && j < size; j++) {
                MenuItem theme = menuItems.get(j);
                View v = createMenuItemView(theme);
                // The view id is the item's index, while the MenuItem itself travels in the tag
                // for the click listener.
                v.setId(j);
                v.setOnClickListener(itemClickListener);
                ll.addView(v, layoutParams);

                // A divider follows every item not in the last column slot, so index 8, alone in
                // the short last row, still gets one.
                if (j < (i + 1) * columns - 1) {
                    int height = LayoutParams.MATCH_PARENT;
                    int width = 1;
                    Bitmap btm = BitmapFactory.decodeResource(getResources(), R.drawable.menu_bookshelf_v_line);
                    BitmapDrawable btmD = new BitmapDrawable(btm);
                    btmD.setTileModeY(Shader.TileMode.REPEAT);
                    btmD.setDither(true);
                    LinearLayout.LayoutParams paramsView = new LinearLayout.LayoutParams(width, height);
                    View vView = new View(getContext());
                    vView.setBackgroundDrawable(btmD);
                    ll.addView(vView, paramsView);
                }
            }
            addButtom(ll, i);
            // A tiled horizontal line is added only after the second row (i == 1).
            if (i == 1) {
                Bitmap btm = BitmapFactory.decodeResource(getResources(), R.drawable.menu_bookshelf_h_line);
                BitmapDrawable btmD = new BitmapDrawable(btm);
                btmD.setTileModeX(Shader.TileMode.REPEAT);
                btmD.setDither(true);
                LinearLayout.LayoutParams paramsView = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
                View vView = new View(getContext());
                vView.setBackgroundDrawable(btmD);
                vView.setLayoutParams(paramsView);
                addButtom(vView, i);
            }
        }
    }

    private View createMenuItemView(MenuItem theme) {
        View v = null;
        if (theme == null) {
            return v;
        }
        LinearLayout vMenuItem = (LinearLayout) mInflater.inflate(R.layout.bookshelf_menu_item, null);
        TextView mItemText = (TextView) vMenuItem.findViewById(R.id.menu_item_text);
        ImageView_EX_TH mItemIv = (ImageView_EX_TH) vMenuItem.findViewById(R.id.menu_item_image);
        mItemText.setText(theme.mName);
        // The eye-protection item is recognised by its name. When protect-eyes is on in the read
        // config it shows the on icon and the selected colour; otherwise the item's own icon and
        // normal colour are used.
        if (APP.getString(R.string.menu_bookshelf_eyes).equals(theme.mName) && ConfigMgr.getInstance().getReadConfig().mProtectEyes) {
            mItemIv.setBackgroundResource(R.drawable.menu_icon_eye_on);
            mItemText.setTextColor(getResources().getColor(R.color.color_font_box_Subject_select));
        } else {
            mItemIv.setBackgroundResource(theme.mImageId);
            mItemText.setTextColor(getResources().getColor(R.color.color_font_box_Subject));
        }
        vMenuItem.setTag(theme);
        // Each item controls its own visibility through mVISIBLE.
        vMenuItem.setVisibility(theme.mVISIBLE);
        v = vMenuItem;
        return v;
    }

    @Override
    public void onEnterAnimation() {
        // A second enter request while an animation runs is dropped; the listener below clears the
        // flag when the enter animation ends.
        if (animating) return;
        animating = true;
        Animation show = AnimationUtils.loadAnimation(getContext(), R.anim.anim_bookshelf_menu_enter);
        // Tension 1.5 lets the panel overshoot and settle, and the 250ms duration replaces any
        // duration set in the animation resource.
        Interpolator interpolator = new OvershootInterpolator(1.5f);
        show.setInterpolator(interpolator);
        show.setDuration(250);
        show.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
            }
        });
        onStartButtomAnimation(show);
        if (menuView != null) {
            //用于自定义View进入动画
            menuView.open();
        }
    }

    @Override
    public void onCloseAnimation() {
        // Shares the same flag, so a close requested while the enter animation runs is dropped.
        if (animating) return;
        animating = true;
        Animation hide = AnimationUtils.loadAnimation(getContext(), R.anim.options_panel_exit);
        Interpolator interpolator = new OvershootInterpolator(1.5f);
        hide.setInterpolator(interpolator);
        hide.setDuration(250);
        onCloseButtomAnimation(hide);
        if (menuView != null) {
            menuView.close();
        }
    }

    public void setIWindowMenu(IWindowMenu listener) {
        this.windowMenuListener = listener;
    }

    public void setCol(int i) {
        this.columns = i;
    }

    public void setMenus(ArrayList<MenuItem> menu) {
        this.menuItems = menu;
    }

    public void setMenuIpenIv(BookShelfMenuView menuView) {
        this.menuView = menuView;
    }


    public OnClickListener itemClickListener = new OnClickListener() {

        public void onClick(View v) {
            // The tag set in createMenuItemView holds the MenuItem.
            MenuItem theme = (MenuItem) v.getTag();

            // The window starts closing before the listener sees the click.
            close();
            if (windowMenuListener != null) {
                windowMenuListener.onClickItem(theme, v);
            }
        }
    };
}
