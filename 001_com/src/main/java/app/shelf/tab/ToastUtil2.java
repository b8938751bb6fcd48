/*
 * Shows short centered toasts from the app context. On API 30 (VERSION_CODES.R) and newer, each
 * call makes a standard text toast. On older versions, one shared toast with an inflated custom
 * layout is built on first use and reused. Its first child TextView gets the text and a color
 * chosen by the night-mode setting. Any Throwable is logged and swallowed.
 */
package app.shelf.tab;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;


public class ToastUtil2 {

    /**
     * Built lazily by createCustomToast and shared by showText and showSpanned on versions before
     * R; each call replaces its text.
     */
    public static Toast customToast;

    public static Toast showText(String string) {
        Toast toast = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                toast = Toast.makeText(APP.getAppContext(), string, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                if (customToast == null) {
                    createCustomToast();
                }
                LinearLayout toastView = (LinearLayout) customToast.getView();
                TextView textView = (TextView) toastView.getChildAt(0);
                textView.setText(string);
                // Night mode picks the secondary dark text color; otherwise the primary one is
                // used.
                textView.setTextColor(ConfigMgr.getInstance().getGeneralConfig().mEnableNight ? toastView.getResources().getColor( R.color.color_dark_text_secondary) : toastView.getResources().getColor( R.color.color_dark_text_primary));
                customToast.show();
                // Returns the shared toast, so canceling it affects the toast that every pre-R
                // call reuses.
                return customToast;
            }
        } catch (Throwable e) {
            LOG.E("log", e.getMessage());
            return null;
        }
        return toast;
    }

    /**
     * 显示带有精细样式（下划线，高亮等）的内容
     * 例如 SpannableStringBuilder
     */
    public static void showSpanned(Spanned content) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Toast toast;
                toast = Toast.makeText(APP.getAppContext(), content, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                if (customToast == null) {
                    createCustomToast();
                }
                LinearLayout toastView = (LinearLayout) customToast.getView();
                TextView textView = (TextView) toastView.getChildAt(0);
                textView.setText(content);
                textView.setTextColor(ConfigMgr.getInstance().getGeneralConfig().mEnableNight ? toastView.getResources().getColor( R.color.color_dark_text_secondary) : toastView.getResources().getColor( R.color.color_dark_text_primary));
                customToast.show();
            }
        } catch (Throwable e) {
            LOG.E("log", e.getMessage());
        }

        return;
    }

    @SuppressLint("ShowToast")
    public static void createCustomToast() {
        // The lock and the second null check keep two threads from each building a toast.
        synchronized (ToastUtil2.class) {
            if (customToast == null) {
                customToast = Toast.makeText(APP.getAppContext(), "", Toast.LENGTH_SHORT);
                int margin = Util.dipToPixel(APP.getResources(), 50);
                // Center gravity with a y offset of 50 dp.
                customToast.setGravity(Gravity.CENTER, 0, margin);
                LayoutInflater inflater =
                        (LayoutInflater) APP.getAppContext()
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The layout's first child must be a TextView, because showText and showSpanned
                // cast getChildAt(0) to one.
                LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.toast, null);
                customToast.setView(layout);
            }
            return;
        }
    }

    /**
     * Looks up the string resource through APP and shows it with showText.
     */
    public static void showStringRes(int id) {
        showText(APP.getString(id));
    }

}
