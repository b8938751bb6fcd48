/*
 * Shows the recently opened books as a list and lets the user open, inspect, re-cover, filter,
 * sort and remove them. Book rows come from the shared database adapter on mData, queried with the
 * filter and sort SQL held in the general settings, and the list adapter is rebuilt or refreshed
 * whenever those settings change. Context-menu actions all work on the row last long-pressed,
 * whose id is kept in mSelectedID. Book opening, the file browser, the cover picker and settings
 * are launched for a result, and onActivityResult decides whether this screen finishes. When the
 * database holds no books, onStart sends the user to the file browser.
 */
package com.vellelor.iReader.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BulletSpan;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.vellelor.iReader.R;
import com.vellelor.iReader.data.UserData;
import com.vellelor.iReader.stream.BookItem;
import com.vellelor.iReader.stream.Stream;
import com.vellelor.iReader.ui.adapter.RecentBookListAdapter;
import com.vellelor.iReader.ui.dialog.BookDetailD;
import com.vellelor.iReader.ui.dialog.OptionMenuD;
import com.vellelor.iReader.ui.extension.activity.AbsActivity;
import com.vellelor.iReader.ui.extension.adapter.ArrayAdapterEx;
import com.vellelor.iReader.ui.preference.GeneralPreferenceA;

import java.util.ArrayList;

