/*
 * Adjusts reader views and render padding on notched screens by reserving IMenu.MENU_HEAD_HEI, at
 * the top when guideFag is 0 and at the left otherwise. getGuideFlag produces that flag, 0 when
 * CartoonHelper.isPortrait(0) is true, and the other methods take it as input. ConfigMgr's read
 * configuration decides whether the system or info bar already covers the top.
 */
package app.style;

import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.cartoon.CartoonHelper;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Core.RenderConfig;

import screen.ScreenTypeUtil;

public class  ReadLayoutHelper {
    /**
     * Only ever sets the margin: with a notch, flag 0 and the system bar hidden, the top margin
     * becomes MENU_HEAD_HEI; otherwise any earlier value stays. setLayoutParams makes the view
     * take the change.
     */
    public static void applyTopMargin(View view, int guideFag) {
        if (ScreenTypeUtil.hasNotch() && guideFag == 0 &&
                !ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) lp).topMargin = IMenu.MENU_HEAD_HEI;
                view.setLayoutParams(lp);
            }
        }
    }

    /**
     * 设置左侧偏移量
     */
    public static void applyLeftMargin(View view, int guideFag) {
        // Left-side counterpart for a nonzero flag; it ignores the system bar setting and also
        // never resets the margin.
        if (ScreenTypeUtil.hasNotch() && guideFag != 0) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) lp).leftMargin = IMenu.MENU_HEAD_HEI;
                view.setLayoutParams(lp);
            }
        }
    }

    /**
     * Flag 0 clears the left padding, any other flag sets it to MENU_HEAD_HEI; the early returns
     * skip setPadding when the value is already right.
     */
    public static void applyPadding(View view, int guideFag) {
        if (ScreenTypeUtil.hasNotch()) {
            if (guideFag == 0) {
                if (view.getPaddingLeft() == 0) {
                    return;
                }
                view.setPadding(
                        0,
                        view.getPaddingTop(),
                        view.getPaddingRight(),
                        view.getPaddingBottom()
                );
            } else {
                if (view.getPaddingLeft() == IMenu.MENU_HEAD_HEI) {
                    return;
                }
                view.setPadding(
                        IMenu.MENU_HEAD_HEI,
                        view.getPaddingTop(),
                        view.getPaddingRight(),
                        view.getPaddingBottom()
                );
            }
        }
    }

    public static void applyConfigPadding(core mcore, RenderConfig renderConfig, int guideFag) {
        int left = renderConfig.getPaddingLeft();
        int top = renderConfig.getPaddingTop();
        int right = renderConfig.getPaddingRight();
        int bottom = renderConfig.getPaddingBottom();
        // Landscape always moves left to MENU_HEAD_HEI; portrait replaces top only when the top
        // info bar is hidden. The value replaces the configured one rather than adding to it.
        if (ScreenTypeUtil.hasNotch() && (
                !ConfigMgr.getInstance().getReadConfig().mEnableShowTopInfobar || guideFag != 0)) {
            if (guideFag == 0) {
                top = IMenu.MENU_HEAD_HEI;
            } else {
                left = IMenu.MENU_HEAD_HEI;
            }
        }
        mcore.setConfigPadding(left, top, right, bottom);
    }


    public static int getScreenDirection() {
        return ConfigMgr.getInstance().getReadConfig().mScreenDirection;
    }

    /**
     * Same notch and flag test as applyTopMargin, without the system bar check.
     */
    public static int getTopOffset(int guideFag) {
        if (!ScreenTypeUtil.hasNotch() || guideFag != 0) {
            return 0;
        }

        return IMenu.MENU_HEAD_HEI;
    }

    public static int getGuideFlag() {
        return CartoonHelper.isPortrait(0) ? 0 : 1;
    }

}
