/*
 * Shows a drop-down list of menu items built from string resources, in a popup placed at a view's
 * on-screen position. The constructor inflates a ListView, wires an inline BaseAdapter that reads
 * menuItems and the optional style fields, and then loads the ids it was given. show turns off
 * gestures on the current ActivityBase and fades the popup in. dismiss fades it out over 200 ms,
 * and only then closes it through superDismiss and turns gestures back on. Style setters only
 * store values, so they apply at the next getView, when rows are drawn or after setMenus notifies
 * the adapter.
 */
package com.torbedor.iReader.ui.extension.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <PRE>
 * 下拉菜单
 * </PRE>
 */
public class ZYMenuPopWindow extends BasePopupWindow {
    /**
     * -1 in any of these four fields means unset, and getView then keeps the row layout's own
     * value.
     */
    public int textColor = -1;
    public int gravity = -1;
    /**
     * Row height in dp.
     */
    public int itemHeight = -1;
    /**
     * Passed to TextView.setTextSize(float), which reads it as sp.
     */
    public int textSize = -1;
    public ListView listView;
    public Context context;
    public BaseAdapter adapter;
    public View contentView;
    /**
     * Rows in display order; getView, getItem and getItemId all read this list by position.
     */
    public List<MenuItem2> menuItems = new ArrayList<MenuItem2>();

    /**
     * Pairs a string resource id with the text resolved from it when setMenus ran; the id also
     * serves as the adapter's item id.
     */
    public static class MenuItem2 {
        public int textId;
        public String text;

        public MenuItem2(int textId, String text) {
            super();
            this.textId = textId;
            this.text = text;
        }
    }

    public ZYMenuPopWindow() {
        // Resolves to the Context, int... constructor with a null context and a null menu array,
        // so the application instance is used and the list starts empty.
        this(null, null);
    }

    public static void dismissImmediately(ZYMenuPopWindow window) {
        // Closes without the fade by going straight to the inherited dismiss.
        window.superDismiss();
    }

    public static int getTextSize(ZYMenuPopWindow window) {
        return window.textSize;
    }

    public static int getGravity(ZYMenuPopWindow window) {
        return window.gravity;
    }

    public static int getItemHeight(ZYMenuPopWindow window) {
        return window.itemHeight;
    }

    public static int getTextColor(ZYMenuPopWindow window) {
        return window.textColor;
    }

    public ZYMenuPopWindow(int... menus) {
        this(null, menus);
    }

    public ZYMenuPopWindow(Context context, int... menus) {
        if (context == null) {
            // Falls back to the application instance, so inflation and string lookups still work
            // without an Activity.
            this.context = IreaderApplication.getInstance();
        } else {
            this.context = context;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // Detaches the popup from the decor on API 22 and later, where
            // PopupWindow.setAttachedInDecor exists.
            setAttachedInDecor(false);
        }
        // initView must run first, because setMenus calls notifyDataSetChanged on the adapter it
        // creates.
        initView();
        setMenus(menus);
    }

