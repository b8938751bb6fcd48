/*
 * Holds a process-wide map from string keys to lists of selected indices, with every read and
 * write done while locked on that map. Selections are grouped under keys such as DOWNLOAD_EDIT_KEY
 * and CHAPTER_EDIT_KEY and kept in key insertion order. A network check decides whether a download
 * may start at once or needs a prompt dialog, and reports its outcome only through the
 * DownloadEditCallback methods.
 */
package app.cartoon.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.cartoon.CartoonHelper;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class BraviLioUtil {
    /**
     * 下载中编辑选择Map key
     */
    public static final String DOWNLOAD_EDIT_KEY = "Cartoon_Download_Edit";
    public static final String CHAPTER_EDIT_KEY = "Cartoon_Chapter_Edit";
    /**
     * Access it only inside synchronized(editSelections), as every method here does.
     */
    public static final LinkedHashMap<String, ArrayList<Integer>> editSelections = new LinkedHashMap<>();


    /**
     * Creates the list on the first add for a key. Duplicates are kept: adding 3 twice stores [3,
     * 3], and one removeSelectionItem then leaves [3].
     */
    public static final void addSelection(String key, int which) {
        synchronized (editSelections) {
            if (editSelections.containsKey(key)) {
                ArrayList<Integer> selections = editSelections.get(key);
                selections.add(which);
            } else {
                ArrayList<Integer> selections = new ArrayList<Integer>();
                selections.add(which);
                editSelections.put(key, selections);
            }
        }
    }

    public static final void setSelections(String key, ArrayList<Integer> datas) {
        synchronized (editSelections) {
            ArrayList<Integer> selections2;
            if (editSelections.containsKey(key)) {
                selections2 = editSelections.get(key);
            } else {
                selections2 = new ArrayList<Integer>();
            }
            // The copy is taken before clearing, so passing the very list already stored for this
            // key, as getSelections returns it, does not empty it.
            ArrayList<Integer> copy = new ArrayList<Integer>(datas);
            selections2.clear();
            selections2.addAll(copy);
            // The map keeps its own list, selections2, so later changes to datas do not change
            // the stored selection.
            editSelections.put(key, selections2);
        }
    }


    public static final void removeSelections(String key) {
        synchronized (editSelections) {
            editSelections.remove(key);
        }
    }


    public static final boolean containsSelection(String key, int which) {
        synchronized (editSelections) {
            if (editSelections.containsKey(key)) {
                return editSelections.get(key).contains(which);
            } else {
                return false;
            }
        }
    }

    /**
     * Returns the stored list itself, or null for an unknown key; changes made through it change
     * the selection and happen outside the lock.
     */
    public static final ArrayList<Integer> getSelections(String key) {
        synchronized (editSelections) {
            return editSelections.get(key);
        }
    }

    /**
     * which is an Integer, so List.remove(Object) removes that value, not the element at that
     * index; for [5, 2], removing 2 leaves [5].
     */
    public static final void removeSelectionItem(String key, Integer which) {
        synchronized (editSelections) {
            if (editSelections.containsKey(key)) {
                editSelections.get(key).remove(which);
            }
        }
    }


    /**
     * 检查网络状态，决定是否弹窗提示
     *
     * @param activity  宿主Activity，用于弹窗
     * @param funNo     弹窗编号
     */
    public static final void checkNetAndDownload(final Activity activity, final int funNo, final DownloadEditCallback callback) {
        // Net type -1 reports no network. Type 3, or a disabled alert setting, lets the caller go
        // on without a prompt, and any other type shows the dialog.
        int netState = DeviceInfor.getNetType(APP.getAppContext());
        if (netState == -1) {
            callback.onNoNetwork();
        } else if (netState == 3 || !CartoonHelper.isNetworkAlertEnabled()) {
            callback.onWifiOrNoPrompt();
        } else {
            callback.onAlertShown();
            if (activity != null && activity instanceof ActivityBase) {
                ViewGroup vg = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.cartoon_window_net_alert, null);
                Util.applyAlertDialogCenterMargin(vg);
                TextView title = (TextView) vg.findViewById(R.id.delete_source_show);
                title.setText(R.string.chapter_net_not_remind);
                CheckBox notRemind = (CheckBox) vg.findViewById(R.id.delete_source_checkbox);
                notRemind.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The checkbox's selected state is flipped by hand, and the alert setting
                        // is stored as its opposite, so a checked box turns future prompts off.
                        v.setSelected(!v.isSelected());
                        CartoonHelper.setNetworkAlertEnabled(!v.isSelected());
                    }
                });
                ActivityBase cActivity = (ActivityBase) activity;
                cActivity.getAlertDialogController().setListenerResult(new IDefaultFooterListener() {
                    @Override
                    public void onEvent(int which, Object object) {
                        if (callback == null) {
                            return;
                        }
                        // A which of 1 is ignored; 11 counts as allow and every other value as
                        // decline.
                        if (which == 1) {
                            return;
                        }
                        boolean allow = which == 11;
                        if (allow) {
                            callback.onAllowed();
                        } else {
                            callback.onDeclined();
                        }
                    }
                });
                cActivity.getAlertDialogController().showDialog(activity, vg, "", funNo, false, false);
            }
        }
    }

    /**
     * 下载管理状态回调
     */
    public interface DownloadEditCallback {
        /**
         * 无网络
         */
        void onNoNetwork();

        /**
         * 已显示网络提示弹窗
         */
        void onAlertShown();

        /**
         * 用户在弹窗中确认
         */
        void onAllowed();

        /**
         * 用户在弹窗中取消
         */
        void onDeclined();

        /**
         * 无需弹窗提示
         */
        void onWifiOrNoPrompt();
    }
}
