/*
 * Static helpers assemble 16-, 32- and 64-bit integers from byte arrays, and one helper extracts a
 * directory from a path. Names ending in L or with no suffix read little-endian, and names ending
 * in B read big-endian.
 */
package vellelor.utility;

public final class BytesConvert {
	/**
	 * Each byte is masked with 0xFF so a negative byte does not sign-extend. For bytes {0x34,
	 * 0x12} this returns 0x1234, and toInt16B returns 0x3412. Results range from 0 to 65535.
	 */
	public static int toInt16L(byte[] ary, int offset) {
		int ret = 0;
		ret = (ary[offset + 1] & 0x000000FF);
		ret <<= 8;
		ret |= (ary[offset] & 0x000000FF);
		return ret;

	}

	public static int toInt16B(byte[] ary, int offset) {
		int ret = 0;
		ret = (ary[offset] & 0x000000FF);
		ret <<= 8;
		ret |= (ary[offset + 1] & 0x000000FF);
		return ret;
	}

	/**
	 * All 32 bits are filled, so a top byte of 0x80 or more yields a negative int.
	 */
	public static int toInt32(byte[] ary, int offset) {
		int ret = 0;
		ret = (ary[offset + 3] & 0x000000FF);
		ret <<= 8;
		ret |= (ary[offset + 2] & 0x000000FF);
		ret <<= 8;
		ret |= (ary[offset + 1] & 0x000000FF);
		ret <<= 8;
		ret |= (ary[offset] & 0x000000FF);
		return ret;
	}

	public static int toInt32B(byte[] ary, int offset) {
		int ret = 0;
		ret = (ary[offset] & 0x000000FF);
		ret <<= 8;
		ret |= (ary[offset + 1] & 0x000000FF);
		ret <<= 8;
		ret |= (ary[offset + 2] & 0x000000FF);
		ret <<= 8;
		ret |= (ary[offset + 3] & 0x000000FF);
		return ret;
	}

	/**
	 * The cast to long applies before the shift, so bytes reach bits 32–63 instead of wrapping
	 * within an int.
	 */
	public static long toInt64(byte[] ary, int offset) {
		long n = 0;
		n |= ((long) (ary[offset + 7] & 0x000000FF) << 56);
		n |= ((long) (ary[offset + 6] & 0x000000FF) << 48);
		n |= ((long) (ary[offset + 5] & 0x000000FF) << 40);
		n |= ((long) (ary[offset + 4] & 0x000000FF) << 32);
		n |= ((long) (ary[offset + 3] & 0x000000FF) << 24);
		n |= ((long) (ary[offset + 2] & 0x000000FF) << 16);
		n |= ((long) (ary[offset + 1] & 0x000000FF) << 8);
		n |= ((long) (ary[offset] & 0x000000FF));
		return n;

	}

	public static long toInt64B(byte[] ary, int offset) {
		long n = 0;
		n |= ((long) (ary[offset] & 0x000000FF) << 56);
		n |= ((long) (ary[offset + 1] & 0x000000FF) << 48);
		n |= ((long) (ary[offset + 2] & 0x000000FF) << 40);
		n |= ((long) (ary[offset + 3] & 0x000000FF) << 32);
		n |= ((long) (ary[offset + 4] & 0x000000FF) << 24);
		n |= ((long) (ary[offset + 5] & 0x000000FF) << 16);
		n |= ((long) (ary[offset + 6] & 0x000000FF) << 8);
		n |= ((long) (ary[offset + 7] & 0x000000FF));
		return n;

	}

	/**
	 * Returns everything before the last '/'. For example, "a/b/c.txt" gives "a/b" and "/c.txt"
	 * gives an empty string; null or a path without '/' also gives an empty string.
	 */
	public static final String getDirFromPath(String aFilepath) {
		if (null != aFilepath) {
			int i = aFilepath.lastIndexOf('/');
			if (-1 != i) {
				return aFilepath.substring(0, i);
			}
		}
		return "";
	}
}
