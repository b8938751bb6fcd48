/*
 * Remembers which platform the user last logged in with and shows a small popup next to that
 * platform's button on a login screen. The raw type is stored under the "login_save" key of
 * SPHelper and is also written to a "login" file in the base directory. loadLoginType reads the
 * key first and falls back to the file. getLoginType maps the raw value to a PLATFORM_ display
 * name; that name serves as the view tag for finding the button and as the selector for the icon.
 * The popupWindow field holds the popup most recently created, which showPopup dismisses before
 * starting over and dismissPopup dismisses and clears.
 */
package app.account;

import android.app.Activity;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.pop.BasePopupWindow;
import com.torbedor.read.R;

import java.io.File;
import java.io.FileInputStream;

import app.util2.StringUtil;

public class LoginRecorder {
    public PopupWindow popupWindow;

    /**
     * Kept in memory until the no-argument saveLoginType persists it; an empty value is never
     * written by that overload.
     */
    public static String loginType = "";

    public static final String PLATFORM_ZALO = "Zalo";
    public static final String PLATFORM_MAIL = "Mail";
    public static final String PLATFORM_PHONE = "Phone";
    public static final String PLATFORM_GOOGLE = "Google";
    public static final String PLATFORM_HUAWEI = "HUAWEI";
    public static final String PLATFORM_WEIXIN = "Weixin";
    public static final String PLATFORM_INSTAGRAM = "Instagram";
    public static final String PLATFORM_LINE = "Line";
    public static final String PLATFORM_FACEBOOK = "Facebook";

    public static void setLoginType(String loginType2) {
        loginType = loginType2;
    }

    /**
     * Example: a stored "Google_Plus" is lowercased to "google_plus" and returns "Google", while
     * an unrecognised value such as "abc" is returned lowercased as it is.
     */
    public static String getLoginType() {
        String type = loadLoginType();
        if (!StringUtil.isEmpty(type)) {
            // The value is lowercased before the switch, so the cases below are all lowercase.
            type = type.toLowerCase();
        }
        switch (type) {
            case "google_plus":
                return PLATFORM_GOOGLE;
            case "email":
                return PLATFORM_MAIL;
            case "weixin":
                return PLATFORM_WEIXIN;
            case "facebook":
                return PLATFORM_FACEBOOK;
            case "huawei":
                return PLATFORM_HUAWEI;
            case "line":
                return PLATFORM_LINE;
            case "zalo":
                return PLATFORM_ZALO;
            case "instagram":
                return PLATFORM_INSTAGRAM;
            case "phone":
                return PLATFORM_PHONE;
            default:
                return type;
        }
    }

    /**
     * Any exception while reading the file is ignored, leaving the preference value as the result.
     */
    public static String loadLoginType() {
        // The default is empty, so the file fallback below runs when the key is missing or empty.
        String type = SPHelper.getInstance().getString("login_save", "");
        if (TextUtils.isEmpty(type)) {
            try {
                type = StringUtil.readString(new FileInputStream(getLoginFile()));
            } catch (Exception ignore) {
            }
        }
        return type;
    }

    /**
     * The base directory string is concatenated with no separator, so it must already end with a
     * path separator for the file to sit inside that directory.
     */
    public static File getLoginFile() {
        return new File(PATH.getBaseDir() + "login");
    }

    /**
     * Writes the in-memory loginType to both the file and the preference, and does nothing while
     * it is empty.
     */
    public static void saveLoginType() {
        if (!TextUtils.isEmpty(loginType)) {
            StringUtil.writeFile(getLoginFile(), loginType);
            SPHelper.getInstance().setString("login_save", loginType);
        }
    }

    /**
     * Writes the given value to both stores without the emptiness check of the no-argument
     * overload.
     */
    public static void saveLoginType(String loginType2) {
        StringUtil.writeFile(getLoginFile(), loginType2);
        SPHelper.getInstance().setString("login_save", loginType2);
    }

    /**
     * Compares against the mapped display names, so the raw stored value must first pass through
     * getLoginType. HUAWEI, Zalo and any unrecognised value fall to the default icon.
     */
    public static void setLoginIcon(ImageView imageView) {
        switch (getLoginType()) {
            case PLATFORM_GOOGLE:
                imageView.setImageResource(R.drawable.login_recoder_google);
                break;
            case PLATFORM_MAIL:
                imageView.setImageResource(R.drawable.login_recoder_mail);
                break;
            case PLATFORM_WEIXIN:
                imageView.setImageResource(R.drawable.login_recoder_wechat);
                break;
            case PLATFORM_FACEBOOK:
                imageView.setImageResource(R.drawable.login_recoder_facebook);
                break;
            case PLATFORM_LINE:
                imageView.setImageResource(R.drawable.login_recoder_line);
                break;
            case PLATFORM_INSTAGRAM:
                imageView.setImageResource(R.drawable.login_recoder_instagram);
                break;
            case PLATFORM_PHONE:
                imageView.setImageResource(R.drawable.login_recoder_phone);
                break;
            default:
                imageView.setImageResource(R.drawable.user_info_edit);
                break;
        }
    }

