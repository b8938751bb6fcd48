package toast;

import com.torbedor.iReader.app.APP;

/** Short messages at the bottom of the screen. */
public class ToastUtil {

    public static void showToast(String text) {
        APP.showToast(text);
    }

    public static void showCustomToast(String text) {
        APP.showToast(text);
    }

    public static void showCustomToast(int resId) {
        APP.showToast(resId);
    }
}
