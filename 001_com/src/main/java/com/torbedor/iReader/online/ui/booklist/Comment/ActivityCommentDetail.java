/*
 * Shows one comment with its reply list and lets the user reply to it, like it or delete it.
 * onCreate reads the comment and book list ids from the intent, and requestData pages through
 * BooklistApi.getReplies. handleResponse binds the top comment to the header views and appends
 * Comment2 replies to the adapter. replyTarget and the parent id held by replenishContainer
 * together decide whether new input answers the main comment or a sub reply. finish hands the
 * loaded comment's counts, its id and isDelete back to the caller, and ActivityComment reads them
 * to update its list.
 */
package com.torbedor.iReader.online.ui.booklist.Comment;

import com.torbedor.net.BaseHttpRequest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.navigation.BookListLauncher;

import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.View.box.listener.ListenerSlideText;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.online.ui.booklist.detail.AbsActivityDetailLoadMore;
import com.torbedor.iReader.online.ui.booklist.detail.ViewReplenishContainer;
import com.torbedor.iReader.ui.extension.dialog.ZYContextMenu;
import com.torbedor.iReader.ui.extension.view.CircleImageView;
import com.torbedor.net.OnHttpEventListener;
import com.torbedor.read.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.booklist.comment.Comment2;
import app.booklist.comment.Reply;
import app.booklist.comment.CommentAdapter;

import app.util2.BitmapUtil;

import yb.BookUrlHelper;
import yb.BooklistApi;
import yb.CommentParser;
import yb.BaseListAdapter;


public class ActivityCommentDetail extends AbsActivityDetailLoadMore {
    /**
     * Stored in bookListId after the comment is deleted, in place of the real id.
     */
    public static final String INVALID_STATE = "invalidate";

    public String commentId;

    public CircleImageView avatarView;
    public TextView nameView;

    public TextView timeView;

    public TextView contentView;

    public TextView replyCountView;

    public TextView likeCountView;

    public TextView fromBooklistNameView;

    public TextView defaultView;

    //回复状态
    public ReplyState replyTarget;
	
	public String bookListName;
	
	/**
	 * Only "true", in any case, shows the source book list line in the header; the intent may set
	 * this to null, which hides it.
	 */
	public String isShowTitle = "false";
	
	/**
	 * Becomes "true" once the server confirms deletion, and is returned to the caller in finish.
	 */
	public String isDelete = "false";
	
	public LinearLayout headLayout;
	public LinearLayout headTopLayout;
	
	public String canAdd;
	
	/**
	 * The top comment from the last response; it stays null until a response parses, and every
	 * action here that reads it checks for null first.
	 */
	public Reply comment;
    
    public ViewReplenishContainer replenishContainer;

    @Override
	public void setLayout() {
		setContentView(R.layout.booklist_comment_detail);
        try{
            ((ViewGroup) getWindow().getDecorView()).getChildAt(0).setBackgroundColor(getResources().getColor(R.color.book_list__general__fcfcfc));
        }catch(Throwable e){
        }
        initViews();
	}
    
    /**
     * Called from setLayout, so it relies on bookListId, bookListName and canAdd already having
     * been read from the intent.
     */
    private void initViews(){
    	avatarView = (CircleImageView) findViewById(R.id.comment_avatar_iv);
    	avatarView.setImageResource(R.drawable.profile_default_avatar);
    	nameView = (TextView) findViewById(R.id.comment_name_tv);
    	timeView = (TextView) findViewById(R.id.comment_time_tv);
    	contentView = (TextView) findViewById(R.id.comment_content_tv);
    	replyCountView = (TextView) findViewById(R.id.comment_num_tv);
    	likeCountView = (TextView) findViewById(R.id.comment_like_num_tv);
    	fromBooklistNameView = (TextView) findViewById(R.id.from_booklist_name_tv);
    	
    	emptyView = findViewById(R.id.booklist_channel_no_net);
    	defaultView = (TextView)findViewById(R.id.default_tv);
    	
    	headLayout = (LinearLayout)findViewById(R.id.comment_detail_head_ll);
    	headTopLayout = (LinearLayout)this.findViewById(R.id.comment_detail_head_top_ll);
    	
    	replenishContainer = (ViewReplenishContainer) findViewById(R.id.replenish_container_ll);
    	replenishContainer.setBookListInfo(bookListId,bookListName);
    	// A canAdd of "yes", in any case, shows the input container; anything else hides it.
    	if("yes".equalsIgnoreCase(canAdd))
			replenishContainer.setReplenishVisibility(View.VISIBLE);
		else
			replenishContainer.setReplenishVisibility(View.GONE);
    	
    	headLayout.setBackgroundColor(APP.getResources().getColor(R.color.book_list__general__fcfcfc));
    }

