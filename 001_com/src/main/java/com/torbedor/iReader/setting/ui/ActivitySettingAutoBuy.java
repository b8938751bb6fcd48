/*
 * Lists the books set to auto-buy. It reads a JSON array from AccountInfo and reports the joined
 * book ids as the "bid" value of an "autBuy" event. It then shows either the list, through
 * AutoBuyAdapter, or the empty view.
 */
package com.torbedor.iReader.setting.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.collection.ArrayMap;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.Util;

import org.json.JSONArray;
import org.json.JSONObject;

import app.jalmefen.AccountInfo;

import app.setting.AutoBuyAdapter;

public class ActivitySettingAutoBuy extends ActivityBase {
	public View rootView;
	public ListView autoBuyListView;
	public View emptyView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_auto_buynext);
		rootView = findViewById(R.id.rl_root);
		initViews();
	}

	public final void initViews() {
		autoBuyListView = (ListView) findViewById(R.id.auto_buy_next_book_lv);
		emptyView = findViewById(R.id.no_autobuy_next_books_ll);

		JSONArray ja = AccountInfo.getAutoOrderBooksJson();
		ArrayMap<String,String> map = new ArrayMap<>();
		StringBuilder stringBuilder = new StringBuilder();
		// Ids "a", "b" and "c" are joined as "a,b,c"; a null or empty array leaves the builder
		// empty.
		if (ja != null && ja.length() > 0) {
			// An exception stops the loop but keeps the ids gathered so far, and the event below
			// is still sent.
			try {
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = ja.getJSONObject(i);
					// optString returns "" when BookId is missing, so that entry adds nothing
					// between its commas.
					String bookId = jo.optString("BookId");
					if (i == 0) {
						stringBuilder.append(bookId);
					} else {
						stringBuilder.append("," + bookId);
					}
				}
			} catch (Exception e) {
			}
		}
		// The event is sent even when there are no books, with an empty bid.
		map.put("bid",stringBuilder.toString());
		BEvent.event("autBuy",map);
		// Exactly one of the list and the empty view is visible, chosen by the same test as the id
		// loop.
		if (ja != null && ja.length() > 0) {
			autoBuyListView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			AutoBuyAdapter adapter = new AutoBuyAdapter(this, ja);
			autoBuyListView.setAdapter(adapter);
		} else {
			autoBuyListView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void assembleToolbar() {
		mToolbar.setTitle(R.string.setting_auto_buy);
	}

	@Override
	public void finish() {
		super.finish();
		// The animation is set after super.finish so that it replaces the default exit transition.
		Util.overridePendingTransition(
				this, R.anim.push_right_in, R.anim.push_right_out);
	}
}
