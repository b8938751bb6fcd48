/*
 * Feeds a GridView with one image cell per Album, and each cell reuses its inflated views through
 * a holder kept in the view's tag. Building the adapter sets AlbumClickListener.albumMode to 1, so
 * the shared sizing in UploadIconAlbumAdapter gives grid-sized images. Binding puts the Album in
 * the cell's tag and attaches an AlbumClickListener, which reads that tag on a tap. The cover is
 * the bitmap that UploadIconHelper.getAlbumThumbnail returns.
 */
package app.avatarupload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.uploadicon.Album;

import java.util.ArrayList;

public class AlbumGridAdapter extends BaseAdapter {

    public Context context;
    public LayoutInflater inflater;
    public ArrayList<Album> albums;
    public Bitmap defaultBitmap;
    public GridView gridView;

    public AlbumGridAdapter(Context context, ArrayList<Album> albums, GridView gridView) {
        this.context = context;
        this.albums = albums;
        this.gridView = gridView;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // This must come before the first getView, because createLayoutParams reads this mode; for
        // a display 1080px wide, mode 1 gives 1080*6/26 = 249px for both width and height.
        AlbumClickListener.albumMode = 1;
        defaultBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.upload_icon_default);
    }

    public final void loadCover(GridViewHolder holder, Album album) {
        String mCoverUrl = album.path;
        // Clears the picture a recycled cell held for its previous album before the new one is
        // set.
        holder.imageView.setImageBitmap(null);
        // The path tag records which album the image view currently shows.
        holder.imageView.setTag(R.ViewId.bitmap_str_key, mCoverUrl);
        holder.imageView.setImageBitmap(UploadIconHelper.getAlbumThumbnail(album, context));
    }

    /* 绑定显示item有关的对象与内容 */
    public final void bindItem(GridViewHolder holder, Album album) {
        holder.itemLayout.setTag(album);
        holder.itemLayout.setOnClickListener(new AlbumClickListener());
        loadCover(holder, album);
    }

    @Override
    public int getCount() {
        // A null list shows as an empty grid; getItem and getView index the list directly, so
        // positions must stay below this count.
        return albums != null ? albums.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GridViewHolder holder = null;

        // Only a new cell is inflated and sized; a recycled cell keeps its holder, layout and
        // scale type and is only rebound.
        if (convertView == null) {
            holder = new GridViewHolder();
            convertView = inflater.inflate(R.layout.upload_icon_item2, parent, false);
            holder.itemLayout = convertView.findViewById(R.ViewId.upload_icon_item_rl);
            holder.imageView = convertView.findViewById(R.ViewId.upload_icon_item_image);
            holder.imageView.setLayoutParams(UploadIconAlbumAdapter.createLayoutParams());
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            convertView.setTag(holder);
        } else {
            holder = (GridViewHolder) convertView.getTag();
        }
        bindItem(holder, albums.get(position));
        return convertView;
    }

    public static class GridViewHolder {
        public RelativeLayout itemLayout;
        public ImageView imageView;
        public TextView titleText;
        public TextView countText;
    }

}
