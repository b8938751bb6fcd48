/*
 * Shows a grid of icon menu items in a title-less dialog and reports the chosen item's id through
 * OnOptionMenuListener. Items are added with addMenu, and onCreate binds a MenuAdapter to that
 * same list. Later changes through modifyMenu or enableMenu therefore appear only after
 * applyChanges. A click stores the picked MenuInfo and dismisses the dialog; the dismiss listener
 * then sends its id, so a dialog closed by back or an outside touch reports nothing.
 */
package com.vellelor.iReader.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.iReader.R;
import com.vellelor.iReader.data.UserData;
import com.vellelor.iReader.ui.extension.view.GridViewEx;

import java.util.ArrayList;

public class OptionMenuD extends Dialog 
{
	Context mContext;
	UserData mData;
	int mEditFieldType;
	GridViewEx mGridView;
	AlertDialog mMenuDlg;
	OnOptionMenuListener mListener;
	ArrayList<MenuInfo> mMenus;
	MenuInfo mClickedMenu;
	
	public OptionMenuD(Context context, OnOptionMenuListener listener) {
		super(context);
		mContext = context;
		mMenus = new ArrayList<MenuInfo>();
		mListener = listener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.optionmenud);
		setCanceledOnTouchOutside(true);
		mGridView = (GridViewEx)findViewById(R.id.menus);
		mGridView.setAdapter(new MenuAdapter(mContext, mMenus));
		mGridView.setOnItemClickListener(mItemClickListener);
		mGridView.setFixColumnWidth(73);
		// Reporting from onDismiss means the callback runs as the dialog closes. Clearing
		// mClickedMenu afterwards keeps a later dismissal without a click from repeating the
		// previous id.
		setOnDismissListener(new OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				if (mListener != null && mClickedMenu != null) {
					mListener.onOptionMenuSelected(mClickedMenu.mMenuID);
				}
				mClickedMenu = null;
			}});
	}
	
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView parent, View view, int position, long id) {
			// position indexes mMenus directly because the adapter shows that list in order and
			// uses the position as the item id.
			MenuInfo t = mMenus.get(position);
			mClickedMenu = t;
			dismiss();
		}
	};	
	
	@Override
	public void onStart() {
		
	}
	
	public void show() {
		super.show();
	}
	
	/**
	 * Caches the two child views of an inflated row in its tag so recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		ImageView mImage;
		TextView mText;
	}
	
	protected final class MenuAdapter extends BaseAdapter {
		Context mContext;
		ArrayList<MenuInfo> mMenus;
		LayoutInflater mInflater;

		public MenuAdapter(Context c, ArrayList<MenuInfo> menus) {
			mContext = c;
			mMenus = menus;
			mInflater = LayoutInflater.from(c);
		}
		
		public int getCount() {
			return mMenus.size();
		}

		public Object getItem(int position) {
			return mMenus.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are inflated only when the grid supplies no recycled view. A recycled view is
			// refilled in full below, including enabled state and colours, so nothing from its
			// previous item remains.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.optionmenuitem, null);
				holder = new ViewHolder();
				holder.mImage = (ImageView)convertView.findViewById(R.id.image);
				holder.mText = (TextView)convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			
			MenuInfo t = mMenus.get(position);
			holder.mImage.setImageResource(t.mIconID);
			
			holder.mText.setText(t.mName);
			
			holder.mImage.setEnabled(t.mEnable);
			holder.mText.setEnabled(t.mEnable);
			// a clickable item view consumes the touch, so disabled menus never reach the item click listener
			convertView.setClickable(!t.mEnable);

			// Enabled items draw at full opacity with white text; disabled ones draw at alpha 100
			// of 255 with light grey text.
			if (t.mEnable) {
				holder.mImage.setAlpha(255);
				holder.mText.setTextColor(Color.WHITE);
			}
			else {
				holder.mImage.setAlpha(100);
				holder.mText.setTextColor(Color.LTGRAY);
			}
			return convertView;
		}
	}
	
	/**
	 * As a non-static inner class it is created through an OptionMenuD instance, as addMenu does.
	 * The no-argument constructor leaves mName null and mEnable false. Each set overload changes
	 * only the fields it takes, so set(id, icon) keeps the current name and enabled flag.
	 */
	public final class MenuInfo {
		int mMenuID;
		int mIconID;
		String mName;
		boolean mEnable;
		
		public MenuInfo() {}
		public MenuInfo(int id, int icon, String name) {
			mMenuID = id;
			mIconID = icon;
			mName = name;
			mEnable = true;
		}
		public MenuInfo(int id, int icon, String name, boolean enable) {
			mMenuID = id;
			mIconID = icon;
			mName = name;
			mEnable = enable;
		}
		
		public final void enable(boolean e) {
			mEnable = e;
		}
		public final void set(int id, int icon, String name, boolean enable) {
			mMenuID = id;
			mIconID = icon;
			mName = name;
			mEnable = enable;
		}
		public final void set(int id, int icon, String name) {
			mMenuID = id;
			mIconID = icon;
			mName = name;
		}
		public final void set(int id, int icon) {
			mMenuID = id;
			mIconID = icon;
		}
		public final void set(int id, int icon, boolean enable) {
			mMenuID = id;
			mIconID = icon;
			mEnable = enable;
		}
	}
	
	/**
	 * Appends without checking for a repeated id, and modifyMenu and enableMenu then act only on
	 * the first item with that id. The stored entry is returned so callers can change it later.
	 */
	public final MenuInfo addMenu(int id, int icon, String name, boolean enable) {
		MenuInfo t = new MenuInfo(id, icon, name, enable);
		mMenus.add(t);
		return t;
	}
	
	public final MenuInfo addMenu(int id, int icon, String name) {
		MenuInfo t = new MenuInfo(id, icon, name);
		mMenus.add(t);
		return t;
	}
	
	public final void applyChanges() {
		// Needs onCreate to have run, since mGridView is null before that. The adapter shares
		// mMenus, so notifying it redraws every current entry.
		BaseAdapter adapter = (BaseAdapter)mGridView.getAdapter();
		adapter.notifyDataSetChanged();
	}
	
	public final void modifyMenu(int id, int icon, String name, boolean enable) {
		for (int i = 0; i < mMenus.size(); ++i) {
			MenuInfo t = mMenus.get(i);
			if (t.mMenuID == id) {
				t.mIconID = icon;
				// A null name keeps the current label, while icon and enabled state are always
				// replaced. An unknown id changes nothing.
				if (name != null) {
					t.mName = name;
				}
				t.mEnable = enable;
				break;
			}
		}
	}
	
	public final void setOptionMenuListener(OnOptionMenuListener listener) {
		mListener = listener;
	}

	public interface OnOptionMenuListener {
		public boolean onOptionMenuSelected(int id);
	}

	/**
	 * Changes only the flag of the first matching item; the grid shows the change after
	 * applyChanges.
	 */
	public void enableMenu(int id, boolean enable) {
		for (int i = 0; i < mMenus.size(); ++i) {
			MenuInfo t = mMenus.get(i);
			if (t.mMenuID == id) {
				t.mEnable = enable;
				break;
			}
		}
	}
}
