/*
 * Reads the "ITSF" header from the start of a RandomAccessFile: always the first 88 bytes, plus 8
 * more for version 3. It fills offsets and lengths and picks a text encoding. A bad signature, or
 * a version other than 2 or 3, is logged and returns false.
 */
package app.chm;

import java.io.IOException;
import java.io.RandomAccessFile;

import z6.ByteReader;
import z6.ErrorLogger;

public final class ChmHeader
{
	public static final String SIGNATURE = "ITSF";
	public int version;
	public int timestamp;
	public int directoryOffset;
	public int directoryLength;
	public long contentOffset;
	public long contentLength;
	public long dataOffset;
	public String signature;
	public static final int VERSION_2 = 2;
	public static final int VERSION_3 = 3;
	public static final int HEADER_LENGTH_V2 = 88;
	/** 由两部分组成，前88个字节为 第2版本中chm文件的文件头，剩下的8个字节是另外需要添加的*/
	public static final int HEADER_LENGTH_V3 = 96;
	public String encoding;
	
	/**
	 * Stays the encoding when readHeader returns false before it reaches the encoding step.
	 */
	public ChmHeader()
	{
		encoding = new String("iso-8859-1");
	}
	
	public boolean readHeader(RandomAccessFile file) throws IOException
	{
		byte[] buf = new byte[HEADER_LENGTH_V2];
		file.read(buf,0, HEADER_LENGTH_V2);
		int offset = 0;
		signature = new String(buf, offset, 4);
		offset += 4;
		if (!signature.equals(SIGNATURE))
		{
			ErrorLogger.getInstance().log(1, "ITSF", "read", "signature error:" + signature);
			return false;
		}
		version = ByteReader.readInt32LE(buf, offset);
		offset += 4;
		if (version != VERSION_2 && version != VERSION_3)
		{
			ErrorLogger.getInstance().log(1, "ITSF", "read", "version error:" + version);
			return false;
		}
		timestamp = ByteReader.readInt32LE(buf, offset);
		// Moves 8 bytes so the 4 bytes after the timestamp are passed over and directoryOffset
		// comes from byte 16.
		offset += 8;
		directoryOffset = ByteReader.readInt32LE(buf, offset);
		offset += 4;
		directoryLength = ByteReader.readInt32LE(buf, offset);
		// The encoding is chosen from the directoryLength value through getEncoding; for example
		// 2052 gives "gbk".
		encoding = getEncoding();
		// content offset and length are stored at bytes 72 and 80
		offset = 72;
		contentOffset = ByteReader.readUInt64LE(buf, offset);
		offset += 8;
		contentLength = ByteReader.readUInt64LE(buf, offset);
		
		if (version == VERSION_3)
		{
			// Reuses buf for the 8 extra version-3 bytes, since its earlier contents have already
			// been parsed.
			file.read(buf, 0, 8);
			dataOffset = ByteReader.readUInt64LE(buf, 0);
		}
		else
		{
			// Version 2 stores no value here, so the end of the content block is used: offset 120
			// with length 4096 gives 4216.
			dataOffset = contentOffset + contentLength;
		}
		return true;
	}
	
	public String getEncoding()
	{
		switch(directoryLength)
		{
		case 1037:
			return "ISO-8859-8";    // 希伯来文码

		case 1029:
			return "ISO-8859-2";

		case 2052:
			return "gbk";  // 简体中文码

		case 1032:
			return "ISO-8859-7";     // 希腊文

		case 1041:
			return "euc-jp";    // 日文编码

		case 1042:
			return "euc-kr";    // 韩文编码

		case 1025:
			return "iso-8859-6";    // 阿拉伯文码

		case 1028:
		case 3076:
			return "big5";    // 繁体中文码

		case 1049:
			return "ISO-8859-5";    // 俄文码

		case 1055:
			return "ISO-8859-9";  // 突厥文代码
		}
		// Any value not listed falls back to the same default as the constructor.
		return "iso-8859-1";
	}
	
	/**
	 * Returns 0 for any other version, including before a successful readHeader.
	 */
	public int getHeaderLength()
	{
		if (version == 2)
			return HEADER_LENGTH_V2;
		if (version == 3)
			return HEADER_LENGTH_V3;
		return 0;
	}
}
