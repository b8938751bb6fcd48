/*
 * Builds a bottom edit menu over an Activity and lets callers show, enable or hide its delete,
 * move, share and details entries. showMenu must run first: it inflates the binding and adds its
 * root to the activity's content view. Every other method reads menuBinding and does nothing while
 * it is null. One click listener serves all four entries, so the caller tells them apart by the
 * clicked view.
 */
package bookshelf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;
import com.torbedor.read.databinding.HomeShelfEditMenuBinding;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ShelfEditMenu {
    @Nullable
    public HomeShelfEditMenuBinding menuBinding;
    public final void showMenu(@Nullable Activity activity) {//表示菜单
        if (activity == null) return;
        // Each call inflates a fresh binding and replaces menuBinding, so later setters act only
        // on the most recently added menu.
        menuBinding = HomeShelfEditMenuBinding.inflate(activity.getLayoutInflater());
        if (menuBinding != null) {
            // The menu spans the full width, takes its height from home_tab_bottom_height and sits
            // at the bottom of the content frame.
            ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) APP.getResources().getDimension(R.dimen.home_tab_bottom_height),
                    Gravity.BOTTOM
            );
            activity.addContentView(menuBinding.getRoot(), layoutParams);
        }
    }
    public final void setMenuVisible(boolean visible) {//菜单的表示和隐藏
        LinearLayout view = menuBinding == null ? null : menuBinding.getRoot();
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    // 删除按钮的可点击性
    public final void setDeleteEnabled(boolean enabled) {
        // Enabling or disabling also makes the delete entry visible, undoing an earlier
        // setDeleteVisible(false).
        LinearLayout deleteLayout = menuBinding == null ? null : menuBinding.deleteMenu;
        if (deleteLayout != null) {
            deleteLayout.setVisibility(View.VISIBLE);
        }
        deleteLayout = menuBinding == null ? null : menuBinding.deleteMenu;
        if (deleteLayout != null) {
            deleteLayout.setAlpha(enabled ? 1.0f : 0.3f); // 设置透明度
        }
        // One color serves both the label text and the icon tint: color_FF5050 when enabled,
        // font_black when disabled.
        boolean a=enabled;
        // 根据是否启用来获取不同的文字颜色
        int color = APP.getColor(a ? R.color.color_FF5050 : R.color.font_black);

        //更新文本颜色
        TextView deleteLabel = menuBinding == null ? null : menuBinding.deleteText;
        if (deleteLabel != null) {
            deleteLabel.setTextColor(color);
        }

        // 动态修改图标的颜色
        ImageView deleteIcon = menuBinding == null ? null : menuBinding.deleteIcon;
        if (deleteIcon != null) {
            Drawable iconDrawable = deleteIcon.getDrawable();
            if (iconDrawable != null) {
                iconDrawable.setTint(color); // 设置图标颜色
            }
        }
        // setEnabled(false) keeps the entry visible but stops it taking clicks; the 0.3 alpha only
        // shows that state.
        deleteLayout = menuBinding == null ? null : menuBinding.deleteMenu;
        if (deleteLayout != null) {
            deleteLayout.setEnabled(enabled); // 设置是否可用
        }
    }

    // 设置分享按钮的可点击性和透明度
    public final void setShareEnabled(boolean enabled) {
        // Like the delete setter, this forces the share entry visible, but it changes only opacity
        // and enabled state, not colors.
        LinearLayout layoutShare=menuBinding == null ? null : menuBinding.shareMenu;
        if(layoutShare!=null){
            layoutShare.setVisibility(View.VISIBLE);
        }
        layoutShare = menuBinding == null ? null : menuBinding.shareMenu;
        if(layoutShare !=null){
            layoutShare.setAlpha(enabled ? 1.0f : 0.3f);
        }
        layoutShare = menuBinding == null ? null : menuBinding.shareMenu;
        if(layoutShare!=null)
            layoutShare.setEnabled(enabled);
    }

    public final void setMoveEnabled(boolean enabled) {
        // Unlike the delete and share setters, this leaves visibility alone, so a move entry
        // hidden by setMoveVisible stays hidden.
        LinearLayout view =  menuBinding == null ? null : menuBinding.moveToMenu;
        if(view !=null){
            view.setAlpha(enabled ? 1.0f : 0.3f);
        }
        view = menuBinding == null ? null : menuBinding.moveToMenu;
        if(view !=null){
            view.setEnabled(enabled);
        }
    }
    public final void setDeleteVisible(boolean visible) { //关于删除按钮是否隐藏
        View view = menuBinding == null ? null : menuBinding.deleteMenu;
        if(view !=null)
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void setMoveVisible(boolean visible) { //关于移动按钮的隐藏和表示
        View view = menuBinding == null ? null : menuBinding.moveToMenu;
        if(view !=null)
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void hideExtraMenu(boolean ismultiple){ //始终隐藏该按钮，参数未使用
        // It acts on the same detailsMenu view as setBookDetailVisible, so it has the same effect
        // as setBookDetailVisible(false).
        View view=menuBinding == null ? null : menuBinding.detailsMenu;
        if(view !=null)
            view.setVisibility(View.GONE);
    }

    /**
     * This toggles the book detail item.
     */
    public final void setBookDetailVisible(boolean visible) {
        View view = menuBinding == null ? null : menuBinding.detailsMenu;
        if(view !=null)
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Nullable
    public final View getRootView() {
        // Null until showMenu has inflated a binding.
        return menuBinding == null ? null : menuBinding.getRoot();
    }

    public final void setMenuClickListener(@NotNull View.OnClickListener onClickListener) {
        // The same listener goes on delete, move, share and details; any entry missing from the
        // binding is skipped.
        LinearLayout layout=menuBinding == null ? null : menuBinding.deleteMenu;
        if( layout != null){
            layout.setOnClickListener(onClickListener);
        }
        layout=menuBinding == null ? null : menuBinding.moveToMenu;
        if( layout != null){
            layout.setOnClickListener(onClickListener);
        }
        layout=menuBinding == null ? null : menuBinding.shareMenu;
        if( layout != null){
            layout.setOnClickListener(onClickListener);
        }
        layout=menuBinding == null ? null : menuBinding.detailsMenu;
        if( layout != null){
            layout.setOnClickListener(onClickListener);
        }
    }

    public final boolean isMenuShown() { //判断菜单是否表示
        LinearLayout layout= menuBinding == null ? null : menuBinding.getRoot();
        // False before showMenu and after setMenuVisible(false), since GONE is not VISIBLE.
        return  layout != null && layout.getVisibility() == View.VISIBLE;
    }
}
