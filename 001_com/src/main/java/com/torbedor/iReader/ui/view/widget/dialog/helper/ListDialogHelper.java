/*
 * Shows a list of labelled choices, either in a ZYDialog through buildDialog or in an AlertDialog
 * through buildDialogSys, both driven by the one ListView and adapter built in init. Map entries
 * become rows in the map's iteration order, and each row's id is its map key. selectedPosition and
 * unEnabledPosition, both -1 for none, decide how ListAdapter colours and checks each row, and the
 * setters that change them ask the adapter to redraw. The setters use the adapter, so init must
 * run first; every constructor calls it.
 */
package com.torbedor.iReader.ui.view.widget.dialog.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.extension.view.SmoothCheckBox;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.OnZYItemClickListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;

import java.util.ArrayList;
import java.util.Map;

public class ListDialogHelper {
	/**
	 * Null when the constructor got a null map; the adapter then reports zero rows.
	 */
	private ArrayList<ItemView> items;
	/**
	 * Index of the highlighted row; -1 matches no row.
	 */
	private int selectedPosition = -1;
	/**
	 * At most one row can be disabled; -1 disables none.
	 */
	private int unEnabledPosition = -1;
	public static final int STYLE_TEXT_ONLY = 0;
	public static final int STYLE_TEXT_CHECK_VIEW = 1;
	private ListAdapter adapter;
	private ListView listView;
	private RelativeLayout rootLayout;
	private Context context;
	/**
	 * Set by buildDialogSys and cleared on dismiss; the item-click handler reads its list view, so
	 * that handler relies on this dialog still existing.
	 */
	AlertDialog alertDialog = null;
	private int style;//0,1

	public ListDialogHelper(Context context, Map<Integer, String> items) {
		this(context, items, -1);
	}

	public ListDialogHelper(Context context, Map<Integer, String> items, int defaultSelect) {
		if (items != null) {
			this.items = buildItems(items, defaultSelect);
		}
		this.style = STYLE_TEXT_ONLY;
		init();
	}

	public ListDialogHelper(Map<Integer, String> items) {
		this(items, -1);
	}

	public ListDialogHelper(Map<Integer, String> items, int defaultSelect) {
		if (items != null) {
			this.items = buildItems(items, defaultSelect);
		}
		this.style = STYLE_TEXT_ONLY;
		init();
	}

	/**
	 * Row order is the map's keySet order, so a sorted or linked map fixes the order shown. Each
	 * row keeps its key: {5:"A", 9:"B"} in that order gives positions 0 and 1 with ids 5 and 9.
	 */
	private ArrayList<ItemView> buildItems(Map<Integer, String> items, int selectIndex) {
		int size = items.size();
		ArrayList<ItemView> list = new ArrayList<>();
		Object[] keys = items.keySet().toArray();
		for (int i = 0; i < size; i++) {
			int key = (Integer) keys[i];
			list.add(new ItemView((Integer) keys[i], items.get(key)));
		}

		return list;
	}

	public void init() {
		this.listView = new ListView(APP.getAppContext());
		this.adapter = new ListAdapter();
		this.listView.setAdapter(adapter);
		
		this.listView.setDividerHeight(0);
		this.listView.setDivider(APP.getResources().getDrawable(R.drawable.dialog_list_item_line));
		this.listView.setSelector(R.color.transparent);
		this.listView.setBackgroundResource(R.color.transparent);
		this.listView.setVerticalScrollBarEnabled(false);

		// Marks the list for ZYDialog's item-click routing so that the listener given to
		// buildDialog receives taps.
		ZYDialog.setTagOnZYItemClick(this.listView);
	}

	public ZYDialog buildDialog(Context context, OnZYItemClickListener itemClickListener) {
		ZYDialog dialog = ZYDialog.newDialog(context).setBackgroundResource(
				R.drawable.dialog_rectange_background).setGravity(Gravity.CENTER).setRadius(
				context.getResources().getDimension(R.dimen.dialog_circle_radius)).setContent(getView())
				.setOnZYItemClickListener(itemClickListener).create();
		return dialog;
	}

