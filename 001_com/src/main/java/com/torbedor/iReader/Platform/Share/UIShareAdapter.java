/*
 * Supplies the cells of the share grid: each cell shows a ShareType's name and an icon chosen from
 * its mType string. When the entry carries an icon URL, a remotely loaded image is delivered into
 * the same ImageView. New cells are inflated from share_item, and recycled cells reuse the Holder
 * kept in the view's tag, so the findViewById lookups run only for new views.
 */
package com.torbedor.iReader.Platform.Share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.read.R;

import java.util.List;

import app.util2.StringUtil;

public class UIShareAdapter extends BaseAdapter {
	public Context mCtx;
	public List<ShareType> mList;

	/**
	 * Only the application context is kept, so the adapter holds no activity.
	 */
	public UIShareAdapter(List<ShareType> list, Context ctx) {
		mList = list;
		mCtx = ctx.getApplicationContext();
	}

	@Override
	public int getCount() {
		// A null list behaves as empty: getCount gives zero, and getItem gives null, which
		// initHolder ignores.
		if (mList == null)
			return 0;
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		if (mList == null)
			return null;
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids; ShareType supplies no id of its own here.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled convertView already carries the Holder stored in its tag by an earlier call.
		ShareType info = (ShareType) getItem(position);
		Holder holder;
		View layout;
		if (convertView == null) {
			holder = new Holder();
			layout = (LinearLayout) LayoutInflater.from(mCtx).inflate(
					R.layout.share_item, null);
			holder.mIView = (ImageView) layout
					.findViewById(R.id.share_icon_image);
			holder.mTView = (TextView) layout.findViewById(R.id.share_tv);
		} else {
			holder = (Holder) convertView.getTag();
			layout = convertView;
		}
		initHolder(holder, info);
		layout.setTag(holder);
		return layout;
	}

	private void initHolder(Holder holder, ShareType info) {
		if (info == null)
			return;
		// Types are matched by exact, case-sensitive string; a type not listed here sets no
		// built-in icon.
		if (info.mType.equals("sms"))
			holder.mIView.setImageResource(R.drawable.share_icon_sms);
		else if (info.mType.equals("facebook"))
			holder.mIView.setImageResource(R.drawable.share_icon_facebook);
		else if (info.mType.equals("google_plus"))
			holder.mIView.setImageResource(R.drawable.share_icon_google_plus);
		else if (info.mType.equals("weixin"))
			holder.mIView.setImageResource(R.drawable.share_icon_wx);
		else if (info.mType.equals("weixin_friend"))
			holder.mIView.setImageResource(R.drawable.share_icon_wxf);
		else if (info.mType.equals("twitter"))
			holder.mIView.setImageResource(R.drawable.icon_twitter);
		else if (info.mType.equals("line"))
			holder.mIView.setImageResource(R.drawable.share_icon_line);
		else if (info.mType.equals("other"))
			holder.mIView.setImageResource(R.drawable.share_icon_other);
		else if (info.mType.equals("invite"))
			holder.mIView.setImageResource(R.drawable.share_icon_invite);
		else if (info.mType.equals("whatsapp"))
			holder.mIView.setImageResource(R.drawable.icon_whatsapp);
		else if (info.mType.equals("copylink"))
			holder.mIView.setImageResource(R.drawable.icon_copylink);

		if (!StringUtil.isEmpty(info.mIconUrl)) {
			// The cache file name is the cache directory plus the MD5 of the URL, so a given URL
			// maps to the same file each time. The loaded image is delivered into this holder's
			// ImageView.
			String name = PATH.getCacheDir() + MD5.getMD5(info.mIconUrl);
			VolleyLoader.getInstance().get(info.mIconUrl, name,
					VolleyLoader.getImageListener(holder.mIView, 0, 0));
		}
		holder.mTView.setText(info.mName);
	}

	public class Holder {
		public ImageView mIView;
		public TextView mTView;
	}
}
