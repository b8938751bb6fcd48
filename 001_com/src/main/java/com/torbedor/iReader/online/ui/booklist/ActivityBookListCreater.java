/*
 * Lets a user create a book list in one of two modes picked by an int extra: TYPE_AUTO shows a
 * name input plus a list of local shelf folders, and TYPE_REQUEST shows a name and description
 * form. Each folder and manual path ends in submitBookList, which gathers store book ids for
 * folder lists, logs an event, checks the submitting flag and calls BookListManager.createBookList
 * with a CreateRequestCallback. That callback posts to the main looper and runs CreateSuccessTask
 * (finish, then open the new list or the add-book screen) or CreateErrorTask (hand the error to
 * the caller's ResultCallback). Folder rows are tracked in listItems by position, so an error in
 * the 31213–31220 range can turn a row's button into an update action that opens a naming dialog.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.UiUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import app.bookshelf.listener.BookshelfInitializer;
import app.booklist.BookListManager;
import app.booklist.IdResult;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import app.navigation.BookListLauncher;

/**
 * The mode comes from createType; a value other than TYPE_AUTO or TYPE_REQUEST makes onCreate
 * finish the activity right after building the views.
 */
public class ActivityBookListCreater extends ActivityBase {
	public static final int TYPE_AUTO = 0;
	public static final int TYPE_REQUEST = 1;
	/**
	 * Key read first from the launching intent and then, if that gave -1, from the saved-instance
	 * bundle.
	 */
	public static final String EXTRA_CREATE_TYPE = "CreateType";

	// 自动创建
	private View autoCreateView;
	private View autoEmptyView;
	/**
	 * Shows one row per folderNames entry with a create button; the row's label and button look
	 * come from the listItems entry whose position equals the row.
	 */
	private static class FolderAdapter extends BaseAdapter{

		private final ActivityBookListCreater activity;
		FolderAdapter(ActivityBookListCreater outer){
			this.activity = outer;
		}
		
		@Override
		public int getCount() {
		    // ListView asks for the count when the adapter is set, so listItems exists before any
		    // row click can reach updateListItem or DuplicateErrorCallback, which use it without a
		    // null check.
		    if(activity.listItems == null){
		        activity.listItems = new ArrayList<FolderItem>();
		    }
			return activity.folderNames.length;
		}
		
