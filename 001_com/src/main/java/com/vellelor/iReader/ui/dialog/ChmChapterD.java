/*
 * Shows a CHM book's chapter tree one level at a time in a list dialog and passes the chosen
 * chapter to an OnChapterClickListener. A row click either goes back a level, goes down into a
 * child level, or opens the chapter. Moving between levels edits the book item's path string and
 * asks ChmStream to read the new level, giving it this dialog's Handler. ChmStream then posts
 * status codes to that Handler, which drives a progress dialog and error toasts, and on completion
 * rebinds the list to the stream's chapter list. onStart restores the saved level and index, and
 * onStop hands the Handler back to the stream.
 */
package com.vellelor.iReader.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import vellelor.book.chapter.AbsChapter;
import vellelor.book.chm.ChmChapter;
import vellelor.book.chm.Logger;

import com.vellelor.iReader.R;
import com.vellelor.iReader.data.UserData;
import com.vellelor.iReader.listener.OnChapterClickListener;
import com.vellelor.iReader.stream.ChmStream;
import com.vellelor.iReader.ui.adapter.ChmChapterListAdapter;

import java.util.ArrayList;
import java.util.logging.Level;

public class ChmChapterD extends Dialog
{
    /**
     * Used for a chapter that has both its own page and children. Row 0 goes down into the
     * children; any other row opens the chapter itself through the listener, with the index of the
     * level being shown.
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
                    mItemClickListener.onClick(mSelectedItem, mIndex);	
                }
            }
        }
    };
    
    // 章节列表点击监听，触发打开新章节事件
    AdapterView.OnItemClickListener mListItemClick = new AdapterView.OnItemClickListener()
    {
        public void onItemClick(AdapterView<?> parent, View view,
                int position, long id)
        {
            ChmChapterListAdapter adapter = (ChmChapterListAdapter) mView.getAdapter();
            // The row is looked up by its id cast to int. The item is kept in mSelectedItem
            // because the menu listener and enterSubdirectory read it later.
            mSelectedItem = (ChmChapter)adapter.getItem((int) id);

            // 点击返回按钮
            if (mSelectedItem.isBackItem())
            {
                // A back row clears the saved selected row, lowers the level, and takes the parent
                // index from the back item itself.
                mChmStream.mBookItem.setChmLastSelectedIndex(-1);
                mLevel--;
                mIndex = mSelectedItem.getIndex();
                // 更新当前章节相关参数
                int pos = mChmStream.mBookItem.mLastStrData.lastIndexOf('/');
                if(-1 != pos)
                {
                    mChmStream.mBookItem.mLastStrData = mChmStream.mBookItem.mLastStrData.substring(0, pos);
                }
                mChmStream.mBookItem.mLastPage = mChmStream.mBookItem.mLastStrData;
                // 切换至上层章节
                mChmStream.readDirectory(mLevel, mIndex, mHandler);
                // The highlighted row belonged to the level just left, so the highlight is cleared
                // before the new list arrives.
                clearSelection();
            }
            // 正常章节项
            else 
            {
                // Records the clicked list position on the book item before acting on the row.
                mChmStream.mBookItem.setChmLastSelectedIndex(position);
                // 更新当前章节相关参数
                mChmStream.mBookItem.mLastPageTitle = mSelectedItem.getName();
                String path = mSelectedItem.getPath();
                // 如果有子章节
                if (mSelectedItem.hasChild())
                {
                    // 如果当前章节自身还有内容，则弹出子章节选择框
                    if (null != path && path.length() > 0)
                    {
                        onContextMenu();
                    }
                    // 如果当前章节全部为子章节，则无需弹框
                    else
                    {
                        enterSubdirectory();
                    }
                }
                // 如果没有子章节，则直接打开本章节内容
                else 
                {
                    if(mItemClickListener != null)
                    {					
                        // A leaf opens directly. mIndex is the index of the level being shown, not
                        // of the clicked row.
                        mItemClickListener.onClick(mSelectedItem, mIndex);
                    }
                }
            }
        }
    };
        
    
    Context mContext;
    UserData mData;
    ChmStream mChmStream;
    /**
     * The item from the last row click; it is read again by the menu listener and by
     * enterSubdirectory.
     */
    ChmChapter mSelectedItem;
    
