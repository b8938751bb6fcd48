/*
 * Shows a dialog that cannot be cancelled. It lists the lines of a software update log under a
 * title that includes the version. Callers store the activity, log and version through enqueueShow
 * or showNow. enqueueShow marks the popup queued and calls postShow; showNow shows it at once.
 * show() inflates the layout and fillView fills the list and title and binds both buttons. The
 * queued flag later decides whether a click closes through postDismiss or dismiss.
 */
package app.upgrade;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.core.softUpdate.SoftUpdate;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import app.bookshelf.BookshelfSyncManager;
import app.popup.FragmentPopup;
import app.util5.PackageUtil;
import app.util2.StringUtil;

public class SoftUpdateDialog extends FragmentPopup<BaseFragment> {
    /**
     * Weak, so the popup does not keep the activity reachable; show() returns with no dialog once
     * it is cleared.
     */
    public WeakReference<Activity> activityRef;
    public ZYDialog dialog;
    public String updateLog;
    public String version;
    /**
     * Set to true only by enqueueShow; showNow never resets it, so clicks close through
     * postDismiss whenever enqueueShow ran earlier.
     */
    public boolean queued;

    /**
     * Bound to the submit button: reports click value 2 and passes the context to
     * SoftUpdate.handleUpdateClick before closing.
     */
    public View.OnClickListener laterListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SoftUpdate.reportPopWindowEvent("click_window", "1768", 2);
            SoftUpdate.handleUpdateClick(v.getContext());
            if (queued) {
                postDismiss();
            } else {
                dismiss();
            }
        }
    };

    /**
     * Bound to the top bar close image: reports click value 1, and calls APP.onAppExit first when
     * SoftUpdate reports a forced update.
     */
    public View.OnClickListener exitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SoftUpdate.reportPopWindowEvent("click_window", "1768", 1);
            if (SoftUpdate.isForceUpdate()) {
                APP.onAppExit();
            }
            if (queued) {
                postDismiss();
            } else {
                dismiss();
            }
        }
    };

    public SoftUpdateDialog(BaseFragment fragment) {
        super(fragment);
    }

    /**
     * content must be a JSON array of strings. If it does not parse, the list gets no adapter, but
     * the title and both click listeners are still set. The title format receives the app name,
     * then the version.
     */
    public final void fillView(View view, String content, String version) {
        ImageView topbar = view.findViewById(R.id.dialog_public_top_bar_title_close);
        TextView tvTitle = view.findViewById(R.id.soft_update_title_version);
        Button btnSubmit = view.findViewById(R.id.soft_update_submit);
        ListView listView = view.findViewById(R.id.soft_update_listViewId);
        try {
            JSONArray array = new JSONArray(content);
            BaseAdapter adapter = new DescAdapter(array);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            LOG.e(e);
        }

        tvTitle.setText(String.format(APP.getString(R.string.soft_update_des_title),
                PackageUtil.getCurrentAppName(APP.getAppContext()), version));
        btnSubmit.setOnClickListener(laterListener);
        topbar.setOnClickListener(exitListener);
    }

    public void enqueueShow(Activity activity, String log, String version) {
        if (activity == null) return;
        activityRef = new WeakReference<>(activity);
        this.updateLog = log;
        this.version = version;
        queued = true;
        postShow();
    }

    /**
     * 显示软件更新对话框
     *
     * @param activity 展示view容器
     * @param log      展示内容
     * @param version  版本号
     */
    public void showNow(Activity activity, String log, String version) {
        if (activity == null) return;
        activityRef = new WeakReference<>(activity);
        this.updateLog = log;
        this.version = version;
        show();
    }

    /**
     * @return 优先级
     */
    @Override
    public int getPriority() {
        return 4;
    }

    @Override
    public boolean canShow() {
        // Both checks must pass; BookshelfSyncManager may refuse to attach this popup as a
        // callback, which also returns false.
        if (isShowing()) {
            return false;
        }
        if (!BookshelfSyncManager.getInstance().tryAttachCallback(SoftUpdateDialog.this)) {
            return false;
        }
        return true;
    }

    /**
     * @return 当前弹窗是否正在展示
     */
    @Override
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * 弹出Dialog提示框
     */
    @Override
    public void show() {
        // activityRef is assigned only by enqueueShow or showNow, so one of them must run before
        // this.
        Activity activity = activityRef.get();
        if (activity == null) return;
        View view = View.inflate(activity, R.layout.soft_update_des, null);
        fillView(view, updateLog, version);
        // Back and outside touches do not close it, so only the two buttons do. Height is two
        // thirds of the display, multiplied first: 1920 gives 3840 / 3 = 1280.
        dialog = ZYDialog.newDialog(activity)
                .setTheme(R.style.DialogYesDimEnabled)
                .setContent(view)
                .setCanceledOnTouchOutside(false)
                .setCancelable(false)
                .setContentHeight(DeviceInfor.DisplayHeight() * 2 / 3)
                .create();
        dialog.show();
    }

    /**
     * 立即关闭dialog
     */
    @Override
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
        // Cleared even when no dialog existed, so isShowing reports false afterwards.
        dialog = null;
    }

    /**
     * 比较两个通知是否是一个
     *
     * @param obj 参与比较的通知
     * @return 比较结果
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof SoftUpdateDialog) {
            SoftUpdateDialog tmp = (SoftUpdateDialog) obj;
            // && binds tighter than ||, so each field matches when both are equal non-null strings
            // or both are null; two queued dialogs with the same log and version are equal.
            return (this.updateLog != null && this.updateLog.equals(tmp.updateLog) || (this.updateLog == null && tmp.updateLog == null))
                    && (this.version != null && this.version.equals(tmp.version) || (this.version == null && tmp.version == null))
                    && this.queued == tmp.queued;
        }
        return super.equals(obj);
    }

    @Override
    public void postDismiss() {
        super.postDismiss();
    }

    @Override
    public void postShow() {
        super.postShow();
    }

    /**
     * A null array gives an empty list; empty entries are skipped and entries that fail to read
     * are logged and skipped.
     */
    public static class DescAdapter extends BaseAdapter {
        public ArrayList<String> items = null;

        public DescAdapter(JSONArray array) {
            int count = array == null ? 0 : array.length();
            items = new ArrayList<String>();
            for (int i = 0; i < count; i++) {
                try {
                    String item = array.getString(i);
                    if (!StringUtil.isEmpty(item)) {
                        items.add(item);
                    }
                } catch (JSONException e) {
                    LOG.e(e);
                }
            }
        }

        public int getCount() {
            return items == null ? 0 : items.size();
        }

        public Object getItem(int position) {
            return items == null ? "" : items.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView desc;
            View v = convertView;
            String chapter = (String) getItem(position);
            if (v == null) {
                v = View.inflate(parent.getContext(), R.layout.soft_update_des_item, null);
                desc = (TextView) v.findViewById(R.id.soft_update_des);
            } else {
                // A new row stores its TextView as the tag, and a recycled convertView supplies it
                // back from the tag.
                desc = (TextView) v.getTag();
            }
            desc.setText(chapter);
            v.setTag(desc);
            return v;
        }
    }
}
