/*
 * Shows files as a grid of image cells with a single selection. Label rows reuse the inherited
 * label view; other rows inflate the image layout and are bound by bindImageView. Tapping a cell's
 * button toggles that item and then calls deselectExcept, so at most the tapped item stays
 * selected. The handler then receives message 808 with the button id and the selected path.
 */
package app.filebrowser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.item.FileItem;
import com.torbedor.iReader.local.ui.LocalIconImageView;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.ui.extension.view.CompoundButton_EX;

import java.util.ArrayList;

public class ImageGridAdapter extends FileListAdapter {

	public ImageGridAdapter(Context context, Handler handler,
			ArrayList<FileItem> items, int mode) {
		super(context, handler, items, mode);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (items != null && items.size() > 0 && position < items.size()) {
			FileItem item = items.get(position);
			if (item.isLabel()) {
				return getLabelView(position, convertView, parent);
			}
			// A recycled view without the icon id, such as a label row, is replaced by a fresh
			// image layout.
			if (convertView == null
					|| convertView.findViewById(R.id.icon) == null) {
				convertView = inflater.inflate(R.layout.file_browser_item_image, null);
			}
			bindImageView(convertView, item);
			convertView.setTag(item);
		}
		// With no items or an index out of range, the recycled view is returned unchanged.
		return convertView;
	}

	@SuppressLint({ "DefaultLocale", "SetTextI18n" })
	public final void bindImageView(View convertView, final FileItem fileItem) {

		LocalIconImageView itemImage = (LocalIconImageView) convertView.findViewById(R.id.local_icon);
		final CompoundButton_EX itemSelect = (CompoundButton_EX) convertView.findViewById(R.id.defualt_compoundButton);
		TextView imageName = (TextView) convertView.findViewById(R.id.image_name_t);
		TextView imageType = (TextView) convertView.findViewById(R.id.image_type);

		imageName.setText(fileItem.mFileName);
		// The size is in kilobytes: 512,000 bytes gives 500.00KB, and 3,145,728 bytes gives 3072
		// KB, which is 1024 or more and so shows as 3.00MB.
		double size = fileItem.mFile.length() / 1024.0;
		if (fileItem.isDirectory()) {
			itemImage.setSrcBitmap(R.drawable.file_type_folder);
			itemSelect.setVisibility(View.INVISIBLE);
			// A directory shows mFileSize followed by the item string, and it has no select
			// button.
			imageType.setText(String.format("%d", fileItem.mFileSize) + APP.getString(R.string.item));
		} else {
			if (size < 1024) {
				imageType.setText(String.format("%.2fKB", size));
			} else {
				imageType.setText(String.format("%.2fMB", size / 1024.0));
			}
			itemSelect.setVisibility(View.VISIBLE);
			itemImage.setSrcBitmapPath(fileItem.getFullPath());
			itemSelect.setChecked(fileItem.mSelected);
			if (fileItem.mSelected) {
				itemSelect.setText(APP.getResources().getString(R.string.btn_apply_ed));
			} else {
				itemSelect.setText(APP.getResources().getString(
						R.string.btn_apply));
			}
			itemSelect.setColorStateList();
			itemSelect.setBackgroundDrawable(ThemeManager.getInstance().getDrawable(R.drawable.default_btn_selector_c));
			itemSelect.setFocusable(false);
			itemSelect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					fileItem.mSelected = !fileItem.mSelected;
					itemSelect.setChecked(fileItem.mSelected);

					if (fileItem.mSelected) {
						itemSelect.setText(APP.getResources().getString(
								R.string.btn_apply_ed));
					} else {
						itemSelect.setText(APP.getResources().getString(
								R.string.btn_apply));
					}
					// This clears every other selected item and sets the inherited count to the
					// remaining selection.
					deselectExcept(fileItem.getFullPath());

					// Unlike the base message, arg1 and mode are not set. arg2 holds the button
					// id, and obj holds the path when selected or "" when deselected.
					if (handler != null) {
						Message msg = new Message();
						msg.what = 808;
						msg.arg2 = R.id.defualt_compoundButton;
						msg.obj = fileItem.mSelected ? fileItem.getFullPath() : "";
						handler.sendMessage(msg);
					}
				}
			});
		}
	}

}
