/*
 * Supplies comparators for FileItem lists: type 1 orders by last modified time, type 2 by the mPY
 * key in descending order, type 3 by file size, and any other type yields null. Each puts files
 * before directories in ascending order, so wrapping with reverseOrder puts directories first.
 */
package app.localbook;

import com.torbedor.iReader.bookshelf.item.FileItem;

import java.util.Collections;
import java.util.Comparator;

public final class FileSortComparators {
	public static Comparator<FileItem> getComparator(int sortType, boolean reverse) {
		Comparator<FileItem> comparator = null;
		
		switch (sortType) {
		case 1:
			comparator = sortByCategory;
			break;
		case 2:
			comparator = sortByPinyin;
			break;
		case 3:
			comparator = sortBySize;
			break;
		}
		
		// Reversal flips every step, including the directory rule; a null comparator stays null.
		if (comparator != null && reverse) {
			comparator = Collections.reverseOrder(comparator);
		}
		
		return comparator;
	}
	
	private static Comparator<FileItem> sortByCategory = new Comparator<FileItem>() {
		
		@Override
		public int compare(FileItem fileA, FileItem fileB) {
			if (fileA.isDirectory() && !fileB.isDirectory()) {
				return 1;
			}
			if (fileB.isDirectory() && !fileA.isDirectory()) {
				return -1;
			}
			
			// Items with equal times compare equal, which leaves them in input order under a
			// stable sort.
			if (fileA.mFile.lastModified() > fileB.mFile.lastModified()) {
				return 1;
			} else if (fileA.mFile.lastModified() < fileB.mFile.lastModified()) {
				return -1;
			} else {
				return 0;
			}
			
		}
	};
	
	private static Comparator<FileItem> sortByPinyin = new Comparator<FileItem>() {
		@Override
		public int compare(FileItem fileA, FileItem fileB) {
			if (fileA.isDirectory() && !fileB.isDirectory()) {
				return 1;
			}
			if (fileB.isDirectory() && !fileA.isDirectory()) {
				return -1;
			}
			
			if (fileA.mPY != null && fileB.mPY != null) {
				// The arguments are swapped, so larger keys come first.
				return fileB.mPY.compareTo(fileA.mPY);
			}
			// Items without a pinyin key sort after those with one.
			if (fileA.mPY == null) {
				return fileB.mPY == null ? 0 : 1;
			}
			return -1;
		}
	};
	
	private static Comparator<FileItem> sortBySize = new Comparator<FileItem>() {
		@Override
		public int compare(FileItem object1, FileItem object2) {
			if (object1.isDirectory() && !object2.isDirectory()) {
				return 1;
			}
			if (object2.isDirectory() && !object1.isDirectory()) {
				return -1;
			}
			
			if (object1.mFileSize > object2.mFileSize) {
				return 1;
			} else if (object1.mFileSize < object2.mFileSize) {
				return -1;
			} else {
				return 0;
			}
		}
	};
}