    /**
     * isOtherLogin chooses the container: main_login_layout places the popup over the lower part
     * of the button, and other_login_layout places it just below the button. The button is found
     * by a view tag equal to getLoginType(), so the layout tags must match the PLATFORM_ strings.
     * When no view carries that tag, nothing is shown.
     */
    public void showPopup(Activity activity, boolean isOtherLogin) {
        // Reads without the file fallback of loadLoginType, so a missing key skips the popup.
        String loginType = SPHelper.getInstance().getString("login_save", "");

        // The old popup is dismissed before the emptiness check, so a call with no stored type
        // still hides a previous popup.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        if (TextUtils.isEmpty(loginType)) {
            return;
        }
        // Width is the measured label at 12sp plus 20dp of padding, with 68dp as the floor; if
        // measuring throws, 68dp is used.
        final int defWidth = Util.dipToPixel(APP.getAppContext(), 68);
        int width = defWidth;
        try {
            TextPaint paint = new TextPaint();
            paint.setTextSize(Util.sp2px(APP.getAppContext(), 12));
            width = (int) paint.measureText(APP.getString(R.string.login_recoder)) + Util.dipToPixel(APP.getAppContext(), 20);
            if (width < defWidth) width = defWidth;
        } catch (Exception e) {
            e.printStackTrace();
        }
        final int popupWidth = width;

        try {
            if (!isOtherLogin) {
                final ViewGroup anthorLayout = (ViewGroup) activity.findViewById(R.id.main_login_layout);
                final View anthorView = anthorLayout.findViewWithTag(getLoginType());
                if (anthorView != null) {
                    // Showing is deferred to a layout pass because the button's on-screen position
                    // is only known after layout. The listener returns until the container is at
                    // least as tall as its first child, then removes itself so the popup is
                    // created once.
                    anthorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (anthorLayout.getHeight() < anthorLayout.getChildAt(0).getHeight()) { // wait until the layout is as tall as its content
                                return;
                            }
                            anthorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            setPopup(new BasePopupWindow(activity.getLayoutInflater().inflate(R.layout.login_recoder_layout, null), popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
                            Rect visibleFrame = new Rect();
                            anthorView.getGlobalVisibleRect(visibleFrame);
                            getPopup().setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                            // Example: a button frame with left 100, width 200, top 500 and height
                            // 80, with popupWidth 136, gives x = 100 + (200 - 136) / 2 = 132 and y
                            // = 500 + 60 = 560.
                            getPopup().showAtLocation(anthorLayout, Gravity.NO_GRAVITY, visibleFrame.left + (visibleFrame.width() - popupWidth) / 2, visibleFrame.top + (int) (visibleFrame.height() * 0.75f));
                        }
                    });
                }
            } else {
                final ViewGroup anthorLayout = (ViewGroup) activity.findViewById(R.id.other_login_layout);
                final View anthorView = anthorLayout.findViewWithTag(getLoginType());
                if (anthorView != null) {
                    anthorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (anthorLayout.getHeight() < anthorLayout.getChildAt(0).getHeight()) { // wait until the layout is as tall as its content
                                return;
                            }
                            anthorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            setPopup(new BasePopupWindow(activity.getLayoutInflater().inflate(R.layout.login_recoder_layout, null), popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
                            getPopup().setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                            Rect visibleFrame = new Rect();
                            anthorView.getGlobalVisibleRect(visibleFrame);
                            // Centres the popup under the button: with left 100, button width 200
                            // and popupWidth 136, x = 100 - (136 - 200) / 2 = 132, and y is the
                            // button's bottom edge.
                            getPopup().showAtLocation(anthorLayout, Gravity.NO_GRAVITY, visibleFrame.left - (popupWidth - anthorView.getWidth()) / 2, visibleFrame.bottom);
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses only a popup that is showing, but clears the field in every case, so the next
     * showPopup starts with no popup.
     */
    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        this.popupWindow = null;
    }

    private PopupWindow getPopup() {
        return popupWindow;
    }

    private PopupWindow setPopup(PopupWindow popupWindow) {
        return this.popupWindow = popupWindow;
    }
}
