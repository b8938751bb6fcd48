/*
 * Shows one non-cancelable update prompt that lists release notes and offers an update action and
 * a close action. show builds the dialog only while the static dialog field is null, so a call
 * while a prompt is open does nothing. bindViews parses the notes JSON into UpdateDescAdapter and
 * fills the version title. The update button hands off to SoftUpdateManager. The close icon calls
 * APP.closures when the stored update is forced. Both buttons end in close, which dismisses the
 * dialog and clears the field so the next show builds a fresh dialog.
 */
package app.update;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.read.R;

import java.util.ArrayList;

import nd.CustomDialog;

import app.util5.PackageUtil;
import app.util2.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;

public class SoftUpdateDialog {

	/**
	 * Adapter whose rows are the non-empty strings of a JSON array, one release-note line per row.
	 */
	public static class UpdateDescAdapter extends BaseAdapter {

		public ArrayList<String> items = null;

		public UpdateDescAdapter(JSONArray jsonArray) {
			// A null array gives zero rows. Empty strings are dropped, and an element that
			// getString rejects is logged and skipped, so ["a","","b"] gives two rows.
			int size = jsonArray == null ? 0 : jsonArray.length();
			items = new ArrayList<String>();
			for (int i = 0; i < size; i++) {
				try {
					String des = jsonArray.getString(i);
					if (!StringUtil.isEmpty(des)) {
						items.add(des);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}

		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			return items == null ? "" : items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The row's TextView is kept as the view's tag, so a recycled row reuses it without
			// another findViewById. Setting the tag on every call also covers freshly inflated
			// rows.
			String item = (String) getItem(position);
			TextView des = null;
			if (convertView == null) {
				convertView = View.inflate(parent.getContext(), R.layout.soft_update_des_item, null);
				des = (TextView) convertView.findViewById(R.id.soft_update_des);
			} else {
				des = (TextView) convertView.getTag();
			}
			des.setText(item);
			convertView.setTag(des);
			return convertView;
		}

	}

	/**
	 * Non-null exactly while a prompt built by show is open, and it keeps that Activity's context
	 * until close clears it.
	 */
	public static CustomDialog dialog;

	public static void show(Activity context, String fileName, String jsondes, String version) {
		if (context == null) {
			return;
		}
		// Prevents stacking a second prompt over an open one.
		if (dialog == null) {
			dialog = new CustomDialog(context, R.style.DialogYesDimEnabled);
			dialog.setWindowAnimationsRes(R.style.Animation_menuAnim);
			View view = View.inflate(context, R.layout.soft_update_des, null);
			dialog.setButtonVisibility(View.GONE);
			dialog.setContentView(view);
			bindViews(view, jsondes, version);
			// Back presses and outside touches are ignored, so the user must pick one of the two
			// buttons.
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			// Width is 90% of the display and height is two thirds, so a 1080x1920 display gives
			// 972x1280.
			dialog.setSize((int)(DeviceInfor.DisplayWidth() * 0.9), DeviceInfor.DisplayHeight()*2/3);
			dialog.show();
		} else {
			return;
		}

	}

	public static void bindViews(View view, String jsondes, String version) {

		ImageView close = (ImageView) view.findViewById(R.id.dialog_public_top_bar_title_close);
		TextView title = (TextView) view.findViewById(R.id.soft_update_title_version);
		Button submit = (Button) view.findViewById(R.id.soft_update_submit);
		ListView list = (ListView) view.findViewById(R.id.soft_update_listViewId);
		try {
			// If jsondes is not a JSON array, the list gets no adapter, but the title and buttons
			// are still bound below.
			JSONArray jsonArray = new JSONArray(jsondes);
			UpdateDescAdapter desAdapter = new UpdateDescAdapter(jsonArray);
			list.setAdapter(desAdapter);
			desAdapter.notifyDataSetChanged();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// The format string receives the installed version name first and the offered version
		// second.
		title.setText(String.format(APP.getString(R.string.soft_update_des_title),
				PackageUtil.getVersionName(APP.getAppContext()), version));
		submit.setOnClickListener(updateClickListener);
		close.setOnClickListener(cancelClickListener);
	}

	public static View.OnClickListener updateClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Context context = v.getContext();
			try {
				// For this one customer id, the APK already at getApkFilePath is installed
				// directly. Every other id goes through promptDownload, which first checks the
				// download and install state.
				if (Device.CUSTOMER_ID.equals("120161")) {
					SoftUpdateManager.runSilentUpdate();
				} else {
					SoftUpdateManager.promptDownload(context);
				}

			} catch (Exception e) {
				// Any failure of the direct install falls back to the normal download path.
				e.printStackTrace();
				SoftUpdateManager.promptDownload(context);
			}

			// Runs after either path, so the prompt always closes once an update is chosen.
			close();
		}
	};

	public static View.OnClickListener cancelClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// For a forced update, declining leads to APP.closures before the dialog closes.
			if (SoftUpdateManager.isForceUpdate()) {
				APP.closures();
			}
			close();
		}
	};

	public static void close() {
		dismissUpdateDialog();
	}

	public static void dismissUpdateDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
		// Cleared even when nothing was shown, so the next show always builds a new dialog.
		dialog = null;
	}

}
