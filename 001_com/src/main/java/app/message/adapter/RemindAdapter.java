/*
 * Fills the rows of a message reminder list from maps with string keys, with each row's views
 * cached in a ViewHolder stored as the row view's tag. bindHolder must run before bindView for a
 * row, because it sets the shared holder field that bindView reads and it resets every view to a
 * default visibility. bindView reads the row's map, styles the row by its read state, hides blank
 * texts and sets the content padding. In check mode it also shows a checkbox whose click reports
 * the row position to itemClickListener.
 */
package app.message.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.glide.ZyImageLoader;
import com.torbedor.iReader.ui.extension.view.CircleImageView;

import java.util.List;
import java.util.Map;

import app.util2.StringUtil;

public class RemindAdapter extends BaseMessageAdapter {


    /**
     * Shared across rows and replaced on each bindHolder call, so it refers to the row from the
     * latest bindHolder call.
     */
    public ViewHolder holder;

    public static final String FEED_SUBSCRIBE_TYPE = "subscribe_feed";

    /**
     * Only rows whose type equals this value and that carry an avatar URL load that image.
     */
    public static final String FEED_PUSH_TYPE =  "subscribe_feed_push";


    public RemindAdapter(Context mContext, List<? extends Map<String, ?>> dataList, int resource) {
        super(mContext, dataList, resource);
    }

