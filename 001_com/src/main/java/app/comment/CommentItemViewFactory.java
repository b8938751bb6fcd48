/*
 * Builds one comment list row, mostly in code, as a horizontal root holding a round avatar on the
 * left and a vertical content column on the right. The column stacks a name-and-rating row, the
 * comment body and a status row. In the status row, a weighted spacer pushes a like group and a
 * reply group to the right edge. Most children get fixed resource ids, so they can be found later
 * with findViewById on the returned root.
 */
package app.comment;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torbedor.iReader.account.vip.view.VipAvatarCircleImageView;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.nativeBookStore.ui.view.AgreeView;
import com.torbedor.iReader.nativeBookStore.ui.view.BottomLineLinearLayout;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

/**
 * Holds no fields, so each createView call builds a fresh, unbound row that can be used wherever a
 * new comment view is needed.
 */
public class CommentItemViewFactory implements CommentViewFactory {

    @Override
    public View createView(Context context) {
        long createViewTime = System.currentTimeMillis();
        // The root draws its own bottom divider. All the divider settings below are applied while
        // the line starts disabled, so enabling it later needs no other change.
        BottomLineLinearLayout body = new BottomLineLinearLayout(context);
        body.setId(R.id.comment_root_layout);
        body.setOrientation(LinearLayout.HORIZONTAL);
        int h = Util.dipToPixel2(context, 15);
        // Horizontal padding reuses h (15dp) on both sides, while the top gets 14dp and the bottom
        // only 5dp.
        body.setPadding(h, Util.dipToPixel2(context, 14), h, Util.dipToPixel2(context, 5));
        body.setLineEnable(false);
        body.setLineHeight(1);
        // The divider is inset 54dp from the left, so it starts past the avatar column (15dp
        // padding + 30dp icon + 8dp gap = 53dp) instead of spanning the full row, and it stops
        // 15dp short of the right edge.
        body.setLinePaddingLeft(Util.dipToPixel2(context, 54));
        body.setLinePaddingRight(Util.dipToPixel2(context, 15));
        body.setLineColor(APP.getResColor(R.color.divider_1a0));

        //icon
        VipAvatarCircleImageView icon = new VipAvatarCircleImageView(context);
        icon.setId(R.id.comment_icon);
        // The avatar is a 30dp square, nudged 3dp down from the row's top padding.
        int eg = Util.dipToPixel2(context, 30);
        LinearLayout.LayoutParams egLP = new LinearLayout.LayoutParams(eg, eg);
        egLP.topMargin = Util.dipToPixel2(context, 3);
        icon.setLayoutParams(egLP);
        // A default user icon is set so the avatar shows something before any real picture is put
        // into it.
        icon.setImageResource(R.drawable.comment_item_user_icon);
        body.addView(icon);

        // content
        LinearLayout content = new LinearLayout(context);
        // Because the content column fills the rest
        // of the row, long comment text wraps rather than pushing the row wider.
        LinearLayout.LayoutParams contentLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentLP.leftMargin = Util.dipToPixel2(context, 8);
        content.setLayoutParams(contentLP);
        content.setOrientation(LinearLayout.VERTICAL);
        body.addView(content);

        //name&ratingbar
        LinearLayout nameolayout = new LinearLayout(context);
        // Wrap-content width keeps the rating bar directly after the name instead of at the far
        // end of the row.
        LinearLayout.LayoutParams nameolayoutLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        nameolayout.setLayoutParams(nameolayoutLP);
        nameolayout.setGravity(Gravity.CENTER_VERTICAL);
        nameolayout.setOrientation(LinearLayout.HORIZONTAL);
        content.addView(nameolayout);

        TextView comment_user_textview;
        comment_user_textview = new TextView(context);
        comment_user_textview.setId(R.id.comment_user_name);
        LinearLayout.LayoutParams nametextLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        comment_user_textview.setLayoutParams(nametextLP);
        comment_user_textview.setTextColor(Color.parseColor("#999999"));
        comment_user_textview.setTextSize(12.0f);
        nameolayout.addView(comment_user_textview);
        //ratingbar
        RatingBar ratingbar = (RatingBar) View.inflate(context, R.layout.comment_rating_layout, null);
        LinearLayout.LayoutParams ratingbarLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ratingbarLP.leftMargin = Util.dipToPixel2(context, 5);
        ratingbar.setLayoutParams(ratingbarLP);
        nameolayout.addView(ratingbar);
        //commenttext
        TextView comment_text = new TextView(context);
        comment_text.setId(R.id.comment_text);
        LinearLayout.LayoutParams commenttextLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        commenttextLP.topMargin = Util.dipToPixel2(context, 5);
        comment_text.setLayoutParams(commenttextLP);
        comment_text.setGravity(Gravity.CENTER_VERTICAL);
        float spacingMulti = comment_text.getLineSpacingMultiplier();
        // Adds 5dp of extra spacing between wrapped lines and keeps the TextView's current
        // multiplier unchanged.
        comment_text.setLineSpacing(Util.dipToPixel2(context, 5), spacingMulti);
        comment_text.setTextColor(Color.parseColor("#333333"));
        comment_text.setTextSize(14.0f);
        content.addView(comment_text);
        //status
        LinearLayout ststusolayout = new LinearLayout(context);
        // The status row must match the parent width, or the weighted spacer below would have no
        // leftover space to take.
        LinearLayout.LayoutParams ststusolayoutLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ststusolayout.setLayoutParams(ststusolayoutLP);
        ststusolayout.setGravity(Gravity.CENTER_VERTICAL);
        ststusolayout.setOrientation(LinearLayout.HORIZONTAL);
        content.addView(ststusolayout);

        TextView comment_status = new TextView(context);
        comment_status.setId(R.id.comment_status);
        LinearLayout.LayoutParams statusLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        comment_status.setLayoutParams(statusLP);
        comment_status.setTextColor(Color.parseColor("#cccccc"));
        comment_status.setTextSize(12.0f);
        ststusolayout.addView(comment_status);
        //del
        TextView comment_delete = new TextView(context);
        comment_delete.setId(R.id.comment_delete);
        LinearLayout.LayoutParams deleteLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // These params give the delete view a 15dp right margin.
        deleteLP.rightMargin = Util.dipToPixel2(context, 15);
        comment_delete.setLayoutParams(deleteLP);

        int h5 = Util.dipToPixel2(context, 5);
        comment_delete.setPadding(h5, h5, h5, h5);
        comment_delete.setTextColor(Color.parseColor("#507DAF"));
        comment_delete.setTextSize(12.0f);
        comment_delete.setText(R.string.local_item_delete);
        comment_delete.setBackgroundResource(R.drawable.category_item_bg);
        // The delete button starts GONE and takes no space, so a row shows no delete action until
        // something makes it visible.
        comment_delete.setVisibility(View.GONE);
        ststusolayout.addView(comment_delete);
        // empty
        View empty = new View(context);
        LinearLayout.LayoutParams emptyLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // With weight 1 this spacer takes all the width left after the status text and delete
        // button, which pushes the like and reply groups to the right end. If the text fills the
        // row, the spacer gets nothing.
        emptyLP.weight = 1;
        empty.setLayoutParams(emptyLP);
        ststusolayout.addView(empty);

        //zan
        LinearLayout comment_zan_layout = new LinearLayout(context);
        // The fixed 30dp height equals the agree view's height, so the like count text centres
        // against it.
        LinearLayout.LayoutParams zanlayoutLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, Util.dipToPixel2(context, 30));
        comment_zan_layout.setLayoutParams(zanlayoutLP);
        comment_zan_layout.setGravity(Gravity.CENTER_VERTICAL);
        comment_zan_layout.setOrientation(LinearLayout.HORIZONTAL);
        ststusolayout.addView(comment_zan_layout);

