/*
 * Chapter entry whose constructors pass straight to ChapterItem and whose name can be re-read in a
 * chosen character encoding.
 */
package vellelor.book.umd;

import vellelor.book.chapter.ChapterItem;

import java.io.UnsupportedEncodingException;

public final class UmdChapter extends ChapterItem {

	public UmdChapter(int offset) {
		super(offset);
	}
	
	public UmdChapter(String name) {
		super(name);
	}
	
	public UmdChapter(String name, int offset) {
		super(name, offset);
	}

	@Override
	public String getName(String encoding) {
		if (mName.length() > 0) {
			try {
				// ISO-8859-1 maps chars 0 to 255 one-to-one onto bytes, so this recovers the raw
				// name bytes and decodes them in encoding. An empty name or an unsupported
				// encoding returns the name unchanged.
				return new String(mName.getBytes("ISO-8859-1"), encoding);
			} catch (UnsupportedEncodingException e) {
			}
		}
		return mName;
	}

}