    @Override
    public void bindView(final int position, View view) {

        // Each key below is optional, and a missing or null value leaves the default empty string
        // or 0. Present values are cast directly, so a value of another type throws
        // ClassCastException.
        Map<String, ?> content = getItems().get(position);

        //内容
        String contentFormat = "";
        if (content.get("contentFormat") != null) {
            contentFormat = (String) content.get("contentFormat");
        }

        //时间
        String time = "";
        if (content.get("publish_time") != null) {
            time = (String) content.get("publish_time");
        }

        //来源
        String source = "";
        if (content.get("source") != null) {
            source = (String) content.get("source");
        }

        //头像
        String avatar  = "";
        if (content.get("avatar") != null) {
            avatar = (String) content.get("avatar");
        }

        //昵称
        String nick = "";
        if (content.get("nick") != null) {
            nick = (String) content.get("nick");
        }

        //ext
        String ext = "";
        if (content.get("ext") != null) {
            ext = (String) content.get("ext");
        }

        //动作
        String act = "";
        if (content.get("act") != null) {
            act = (String) content.get("act");
        }

        //标签
        String label = "";
        if (content.get("label") != null) {
            label = (String) content.get("label");
        }

        //类型
        String type = "";
        if (content.get("type") != null) {
            type = (String) content.get("type");
        }
        //已读未读
        int isRead = 0;
        if (content.get("is_read") != null) {
            // The cast unboxes an Integer; a stored Long or String throws instead of converting.
            isRead = (int) content.get("is_read");
        }

        //头像
        if (StringUtil.isEmpty(type) ||
                !FEED_PUSH_TYPE.equals(type) ||
                StringUtil.isEmpty(avatar)
            ) {
            // The default icon is used unless the type is the push-feed type and an avatar URL is
            // present. Setting it in every other case keeps a recycled row from showing an earlier
            // row's image.
            holder.getAvatar().setImageResource(R.drawable.notify_left_icon);
        } else {
            ZyImageLoader.getInstance().get(holder.getAvatar(), avatar, 0, 0, null);
        }

        //昵称
        holder.getNick().setText(nick);

        //动作
        holder.getAction().setText(act);
        // A partly transparent ARGB colour; the read branch below replaces it with the tertiary
        // colour.
        holder.getAction().setTextColor(0x59222222);

        //标签
        holder.getLabel().setText(label);


        //内容
        holder.getContentFormat().setText(contentFormat);
        // 时间
        holder.getPublishTime().setText(time);
        // 来源
        holder.getSource().setText(source);

        //已读/未读
        if (isRead == 1) {
            // Rows with is_read 1 hide the red dot, tint the avatar with SRC_ATOP and show the
            // texts in the tertiary colour; any other value counts as unread.
            holder.getRedPoint().setVisibility(View.GONE);
            holder.getAvatar().setColorFilter(APP.getResources().getColor(R.color.color_common_text_tertiary), PorterDuff.Mode.SRC_ATOP);
            holder.getNick().setTextColor(APP.getResources().getColor(R.color.color_common_text_tertiary));
            holder.getAction().setTextColor(APP.getResources().getColor(R.color.color_common_text_tertiary));
            holder.getContentFormat().setTextColor(APP.getResources().getColor(R.color.color_common_text_tertiary));
        } else {
            // The unread branch undoes each change the read branch makes, since a recycled view
            // keeps the filter, dot and colours of the row it showed before.
            holder.getAvatar().clearColorFilter();
            holder.getRedPoint().setVisibility(View.VISIBLE);
            holder.getNick().setTextColor(APP.getResources().getColor(R.color.color_common_text_primary));
            holder.getAction().setTextColor(0x59222222);
            holder.getContentFormat().setTextColor(0xff222222);
        }


        //文字隐藏
        hideIfBlank(holder.getAction());
        hideIfBlank(holder.getContentFormat());
        hideIfBlank(holder.getPublishTime());
        hideIfBlank(holder.getSource());
        hideIfBlank(holder.getLabel());

        //内容上边距
        int padding = 0 ;
        // Checked after the hideIfBlank calls so the padding follows the action view's final
        // visibility. The content gets the dimension padding when the action is shown and 0 when
        // it is gone.
        if (holder.getAction().getVisibility() != View.GONE) {
            padding = (int) view.getResources().getDimension(R.dimen.message_item_text_top_padding);
        }
        holder.getContentFormat().setPadding(0, padding, 0, 0);


        // In check mode the selection comes from the optional is_selected key, which must hold a
        // Boolean. The checkbox click passes the captured row position to itemClickListener and
        // does nothing when that listener is null.
        if (isCheckMode()) {

            //显示选择框
            holder.getCheckBox().setVisibility(View.VISIBLE);
            boolean isSelected = false;
            if (content.get("is_selected") != null) {
                isSelected = (boolean) content.get("is_selected");
            }
            // 选择状态
            holder.getCheckBox().setChecked(isSelected);

            // 选择回调
            holder.getCheckBox().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position);
                    }
                }
            });

        } else {
            // Outside check mode the box is unchecked and hidden, and its listener is removed, so
            // a recycled view does not report clicks for an earlier position.
            holder.getCheckBox().setChecked(false);
            holder.getCheckBox().setVisibility(View.GONE);
            holder.getCheckBox().setOnClickListener(null);
        }

    }

    @Override
    public void bindHolder(View convertView) {
        // Reuses the holder from the view's tag, so findViewById runs once per inflated view; a
        // view without a tag gets a new holder, which is then stored as its tag.
        holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.setAvatar((CircleImageView) convertView.findViewById(R.id.common_icon));
            holder.setNick((TextView) convertView.findViewById(R.id.remind_author_nick));
            holder.setAction((TextView) convertView.findViewById(R.id.remind_desc));
            holder.setContentFormat((TextView) convertView.findViewById(R.id.remind_content));
            holder.setPublishTime((TextView) convertView.findViewById(R.id.remind_time));
            holder.setSource((TextView) convertView.findViewById(R.id.remind_source));
            holder.setRedPoint((ImageView) convertView.findViewById(R.id.remind_red_point));
            holder.setCheckBox((CheckBox) convertView.findViewById(R.id.message_checkbox));
            holder.setLabel((TextView) convertView.findViewById(R.id.remind_desc_tag));
            convertView.setTag(holder);
        }

        // 重置显示
        holder.getAvatar().setVisibility(View.VISIBLE);
        holder.getContentFormat().setVisibility(View.VISIBLE);
        holder.getPublishTime().setVisibility(View.VISIBLE);
        holder.getSource().setVisibility(View.VISIBLE);
        holder.getNick().setVisibility(View.VISIBLE);
        holder.getAction().setVisibility(View.VISIBLE);
        holder.getLabel().setVisibility(View.VISIBLE);
        holder.getRedPoint().setVisibility(View.GONE);
        holder.getCheckBox().setChecked(false);
        holder.getCheckBox().setVisibility(View.GONE);

    }


    /**
     * Holds one row's subviews; bindHolder fills it and bindView reads it through the getters.
     */
    public class ViewHolder {

        public  TextView contentFormat;//内容
        public  TextView action;//动作
        public  TextView label;//标签

        public CircleImageView avatar;//头像
        public TextView nick;//昵称
        public  TextView publishTime;//更新时间
        public  TextView source;//来源
        public ImageView redPoint;
        public CheckBox checkBox;


        public TextView getContentFormat() {
            return contentFormat;
        }

        public void setContentFormat(TextView v) {
            contentFormat = v;
        }

        public TextView getPublishTime() {
            return publishTime;
        }

        public void setPublishTime(TextView v) {
            publishTime = v;
        }

        public TextView getSource() {
            return source;
        }

        public void setSource(TextView v) {
            source = v;
        }

        public TextView getNick() {
            return nick;
        }

        public void setNick(TextView v) {
            nick = v;
        }


        public CircleImageView getAvatar() {
            return avatar;
        }

        public void setAvatar(CircleImageView v) {
            avatar = v;
        }

        public TextView getAction() {
            return action;
        }

        public void setAction(TextView v) {
            action = v;
        }

        public TextView getLabel() {
            return label;
        }

        public void setLabel(TextView v) {
            label = v;
        }

        public ImageView getRedPoint() {
            return redPoint;
        }

        public void setRedPoint(ImageView v) {
            redPoint = v;
        }

        public CheckBox getCheckBox() {
            return checkBox;
        }

        public void setCheckBox(CheckBox v) {
            checkBox = v;
        }
    }

}
