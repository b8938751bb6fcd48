/*
 * Lists the comments of one book list page by page, on top of the load-more base activity.
 * onCreate reads bookListId, bookListName and canAdd from the launching intent, and setLayout
 * wires up the input container and the empty view. requestData asks BooklistApi for a page, and
 * handleResponse parses the JSON and appends Reply items to commentAdapter. totalCount is shared
 * by the response parser, the result handler and finish, which returns it to the caller as
 * commentCount. Results from the comment detail screen update or remove the matching row.
 */
package com.torbedor.iReader.online.ui.booklist.Comment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.online.ui.booklist.detail.AbsActivityDetailLoadMore;
import com.torbedor.iReader.online.ui.booklist.detail.ViewCenterDrawableTV;
import com.torbedor.iReader.online.ui.booklist.detail.ViewReplenishContainer;
import com.torbedor.net.OnHttpEventListener;
import com.torbedor.read.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.booklist.comment.BooklistCommentAdapter;
import app.booklist.comment.Reply;

import yb.BaseListAdapter;
import yb.BooklistApi;
import yb.CommentParser;

public class ActivityComment extends AbsActivityDetailLoadMore {
	
	public String bookListName;

    public BooklistCommentAdapter commentAdapter;
    
    public ViewReplenishContainer replenishContainer;
    
    public ViewCenterDrawableTV emptyView2;
    
    public String canAdd;
    
    @Override
	public void setLayout() {
		setContentView(R.layout.booklist_comment);
        // The background colour is set on the decor view's first child, and any failure there is
        // swallowed so that a different window layout cannot stop the screen from opening.
        try{
            ((ViewGroup) getWindow().getDecorView()).getChildAt(0).setBackgroundColor(getResources().getColor(R.color.book_list__general__fcfcfc));
        }catch(Throwable e){
        }
		replenishContainer = (ViewReplenishContainer) findViewById(R.id.replenish_container_ll);
		emptyView2 = (ViewCenterDrawableTV)findViewById(R.id.comment_default_tv);
		// Only a canAdd of "yes", in any letter case, shows the input container; null or any other
		// value hides it.
		if("yes".equalsIgnoreCase(canAdd))
			replenishContainer.setReplenishVisibility(View.VISIBLE);
		else
			replenishContainer.setReplenishVisibility(View.GONE);
	}
    
    /**
     * Lowers totalCount by one and, once it reaches zero or less, switches to the empty state; the
     * adapter's items are not touched.
     */
    public void decrementCommentCount(){
    	totalCount--;
    	updateEmptyState();
    }
    
    /**
     * Hides the list and shows emptyView2 only when totalCount is zero or negative; a positive
     * count leaves visibility unchanged, so this never brings the list back.
     */
    private void updateEmptyState(){
    	if(totalCount <= 0) {
			listView.setVisibility(View.GONE);
			emptyView2.setVisibility(View.VISIBLE);
			onNoData();	
		}
    }

