/*
 * Parses the fixed 84-byte "ITSP" directory header from the current position of a RandomAccessFile
 * into public fields. readHeader reads the whole block at once and walks a running offset through
 * it, so the file pointer must already sit at the header start, and it ends past the block. A
 * wrong signature, or any version other than 1, is logged and returns false, leaving the later
 * fields unset.
 */
package app.chm;

import java.io.IOException;
import java.io.RandomAccessFile;

import z6.ByteReader;
import z6.ErrorLogger;

public class ChmDirectoryHeader
{
	public static final String SIGNATURE = "ITSP";
	public static final int VERSION = 1;
	public static final int HEADER_LENGTH = 84;
	public int indexTreeDepth;
	public int rootIndex;
	public int firstPmglBlock;
	public int blockSize;
	public int version;
	public int headerLength;
	public int lastPmglBlock;
	public int reserved;
	public int blockCount;
	public int lastHeaderValue;
	public String signature;
	
	public boolean readHeader(RandomAccessFile file) throws IOException
	{
		byte[] buf = new byte[HEADER_LENGTH];
		file.read(buf, 0, HEADER_LENGTH);
		int offset = 0;
		signature = new String(buf, offset, 4);
		offset += 4;
		if (!signature.equals(SIGNATURE))
		{
			ErrorLogger.getInstance().log(1, "ITSP", "read", "signature error:" + signature);
			return false;
		}
		version = ByteReader.readInt32LE(buf, offset);
		offset += 4;
		if (version != VERSION)
		{
			ErrorLogger.getInstance().log(1, "ITSP", "read", "version error:" + version);
			return false;
		}
		headerLength = ByteReader.readInt32LE(buf, offset);
		// Advancing by 8 passes over the four bytes after the header length, so blockSize comes
		// from byte 16.
		offset += 8;
		blockSize = ByteReader.readInt32LE(buf, offset);
		// Skips the 4-byte density field after the block size.
		offset += 8;
		// From here the fields sit back to back, 4 bytes each, from byte 24 to byte 48.
		indexTreeDepth = ByteReader.readInt32LE(buf, offset);
		offset += 4;
		rootIndex = ByteReader.readInt32LE(buf, offset);
		offset += 4;
		firstPmglBlock = ByteReader.readInt32LE(buf, offset);
		offset += 4;
		lastPmglBlock = ByteReader.readInt32LE(buf, offset);
		offset += 4;
		reserved = ByteReader.readInt32LE(buf, offset);
		offset += 4;
		blockCount = ByteReader.readInt32LE(buf, offset);
		offset += 4;
		lastHeaderValue = ByteReader.readInt32LE(buf, offset);
		return true;
	}
}