public class RecentBookListA extends AbsActivity {
	ViewGroup mBG;
	ListView mView;
	TextView mBookCountT;
	/**
	 * Name of the book most recently launched from a list tap.
	 */
	String mCurrentFile;
	/**
	 * Created on the first showProgressDlg call and then reused, so later calls only swap its
	 * message.
	 */
	ProgressDialog mProgressDlg;
	/**
	 * Only one detail dialog is open at a time; onBookDetail and onPause dismiss and clear it.
	 */
	BookDetailD mBookDetailDlg;
	/**
	 * Row id of the last long-pressed item; the remove, detail and cover actions read it after the
	 * context menu closes.
	 */
	long mSelectedID;
	View mSelectedView;
	GestureDetector mGestureDetector;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
     
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.recentbooklist);
        
        // Data is loaded before any view is set up, because the menu, filter and sort code below
        // reads mData settings.
        mData.loadData(this, false);
        
        mBG = (ViewGroup)findViewById(R.id.recent_layout);
        mView = (ListView)findViewById(R.id.list);
        mView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mView.setCacheColorHint(0);
        mView.setOnItemClickListener(mListItemClickListener);
        
        // The list is registered for a context menu and also given a long-click listener, which
        // records the pressed row before the menu opens.
        registerForContextMenu(mView);
        mView.setOnItemLongClickListener(mListItemLongClickListener);
        mView.setDividerHeight(0);
        mView.setVerticalFadingEdgeEnabled(false);
        
        
        mBookCountT = (TextView)findViewById(R.id.text);
    }
    
    
    private OnClickListener mOpenClickListener = new OnClickListener(){
    	@Override
		public void onClick(View v) {
    		Intent intent = new Intent(v.getContext(), FileBrowserA.class);
    		startActivityForResult(intent, 0);
		}
    };
    
    private OnItemClickListener mListItemClickListener = new OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView parent, View v, int position,
                long id) {
            // The ListView argument is passed as null; onListItemClick reads the adapter from
            // mView instead.
            onListItemClick(null, v, position, id);
        }
    };
    
    private OnItemLongClickListener mListItemLongClickListener = new OnItemLongClickListener(){
        @Override
        public boolean onItemLongClick(AdapterView parent, View view,
                int position, long id) {
            mSelectedID = id;
            // Returning false leaves the long press unconsumed, so the context menu registered on
            // the list still opens.
            return false;
        }
    };
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, 
    								View v, 
    								ContextMenuInfo menuInfo){
    	// The entry that opens the custom option menu (id 70) appears only when the general
    	// settings enable it.
    	if (mData.mGeneralSettings.mEnableShowOptionMenu){
			menu.add(0, 70,  		0, R.string.show_option_menu_menu);
		}
        menu.add(0, 55,  		0, R.string.book_detail_menu);
        menu.add(0, 71,  	0, R.string.bookcover_change_menu);
        menu.add(0, 53,  		0, R.string.remove_book);
        menu.add(0, 54,  		0, R.string.remove_all_books);
        menu.add(0, 56,  		0, R.string.remove_completed_book);
    }
    
    @Override
	public boolean onContextItemSelected(MenuItem item) {
    	boolean bRet = false;
    	mView.getSelectedItemPosition();
    	long id = 0;
    	
    	switch(item.getItemId()) { 
	    	case 70:
	    		showOptionMenu();
	    		bRet = true;
	    		break;
    	
	        case 55:
	        	onBookDetail();
	        	bRet = true;
	        	break;
	        	
	        case 71:
	        	onBookCoverChange();
	        	bRet = true;
	        	break;
	        	
	        case 54:
	        	removeAll();
	        	bRet = true;
	        	break;
	        	
	        case 53:
	        	// Only single-book removal needs the row id; the other actions either act on all
	        	// books or read mSelectedID themselves.
	        	id = mSelectedID;
	        	removeBook(id);	
	        	bRet = true;
	        	break;
	        	
	        case 56:
	        	removeCompletedBook();
	        	bRet = true;
	        	break;
	        	
    	}
    	
    	return bRet;
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
    	super.onCreateOptionsMenu(menu);
        menu.add(0, 35,  		0, R.string.open_menu);
        menu.add(0, 28,  		0, R.string.sort_menu);
        menu.add(0, 29,  		0, R.string.filter_menu);
        
        menu.add(0, 9, 0, R.string.setting_menu);
        menu.add(0, 51, 0, R.string.about_us_menu);
    	menu.add(0, 50, 0, R.string.quit_menu);
    	
        return true;
    }
    
    @Override
	public boolean onPrepareOptionsMenu(Menu menu){
		super.onPrepareOptionsMenu(menu);
		
		UserData data = UserData.getInstance();
        
        MenuItem all = menu.findItem(35);
        // findItem returns null for ids not added in onCreateOptionsMenu (63 is one of them), so
        // each icon is set only after a null check.
        if (all != null) all.setIcon(data.mOpenBookId);
        
        all = menu.findItem(63);
        if (all != null) all.setIcon(mData.mLibraryId);
        
        all = menu.findItem(9);
        if (all != null) all.setIcon(data.mSettingsId);
        
        all = menu.findItem(51);
        if (all != null) all.setIcon(data.mAboutUsId);
        
        all = menu.findItem(50);
        if (all != null) all.setIcon(data.mQuitId);
        
        all = menu.findItem(28);
        if (all != null) all.setIcon(data.mSortId);
        
        all = menu.findItem(29);
        if (all != null) all.setIcon(data.mFilterId);
        
        return true;
	}
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean bRet = false;
		int id = item.getItemId();
		switch(id) {        
			case 35:
				openFile();
				bRet = true;
				break;
	    		
			case 9:
				setSettings();
				bRet = true;
				break;			
				
	    	case 28:
				onSort();
				bRet = true;
				break;	  
				
	    	case 51:
				onAbout();
				bRet = true;
				break;	  	
				
	    	case 29:
				onFilter();
				bRet = true;
				break;	  
				
			case 50: 
				finish();
				bRet = true; 
				break; 
				
			case 52: 
				onTest();
				bRet = true; 
				break;
				
			default:
				// Ids not handled here go to the base activity, which sets the returned value.
				bRet = super.onOptionsItemSelected(item);
				break;
		}
		
		return bRet;		
	}

    protected void onFilter() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		int arrayId = R.array.recentlist_filter_menu;
		ArrayAdapterEx<CharSequence> a = ArrayAdapterEx.createFromResource(
			this, arrayId, R.layout.contextmenudlg, mData.mGeneralSettings.mRecentListFilterType);
		builder.setAdapter(a, mFilterMenuClickListener);
		builder.show();
	}

    private DialogInterface.OnClickListener mFilterMenuClickListener 
        						= new DialogInterface.OnClickListener(){  
		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
			// The comparison must run before setRecentListFilter stores the new choice, since
			// afterwards both values would be equal; picking the already active entry (say 1 when
			// the type is 1) then skips the database query.
			boolean filterRefresh = (mData.mGeneralSettings.mRecentListFilterType 
					!= whichButton);
			
			mData.mGeneralSettings.setRecentListFilter(mData, whichButton);
			
			if (filterRefresh){	
			    refreshList();
			}
			
		}
    };
    
	protected void onSort() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		int arrayId = R.array.recentlist_sort_menu;
		ArrayAdapterEx<CharSequence> a = ArrayAdapterEx.createFromResource(
			this, arrayId, R.layout.contextmenudlg, mData.mGeneralSettings.mRecentListSortType);
		builder.setAdapter(a, mSortMenuClickListener);
		builder.show();
	}

    private DialogInterface.OnClickListener mSortMenuClickListener 
        						= new DialogInterface.OnClickListener(){  
		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
			// Same order as the filter listener: compare first, then store, and reload only if the
			// sort actually changed.
			boolean sortRefresh = (mData.mGeneralSettings.mRecentListSortType 
					!= whichButton);
			
			mData.mGeneralSettings.setRecentListSort(mData, whichButton);
			
			if (sortRefresh){	
			    refreshList();
			}
		}
    };
    
	protected void onTest() {

	}
	
	protected void onOpenLibrary() {
		Intent intent = new Intent(this, FileBrowserA.class);
		// Same browser as openFile, with the LibraryMode extra set to true.
		intent.putExtra("LibraryMode", true);
		startActivityForResult(intent, 0);
	}

	protected void openFile() {
		Intent intent = new Intent(this, FileBrowserA.class);
		startActivityForResult(intent, 0);
	}
	
	protected void setSettings(){
		Intent intent = new Intent(this, GeneralPreferenceA.class);
		// The CanClearCache extra is set to true for the settings screen opened from here.
		intent.putExtra("CanClearCache", true);
		startActivityForResult(intent, 0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent){
		// Result code 2 is passed up and closes this screen; 8 carries a chosen cover path; any
		// other code rechecks the book count.
		System.gc();
		switch(resultCode){
			case 2:
				setResult(2);
				finish();
				break;
				
			case 8:
				if (intent != null){
					// The cover is applied to the row in mSelectedID, so a long press must have
					// recorded it before the cover picker was started.
					changeBookCover(intent.getStringExtra("CoverPath"));
				}
				break;
				
			default:
				mData.mDBAdapter.open();
				int count = mData.mDBAdapter.getBooksCount();
				mData.mDBAdapter.close();
				
				// Returning with no books left (for example after the browser opened by onStart
				// added none) ends this screen with result 2 as well.
				if (count <= 0){
					setResult(2);
					finish();
				}
				break;
		}
		
		super.onActivityResult(requestCode, resultCode, intent);
	}

    @Override
    protected void onStart() {
        super.onStart();
        
        // The database is opened only for the count and closed right after, the same pattern used
        // by every query in this class.
        mData.mDBAdapter.open();
		int count = mData.mDBAdapter.getBooksCount();
		mData.mDBAdapter.close();
        
		if (count <= 0){
			Intent intent = new Intent(this, FileBrowserA.class);
			startActivityForResult(intent, 0);
		}
    }


    @Override
    protected void onResume() {
        super.onResume();
        
        // mView.getAdapter() is null only until the first resume; later resumes keep the adapter
        // and its loaded list.
        RecentBookListAdapter adapter = (RecentBookListAdapter)mView.getAdapter();
        
        //reuse the existing adapter, otherwise build one from the database.
        if (adapter != null){
        	adapter.onResume();
        }
        else{
            mData.mDBAdapter.open();
            ArrayList<BookItem> bookList = mData.mDBAdapter.queryAll(
                    mData.mGeneralSettings.getFilterSql(), 
                    mData.mGeneralSettings.getSortSql());
            mData.mDBAdapter.close();
            adapter = new RecentBookListAdapter(this, mView, bookList);
        	mView.setAdapter(adapter);
        }
        
        // Both branches leave a non-null adapter, so its count is read safely here.
        updateBookCountText(adapter.getCount());
    }
    

    @Override
    protected void onPause() {
        super.onPause();
        
        // Dialogs are dismissed and dropped on pause; the next request builds a fresh one.
        if (mBookDetailDlg != null){
        	mBookDetailDlg.dismiss();
        	mBookDetailDlg = null;
        }
        
        if (mOptionMenuD != null){
        	mOptionMenuD.dismiss();
        	mOptionMenuD = null;
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
    }
    
    protected void onListItemClick(ListView l, View v, int position, long id) {
    	RecentBookListAdapter adapter = (RecentBookListAdapter)mView.getAdapter();
    	// The row id is cast to int and used as the position passed to getItem; null or invalid
    	// items are ignored.
    	BookItem t = (BookItem)adapter.getItem((int)id);
    	if (t != null && t.isValid()){
    		
    		// Any stream still open on mData is closed and cleared before another book is opened.
    		if (mData.mStream != null){
        		mData.mStream.close();
        		mData.mStream = null;
        	}
    		
    		mCurrentFile = t.getFileName();
    		Intent intent = new Intent(this, OpenBookA.class);
    		intent.putExtra("BookName", mCurrentFile);
    		// The reader activity gets both the file name and the book's stored OpenAs value.
    		intent.putExtra("OpenAs", t.getOpenAs());
            startActivityForResult(intent, 0);
    	}
    }


    public void removeBook(long id){
    	RecentBookListAdapter adapter = (RecentBookListAdapter)mView.getAdapter();
    	if (adapter != null){
    		adapter.removeBook(id);
    		updateBookCountText(adapter.getCount());
    	}
    }
    
    public void removeAll(){
    	RecentBookListAdapter adapter = (RecentBookListAdapter)mView.getAdapter();
    	if (adapter != null){
    		adapter.removeAll();
    		// After removing all books the count is set straight to 0 instead of asking the
    		// adapter.
    		updateBookCountText(0);	
    	}
    }
    
    public void removeCompletedBook(){
    	RecentBookListAdapter adapter = (RecentBookListAdapter)mView.getAdapter();
    	if (adapter != null){
    		adapter.removeCompletedBook();
    		updateBookCountText(adapter.getCount());
    	}
    }
    
    private void onAbout(){
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	   
    	//setup adapter
    	int arrayId = R.array.about_array;
    	ArrayAdapter<CharSequence> a = ArrayAdapter.createFromResource(
    		this, arrayId, R.layout.charsetdlg);
    	 
    	builder.setTitle(R.string.about_title);
		builder.setIcon(R.drawable.ic_dlg);
    	builder.setAdapter(a, new DialogInterface.OnClickListener(){
    		// Entry 0 of the about list shows release information and entry 1 the contact dialog;
    		// any other entry does nothing.
    		public void onClick(DialogInterface dialog, int whichButton) {  
    			if (whichButton == 0){
		   			onUpdateInfo();
	    		}
	   			else if (1 == whichButton){
	   				onContactUs();
	   			}
    		}
    	});
    	
    	builder.show();
    }
    
    private void onContactUs(){
    	View updateView = LayoutInflater.from(this).inflate(
    			R.layout.contactusdlg, null);
    	
    	TextView title = (TextView)updateView.findViewById(R.id.text);
    	
    	title.setText(R.string.contact_us);
    	
    	AlertDialog.Builder about = new AlertDialog.Builder(this);
    	about.setView(updateView);
    	about.setTitle(R.string.contact_us_title);
    	about.setIcon(R.drawable.ic_dlg);

    	//show dialog
    	about.setPositiveButton(R.string.ok_button,
			new DialogInterface.OnClickListener() {		
				// The OK button has nothing to do beyond closing the dialog.
				public void onClick(DialogInterface dialog, int whichButton) {
					
				 }
		     });
    	about.show();	
    }
    
    private void onUpdateInfo(){
    	View updateView = LayoutInflater.from(this).inflate(
    			R.layout.updatesdlg, null);
    	
    	TextView detail = (TextView)updateView.findViewById(R.id.info);
    	
    	// The release version is shown as a bold, underlined, large heading followed by two line
    	// breaks, and the release notes are appended after it.
    	detail.setText(Html.fromHtml("<b><u><big>" 
    			+ getString(R.string.release_ver) + "</big></u></b><br><br>"));
    	
    	String strbody = getString(R.string.release_info);
        
    	SpannableString sstr = new SpannableString(strbody);

    	//put a bullet in front of every line
    	int b = 0;
    	int N = 0;
    	// Each line ended by '\n' gets a bullet; for "a\nb\nc" spans cover [0,1) and [2,3), while
    	// the last line "c" has no newline after it and so gets no bullet.
    	while((N = strbody.indexOf('\n', b)) > -1){
    		sstr.setSpan(new BulletSpan(10), b, N, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    		// Skipping past the newline starts the next span at the following line.
    		b = N + 1;
    	}

    	detail.append(sstr);
    	AlertDialog.Builder about = new AlertDialog.Builder(this);
    	about.setTitle(R.string.release_info_title);
    	about.setIcon(R.drawable.ic_dlg);
    	about.setView(updateView);
    	
    	//show dialog
    	about.setPositiveButton(R.string.ok_button,
			new DialogInterface.OnClickListener() {		
				public void onClick(DialogInterface dialog, int whichButton) {
					
				 }
		     });
    	about.show();	
    }
    
    private void onHelp(){
    }
    
    
    public void updateBookCountText(int current){
    	// The total is fixed at 50, so 12 books shows as "12/50".
    	mBookCountT.setText(String.format("%d/%d", 
    											current, 
    											50));
    }
    
    protected void showProgressDlg(int strID) {
		String str = getResources().getString(strID);
		
        if (mProgressDlg == null) {
        	// The dialog is indeterminate-false and cancelable by the user.
        	mProgressDlg = ProgressDialog.show(this, null, str,
                    false, true);
        }
        else{
        	mProgressDlg.setMessage(str);
        }
	}

    /**
     * Reruns the full query with the current filter and sort SQL; called by the filter and sort
     * listeners after a change.
     */
    protected void refreshList() {
        mData.mDBAdapter.open();
        ArrayList<BookItem> bookList = mData.mDBAdapter.queryAll(
                mData.mGeneralSettings.getFilterSql(), 
                mData.mGeneralSettings.getSortSql());
        mData.mDBAdapter.close();
        RecentBookListAdapter adapter = (RecentBookListAdapter)mView.getAdapter();
        if (adapter != null){
            // The adapter's list is replaced directly, and notifyDataSetChanged then redraws the
            // rows from the new list.
            adapter.mBookList = bookList;
            adapter.notifyDataSetChanged();
        }
        else{
            adapter = new RecentBookListAdapter(this, mView, bookList);
            mView.setAdapter(adapter);
        }
        updateBookCountText(adapter.getCount());
    }
    
	protected void onBookDetail() {
		// An earlier detail dialog is closed first so only the newest one stays in mBookDetailDlg.
		if (mBookDetailDlg != null){
			mBookDetailDlg.dismiss();
			mBookDetailDlg = null;
		}
		
        RecentBookListAdapter adapter = (RecentBookListAdapter)mView.getAdapter();
        if (adapter != null){
        	// Uses the row id from the last long press as the item position, as onListItemClick
        	// does.
        	BookItem t = (BookItem)adapter.getItem((int)mSelectedID);
        	if (t != null){
        		mBookDetailDlg = new BookDetailD(this, t);
        		mBookDetailDlg.setOnCancelListener(mBookDetailDlgCancelListener);
        		mBookDetailDlg.show();
        	}
        }
	}
	
	private OnCancelListener mBookDetailDlgCancelListener = new OnCancelListener(){
		public void onCancel(DialogInterface dialog){
			// The list is redrawn only when the detail dialog reports that its book changed.
			if (mBookDetailDlg.isChanged()){
				RecentBookListAdapter adapter = (RecentBookListAdapter)mView.getAdapter();
				adapter.notifyDataSetChanged();
			}
		}
	};

	
	protected void onBookCoverChange() {
		Intent intent = new Intent(this, BookCoverSelectorA.class);
		startActivityForResult(intent, 0);
	}
	
	protected void changeBookCover(String filename) {
		RecentBookListAdapter adapter = (RecentBookListAdapter)mView.getAdapter();
        if (adapter != null){
        	BookItem t = (BookItem)adapter.getItem((int)mSelectedID);
        	if (t != null){
                // When no cover bitmap comes back, neither the thumbnail nor the customized flag
                // is updated and the list is not redrawn.
                Bitmap cover = Stream.createBookCover(filename, t);
                if (cover != null){
                	Stream.createThumnail(cover, t);
                	// The book is marked as having a custom cover only after its thumbnail has
                	// been made from the new bitmap.
                	t.mEnableSetting.isBookCoverCustomized(true);
                	adapter.notifyDataSetChanged();
                }
                System.gc();
        	}
        }
	}
	
	@Override
	protected boolean showOptionMenu(){
		// The option menu is built once and reused until onPause clears it; it includes a library
		// entry (63) that the standard options menu does not add.
		if (mOptionMenuD == null){
			mOptionMenuD = new OptionMenuD(this, this);
			mOptionMenuD.addMenu(35, mData.mOpenBookId,  		getString(R.string.open_menu));
			mOptionMenuD.addMenu(63, mData.mLibraryId,   getString(R.string.library_menu));
			mOptionMenuD.addMenu(28, mData.mSortId,   getString(R.string.sort_menu));
			mOptionMenuD.addMenu(29, mData.mFilterId,   getString(R.string.filter_menu));
			
			mOptionMenuD.addMenu(9, mData.mSettingsId,   getString(R.string.setting_menu));
			mOptionMenuD.addMenu(51, mData.mAboutUsId,  getString(R.string.about_us_menu));
			mOptionMenuD.addMenu(50, mData.mQuitId,  getString(R.string.quit_menu));
		}
		
		mOptionMenuD.show();
		
		return true;
	}

	@Override
	public boolean onOptionMenuSelected(int id) {
		boolean bRet = false;
		
		// Ids 63 and 2 are handled here as well as the options-menu ids; any other id returns
		// false.
		switch(id) {        
			case 35:
				openFile();
				bRet = true;
				break;
				
			case 63:
	    		onOpenLibrary();
	    		bRet = true;
	    		break;
	    		
			case 9:
				setSettings();
				bRet = true;
				break;			
				
	    	case 28:
				onSort();
				bRet = true;
				break;	  
				
	    	case 51:
				onAbout();
				bRet = true;
				break;	  	
				
	    	case 29:
				onFilter();
				bRet = true;
				break;	  
				
			case 50: 
				finish();
				bRet = true; 
				break; 
				
			case 52: 
				onTest();
				bRet = true; 
				break;
				
			case 2:
				onHelp();
				bRet = true;
				break;
		}
		
		return bRet;
	}
    
}
