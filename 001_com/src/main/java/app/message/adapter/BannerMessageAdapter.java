package app.message.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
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

/**
 * Message list rows with a banner image, title, time and unread dot.
 */
public class BannerMessageAdapter extends BaseMessageAdapter {

    public ViewHolder holder;

    public static class ViewHolder {
        public ImageView bannerView;
        public ImageView redPointView;
        public TextView titleView;
        public TextView timeView;

        public static ImageView getBanner(ViewHolder holder) {
            return holder.bannerView;
        }

        public static void setBanner(ViewHolder holder, ImageView banner) {
            holder.bannerView = banner;
        }

        public static ImageView getRedPoint(ViewHolder holder) {
            return holder.redPointView;
        }

        public static void setRedPoint(ViewHolder holder, ImageView redPoint) {
            holder.redPointView = redPoint;
        }

        public static TextView getTitle(ViewHolder holder) {
            return holder.titleView;
        }

        public static void setTitle(ViewHolder holder, TextView title) {
            holder.titleView = title;
        }

        public static TextView getTime(ViewHolder holder) {
            return holder.timeView;
        }

        public static void setTime(ViewHolder holder, TextView time) {
            holder.timeView = time;
        }
    }

    public BannerMessageAdapter(Context context, List<? extends Map<String, ?>> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    public void bindView(int position, View view) {
        // Each item must hold "is_read" as an Integer; a missing value throws on unboxing. Title
        // and time must be Strings or null.
        Map<String, ?> item = getItems().get(position);
        final String title = (String) item.get("title");
        final String time = (String) item.get("publish_time");
        final int isRead = (Integer) item.get("is_read");
        final String bannerUrl = item.get("banner_url")==null?"":(String) item.get("banner_url");

        ViewHolder.getTitle(holder).setText(title);
        ViewHolder.getTime(holder).setText(time);

        final ViewHolder viewHolder = holder;
        // The URL tag lets a late response detect that the row has since been recycled for another
        // banner.
        viewHolder.getBanner(viewHolder).setTag(bannerUrl);
        // The cache key is the hash of the URL, so an empty URL always maps to the same file.
        final String bannerLocal = PATH.getCacheDir() + bannerUrl.hashCode();
        Bitmap bannerBitmap = VolleyLoader.getInstance().getCachedBitmap(bannerLocal);
        if (BitmapUtils.isBitmapInvalid(bannerBitmap)) {
            VolleyLoader.getInstance().get(bannerUrl, bannerLocal, new ImageListener() {
                @Override
                public void onErrorResponse(ErrorVolley error) {
                    LOG.D("TAG", "获取图片失败");
                }

                @Override
                public void onResponse(ImageContainer container, boolean isImmediate) {
                    String url = (String) ViewHolder.getBanner(viewHolder).getTag();
                    // Drops invalid bitmaps and responses whose URL no longer matches the view's
                    // tag.
                    if (BitmapUtils.isBitmapInvalid(container.mBitmap) || !container.getRequestUrl().equals(url)) {
                        return;
                    }
                    ViewHolder.getBanner(viewHolder).setImageBitmap(container.mBitmap);
                }
            });
        } else {
            ViewHolder.getBanner(viewHolder).setImageBitmap(bannerBitmap);
        }

        if (isRead==1){
            // INVISIBLE keeps the dot's space for read items, unlike GONE in bindHolder.
            ViewHolder.getRedPoint(holder).setVisibility(View.INVISIBLE);
            ViewHolder.getTitle(holder).setTextColor(APP.getResources().getColor(R.color.color_common_text_tertiary));
        }else {
            ViewHolder.getRedPoint(holder).setVisibility(View.VISIBLE);
            ViewHolder.getTitle(holder).setTextColor(APP.getResources().getColor(R.color.color_common_text_primary));
        }
        // Runs after setText, so blank text from the item decides the visibility.
        hideIfBlank(ViewHolder.getTitle(viewHolder));
        hideIfBlank(ViewHolder.getTime(viewHolder));
    }

    @Override
    public void bindHolder(View convertView) {
        // The holder is stored in the adapter field for bindView, not only in the view tag.
        holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.setBanner(holder, (ImageView) convertView.findViewById(R.ViewId.message_banner));
            holder.setTitle(holder, (TextView) convertView.findViewById(R.ViewId.common_title));
            holder.setTime(holder, (TextView) convertView.findViewById(R.ViewId.common_time));
            holder.setRedPoint(holder, (ImageView) convertView.findViewById(R.ViewId.remind_red_point));
            convertView.setTag(holder);
        }
        // Resets state that bindView may have changed on a recycled row.
        holder.getTitle(holder).setVisibility(View.VISIBLE);
        holder.getTime(holder).setVisibility(View.VISIBLE);
        holder.getTitle(holder).setTextColor(0xff333333);
        holder.getRedPoint(holder).setVisibility(View.GONE);
    }
}
