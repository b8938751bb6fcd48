/*
 * Runs a rename of a book file through a text-input dialog. The constructor stores the target and
 * shows the dialog at once. On confirm, the new path is built from parentDir, the typed name and
 * the old extension, and the file is renamed through BookFileManager. The listener hears only
 * about a successful rename. The static getters expose the stored fields.
 */
package app.filebrowser;

import android.content.Context;
import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.ui.extension.view.listener.Listener_CompoundChange;
import com.torbedor.read.R;

import nd.EditTextDialog;

public class RenameHelper {

    public Context        context;
    public String         path;
    public String         parentDir;
    public String         name;
    public RenameListener adapter;

    public RenameHelper(Context context, String path, String parentDir, String name, RenameListener adapter) {
        this.context = context;
        this.path = path;
        this.parentDir = parentDir;
        this.name = name;
        this.adapter = adapter;

        // The dialog opens during construction, so the caller needs only to create the helper.
        showRenameDialog();
    }

    public static String getName(RenameHelper helper) {
        return helper.name;
    }

    public static RenameListener getListener(RenameHelper helper) {
        return helper.adapter;
    }

    public static String getParentDir(RenameHelper helper) {
        return helper.parentDir;
    }

    public static String getPath(RenameHelper helper) {
        return helper.path;
    }
    
    private void showRenameDialog() {
        // If any input is null, no dialog appears and the listener is never called.
        if (path == null || parentDir == null || name == null) {
            return;
        }
        final EditTextDialog dialog = new EditTextDialog(context);
        dialog.setTitle(R.string.rename);
        dialog.showItems(R.array.alert_btn_d, new Boolean[] { false, true }, APP.getResources().getColor(R.color.color_font_default_title_dialog), APP.getResources().getColor(R.color.color_font_default_hint_dialog),
                APP.getResources().getColor(R.color.color_font_default_hint_dialog) );
        dialog.setCompoundChangeListener(new Listener_CompoundChange() {
            public void onCompoundChangeListener(View v, CharSequence getNetTag, int which, Object message) {
                // The message carries which button was chosen. The dialog closes before any
                // validation, so a blank name ends the rename rather than asking again.
                boolean isOK = (Boolean) message;
                dialog.dismiss();
                if (isOK) {
                    String newName = dialog.getText();
                    if (newName == null || newName.trim().equals("")) {
                        APP.showToast(APP.getString(R.string.tip_input_null));
                        return;
                    }
                    
                    // The comparison uses the untrimmed text, so a name that differs only by
                    // surrounding spaces still goes ahead with a rename.
                    if (!name.equals(newName)) {
                        BookFileManager fileManager = new BookFileManager();
                        String oldName = FILE.getName(path);
                        String ext = FILE.getExt(oldName);
                        // parentDir must end with a separator. For example, parentDir
                        // "/sdcard/books/", path "/sdcard/books/a.txt" and newName "b" give
                        // "/sdcard/books/b.txt". A file with no extension gets no dot.
                        String newPath = parentDir +newName + (ext.length() == 0 ? "" : "." + ext);
                        // An existing target is refused with the same failure toast, so no file is
                        // overwritten.
                        if(!FILE.isExist(newPath)){
                            boolean renameFile = fileManager.renameBookFiles(path, newPath);
                            if (!renameFile) {
                                APP.showToast(R.string.tip_local_file_rename_fail);
                            } else {
                                if (adapter != null) {
                                    adapter.onRename(newPath);
                                }
                            }
                        }else{
                            APP.showToast(APP.getString(R.string.tip_local_file_rename_fail));
                        }

                    }
                }
            }
        });
        // Prefills the input with the current name.
        dialog.showWithText(name);
    }

    public interface RenameListener {
        public void onRename(String newPath);
    }

}
