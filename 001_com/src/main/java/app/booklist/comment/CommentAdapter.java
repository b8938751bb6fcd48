/*
 * Binds Comment2 items to rows of a comment detail screen. Each row shows the time, the author and
 * the text, then its loaded replies, then a load-more footer while the reply count is higher than
 * the number of loaded replies. pageMap records, for each row position, the last reply page
 * fetched. Footer clicks request the next page from BooklistApi and merge the results in a
 * Runnable posted to the application handler before redrawing. Taps hand a comment or reply to the
 * activity for replying, and a long press on the user's own item opens a menu whose delete entry
 * removes it on the server and then locally. setParentComment must be called before rows with
 * nested replies are drawn, because createReplyView reads its flatReplies.
 */
package app.booklist.comment;

import com.torbedor.net.BaseHttpRequest;

import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.View.box.listener.ListenerSlideText;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.online.ui.booklist.Comment.ActivityCommentDetail;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.dialog.ZYContextMenu;
import com.torbedor.net.OnHttpEventListener;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import yb.BaseListAdapter;
import yb.BookUrlHelper;
import yb.CommentParser;
import yb.BooklistApi;

public class CommentAdapter extends BaseListAdapter
{
    /**
     * Receives reply requests and reply-count updates from row clicks and deletions.
     */
    public ActivityCommentDetail activity;
    /**
     * Source of flatReplies, searched to find the nickname that a nested reply answers.
     */
    public Comment2 parentComment;
    /**
     * Maps a row position to the last reply page loaded for that row. It is seeded to 1 when the
     * row's footer first appears, raised after each non-empty page is merged, and shifted when a
     * top-level row is deleted. Because the keys are positions and not ids, they must move
     * whenever the items move.
     */
    public HashMap<Integer, Integer> pageMap = new HashMap<Integer, Integer>();
    /**
     * 8dp converted to pixels once, at class load, through the application context.
     */
    public static final int PADDING_PX = Util.dipToPixel2(APP.getAppContext(), 8);
    /**
     * The footer height is four paddings, which is the pixel value of 8dp times four.
     */
    public static final int REPLY_MORE_HEIGHT_PX = PADDING_PX * 4;
    public static final int SMALL_PADDING_PX = Util.dipToPixel2(APP.getAppContext(), 6);
    
    /**
     * The title argument is not passed on; items and bookName go to the base adapter, and the
     * activity is kept for callbacks.
     */
    public CommentAdapter(ActivityCommentDetail context, ArrayList<?> items, String title, String bookName)
    {
        super(context, items, bookName);
        activity = context;
    }

    public void setParentComment(Comment2 comment)
    {
        parentComment = comment;

    }
    
    /**
     * 对super的items不为空时，使items合并
     */
    @Override
    public void addItems(ArrayList mItems)
    {
        if (mItems != null && !mItems.isEmpty())
        {
            if (items == null)
            {
                // Created when first needed, so the first page can be added before any list
                // exists.
                items = new ArrayList<Object>();
            }
            // Appends in order and skips nulls and comments already present. Presence is tested
            // with BaseComment.equals, so a repeated page load never adds a second row for an id.
            // Every element is cast to Comment2, so callers may pass only that type.
            for (int i = 0; i < mItems.size(); i++)
            {
                Comment2 comment = (Comment2) mItems.get(i);
                if (comment != null && !items.contains(comment))
                {
                    items.add(comment);
                }
            }
        }        
    }

    @Override
    public int getCount()
    {
        return super.getCount();
    }

    @Override
    public Object getItem(int position)
    {
        return super.getItem(position);
    }

    @Override
    public long getItemId(int position)
    {
        return super.getItemId(position);
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        // Standard holder pattern: child views are inflated and looked up only for a new row, and
        // a recycled row gets them back from its tag.
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.booklist_comment_detail_item, null);
            holder.setTimeView((TextView) convertView.findViewById(R.id.comment_time_tv));
            holder.setAvatarView((ImageView) convertView.findViewById(R.id.comment_iv));
            holder.setContentView((TextView) convertView.findViewById(R.id.comment_content_tv));
            holder.setReplyContainer((LinearLayout) convertView.findViewById(R.id.child_coment_container_ll));
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        final Comment2 comment = (Comment2) items.get(position);
        // A null entry returns the view without binding anything.
        if (comment == null)
        {
            return convertView;
        }
        holder.getTimeView().setText(BookUrlHelper.formatDate(comment.time));
        // The author is shown inline as "nickname : text", with the tags for mentioned books
        // appended.
        holder.getContentView().setText(comment.nickName + " : " + comment.getDisplayText());
        // Replies and listeners are rebound on every call because a recycled view may come from
        // another position or comment.
        bindReplies(holder, comment, position);