    ProgressDialog mProgressDlg;
    /**
     * Depth and parent index of the level shown. Both are -1 until onStart reads the saved values,
     * and both are passed to ChmStream.readDirectory.
     */
    int mLevel;
    int mIndex;
    TextView mHeader;
    ListView mView;
    /**
     * Given to ChmStream.locateChapter to find the list row that matches the page being shown.
     */
    WebView mWebView;	//chm书的webview
	
    /**
     * Receives ChmStream's status messages. It is created in the constructors, so it exists before
     * any readDirectory call.
     */
    Handler mHandler;
	
    OnChapterClickListener mItemClickListener;
    
    // 设置列表点击监听
    public final void setItemClickListener(OnChapterClickListener listener)
    {
        mItemClickListener = listener;
    }
    
    // 设置当前绘制的WebView
    public final void setView(View view)
    {
        mWebView = (WebView)view;
    }
    
    /**
     * The view must be a WebView, or the cast throws ClassCastException.
     */
    public ChmChapterD(Context context, View view)
    {
        super(context);
        mContext = context;
        newHandler();
        mLevel = -1;
        mIndex = -1;
        mWebView = (WebView)view;
    }
    
    public ChmChapterD(Context context, View view, int theme)
    {
        super(context, theme);
        mContext = context;
        newHandler();
        mLevel = -1;
        mIndex = -1;
        mWebView = (WebView)view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {	
        super.onCreate(savedInstanceState);
        
        // requestFeature has to run before setContentView; the platform rejects it once content
        // has been set.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlglist);

        mData = UserData.getInstance();
        // Assumes the current book stream is a ChmStream; any other stream type fails this cast.
        mChmStream = (ChmStream)mData.mStream;
        mHeader = (TextView)findViewById(R.id.title);
        mView = (ListView)findViewById(R.id.list);
        mView.setLongClickable(false);
        mView.setSmoothScrollbarEnabled(true);
        mView.setDividerHeight(1);
        //去掉拖动黑屏
        mView.setCacheColorHint(Color.TRANSPARENT);  
        mView.setVerticalFadingEdgeEnabled(false);
        
        mView.setOnItemClickListener(mListItemClick);	
        
        mHeader.setTextSize(18);
        // A null path is replaced with "" so the header, and later '+=' appends, do not show the
        // text "null".
        if (mChmStream.mBookItem.mLastStrData == null)
        {
            mChmStream.mBookItem.mLastStrData = "";
        }
        mHeader.setText(mChmStream.mBookItem.mLastStrData+'/');
        
        setCanceledOnTouchOutside(true);
    }	
    
	// 恢复现场，将最后一次操作状态恢复
    protected void onStart()
    {
        // Restores the level and parent index saved on the book item, so later navigation carries
        // on from there.
        mLevel = mChmStream.mBookItem.getChmLastDirLevel();
        mIndex = mChmStream.mBookItem.getChmLastDirIndex();

        ArrayList<AbsChapter> list = mChmStream.getChapterList();
        // With an empty list no adapter is bound here; processEndHHCParse binds one when the
        // stream reports the end of parsing.
        if (list.size() > 0)
        {
            // 绑定适配器
            ChmChapterListAdapter adapter = new ChmChapterListAdapter(mContext,
                    list);
            mView.setAdapter(adapter);
            
            // Highlights the row for the page shown in the WebView and scrolls the list to it.
            int index = mChmStream.locateChapter(mWebView);
            adapter.setCurChapter(index);
            mView.setSelection(index);
        }
    }
	
    // 关闭等待框，并将本对话框的Handler交给ChmStream
    protected void onStop()
    {
        if (mProgressDlg != null)
        {
            mProgressDlg.dismiss();
            mProgressDlg = null;
        }
        mChmStream.setHandler(mHandler);
    }
    
    // 切换到下一级章节
    protected void enterSubdirectory()
    {
        // 更新参数
        mLevel++;
        // Appends the chosen name to the path, e.g. "/A" with chapter "B" gives "/A/B". The back
        // row strips this segment again.
        mChmStream.mBookItem.mLastStrData += '/' + mSelectedItem.getName();
        mChmStream.mBookItem.mLastPage = mChmStream.mBookItem.mLastStrData;
        // The chosen item's index becomes the parent index of the level to read. The saved row is
        // reset because the new level has different rows.
        mIndex = mSelectedItem.getIndex();
        mChmStream.mBookItem.setChmLastSelectedIndex(-1);
        mChmStream.readDirectory(mLevel, mIndex, mHandler);
    }
    
    // 弹出子章节选择框
    protected void onContextMenu()
    {
        if (mSelectedItem != null)
        {
            AlertDialog.Builder dlg = new AlertDialog.Builder(mContext);
            // Menu rows come from the chmdir_menu array. The listener treats row 0 as "go down"
            // and any other row as "open".
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                mContext, R.array.chmdir_menu, R.layout.contextmenudlg);
            dlg.setAdapter(adapter, mContextMenuClickListener);
            dlg.show();
        }
    }
	
