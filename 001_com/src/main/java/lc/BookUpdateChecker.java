/*
 * Stores an update-check configuration from a JSON string in the SPHelperTemp preferences, then
 * uses it to post the ids of locally queried items to a configured URL and apply the server's
 * reply to the book database. checkUpdate reads the stored flag, URL and item limit, fills items
 * from the UpdateItemSource and sends "ids=" followed by a JSON body. The HTTP callback hands the
 * reply to parseResponse, which builds result entries that processItems passes to updateMagic.
 * updateMagic compares each server version with the highest version in the locally cached file
 * read through VersionInfoManager, writes a new-chapter count to the matching database row and
 * posts an app message when the server is ahead. items is shared between the request and the
 * reply, and cancelCheck stops both the request and later database writes.
 */
package lc;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.net.OnHttpEventListener;

import app.util2.StringUtil;

import net.UrlRewritingHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import http.HttpChannel;

/**
 * 检查书籍更新，根据返回结果更新本地数据库书籍信息及本地缓存配置
 */
public class BookUpdateChecker {
	
	/**
	 * Items returned by the last source query. The reply handler looks up each magicId here to
	 * find the stored version used as the database book id, so the list must stay set until the
	 * reply arrives; cancelCheck nulls it.
	 */
	public ArrayList<KeyValueStore> items;

	/**
	 * Source given to the last checkUpdate that got past the flag check; while null, buildIdsParam
	 * returns an empty string and nothing is sent.
	 */
	public UpdateItemSource source;

	/**
	 * Set by cancelCheck and never reset in this class, so once set every later reply is ignored
	 * by updateMagic.
	 */
	public boolean cancelled = false;

	/**
	 * Client of the request in flight; it is replaced on every request and the old one is
	 * cancelled first, so only the latest request can deliver a reply.
	 */
	public UrlRewritingHttpClient httpClient;

	/**
	 * Preference keys under which parseConfig saves the config and the getters read it back.
	 */
	public static final String MAX_NUM_KEY = "BookUpdateCheckMaxNum";
	public static final String FLAG_KEY = "BookUpdateCheckFlag";
	public static final String URL_KEY = "BookUpdateCheckURL";
	public static final String MAGIC_UPDATE_URL_KEY =  "BookUpdateCheckMagicUpdateURL";
	
	/**
	 * Empty content returns before touching stored values, keeping the previous config. A flag
	 * other than "y" (case ignored), or unparseable JSON, clears all four keys, which makes
	 * checkUpdate return without sending.
	 */
	public void parseConfig(String content) {
		if(StringUtil.isEmpty(content) ) {
			return ;
		}
		int maxnum = 0;
		String url = "";
		try {
			JSONObject json = new JSONObject(content);
			
			String flag = json.optString("flag");
			if(!flag.equalsIgnoreCase("y")) {
				clearConfig();
				return ;
			}
			maxnum = json.optInt("maxNum", 0);
			url = json.optString("url","");
			
			// A missing magazine object stores an empty update URL rather than keeping the old
			// one.
			JSONObject magJsonObject = json.optJSONObject("magazine");  //智汇微刊
			String updateUrl = magJsonObject == null ? "" : magJsonObject.optString("updateUrl","");
			saveMagicUpdateUrl(updateUrl);
			saveConfig(maxnum, url, flag);
		} catch (JSONException e) {
			e.printStackTrace();
			clearConfig();
		}
	}

	/**
	 * 清除配置
	 */
	private void clearConfig() {
		SPHelperTemp.getInstance().setInt(MAX_NUM_KEY, 0);
		SPHelperTemp.getInstance().setString(URL_KEY, "");
		SPHelperTemp.getInstance().setString(FLAG_KEY, "");
		SPHelperTemp.getInstance().setString(MAGIC_UPDATE_URL_KEY, "");
	}
	
