/*
 * Parses one 8-byte record-list entry: a 4-byte value read with BytesConvert.toInt32B into
 * mChunkID, one attribute byte, and a 3-byte big-endian unique ID. Both read methods decode this
 * same layout, and mLength is not set by either.
 */
package vellelor.book.pdb;

import vellelor.utility.BytesConvert;

import java.io.IOException;
import java.io.RandomAccessFile;

public final class RecordEntry {
	long mChunkID;
	short mAttributes;
	int mUniqueID;
	int mLength;
	
	public final static int LENGTH = 8;
	
	public boolean read(RandomAccessFile raf) throws IOException{
		byte [] buf = new byte[LENGTH];
		
		if(raf.read(buf, 0, LENGTH) != LENGTH)
			return false;
		
		int idx = 0;
		mChunkID = BytesConvert.toInt32B(buf, idx);
		idx += 4;
		// The byte is sign-extended, so 0x80 becomes -128.
		mAttributes = buf[idx++];
		// Java evaluates operands left to right, so bytes 5, 6 and 7 are read in order: 00 01 02
		// gives 258.
		mUniqueID = ((buf[idx++]&0xff)<<16) | ((buf[idx++]&0xff)<<8) | (buf[idx++]&0xff);
		
		return true;
	}
	
	/**
	 * buf needs at least 8 bytes, and this variant always returns true.
	 */
	public boolean read(byte [] buf){
		int idx = 0;
		mChunkID = BytesConvert.toInt32B(buf, idx);
		idx += 4;
		mAttributes = buf[idx++];
		mUniqueID = ((buf[idx++]&0xff)<<16) | ((buf[idx++]&0xff)<<8) | (buf[idx++]&0xff);
		
		return true;
	}
}
