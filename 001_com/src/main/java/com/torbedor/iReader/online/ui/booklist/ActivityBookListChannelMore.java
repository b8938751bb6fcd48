/*
 * Shows a paged list of book lists for either a category or a tag passed in the launching intent,
 * and fetches the next batch from a signed HTTP endpoint when the user scrolls to the footer.
 * loadBookLists sends the request, and parseBookLists turns the JSON into records on the callback
 * thread and dedupes them by id. It then posts to the UI handler, which advances the paging state
 * and appends to items; BookListAdapter keeps its own copy of that list. The loading flag is
 * shared by the scroll listener, the footer and both callbacks, and marks that another page may be
 * requested. Tapping a row opens its detail page for a result, and the counts that come back are
 * written into that row's record.
 */
package com.torbedor.iReader.online.ui.booklist;

import com.torbedor.net.BaseHttpRequest;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.net.OnHttpEventListener;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import account.AccountAuthBase;

import app.booklist2.BookListRecord;

import app.navigation.BookListLauncher;

import app.util2.BitmapUtil;

import net.UrlRewritingHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;


/**
 * 书单频道详情页
 */
public class ActivityBookListChannelMore extends ActivityBase {

    public ZYTitleBar titleBar;

    public ListView listView;
    public View footerView;
    public View loadMoreProgress;
    public TextView loadMoreText;
    /**
     * Sent to the server as the start value and used as an offset, not a page number: it begins at
     * 1 and grows by pageSize after each parsed page, giving 1, 11, 21 for a size of 10.
     */
    public int page = 1;
    /**
     * Record count from the latest response; no more pages are requested once page passes it.
     */
    public int total;
	public int pageSize = 10;
	/**
	 * True only while a next page may be fetched. loadNextPage clears it before sending, a parsed
	 * page sets it again if more remain, and a footer tap sets it to retry after an error.
	 */
	public boolean loading = false;
	/**
	 * Filled only from a category response; tag lists take their title from the intent instead.
	 */
	public String className = "";

	public View noNetView;

	/**
	 * Position of the last tapped row, read in onActivityResult to update that record.
	 */
	public int clickedIndex;
	
