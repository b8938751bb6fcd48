/*
 * Supplies one ViewGridFolder page per folder name to a ViewPager, each filled with that folder's
 * books from the sync manager. Inflated pages are cached by position in folderViews and reused on
 * later instantiations, while destroyItem only detaches the view. getItemPosition returns
 * POSITION_NONE, so each notifyDataSetChanged rebuilds every page, and setFolderNames clears the
 * cache so a new list gets freshly inflated views.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import app.bookshelf.BookshelfSyncManager;
import bookshelf.FolderListener;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.HashMap;


public class FolderPagerAdapter extends PagerAdapter {

    public ArrayList<String> folderNames = null;
    public LayoutInflater inflater = null;
    public Context context;
    /**
     * Page views keyed by position; they are kept after destroyItem, so a page that comes back
     * reuses its view.
     */
    public HashMap<Integer, ViewGridFolder> folderViews;

    public FolderListener folderListener;

    public FolderPagerAdapter(Context context, ArrayList<String> folderNames) {
        this(context, folderNames, null);
    }

    public FolderPagerAdapter(Context context, ArrayList<String> folderNames,FolderListener l) {
        this.context = context;
        this.folderNames = folderNames;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        folderViews = new HashMap<>();
        this.folderListener=l;
    }

    public void setFolderNames(ArrayList<String> folderNames) {
        this.folderNames = folderNames;
        folderViews.clear();
    }

    @Override
    public int getItemPosition(Object object) {
        // Marks every page as changed so the pager rebuilds all of them on a data change.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return (folderNames == null ? 0 : folderNames.size());
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        ViewGridFolder folderView = null;

        if (folderViews.containsKey(position)) {
            folderView = folderViews.get(position);
            // A reused view may still hold drag state from its previous showing, so it is reset
            // before it is shown again.
            folderView.resetDragState();
        } else {
            folderView = (ViewGridFolder) inflater.inflate(R.layout.grid_view_folder, null);
            folderViews.put(position, folderView);
        }

        // The page position doubles as the view id.
        folderView.setId(position);
        String name = folderNames.get(position);
        // The folder's books are read again on each instantiation and handed to the adapter.
        folderView.setClassName(name);
        folderView.setAdapter(new AdapterFoldGrid(APP.getAppContext(), BookshelfSyncManager.getInstance().getFolderBooksByKey(name)));
        folderView.setListener(folderListener);
        container.addView(folderView);
        return folderView;
    }
}
