/*
 * Shows a CHM book's table-of-contents items one level at a time in a list dialog and passes the
 * chosen item's path to an OnDirectoryItemClickListener. A row click goes back a level, goes down
 * into the children, or opens the item. Each move keeps the book item's path string and saved
 * selection in step and asks ChmStream to read the new level with this dialog's Handler. The
 * Handler turns the stream's status codes into a progress dialog, error toasts, or a list refresh.
 * onStart restores the saved level and index.
 */
package com.vellelor.iReader.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import vellelor.book.chm.HHCItem;
import vellelor.book.chm.Logger;

import com.vellelor.iReader.R;
import com.vellelor.iReader.data.UserData;
import com.vellelor.iReader.listener.OnDirectoryItemClickListener;
import com.vellelor.iReader.stream.ChmStream;
import com.vellelor.iReader.ui.adapter.ChmDirListAdapter;

import java.util.logging.Level;

public class ChmDirectoryD extends Dialog
{
    /**
     * Used for items that have both a page and children. Row 0 goes down; any other row opens the
     * item's path with the index of the level being shown.
     */
    private DialogInterface.OnClickListener mContextMenuClickListener = new DialogInterface.OnClickListener()
    {
        public void onClick(DialogInterface dialog, int whichButton)
        {
            if(whichButton == 0)
            {
                enterSubdirectory();
            }
            else
            {
                if(mItemClickListener != null)
                {
                    mItemClickListener.onClick(mSelectedItem.getPath(),
                        mIndex);	
                }
            }
        }
    };
		
    AdapterView.OnItemClickListener mListItemClick = new AdapterView.OnItemClickListener()
    {
        public void onItemClick(AdapterView<?> parent, View view,
                int position, long id)
        {
            ChmDirListAdapter adapter = (ChmDirListAdapter)
                mView.getAdapter();
            // The item is looked up by id and kept so the menu listener and enterSubdirectory can
            // read it.
            mSelectedItem = (HHCItem)adapter.getItem((int) id);
            if (mSelectedItem.isBackItem())
            {
                // A back row clears the saved row, lowers the level, and takes the parent index
                // from the back item.
                mChmStream.mBookItem.setChmLastSelectedIndex(-1);
                mLevel--;
                mIndex = mSelectedItem.getIndex();
                // Removes the last '/' segment, so "/A/B" becomes "/A". A path with no '/' is left
                // unchanged.
                int pos = mChmStream.mBookItem.mLastStrData.lastIndexOf('/');
                if(-1 != pos)
                {
                    mChmStream.mBookItem.mLastStrData = mChmStream.mBookItem.mLastStrData.substring(0, pos);
                }
                mChmStream.mBookItem.mLastPage = mChmStream.mBookItem.mLastStrData;
                // The parent level is read asynchronously; its result arrives through mHandler as
                // status codes.
                mChmStream.readDirectory(mLevel, mIndex, mHandler);
            }
            else 
            {
                // Records the clicked position on the book item before acting on the row.
                mChmStream.mBookItem.setChmLastSelectedIndex(position);
                mChmStream.mBookItem.mLastPageTitle = mSelectedItem.getName();
                String path = mSelectedItem.getPath();
                if (mSelectedItem.hasChild())
                {
                    // An item with children and a non-empty path can be entered or opened, so the
                    // menu asks which. With no path it goes straight down.
                    if (null != path && path.length() > 0)
                    {
                        onContextMenu();
                    }
                    else
                    {
                        enterSubdirectory();
                    }
                }
                else 
                {
                    if(mItemClickListener != null)
                    {					
                        // A leaf reports its path string, which may be null or empty, together
                        // with the index of the level being shown.
                        mItemClickListener.onClick(path, mIndex);
                    }
                }
            }
        }
    };
		
    Context mContext;
    UserData        mData;
    ChmStream       mChmStream;
    HHCItem         mSelectedItem;
    ProgressDialog  mProgressDlg;
    /**
     * Depth and parent index of the level shown. Both are -1 until onStart loads the saved values,
     * and both are passed to readDirectory.
     */
    int mLevel;
    int mIndex;
    TextView	mHeader;
    ListView	mView;
	
    /**
     * Created in the constructors so it exists before any readDirectory call; onStop hands it to
     * the stream.
     */
    Handler mHandler;
	
    OnDirectoryItemClickListener mItemClickListener;
        
    public final void setItemClickListener(OnDirectoryItemClickListener listener)
    {
        mItemClickListener = listener;
    }
    
    public ChmDirectoryD(Context context)
    {
        super(context);
        mContext = context;
        newHandler();
        mLevel = -1;
        mIndex = -1;
    }
    
