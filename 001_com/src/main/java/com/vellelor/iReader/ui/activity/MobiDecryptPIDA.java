package com.vellelor.iReader.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.vellelor.iReader.R;
import com.vellelor.iReader.ui.adapter.MobiDecryptPIDListAdapter;
import com.vellelor.iReader.ui.dialog.OptionMenuD;
import com.vellelor.iReader.ui.extension.activity.AbsActivity;

public class MobiDecryptPIDA extends AbsActivity {
    View mLayout;

    Button mAddBT;
    Button mEditBT;
    Button mDelBT;
    Button mClearBT;
    ListView mListView;
    EditText mKeyEdit;
    TextView mKeyText;
    TextView mPIDTitle;
    boolean mIsGuiSetting;
    boolean mEnableFullScreen;

    View.OnClickListener addClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            String keystr = mKeyEdit.getText().toString().toUpperCase();
            keystr = keystr.trim();
            if ((keystr.length() > 0) && (keystr.length() <= 16)) {
                if(mData.mDecryptPID.isMobiPIDExists(keystr)) {
                    AlertDialog a_alert = new AlertDialog.Builder(MobiDecryptPIDA.this).create();
                    a_alert.setMessage(getString(R.string.decryptpid_exists_error));
                    a_alert.setButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                          public void onClick(DialogInterface dialog, int whichButton) {
                          }
                    });
                    a_alert.show();
                } else {
                    mData.mDecryptPID.mMobiPIDs.add(keystr);
                    Toast.makeText(MobiDecryptPIDA.this, getString(R.string.add_decryptpid_success), Toast.LENGTH_SHORT)
                        .show();
                    updateKeyList();
                    mKeysChange = true;
                }
            } else {
                AlertDialog a_alert = new AlertDialog.Builder(MobiDecryptPIDA.this).create();
                a_alert.setMessage(getString(R.string.decryptpid_length_error));
                a_alert.setButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog, int whichButton) {
                      }
                });
                a_alert.show();
            }
        }
    };
    View.OnClickListener editClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            String keystr = mKeyEdit.getText().toString().toUpperCase();
            keystr = keystr.trim();
            if ((keystr.length() > 0) && (keystr.length() <= 16)) {
                mData.mDecryptPID.mMobiPIDs.set(mSelectedID, keystr);
                Toast.makeText(MobiDecryptPIDA.this, getString(R.string.edit_decryptpid_success), Toast.LENGTH_SHORT)
                    .show();
                updateKeyList();
                mKeysChange = true;
            } else {
                AlertDialog a_alert = new AlertDialog.Builder(MobiDecryptPIDA.this).create();
                a_alert.setMessage(getString(R.string.decryptpid_length_error));
                a_alert.setButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog, int whichButton) {
                      }
                });
                a_alert.show();
            }
        }
    };
    View.OnClickListener delClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            mData.mDecryptPID.mMobiPIDs.remove(mSelectedID);
            Toast.makeText(MobiDecryptPIDA.this, getString(R.string.del_decryptpid_success), Toast.LENGTH_SHORT)
                .show();
            mSelectedID = -1;
            mKeyEdit.setText("");
            mKeyText.setText("PID:");
            mEditBT.setEnabled(false);
            mDelBT.setEnabled(false);
            updateKeyList();
            mKeysChange = true;
        }
    };
    View.OnClickListener clearClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            mKeyEdit.setText("");
        }
    };
    AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mSelectedID = (int)id;
            String keyStr = mData.mDecryptPID.mMobiPIDs.get(mSelectedID);
            mKeyText.setText("PID:" + keyStr);
            mKeyEdit.setText(keyStr, TextView.BufferType.EDITABLE);
            if (!mEditBT.isEnabled()) {
                mEditBT.setEnabled(true);
            }
            if (!mDelBT.isEnabled()) {
                mDelBT.setEnabled(true);
            }
        }
    };

    int mSelectedID;
    boolean mKeysChange;

    public MobiDecryptPIDA() {
        super();
        mSelectedID = -1;
        mKeysChange = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobidecryptpid);

        mData.loadData(this, false);

        mIsSupportFullScreen = getIntent().getBooleanExtra("FullScreen", false);

        this.mLayout = findViewById(R.id.mobidecryptpid_Rlayout);

        mListView = (ListView)findViewById(R.id.mobidecryptpid_list);
        mListView.setOnItemClickListener(listItemClickListener);
        mListView.setCacheColorHint(0);
        mListView.setHorizontalFadingEdgeEnabled(false);
        mListView.setDividerHeight(0);

        mData.mGeneralSettings.setScreenOrientation(this);

        mAddBT = (Button)findViewById(R.id.mobidecryptpid_add);
        mEditBT = (Button)findViewById(R.id.mobidecryptpid_edit);
        mDelBT = (Button)findViewById(R.id.mobidecryptpid_del);
        mClearBT = (Button)findViewById(R.id.mobidecryptpid_clear);
        mKeyEdit = (EditText)findViewById(R.id.mobidecryptpid_key);
        mKeyText = (TextView)findViewById(R.id.mobidecryptpid_tag);
        mPIDTitle = (TextView)findViewById(R.id.mobidecryptpid_pidtitle);

        mAddBT.setOnClickListener(addClickListener);
        mEditBT.setOnClickListener(editClickListener);
        mEditBT.setEnabled(false);
        mDelBT.setOnClickListener(delClickListener);
        mDelBT.setEnabled(false);
        mClearBT.setOnClickListener(clearClickListener);
        mKeyText.setText("PID:");

        MobiDecryptPIDListAdapter adapter = new MobiDecryptPIDListAdapter(this, mData.mDecryptPID.mMobiPIDs);
        mListView.setAdapter(adapter);
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mKeysChange) {
            mData.mDecryptPID.savePIDs();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        menu.add(0, 10, 0, R.string.close_menu);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem item;
        item = menu.findItem(10);
        if (item != null) {
            item.setIcon(mData.mCloseWinId);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean bHandled = true;

        switch (item.getItemId()) {
            case 10:
                finish();
                break;
            default:
                bHandled = super.onOptionsItemSelected(item);
                break;
        }

        return bHandled;
    }

    public void updateKeyList() {
        MobiDecryptPIDListAdapter adapter = (MobiDecryptPIDListAdapter) mListView.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected boolean showOptionMenu() {
        if(mOptionMenuD == null){
            mOptionMenuD = new OptionMenuD(this, this);

            mOptionMenuD.addMenu(10, mData.mCloseWinId, getString(R.string.close_menu));
        }

        mOptionMenuD.show();

        return true;
    }

    @Override
    public boolean onOptionMenuSelected(int menuID) {
        boolean bHandled = true;

        switch(menuID){
            case 10:
                finish();
                break;
            default:
                bHandled = false;
                break;
        }

        return bHandled;
    }
}
