/*
 * Collects one book's notes. Bookmarks, highlights and ideas go into lists created on first add,
 * and each highlight or idea gets remarkFormat from its remark, cleaned and then passed through
 * ZyEditorHelper.fromHtml.
 */
package sync;

import android.text.TextUtils;

import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.idea.bean.PercentIdeaBean;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;

import java.util.ArrayList;

public class BookNotes {
	public String bookId;
	public String filePath;
	public String bookName;
	public ArrayList<BookMark> bookMarks;
	public ArrayList<BookHighLight> highlights;
	public ArrayList<PercentIdeaBean> ideas;
	public String position; // 位置
	public int type;
	public float readPercent; // 用户 阅读进度
	public long readTime;
	public String deviceName; // 上次阅读的设备

	public void addBookMark(BookMark bookMark) {
		if (bookMarks == null) {
			bookMarks = new ArrayList<BookMark>();
		}
		bookMarks.add(bookMark);
	}
	
	/**
	 * Null or empty gives ""; otherwise the text is trimmed and every newline, carriage return and
	 * tab removed, so "  a\nb\t " becomes "ab".
	 */
	public final String cleanRemark(String remark) {
		String remarkFormat = TextUtils.isEmpty(remark) ? ""
				: remark.trim().replaceAll("\n", "").replaceAll("\r", "")
						.replaceAll("\t", "");
		return remarkFormat;
	}
	
	public void addHighlight(BookHighLight highlight) {
		if (highlights == null) {
			highlights = new ArrayList<BookHighLight>();
		}
		// A null highlight is still added to the list; only the formatting is skipped.
		if (highlight != null) {
			highlight.remarkFormat = ZyEditorHelper.fromHtml(cleanRemark(highlight.remark));
		}
		highlights.add(highlight);
	}
	
	public void addIdea(PercentIdeaBean ideaBean) {
		if (ideas == null) {
			ideas = new ArrayList<PercentIdeaBean>();
		}
		if (ideaBean != null) {
			ideaBean.remarkFormat = ZyEditorHelper.fromHtml(cleanRemark(ideaBean.remark));
		}
		ideas.add(ideaBean);
	}
}
