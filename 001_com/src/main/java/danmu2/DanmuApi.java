/*
 * Builds the network calls and response parsing for Danmu items of a cartoon book. Count and list
 * requests each go out through a fresh HttpChannel with the caller's listener and cache checker,
 * and the caller feeds the response text to the matching parse method. lastBookId and
 * lastChapterId are the only shared state, and they suppress repeated count requests.
 */
package danmu2;

import androidx.collection.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cartoon.danmu.model.Danmu;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.HttpChannel;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import net.jalvovia.CacheChecker;
import net.jalvovia.HttpEventListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class DanmuApi {

	// 上次请求的书籍和章节，相同时不重复请求
	public String lastBookId;
	public int lastChapterId;

	/**
	 * Returns without a request when bookId and chapId match the previous call. The pair is stored
	 * before sending, so a failed request for it is not repeated until another pair is asked for.
	 * bookId must not be null.
	 */
	public void requestDanmuCount(String bookId, int chapId, int updatePage, HttpEventListener listener, CacheChecker cacheChecker) {
		if (bookId.equals(lastBookId) && chapId == lastChapterId) {
			return;
		}
		lastBookId = bookId;
		lastChapterId = chapId;
		HttpChannel hc = new HttpChannel();
		hc.prepare();
		hc.setListener(listener);
		hc.setCacheValidator(cacheChecker);
		String url = URL.appendURLParam(URL.URL_CARTOON_DANMU_COUNT
		+ "&usr=" + Account.getInstance().getUserName()
		+ "&bookId=" + bookId
		+ "&startChapterId=" + String.valueOf(chapId)
		+ "&fetchData=0"
		+ "&step=0");
		hc.requestWithCache(url, updatePage, 1);
	}

	public void requestDanmu(String bookId, int chapId, int page, int updatePage, HttpEventListener listener, CacheChecker cacheChecker) {
		HttpChannel hc = new HttpChannel();
		hc.prepare();
		hc.setListener(listener);
		hc.setCacheValidator(cacheChecker);
		String url = URL.appendURLParam(URL.URL_CARTOON_DANMU
		+ "&bookId=" + bookId
		+ "&chapterId=" + String.valueOf(chapId)
		+ "&page=" + String.valueOf(page));
		hc.requestWithCache(url, updatePage, 1);
	}

	/**
	 * Subclassing TypeReference lets fastjson read the full generic map type at runtime.
	 */
	public class GenericTypeRef<T> extends TypeReference<T> {}

	public class ChapterCountTypeRef extends GenericTypeRef<HashMap<Integer, HashMap<Integer, Integer>>> {}

	/**
	 * Returns null for a non-zero code or a parse failure, and an empty map when chapter_counts
	 * holds no nested object. Otherwise it returns an Integer-keyed map of Integer-keyed maps; for
	 * example {"3":{"1":5}} gives 3 -> {1 -> 5}.
	 */
	public HashMap<Integer, HashMap<Integer, Integer>> parseChapterCounts(String result){
		try {
			JSONObject root = new JSONObject(result);
			int code = root.optInt("code");
			if (code == 0) {
				JSONObject body = root.optJSONObject("body");
				String bCounts = body.optString("chapter_counts");
				if(bCounts.contains(":{")){ // 完整json
					return JSON.parseObject(bCounts, new ChapterCountTypeRef());
				} else {
					// 无数据
					return new HashMap<>();
				}
			} else {
				return null;
			}

		} catch (Throwable e) {
			LOG.e(e);
			return null;
		}
	}

	/**
	 * There is no code check: body.data is re-serialised and parsed into Danmu objects, and a
	 * missing body or data throws inside the try and yields null.
	 */
	public ArrayList<Danmu> parseDanmuList(String result){
		try {
			JSONObject root = new JSONObject(result);
			JSONObject body = root.optJSONObject("body");
			JSONArray data = body.optJSONArray("data");
			ArrayList<Danmu> list = new ArrayList<>();
			list.addAll(JSON.parseArray(data.toString(), Danmu.class));
			return list;

		} catch (Throwable e) {
			LOG.e(e);
			return null;
		}
	}


	public Danmu parseDanmu(String result){
		try {
			JSONObject root = new JSONObject(result);
			final String msg = root.optString("msg");
			// Success is judged by the msg text. Any other msg is shown as a toast on the current
			// handler, the progress dialog is hidden, and null is returned.
			if ("Success".equals(msg)) {
				JSONObject body = root.optJSONObject("body");
				JSONObject bDanmu = body.optJSONObject("bulletData");
				return JSON.parseObject(bDanmu.toString(), Danmu.class);
			} else {
				// 弹toast
				APP.getCurrHandler().post(new Runnable() {
					@Override
					public void run() {
						APP.showToast(msg);
						// 弹窗取消
						APP.hideProgressDialog();
					}
				});
				return null;
			}
		} catch (Throwable e) {
			LOG.e(e);
		}
		return null;
	}

	/**
	 * The content goes in the POST body as a sorted parameter string in UTF-8, and the ids go in
	 * the query. Every Java platform must support UTF-8, so the catch is not expected to run.
	 */
	public HttpChannel publishDanmu(String content, String bookId, int chapId, int picIndex, HttpEventListener listener) {
		HttpChannel channel = new HttpChannel();
		channel.prepare();
		channel.setListener(listener);

		String url = URL.URL_CARTOON_DANMU_PUBLISH
		+ "&bookId=" + bookId
		+ "&chapterId=" + chapId
		+ "&bookPage=" + picIndex;
		ArrayMap<String, String> params = new ArrayMap<>();
		params.put("content", content);
		try {
			channel.postRaw(URL.appendURLParam(url),
			Util.getSortedParamStr(params).getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			LOG.e(e);
		}
		return channel;

	}
}