	@Override
    public BaseListAdapter createAdapter() {
		// The adapter starts with a null list and an empty string; its parent comment is set later
		// from each response.
		adapter = new CommentAdapter(ActivityCommentDetail.this,null,"",bookListId);
		return adapter;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 1 carries a book for the input container; every result is then passed on to
		// the base class.
		if(resultCode==1)
			replenishContainer.addBook(data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		commentId = intent.getStringExtra("commentId");
		bookListName = intent.getStringExtra("bookListName");
		bookListId = intent.getStringExtra("bookListId");
		canAdd = intent.getStringExtra("canAdd");
		isShowTitle = intent.getStringExtra("isShowTitle");
		// The extras are read first so that setLayout and initViews can use them during
		// super.onCreate.
		super.onCreate(savedInstanceState);
		titleBar.setTitleText(APP.getString(R.string.booklist_detail_comment));
		// replyTarget starts aimed at the main comment, and the input container gets the same
		// parent id.
		replyTarget = new ReplyState();
		replyTarget.parentId = this.commentId;
		this.replenishContainer.setParentId(commentId);
	}
	
	@Override
	public void requestData(int pageIndex, OnHttpEventListener callBack) {
		new BooklistApi().getReplies(commentId, pageIndex, callBack);

	}
	
	//回复评论
	public void replyToComment(Comment2 comment, int position) {
        // Aims the next reply at the tapped sub comment: its id becomes the parent in both
        // replyTarget and the input container, and the hint names its author.
        replyTarget.parentId = comment.id;
        replyTarget.replyMode = ActivityCommentDetail.ReplyState.MODE_SUB_REPLY;
        replyTarget.replyPosition = position;
       		this.replenishContainer.setParentId(comment.id);
		this.replenishContainer.setEditHit(APP.getString(R.string.booklist_detail_comment_reply)+" "+comment.nickName);
        this.replenishContainer.showSoftInput2();
    }
	
	/**
	 * Puts the input back to replying to the main comment, with empty text and the default hint.
	 */
	private void resetReplyInput() {
		replyTarget.reset();
		this.replenishContainer.setEtvText("");
		this.replenishContainer.setEditHit(APP.getString(R.string.booklist_detail_input_comment));    
    }

    /**
     * Inner and not static, so reset can read the activity's commentId. MODE_REPLY answers the
     * main comment, and MODE_SUB_REPLY answers the reply at replyPosition.
     */
    public class ReplyState {
        public int replyMode = ReplyState.MODE_REPLY;

        public String parentId;

        public static final int MODE_REPLY = 1;

        public static final int MODE_SUB_REPLY = 2;

        /**
         * 子评论位置
         */
        public int replyPosition;

        public void reset() {
            replyMode = ReplyState.MODE_REPLY;
            parentId = commentId;
            replyPosition = 0;

        }
    }

    /**
     * Lowers replyCount by one on the UI thread, never below zero: 3 becomes 2, and 0 stays 0. The
     * new value is shown in the header and returned in finish.
     */
    public void decrementReplyCount(){
    	runOnUiThread(new Runnable(){
			@Override
			public void run() {
				if(comment != null){
			    	comment.replyCount = (comment.replyCount-1 < 0 ? 0 : comment.replyCount-1);
			    	replyCountView.setText(comment.replyCount+"");
				}
			}});
    }
	
	@Override
	public void handleResponse(Object response) {
		if (response == null) {
			return;
		}
		String resTxt = (String)response;
		JSONObject jObj;
		try {
			jObj = new JSONObject(resTxt);
		
		// Each page's response rebinds the header and resets totalCount to the comment's
		// replyCount, so the latest response wins.
		if("OK".equalsIgnoreCase(jObj.getString("msg"))){
			JSONObject body = jObj.optJSONObject("body");
			JSONObject comment_array = body.optJSONObject("cmnt");
			comment = CommentParser.parseReply(comment_array);
			// A missing comment ends the handling without calling onNoData.
			if(comment == null)
				return;
			totalCount = comment.replyCount;
			bindComment(comment);
			JSONArray replyArray = body.optJSONArray("reply_list");
			if(replyArray != null){
				// An empty reply_list only calls onNoData; the header stays bound.
				if (replyArray.length()==0) {
					runOnUiThread(new Runnable() {  
                        public void run() {
                            onNoData();
                        }    							    
                    });
				    
				}else {
					// The replies are parsed from the whole body, not from replyArray, and the
					// parsed parent is given to the adapter before the rows are appended.
					Comment2 commentDetail  =  CommentParser.parseReplyItem(body);
					ArrayList<Comment2> dataArray = commentDetail.replies;
					((CommentAdapter)adapter).setParentComment(commentDetail);
					if(dataArray != null){
						appendItems(dataArray);
						onItemsLoaded(dataArray.size());
					}						
				}
			}
		}
		} catch (Exception e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				public void run() {
					onNoData();
				}
			});
		}
		
		
	}
	
	/**
	 * Posts to the UI thread so that it can be called from whatever thread runs handleResponse.
	 */
	private void bindComment(final Reply comment){
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				if(comment != null){
					if("true".equalsIgnoreCase(isShowTitle)){
						fromBooklistNameView.setVisibility(View.VISIBLE);
						fromBooklistNameView.setText(APP.getString(R.string.booklist_detail_from)+":"+bookListName);
						fromBooklistNameView.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								BookListLauncher.openBookList(ActivityCommentDetail.this, bookListId);
							}
						});
					}
					nameView.setText(comment.nickName);
					timeView.setText(BookUrlHelper.formatDate(comment.time));
					contentView.setText(comment.getDisplayText());
					replyCountView.setText(comment.replyCount + "");
					likeCountView.setText(comment.page + "");
					// The avatar is cached under the image directory plus the avatar string, and
					// that same path serves as the cache key.
					final String imagePath = PATH.getImageSaveDir() + comment.avatar;
					VolleyLoader.getInstance().get(comment.avatar, imagePath,
							new ImageListener() {
								@Override
								public void onResponse(ImageContainer response,
										boolean isImmediate) {
				
									// The bitmap is applied only when it is valid and its cacheKey
									// matches this path, so a response for another path is
									// ignored; on error the default avatar set in initViews stays.
									if (!BitmapUtil.isBitmapInvalid(response.bitmap) && response.cacheKey
											.equals(imagePath)) {
										avatarView.setImageBitmap(response.bitmap);
				
									}
								}
				
								@Override
								public void onErrorResponse(ErrorVolley error) {
								}
							});	
				}
			}});
	}
	
	@Override
	public void initListeners() {
		super.initListeners();
		// Tapping the reply count or the head area aims the input at the main comment again,
		// undoing any sub reply target.
		this.replyCountView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				prepareReply();
			}});
		this.headTopLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				prepareReply();
			}});
		likeCountView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The like request goes through BooklistApi.replyComment with the book list and
				// comment ids; only event 5 with non-null data is read.
				new BooklistApi().replyComment(bookListId, commentId, new OnHttpEventListener(){
					@Override
					public void onHttpEvent(BaseHttpRequest socket, int event,
							Object data) {
						if(event==5){
							if(data !=null){
								String resStr = (String) data;
								JSONObject jObj;
								try {
									jObj = new JSONObject(resStr);
							
									// A msg of "OK" raises the page count by one and shows it,
									// while a code of "31201" shows the already-liked toast
									// instead; any other answer shows nothing. A parse failure
									// shows the like-failed toast.
									if("OK".equalsIgnoreCase(jObj.getString("msg"))){
										APP.showToast(APP.getString(R.string.booklist_detail_do_like_sucess));
										likeCountView.post(new Runnable(){
											@Override
											public void run() {
												if(comment!=null){
													// The update is posted to likeCountView so that it
													// runs on the UI thread.
													comment.page = ++comment.page;
													likeCountView.setText(comment.page+"");
												}
											}});
									} else if(jObj.getString("code").equalsIgnoreCase("31201"))
										APP.showToast(APP.getString(R.string.booklist_detail_has_do_like));
								}catch(Exception e){
									APP.showToast(APP.getString(R.string.booklist_detail_do_like_fail));
								}
							}
						}
					}});
				
			}});
		headTopLayout.setOnLongClickListener(new View.OnLongClickListener(){
			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes the long press even when no menu appears.
				if(comment==null)
					return true;
				// The menu opens only when the comment's userId matches the signed-in user name.
				boolean same = BookUrlHelper.isEqualNonEmpty(comment.userId,Account.getInstance().getUserName());
				if(same){
					showCommentMenu(comment);
				}
				return true;
			}});
		
	}
	
	public void showCommentMenu(final Reply comment){
		final ZYContextMenu menu = new ZYContextMenu(this);
		ArrayList<Aliquot> list = IMenu.initAliquotMenuBookListComment();		
		menu.build(list,19, new ListenerSlideText(){
			@Override
			public void onSlideClick(View item) {
				Aliquot mainItem = (Aliquot) item.getTag();
				menu.dismiss();
				// Only the menu item with mAliquotId 1 deletes, but the menu is dismissed for any
				// item.
				if(mainItem.mAliquotId==1)
					deleteComment(comment);
			}
		});
		menu.show();
	}
	
	public void deleteComment(final Reply comment){
		new BooklistApi().deleteComment(bookListId,comment.id,new OnHttpEventListener(){

			@Override
			public void onHttpEvent(BaseHttpRequest socket, int event, Object data) {
				// Event 0 shows the delete-failed toast and event 5 reads the reply; other events
				// are ignored.
				switch(event){
					case 0:
						APP.showToast(APP.getString(R.string.booklist_detail_delete_fail));
						break;
					case 5:
						if(data!=null){
							final String res = (String) data;
							try {
								final JSONObject obj = new JSONObject(res);
								// A code of 0 means the comment was deleted; otherwise the
								// server's msg is shown as a toast.
								if(obj.getInt("code")==0){
									APP.showToast(APP.getString(R.string.booklist_detail_delete_sucess));
									// isDelete is set before the UI reset is posted, so finish
									// reports the deletion even if it runs first.
									isDelete = "true";
									APP.getCurrHandler().post(new Runnable(){

										@Override
										public void run() {
											// After deletion the book list id becomes
											// INVALID_STATE and the name becomes empty, and both
											// are passed to the input container; the header and
											// the list are cleared and the empty view is shown.
											bookListId = INVALID_STATE;
											bookListName = "";
											headLayout.removeAllViews();
											listView.setAdapter(null);
											listView.setVisibility(View.GONE);
											defaultView.setText(APP.getString(R.string.booklist_detail_has_no_comment));
											emptyView.setVisibility(View.VISIBLE);//评论列表置空，界面显示
											replenishContainer.setBookListInfo(bookListId,bookListName);
										}});
									
								}else{
									final String errMsg = obj.getString("msg");
									APP.showToast(errMsg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								APP.showToast(APP.getString(R.string.booklist_detail_delete_fail));
							}
						}else
							APP.showToast(APP.getString(R.string.booklist_detail_delete_fail));
						break;
				}
			}}
		);
	}
	
	/**
	 * Shows the keyboard and aims the next reply at the main comment.
	 */
	private void prepareReply() {
		this.replenishContainer.showSoftInput2();
		replyTarget.parentId = commentId;
		this.replenishContainer.setParentId(this.replyTarget.parentId);
		replyTarget.replyMode = ReplyState.MODE_REPLY;
	}

	/**
	 * JSON key names for detail fields, held as compile-time constants.
	 */
	public class DetailKeys {

        public static final String CMNT_ID = "cmnt_id";

        public static final String BOOK_NAME = "book_name";
        public static final String AUTHOR = "author";
        public static final String NICK_NAME = "nick_name";
        public static final String BOOK_ID = "book_id";

    }

	@Override
	public void finish() {
		// A result is set only when a comment was loaded; otherwise the caller gets no data. These
		// are the extras ActivityComment reads to update its matching row.
		if(comment!=null){
			Intent data = new Intent();
			data.putExtra("commentCount",comment.replyCount);
			data.putExtra("doLike", comment.page);
			data.putExtra("commentId", comment.id);
			data.putExtra("isDelete", this.isDelete);
			setResult(Activity.RESULT_OK, data);
		}
		super.finish();
	}

}
