/*
 * Reads the fixed 16-byte record header as big-endian shorts and one int, in field order, through
 * RandomAccessFile; isCompress counts only STD_COMPRESS as compressed.
 */
package vellelor.book.pdb;

import java.io.IOException;
import java.io.RandomAccessFile;

public class RecordHeader {
	public static final int NONE_COMPRESS = 0;
	public static final int NOT_COMPRESS = 1;
	public static final int STD_COMPRESS = 2;
	public static final int DH_COMPRESS = 17480;
	public static final int ISILO_COMPRESS = 128;
	
	public final static int LENGTH = 16;
	
	short mCompressType;
	short mSpare;
	long mTotalLength;
	int mRecordCount;
	int mRecordSize;
	short mEncryptType;
	short mUnused;

	public boolean read(RandomAccessFile raf) throws IOException{
		mCompressType = raf.readShort();
		mSpare = raf.readShort();
		mTotalLength = raf.readInt();
		// readShort sign-extends, so a stored count above 32767 arrives negative. read throws
		// EOFException when fewer than 16 bytes remain and otherwise returns true.
		mRecordCount = raf.readShort();
		mRecordSize = raf.readShort();
		mEncryptType = raf.readShort();
		mUnused = raf.readShort();
		
		return true;
	}
	
	public boolean isCompress(){
		return STD_COMPRESS == mCompressType;
	}
}
