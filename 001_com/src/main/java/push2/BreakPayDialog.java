/*
 * Shows a one-time dialog on the bookshelf or book store page, using content saved in the
 * app-private "push" directory. saveDialogInfo writes the title, content and URL as JSON.
 * showDialogIfNeeded checks for a flag file, reads that JSON, shows the dialog and then creates
 * the flag file, so later calls return early. The two files are the only state the methods share.
 */
package push2;

import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.ui.BookShelfFragment;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import app.navigation.PageRouter;
import app.util2.StringUtil;

public class BreakPayDialog {

    public static final String KEY_TITLE = "JSON_KEY_DIALOG_TITLE";
    public static final String KEY_CONTENT = "JSON_KEY_DIALOG_CONTENT";
    public static final String KEY_URL = "JSON_KEY_DIALOG_URL";

    /**
     * 把notification flag 文件创建 (保证方法多次调用可行)
     */
    public static void ensureFlagFile() {
        // Can be called repeatedly. If createNewFile fails, the failure is only logged, so the
        // dialog may show again on a later visit.
        if (isNotificationFlagExist()) { // 已存在就直接返回
            return;
        }
        File file = new File(getNotificationFlagPath());
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                LOG.E("log", e.getMessage());
            }
        }
    }

    /**
     * Once the flag file exists this is always false; before that it matches only the
     * BookShelfFragment simple class name or the literal "BookStoreFragment".
     */
    public static boolean shouldShowDialog(String pageName) {
        if (isNotificationFlagExist()) { // 标记文件已存在，不弹窗
            return false;
        }

        return pageName != null &&
                (BookShelfFragment.class.getSimpleName().equals(pageName) || // 书架
                        "BookStoreFragment".equals(pageName)); // 书城
    }

    /**
     * 从push_dir读取存储的推送信息
     */
    public static JSONObject readDialogInfo() {
        // Returns null when the stored text is null or empty, or when it fails to parse as JSON.
        String infoJson = FILE.read(getDialogInfoPath());
        if (!StringUtil.isNullOrEmpty(infoJson)) {
            try {
                JSONObject jsonObject = new JSONObject(infoJson);
                return jsonObject;
            } catch (JSONException e) {
                LOG.E("log", e.getMessage());
            }
        }
        return null;
    }

    /**
     * 把弹窗信息写入到push_dir
     */
    public static void saveDialogInfo(String dialogContent, String dialogUrl, String dialogTitle) {
        // Content and URL are both required, but the title may be null. org.json drops a key put
        // with a null value, so the reader then gets "" and uses the resource title.
        if (!StringUtil.isNullOrEmpty(dialogContent) && !StringUtil.isNullOrEmpty(dialogUrl)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(KEY_TITLE, dialogTitle);
                jsonObject.put(KEY_CONTENT, dialogContent);
                jsonObject.put(KEY_URL, dialogUrl);

                // 先写入到一个临时文件，然后重命名到push_dir下的目标文件
                String writePath = getDialogInfoPath() + "_tmp";
                FILE.writeFile(jsonObject.toString().getBytes(), writePath);

                FILE.rename(writePath, getDialogInfoPath());
            } catch (JSONException e) {
                LOG.E("log", e.getMessage());
            }
        }
    }

    public static void showDialogIfNeeded(String pageName) {
        boolean should = shouldShowDialog(pageName);
        if (!should) {
            return;
        }
        JSONObject info = readDialogInfo();
        if (info == null) {
            return;
        }
        String title = info.optString(KEY_TITLE);
        String content = info.optString(KEY_CONTENT);
        String url = info.optString(KEY_URL);

        // optString returns "" for missing keys, so this test also covers a file that lacks
        // content or url.
        if (!"".equals(content) && !"".equals(url)) {
            String dtitle = APP.getString(R.string.breakpay_dialog_title);
            dtitle = TextUtils.isEmpty(title) ? dtitle : title;
            // Button id 11 opens the stored URL in the current activity; with no current activity
            // it does nothing, and other ids are ignored. The flag is written right after
            // showDialog returns, whichever button is later pressed.
            APP.showDialog(dtitle, content, R.array.break_pay, new IDefaultFooterListener() {
                @Override
                public void onEvent(final int id, final Object msg) {
                    switch (id) {
                        case 11:
                            if (APP.getCurrActivity() == null) {
                                return;
                            }
                            PageRouter.open(APP.getCurrActivity(), url, null);
                            break;
                    }
                }
            }, null);
            // 保证多次访问不弹窗
            ensureFlagFile();
        }
    }

    public static String getPushDir() {
        // getDir with mode 0 (private) creates the directory if it is missing. The trailing
        // separator lets file names be appended directly.
        return APP.getAppContext().getDir("push", 0 ).getAbsolutePath() + File.separator;
    }

    public static String getDialogInfoPath() {
        return getPushDir() + "push_breakpay_dialog_info";
    }

    public static String getNotificationFlagPath() {
        return getPushDir() + "push_breakpay_show_notification";
    }

    public static boolean isNotificationFlagExist() {
        return FILE.isExist(getNotificationFlagPath());
    }

}