        AgreeView comment_agreeview = new AgreeView(context);
        comment_agreeview.setId(R.id.comment_agreeview);
        // The agree view uses a 22 by 30dp box, the same as the reply icon, so both action groups
        // have equal height.
        LinearLayout.LayoutParams agreeviewlayoutLP = new LinearLayout.LayoutParams(Util.dipToPixel2(context, 22), Util.dipToPixel2(context, 30));
        comment_agreeview.setLayoutParams(agreeviewlayoutLP);
        comment_zan_layout.addView(comment_agreeview);

        TextView comment_zan = new TextView(context);
        comment_zan.setId(R.id.comment_zan);
        LinearLayout.LayoutParams textviewlayoutLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        comment_zan.setLayoutParams(textviewlayoutLP);
        comment_zan.setTextColor(Color.parseColor("#bbbbbb"));
        comment_zan.setTextSize(12.0f);
        comment_zan_layout.addView(comment_zan);

        //comment_reply
        LinearLayout comment_reply = new LinearLayout(context);
        // The id sits on the whole reply group, so a click listener attached through it covers
        // both the icon and the count, since neither is clickable by itself.
        comment_reply.setId(R.id.comment_reply);
        LinearLayout.LayoutParams replyLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        replyLP.leftMargin = Util.dipToPixel2(context, 10);
        comment_reply.setLayoutParams(replyLP);
        // The 10dp margin plus 10dp left padding leave 20dp between the like count and the reply
        // icon, and the padded part stays inside the group's touch area.
        comment_reply.setPadding(Util.dipToPixel2(context, 10), 0, 0, 0);
        comment_reply.setGravity(Gravity.CENTER_VERTICAL);
        comment_reply.setOrientation(LinearLayout.HORIZONTAL);
        ststusolayout.addView(comment_reply);
        //image
        ImageView comment_reply_icon = new ImageView(context);
        LinearLayout.LayoutParams replyImageLP = new LinearLayout.LayoutParams(Util.dipToPixel2(context, 22), Util.dipToPixel2(context, 30));
        comment_reply_icon.setLayoutParams(replyImageLP);
        // CENTER_INSIDE scales the reply drawable down only when it exceeds its 22 by 30dp box,
        // and never scales it up.
        comment_reply_icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        comment_reply_icon.setImageResource(R.drawable.book_comment_reply);
        comment_reply.addView(comment_reply_icon);
        //replay text
        TextView comment_reply_text = new TextView(context);
        comment_reply_text.setId(R.id.comment_reply_text);
        LinearLayout.LayoutParams replyTextLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        comment_reply_text.setLayoutParams(replyTextLP);
        comment_reply_text.setTextColor(Color.parseColor("#bbbbbb"));
        comment_reply_text.setTextSize(12.0f);
        comment_reply.addView(comment_reply_text);

        // The returned root holds no comment data. Name, text, rating, status and counts are left
        // to be filled through the ids set above.
        return body;
    }
}
