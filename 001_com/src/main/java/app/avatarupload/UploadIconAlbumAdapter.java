/*
 * Feeds the album list: each cell shows an album's cover, label and image count, and carries the
 * Album in its tag for AlbumClickListener. Building the adapter sets AlbumClickListener.albumMode
 * to 0 and takes the last segment of the app storage path as the root folder name to relabel. The
 * static sizing methods read that shared mode, so their results depend on which adapter was built
 * last; AlbumGridAdapter uses createLayoutParams for its images.
 */
package app.avatarupload;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.uploadicon.Album;

import java.util.ArrayList;

import app.util5.StorageUtils;

public class UploadIconAlbumAdapter extends BaseAdapter {

	public ArrayList<Album> albums;
	public Context context;
	public LayoutInflater inflater;
	public Bitmap defaultBitmap;

	public static String rootDirName;

	public UploadIconAlbumAdapter(Context context, ArrayList<Album> albums) {
		this.context = context;
		this.albums = albums;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		defaultBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.upload_icon_default);
		AlbumClickListener.albumMode = 0;
		String appDir = StorageUtils.getAppStorageDir();
		// For /a/b/books this yields books; a path with no slash is kept whole, because
		// lastIndexOf returns -1.
		rootDirName = appDir.substring(appDir.lastIndexOf('/') + 1, appDir.length());
	}

	public final void loadCover(AlbumViewHolder holder, Album album) {
		String mCoverUrl = album.path;
		holder.imageView.setTag(R.ViewId.bitmap_str_key, mCoverUrl);
		// The system thumbnail when the media store has one, else a thumbnail decoded from the
		// image.
		holder.imageView.setImageBitmap(UploadIconHelper.getAlbumThumbnail(album, context));
	}

	/* 绑定显示item有关的对象与内容 */
	public final void bindItem(AlbumViewHolder holder, Album album, int position) {
		// Stores the list position on the album so that a tap can record it as
		// AlbumClickListener.selectedAlbumPosition.
		album.mPosition = position;
		holder.itemLayout.setTag(album);
		holder.itemLayout.setOnClickListener(new AlbumClickListener());
		bindText(holder, album);
		loadCover(holder, album);
	}

	@SuppressLint("SetTextI18n")
	public final void bindText(AlbumViewHolder holder, Album album) {
		// label must be non-null or equals throws.
		holder.titleText.setText(album.label.equals(rootDirName)?APP.getString(R.string.upload_icon_album_rootdirectory):album.label);
		holder.countText.setText(album.mNum+ APP.getString(R.string.upload_icon_album_sheet));
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		AlbumViewHolder holder = null;

		if (convertView == null) {
			holder = new AlbumViewHolder();
			convertView = inflater.inflate(R.layout.upload_icon_item, parent, false);
			holder.itemLayout = convertView.findViewById(R.ViewId.upload_icon_item_rl);
			holder.imageView =  convertView.findViewById(R.ViewId.upload_icon_item_image);
			holder.titleText =  convertView.findViewById(R.ViewId.upload_icon_item_text);
			holder.countText =  convertView.findViewById(R.ViewId.upload_icon_item_text2);
			// Each cell is square, with getCellSize as both its width and its height.
			convertView.setLayoutParams(new AbsListView.LayoutParams(UploadIconAlbumAdapter.getCellSize(), UploadIconAlbumAdapter.getCellSize()));
			convertView.setTag(holder);
		} else {
			holder = (AlbumViewHolder) convertView.getTag();
		}
		bindItem(holder, albums.get(position), position);
		return convertView;
	}

	public static int getCellWidth() {
		// On a 1080px display, mode 0 gives 1080/4+5 = 275 and mode 1 gives 1080*6/26 = 249; the
		// multiplication comes first, whereas dividing first would give 246.
		return AlbumClickListener.albumMode == 0 ? (DeviceInfor.DisplayWidth() / 4 + 5) : DeviceInfor.DisplayWidth()*6 / 26;
	}

	public static int getCellSize() {
		// Mode 0 fits two cells after 20dp of margin: if 20dp is 60px, (1080-60)/2 = 510; mode 1
		// gives the same value as getCellWidth.
		return AlbumClickListener.albumMode == 0 ? (DeviceInfor.DisplayWidth() - Util.dipToPixel(APP.getAppContext(), 20)) / 2 : DeviceInfor.DisplayWidth() * 6 / 26;
	}

	public static RelativeLayout.LayoutParams createLayoutParams() {
		// RelativeLayout.LayoutParams takes the width and then the height, so getCellSize sets the
		// width and getCellWidth sets the height; in mode 1 the two are equal.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getCellSize(), getCellWidth());//设置宽高
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);//设置为水平居中
		return layoutParams;
	}


	@Override
	public int getCount() {
		// A null list shows as empty; getItem and getView index the list directly.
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

	public static class AlbumViewHolder {
		public RelativeLayout itemLayout;
		public ImageView imageView;
		public TextView titleText;
		public TextView countText;
	}

}
