/*
 * Supplies grid cells for a list of ShareItem entries, each a vertical LinearLayout built in code
 * with a 50 dip icon above a single-line label. getView builds a cell and its ViewHolder only when
 * no view is recycled, and bindView then fills it. A bundled drawable chosen from the item's type
 * string appears at once. When the item has an iconUrl, a remote image is fetched through
 * VolleyLoader into a cache file named by the URL's MD5. The holder is kept as the cell's tag, and
 * the icon's bitmap_str_key tag ties each pending download to the item the cell currently shows.
 */
package app.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.tools.Util;

import java.util.List;

import app.util5.BitmapUtils;
import app.util2.StringUtil;

public class ShareGridAdapter extends BaseAdapter {

    /**
     * Caches the two child views of a cell; getView stores it as the cell's tag so a recycled cell
     * is rebound without searching its children.
     */
    public class ViewHolder {
        public TextView label;
        public ImageView icon;
    }

    /**
     * Backing list read by getCount and getItem; it may be null, which the adapter treats as
     * empty.
     */
    public List <ShareItem> items;
    public Context context;


    public ShareGridAdapter(List<ShareItem> items, Context context) {
        this.items = items;
        // Keeps the application context rather than the one passed in, so the adapter holds no
        // reference to the caller's context; all views and resources are created from it.
        this.context  = context.getApplicationContext();
    }


    /**
     * ShareItem数据转换成 对应的图标
     */
    public final Drawable iconFor(ShareItem item) {

        Drawable drawable = null;
        if (null != item && null != context) {

            // Maps the type string to a bundled icon; an unknown type leaves the result null, and
            // item.type must not be null because switching on a null String throws
            // NullPointerException.
            switch (item.type) {
                case "other":
                    drawable = context.getResources().getDrawable(R.drawable.share_icon_other);
                    break;
                case "weixin":
                    drawable = context.getResources().getDrawable(R.drawable.share_icon_wx);
                    break;
                case "weixin_friend":
                    drawable = context.getResources().getDrawable(R.drawable.share_icon_wxf);
                    break;
                case "qq":
                    drawable = context.getResources().getDrawable(R.drawable.share_icon_qq);
                    break;
                case "qq_zone":
                    drawable = context.getResources().getDrawable(R.drawable.share_icon_qqzone);
                    break;
                case "sina":
                    drawable = context.getResources().getDrawable(R.drawable.share_icon_sina);
                    break;
            }
        }
        return drawable;
    }

    /**
     * Shows the bundled icon first so the cell is not blank while a remote icon loads, then
     * replaces it with the downloaded bitmap when that arrives; a null item leaves a recycled
     * cell's old content in place.
     */
    public final void bindView(final ViewHolder holder, ShareItem cpi) {
        if (cpi == null) {
            return;
        }
        holder.icon.setImageDrawable(iconFor(cpi));
        // Clearing the key first means that when a recycled cell's new item has no iconUrl, a late
        // response for the item it showed before is ignored.
        holder.icon.setTag(R.id.bitmap_str_key, null);
        if (!StringUtil.isEmpty(cpi.iconUrl)) {
            // The cache file name is the MD5 of the URL appended to the cache directory, so the
            // same URL always maps to the same file.
            String bitmapPath = PATH.getCacheDir() + MD5.getMD5(cpi.iconUrl);
            holder.icon.setTag(R.id.bitmap_str_key, bitmapPath);

            VolleyLoader.getInstance().get(cpi.iconUrl, bitmapPath, new ImageListener() {

                @Override
                public void onResponse(ImageContainer response, boolean isImmediate) {
                    Bitmap bitmap = response.mBitmap;
                    // Applies the bitmap only if it is valid and its cache key still equals the
                    // icon's tag; if the cell was rebound to another item meanwhile, the tag
                    // differs and the stale image is dropped.
                    if (!BitmapUtils.isBitmapInvalid(bitmap) && response.mCacheKey.equals(holder.icon.getTag(R.id.bitmap_str_key))) {
                        holder.icon.setImageBitmap(bitmap);
                    }

                }

                // Failures are ignored, which leaves the bundled icon from iconFor in place.
                @Override
                public void onErrorResponse(ErrorVolley error) {

                }
            });
        }
        holder.label.setText(cpi.label);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        ShareItem item = (ShareItem) getItem(position);
        // Builds a new cell only when none is recycled; icon and label both use imageWH as their
        // width, so the label is confined to the icon's 50 dip width.
        if(convertView == null) {
            holder = new ViewHolder();
            int imageWH = Util.dipToPixel(context, 50);
            convertView = new LinearLayout(context);
            LinearLayout container = (LinearLayout) convertView;
            container.setOrientation(LinearLayout.VERTICAL);
            // This anonymous ImageView tints itself with item_share_pressed while pressed and
            // clears the filter on release, which gives touch feedback without a selector
            // drawable.
            holder.icon = new ImageView(context){

                @Override
                public void setPressed(boolean pressed) {
                    super.setPressed(pressed);
                    if (pressed) {
                        this.setColorFilter(getResources().getColor(R.color.item_share_pressed), PorterDuff.Mode.SRC_ATOP);
                    } else {
                        this.setColorFilter(null);
                    }
                }
            };
            container.addView(holder.icon, new LinearLayout.LayoutParams(imageWH, imageWH));
            // addView attached the params passed to it, so reading them back lets the bottom
            // margin be set on that same object.
            LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) holder.icon.getLayoutParams();
            imageParams.bottomMargin = Util.dipToPixel(context, 10);

            holder.label = new TextView(context);
            holder.label.setAlpha(0.65f);
            holder.label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            holder.label.setTextColor(context.getResources().getColor(R.color.item_h1_text_color));
            holder.label.setIncludeFontPadding(false);
            holder.label.setGravity(Gravity.CENTER);
            holder.label.setSingleLine();
            container.addView(holder.label, new LinearLayout.LayoutParams(imageWH, ViewGroup.LayoutParams.WRAP_CONTENT));
            container.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // Margins go on the container's own LinearLayout params, adding 15 dip on the cell's
            // right side.
            LinearLayout.LayoutParams containerParams = (LinearLayout.LayoutParams) container.getLayoutParams();
            containerParams.rightMargin = Util.dipToPixel2(context, 15);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        bindView(holder, item);
        // The tag is set after binding on every call, which for a new cell is the first time; the
        // else branch above relies on it being present on recycled cells.
        convertView.setTag(holder);
        return convertView;
    }



    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null when there is no list; otherwise it indexes directly, so position must lie
        // between 0 and getCount() - 1.
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id refers to a different item once the list
        // changes.
        return position;
    }
}
