package com.vellelor.iReader.ui.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.vellelor.iReader.R;
import com.vellelor.iReader.ui.adapter.EReaderDecryptPIDListAdapter;
import com.vellelor.iReader.ui.dialog.OptionMenuD;
import com.vellelor.iReader.ui.extension.activity.AbsActivity;

/**
 * The saved eReader keys, each a user name and the 8-digit card number separated by a NUL
 * character: add, pick and delete.
 */
public class EReaderDecryptPIDA extends AbsActivity {
    ListView mListView;
    EditText mUserEdit;
    EditText mCardEdit;
    Button mDelBT;
    int mSelectedID = -1;
    boolean mKeysChange;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ereaderdecryptpid);
        mData.loadData(this, false);
        mIsSupportFullScreen = getIntent().getBooleanExtra("FullScreen", false);

        mListView = (ListView) findViewById(R.id.ereaderdecryptpid_list);
        mUserEdit = (EditText) findViewById(R.id.edit0);
        mCardEdit = (EditText) findViewById(R.id.edit1);
        mDelBT = (Button) findViewById(R.id.ereaderdecryptpid_del);
        mDelBT.setEnabled(false);
        mListView.setAdapter(new EReaderDecryptPIDListAdapter(this, mData.mDecryptPID.mEReaderPIDs));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mSelectedID = position;
                String[] key = mData.mDecryptPID.mEReaderPIDs.get(position).split("\0", 2);
                mUserEdit.setText(key[0]);
                mCardEdit.setText(key.length > 1 ? key[1] : "");
                mDelBT.setEnabled(true);
            }
        });
        findViewById(R.id.ereaderdecryptpid_add).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onAdd();
            }
        });
        mDelBT.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mSelectedID >= 0 && mSelectedID < mData.mDecryptPID.mEReaderPIDs.size()) {
                    mData.mDecryptPID.mEReaderPIDs.remove(mSelectedID);
                    onKeysChanged(R.string.del_decryptpid_success);
                }
                mSelectedID = -1;
                mDelBT.setEnabled(false);
            }
        });
    }

    /** The same checks as when a book asks for its key: a user name and 8 card digits. */
    final void onAdd() {
        String user = mUserEdit.getText().toString().trim().toLowerCase();
        String card = mCardEdit.getText().toString().trim();
        int error = 0;
        if (user.length() <= 0) {
            error = R.string.username_null_error;
        } else if (card.length() != 8) {
            error = R.string.creditcard_is_not_8;
        } else if (mData.mDecryptPID.isEReaderPIDExists(user, card)) {
            error = R.string.decryptpid_exists_error;
        }
        if (error != 0) {
            AlertDialog alert = new AlertDialog.Builder(this).create();
            alert.setTitle(R.string.ereaderdecryptpid_title);
            alert.setMessage(getString(error));
            alert.show();
            return;
        }
        mData.mDecryptPID.mEReaderPIDs.add(user + '\0' + card);
        onKeysChanged(R.string.add_decryptpid_success);
    }

    final void onKeysChanged(int message) {
        mKeysChange = true;
        ((EReaderDecryptPIDListAdapter) mListView.getAdapter()).notifyDataSetChanged();
        Toast.makeText(this, getString(message), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mKeysChange) {
            mData.mDecryptPID.savePIDs();
            mKeysChange = false;
        }
    }

    @Override
    protected boolean showOptionMenu() {
        if (mOptionMenuD == null) {
            mOptionMenuD = new OptionMenuD(this, this);
            mOptionMenuD.addMenu(10, mData.mCloseWinId, getString(R.string.close_menu));
        }
        mOptionMenuD.show();
        return true;
    }

    @Override
    public boolean onOptionMenuSelected(int menuID) {
        if (menuID == 10) {
            finish();
            return true;
        }
        return false;
    }
}
