package com.vellelor.iReader.ui.activity;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.vellelor.iReader.R;
import com.vellelor.iReader.data.FileBrowserFilter;
import com.vellelor.iReader.data.FileItem;
import com.vellelor.iReader.ui.dialog.OptionMenuD;
import com.vellelor.iReader.ui.extension.activity.AbsFileBrowser;
import com.vellelor.iReader.ui.extension.adapter.AbsFileBrowserAdapter;

public class FileBrowserA extends AbsFileBrowser {
    public FileBrowserA() {
        super();
        mFilter = new FileBrowserFilter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.filebrowser);

        mData.loadData(this, false);
        buildView();
        installItemClickListener();
        installItemLongClickListener();

        init(mData.mGeneralSettings.mLastBrowseDir);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        mData.mGeneralSettings.setLastBrowseDir(mData, this.mCurrentDir);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        boolean bEnable;

        AbsFileBrowserAdapter adapter = (AbsFileBrowserAdapter)mListView.getAdapter();
        FileItem fItem = (FileItem)adapter.getItem(mSelectedID);
        if((adapter.mHasParent) && (mSelectedID == 0) ){
            bEnable = false;
        } else {
            bEnable = true;
        }

        if ((fItem != null) && (fItem.isDirectory())) {
            menu.add(0, 64, 0, R.string.set_as_library_menu);
        }

        if (mData.mGeneralSettings.mEnableShowOptionMenu) {
            menu.add(0, 70, 0, R.string.show_option_menu_menu);
        }
        if (mData.mFileMenuSettings.mNewFolderEnable) {
            menu.add(0, 30, 0, R.string.create_dir_menu);
        }
        if (mData.mFileMenuSettings.mOpenEnable) {
            menu.add(0, 35, 0, R.string.open_menu).setEnabled(bEnable);
        }
        if (mData.mFileMenuSettings.mDeleteEnable) {
            menu.add(0, 22, 0, R.string.delete_menu).setEnabled(bEnable);
        }
        if (mData.mFileMenuSettings.mCopyEnable) {
            menu.add(0, 31, 0, R.string.copy_menu).setEnabled(bEnable);
        }
        if (mData.mFileMenuSettings.mCutEnable) {
            menu.add(0, 36, 0, R.string.cut_menu).setEnabled(bEnable);
        }
        if (mData.mFileMenuSettings.mPasteEnable) {
            menu.add(0, 32, 0, R.string.paste_menu).setEnabled(mFileItem != null);
        }
        if (mData.mFileMenuSettings.mPasteInFolderEnable) {
            menu.add(0, 33, 0, R.string.paste_in_folder_menu)
                    .setEnabled((mFileItem != null) && (fItem != null) && (fItem.isDirectory()));
        }
        if (mData.mFileMenuSettings.mRenameEnable) {
            menu.add(0, 34, 0, R.string.rename_menu).setEnabled(bEnable);
        }
        if (mData.mFileMenuSettings.mPropertyEnable) {
            menu.add(0, 62, 0, R.string.property_menu).setEnabled(bEnable);
        }

        menu.add(0, 9, 0, R.string.setting_menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean bReturn = true;
        mListView.getSelectedItemPosition();

        switch (item.getItemId()) {
            case 70:
                showOptionMenu();
                break;
            case 30:
                onCreateDir();
                break;
            case 22:
                onDelete();
                break;
            case 23:
                break;
            case 31:
                onCopy();
                break;
            case 32:
                onPaste();
                break;
            case 33:
                onPasteInFolder();
                break;
            case 36:
                onCut();
                break;
            case 34:
                onRename();
                break;
            case 35:
                onOpen();
                break;
            case 62:
                onProperty();
                break;
            case 9:
                onFileMenuSetting();
                break;
            case 64:
                onSetAsLibrary();
                break;
            default:
                bReturn = false;
                break;
        }

        return bReturn;
    }

    @Override
    protected boolean showOptionMenu() {
        if(mOptionMenuD == null){
            mOptionMenuD = new OptionMenuD(this, this);

            mOptionMenuD.addMenu(28, mData.mSortId, getString(R.string.sort_menu));
            mOptionMenuD.addMenu(29, mData.mFilterId, getString(R.string.filter_menu));
            mOptionMenuD.addMenu(63, mData.mLibraryId, getString(R.string.library_menu));
            mOptionMenuD.addMenu(65, mData.mSDCardId, getString(R.string.sdcard_menu));

            mOptionMenuD.addMenu(9, mData.mSettingsId, getString(R.string.setting_menu));
            mOptionMenuD.addMenu(10, mData.mCloseWinId, getString(R.string.close_menu));
            mOptionMenuD.addMenu(50, mData.mQuitId, getString(R.string.quit_menu));
        }

        mOptionMenuD.show();

        return true;
    }

    @Override
    public boolean onOptionMenuSelected(int menuID) {
        boolean bHandled = true;

        switch(menuID){
            case 28:
                onSort();
                break;
            case 29:
                onFilter();
                break;
            case 63:
                onLibrary();
                break;
            case 65:
                onSDCard();
                break;
            case 9:
                setSettings();
                break;
            case 10:
                finish();
                break;
            case 50:
                setResult(2);
                finish();
                break;
            default:
                bHandled = false;
                break;
        }

        return bHandled;
    }
}
