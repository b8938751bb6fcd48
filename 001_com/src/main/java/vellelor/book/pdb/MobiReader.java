package vellelor.book.pdb;

import vellelor.utility.BytesConvert;

import java.io.UnsupportedEncodingException;

/**
 * A Mobipocket ("BOOKMOBI") book: the MOBI header after the PalmDoc one gives the text encoding,
 * the full title, the first picture record and the flags of the extra bytes each text record
 * ends with; the EXTH block gives author, publisher, ISBN, date and cover.
 */
final class MobiReader extends RecordReader {
	int mExtraFlags;
	String mPublisher;
	String mISBN;
	String mPublishDate;

	MobiReader(Pdb pdb) {
		super(pdb);
		mDataType = HTML_DATA;
	}

	void readBookHeader(byte[] r0) throws UnsupportedEncodingException {
		if (r0.length < 132 || r0[16] != 'M' || r0[17] != 'O' || r0[18] != 'B' || r0[19] != 'I') {
			return;
		}
		int headerLength = BytesConvert.toInt32B(r0, 20);
		mCharset = BytesConvert.toInt32B(r0, 28) == 65001 ? "UTF-8" : "windows-1252";
		int nameOffset = BytesConvert.toInt32B(r0, 84);
		int nameLength = BytesConvert.toInt32B(r0, 88);
		if (nameOffset > 0 && nameLength > 0 && nameOffset + nameLength <= r0.length) {
			mTitle = new String(r0, nameOffset, nameLength, mCharset);
		}
		mFirstImage = BytesConvert.toInt32B(r0, 108);
		if (headerLength >= 0xE4 && r0.length >= 244) {
			mExtraFlags = BytesConvert.toInt16B(r0, 242);
		}
		if ((BytesConvert.toInt32B(r0, 128) & 0x40) != 0) {
			readExth(r0, 16 + headerLength);
		}
	}

	/** EXTH: "EXTH", length, count, then records of type, length (with its 8 bytes) and data. */
	final void readExth(byte[] r0, int at) throws UnsupportedEncodingException {
		if (at < 0 || at + 12 > r0.length || r0[at] != 'E' || r0[at + 1] != 'X' || r0[at + 2] != 'T' || r0[at + 3] != 'H') {
			return;
		}
		int count = BytesConvert.toInt32B(r0, at + 8);
		int i = at + 12;
		for (int n = 0; n < count && i + 8 <= r0.length; n++) {
			int type = BytesConvert.toInt32B(r0, i);
			int len = BytesConvert.toInt32B(r0, i + 4);
			if (len < 8 || i + len > r0.length) {
				break;
			}
			String value = type == 201 ? null : new String(r0, i + 8, len - 8, mCharset);
			switch (type) {
			case 100: mAuthor = value; break;
			case 101: mPublisher = value; break;
			case 104: mISBN = value; break;
			case 106: mPublishDate = value; break;
			case 503: mTitle = value; break;
			case 201:
				if (len >= 12)
					mCoverImage = BytesConvert.toInt32B(r0, i + 8);
				break;
			}
			i += len;
		}
	}

	/**
	 * Each flag bit above bit 0 adds an entry whose size is written backwards in 7-bit groups at
	 * the record's end; bit 0 adds a multibyte tail of (last byte & 3) + 1 bytes before them.
	 */
	int trailingSize(byte[] record) {
		int size = 0;
		for (int bit = 15; bit > 0; bit--) {
			if ((mExtraFlags & (1 << bit)) != 0) {
				size += backwardInt(record, record.length - size);
			}
		}
		if ((mExtraFlags & 1) != 0 && record.length - size - 1 >= 0) {
			size += (record[record.length - size - 1] & 3) + 1;
		}
		return Math.min(Math.max(size, 0), record.length);
	}

	static int backwardInt(byte[] b, int end) {
		int result = 0;
		int shift = 0;
		while (end > 0) {
			int v = b[--end] & 0xFF;
			result |= (v & 0x7F) << shift;
			shift += 7;
			if ((v & 0x80) != 0 || shift >= 28) {
				break;
			}
		}
		return result;
	}

	public String getBookTypeDesc() {
		return "Mobipocket PDB";
	}
}
