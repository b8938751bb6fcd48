/*
 * Keeps per-screen selections of integer item ids in one static map keyed by a tag string, and
 * decides whether a network prompt must appear before cartoon work goes on. Every selection method
 * locks the shared selectionMap, so callers on different threads can add, test, replace, remove
 * and clear ids for a tag. A tag has no entry until addSelected or setSelected creates one.
 * showNetPrompt reads the network type and then either calls one callback straight away or opens a
 * dialog whose choices decide which callback runs.
 */
package app.cartoon;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.cartoon.CartoonHelper;
import com.torbedor.iReader.ui.extension.view.listener.Listener_CompoundChange;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import nd.DialogCancelListener;
import nd.ButtonsDialog;

public class CartoonEditHelper {

    public static final String downloadEditTag = "Cartoon_Download_Edit";
    public static final String chapterEditTag = "Cartoon_Chapter_Edit";
    /**
     * Insertion-ordered map from a tag to its list of selected ids. It is also the lock object for
     * every selection method here, so any new code that touches it has to synchronize on it as
     * well.
     */
    public static final LinkedHashMap<String, ArrayList<Integer>> selectionMap = new LinkedHashMap<String, ArrayList<Integer>>();

    /**
     * 在集合中添加选择项
     *
     * @param tag    选择集关键词
     * @param itemId 添加项
     */
    public static void addSelected(String tag, int itemId) {
        synchronized (selectionMap) {
            // The first id for a tag creates that tag's list. Later ids are appended with no
            // duplicate check, so adding 5 twice leaves [5, 5].
            if (selectionMap.containsKey(tag)) {
                selectionMap.get(tag).add(itemId);
            } else {
                ArrayList<Integer> ids = new ArrayList<Integer>();
                ids.add(itemId);
                selectionMap.put(tag, ids);
            }
        }
    }

    /**
     * 当当前项已经选择时，返回true，否则返回false
     *
     * @param tag    选择集关键词
     * @param itemId 待判断项
     * @return 当当前项已经选择时，返回true，否则返回false
     */
    public static boolean isSelected(String tag, int itemId) {
        synchronized (selectionMap) {
            if (selectionMap.containsKey(tag)) {
                // The int is boxed to Integer and contains compares with equals, so a stored 7
                // matches 7. A tag with no entry falls through to false.
                return selectionMap.get(tag).contains(itemId);
            }
        }
        return false;
    }


    /**
     * 返回关键词为tag的选择集
     *
     * @param tag 选择集关键词
     * @return 关键词为tag的选择集
     */
    public static ArrayList<Integer> getSelected(String tag) {
        synchronized (selectionMap) {
            // Returns the stored list itself, not a copy, or null when the tag has no entry.
            return selectionMap.get(tag);
        }
    }

    /**
     * 设置选择项集
     *
     * @param tag         选择集关键词
     * @param selectedIds 选择项集
     */
    public static void setSelected(String tag, ArrayList<Integer> selectedIds) {
        synchronized (selectionMap) {
            // The old list is cleared and refilled with a copy of selectedIds and stays in the map.
            // Anyone holding the old list sees the copy, and later changes to the caller's list
            // do not affect it.
            ArrayList<Integer> copy = new ArrayList<Integer>(selectedIds);
            // A null selectedIds throws in the copy constructor above, before the map is touched.
            ArrayList<Integer> selections = (selectionMap.containsKey(tag) ? selectionMap.get(tag) : new ArrayList<Integer>());
            selections.clear();
            selections.addAll(copy);
            selectionMap.put(tag, selections);
        }
    }


    /**
     * 移除关键词为tag的选择项
     *
     * @param tag    选择集关键词
     * @param itemId 移除项
     */
    public static void removeSelected(String tag, Integer itemId) {
        synchronized (selectionMap) {
            if (selectionMap.containsKey(tag)) {
                // Because itemId is an Integer, remove(Object) deletes the first element equal to
                // it. Passing an int would call remove(int) and delete by position instead.
                selectionMap.get(tag).remove(itemId);
            }
        }
    }

    public static void clearSelected(String tag) {
        synchronized (selectionMap) {
            // Drops the whole list, so isSelected returns false and getSelected returns null for
            // this tag until an id is added again.
            selectionMap.remove(tag);
        }
    }

    public static void showNetPrompt(Activity activity, final int flag, final NetPromptCallback callback, Boolean[] alert) {

        // The type is read through the application context. The activity is used only as the owner
        // of the dialog.
        int type = DeviceInfor.getNetType(APP.getAppContext());
        // -1: no network
        if (type == -1) {
            callback.onNoNetwork();
            return;
        }

        // 3: wifi
        if (type != 3 && CartoonHelper.isAddedNewBook()) {
            // onShowPrompt fires before the dialog is built, so the caller knows a prompt is
            // pending even though the user's choice arrives later.
            callback.onShowPrompt();
            final ButtonsDialog dlg = new ButtonsDialog(activity);
            // A tap outside the dialog cannot close it, so the prompt stays until an item is
            // chosen or the dialog is cancelled.
            dlg.setCanceledOnTouchOutside(false);
            dlg.setTitle(R.string.tanks_tip);
            dlg.setConfirmTipRes(R.string.chapter_net_prompt);

            int buttonColor = APP.getResources().getColor(R.color.color_font_default_hint_dialog);
            int panelColor = APP.getResources().getColor(R.color.color_font_default_hint_dialog);
            int textColor = APP.getResources().getColor(R.color.color_font_default_title_dialog);

            dlg.showItems(R.array.cartoon_net_alert, alert, textColor, panelColor, buttonColor);
            dlg.setCompoundChangeListener(new Listener_CompoundChange() {

                @Override
                public void onCompoundChangeListener(View v, CharSequence text, int index, Object Obj) {
                    // Index -1 only turns the network alert off and calls no callback. Index 0
                    // maps to onCancel and index 1 to onAlwaysAllow. After any index, the dialog
                    // is dismissed if it is still showing.
                    if (index == -1) {
                        //设置不再提示
                        CartoonHelper.setNetworkAlertEnabled(false);
                    } else if (index == 0) {
                        callback.onCancel();
                    } else if (index == 1) {
                        callback.onAlwaysAllow();
                    }
                    Dialog dialog = dlg;
                    if (dialog != null && dialog.isShowing()) {
                        dlg.dismiss();
                    }
                }
            });
            // Cancelling the dialog reports onCancel, the same callback that choice 0 reaches.
            dlg.setResultListener(new DialogCancelListener() {

                @Override
                public void onCancel(Object Obj) {
                    callback.onCancel();
                }
            });
            if (!dlg.isShowing()) {
                dlg.show();
            }
        } else {
            callback.onProceed();
        }
    }


    public interface NetPromptCallback {
        public void onShowPrompt();

        public void onAlwaysAllow();

        public void onCancel();

        public void onProceed();

        public void onNoNetwork();
    }

}
