/*
 * Groups supplementary books under an identity taken only from groupId, so two groups with the
 * same id are equal whatever their titles or books.
 */
package app.booklist.comment;

import com.torbedor.iReader.online.ui.booklist.detail.BeanReplenishBook2;

import java.util.ArrayList;

import ui.BookListHelper;

public class ReplenishBookGroup {

	public String groupId;
	public String title2;
	public String description;
	public String creator;
	public String intro;
	public ArrayList<BeanReplenishBook2> books = new ArrayList<BeanReplenishBook2>();

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashes groupId alone to stay consistent with equals; a null id hashes to 31.
		result = prime * result + ((groupId == null) ? 0 : groupId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ReplenishBookGroup other = (ReplenishBookGroup) obj;
		if (groupId == null) {
			if (other.groupId != null)
				return false;
		} else if (!groupId.equals(other.groupId))
			return false;
		return true;
	}

	/**
	 * Puts intro directly before the joined book names with no separator; a null intro is appended
	 * as the text "null" by StringBuilder.
	 */
	public String buildSummary() {
		StringBuilder sb = new StringBuilder();

		sb.append(intro).append(BookListHelper.joinBookNames(books));

		return sb.toString();
	}

}
