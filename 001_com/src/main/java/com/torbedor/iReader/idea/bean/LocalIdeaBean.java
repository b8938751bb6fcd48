/*
 * Base for annotations stored locally: bookmarks, underlines and notes. Subclasses supply the
 * chapter id and privacy flag. The text and position fields here back the IdeaItem getters.
 * Identity getters always describe the signed-in account, because local ideas belong to the
 * current user.
 */
package com.torbedor.iReader.idea.bean;

import android.text.Spanned;
import android.text.TextUtils;

import com.torbedor.iReader.account.Account;

import java.io.Serializable;

import idea.HasUiType;
import idea.IdeaItem;
import idea.JsonConvertible;

/**
 * 本地标注的数据,包含书签 ;划线;笔记(3种类型)
 */
public abstract class LocalIdeaBean extends IdeaItem implements JsonConvertible , HasUiType, Serializable
{
	private static final long serialVersionUID = -9112877215493961620L;
	public String summary;  // 原文内容
	public String remark;  // 笔记内容
	public Spanned remarkFormat;  // 格式化后的笔记
    public String remarkSimpleFormat;  // 格式化后的笔记
	public String chapterName;  // 章节名
	public long style; // 标注时间
	public String unique;
	public boolean mIsSummarySpread;  // 书摘是否展开
	public boolean mIsRemarkSpread;   // 笔记是否展开
	public long id; // 标注id
	public long bookId;  // 书id
	public String positionS;
	public String positionE;
	public int floor; //楼层号

	public abstract  int getChapterId();
	@Override
	public abstract  boolean isPrivate();

	@Override
	public String getId(){
		// Converts the numeric id to text; for example, 42 becomes "42".
		return String.valueOf(id);
	}

	@Override
	public boolean isOrthersIdea(){
		return false;
	}

	@Override
	public String getUserAvatarUrl() {
		return null;
	}

	@Override
	public long getIdeaTime() {
		// Returns the style field, which holds the mark time.
		return style;
	}

	@Override
	public String getSummary() {
		return summary;
	}

	@Override
	public String getRemark() {
		return remark;
	}

	@Override
	public Spanned getRemarkFormat() {
		return remarkFormat;
	}

	@Override
	public String getUserId(){
		// Read from the Account singleton on every call, not stored on the bean, so the result
		// follows whichever account is signed in at call time.
		return Account.getInstance().getUserName();
	}

	@Override
	public String getNickName(){
		// Falls back to the user name when the nickname is null or empty.
		return TextUtils.isEmpty(Account.getInstance().getNickName())
				? Account.getInstance().getUserName():Account.getInstance().getNickName();
	}

	@Override
	public String getUserIcon() {
		return null;
	}

	@Override
	public int getFloor() {
		return floor;
	}

	@Override
	public String getUnique() {
		return unique;
	}
}
