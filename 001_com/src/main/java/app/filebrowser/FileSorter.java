package app.filebrowser;

import java.util.Collections;
import java.util.Comparator;

public final class FileSorter {
	/**
	 * 
	 * Return the comparator of given parameters, or null which denotes not
	 * sorts.
	 */
	public static Comparator<FileItem> comparatorFor(int type, boolean reverse) {
		Comparator<FileItem> comparator = null;
		switch (type) {
		// 按名称
		case 1:
			comparator = new Comparator<FileItem>() {
				@Override
				public int compare(FileItem lhs, FileItem rhs) {
					// Compares rhs to lhs, so names sort descending before reverse is applied;
					// items with a null pinyin sort first.
					if (lhs.pinyin != null &&  rhs.pinyin != null) {
						return rhs.pinyin.compareTo(lhs.pinyin);
					} else if (lhs.pinyin == rhs.pinyin) {
						return 0;
					} else {
						return lhs.pinyin == null ? -1 : 1;
					}
				}
			};
			break;
		// 按时间
		case 2:
			comparator = new Comparator<FileItem>() {
				@Override
				public int compare(FileItem lhs, FileItem rhs) {
					if (lhs.lastModified > rhs.lastModified) {
						return 1;
					} else if (lhs.lastModified < rhs.lastModified) {
						return -1;
					} else {
						return 0;
					}
				}
			};
			break;
		// 按大小
		case 3:
			comparator = new Comparator<FileItem>() {
				@Override
				public int compare(FileItem lhs, FileItem rhs) {
					if (lhs.fileSize > rhs.fileSize) {
						return 1;
					} else if (lhs.fileSize < rhs.fileSize) {
						return -1;
					} else {
						return 0;
					}
				}
			};
			break;
		default:
			break;
		}

		if (comparator != null && reverse) {
			comparator = Collections.reverseOrder(comparator);
		}
		
		return comparator;
	}
}