        bindListeners(holder,comment,position);
        return convertView;
    }

    private void bindListeners(ViewHolder holder,final Comment2 comment,final int position)
    {
        // Tapping the avatar, not the text, starts a reply to the top-level comment.
        holder.getAvatarView().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                activity.replyToComment(comment, position);
            }
        });
        holder.getContentView().setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                // Only the signed-in user's own comment opens the menu. Returning true consumes
                // the long press either way, so no ordinary click follows it.
                if (BookUrlHelper.isEqualNonEmpty(comment.userId, Account.getInstance().getUserName()))
                {
                    showCommentMenu(comment, position, false, null);
                }
                return true;
            }
        });
    }

    /**
     * Builds the book list comment context menu. isReply and parentComment pass through unchanged
     * to deleteComment, which uses them to decide between removing a whole row and removing one
     * reply inside a row.
     */
    public void showCommentMenu(final Comment2 comment, final int position, final boolean isReply,
            final Comment2 parentComment)
    {
        final ZYContextMenu menu = new ZYContextMenu(activity);
        menu.build(IMenu.initAliquotMenuBookListComment(), 19, new ListenerSlideText()
        {

            @Override
            public void onSlideClick(View target)
            {
                Aliquot aliquot = (Aliquot) target.getTag();
                // The menu closes before any action runs, so it closes whichever item was chosen.
                menu.dismiss();
                //删除
                if (aliquot.mAliquotId == 1)
                {
                    deleteComment(comment, position, isReply, parentComment);
                }
            }
        });
        menu.show();
    }

    private void bindReplies(ViewHolder holder, Comment2 comment, int position)
    {
        // Cleared first because a recycled row still holds the reply views of the comment it
        // showed before.
        holder.getReplyContainer().removeAllViews();
        int size = comment.replies.size();
        if (size > 0)
        {
            for (Comment2 reply : comment.replies)
            {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.topMargin = PADDING_PX;
                holder.getReplyContainer().addView(createReplyView(comment, reply, position), params);
            }
        }

        // The footer shows only while the server count is higher than the loaded replies. For
        // example, replyCount 12 with 5 loaded shows it. Once all 12 are merged, or the count is
        // clamped after an empty page, it goes away on the next redraw.
        if (comment.replyCount > size)
        {

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = PADDING_PX;
            params.height = REPLY_MORE_HEIGHT_PX;
            holder.getReplyContainer().addView(createLoadMoreView(comment, position, holder), params);
            // Seeded only once, so a row that has already loaded page 3 keeps that page when it is
            // rebound. With a seed of 1, the first click requests page 2.
            if (pageMap.get(position) == null)
            {
                pageMap.put(position, 1);
            }
        }
    }

    /**
     * Inserts a newly posted reply at the head and raises the count together, so the footer test
     * in bindReplies gives the same result. The row shows the reply only after the next
     * notifyDataSetChanged.
     */
    public void addReply(int position, Comment2 reply)
    {
        Comment2 comment = (Comment2) items.get(position);
        comment.replyCount += 1;
        comment.replies.add(0, reply);
    }

    private LinearLayout createLoadMoreView(final Comment2 comment, final int position, ViewHolder holder)
    {
        LayoutInflater inflater = LayoutInflater.from(APP.getAppContext());
        LinearLayout footerView = (LinearLayout) inflater.inflate(R.layout.booklist_channel_footerview, null);
        ImageView progressBar = (ImageView) footerView.findViewById(R.id.load_more_progress);
        // The progress image is hidden, so the footer shows only its text.
        progressBar.setVisibility(View.GONE);
        footerView.setTag(position);

        footerView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Reads the page that bindReplies stored for this position before the footer was
                // created.
                int page = pageMap.get(position);
                page += 1;
                // fpage is a final copy for the posted Runnable. The map is updated only after a
                // non-empty page is merged, so a failed or empty request makes the next click ask
                // for the same page again.
                final int fpage = page;
                BooklistApi channel = new BooklistApi();
                channel.getReplies(comment.id, page, new OnHttpEventListener()
                {
                    @Override
                    public void onHttpEvent(BaseHttpRequest listen, int event, Object object)
                    {
                        // Only event 5 is handled; any other event returns without changing state
                        // or showing feedback.
                        if (event != 5)
                        {
                            return;
                        }
                        if (object != null)
                        {
                            String result = (String) object;
                            try
                            {
                                JSONObject resObj = new JSONObject(result);
                                JSONArray arr = new JSONArray();
                                // msg is compared with OK ignoring case. A missing msg, or a null
                                // body dereferenced below, throws and lands in the catch at the
                                // end.
                                String code = resObj.getString("msg");
                                if ("OK".equalsIgnoreCase(code))
                                {
                                    JSONObject bodyObj = resObj.optJSONObject("body");
                                    arr = bodyObj.optJSONArray("reply_list");
                                    if (arr != null)
                                    {
                                        // An empty page means no more replies, so replyCount is
                                        // clamped to the loaded size. The footer test then fails
                                        // and the footer disappears on the redraw.
                                        if (arr.length() == 0)
                                        {
                                            int count = comment.replies.size();
                                            comment.replyCount = count > 0 ? count : 0;
                                            // Adapter updates and the notify call run in a
                                            // Runnable posted to the application handler.
                                            IreaderApplication.getInstance().getHandler().post(new Runnable(){
                                                @Override
                                                public void run()
                                                {
                                                    notifyDataSetChanged();
                                                }
                                            });
                                        }
                                        else
                                        {
                                            // Parsing happens in the callback, and only the merge
                                            // and the redraw are posted.
                                            final ArrayList<Comment2> replies = CommentParser.parseReplies(arr);
                                            IreaderApplication.getInstance().getHandler().post(new Runnable()
                                            {
                                                @Override
                                                public void run()
                                                {
                                                    if (replies != null)
                                                    {
                                                        pageMap.put(position, fpage);
                                                        for (int i = 0; i < replies.size(); i++)
                                                        {
                                                            Comment2 reply = replies.get(i);
                                                            // contains uses id equality, so replies already
                                                            // added through addReply or an earlier page are not
                                                            // duplicated when pages overlap.
                                                            if (reply != null && !comment.replies.contains(reply))
                                                            {
                                                                comment.replies.add(reply);
                                                            }
                                                        }
                                                        notifyDataSetChanged();
                                                    }

                                                }
                                            });
                                        }
                                    }

                                }
                            }
                            catch (Exception ex)
                            {
                                // Any parse, cast or null error ends the load without feedback,
                                // and pageMap keeps its old page.
                                return;
                            }

                        }
                    }
                });
            }
        });
        // The footer styling below matches the shared channel footer layout, recolored for
        // comments.
        footerView.setBackgroundResource(R.drawable.booklist_comment_more_selector);
        TextView textView = (TextView) footerView.findViewById(R.id.load_more_text);
        textView.setText(APP.getString(R.string.booklist_detail_load_more));
        textView.setTextSize(13);
        textView.setTextColor(APP.getResources().getColor(R.color.book_list_red));
        textView.setGravity(Gravity.CENTER);
        return footerView;
    }

    private TextView createReplyView(final Comment2 comment, final Comment2 reply, final int position)
    {
        TextView textView = new TextView(APP.getAppContext());
        // A reply whose replyToId differs from the top comment's id answers another reply, so the
        // target's nickname is looked up in parentComment.flatReplies. For example, if replyToId
        // r7 matches an entry nicknamed nick2, the reply by nick1 renders as "nick1 <reply word>
        // nick2 : text".
        if (!comment.id.equals(reply.replyToId))
        {
            // Stays empty if no entry in flatReplies has the target id, which leaves the name slot
            // blank.
            String replyToContent = "";
            for (Comment2 singleReply : this.parentComment.flatReplies)
            {
                if (!reply.replyToId.equals(singleReply.id))
                {
                    continue;
                }
                else
                {
                    replyToContent = singleReply.nickName;
                    break;
                }
            }
            textView.setText(reply.nickName + " " + APP.getString(R.string.booklist_detail_comment_reply) + " "
                    + replyToContent + " : " + reply.getDisplayText());
        }
        else
        {
            textView.setText(reply.nickName + " : " + reply.getDisplayText());
        }
        textView.setTextSize(13);
        textView.setPadding(PADDING_PX, PADDING_PX, PADDING_PX, PADDING_PX);
        textView.setBackgroundColor(Color.parseColor("#f5f5f5"));
        textView.setTextColor(APP.getResources().getColor(R.color.book_list_tag_and_user_name));
        textView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Tapping a reply starts a reply to that reply, still tied to the row position of
                // its top-level comment.
                activity.replyToComment(reply, position);
            }
        });

        textView.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                if (BookUrlHelper.isEqualNonEmpty(reply.userId, Account.getInstance().getUserName()))
                {
                    // Passes isReply true and the top comment as parent, so deletion removes the
                    // reply from that comment's list and not a row from items.
                    showCommentMenu(reply, position, true, comment);
                }
                return true;
            }
        });
     
        return textView;
    }

    public void deleteComment(final Comment2 comment, final int position, final boolean isReply,
            final Comment2 parentComment)
    {
        BooklistApi request = new BooklistApi();
        request.deleteComment(label, comment.id, new OnHttpEventListener()
        {

            @Override
            public void onHttpEvent(BaseHttpRequest listen, int event, Object object)
            {
                // Event 0 shows the failure toast, event 5 reads the response body, and all other
                // events are ignored.
                switch (event)
                {
                case 0:
                    APP.showToast(APP.getString(R.string.booklist_detail_delete_fail));
                    break;
                case 5:
                    if (object != null)
                    {
                        try
                        {
                            JSONObject resObj = new JSONObject((String) object);
                            // A code of 0 counts as deleted. Any other code shows the server's msg
                            // text, and local data is left as it was.
                            if (resObj.getInt("code") == 0)
                            {
                                APP.showToast(APP.getString(R.string.booklist_detail_delete_sucess));
                                // Local removal runs in a Runnable posted to the current handler,
                                // not to the application handler used for reply loading.
                                APP.getCurrHandler().post(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        if (!isReply)
                                        {
                                            // Removing a top-level row moves every later row up by
                                            // one. The pageMap entries keyed by position must move
                                            // too, or a row would take over another row's reply
                                            // page.
                                            pageMap.remove(position);
                                            // shift pages of later positions down, lowest position first
                                            for (int positionInMap : new TreeSet<Integer>(pageMap.keySet()))
                                            {
                                                // Ascending order matters. Deleting row 2 with keys
                                                // {3:2, 5:4} moves 3 to 2 and then 5 to 4. Each move
                                                // writes to a key freed by the removal or by the
                                                // previous move, so nothing is overwritten.
                                                if (positionInMap > position && positionInMap > 0)
                                                {
                                                    int page = pageMap.remove(positionInMap);
                                                    pageMap.put(positionInMap - 1, page);
                                                }
                                            }
                                            // The activity is told before the item is removed from
                                            // items and the list is redrawn.
                                            activity.decrementReplyCount();
                                            items.remove(position);
                                            notifyDataSetChanged();
                                        }
                                        else
                                        {
                                            // A deleted reply lowers its parent's count and is
                                            // removed by id equality. The row position and pageMap
                                            // stay unchanged.
                                            parentComment.replyCount--;
                                            parentComment.replies.remove(comment);
                                            notifyDataSetChanged();
                                        }
                                    }

                                });
                            }
                            else
                            {
                                APP.showToast(resObj.getString("msg"));
                            }

                        }
                        catch (JSONException e)
                        {
                            // A response that cannot be parsed is reported as a failed delete.
                            e.printStackTrace();
                            APP.showToast(APP.getString(R.string.booklist_detail_delete_fail));
                        }
                    }
                    else
                    {
                        APP.showToast(APP.getString(R.string.booklist_detail_delete_fail));
                    }
                    break;
                default:
                    break;
                }

            }
        });

    }

    /**
     * Caches a row's four child views and is stored as the row view's tag. Each setter returns the
     * view it stores.
     */
    public static class ViewHolder
    {
        public TextView timeView;
        public LinearLayout replyContainer;
        public TextView contentView;
        public ImageView avatarView;

        public TextView getTimeView()
        {
            return timeView;
        }

        public TextView setTimeView(TextView timeView)
        {
            this.timeView = timeView;
            return this.timeView;
        }

        public LinearLayout setReplyContainer(LinearLayout replyContainer)
        {
            this.replyContainer = replyContainer;
            return this.replyContainer;
        }

        public LinearLayout getReplyContainer()
        {
            return replyContainer;
        }

        public TextView setContentView(TextView contentView)
        {
            this.contentView = contentView;
            return this.contentView;
        }

        public TextView getContentView()
        {
            return contentView;
        }

        public ImageView setAvatarView(ImageView avatarView)
        {
            this.avatarView = avatarView;
            return this.avatarView;
        }

        public ImageView getAvatarView()
        {
            return avatarView;
        }

    }

}
