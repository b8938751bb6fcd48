package vellelor.book.pdb;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.DataFormatException;

/**
 * A Palm database (PDB/PRC) book: the 78-byte header, the record list and a Reader for its kind
 * (PalmDoc "TEXtREAd", Mobipocket "BOOKMOBI").
 */
public class Pdb {
	public static final int HEADER_LENGTH = 78;

	public String mFile;
	public String mCacheDir;
	public String mName;
	public String mType;
	public String mCreator;
	public long mContentLen;
	public volatile boolean mStop;
	public Reader mReader;
	public PdbContent mContent = new PdbContent();

	RandomAccessFile mRaf;
	RecordList mRecordList = new RecordList();

	public Pdb() {
	}

	public Pdb(String file, String cacheDir) {
		init(file, cacheDir);
	}

	public void init(String file, String cacheDir) {
		mFile = file;
		mCacheDir = cacheDir;
		mStop = false;
	}

	/**
	 * Reads the header and the record list and picks the reader; a file of another kind, or one
	 * too short for its header, throws PdbException.
	 */
	public void read() throws IOException, PdbException {
		close();
		mContent.reset();
		mReader = null;
		mRaf = new RandomAccessFile(mFile, "r");
		boolean ok = false;
		try {
		if (mRaf.length() < HEADER_LENGTH) {
			throw new PdbException("file too short");
		}
		byte[] head = new byte[HEADER_LENGTH];
		mRaf.readFully(head);
		int end = 0;
		while (end < 32 && head[end] != 0)
			end++;
		mName = new String(head, 0, end, "ISO-8859-1");
		mType = new String(head, 60, 4, "ISO-8859-1");
		mCreator = new String(head, 64, 4, "ISO-8859-1");
		mRaf.seek(72);
		if (!mRecordList.read(mRaf) || mRecordList.mRecordEntryList.size() < 2) {
			throw new PdbException("bad record list");
		}
		String kind = mType + mCreator;
		if (kind.equals("TEXtREAd")) {
			mReader = new PalmDocReader(this);
		} else if (kind.equals("BOOKMOBI") || kind.equals("TEXtMOBI")) {
			mReader = new MobiReader(this);
		} else {
			throw new PdbException("unsupported kind " + kind);
		}
		((RecordReader) mReader).readHeader();
		ok = true;
		} finally {
			if (!ok) {
				mReader = null;
				close();
			}
		}
	}

	/** The text encoding the book declares (Mobipocket), or null. */
	public String getCharset() {
		return mReader instanceof RecordReader ? ((RecordReader) mReader).mCharset : null;
	}

	public int getRecordCount() {
		return mRecordList.mRecordEntryList.size();
	}

	/** Record n's bytes; a record's length is the distance to the next record. */
	public synchronized byte[] readRecord(int n) throws IOException {
		RecordEntry e = mRecordList.getRecordEntry(n);
		if (e == null || e.mLength < 0 || e.mChunkID + e.mLength > mRaf.length()) {
			throw new IOException("bad record " + n);
		}
		byte[] buf = new byte[e.mLength];
		mRaf.seek(e.mChunkID);
		mRaf.readFully(buf);
		return buf;
	}

	public void printRecord() {
		System.out.println("PDB " + mName + " " + mType + "/" + mCreator + " records:" + getRecordCount());
		for (int i = 0; i < getRecordCount(); i++) {
			RecordEntry e = mRecordList.getRecordEntry(i);
			System.out.println("  " + i + " offset:" + e.mChunkID + " length:" + e.mLength);
		}
	}

	public boolean extractHtml(String path) throws IOException, DataFormatException {
		return mReader != null && mReader.extractHtml(path);
	}

	public boolean extractText(String path) throws IOException, DataFormatException {
		if (mReader == null)
			return false;
		BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(path));
		try {
			return mReader.extractText(os);
		} finally {
			os.close();
		}
	}

	public boolean isOpen(String file) {
		return mRaf != null && file != null && file.equals(mFile);
	}

	public boolean isOpen() {
		return mRaf != null;
	}

	public void stop() {
		mStop = true;
	}

	public synchronized void close() throws IOException {
		if (mRaf != null) {
			RandomAccessFile raf = mRaf;
			mRaf = null;
			raf.close();
		}
	}
}
