/*
 * Binds message rows that show an icon, a title, a time, an unread red point and an optional check
 * box. For each row bindHolder runs first, reusing or creating a CheckableViewHolder stored in the
 * view's tag and resetting visibility. bindView then fills the holder from the row map's title,
 * publish_time, icon, is_read and is_selected entries. Icons come from the VolleyLoader cache at a
 * local path built from the url's hash, or are fetched, and the view tag keeps a recycled row from
 * showing a stale image. In check mode a tap on the check box reports the row position to the item
 * click listener.
 */
package app.message.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.tools.LOG;

import app.util5.BitmapUtils;

import java.util.List;
import java.util.Map;

public class CheckableMessageAdapter extends BaseMessageAdapter {

    /**
     * Set by bindHolder for the row being bound, so it is valid only until the next bindHolder
     * call. Asynchronous callbacks therefore capture a local copy instead.
     */
    public CheckableViewHolder holder;

    /**
     * Caches the row's child views so findViewById runs once per inflated row.
     */
    public static class CheckableViewHolder {
        public ImageView iconView;
        public CheckBox checkBox;
        public ImageView redPointView;
        public TextView titleView;
        public TextView timeView;

        public static ImageView getIcon(CheckableViewHolder holder) {
            return holder.iconView;
        }

        public static void setIcon(CheckableViewHolder holder, ImageView icon) {
            holder.iconView = icon;
        }

        public static CheckBox getCheckBox(CheckableViewHolder holder) {
            return holder.checkBox;
        }

        public static void setCheckBox(CheckableViewHolder holder, CheckBox checkBox) {
            holder.checkBox = checkBox;
        }


        public static ImageView getRedPoint(CheckableViewHolder holder) {
            return holder.redPointView;
        }

        public static void setRedPoint(CheckableViewHolder holder, ImageView redPoint) {
            holder.redPointView = redPoint;
        }

        public static TextView getTitle(CheckableViewHolder holder) {
            return holder.titleView;
        }

        public static void setTitle(CheckableViewHolder holder, TextView title) {
            holder.titleView = title;
        }

        public static TextView getTime(CheckableViewHolder holder) {
            return holder.timeView;
        }

        public static void setTime(CheckableViewHolder holder, TextView time) {
            holder.timeView = time;
        }
    }