    public ChmDirectoryD(Context context, int theme)
    {
        super(context, theme);
        mContext = context;
        newHandler();
        mLevel = -1;
        mIndex = -1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {	
        super.onCreate(savedInstanceState);
        // requestFeature must run before setContentView, or the platform rejects it.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlglist);
        mData = UserData.getInstance();
        // Assumes the current book stream is a ChmStream; other stream types fail the cast.
        mChmStream = (ChmStream)mData.mStream;
        mHeader = (TextView)findViewById(R.id.title);
        mView = (ListView)findViewById(R.id.list);
        mView.setLongClickable(false);
        mView.setSmoothScrollbarEnabled(true);
        mView.setDividerHeight(1);
        // A cache colour hint of 0 is fully transparent, so scrolling does not paint a solid
        // background behind the rows.
        mView.setCacheColorHint(0);
        mView.setOnItemClickListener(mListItemClick);	
        // A null path becomes "" so the header and later '+=' appends do not show "null".
        if (mChmStream.mBookItem.mLastStrData == null)
        {
            mChmStream.mBookItem.mLastStrData = "";
        }
        mHeader.setText(mChmStream.mBookItem.mLastStrData + '/');
    }	
	
    protected void onStart()
    {
        // Only the saved level and index are restored here; the list content is refreshed when the
        // stream reports the end of parsing.
        mLevel = mChmStream.mBookItem.getChmLastDirLevel();
        mIndex = mChmStream.mBookItem.getChmLastDirIndex();
    }
	
    protected void onStop()
    {
        if (mProgressDlg != null)
        {
            mProgressDlg.dismiss();
            mProgressDlg = null;
        }
        mChmStream.setHandler(mHandler);
    }
	
    protected void enterSubdirectory()
    {
        mLevel++;
        // Appends the chosen name to the path, e.g. "/A" with item "B" gives "/A/B". The back row
        // strips it again.
        mChmStream.mBookItem.mLastStrData += '/' + mSelectedItem.getName();
        mChmStream.mBookItem.mLastPage = mChmStream.mBookItem.mLastStrData;
        // The chosen item's index becomes the parent index of the level to read, and the saved row
        // is reset for the new level.
        mIndex = mSelectedItem.getIndex();
        mChmStream.mBookItem.setChmLastSelectedIndex(-1);
        mChmStream.readDirectory(mLevel, mIndex, mHandler);
    }
    protected void onContextMenu()
    {
        if (mSelectedItem != null)
        {
            AlertDialog.Builder dlg = new AlertDialog.Builder(mContext);
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                mContext, R.array.chmdir_menu, R.layout.contextmenudlg);
            dlg.setAdapter(adapter, mContextMenuClickListener);
            dlg.show();
        }
    }
	
    protected void processEndHHCParse()
    {
        ChmDirListAdapter adapter = (ChmDirListAdapter) mView
            .getAdapter();

        if (adapter == null)
        {
            mView.setAdapter(adapter);
        }
        else
        {
            // An existing adapter is told that its data changed. The header then shows the updated
            // path with a trailing '/'.
            adapter.notifyDataSetChanged();
        }
		
        mHeader.setText(mChmStream.mBookItem.mLastStrData + '/');
    }
    
    protected void onHHCNotFound()
    {
        Toast.makeText(mContext, mContext.getString(R.string.hhc_not_found_status),
            Toast.LENGTH_SHORT).show();
    }
    
    protected void onParseHHCFailed()
    {
        Toast.makeText(mContext, mContext.getString(R.string.parse_hhc_failed),
            Toast.LENGTH_SHORT).show();
    }
    
    protected void onOpenBookFailed()
    {
        Toast.makeText(mContext, mContext.getString(R.string.open_book_error),
            Toast.LENGTH_SHORT).show();
    }
    
    protected void showProgressDlg(int resId)
    {
        String str = mContext.getResources().getString(resId);
        if (mProgressDlg == null)
        {
            // One progress dialog is reused. The first status creates it, indeterminate and
            // cancelable; later statuses only replace its message.
            mProgressDlg = ProgressDialog.show(mContext, null, str, false, true);
        }
        else
        {
            mProgressDlg.setMessage(str);
        }
    }
	
    private void newHandler()
    {
        mHandler = new Handler()
        {
            public void handleMessage(Message msg)
            {				
                // -4 and -3 only show a toast. 0 closes the progress dialog and refreshes the
                // list. 1, 4 and 5 show progress text, and 3 is ignored. Any other code logs the
                // Logger's text, shows a toast and closes this dialog.
                switch (msg.what)
                {
                case -4: // hhc未找到
                    onHHCNotFound();
                    break;
                case -3: // hhc解析失败
                    onParseHHCFailed();
                    break;
                case 0: // hhc解析结束
                    if (mProgressDlg != null)
                    {
                        mProgressDlg.dismiss();
                        mProgressDlg = null;
                    }
                    processEndHHCParse();
                    break;
                case 1: // 读书中
                    showProgressDlg(R.string.read_book_status);
                    break;
                case 3:
                    break;
                case 4: // 读目录中
                    showProgressDlg(R.string.read_directory_status);
                    break;
                case 5: // 打开目录中
                    showProgressDlg(R.string.open_directory_status);
                    break;
                default://error
                    if (mProgressDlg != null)
                    {
                        mProgressDlg.dismiss();
                        mProgressDlg = null;
                    }
                    UserData.getInstance().log(Level.WARNING, "Chm Error:" + Logger.getInstance().toString());
                    onOpenBookFailed();
                    dismiss();
                }
            }
        };
    }
}
