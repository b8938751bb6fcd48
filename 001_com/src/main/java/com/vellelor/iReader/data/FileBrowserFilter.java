/*
 * Filters file listings: directories always pass, and when a matcher is set, a file passes only if
 * its name has a dot and the matcher finds a hit in it.
 */
package com.vellelor.iReader.data;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Matcher;

public final class FileBrowserFilter implements FileFilter {

	Matcher	mMatcher;

	public FileBrowserFilter() {
	}
	
	public FileBrowserFilter(Matcher matcher) {
		mMatcher = matcher;
	}
	
	public void setFilterMatcher(Matcher matcher) {
		mMatcher = matcher;
	}

	@Override
	public boolean accept(File f) {
		boolean isAccept = true;

		// With no matcher every file passes. The matcher is reset on the file name for each call,
		// so one Matcher serves all checks.
		if (!f.isDirectory() && mMatcher != null) {
			String sz = f.getName();
			int pos = sz.lastIndexOf('.');

			if (-1 == pos || !mMatcher.reset(sz).find()) {
				isAccept = false;
			}
		}
		return isAccept;
	}

	public boolean accept(String path) {
		boolean isAccept = true;

		File file = new File(path);
		if (mMatcher != null && !file.isDirectory()) {
			// Unlike accept(File), the dot test and the match run on the whole path, so a dot in a
			// directory name, as in "books.d/readme", passes the dot test.
			int pos = path.lastIndexOf('.');

			if (-1 == pos || !mMatcher.reset(path).find()) {
				isAccept = false;
			}
		}
		return isAccept;
	}
}
