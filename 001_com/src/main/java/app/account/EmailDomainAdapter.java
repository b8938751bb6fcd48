/*
 * Suggests email addresses in an AutoCompleteTextView by completing the text after the first "@"
 * against a fixed list of ten domains. The view's filter calls performFiltering with the typed
 * text. That keeps every domain when there is no "@" or nothing follows it, and otherwise keeps
 * only domains starting with the text after it. publishResults then stores that list, plus the
 * part before "@" as userName. getCount, getItem and getView read both fields, so each row shows
 * userName, "@" and a domain. attachTo builds the list, sizes the drop-down and installs the
 * adapter.
 */
package app.account;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.List;

public class EmailDomainAdapter extends BaseAdapter implements Filterable{

	/**
	 * Full domain list as given; filtering copies from it and never changes it.
	 */
	public List<String> allItems;
	/**
	 * Domains shown in the drop-down, replaced whole by each publishResults; it starts empty, so
	 * getCount is 0 before the first filtering.
	 */
	public List<String> filteredItems = new ArrayList<String> ();
	public Filter filter;
	/**
	 * Text before the first "@" of the last published input, prefixed to every suggestion.
	 */
	public String userName = "";
	
	public static class AccountItemHolder{
		public TextView textView;
	}
	
	public EmailDomainAdapter(List<String> allItems){
		this.allItems = allItems;
	}
	
	@Override
	public int getCount() {
		return filteredItems == null ? 0 : filteredItems.size();
	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new EmailDomainFilter();			
		}
		return filter;
	}

	@Override
	public Object getItem(int position) {
		return userName + "@" + filteredItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AccountItemHolder holder;		
		// Rows are recycled: a new row is inflated and its holder stored in the tag once, and
		// later calls reuse that holder.
		if(convertView == null){
			convertView = LayoutInflater.from(APP.getAppContext()).inflate(R.layout.account_auto_complete_item_layout, null);
			holder = new AccountItemHolder();
			holder.textView = (TextView)convertView.findViewById(R.id.auto_complete_text);
			convertView.setTag(holder);
		}else{
			holder = (AccountItemHolder) convertView.getTag();
		}
		
		holder.textView.setText((String)getItem(position));
		return convertView;
	}
	
	
	public class EmailDomainFilter extends Filter {
		@Override
		public  FilterResults performFiltering(CharSequence constraint) {
			FilterResults filterResults = new FilterResults();
			
			String inputString = constraint.toString();
			// With no "@" yet, or "@" as the last character, every domain is offered, e.g. for
			// "kim" or "kim@".
			if(!inputString.contains("@") || inputString.indexOf("@") == inputString.length() - 1){
				List<String> filterList = new ArrayList<String> (allItems);
				filterResults.values = filterList;
				filterResults.count = filterList.size();
				return filterResults;
			}
			
			int index = inputString.indexOf("@");
			// Worked example: "kim@gm" has "@" at index 3, so domain is "gm" and only entries
			// starting with "gm" are kept; the match is case-sensitive.
			if(index >= 0 && index < inputString.length() - 1){
				String domain = inputString.substring(index + 1);
				List<String> filterList = new ArrayList<String> ();
				
				for(String item : allItems){
					if(item.startsWith(domain)){
						filterList.add(item);
					}
				}
				
				filterResults.values = filterList;
				filterResults.count = filterList.size();
			}else{
				filterResults.values = new ArrayList<String>();
				filterResults.count = 0;
			}
			
			return filterResults;
		}

		@Override
		public void publishResults(CharSequence constraint,	FilterResults results) {
			// Runs on the UI thread after performFiltering finished on a worker thread, so the
			// fields read by getView change only here.
			filteredItems = (List<String>) results.values;
			if (constraint != null) {
				String _constraint = constraint.toString();
				if (_constraint.contains("@")) {
					// "kim@gm" splits to ["kim", "gm"] and userName becomes "kim"; a lone "@"
					// splits to an empty array, giving an empty userName.
					String[] arr = _constraint.split("@");
					if (arr != null && arr.length > 0) {
						userName = arr[0];
					}else{
						userName = "";
					}
				}else{
					userName = _constraint;
				}
			}
			// An empty result invalidates the data set instead of only signalling a change.
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}
	
	public static EmailDomainAdapter attachTo(AutoCompleteTextView autoTextView){
		if(autoTextView == null){
			return null;
		}
		
		List<String> strings = new ArrayList<String>();
		strings.add("naver.com");
		strings.add("hanmail.net");
		strings.add("nate.com");
		strings.add("gmail.com");
		strings.add("daum.net");
		strings.add("hotmail.com");
		strings.add("lycos.co.kr");
		strings.add("korea.com");
		strings.add("empal.com");
		strings.add("dreamwiz.com");
		
		autoTextView.setDropDownHorizontalOffset(Util.dipToPixel(APP.getAppContext(), 3));
		// The drop-down is shifted 3 dp and spans the display width minus 18 dp on each side.
		autoTextView.setDropDownWidth(DeviceInfor.DisplayWidth() - 2 * Util.dipToPixel(APP.getAppContext(), 18));
		
		EmailDomainAdapter adapter = new EmailDomainAdapter(strings);
		autoTextView.setAdapter(adapter);
		
		return adapter;
	}

}
