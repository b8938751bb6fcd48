/*
 * Holds one directory entry. readEntry decodes its path, section, offset and length from a byte
 * block and derives a flags byte from the path text, which the is* methods then test. The path
 * helpers split the path at its last '/'.
 */
package app.chm;

import java.io.UnsupportedEncodingException;

public final class ChmEntry
{
	public static final byte TYPE_NONE = 0;
	public static final byte TYPE_FILE = 1;
	public static final byte TYPE_LOCAL = 1;
	public static final byte TYPE_INTERNAL = 2;
	public static final byte FLAG_4 = 4;
	public static final byte FLAG_8 = 8;
	public static final byte FLAG_16 = 16;
	public static final byte MASK_31 = 31;
	public static final byte FLAG_32 = 32;
	public static final byte FLAG_64 = 64;
	public static final byte FLAG_9 = 9;
	public String path;
	public byte flags;
	public byte section;
	public int offset;
	public int length;
	
	/**
	 * 这个文件是在chm中的目录
	 */
	public boolean isDirectory()
	{
		// Matches only the exact value 0x11, which readEntry sets for a path that ends with '/'
		// and starts with '/' but not with "/#" or "/$".
		return flags == (0x00 | 0x10 | 0x01);
	}
	
	/**
	 * 获得文件是在chm中的哪个目录
	 */
	public String getDirectory()
	{
		// For "/a/b.htm" this gives "/a"; with no '/' it gives "", where getName gives null.
		if (path != null)
		{
			int pos = path.lastIndexOf('/');
			if (-1 != pos)
			{
				return path.substring(0, pos);
			}
		}
		return "";
	}
	
	public String getName()
	{
		if(path != null)
		{
			int i = path.lastIndexOf('/');
			if(-1 != i)
				return path.substring(i + 1);
		}
		return null;
	}
	
	public boolean matchesName(final String name)
	{
		String scanName = name;
		if(path != null && scanName != null)
		{
			// A name exactly one character longer loses its first character, so "/x.htm" matches
			// the path "x.htm", ignoring case.
			if(scanName.length() - path.length() == 1)
				scanName = scanName.substring(1);
			return path.equalsIgnoreCase(scanName);
		} else
		{
			return false;
		}
	}
	
	/**
	 * Reads four variable-length numbers in order: path length, section, offset and length. Each
	 * is built from 7-bit groups, high group first, and bit 0x80 means another byte follows, so
	 * 0x81 0x05 gives (1<<7)|5 = 133. Returns the position just past the entry. Throws when a
	 * number runs past the data, or when the path length is zero or too long.
	 */
	public int readEntry(byte data[], int offset, final String encoding) throws UnsupportedEncodingException
	{
		long len = 0;
		int ofst = offset;
		do
		{
			if (ofst < 0 || ofst >= data.length)
				throw malformedEntry();
			len = (len << 7) | (data[ofst] & 0x7F);
			ofst++;
		} while((data[ofst - 1] & 0x80) == 0x80);
		
		if (len <= 0 || len > data.length - ofst)
			throw malformedEntry();
		path = new String(data, ofst, (int)len, "utf8");
		ofst += (int)len;
		flags = 0;
		// The last path byte decides between directory (0x10) and file (0x08). lastIndexOf finds
		// ".htm" or ".hhc" anywhere in the path, not only at its end.
		if(data[-1 + ofst] == '/')
			flags |= 0x10;
		else
		{
			flags |= 0x08;
			if(-1 == path.lastIndexOf(".htm") && -1 == path.lastIndexOf(".HTM"))
			{
				if(-1 != path.lastIndexOf(".hhc") || -1 != path.lastIndexOf(".HHC"))
					flags |= 0x40; // isHhc
			} else
			{
				flags |= 0x20; // isHtm
			}
		}
		
		if(path.charAt(0) == '/')
		{
			if(path.length() > 1 && (path.charAt(1) == '#' || path.charAt(1) == '$'))
				flags |= 0x04; // 特殊文件
			else
				flags |= 0x01; // 本地目录
		} else
		{
			flags |= 0x02; // 相对路径
		}
		len = 0;
		do
		{
			if (ofst >= data.length)
				throw malformedEntry();
			len = (len << 7) | (data[ofst] & 0x7F);
			ofst++;
		} while((data[ofst - 1] & 0x80) == 0x80);
		
		section = (byte)len;
		len = 0;
		
		do
		{
			if (ofst >= data.length)
				throw malformedEntry();
			len = (len << 7) | (data[ofst] & 0x7F);
			ofst++;
		} while((data[ofst - 1] & Byte.MIN_VALUE) == Byte.MIN_VALUE);
		this.offset = (int)len;
		len = 0;
		
		do
		{
			if (ofst >= data.length)
				throw malformedEntry();
			len = (len << 7) | (data[ofst] & 0x7F);
			ofst++;
		} while((data[ofst - 1] & Byte.MIN_VALUE) == Byte.MIN_VALUE);
		
		length = (int)len;	
		return ofst;
	}
	
	private static UnsupportedEncodingException malformedEntry()
	{
		return new UnsupportedEncodingException("malformed directory entry");
	}
	
	/**
	 * Requires both 0x08 and 0x01, so it holds only for non-directory paths that have a leading
	 * '/' not followed by '#' or '$'.
	 */
	public boolean isFile()
	{
		return (flags & FLAG_9) == FLAG_9;
	}
	
	public boolean isHhc()
	{
		return (flags & FLAG_64) == FLAG_64;
	}

	public boolean isHtm()
	{
		return (flags & FLAG_32) == FLAG_32;
	}
	
	public boolean isRelative()
	{
		return (flags & TYPE_INTERNAL) == TYPE_INTERNAL;
	}
	
	public boolean isSpecial()
	{
		return (flags & FLAG_4) == FLAG_4;
	}
	
}
