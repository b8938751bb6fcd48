package app.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbedor.iReader.handwrite.engine.NotePage;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.List;

/** The pages of a handwritten notebook, by name, with the page being read shown in bold. */
public class NoteListAdapter extends BaseAdapter {
    public List<NotePage> pages = new ArrayList<>();
    public NotePage selectedPage;

    public void setPages(List<NotePage> pages) {
        this.pages = pages == null ? new ArrayList<NotePage>() : pages;
        notifyDataSetChanged();
    }

    public void setSelectedPage(NotePage page) {
        selectedPage = page;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public NotePage getItem(int position) {
        return pages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.notebook_chap_item, parent, false);
        }
        NotePage page = getItem(position);
        TextView name = convertView.findViewById(R.id.notebook_chap_name);
        name.setText(page.mPageName != null ? page.mPageName : String.valueOf(page.mPageNum + 1));
        boolean selected = selectedPage != null && selectedPage.mPageNum == page.mPageNum;
        name.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        return convertView;
    }
}
