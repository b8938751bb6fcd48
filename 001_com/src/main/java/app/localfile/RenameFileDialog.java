/*
 * Shows a rename dialog for one file as soon as it is constructed, and renames the file through
 * BookFileManager when the confirm button is pressed. showRenameDialog prefills an EditText with
 * fileName, registers a footer listener on the activity's AlertDialogController, shows the dialog
 * and posts a task that places the caret. The new path is built from dirPath, the typed name and
 * the old extension. callback receives that path only after a successful rename.
 */
package app.localfile;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.UiUtil;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.view.widget.dialog.helper.EditDialogHelper;

import app.filebrowser.BookFileManager;

public class RenameFileDialog {
    public String filePath;
    /**
     * Joined to the new name with no separator added, so it must end with one: "/sdcard/books/"
     * plus "novel" with extension txt gives "/sdcard/books/novel.txt".
     */
    public String dirPath;
    public String fileName;
    public Context context;
    public RenameCallback callback;

    /**
     * context must be both an ActivityBase and an Activity, because showRenameDialog casts it to
     * each.
     */
    public RenameFileDialog(Context context, String filePath, String dirPath, String fileName,
                            RenameCallback callback) {
        this.context = context;
        this.filePath = filePath;
        this.dirPath = dirPath;
        this.fileName = fileName;
        this.callback = callback;
        showRenameDialog();
    }

    public final void showRenameDialog() {
        // If any of the three strings is null, no dialog appears and callback is never called.
        if (filePath == null || dirPath == null || fileName == null) {
            return;
        }
        AlertDialogController controller = ((ActivityBase) context).getAlertDialogController();
        final EditText editText = EditDialogHelper.getView((Activity) context, 50);
        IDefaultFooterListener listener = new IDefaultFooterListener() {
            @Override
            public void onEvent(int which, Object obj) {
                UiUtil.hideVirtualKeyboard(context, editText);
                // For every code the keyboard is hidden first; code 1 stops there, and code 11
                // applies the rename.
                if (which == 1) {
                    return;
                } else if (which == 11) {
                    String name = editText.getText().toString().trim();

                    if (TextUtils.isEmpty(name)) {
                        APP.showToast(APP.getString(R.string.tip_input_null));
                    } else if (fileName.equals(name)) {
                        return;
                    } else {
                        BookFileManager manager = new BookFileManager();
                        String rawName = FILE.getName(filePath);
                        // The extension comes from filePath, not from the typed text, so typing
                        // "novel.pdf" for "old.txt" gives "novel.pdf.txt".
                        String ext = FILE.getExt(rawName);
                        String newFileName = dirPath + name + (TextUtils.isEmpty(ext) ? "" : "." + ext);
                        // An existing target is reported as a failure without calling
                        // BookFileManager, so no file is overwritten.
                        if (!FILE.isExist(newFileName)) {
                            if (!manager.renameBookFiles(filePath, newFileName)) {
                                APP.showToast(R.string.tip_local_file_rename_fail);
                            } else {
                                if (callback != null) {
                                    callback.onRenamed(newFileName);
                                }
                            }
                        } else {
                            APP.showToast(APP.getString(R.string.tip_local_file_rename_fail));
                        }
                    }
                }
            }
        };
        editText.setText(fileName);
        controller.setListenerResult(listener);
        controller.showDialog(context, editText, APP.getString(R.string.rename));
        // Posted so it runs after showDialog returns; the caret goes to the end of fileName,
        // capped at the edit_Length resource, so with a cap of 30 a 40-character name puts it at
        // 30.
        APP.getCurrHandler().post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(fileName)) {
                    editText.setSelection(fileName.length() <= APP.getResources().getInteger(R.integer.edit_Length)
                            ? fileName.length()
                            : APP.getResources().getInteger(R.integer.edit_Length));
                } else {
                    editText.setSelection(0);
                }
                UiUtil.requestVirtualKeyboard(context, editText);
            }
        });
    }

    // 重命名回调
    public interface RenameCallback {
        void onRenamed(String newFilePath);
    }
}