    public CheckableMessageAdapter(Context context, List<? extends Map<String, ?>> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    public void bindView(int position, View view) {
        Map<String, ?> item = getItems().get(position);
        final String title = (String) item.get("title");
        final String desc = (String) item.get("content");
        final String time = (String) item.get("publish_time");
        final String iconUrl = (String) item.get("icon");
        // The cast and unboxing throw when is_read is missing or not an Integer, so every item
        // needs that key.
        final int isRead = (Integer) item.get("is_read");

        CheckableViewHolder.getTitle(holder).setText(title);
        CheckableViewHolder.getTime(holder).setText(time);

        // A final local is captured because the image callback may run after holder has moved on
        // to another row.
        final CheckableViewHolder viewHolder = holder;
        // Tagging the view with the url lets the callback check that the view still belongs to
        // this row.
        CheckableViewHolder.getIcon(viewHolder).setTag(iconUrl);
        // iconUrl must be non-null; the cache path is the cache directory plus the url's hashCode.
        final String iconLocal = PATH.getCacheDir() + iconUrl.hashCode();
        Bitmap iconBitmap = VolleyLoader.getInstance().getCachedBitmap(iconLocal);
        if (BitmapUtils.isBitmapInvalid(iconBitmap)) {
            LOG.D("TAG", "获取网络图片");
            VolleyLoader.getInstance().get(iconUrl, iconLocal, new ImageListener() {
                @Override
                public void onErrorResponse(ErrorVolley error) {
                    LOG.D("TAG", "获取图片失败");
                }

                @Override
                public void onResponse(ImageContainer container, boolean isImmediate) {
                    String url = (String) CheckableViewHolder.getIcon(viewHolder).getTag();
                    // Drops the reply when the bitmap is invalid or the view has since been bound
                    // to another url. For example, a row reused for icon B ignores a late reply
                    // for icon A.
                    if (BitmapUtils.isBitmapInvalid(container.mBitmap) || !container.getRequestUrl().equals(url)) {
                        return;
                    }
                    CheckableViewHolder.getIcon(viewHolder).setImageBitmap(container.mBitmap);
                }
            });
        } else {
            LOG.D("TAG", "使用缓存图片");
            CheckableViewHolder.getIcon(viewHolder).setImageBitmap(iconBitmap);
        }

        // An is_read value of 1 hides the red point and dims the title; any other value marks the
        // row unread.
        if (isRead==1){
            CheckableViewHolder.getRedPoint(holder).setVisibility(View.GONE);
            CheckableViewHolder.getTitle(holder).setTextColor(APP.getResources().getColor(R.color.color_common_text_tertiary));
        }else {
            CheckableViewHolder.getRedPoint(holder).setVisibility(View.VISIBLE);
            CheckableViewHolder.getTitle(holder).setTextColor(APP.getResources().getColor(R.color.color_common_text_primary));
        }
        // Runs after setText so that blank views get hidden; bindHolder makes them visible again
        // when the view is reused.
        hideIfBlank(CheckableViewHolder.getTime(viewHolder));
        hideIfBlank(CheckableViewHolder.getTitle(viewHolder));

        if (isCheckMode()) {
            CheckableViewHolder.getCheckBox(holder).setVisibility(View.VISIBLE);
            Object object = item.get("is_selected");
            // A missing is_selected entry counts as unchecked.
            boolean isSelected = object != null ? ((Boolean) object).booleanValue() : false;
            CheckableViewHolder.getCheckBox(holder).setChecked(isSelected);
            CheckableViewHolder.getCheckBox(holder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ItemClickListener listener = itemClickListener;
                    if (listener != null) {
                        // position is captured per bind, and each bind installs a new listener, so
                        // a recycled view reports its current row.
                        listener.onItemClick(position);
                    }
                }
            });
        } else {
            // The listener is cleared so a check box left over from an earlier check-mode bind
            // cannot report clicks.
            CheckableViewHolder.getCheckBox(holder).setChecked(false);
            CheckableViewHolder.getCheckBox(holder).setVisibility(View.GONE);
            CheckableViewHolder.getCheckBox(holder).setOnClickListener(null);
        }
    }

    @Override
    public void bindHolder(View convertView) {
        // A freshly inflated view has no tag yet, so the holder is built once and then stored in
        // the tag.
        holder = (CheckableViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new CheckableViewHolder();
            CheckableViewHolder.setIcon(holder, (ImageView) convertView.findViewById(R.ViewId.common_icon));
            CheckableViewHolder.setTitle(holder, (TextView) convertView.findViewById(R.ViewId.common_title));
            CheckableViewHolder.setTime(holder, (TextView) convertView.findViewById(R.ViewId.common_time));
            CheckableViewHolder.setRedPoint(holder, (ImageView) convertView.findViewById(R.ViewId.remind_red_point));
            CheckableViewHolder.setCheckBox(holder, (CheckBox) convertView.findViewById(R.ViewId.message_checkbox));
            convertView.setTag(holder);
        }
        // Resets state that a previous row may have changed, since views are recycled.
        CheckableViewHolder.getTitle(holder).setVisibility(View.VISIBLE);
        CheckableViewHolder.getTime(holder).setVisibility(View.VISIBLE);
        CheckableViewHolder.getRedPoint(holder).setVisibility(View.GONE);
        CheckableViewHolder.getCheckBox(holder).setChecked(false);
        CheckableViewHolder.getCheckBox(holder).setVisibility(View.GONE);
    }
}
