/*
 * Describes one image by offset, length and type code, and maps the type to a MIME type or a file
 * extension. It is read from and saved to a data stream as a type byte, an int offset and an int
 * length.
 */
package vellelor.book.umd;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class ImageItem {
	public static final byte GIF_TYPE = 1;
	public static final byte JPG_TYPE = 2;
	public static final byte PNG_TYPE = 3;
	public static final byte BMP_TYPE = 4;
	public static final byte NONE_TYPE = 0;

	long mOffset;
	int mLength;
	byte mType;

	public ImageItem(long offset, int length, int type) {
		mOffset = offset;
		mLength = length;
		// The type is kept as one byte, so only the low 8 bits of the argument survive.
		mType = (byte) type;
	}

	public ImageItem(DataInput stream) throws IOException {
		mType = stream.readByte();
		mOffset = stream.readInt();
		mLength = stream.readInt();
	}

	public final long getOffset() {
		return mOffset;
	}

	public final int getLength() {
		return mLength;
	}

	public final int getType() {
		return mType;
	}

	public final String getHtmlType() {
		switch (mType) {
		case GIF_TYPE:
			return "image/gif";
		case JPG_TYPE:
			return "image/jpeg";
		case PNG_TYPE:
			return "image/png";
		case BMP_TYPE:
			return "image/bmp";
		default:
			// Unknown type codes, including NONE_TYPE, fall back to the generic binary MIME type.
			return "application/octet-stream";
		}
	}

	public final String getFileType() {
		switch (mType) {
		case GIF_TYPE:
			return "gif";
		case JPG_TYPE:
			return "jpg";
		case PNG_TYPE:
			return "png";
		case BMP_TYPE:
			return "bmp";
		default:
			return "";
		}
	}

	public final void save(DataOutput stream) throws IOException {
		stream.writeByte(mType);
		// The offset is written as 32 bits, so only offsets that fit in an int round-trip through
		// save and the stream constructor.
		stream.writeInt((int) mOffset);
		stream.writeInt(mLength);
	}
}