	/**
	 * 构建请求参数，ebk3 的 bookIds 与智汇微刊的 magicId 分别放入两个数组
	 * @return   {"ebk3":[...],"magazine":[...]}
	 */
	private String buildIdsParam() { 
		if(source == null) {
			return "";
		}
		// The query result is kept in items for the reply handler; a stored limit of 0 is passed
		// to the source as is.
		items = source.query(getMaxNum());
		int size = items == null ? 0 : items.size();
		if(size == 0) {
			return "";
		}
		JSONObject jsonobj = new JSONObject();
		JSONArray ebk3Array = new JSONArray();
		JSONArray magicIdsArray = new JSONArray(); //智汇微刊
		for (int i = 0; i < size; i++) {
			KeyValueStore store = items.get(i);
			// Example: MAGIC items with magicId 7 and -1 plus one EBK3 item give {"ebk3":[its
			// bookIds],"magazine":[7]}, with the -1 entry dropped. A non-empty list always yields
			// a non-empty string, even when both arrays end up empty.
			switch (store.format) {
			case MAGIC:
				int magicId = store.getInt("magicId");
				if(magicId != -1) {
					magicIdsArray.put(magicId);
				}
				break;
			case EBK3:
				ebk3Array.put(store.bookIds);
				break;
			default:
				break;
			}
		}
		try {
			jsonobj.put("ebk3", ebk3Array);
			jsonobj.put("magazine", magicIdsArray); //智汇微刊
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonobj.toString();
	}
	
	/**
	 * Static so other code can read the stored magazine update URL without an instance.
	 */
	public static String getMagicUpdateUrl() {
		return SPHelperTemp.getInstance().getString(MAGIC_UPDATE_URL_KEY, "");
	}
	/**
	 * 获取url
	 */
	private String getUpdateUrl() {
		return SPHelperTemp.getInstance().getString(URL_KEY, "");
	}

	/**
	 * 获取更新采用的标志位
	 */
	private boolean isUpdateEnabled() {
		String str = SPHelperTemp.getInstance().getString(FLAG_KEY, "");
		if (str.equalsIgnoreCase("y")) {
			return true;
		}
		return false;
	}

	/**
	 * 获取具体配置项
	 */
	private int getMaxNum() {
		return SPHelperTemp.getInstance().getInt(MAX_NUM_KEY, 0);
	}

	/**
	 * 执行更新动作
	 */
	public void checkUpdate(UpdateItemSource source) {
		// The previous request is cancelled before any early return, so even a disabled or empty
		// check stops an earlier one.
		cancelRequest();
		String url = getUpdateUrl();
		if (!isUpdateEnabled()) {
			return;
		}
		this.source = source;
		// Queries the source and fills items before the URL is checked.
		String idsParams = buildIdsParam();
		if (StringUtil.isEmpty(idsParams)) {
			return;
		}
		if(StringUtil.isEmpty(url)) {
			return ;
		}
		String urlFrontPart = "ids=";
		String urlIds = idsParams;
		// The request body is "ids=" followed by the raw JSON, encoded as UTF-8 bytes.
		String urlTotal = urlFrontPart + urlIds;

		httpClient = new UrlRewritingHttpClient();
		httpClient.setListener(new OnHttpEventListener() {

			@Override
			public void onHttpEvent(HttpChannel sender, int event, Object msg) {
				// Only event 5 is handled, and its payload is cast to String; other events are
				// ignored.
				if (event == 5) {
					parseResponse((String) msg);
				}
			}
		});

		try {
			httpClient.executeDownload(url, urlTotal.getBytes("UTF-8") );
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Linear scan of the last query. It returns 0 when items is null (after cancelCheck) or no
	 * MAGIC entry has that magicId, and the caller treats 0 as nothing to update.
	 */
	private int getVersionOfMagic(int magicid) {
		int size = items == null ? 0 : items.size();
		for (int i = 0; i < size; i++) {
			KeyValueStore store = items.get(i);
			if(store.format == KeyValueStore.Format.MAGIC && store.getInt("magicId") == magicid) {
				return store.version;
			}
		}
		return 0;
	}
	
	/**
	 * A reply whose code is not "0" returns without calling processItems. If an array entry fails
	 * to parse, the entries collected before it are still processed. Each accepted entry carries
	 * the server vId in type and the id under "magicId"; entries whose id is 0 or missing are
	 * skipped.
	 */
	private void parseResponse(String content) {
		ArrayList<KeyValueStore> result = new ArrayList<KeyValueStore>();
		if (!StringUtil.isEmpty(content)) {
			JSONObject json;
			try {
				json = new JSONObject(content);
				String retcode = json.optString("code","");
				if (!retcode.equals("0")) {
					return;
				}
				JSONObject body = json.optJSONObject("body");
				if (body != null) {
					JSONArray bookIdsArray = body.optJSONArray("ebk3");
					JSONArray IdsArray = body.optJSONArray("magazine"); // 智汇微刊杂志
					int size = IdsArray == null ? 0 : IdsArray.length();
					for (int i = 0; i < size; i++) {
						JSONObject id = IdsArray.getJSONObject(i);
						int bookId = id.optInt("id",0);
						int maxVersion = id.optInt("vId", 0);
						if(bookId != 0) {
							KeyValueStore item = new KeyValueStore();
							item.type = maxVersion;
							item.format = KeyValueStore.Format.MAGIC;
							item.put("magicId", bookId);
							result.add(item);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		processItems(result);
	}

	private void processItems(ArrayList<KeyValueStore> items) {
		int size = items == null ? 0 : items.size();
		for (int i = 0; i < size; i++) {
			KeyValueStore item = items.get(i);
			switch (item.format) {
			case MAGIC: //智汇微刊
				updateMagic(item );
				break;
			case EBK3:
			default:
				break;
			}
		}
	}

	private void saveConfig(int maxnum, String url, String flag) {
		SPHelperTemp.getInstance().setInt(MAX_NUM_KEY, maxnum);
		SPHelperTemp.getInstance().setString(URL_KEY, url);
		SPHelperTemp.getInstance().setString(FLAG_KEY, flag);
	}
	
	private void saveMagicUpdateUrl(String url) {
		SPHelperTemp.getInstance().setString(MAGIC_UPDATE_URL_KEY, url);
	}

	private void updateMagic(KeyValueStore item) { //智汇微刊 
		if(cancelled) {
			return;
		}
		int magazineId = item.getInt("magicId");
		if(magazineId == -1) {
			return;
		}
		// Example: a server vId of 12 and a highest cached versionId of 10 give hasUpdate true and
		// mNewChapCount 12; an equal or lower server value writes 0.
		int maginem = fetchMaxVersion(magazineId);
		boolean hasUpdate = item.type > maginem;

		int version = getVersionOfMagic(magazineId);
		// The version stored on the queried item serves as the database id passed to queryBookID.
		if(version != 0) {
			
			BookItem bookItem = DBAdapter.getInstance().queryBookID(version);
			
			if (bookItem == null) {
				return ;
			}
			bookItem.mNewChapCount = hasUpdate ? item.type : 0;
			DBAdapter.getInstance().updateBook(bookItem);
			
			if(hasUpdate) {
				// Checked again so that a cancel arriving during the database update suppresses
				// the message.
				if(cancelled) {
					return;
				}
				APP.sendMessage(116, bookItem.mFile);
			}
		}
	}
	
	/**
	 * Reads the locally cached version file for this id with a fresh VersionInfoManager and
	 * returns the largest numeric versionId among its bk items. A missing or unparseable file, or
	 * a result code other than "0", gives 0. A non-numeric versionId makes Integer.parseInt throw
	 * NumberFormatException out of this method.
	 */
	private int fetchMaxVersion(int bookId) {
		VersionInfoManager checker = new VersionInfoManager();
		VersionInfoManager.UpdateResponseParser info = checker.fetch(bookId);
		if(info == null) {
			return 0;
		}
		if(!StringUtil.isEmpty(info.resultCode) && info.resultCode.equals("0")) {
			int size = info.items == null ? 0 : info.items.size();
			int maxversion = 0;
			for (int i = 0; i < size; i++) {
				BookInfo2 binfo = info.items.get(i);
				int version = StringUtil.isEmpty(binfo.versionId) ? 0 : Integer.parseInt(binfo.versionId);
				if (maxversion < version) {
					maxversion = version;
				}
			}
			return maxversion;
		}
		
		return 0;
	}
	
	private void cancelRequest() {
		if (httpClient != null) {
			httpClient.cancel();
		}
		httpClient = null;
	}

	/**
	 * Besides stopping the request, nulls items and sets cancelled, so a reply already being
	 * processed stops writing at its next updateMagic check.
	 */
	public void cancelCheck() {
		cancelRequest();
		items = null;
		cancelled = true;
	}

}
