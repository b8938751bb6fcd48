package vellelor.book.umd;

import vellelor.book.chapter.AbsChapter;
import vellelor.book.chm.Logger;
import vellelor.utility.BookMetaData;

import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * A UMD book. After the signature 89 9B 9A DE the file is a run of sections: '#' sections (type
 * short, flag byte, length byte, data) carry the metadata and announce what the next '$' block
 * (check int, length int, data) holds: chapter offsets (0x83), chapter titles (0x84), the cover
 * (0x82) and tables that are not needed here (0x81, 0x87). Every other '$' block is content:
 * zlib-compressed UTF-16LE text in a text book (type 1), one picture in a comic (type 2).
 */
public final class Umd {
	public static final int SIGNATURE = 0xDE9A9B89;
	public static final int TEXT_TYPE = 1;
	public static final int IMAGE_TYPE = 2;

	public final BookMetaData mMetaData = new BookMetaData();

	String mFile;
	String mCacheDir;
	RandomAccessFile mRaf;
	volatile boolean mStop;
	boolean mOpen;

	int mType;
	long mContentLength;
	final ArrayList<PageItem> mBlocks = new ArrayList<PageItem>();
	final ArrayList<ImageItem> mImages = new ArrayList<ImageItem>();
	final ArrayList<UmdChapter> mChapters = new ArrayList<UmdChapter>();
	ImageItem mCover;

	public Umd() {
	}

	public Umd(String file, String cacheDir) {
		init(file, cacheDir);
	}

	public void init(String file, String cacheDir) {
		mFile = file;
		mCacheDir = cacheDir;
		mStop = false;
	}

	/**
	 * Reads the section list. Returns false when the file is no UMD or a section runs past the
	 * end of the file.
	 */
	public boolean read() throws IOException {
		close();
		reset();
		mRaf = new RandomAccessFile(mFile, "r");
		long fileLength = mRaf.length();
		if (fileLength < 9) {
			Logger.getInstance().set(1, "Umd", "read", "file too short");
			return false;
		}
		try {
			return readSections(new BufferedRandomAccess(mRaf), fileLength);
		} catch (IndexOutOfBoundsException e) {
			// a section header cut off by the end of the file
			Logger.getInstance().set(1, "Umd", "read", "truncated file");
			return false;
		}
	}

	final boolean readSections(BufferedRandomAccess in, long fileLength) throws IOException {
		if (in.readInt() != SIGNATURE) {
			Logger.getInstance().set(1, "Umd", "read", "signature error");
			return false;
		}
		int pending = 0;
		ArrayList<Integer> offsets = new ArrayList<Integer>();
		ArrayList<String> titles = new ArrayList<String>();
		while (!mStop && in.getPos() < fileLength) {
			byte tag = in.readByte();
			if (tag == '#') {
				int id = in.readShort() & 0xFFFF;
				in.readByte();
				int len = (in.readByte() & 0xFF) - 5;
				if (len < 0 || in.getPos() + len > fileLength) {
					Logger.getInstance().set(1, "Umd", "read", "bad section " + id);
					return false;
				}
				switch (id) {
				case 0x01:
					mType = len > 0 ? in.readByte() : 0;
					in.skip(len - (len > 0 ? 1 : 0));
					break;
				case 0x02: mMetaData.mTitle = in.readString(len, "ISO-8859-1"); break;
				case 0x03: mMetaData.mAuthor = in.readString(len, "ISO-8859-1"); break;
				case 0x04: mMetaData.mPublishDate = in.readString(len, "ISO-8859-1"); break;
				case 0x08: mMetaData.mPublisher = in.readString(len, "ISO-8859-1"); break;
				case 0x09: mMetaData.mVendor = in.readString(len, "ISO-8859-1"); break;
				case 0x0B:
					mContentLength = len >= 4 ? in.readInt() & 0xFFFFFFFFL : 0;
					in.skip(len - (len >= 4 ? 4 : 0));
					break;
				case 0x82:
					pending = id;
					mCover = null;
					in.skip(len);
					break;
				case 0x81:
				case 0x83:
				case 0x84:
				case 0x87:
					pending = id;
					in.skip(len);
					break;
				default:
					in.skip(len);
					break;
				}
			} else if (tag == '$') {
				in.readInt();
				long len = (in.readInt() & 0xFFFFFFFFL) - 9;
				long pos = in.getPos();
				if (len < 0 || pos + len > fileLength) {
					Logger.getInstance().set(1, "Umd", "read", "bad block at " + pos);
					return false;
				}
				int n = (int) len;
				switch (pending) {
				case 0x83:
					for (int i = 0; i + 4 <= n; i += 4)
						offsets.add(in.readInt());
					in.skip(n & 3);
					break;
				case 0x84:
					for (int i = 0; i < n; ) {
						int tl = in.readByte() & 0xFF;
						if (i + 1 + tl > n) {
							in.skip(n - i - 1);
							break;
						}
						titles.add(in.readString(tl, "ISO-8859-1"));
						i += 1 + tl;
					}
					break;
				case 0x82:
					mCover = new ImageItem(pos, n, n >= 4 ? in.getImageType() : ImageItem.NONE_TYPE);
					in.skip(n);
					break;
				case 0:
					if (mType == IMAGE_TYPE)
						mImages.add(new ImageItem(pos, n, n >= 4 ? in.getImageType() : ImageItem.NONE_TYPE));
					else
						mBlocks.add(new PageItem((int) pos, n));
					in.skip(n);
					break;
				default:
					in.skip(n);
					break;
				}
				pending = 0;
			} else {
				Logger.getInstance().set(1, "Umd", "read", "unknown tag " + tag + " at " + (in.getPos() - 1));
				return false;
			}
		}
		if (mStop)
			return false;
		for (int i = 0; i < offsets.size(); i++) {
			String name = i < titles.size() ? titles.get(i) : "";
			mChapters.add(new UmdChapter(name, offsets.get(i)));
		}
		mOpen = true;
		return true;
	}