	private class ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			if (items != null) {
				return items.get(position);
			}
			return null;
		}

		/**
		 * Returns the row's map key as its id and falls back to the position for a null row.
		 */
		@Override
		public long getItemId(int position) {
			if (items != null) {
				if (items.get(position) != null) {
					return items.get(position).key;
				} else {
					return position;
				}
			}
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is not reused, so each row
			// starts from the layout's defaults.
			LayoutInflater inflater = LayoutInflater.from(APP.getAppContext());
			View v = inflater.inflate(R.layout.dialog_list_item, parent, false);
			rootLayout = (RelativeLayout) v.findViewById(R.id.rl_root);
			TextView tv = (TextView) v.findViewById(R.id.tv_content);
			SmoothCheckBox checkBox = (SmoothCheckBox) v.findViewById(R.id.sc_check);
			View mLine = v.findViewById(R.id.view_line);
			boolean mActivited = (position != unEnabledPosition);
			Drawable drawable = mActivited ? APP.getResources().getDrawable(R.drawable.dialog_list_item_bg) : null;
			Drawable bottom=APP.getResources().getDrawable(R.drawable.dialog_list_item_bottom_rectangle);
			Drawable top=APP.getResources().getDrawable(R.drawable.dialog_list_item_top_rectangle);
			Drawable standerd=APP.getResources().getDrawable(R.drawable.dialog_list_item_rectangle);
			// Corner shapes: a single row gets the fully rounded drawable. With several rows, the
			// first gets the top shape, the last gets the bottom shape and the rest keep the plain
			// item background; with 3 rows, position 1 keeps dialog_list_item_bg.
			if(getCount()==1){
				drawable=standerd;
			}else if(getCount()>1){
				if (position==0) {
					drawable=top;
				}else if (position==getCount()-1) {
					drawable=bottom;
				}
			}
			
			// A disabled row overrides that choice with the normal rectangle.
			Drawable drawablenomal = !mActivited ? APP.getResources().getDrawable(R.drawable.dialog_list_item_rectangle_normal) : drawable;
			rootLayout.setBackgroundDrawable(drawablenomal);
			tv.setText(items.get(position).text);
			switch (style) {
			case STYLE_TEXT_ONLY:// 只有文字 ，无checkbox
				checkBox.setVisibility(View.GONE);
				break;
			case STYLE_TEXT_CHECK_VIEW:// 有文字 有checkbox
				// In check style only the selected row has its box made visible and checked; other
				// rows are unchecked and keep the layout's visibility.
				if (selectedPosition == position) {
					checkBox.setVisibility(View.VISIBLE);
					checkBox.setChecked(true, true);
				} else {
					checkBox.setChecked(false, true);
				}
				break;
			}
			
			// The divider under the last row is hidden but keeps its space.
			if(position == getCount()-1){
				mLine.setVisibility(View.INVISIBLE);
			}else {
				mLine.setVisibility(View.VISIBLE);
			}
			if (mActivited) {
				if (selectedPosition == position) {
					tv.setTextColor(APP.getResources().getColor(R.color.color_common_text_accent));
				} else {
					tv.setTextColor(APP.getResources().getColor(R.color.color_common_text_secondary));
				}
			} else {
				tv.setTextColor(APP.getResources().getColor(R.color.color_ffcbcbcb));
			}
			// A disabled row is made clickable so that it consumes its own tap and the list's item
			// click never fires for it; enabled rows leave the tap to the list.
			v.setClickable(!mActivited);
			return v;
		}
	}

	public void setSelectPosition(int position) {
		this.selectedPosition = position;
		adapter.notifyDataSetChanged();
	}
	
	private class ItemView {

		private Integer key;
		private String text;

		public ItemView(String text) {
			this(0, text);
		}

		public ItemView(Integer key, String text) {
			this.key = key;
			this.text = text;
		}
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public ListView getView() {
		return this.listView;
	}
	
	public void setStyle(int style) {
		// Only the two style constants are accepted; any other value throws.
		if (style < STYLE_TEXT_ONLY || style > STYLE_TEXT_CHECK_VIEW) {
			throw new RuntimeException("style must be " + STYLE_TEXT_ONLY + ", " + STYLE_TEXT_CHECK_VIEW);
		} else {
			this.style = style;
			adapter.notifyDataSetChanged();
		}
	}

	public void setUnEnbalePosition(int position) {
		unEnabledPosition = position ;
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 使用系统对话框
	 */
	public AlertDialog buildDialogSys(Context context, final OnZYItemClickListener itemClickListener) {
		return buildDialogSys(context, itemClickListener, null);
	}

	/**
	 * 使用系统对话框
	 */
	public AlertDialog buildDialogSys(Context context, final OnZYItemClickListener itemClickListener, final DialogInterface.OnDismissListener dismissListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The id passed to the listener is the map key narrowed to int, not the position.
				// getChildAt is relative to the visible children, so the first visible position
				// is subtracted to reach the tapped row.
				ListView lv = alertDialog.getListView();
				itemClickListener.onItemClick(null, lv, lv.getChildAt(which - lv.getFirstVisiblePosition()), which, (int) adapter.getItemId(which));
			}
		}) ;
		alertDialog = builder.create();
		// Night-mode and screen settings are applied on show, once the dialog's views exist.
		alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			
			@Override
			public void onShow(DialogInterface dialog) {
				AlertDialogController.buildAlertNight(alertDialog);
				AlertDialogController.buildAlertScreen(alertDialog);
			}
		});
		
		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (dismissListener != null) {
					dismissListener.onDismiss(dialog);
				}
				// Clearing the field lets tryDimissAlertDialog skip a dialog that is already gone.
				alertDialog = null;	
				APP.sendEmptyMessage(920008, 250L);
			}
		});
		return alertDialog;
	}

	public void tryDimissAlertDialog() {
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
	}
	
	public void updateView(int showPosition) {
		// Unlike setSelectPosition, this redraws only when the selection actually changes.
		if (selectedPosition != showPosition) {
			selectedPosition = showPosition;
			adapter.notifyDataSetChanged();
		}
	}
}
