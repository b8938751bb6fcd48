/*
 * Builds a list view of file-type choices and passes the extensions of the tapped choice to a
 * PathsCallback. The constructor inflates the layout, finds the list and then builds the items.
 * buildItems also installs the click handler on that list, so the list must be assigned before
 * buildItems runs. The first entry always covers a whole set of extensions, and one entry per
 * extension follows it. The callback set through setListener receives an entry's types array on
 * each click; clicks made before a listener is set are dropped.
 */
package dl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;

import java.util.ArrayList;

import app.filebrowser.FileTypeFilter;
import app.filebrowser.PathsCallback;

/**
 * 拉菜单：全部电子书，epub，umd，txt 。。。。。。
 */
public class CheckedFileView {
    public Context context;
    public View view;
    public LayoutInflater inflater;
    public ListView list;
    public PathsCallback listener;
    public CheckAdapter adapter;
    /**
     * Chooses the extension set: true uses the image extensions, false the ebook ones.
     */
    public boolean allMode;

    @SuppressLint("InflateParams")
    public CheckedFileView(Context context, boolean allMode) {
        this.allMode = allMode;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.view = inflater.inflate(R.layout.file_scan, null);
        this.list = (ListView) view.findViewById(R.id.file_checked_list);
        this.adapter = new CheckAdapter(buildItems());
        list.setAdapter(adapter);
    }

    public View getView() {
        return view;
    }

    /**
     * Returns a fresh list on each call. The leading "all" entry takes its name from the string
     * resource, and in ebook mode it takes its types from the extended ebook array rather than the
     * array iterated below.
     */
    public final ArrayList<CheckItem> buildItems() {
        ArrayList<CheckItem> items = new ArrayList<CheckItem>();
        CheckItem all = new CheckItem();
        String[] arr = null;
        all.name = APP.getString(R.string.all);

        if (allMode) {
            arr = FileTypeFilter.imageExtensions;
            all.types = arr;
        } else {
            arr = FileTypeFilter.ebookExtensions;
            all.types = FileTypeFilter.ebookExtensionsExt;
        }

        items.add(all);
        // A null extension array yields only the "all" entry.
        int length = (arr == null ? 0 : arr.length);
        String type = "";
        for (int i = 0; i < length; i++) {
            type = arr[i];
            CheckItem item = new CheckItem();
            // Each extension containing EBK, in any case, becomes an entry named EBK that matches
            // both EBK2 and EBK3. Other extensions map to a one-element array of themselves, so
            // "epub" gives the name "epub" and the types {"epub"}.
            if (type.toUpperCase().indexOf("EBK") >= 0) {
                item.name = "EBK";
                item.types = new String[]{"EBK2", "EBK3"};
            } else {
                item.types = new String[]{type};
                item.name = type;
            }
            items.add(item);
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // The position indexes straight into the adapter's list, so the entry order built
                // above is the order clicks resolve against.
                CheckItem item = (CheckItem) adapter.getItem(pos);
                if (listener != null && item != null) {
                    listener.onPaths(item.types);
                }
            }
        });
        return items;
    }

    public class CheckAdapter extends BaseAdapter {

        public ArrayList<CheckItem> items;

        public CheckAdapter(ArrayList<CheckItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items == null ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // The tag always holds the row itself, so on reuse the group read back is the same
            // view that was passed in.
            ViewGroup group = null;
            if (view == null) {
                group = (ViewGroup) inflater.inflate(R.layout.pop_check_item, null);
                view = group;
            } else {
                group = (ViewGroup) view.getTag();
            }
            TextView nameTv = (TextView) view.findViewById(R.id.item_name);
            CheckItem item = (CheckItem) getItem(position);
            if (item != null) {
                nameTv.setText(item.name);
            }
            view.setTag(group);
            return view;
        }
    }

    public class CheckItem {
        public String name;
        public String[] types;
    }

    public void setListener(PathsCallback listener) {
        this.listener = listener;
    }
}
