package vellelor.book.pdb;

import vellelor.utility.BytesConvert;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.DataFormatException;

/**
 * The part PalmDoc and Mobipocket books share: record 0 starts with the PalmDoc header
 * (compression, text length, text record count, record size, encryption), records 1..n hold the
 * text, stored as is (1) or LZ77-compressed (2), and picture records follow.
 */
abstract class RecordReader extends Reader {
	int mCompression;
	int mTextRecords;
	int mRecordSize;
	int mEncryption;
	int mFirstImage = -1;
	int mCoverImage = -1;
	String mTitle;
	String mAuthor;
	String mCharset;

	RecordReader(Pdb pdb) {
		super(pdb);
	}

	void readHeader() throws IOException, PdbException {
		byte[] r0 = mPdb.readRecord(0);
		if (r0.length < RecordHeader.LENGTH) {
			throw new PdbException("record 0 too short");
		}
		mCompression = BytesConvert.toInt16B(r0, 0);
		mPdb.mContentLen = BytesConvert.toInt32B(r0, 4) & 0xFFFFFFFFL;
		mTextRecords = Math.min(BytesConvert.toInt16B(r0, 8), mPdb.getRecordCount() - 1);
		mRecordSize = BytesConvert.toInt16B(r0, 10);
		mEncryption = BytesConvert.toInt16B(r0, 12);
		mTitle = mPdb.mName;
		readBookHeader(r0);
		if (mCompression != RecordHeader.NOT_COMPRESS && mCompression != RecordHeader.STD_COMPRESS) {
			throw new PdbException("compression " + mCompression + " not supported");
		}
	}

	/** The kind's own header after the PalmDoc one. */
	abstract void readBookHeader(byte[] r0) throws IOException;

	/** Bytes at the end of a text record that are no text. */
	int trailingSize(byte[] record) {
		return 0;
	}

	final byte[] decodeRecord(int n) throws IOException {
		byte[] raw = mPdb.readRecord(n);
		int len = raw.length - trailingSize(raw);
		if (len <= 0) {
			return new byte[0];
		}
		if (mCompression == RecordHeader.NOT_COMPRESS) {
			byte[] out = new byte[len];
			System.arraycopy(raw, 0, out, 0, len);
			return out;
		}
		// PalmDoc records decode to at most the record size, 4096 bytes as a rule.
		byte[] dst = new byte[Math.max(mRecordSize, 4096) * 2];
		int size = lz77Decompress(dst, raw, len);
		byte[] out = new byte[size];
		System.arraycopy(dst, 0, out, 0, size);
		return out;
	}

	/** Writes the decoded text records; the content length becomes what was written. */
	public boolean extractText(BufferedOutputStream os) throws IOException, DataFormatException {
		if (hasDRM()) {
			return false;
		}
		long written = 0;
		for (int i = 1; i <= mTextRecords && !mPdb.mStop; i++) {
			byte[] text = decodeRecord(i);
			if (i == 1) {
				checkHtmlData(text);
			}
			os.write(text);
			written += text.length;
		}
		os.flush();
		if (mPdb.mStop) {
			return false;
		}
		mPdb.mContentLen = written;
		return true;
	}

	public boolean extractHtml(BufferedOutputStream os) throws IOException, DataFormatException {
		return extractText(os);
	}

	public boolean extractHtml(String path) throws IOException, DataFormatException {
		BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(path));
		try {
			return extractHtml(os);
		} finally {
			os.close();
		}
	}

	public boolean extract(String inPath, String outPath) throws IOException, DataFormatException {
		return extractHtml(outPath);
	}

	public String getAuthor() {
		return mAuthor;
	}

	public String getTitle() {
		return mTitle;
	}

	public int getDRMVersion() {
		return mEncryption;
	}

	public boolean hasDRM() {
		return mEncryption != 0;
	}

	/** Encrypted books are not opened: no key is used to decrypt them. */
	public boolean isEncryptionSupport() {
		return false;
	}

	public boolean initDRM(String out) {
		return false;
	}

	public boolean stripDRM(String in, String out) {
		return false;
	}

	public boolean hasImage() {
		return mFirstImage > mTextRecords && mFirstImage < mPdb.getRecordCount();
	}

	public boolean hasCover() {
		return hasImage() && mCoverImage >= 0 && mFirstImage + mCoverImage < mPdb.getRecordCount();
	}

	/** Picture id counts from 1, as in the books' recindex attributes. */
	final int imageRecord(int id) {
		return hasImage() && id >= 1 && mFirstImage + id - 1 < mPdb.getRecordCount() ? mFirstImage + id - 1 : -1;
	}

	public int getImageSize(int id) {
		int n = imageRecord(id);
		RecordEntry e = n < 0 ? null : mPdb.mRecordList.getRecordEntry(n);
		return e == null ? 0 : e.mLength;
	}

	public boolean extractImage(int id, OutputStream os) throws IOException {
		int n = imageRecord(id);
		if (n < 0) {
			return false;
		}
		os.write(mPdb.readRecord(n));
		os.flush();
		return true;
	}

	/** path names the picture by its number ("/00003", "00003.jpg"); bLimit skips pictures over 1 MB. */
	public boolean extractImage(OutputStream os, String path, boolean bLimit) throws IOException {
		int id = parseImageId(path);
		if (id < 1 || (bLimit && getImageSize(id) > 1024 * 1024)) {
			return false;
		}
		return extractImage(id, os);
	}

	static int parseImageId(String path) {
		if (path == null) {
			return -1;
		}
		int i = path.lastIndexOf('/') + 1;
		int end = i;
		while (end < path.length() && Character.isDigit(path.charAt(end))) {
			end++;
		}
		if (end == i || end - i > 9) {
			return -1;
		}
		return Integer.parseInt(path.substring(i, end));
	}

	public boolean writeCover(String path) {
		if (!hasCover()) {
			return false;
		}
		try {
			FileOutputStream os = new FileOutputStream(path);
			try {
				return extractImage(mCoverImage + 1, os);
			} finally {
				os.close();
			}
		} catch (IOException e) {
			return false;
		}
	}

	public int extractImages(String dir, String prefix) throws IOException {
		int count = 0;
		for (int id = 1; imageRecord(id) >= 0 && !mPdb.mStop; id++) {
			FileOutputStream os = new FileOutputStream(dir + "/" + prefix + String.format("%05d", id));
			try {
				if (extractImage(id, os)) {
					count++;
				}
			} finally {
				os.close();
			}
		}
		return count;
	}
}