	@Override
    public BaseListAdapter createAdapter() {
    	commentAdapter = new BooklistCommentAdapter(ActivityComment.this, null, bookListId,bookListName,canAdd);
		return commentAdapter;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of 1 carries a book for the input container, whatever the request code.
		if(resultCode==1)
			replenishContainer.addBook(data);
		//处理评论详情返回。
		if(requestCode == 65540 && data !=null){
			if(data != null){
				String commentId = data.getStringExtra("commentId");
				String isDelete = data.getStringExtra("isDelete");
				int position = -1;
				// Finds the row by comment id with a linear scan: for ids [a, b, c] and commentId
				// b, position becomes 1. An id that is not in the list leaves position at -1, and
				// nothing changes.
				ArrayList<Reply> list = commentAdapter.items;
				if(list!=null){
					for(int i =0;i<list.size();i++){
						Reply comment = list.get(i);
						if(commentId.equals(comment.id)){
							position = i;
							break;
						}
					}
					if(-1 != position){ 
						// isDelete arrives as the string "true" or "false", as
						// ActivityCommentDetail.finish writes it; only "true" removes the row.
						if("true".equals(isDelete)){
							totalCount--;
							list.remove(position);
						}else{  
							Reply comment = list.get(position);
							int doLike = data.getIntExtra("doLike",0);
							// Both extras default to 0 when absent, and that 0 is then stored on
							// the row.
							int commentCount = data.getIntExtra("commentCount",0);
							// doLike holds the like count from the detail screen, not a flag, so
							// it replaces the like count directly.
							comment.page = doLike;
							comment.replyCount = commentCount;
						}
						if (commentAdapter != null){
							commentAdapter.notifyDataSetChanged();
						}
						// Runs after a deletion and after an update alike, so removing the last
						// comment switches to the empty view.
						updateEmptyState();
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		bookListId = intent.getStringExtra("bookListId");
		bookListName = intent.getStringExtra("bookListName");
		canAdd = intent.getStringExtra("canAdd");
		// The extras are set before super.onCreate, so they are already in place if the base class
		// builds the layout or the adapter during it.
		super.onCreate(savedInstanceState);
		titleBar.setTitleText(APP.getString(R.string.booklist_detail_comment));
		// replenishContainer is assigned in setLayout, so this call has to come after
		// super.onCreate.
		this.replenishContainer.setBookListInfo(bookListId,bookListName);
	}
	
	@Override
	public void requestData(int pageIndex, OnHttpEventListener callBack) {
		new BooklistApi().listBooklistComments(bookListId, pageIndex, callBack);

	}
	
	
	
	@Override
	public void handleResponse(Object response) {
		if (response == null) {
			return;
		}
		String resTxt = (String)response;
		try {
			JSONObject jObj = new JSONObject(resTxt);
			JSONArray jAddiArray = new JSONArray();
			// Only a msg of "OK", in any case, is handled; any other msg leaves the screen as it
			// is. totalCount takes the server's count on every page.
			if("OK".equalsIgnoreCase(jObj.getString("msg"))){
				JSONObject body = jObj.optJSONObject("body");
				totalCount = body.optInt("count");
				JSONArray replyArray = body.optJSONArray("list");
				if(replyArray != null){
					
					if (replyArray.length()==0) {
						runOnUiThread(new Runnable() {  
                            public void run() {
                                // An empty page shows the empty view only when nothing was loaded
                                // before, so an empty later page keeps the earlier comments on
                                // screen; onNoData is called either way.
                                if (commentAdapter.items == null || commentAdapter.items.isEmpty()) {
                                    listView.setVisibility(View.GONE);
                                    emptyView2.setVisibility(View.VISIBLE);
                                }
    							onNoData();
                            }    							    
                        });
					}else {
						runOnUiThread(new Runnable() {  
                            public void run() {
                            	listView.setVisibility(View.VISIBLE);
            					emptyView2.setVisibility(View.GONE);
                            }    							    
                        });
						// View changes are posted to the UI thread, while parsing and appending
						// run on the calling thread.
						ArrayList<Reply> dataArray =  CommentParser.parseReplyList(replyArray);
						if(dataArray != null){
							appendItems(dataArray);
							onItemsLoaded(dataArray.size());
						}						
					}
				}
			}
		} catch (Exception e) {
			// Any parse error, including a missing body, ends in onNoData on the UI thread.
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				public void run() {
					onNoData();
				}
			});
		}
	}
	
	@Override
	public void initListeners() {
		super.initListeners();
	}

	/**
	 * JSON key names for comment fields, kept as compile-time constants so that a non-static inner
	 * class may hold them.
	 */
	public class CommentKeys {
        public static final String ID = "id";
        public static final String PARENT = "parent";
        public static final String REPLY = "reply";
        public static final String TIME = "time";
        public static final String CONTENT = "content";
        public static final String AGREE = "agree";
        public static final String ADDITION_BOOKS = "addition_books";
        public static final String USER_NICK = "user_nick";
        public static final String USER_NAME = "user_name";
        public static final String AVATAR = "avatar";
        public static final String REPLY_ALL = "reply_all";
        public static final String TITLE = "title";
	}

	@Override
	public void finish() {
		// Returns the current totalCount as commentCount with RESULT_OK, so the caller gets the
		// count after any deletions made on this screen.
		Intent data = new Intent();
		data.putExtra("commentCount",totalCount);
		setResult(Activity.RESULT_OK, data);
		super.finish();
	}

}
