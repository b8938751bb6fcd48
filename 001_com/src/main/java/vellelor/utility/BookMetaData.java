/*
 * Holds a book's descriptive fields as strings whose chars carry raw bytes, and decodes each field
 * on request in the caller's encoding. Each getter returns null when its field is unset or the
 * encoding name is not supported.
 */
package vellelor.utility;

import java.io.UnsupportedEncodingException;

public final class BookMetaData {
	public String mTitle;
	public String mAuthor;
	public String mPublisher;
	public String mPublishDate;
	public String mISBN;
	public String mVendor;

	/**
	 * Clears every field, so each getter returns null until the fields are filled again.
	 */
	public void reset() {
		mTitle = null;
		mAuthor = null;
		mPublisher = null;
		mPublishDate = null;
		mISBN = null;
		mVendor = null;
	}

	/**
	 * Encoding to ISO-8859-1 turns each char from 0 to 255 back into the same byte, so the
	 * original bytes are decoded again with sEncoding; chars above 255 become '?' bytes. The other
	 * getters follow the same path.
	 */
	public final String getTitle(String sEncoding) {
		try {
			if (null != mTitle)
				return new String(mTitle.getBytes("ISO-8859-1"), sEncoding);
		} catch (UnsupportedEncodingException e) {
		}
		return null;
	}

	public final String getAuthor(String sEncoding) {
		try {
			if (null != mAuthor)
				return new String(mAuthor.getBytes("ISO-8859-1"), sEncoding);
		} catch (UnsupportedEncodingException e) {
		}
		return null;
	}

	public final String getPublisher(String sEncoding) {
		try {
			if (null != mPublisher)
				return new String(mPublisher.getBytes("ISO-8859-1"),
						sEncoding);
		} catch (UnsupportedEncodingException e) {
		}
		return null;
	}

	public final String getPublishDate(String sEncoding) {
		try {
			if (null != mPublishDate)
				return new String(mPublishDate.getBytes("ISO-8859-1"),
						sEncoding);
		} catch (UnsupportedEncodingException e) {
		}
		return null;
	}

	public final String getISBN(String sEncoding) {
		try {
			if (null != mISBN)
				return new String(mISBN.getBytes("ISO-8859-1"), sEncoding);
		} catch (UnsupportedEncodingException e) {
		}
		return null;
	}

	public final String getVendor(String sEncoding) {
		try {
			if (null != mVendor)
				return new String(mVendor.getBytes("ISO-8859-1"), sEncoding);
		} catch (UnsupportedEncodingException e) {
		}
		return null;
	}

}