    private BaseAdapter createAdapter() {
        return new BaseAdapter() {

            @Override
            public int getCount() {
                return menuItems.size();
            }

            @Override
            public Object getItem(int position) {
                return menuItems.get(position);
            }

            @Override
            public long getItemId(int position) {
                // Returns the string resource id, so an OnItemClickListener can tell items apart
                // by id instead of by position.
                return menuItems.get(position).textId;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Each row is inflated once and reused; the ItemViewHolder tag saves a
                // findViewById on every bind.
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.common_menu_item_layout, null);
                    convertView.setTag(new ItemViewHolder(convertView));
                }
                ItemViewHolder vh = (ItemViewHolder) convertView.getTag();
                vh.textView.setText(menuItems.get(position).text);
                // Any earlier content description is cleared first; only rows matching a listed
                // string set one.
                convertView.setContentDescription(null);
                if (menuItems.get(position).textId == R.string.notes_rename) {
                    Util.setContentDesc(convertView, "edit_note");
                }

                if (menuItems.get(position).textId == R.string.notes_delete) {
                    Util.setContentDesc(convertView, "delete_note");
                }

                if (menuItems.get(position).textId == R.string.notes_clear) {
                    Util.setContentDesc(convertView, "clear_notes");
                }

                if (menuItems.get(position).textId == R.string.mark_delete) {
                    Util.setContentDesc(convertView, "delete_bookmarks");
                }

                if (menuItems.get(position).textId == R.string.mark_clear) {
                    Util.setContentDesc(convertView, "clear_bookmarks");
                }

                if (menuItems.get(position).textId == R.string.cartoon_download_all_start) {
                    Util.setContentDesc(convertView, "all_start");
                }
                if (menuItems.get(position).textId == R.string.cartoon_download_all_pause) {
                    Util.setContentDesc(convertView, "all_pause");
                }
                if (menuItems.get(position).textId == R.string.cartoon_download_all_clear) {
                    Util.setContentDesc(convertView, "clear_all_download_section");
                }
                if (menuItems.get(position).textId == R.string.local_item_addshelf) {
                    Util.setContentDesc(convertView, "add_to_bookshelf");
                }

                if (menuItems.get(position).textId == R.string.local_item_rename) {
                    Util.setContentDesc(convertView, "rename");
                }

                if (menuItems.get(position).textId == R.string.local_item_delete) {
                    Util.setContentDesc(convertView, "delete");
                }

                // Style overrides are applied on each bind, so a recycled row picks up the current
                // values.
                if (getTextColor(ZYMenuPopWindow.this) != -1) {
                    vh.textView.setTextColor(getTextColor(ZYMenuPopWindow.this));
                }

                if (getItemHeight(ZYMenuPopWindow.this) != -1) {
                    // Padding is zeroed so the fixed height covers the whole row. For example,
                    // itemHeight 40 with dipToPixel at density 2 gives an 80px row.
                    vh.textView.setPadding(0, 0, 0, 0);
                    AbsListView.LayoutParams params = (AbsListView.LayoutParams) vh.textView.getLayoutParams();
                    if (params == null) {
                        // Creates list-row params when the TextView has none yet.
                        params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
                    }
                    params.height = Util.dipToPixel(APP.getAppContext(), getItemHeight(ZYMenuPopWindow.this));
                    vh.textView.setLayoutParams(params);
                }
                if (getGravity(ZYMenuPopWindow.this) != -1) {
                    vh.textView.setGravity(getGravity(ZYMenuPopWindow.this));
                }
                if (getTextSize(ZYMenuPopWindow.this) != -1) {
                    vh.textView.setTextSize(getTextSize(ZYMenuPopWindow.this));
                }
                return convertView;
            }
        };
    }

    private void initView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.common_pop_menu_layout, null);
        listView = (ListView) contentView.findViewById(R.id.common_menu_list);
        // A cache color hint of 0 stops the list from painting a solid color behind rows while
        // scrolling, which would cover the transparent background.
        listView.setCacheColorHint(0);
        adapter = createAdapter();
        // Both sizes wrap the list, so the popup fits its items unless setListWidth fixes the list
        // width.
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        listView.setAdapter(adapter);
        // Before API 20 the popup gets a gray shape background and 1dp padding; later releases use
        // a transparent window background.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
            setBackgroundDrawable(APP.getAppContext().getResources().getDrawable(R.drawable.bg_btn_gray_shape));
            int dp = Util.dipToPixel(context, 1);
            contentView.setPadding(dp, dp, dp, dp);
        } else {
            setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Focusable, so the popup takes input focus, including the back key.
        this.setFocusable(true);
        this.setOutsideTouchable(false); // 无点击外部dismiss
        this.setContentView(contentView);
    }

    // 设置字体颜色
    public void setTextColor(int resId) {
        // The value goes straight to TextView.setTextColor, so it must be a color int; it is not
        // looked up as a resource.
        textColor = resId;
    }

    // 设置字体大小
    public void setTextSize(int size) {
        textSize = size;
    }

    // 设置item子项高度
    public void setItemHeight(int resId) {
        itemHeight = resId;
    }

    // 设置字体位置
    public void setGravity(int resId) {
        gravity = resId;
    }

    // list 子项宽度
    public void setListWidth(int resId) {
        if (listView != null) {
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // The width is in dp, converted to pixels; the list's existing layout params are
            // reused.
            params.width = Util.dipToPixel(APP.getAppContext(), resId);
            listView.setLayoutParams(params);
        }
    }

    public void setListBackground(int resId) {
        if (listView != null) {
            // Unlike setTextColor, this looks up resId as a color resource.
            listView.setBackgroundColor(APP.getAppContext().getResources().getColor(resId));
        }
    }

    public void setMenus(int... menus) {
        // null keeps the current items and an empty array clears them. Duplicate ids become
        // separate rows.
        if (menus == null) {
            return;
        }
        menuItems.clear();
        for (int menu : menus) {
            menuItems.add(new MenuItem2(menu, context.getResources().getString(menu)));
        }
        adapter.notifyDataSetChanged();
    }

    public void setOnItemClick(final AdapterView.OnItemClickListener listner) {
        // The caller's listener runs before the fade-out starts, so it still sees the popup
        // showing.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            listner.onItemClick(parent, view, position, id);
            dismiss();
        });
    }

    @Override
    public void dismiss() {
        // Cancels any running animation so the new fade starts from full opacity.
        getContentView().clearAnimation();
        AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
        aa.setDuration(200);
        aa.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The real close is posted to the application handler instead of running inside
                // the animation callback. Gestures are turned back on only when a current Activity
                // exists and is not finishing.
                IreaderApplication.getInstance().getHandler().post(() -> {
                    dismissImmediately(ZYMenuPopWindow.this);
                    if (APP.getCurrActivity() == null || APP.getCurrActivity().isFinishing()) {
                        return;
                    }
                    Activity currentActivity = APP.getCurrActivity();
                    if (currentActivity instanceof ActivityBase) {
                        ((ActivityBase) currentActivity).setGuestureEnable(true);
                    }
                });
            }
        });
        getContentView().startAnimation(aa);
    }

    public static class ItemViewHolder {
        public TextView textView;

        public ItemViewHolder(View view) {
            this.textView = (TextView) view.findViewById(R.id.tv_menu_item);
        }

    }

    public void show(View view) {
        // Defaults are top-left gravity, 14dp to the right of the view's left edge and level with
        // its top.
        show(view, Gravity.LEFT | Gravity.TOP, 14, 0);
    }

    public void show(View view, int gravity) {
        show(view, gravity, 14, 0);
    }

    public void show(View view, int gravity, int xoff, int yoff) {
        Activity currentActivity = APP.getCurrActivity();
        // Gestures stay off until dismiss finishes its fade.
        if (currentActivity instanceof ActivityBase) {
            ((ActivityBase) currentActivity).setGuestureEnable(false);
        }
        Rect rect = new Rect();
        // Gets the screen position of the visible part of the view; the offsets are in dp. For
        // example, rect.left 100px, xoff 14 and density 2 give x = 128.
        view.getGlobalVisibleRect(rect);
        int x = 0, y = 0;
        x = rect.left + Util.dipToPixel(context, xoff);
        y = rect.top + Util.dipToPixel(context, yoff);
        // Goes through BasePopupWindow.showAtLocation, so its null and finishing checks apply and
        // the window appears once the root view runs the posted task. The fade-in below starts
        // right away.
        super.showAtLocation(view.getRootView(), gravity, x, y);

        AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
        aa.setDuration(200);
        getContentView().startAnimation(aa);
    }

    public void show(View view, int xoff, int yoff) {
        show(view, Gravity.LEFT | Gravity.TOP, xoff, yoff);
    }

    private void superDismiss() {
        // Calls the inherited dismiss, without this class's fade.
        super.dismiss();
    }
}
