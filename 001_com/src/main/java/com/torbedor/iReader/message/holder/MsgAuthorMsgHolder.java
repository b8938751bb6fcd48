/*
 * Binds an author message: an avatar with an unread dot, an icon, the publish time, and one line
 * of text built from prefix, author name and suffix, with the name drawn in a darker color. Clicks
 * and long presses go to the presenter with the bound position. The long press also passes the
 * touch point the view recorded.
 */
package com.torbedor.iReader.message.holder;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.torbedor.iReader.message.data.MsgItemData;
import com.torbedor.iReader.message.view.MsgAuthorMsgView;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

import presenter.MessageBasePresenter;

/**
 * @Description class 描述 作者消息视图
 */
public class MsgAuthorMsgHolder extends BaseViewHolder<MsgAuthorMsgView, MessageBasePresenter, MsgItemData> implements View.OnClickListener, View.OnLongClickListener {

    public int position;

    public MsgAuthorMsgHolder(Context context, FragmentPresenter p) {
        super(new MsgAuthorMsgView(context), (MessageBasePresenter) p);
    }

    @Override
    public void bindData(MsgItemData baseHolder, int position) {
        super.bindData(baseHolder, position);
        this.position = position;
        if (baseHolder.getExt() != null) {
            view.setAvatarUrl(baseHolder.getExt().avatar);
            String username = baseHolder.getExt().authorName == null ? "" : baseHolder.getExt().authorName;
            // prefix and suffix are concatenated directly; a null authorName is treated as an
            // empty name.
            String content = baseHolder.getExt().prefix + username + baseHolder.getExt().suffix;
            // The span covers exactly the name. For prefix "Hi " and name "Bob", start is 3 and
            // end is 6.
            int startIndex = baseHolder.getExt().prefix.length();
            int endIndex = baseHolder.getExt().prefix.length() + username.length();
            SpannableString spannableString = new SpannableString(content);
            // An empty name gives a zero-length range, so no span is added.
            if (!TextUtils.isEmpty(username)) {
                // INCLUSIVE_EXCLUSIVE extends the span to text inserted at its start but not at
                // its end.
                spannableString.setSpan(new ForegroundColorSpan(0xff222222), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            view.contentText.setText(spannableString);
        } else {
            // Without ext the text is cleared, so a reused view does not keep old content.
            view.contentText.setText("");
        }
        view.setIcon(baseHolder.getIcon());
        view.timeText.setText(baseHolder.getPublishTime());
        if (baseHolder.getIsRead() == 0) {
            view.avatar.setPointVisible(true);
        } else {
            view.avatar.setPointVisible(false);
        }
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (presenter != null) {
            presenter.onItemClick(view, position);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if (presenter != null) {
            presenter.showItemMenu(view, position, this.view.getTouchX(), this.view.getTouchY());
            return true;
        }
        return false;
    }
}