	final void reset() {
		mType = 0;
		mContentLength = 0;
		mBlocks.clear();
		mImages.clear();
		mChapters.clear();
		mCover = null;
		mMetaData.reset();
	}

	/**
	 * Inflates the text blocks, in file order, into dest (appended when append is set); the
	 * content length becomes what was written.
	 */
	public boolean extract(String dest, boolean append) throws IOException, DataFormatException {
		if (mRaf == null || mType != TEXT_TYPE)
			return false;
		OutputStream os = new BufferedOutputStream(new FileOutputStream(dest, append));
		long written = 0;
		Inflater inflater = new Inflater();
		try {
			byte[] out = new byte[0x8000];
			for (int i = 0; i < mBlocks.size() && !mStop; i++) {
				PageItem block = mBlocks.get(i);
				byte[] in = new byte[block.getLength()];
				mRaf.seek(block.getOffset());
				mRaf.readFully(in);
				inflater.reset();
				inflater.setInput(in);
				while (!inflater.finished()) {
					int n = inflater.inflate(out);
					if (n == 0 && (inflater.needsInput() || inflater.needsDictionary()))
						break;
					os.write(out, 0, n);
					written += n;
				}
			}
		} finally {
			inflater.end();
			os.close();
		}
		if (mStop)
			return false;
		mContentLength = written;
		return true;
	}

	public byte[] getImageBuffer(int index) throws IOException {
		if (index < 0 || index >= mImages.size() || mRaf == null)
			return null;
		return readBytes(mImages.get(index));
	}

	final byte[] readBytes(ImageItem item) throws IOException {
		byte[] buf = new byte[item.getLength()];
		synchronized (this) {
			mRaf.seek(item.getOffset());
			mRaf.readFully(buf);
		}
		return buf;
	}

	/** Writes the cover picture to file; false when the book has none. */
	public boolean writeCover(String file) {
		if (mCover == null || mRaf == null || mCover.getLength() <= 0)
			return false;
		try {
			byte[] buf = readBytes(mCover);
			FileOutputStream os = new FileOutputStream(file);
			try {
				os.write(buf);
			} finally {
				os.close();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Restores what extract found (type, content length, chapters, pictures), for a reopen. */
	public boolean loadCache(DataInput in) {
		try {
			int type = in.readInt();
			long length = in.readLong();
			int n = in.readInt();
			ArrayList<UmdChapter> chapters = new ArrayList<UmdChapter>();
			for (int i = 0; i < n; i++) {
				String name = in.readUTF();
				chapters.add(new UmdChapter(name, in.readInt()));
			}
			n = in.readInt();
			ArrayList<ImageItem> images = new ArrayList<ImageItem>();
			for (int i = 0; i < n; i++)
				images.add(new ImageItem(in));
			mType = type;
			mContentLength = length;
			mChapters.clear();
			mChapters.addAll(chapters);
			mImages.clear();
			mImages.addAll(images);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public boolean saveCache(DataOutput out) {
		try {
			out.writeInt(mType);
			out.writeLong(mContentLength);
			out.writeInt(mChapters.size());
			for (int i = 0; i < mChapters.size(); i++) {
				UmdChapter c = mChapters.get(i);
				out.writeUTF(c.getName() == null ? "" : c.getName());
				out.writeInt((int) c.getOffset());
			}
			out.writeInt(mImages.size());
			for (int i = 0; i < mImages.size(); i++)
				mImages.get(i).save(out);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public int getUmdType() {
		return mType;
	}

	public boolean isTxtType() {
		return mType == TEXT_TYPE;
	}

	public long getContentLength() {
		return mContentLength;
	}

	public ArrayList<ImageItem> getImageList() {
		return mImages;
	}

	public int getChapterCount() {
		return mChapters.size();
	}

	public ArrayList<AbsChapter> getChapterList() {
		return new ArrayList<AbsChapter>(mChapters);
	}

	public boolean isOpen() {
		return mOpen;
	}

	public boolean isOpen(String file) {
		return mOpen && file != null && file.equals(mFile);
	}

	public void stop() {
		mStop = true;
	}

	public boolean isStop() {
		return mStop;
	}

	public synchronized void close() throws IOException {
		mOpen = false;
		if (mRaf != null) {
			RandomAccessFile raf = mRaf;
			mRaf = null;
			raf.close();
		}
	}
}
