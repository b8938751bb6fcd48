/*
 * Shows a list of labelled check boxes in the activity's AlertDialogController and, on confirm,
 * reports which items differ from their starting state. The constructor copies the initial states
 * into checked, and rows write every toggle into that copy while initialChecked stays untouched.
 * buildDialog registers the footer listener that compares the two arrays and then shows the list;
 * it does nothing for a context that is not an ActivityBase.
 */
package com.torbedor.iReader.ui.view.widget.dialog.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

public class MutiChoiceDialogHelper {

	private String[]	items;
	private boolean[]	checked;
	private boolean[]	initialChecked;			// 点击变更时与初始化的数据对比
	private ListView	listView;
	
	public MutiChoiceDialogHelper(String[] items, boolean[] initialChecked) {
		super();
		this.items = items;
		this.initialChecked = initialChecked;
		// items and initialChecked are expected to have the same length, because rows index
		// checked by their position in items.
		this.checked = new boolean[initialChecked.length];
		System.arraycopy(initialChecked, 0, checked, 0, initialChecked.length);
		init();
	}
	
	/**
	 * 创建对话框
	 */
	public void buildDialog(Context context, final String title, final IMutiChangeListener listener) {
		if (!(context instanceof ActivityBase)) {
			return;
		}
		
		AlertDialogController controller = ((ActivityBase) context).getAlertDialogController();
		
		controller.setListenerResult(new IDefaultFooterListener() {
			
			@Override
			public void onEvent(int msgType, Object msgText) {
				switch (msgType) {
				// Only message type 11 produces a result; other types are ignored.
				case 11:
					if (listener != null) {
						boolean[] changed = new boolean[initialChecked.length];
						for (int i = 0; i < initialChecked.length; i++) {
							// The differences go into a separate array: true means
							// the item was toggled. For example, initial {true,false} and current
							// {false,false} give {true,false}. checked keeps the real states, so
							// a second confirm compares them again.
							changed[i] = (checked[i] != initialChecked[i]);
						}
						listener.mutiChangeData(changed);
					}
					break;

				default:
					break;
				}
			}
		});// alertDialog 点击事件监听
		controller.showDialog(context, listView, title);
	}
	
	public void init() {
		listView = new ListView(APP.getAppContext());
		listView.setAdapter(new MutiChoiceAdapter());
		
		listView.setDividerHeight(0);
		listView.setSelector(R.color.transparent);
		listView.setBackgroundResource(R.color.transparent);
		listView.setVerticalScrollBarEnabled(false);
	}
	
	public interface IMutiChangeListener {
		
		void mutiChangeData(boolean[] checked);
	}
	
	private class MutiChoiceAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return (items == null ? 0 : items.length);
		}

		@Override
		public Object getItem(int position) {
			if (items != null) {
				return items[position];
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(APP.getAppContext());
			// A fresh row is inflated on every call, so its listeners are attached anew and
			// convertView is never reused.
			final View v = inflater.inflate(R.layout.dialog_muti_list_item, parent, false);
			View layout = (RelativeLayout) v.findViewById(R.id.rl_root);
			TextView tVContent = (TextView) v.findViewById(R.id.tv_content);
			final CheckBox checkBox = (CheckBox) v.findViewById(R.id.sc_check);
			
			// The position is stored as a tag so that the change listener can find its slot in
			// checked.
			layout.setTag(position);
			checkBox.setTag(position);
			layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A tap anywhere on the row toggles the box, which then updates checked
					// through the listener below.
					checkBox.toggle();
				}
			});
			
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					int position = (Integer) buttonView.getTag();
					checked[position] = isChecked;
				}
			});
			
			Drawable drawable = null;
			drawable = APP.getResources().getDrawable(R.drawable.dialog_list_item_bg);
			Drawable bottom=APP.getResources().getDrawable(R.drawable.dialog_list_item_bottom_rectangle);
			Drawable top=APP.getResources().getDrawable(R.drawable.dialog_list_item_top_rectangle);
			Drawable standerd=APP.getResources().getDrawable(R.drawable.dialog_list_item_rectangle);
			// Same corner-shape choice as the single-choice list: one row gets the rounded shape;
			// otherwise the first and last rows get the top and bottom shapes.
			if(getCount()==1){
				drawable=standerd;
			}else if(getCount()>1){
				if (position==0) {
					drawable=top;
				}else if (position==getCount()-1) {
					drawable=bottom;
				}
			}
			layout.setBackgroundDrawable(drawable);
			tVContent.setText(items[position]);
			// The listener is already attached; if this call changes the box, the listener fires
			// and writes back the same value just read, so checked is unchanged.
			checkBox.setChecked(checked[position]);
			
			return v;
		}
	}
}
