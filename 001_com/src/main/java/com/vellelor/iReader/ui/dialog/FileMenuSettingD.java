/*
 * Shows the ten file-menu actions as a multi-choice list and keeps each checkbox in sync with the
 * flags in mData.mFileMenuSettings. onStart copies the stored flags into the list, and each tap
 * writes the row's new state back through the matching setter. Row positions tie three places
 * together: the label order in init, the setItemChecked calls in onStart, and the switch in
 * mClickListener. Reordering one without the others would link a label to the wrong setting.
 */
package com.vellelor.iReader.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.vellelor.iReader.R;
import com.vellelor.iReader.data.UserData;
import com.vellelor.iReader.ui.extension.adapter.ArrayAdapterEx;

public class FileMenuSettingD extends Dialog {
	String[] mItemArray;
	TextView mHeader;
	View mBG;
	ListView mView;

	UserData mData;
	Context mContext;
	int mIndex;

	public FileMenuSettingD(Context context) {
		super(context);

		mContext = context;
		mIndex = -1;
	}

	public FileMenuSettingD(Context context, int theme) {
		super(context, theme);

		mContext = context;
		mIndex = -1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.filemenusettingdlg);
		mData = UserData.getInstance();

		mBG = findViewById(R.id.filemenusettingd_layout);
		mView = (ListView) findViewById(R.id.filemenusettingd_list);
		mView.setLongClickable(false);
		mView.setSmoothScrollbarEnabled(true);
		// A transparent cache color hint lets the layout background show through while the list
		// scrolls.
		mView.setCacheColorHint(0x00000000);// Transparent
		// Multiple-choice mode keeps a checked state for each row, which the click listener reads
		// back.
		mView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		mView.setOnItemClickListener(mClickListener);

		// init must run before the adapter is built, because it creates mItemArray.
		init();
		mView.setAdapter(new ArrayAdapterEx(mContext, android.R.layout.simple_list_item_multiple_choice, mItemArray));
	}

	@Override
	protected void onStart() {
		// Runs on every show, so the checkboxes reflect the stored flags even if they changed
		// while the dialog was hidden.
		mView.setItemChecked(0, mData.mFileMenuSettings.mNewFolderEnable);
		mView.setItemChecked(1, mData.mFileMenuSettings.mOpenEnable);
		mView.setItemChecked(2, mData.mFileMenuSettings.mDeleteEnable);
		mView.setItemChecked(3, mData.mFileMenuSettings.mDeleteAllEnable);
		mView.setItemChecked(4, mData.mFileMenuSettings.mCopyEnable);
		mView.setItemChecked(5, mData.mFileMenuSettings.mCutEnable);
		mView.setItemChecked(6, mData.mFileMenuSettings.mPasteEnable);
		mView.setItemChecked(7, mData.mFileMenuSettings.mPasteInFolderEnable);
		mView.setItemChecked(8, mData.mFileMenuSettings.mRenameEnable);
		mView.setItemChecked(9, mData.mFileMenuSettings.mPropertyEnable);
	}

	@Override
	protected void onStop() {
	}

	AdapterView.OnItemClickListener mClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The ListView has already toggled the row before calling this listener, so checked is
			// the row's new state.
			boolean checked = mView.isItemChecked(position);

			switch (position) {
			case 0:
				mData.mFileMenuSettings.setNewFolderEnable(mData, checked);
				break;
			case 1:
				mData.mFileMenuSettings.setOpenEnable(mData, checked);
				break;
			case 2:
				mData.mFileMenuSettings.setDeleteEnable(mData, checked);
				break;
			case 3:
				mData.mFileMenuSettings.setDeleteAllEnable(mData, checked);
				break;
			case 4:
				mData.mFileMenuSettings.setCopyEnable(mData, checked);
				break;
			case 5:
				mData.mFileMenuSettings.setCutEnable(mData, checked);
				break;
			case 6:
				mData.mFileMenuSettings.setPasteEnable(mData, checked);
				break;
			case 7:
				mData.mFileMenuSettings.setPasteInFolderEnable(mData, checked);
				break;
			case 8:
				mData.mFileMenuSettings.setRenameEnable(mData, checked);
				break;
			case 9:
				mData.mFileMenuSettings.setPropertyEnable(mData, checked);
				break;
			}
		}
	};

	/**
	 * Label order sets each row's position: 0 is create folder and 9 is properties, matching the
	 * indexes used in onStart and the click switch.
	 */
	protected void init() {
		Resources res = mContext.getResources();
		mItemArray = new String[] { res.getString(R.string.create_dir_menu), res.getString(R.string.open_menu),
				res.getString(R.string.delete_menu), res.getString(R.string.delete_all_menu),
				res.getString(R.string.copy_menu), res.getString(R.string.cut_menu),
				res.getString(R.string.paste_menu), res.getString(R.string.paste_in_folder_menu),
				res.getString(R.string.rename_menu), res.getString(R.string.property_menu) };
	}
}
