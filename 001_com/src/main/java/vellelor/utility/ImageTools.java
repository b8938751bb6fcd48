/*
 * Guesses an image format from the leading bytes of a buffer at a given offset.
 */
package vellelor.utility;

public class ImageTools {
	public static final String JPG_TYPE = "jpg";
	public static final String PNG_TYPE = "png";
	public static final String GIF_TYPE = "gif";
	public static final String BMP_TYPE = "bmp";
	public static final String UNKNOW_TYPE = "unknown";

	/**
	 * Fewer than 4 bytes after aOffset yields UNKNOW_TYPE whatever the default is, while 4 or more
	 * bytes that match no test yield aDefImagetype. GIF and BMP test from aOffset, PNG tests bytes
	 * 1 to 3 only, and the JPEG test compares signed values, where -1 and -40 are 0xFF and 0xD8.
	 */
	public static final String getImageType(byte[] buf, int aOffset,
			String aDefImagetype) {
		String rimagetype = aDefImagetype;
		if (buf.length - aOffset < 4) {
			rimagetype = UNKNOW_TYPE;
		} else if ((buf[aOffset] == 'G') && (buf[aOffset + 1] == 'I')
				&& (buf[aOffset + 2] == 'F')) {
			rimagetype = GIF_TYPE;
		} else if ((buf[aOffset + 1] == 'P') && (buf[aOffset + 2] == 'N')
				&& (buf[aOffset + 3] == 'G')) {
			rimagetype = PNG_TYPE;
		} else if ((buf[aOffset] == -1) && (buf[aOffset + 1] == -40)
				&& (buf[aOffset + 2] == -1) && ((buf[aOffset + 3] == -32) || (buf[aOffset + 3] == -31))) {
			rimagetype = JPG_TYPE;
		} else if ((buf[aOffset] == 'B') && (buf[aOffset + 1] == 'M')) {
			rimagetype = BMP_TYPE;
		}
		return rimagetype;
	}

}