	public BookListAdapter adapter;
	/**
	 * Records the activity has accepted so far; the adapter shows them only after updateItems
	 * copies them.
	 */
	public ArrayList<BookListRecord> items = new ArrayList<BookListRecord>();
	/**
	 * Ids already accepted, so a record repeated across pages or within one page is added once.
	 */
	public HashSet<String> seenIds = new HashSet<String>();
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.booklist_channel_more);
		// initViews must run first because loadBookLists uses noNetView, listView and titleBar.
		initViews();
		loadBookLists();
	}

	
	private void initViews(){
		initTitleBar();

		noNetView = findViewById(R.id.booklist_channel_no_net);
		noNetView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A net type of -1 is treated as offline: the no-net view stays and a toast is
				// shown instead of a request.
				if(Device.getNetType() == -1){
					APP.showToast(R.string.booklist_nonet_toast); 
					return;
				}
				loadBookLists();
			}
		});
		
		listView = (ListView)findViewById(R.id.booklist_channel_more_listview);
		
		footerView = View.inflate(this, R.layout.booklist_channel_footerview, null);
		loadMoreProgress = footerView.findViewById(R.id.load_more_progress);
		// The animation is started once here; later steps only show or hide the progress view.
		AnimationDrawable anim = (AnimationDrawable)loadMoreProgress.getBackground();
		anim.start();
		loadMoreText = (TextView)footerView.findViewById(R.id.load_more_text);
		footerView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The footer is disabled while the retry is in flight so repeated taps send
				// nothing more, and loading is set so loadNextPage passes its check.
				footerView.setEnabled(false);
				loadMoreProgress.setVisibility(View.VISIBLE);
				loadMoreText.setText(getResources().getString(R.string.dealing_tip));
				loading = true;
				loadNextPage();
			}
		});
		// Starts disabled; only the error runnables enable it, so a footer tap always acts as a
		// retry.
		footerView.setEnabled(false);
		listView.addFooterView(footerView);
		
		adapter = new BookListAdapter();
		listView.setAdapter(adapter);
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// totalItemCount includes the footer, so this holds whenever the footer is in
				// view; it fires on every scroll event, and the loading flag lets only the first
				// one send a request.
				if(firstVisibleItem + visibleItemCount == totalItemCount){
					loadNextPage();
				}
			}
		});
	}
	
	private void initTitleBar() {
		titleBar = (ZYTitleBar) findViewById(R.id.public_title);
		titleBar.setIcon(R.drawable.online_selector_return_button);
		titleBar.setIconOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	public void finish() {
		super.finish();
		// Applied on every finish, including the back icon in the title bar.
		Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);// 返回上一个activity动画
	}
	
	public void loadNextPage(){
		// Clearing the flag before the request means further onScroll calls made while it is
		// pending do nothing.
		if(loading){
			loading = false;
			loadBookLists();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Both extras default to -1, which means absent, so only the values the detail page
		// returned are copied; the collect count goes into readCount, which the list shows and
		// which was first parsed from fav_num.
		if (requestCode == 65537 && data != null) {
            int count = data.getIntExtra("collect", -1);
            int likeCount = data.getIntExtra("doLike", -1);
            if (items != null) {
            	BookListRecord book = items.get(clickedIndex);
            	if(book != null && adapter != null){
	                if(count != -1){
	                    book.readCount = count;
	                }
	                if(likeCount != -1){
	                    book.likeCount = likeCount;
	                }
	                // The adapter's list holds the same record objects, so updating it again and
	                // notifying redraws the changed counts.
	                adapter.updateItems(items);
            	}
            }
        }
	}
	
	public void loadBookLists(){
		// Only the first page checks the network and switches to the no-net view; later pages rely
		// on the error callback to show a message and enable the footer.
		if(page == 1){
			if(Device.getNetType() == -1){
				noNetView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.INVISIBLE);
				return;
			} else {
				noNetView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}
		}
		UrlRewritingHttpClient client = new UrlRewritingHttpClient(new OnHttpEventListener() {
			@Override
			public void onHttpEvent(BaseHttpRequest channel, int id, Object obj) {
				// 0：请求出错；5：收到返回数据
				if (id == 0) {
					// Events arrive off the UI thread, so the view changes are posted to the
					// handler.
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							footerView.setEnabled(true);
							loading = false;
							loadMoreProgress.setVisibility(View.GONE);
							loadMoreText.setText(getResources().getString(R.string.cloud_note_error));
						}
					});
				} else if (id == 5) {
					if (obj == null) {
						return;
					}

					String str = (String)obj;
					parseBookLists(str);
				}
			}
		});
		// Type 1 uses the category endpoint keyed by class_id, and any other value uses the tag
		// endpoint; both send start as page and size as pageSize.
		if(getIntent().getIntExtra("booklist_type", 0) == 1){
			// 分类
			String tagStr = getIntent().getStringExtra("booklist_class_id");
			Map<String, String> params = new HashMap<String, String>();
			params.put("user_name", Account.getInstance().getUserName());
			params.put("class_id", tagStr);
			params.put("start", String.valueOf(page));
			params.put("size", String.valueOf(pageSize));
			AccountAuthBase.signParamsWithAccount(params);
			String temp = URL.buildUrl("https://api.booklists.example/cmnt/booklist/client/client_list_v1");
			client.post(temp, params);
		} else {
			// 标签
			String tagStr = getIntent().getStringExtra("booklist_tag_str");
			if(!TextUtils.isEmpty(tagStr)){
				// Tag lists are titled from the intent right away, while category lists get their
				// title from class_name after parsing.
				titleBar.setTitleText(tagStr);
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put("user_name", Account.getInstance().getUserName());
			params.put("tag", tagStr);
			params.put("start", String.valueOf(page));
			params.put("size", String.valueOf(pageSize));
			AccountAuthBase.signParamsWithAccount(params);
			String temp = URL.buildUrl("https://api.booklists.example/cmnt/booklist/client/client_list_by_tag_v1");
			client.post(temp, params);
		}
	}
	
	private void parseBookLists(String str){
		final ArrayList<BookListRecord> parsed = new ArrayList<BookListRecord>();
		try {
			JSONObject rootJson = new JSONObject(str);
			// The category response nests total and the array under booklist_info, while the tag
			// response keeps them directly under body; only types 1 and 2 are parsed.
			if(getIntent().getIntExtra("booklist_type", 0) == 1){
				// 分类
				JSONObject bodyJson = rootJson.optJSONObject("body");
				className = bodyJson.optString("class_name");
				JSONObject booklistJson = bodyJson.optJSONObject("booklist_info");
				total = booklistJson.optInt("total");
				JSONArray arr = booklistJson.optJSONArray("book_lists");
				// arr and tags are read with opt methods but are not null-checked. A missing array
				// throws here, and the catch below then drops the whole response, so page is not
				// advanced and the footer is enabled for a retry.
				for (int j = 0; j < arr.length(); j++) {
					JSONObject obj = arr.optJSONObject(j);
					BookListRecord bookList = new BookListRecord();
					bookList.description = obj.optString("description");
					bookList.commentNum = obj.optInt("comment_num");
					bookList.bookIsbn = obj.optString("create_time");
					bookList.userNick = obj.optString("user_nick");
					bookList.bookId = obj.optString("id");
					bookList.bookName = obj.optString("name");
					bookList.bookCount = obj.optInt("count");
					bookList.likeCount = obj.optInt("like");
					bookList.coverUrl = obj.optString("cover");
					bookList.itemCount = obj.optInt("user_level");
					bookList.bookType = obj.optString("type");
					bookList.readCount = obj.optInt("fav_num");
					JSONArray tags = obj.optJSONArray("tags");
					for (int k = 0; k < tags.length(); k++) {
						String tag = tags.optString(k);
						bookList.tags += tag + "、";
					}
					// The loop leaves one trailing 、 after the last tag, and dropping the final
					// character turns A、B、 into A、B; with no tags nothing was appended and nothing
					// is trimmed.
					if(tags.length() > 0){
						bookList.tags = bookList.tags.substring(0, bookList.tags.length() - 1);
					}
					
					// Checking and adding the id here keeps a record that was already shown from
					// being added twice.
					if(!seenIds.contains(bookList.bookId)){
						seenIds.add(bookList.bookId);
						parsed.add(bookList);
					}
				}
			} else if(getIntent().getIntExtra("booklist_type", 0) == 2) {
				// 标签
				JSONObject bodyJson = rootJson.optJSONObject("body");
				total = bodyJson.optInt("total");
				JSONArray arr = bodyJson.optJSONArray("book_lists");
				for (int j = 0; j < arr.length(); j++) {
					JSONObject obj = arr.optJSONObject(j);
					BookListRecord bookList = new BookListRecord();
					bookList.description = obj.optString("description");
					bookList.commentNum = obj.optInt("comment_num");
					bookList.bookIsbn = obj.optString("create_time");
					bookList.userNick = obj.optString("user_nick");
					bookList.bookId = obj.optString("id");
					bookList.bookName = obj.optString("name");
					bookList.bookCount = obj.optInt("count");
					bookList.likeCount = obj.optInt("like");
					bookList.coverUrl = obj.optString("cover");
					bookList.itemCount = obj.optInt("user_level");
					bookList.bookType = obj.optString("type");
					bookList.readCount = obj.optInt("fav_num");
					JSONArray tags = obj.optJSONArray("tags");
					for (int k = 0; k < tags.length(); k++) {
						String tag = tags.optString(k);
						bookList.tags += tag + "、";
					}
					if(tags.length() > 0){
						bookList.tags = bookList.tags.substring(0, bookList.tags.length() - 1);
					}
					
					if(!seenIds.contains(bookList.bookId)){
						seenIds.add(bookList.bookId);
						parsed.add(bookList);
					}
				}
			}
			
			// Parsing runs on the HTTP callback thread. Paging state, the item list, views and the
			// adapter are therefore updated only inside this runnable on the UI handler.
			mHandler.post(new Runnable() {
				public void run() {
					// With total 25, page goes 11, 21, then 31, which passes total and shows END
					// after three requests. With total 8, the first page gives 11 > 8, so the list
					// ends at once.
					page += pageSize; 
					if(page <= total){
						loading = true;
						loadMoreText.setText(getResources().getString(R.string.dealing_tip));
						loadMoreProgress.setVisibility(View.VISIBLE);
					} else {
						loading = false;
						loadMoreText.setText("END");
						loadMoreProgress.setVisibility(View.GONE);
						// When everything fit in the first page the footer is removed entirely;
						// otherwise it stays and shows END.
						if(total <= pageSize){
							listView.removeFooterView(footerView);
						}
					}
					
					// 刷新标题
					if(!TextUtils.isEmpty(className)){
						titleBar.setTitleText(className);
					}
					
					// 刷新列表
					items.addAll(parsed);
					if (adapter != null) {
						adapter.updateItems(items);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			// The dropped page's ids are forgotten, so a retry adds its records.
			for (BookListRecord bookList : parsed) {
				seenIds.remove(bookList.bookId);
			}
			// Handled the same way as an HTTP error: the footer becomes tappable for a retry and
			// loading is cleared.
			mHandler.post(new Runnable() {
				public void run() {
					footerView.setEnabled(true);
					loading = false;
					loadMoreProgress.setVisibility(View.GONE);
					loadMoreText.setText(getResources().getString(R.string.cloud_note_error));
				}
			});
		}
	}
	
	public class BookListAdapter extends BaseAdapter {

	    /**
	     * The ListView reads the count from this copy, so records the activity appends appear only
	     * after updateItems is called.
	     */
	    public ArrayList<BookListRecord> items = new ArrayList<BookListRecord>();
	    
		public void updateItems(ArrayList<BookListRecord> thardItems) {
			if (thardItems == null) {
				return;
			}

			// ArrayList.clone is shallow: the adapter gets a new list but the same record objects
			// as the activity.
			items = (ArrayList<BookListRecord>)thardItems.clone();
			this.notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the boxed position, not the record.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final BookListRecord entity = items.get(position); // 书单的数据
			final ViewHolder holder; // 本地用于显示书单的界面数据

			if (convertView == null) {	// 先生成convertView（书单条目界面）
				holder = new ViewHolder();
				convertView = View.inflate(ActivityBookListChannelMore.this, R.layout.booklist_channel_item, null);
				holder.picBgView = (ImageView)convertView.findViewById(R.id.booklist_pic_bg);
				holder.titleLayout = convertView.findViewById(R.id.booklist_title_ll);
				holder.countView = (TextView)convertView.findViewById(R.id.booklist_title_name);
				holder.moreView = (TextView)convertView.findViewById(R.id.booklist_title_more);
				holder.iconView = (BookListChannelIconView)convertView.findViewById(R.id.booklist_pic);
				holder.itemTextView = (BookListItemTextView)convertView.findViewById(R.id.booklist_item_textview);
				
				convertView.setTag(holder);// convertView 的tag内放入holder，复用时方便获取
			} else {
				holder = (ViewHolder) convertView.getTag(); // 还原已绘制的条目（convertView）身上的数据
			}

			// 以下是对界面的一些设置
			holder.bookList = entity;
			
			// The title row in the item layout is always hidden in this list.
			holder.titleLayout.setVisibility(View.GONE);
			// The placeholder background is picked by position from ActivityBookListChannel.
			holder.picBgView.setImageResource(ActivityBookListChannel.getPlaceholderIcon(position));
			
			holder.coverUrl = FileDownloadConfig.getDownloadFullIconPathHashCode(entity.coverUrl);// 地址做唯一性转换保存
			Bitmap cacheBitmap = VolleyLoader.getInstance().getCachedBitmap(holder.coverUrl, ActivityBookListChannel.COVER_WIDTH, ActivityBookListChannel.COVER_HEIGHT);
			if (BitmapUtil.isBitmapInvalid(cacheBitmap)) { // 缓存中没有可用封面时再去加载
				// Clears any cover left on a recycled row before the cover is loaded
				// asynchronously.
				holder.iconView.reset();

				VolleyLoader.getInstance().get(entity.coverUrl, holder.coverUrl, new ImageListener() {
							@Override
							public void onResponse(ImageContainer response, boolean isImmediate) {
								if (!BitmapUtil.isBitmapInvalid(response.bitmap) && response.requestUrl.equals(holder.coverUrl)) {// 增加requestUrl判断，防止条目复用后显示错乱的封面
									holder.iconView.setBitmapAnim(response.bitmap);
									holder.iconView.postInvalidate();
								}
							}
							
							@Override
							public void onErrorResponse(ErrorVolley error) {
							}
						}, ActivityBookListChannel.COVER_WIDTH, ActivityBookListChannel.COVER_HEIGHT);
			} else {
				holder.iconView.setBitmap(cacheBitmap);
			}
			
			// The counts are turned into display text here: the book count gets the 本 suffix, the
			// user level gets an LV prefix, and the tags get a 标签： prefix.
			holder.itemTextView.setTexts(entity.bookName, entity.userNick, "标签：" + entity.tags, entity.description, entity.bookCount + "本", "LV" + entity.itemCount, String.valueOf(entity.readCount), String.valueOf(entity.likeCount));
			
			convertView.setOnClickListener(new View.OnClickListener() { // 点击事件

						@Override
						public void onClick(View v) {// 打开书单详情页
							try {
								// Stored so onActivityResult knows which record to update when the
								// detail page returns.
								clickedIndex = position;
								BookListLauncher.openBookListForResult(ActivityBookListChannelMore.this, holder.bookList.bookId);

								HashMap<String, String> tmpHash = new HashMap<String, String>();
								// bkDetail_view 打开书单详情页
								tmpHash.put("page", "1"); // 进入页面 page
								tmpHash.put("bklist", holder.bookList.bookId); // 书单号 bklist
								BEvent.event("bkDetail_view", tmpHash);
							} catch (Exception e) {}
						}
					});
			
			return convertView;
		}
	}
	
	/**
	 * Views are found once per inflated row and reused. coverUrl holds the cache key that the
	 * image callback compares against, and bookList is the record now bound to the row, so a click
	 * on a reused row opens the right list.
	 */
	public static class ViewHolder {
		public ImageView picBgView;
		public String coverUrl;
		public BookListRecord bookList;
		public BookListItemTextView itemTextView;
		public View titleLayout;
		public BookListChannelIconView iconView;
		public TextView countView;
		public TextView moreView;
	}
}