		@Override
		public Object getItem(int position) {
			// Past the end it returns null, and the row click handler's TextUtils.isEmpty check
			// then skips the submit; negative positions are not checked.
			if(position >= activity.folderNames.length){
				return null;
			}
			return activity.folderNames[position];
		}
		
		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup group) {
			// Rows are recycled, so the folder label is reset to GONE and the button to its create
			// text and colour on every bind before listItems can override them; without the reset
			// a reused row would keep another row's update look.
			if (convertView == null) {
				convertView = LayoutInflater.from(this.activity).inflate(R.layout.book_list__create_book_list__auto_create_item_view, group, false);
			}
			((TextView) convertView.findViewById(R.id.book_list__create_book_list__auto_create_item_title_text))
					.setText(activity.folderNames[position]);
			TextView folderName = (TextView) convertView.findViewById(R.id.booklist_filter_prompt_create_booklist_folder);
			folderName.setVisibility(View.GONE);
			TextView view = (TextView) convertView.findViewById(R.id.book_list__create_book_list__auto_create_item_create_button);
			view.setText(APP.getString(R.string.book_list__general__create_to_book_list));
			view.setTextColor(APP.getResources().getColor(R.color.book_list__general__e8554d));
			
			// The tag carries the folder name, which CreateButtonClickListener passes as both the
			// list name and the folder identifier.
			view.setTag(activity.folderNames[position]);
			view.setOnClickListener(new CreateButtonClickListener(this,position));
			// Only the first entry for this position is used; remove-before-add in both writers
			// keeps at most one entry per position.
			if(activity.listItems != null) {
    			for(FolderItem item : activity.listItems) {
    			    if(item.position == position) {
    			        // Both writers set folderPosition and updateFlag to the same position, so
    			        // the label and the update text always switch on together.
    			        if(item.folderPosition == position) {
        			        folderName.setVisibility(View.VISIBLE);
                            folderName.setText(item.folderName);
    			        }
    			        if(item.updateFlag == position) {
                            view.setText(APP.getString(R.string.booklist_create_booklist_update_title));
                            view.setTextColor(Color.parseColor("#8BB900"));
                        }
    			        break;
    			    }
    			}
			}
			
			return convertView;
		}
		
	}
	
	/**
	 * Decides per tap between a first create and an update that asks for a new name.
	 */
	private static class CreateButtonClickListener implements View.OnClickListener {
	    private final FolderAdapter adapter;
	    private final int position;
	    CreateButtonClickListener(FolderAdapter adapter,int position){
	        this.adapter = adapter;
	        this.position = position;
	    }
	    @Override
	    public void onClick(View v) {
	        if (Device.getNetType() == -1) {
	            APP.showToast(R.string.tip_net_error);
	            return;
	        }
	        // Worked case: first tap on row 2 finds no entry and submits with the folder name; an
	        // error code of 31215 makes DuplicateErrorCallback store an entry with updateFlag 2,
	        // so the next tap on row 2 sets isShow and opens the naming dialog.
	        boolean isShow = false;
	        if (this.adapter.activity.listItems != null) {
	            for (FolderItem item : this.adapter.activity.listItems) {
	                if (item.position == position) {
	                    isShow = item.updateFlag == position;
	                    break;
	                }
	            }
	        }
	        if (isShow) {
	            // Reads the folder name through the adapter rather than the tag; both yield
	            // folderNames[position].
	            String folder = (String) ((BaseAdapter) this.adapter.activity.folderList.getAdapter()).getItem(position);
	            BookListNameDialog dialog = new BookListNameDialog(this.adapter.activity, null, null, folder);
	            FolderSubmitCallback callback = new FolderSubmitCallback(this, folder, dialog);
	            // The window is assigned before the listener is set and shown, because
	            // FolderCreateCallback.onSuccess dismisses callback.window.
	            callback.window = ZYDialog.newDialog(this.adapter.activity).setContent(dialog.getRootView()).create();
	            dialog.setListener(callback);
	            callback.window.show();
	        } else {
	            this.adapter.activity.submitBookList((String) v.getTag(), (String) v.getTag(), true, new DuplicateErrorCallback(this));
	        }
	    }
	}
	/**
	 * Takes the name typed in the dialog as the list title but keeps folderName as the identifier,
	 * so store book ids still come from the folder.
	 */
	private static class FolderSubmitCallback implements BookListNameDialog.OnNameSubmitListener{
		private final CreateButtonClickListener clickListener;
		private final String folderName;
		private final BookListNameDialog dialog;
		/** The dialog window that shows the name input. */
		private ZYDialog window;
		FolderSubmitCallback(CreateButtonClickListener outer,String folder,BookListNameDialog dialog){
			this.clickListener=outer;
			this.folderName=folder;
			this.dialog=dialog;
		}
		@Override
		public void onSubmit(String name) {
			this.clickListener.adapter.activity.submitBookList(name, folderName, true, new FolderCreateCallback(this));
		}
	}
	/**
	 * Handles the create button's first submit; an error in 31213–31220 marks the row for update
	 * and shows the message as its label, any other error is a toast.
	 */
	private static class DuplicateErrorCallback implements ResultCallback{
		private final CreateButtonClickListener clickListener;
		DuplicateErrorCallback(CreateButtonClickListener listener){
			this.clickListener=listener;
		}
		@Override
		public void onSuccess() {
		}
		@Override
		public void onError(int errorId, String message) {
			if (errorId >= 31213 && errorId <= 31220) {
				FolderItem folderItem = this.clickListener.adapter.activity.new FolderItem();
				folderItem.folderName = message;
				folderItem.position = this.clickListener.position;
				folderItem.updateFlag = this.clickListener.position;
				folderItem.folderPosition = this.clickListener.position;
				// remove finds an older entry through FolderItem.equals, which compares position
				// only, so the row's entry is replaced rather than doubled.
				this.clickListener.adapter.activity.listItems.remove(folderItem);
				this.clickListener.adapter.activity.listItems.add(folderItem);
				this.clickListener.adapter.notifyDataSetChanged();
				// updateListItem repeats the same remove and add with the same values, so
				// listItems still ends with one entry for this row.
				this.clickListener.adapter.activity.updateListItem(message,this.clickListener.position);
			} else {
				APP.showToast(message);
			}
		}
	}
	/**
	 * Closes the naming dialog on success; on an error in 31213–31220 the message goes into the
	 * dialog's prompt view so the user can retry there.
	 */
	private static class FolderCreateCallback implements ResultCallback{
		private final FolderSubmitCallback submitCallback;
		FolderCreateCallback(FolderSubmitCallback outer){
			this.submitCallback=outer;
		}
		@Override
		public void onSuccess() {
			// Detaches this callback from the dialog and hides the keyboard before the window is
			// dismissed.
			this.submitCallback.dialog.setListener(null);
			UiUtil.hideVirtualKeyboard(APP.getAppContext(), this.submitCallback.dialog.getInput());
			this.submitCallback.window.dismiss();
		}
		@Override
		public void onError(int errorId, String message) {

			if (errorId >= 31213 && errorId <= 31220) {
				this.submitCallback.clickListener.adapter.activity.setPromptText(this.submitCallback.dialog.getPromptView(), message);
			} else {
				APP.showToast(message);
			}
		}
	}
	/**
	 * Inner (non-static) class, which is why the static callbacks create it through activity.new;
	 * -1 fields mean no row, and folderName is replaced by the server message when an entry is
	 * stored.
	 */
	public class FolderItem {

		public int folderPosition = -1;
		public int updateFlag = -1;
		public String folderName = APP.getString(R.string.booklist_detail_filter_prompt);
		public int position = -1;
		
		@Override
		public boolean equals(Object o) {
			FolderItem item = (FolderItem) o;
			return position == item.position;
		}
	}
	
	/**
	 * Stays null until FolderAdapter.getCount first runs.
	 */
	private ArrayList<FolderItem> listItems = null;
	/**
	 * Replaces the row's entry with one marked for update and labelled with the message, then
	 * redraws; used by the row click error path and DuplicateErrorCallback.
	 */
	private void updateListItem(String name,int position) {
	    BaseAdapter adpter = (BaseAdapter) folderList.getAdapter();
        FolderItem folderItem = new FolderItem();
        folderItem.folderName = name;
        folderItem.position = position;
        folderItem.updateFlag = position;
        folderItem.folderPosition = position;
        listItems.remove(folderItem);
        listItems.add(folderItem);
        adpter.notifyDataSetChanged();
	}
	
	private int createType;
	private void finishActivity() {
		finish();
	}
	
	// 请求创建
	private View requestBookListView;	
	private EditText nameInput;
	private EditText descriptionInput;
	private TextView requestSubmitView;
	
	// 手动创建
	private View createBookListView;
	private TextView submitView;
	private EditText inputView;
	private View clearButton;
	private ListView folderList;
	/**
	 * Starts as an empty array so the adapter reports 0 rows when the database gives null or no
	 * names.
	 */
	private String[] folderNames = new String[0];
	private String defaultText = "";
	private TextView errorPrompt;

	private ZYTitleBar titleBar;

	@Override
	public void onBackPressed() {
		finishActivity();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = null;
		// createType stays -1 when the extra is missing; Bundle.getInt returns 0 for a missing
		// key, so a saved bundle without it selects TYPE_AUTO.
		if ((intent = getIntent()) != null) {
			createType = intent.getIntExtra(EXTRA_CREATE_TYPE, -1);
		}
		if (createType == -1 && savedInstanceState != null) {
			createType = savedInstanceState.getInt(EXTRA_CREATE_TYPE);
		}
		setContentView(R.layout.book_list__create_book_list_view);



		// auto create
		// The start opens on the store, so the shelf may not have made its table yet: it is made here as the shelf makes it.
		BookshelfInitializer.initShelfItems(false);
		// Each stored classification name becomes one folder row; a null or empty result keeps the
		// empty array.
		LinkedList<String> classfys = DBAdapter.getInstance().queryAllClassfy();
		if (classfys != null && !classfys.isEmpty()) {
			folderNames = classfys.toArray(new String[0]);
		}
		
		// With no folders the soft keyboard is requested visible at start, otherwise hidden; both
		// keep ADJUST_PAN.
		if (folderNames.length == 0) {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		} else {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		}
		
		
		titleBar = (ZYTitleBar) findViewById(R.id.book_list__create_book_list_view__titleBar);
		titleBar.setIcon(R.drawable.online_selector_return_button);
		titleBar.setTitleRes(R.string.book_list__create_book_list__title);
		titleBar.setIconOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 手动创建
		createBookListView = findViewById(R.id.book_list__create_book_list_view__create_book_list);
		inputView = (EditText) createBookListView.findViewById(R.id.book_list__create_manipulative__input_view);
		inputView.addTextChangedListener(inputWatcher);
		inputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The keyboard Done action follows the same path as the submit button: trim, toast
				// and consume on empty, otherwise submit with fromFolder false so no store ids are
				// sent.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					final String text = inputView.getText().toString().trim();
					if (TextUtils.isEmpty(text)) {
						APP.showToast(R.string.book_list_general__input_null);
						return true;
					}
					UiUtil.hideVirtualKeyboard(ActivityBookListCreater.this, inputView);
					submitBookList(text, text, false, new ResultCallback() {

						@Override
						public void onSuccess() {
							
						}

						@Override
						public void onError(int errorId, String message) {
							// Errors in this range show inline under the input; inputWatcher hides
							// the prompt again on the next edit.
							if (errorId >= 31213 && errorId <= 31220) {
								setPromptText(errorPrompt, message);
							} else {
								APP.showToast(message);
							}
						}
					});
					return true;
				}
				return false;
			}
		});
		
		clearButton = createBookListView.findViewById(R.id.book_list__create_manipulative__clear_view);
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				inputView.setText(defaultText);
			}
		});
		
		errorPrompt = (TextView) createBookListView.findViewById(R.id.booklist_filter_prompt_create_booklist);
		submitView = (TextView) createBookListView.findViewById(R.id.book_list__create_manipulative__submit_view);
		submitView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String text = inputView.getText().toString().trim();
				if (TextUtils.isEmpty(text)) {
					APP.showToast(R.string.book_list_general__input_null);
					return;
				}
				UiUtil.hideVirtualKeyboard(ActivityBookListCreater.this, inputView);
				
				submitBookList(text, text, false, new ResultCallback() {
					
					@Override
					public void onSuccess() {
						
					}
					
					@Override
					public void onError(int errorId, String message) {
						if (errorId >= 31213 && errorId <= 31220) {
							setPromptText(errorPrompt, message);
						} else {
							APP.showToast(message);
						}
					}
				});
			}
		});

		// 自动创建
		autoCreateView = findViewById(R.id.book_list__create_book_list_view__create_auto);
		autoEmptyView = findViewById(R.id.book_list__create_book_list_view__create_auto_empty);
		
		// The folder list lives inside the manual-create view, so it is hidden whenever that view
		// is.
		folderList = (ListView) createBookListView.findViewById(R.id.book_list__create_book_list_view__folder_list);
		folderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// Tapping the row itself, not its button, submits the folder directly; errors in
				// the range mark the row through updateListItem.
				if (Device.getNetType() == -1) {
					APP.showToast(R.string.tip_net_error);
					return;
				}
				BaseAdapter adapter = (BaseAdapter) folderList.getAdapter();
				final String name = (String) adapter.getItem(position);
				if (!TextUtils.isEmpty(name)) {
					submitBookList(name, name, true, new ResultCallback() {
						
						@Override
						public void onSuccess() {
							
						}
						
						@Override
						public void onError(int errorId, String message) {
							if (errorId >= 31213 && errorId <= 31220) {
								updateListItem(message,position);
							} else {
								APP.showToast(message);
							}
						}
					});
				}
			}
		});
		
		folderList.setAdapter(new FolderAdapter(this));
		
		// 请求创建
		requestBookListView = findViewById(R.id.book_list__create_book_list_view__request_book_list);
		nameInput = (EditText) requestBookListView.findViewById(R.id.book_list__request_book_list_view__name_input_view);
		descriptionInput = (EditText) requestBookListView.findViewById(R.id.book_list__request_book_list_view__description_input_view);
		requestSubmitView = (TextView) requestBookListView.findViewById(R.id.book_list__request_book_list_view__submit);
		requestSubmitView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Text is passed untrimmed and unchecked, unlike the manual create paths.
				requestBookList(nameInput.getText().toString(), descriptionInput.getText().toString());
			}
		});
		requestBookListView.findViewById(R.id.book_list__request_book_list_view__cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		switch (createType) {
		case TYPE_AUTO:
			createBookListView.setVisibility(View.VISIBLE);
			autoCreateView.setVisibility(View.VISIBLE);
			autoEmptyView.setVisibility(View.GONE);
			// With no folders the auto section is swapped for its empty view, while the manual
			// input above stays visible.
			if (folderNames.length == 0) {
				autoCreateView.setVisibility(View.GONE);
				autoEmptyView.setVisibility(View.VISIBLE);
			}
			break;
		case TYPE_REQUEST:
			requestBookListView.setVisibility(View.VISIBLE);
			break;
		default:
			finish();
			break;
		}
	}
	
	/**
	 * Only afterTextChanged acts: it toggles the clear button with the text length and hides a
	 * shown error prompt.
	 */
	private TextWatcher inputWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// The watcher is attached before clearButton is looked up in onCreate, so a change in
			// that window finds it null.
			if (clearButton == null) {
				return;
			}
			if (s.length() == 0) {				
				clearButton.setVisibility(View.GONE);
			} else {
				clearButton.setVisibility(View.VISIBLE);
			}
			if (errorPrompt != null && errorPrompt.getVisibility() == View.VISIBLE) {
				errorPrompt.setVisibility(View.GONE);
			}
		}
	};
	
	/**
	 * Set just before createBookList and cleared only in onCreateError; success finishes the
	 * activity instead.
	 */
	private boolean submitting = false;
	/**
	 * Runs on the main thread after a successful create: calls the caller's onSuccess, finishes,
	 * then opens the new list for folder creates or the add-book screen for manual ones.
	 */
	private static class CreateSuccessTask implements Runnable{
		private final CreateRequestCallback requestCallback;
		private final int bookListId;
		CreateSuccessTask(CreateRequestCallback outer,int bookListId){
			this.requestCallback=outer;
			this.bookListId=bookListId;
		}
		@Override
		public void run() {
			APP.showToast(R.string.book_list__general__create_book_list_success);
			if(this.requestCallback.callback!=null) {
				this.requestCallback.callback.onSuccess();
			}
			this.requestCallback.activity.finish();
			if(this.requestCallback.fromFolder) {
				BookListLauncher.openBookListForResult(this.requestCallback.activity, String.valueOf(this.bookListId));
			}else {
				Intent intent = new Intent(this.requestCallback.activity, ActivityBookListAddBook.class);
				intent.putExtra("BOOK_LIST_ID", this.bookListId);
				intent.putExtra("BOOK_LIST_NAME", this.requestCallback.name);
				// With FORWARD_RESULT the add-book screen's result goes to this activity's caller,
				// since this activity has already finished.
				intent.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
				this.requestCallback.activity.startActivity(intent);
				Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_left_in, R.anim.push_left_out);
			}
		}
	};
	private static class CreateErrorTask implements Runnable{
		private final CreateRequestCallback requestCallback;
		private final int code;
		private final String message;
		CreateErrorTask(CreateRequestCallback outer,int code,String message){
			this.requestCallback=outer;
			this.code=code;
			this.message=message;
		}
		@Override
		public void run() {
			// A code of 0 whose message equals the network-error tip is always a toast; every
			// other error goes to the caller's callback, which chooses inline prompt or toast.
			if (this.code == 0 && APP.getString(R.string.tip_net_error).equals(this.message)) {
				APP.showToast(this.message);
			} else {
				if(this.requestCallback.callback!=null) {
					this.requestCallback.callback.onError(this.code, this.message);
				}
			}
		}
	};
	/**
	 * BookListManager may call back on any thread; both methods post their work to a Handler on
	 * the main looper, so UI changes run on the main thread.
	 */
	private static class CreateRequestCallback implements BookListManager.CreateBookListListener{
		private final ActivityBookListCreater activity;
		private final ResultCallback callback;
		private final boolean fromFolder;
		private final String name;
		CreateRequestCallback(ActivityBookListCreater outer,ResultCallback callback,boolean fromFolder,String name){
			this.activity=outer;
			this.callback=callback;
			this.fromFolder=fromFolder;
			this.name=name;
		}
		@Override
		public void onCreateSuccess(IdResult<Integer> result) {
			int bookListId = result.id;
			APP.hideProgressDialog();
			Handler handler = new Handler(this.activity.getMainLooper());
			handler.post(new CreateSuccessTask(this,bookListId));
		}
		@Override
		public void onCreateError(int code, String message) {
			// Clearing the flag lets the user submit again after an error.
			this.activity.submitting = false;
			APP.hideProgressDialog();
			Handler handler = new Handler(this.activity.getMainLooper());
			handler.post(new CreateErrorTask(this, code, message));
		}
	};
	/**
	 * Null-safe so callers can pass a prompt view that was not found.
	 */
	private void setPromptText(TextView view,String message) {
		if (view != null) {
			view.setText(message);
			view.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * name is the list title and identifier the folder class used to look up store book ids; the
	 * folder row passes the folder name for both, the dialog passes the typed name and the folder.
	 */
	private void submitBookList(String name,String identifier,boolean fromFolder,ResultCallback callback) {
		String[] storeIds = new String[0];
		if (fromFolder) {
			storeIds = DBAdapter.getInstance().queryStoreBookIdsByClass(identifier);
			// A folder whose books have no store ids ends here with a toast, before any progress
			// dialog or request.
			if (storeIds == null || storeIds.length == 0) {
			    APP.showToast(R.string.book_list__general__local_book_can_not_create_book_list);
				return;
			}
		}

		APP.showProgressDialog(this.getResources().getString(R.string.bksh_dialog_processing));
		// A call while a request is in flight returns here after the progress dialog call, without
		// sending another request.
		if (submitting) {
			return;
		}
		// Folder creates log "cagBklist_create" with the folder name under "cag"; manual creates
		// log "hBklist_submit".
		if(fromFolder){
			HashMap<String, String> obj = new HashMap<String, String>();
			obj.put("cag", name);
			BEvent.event("cagBklist_create", obj);			
		}else {
			BEvent.event("hBklist_submit");
		}
		submitting = true;
		// Type 1 is used for these creates; manual creates send the empty storeIds array.
		BookListManager.getInstance().createBookList(1,
				name, "", storeIds, new CreateRequestCallback(this,callback,fromFolder,name));
	}
	
	/**
	 * Sends type 2 with the description and no store ids, without the submitting flag or progress
	 * dialog; its listener takes no action on either result.
	 */
	private void requestBookList(String name,String description) {
		String[] storeIds = new String[0];
		BookListManager.getInstance().createBookList(2, 
				name, description, storeIds, new BookListManager.CreateBookListListener() {
			
			@Override
			public void onCreateSuccess(IdResult<Integer> result) {
				
			}
			
			@Override
			public void onCreateError(int code, String message) {
				
			}
		});
	}
	/**
	 * Lets each submit path choose its own error handling; every implementation here treats codes
	 * 31213–31220 as inline errors and toasts the rest.
	 */
	public interface ResultCallback{
		void onSuccess();
		void onError(int errorId, String message);
	}
}
