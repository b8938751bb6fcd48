/*
 * Builds list rows for a file browser over BookFile items. Entries still marked load-pending get
 * the parent FileListAdapter's row; every other entry gets an inflated image row. A directory row
 * shows a folder icon and item.size. A file row shows its size, passes the file path to the icon
 * view, and shows a toggle button bound to the entry's fromCache flag. Clicking the toggle flips
 * that flag, calls deselectOther with the entry's path, and posts message 808 to the handler.
 */
package app.filebrowser2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.local.ui.LocalIconImageView;
import com.torbedor.iReader.ui.extension.view.CompoundButton_EX;

import app.book.model.BookFile;

import java.util.ArrayList;

import app.bookshelf3.FileListAdapter;

public class FileBrowserAdapter extends FileListAdapter {


    /**
     * Only the handler and the list are passed to the parent; the context and mode arguments are
     * not kept.
     */
    public FileBrowserAdapter(Context mContent, Handler h, ArrayList<BookFile> it, int mode) {
        super(h, it, null);

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (items != null && items.size() > 0) {
            if (position < items.size()) {
                final BookFile item = items.get(position);

                if (item.isLoadPending()) {
                    return super.getView(position, convertView, parent);
                }


                if (view == null || view.findViewById(R.id.icon) == null) {
                    view = inflater.inflate(com.torbedor.read.R.layout.file_browser_item_image, null);
                }


                bindView(position, view, item);

                view.setTag(item);
            }
        }
        return view;
    }

    private void bindView(final int pos, final View v, final BookFile item) {
        LocalIconImageView imageview = (LocalIconImageView) v.findViewById(R.id.icon);

        CompoundButton_EX defualt_compoundButton = (CompoundButton_EX) v.findViewById(com.torbedor.read.R.id.defualt_compoundButton);

        TextView image_name_t = (TextView) v.findViewById(com.torbedor.read.R.id.image_name_t);
        TextView type = (TextView) v.findViewById(com.torbedor.read.R.id.image_type);

        image_name_t.setText(item.title);
        // Size in KB as a double. For example, 3,145,728 bytes gives 3072.0 KB, which is at least
        // 1024, so it is divided again and shown as 3.00MB. 512,000 bytes is shown as 500.00KB.
        double filesize = item.file.length() / 1024.0;

        if (item.isDirectory()) {
            imageview.setSrcBitmap(com.torbedor.read.R.drawable.file_type_folder);
            defualt_compoundButton.setVisibility(View.INVISIBLE);

            // Shows item.size as an integer followed by a localized string resource.
            type.setText(String.format("%d", item.size) + APP.getString(com.torbedor.read.R.string.item));
        } else {

            if (filesize < 1024) {
                type.setText(String.format("%.2fKB", filesize));
            } else {
                filesize /= 1024;
                type.setText(String.format("%.2fMB", filesize));
            }
            defualt_compoundButton.setVisibility(View.VISIBLE);
            imageview.setSrcBitmapPath(item.getPath());
            // The button's checked state and label are reset from fromCache on every bind, because
            // a recycled row still holds the previous item's state.
            defualt_compoundButton.setChecked(item.fromCache);

            if (item.fromCache) {
                defualt_compoundButton.setText(APP.getResources().getString(com.torbedor.read.R.string.btn_apply_ed));
            } else {
                defualt_compoundButton.setText(APP.getResources().getString(com.torbedor.read.R.string.btn_apply));
            }

            defualt_compoundButton.refreshStyle();
            defualt_compoundButton.setBackgroundResource(com.torbedor.read.R.drawable.default_btn_selector_c);
            defualt_compoundButton.setFocusable(false);
            // A new listener is set on each bind, so a recycled button always acts on the item
            // captured for this position.
            defualt_compoundButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    item.fromCache = !item.fromCache;
                    defualt_compoundButton.setChecked(item.fromCache);
                    if (item.fromCache) {
                        defualt_compoundButton.setText(APP.getResources().getString(com.torbedor.read.R.string.btn_apply_ed));
                    } else {
                        defualt_compoundButton.setText(APP.getResources().getString(com.torbedor.read.R.string.btn_apply));
                    }

                    FileBrowserAdapter.this.deselectOther(item.getPath());



                    // arg2 carries the button id. obj carries the path when the entry is now
                    // selected, or an empty string when it was deselected. Nothing is sent when
                    // there is no handler.
                    if (handler != null) {
                        Message msg = new Message();
                        msg.what = 808;
                        msg.arg2 = com.torbedor.read.R.id.defualt_compoundButton;
                        msg.obj = item.fromCache ? item.getPath() : "";
                        handler.sendMessage(msg);
                    }
                }
            });
        }
    }
}