    // 章节分析结束处理（chm）
    protected void processEndHHCParse()
    {
        // The first completion binds a new adapter; later ones swap in the new list and refresh.
        // The header then shows the updated path with a trailing '/'.
        ChmChapterListAdapter adapter = (ChmChapterListAdapter) mView.getAdapter();

        if (adapter == null)
        {
            adapter = new ChmChapterListAdapter(mContext, mChmStream.getChapterList());
            mView.setAdapter(adapter);
        }
        else
        {
            adapter.setData(mChmStream.getChapterList());
            adapter.notifyDataSetChanged();
        }
		
        mHeader.setText(mChmStream.mBookItem.mLastStrData+'/');
    }
    
    // hhc未定义处理接口
    protected void onHHCNotFound()
    {
        Toast.makeText(mContext, mContext.getString(R.string.hhc_not_found_status),
            Toast.LENGTH_SHORT).show();
    }
    
    // hhc解析错误处理接口
    protected void onParseHHCFailed()
    {
        Toast.makeText(mContext, mContext.getString(R.string.parse_hhc_failed),
            Toast.LENGTH_SHORT).show();
    }
    
    // 书打开错误处理接口
    protected void onOpenBookFailed()
    {
        Toast.makeText(mContext, mContext.getString(R.string.open_book_error),
            Toast.LENGTH_SHORT).show();
    }
    
    // 显示打开等待框
    protected void showProgressDlg(int resId)
    {
        String str = mContext.getResources().getString(resId);
        if (mProgressDlg == null)
        {
            // One progress dialog is reused. The first status creates it, indeterminate and
            // cancelable; later statuses only change its message.
            mProgressDlg = ProgressDialog.show(mContext, null, str, false, true);
        }
        else
        {
            mProgressDlg.setMessage(str);
        }
    }
    
    // 清空已选择
    protected final void clearSelection()
    {
        ChmChapterListAdapter adapter = (ChmChapterListAdapter)(mView.getAdapter());
        adapter.setCurChapter(-1);
        mView.setSelection(-1);
    }
	
    private void newHandler()
    {
        mHandler = new Handler()
        {
            public void handleMessage(Message msg)
            { 
                // Status codes from ChmStream. -4 and -3 only show a toast. 0 closes the progress
                // dialog and rebinds the list. 1, 4 and 5 show or update the progress text, and 3
                // is ignored. Any other value is treated as an error: it logs the Logger's text,
                // shows a toast and closes this dialog.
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
