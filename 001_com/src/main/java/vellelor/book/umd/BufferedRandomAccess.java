/*
 * Reads little-endian values and strings from a RandomAccessFile through a byte buffer. mBuffer
 * holds valid bytes in [0, mSize), and mPos is the next unread one, so the file pointer always
 * sits just past the buffered bytes. Each read calls getBuffer when too few bytes remain;
 * getBuffer slides the unread tail to the front and refills the rest. decompress bypasses the
 * buffer by seeking back to the logical position and then empties the buffer.
 */
package vellelor.book.umd;

import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public final class BufferedRandomAccess {
	
	/**
	 * Default buffer of 2048 bytes, also used when the second constructor is given 0.
	 */
	public static final int BUF_SIZE = 0x0800;
	
	RandomAccessFile mRandomStream;
	byte[] mBuffer;
	int mBufferSize;
	private int mSize;
	private int mPos;
	
	public BufferedRandomAccess(RandomAccessFile stream) {
		this.mRandomStream = stream;
		this.mBufferSize = BUF_SIZE;
		this.mBuffer = new byte[this.mBufferSize];
		this.mSize = 0;
	}
	
	public BufferedRandomAccess(RandomAccessFile stream, int bufSize) {
		this.mRandomStream = stream;
		this.mBufferSize = bufSize;
		if (this.mBufferSize == 0) {
			this.mBufferSize = BUF_SIZE;
		}
		this.mBuffer = new byte[this.mBufferSize];
		this.mSize = 0;
	}
	
	public final byte readByte() throws IOException {
		if (this.mPos + 1 > this.mSize) {
			this.getBuffer(1);
		}
		return this.mBuffer[this.mPos++];
	}
	
	public final boolean checkByte(byte value) throws IOException {
		// mSize is -1 after skip refills at end of file, so the check returns false rather than
		// indexing the buffer.
		if (this.mSize < 0) {
			return false;
		}
		if (this.mPos + 1 > this.mSize) {
			this.getBuffer(1);
		}
		if (value == this.mBuffer[this.mPos]) {
			this.mPos++;
			return true;
		} else {
			return false;
		}
	}
	
	public final boolean checkShort(short value) throws IOException {
		if (this.mSize < 0) {
			return false;
		}
		if (this.mPos + 2 > this.mSize) {
			this.getBuffer(2);
		}
		// Little-endian: the bytes 0x34 0x12 give 0x1234.
		if ((this.mBuffer[this.mPos] & 0xFF | (this.mBuffer[this.mPos + 1] & 0xFF) << 8) == value) {
			this.mPos += 2;
			return true;
		} else {
			return false;
		}
	}
	
	public final byte peekByte() throws IOException {
		if (this.mPos + 1 > this.mSize) {
			this.getBuffer(1);
		}
		return this.mBuffer[this.mPos];
	}
	
	/**
	 * The buffer is refilled at most once, so the result can be shorter than len. Callers must use
	 * the returned count.
	 */
	public final int read(byte[] buffer, int start, int len) throws IOException {
		if (this.mPos + len > this.mSize) {
			this.getBuffer(1);
		}
		if (len > this.mSize - this.mPos) {
			len = this.mSize - this.mPos;
		}
		System.arraycopy(this.mBuffer, this.mPos, buffer, start, len);
		this.mPos += len;
		return len;
	}
	
	public final short readShort() throws IOException {
		if (this.mPos + 2 > this.mSize) {
			this.getBuffer(2);
		}
		int res = this.mBuffer[this.mPos++] & 0xFF | (this.mBuffer[this.mPos++] & 0xFF) << 8;
		return (short) res;
	}
	
	public final int readInt() throws IOException {
		if (this.mPos + 4 > this.mSize) {
			this.getBuffer(4);
		}
		// Little-endian: the bytes 01 00 00 00 give 1.
		return this.mBuffer[this.mPos++] & 0xFF | (this.mBuffer[this.mPos++] & 0xFF) << 8 |
			   (this.mBuffer[this.mPos++] & 0xFF) << 16 | (this.mBuffer[this.mPos++] & 0xFF) << 24;
	}
	
	public final long getPos() throws IOException {
		// The logical position is the file pointer minus the unread buffered bytes. With pointer
		// 4096, mSize 2048 and mPos 10, it is 2058.
		return this.mRandomStream.getFilePointer() - this.mSize + this.mPos;
	}
	
	public final void skip(int n) throws IOException {
		if (this.mPos + n > this.mSize) {
			// Bytes past the buffer end are skipped in the file, then a full buffer is read; mSize
			// becomes -1 at end of file.
			int size = this.mPos + n - this.mSize;
			this.mRandomStream.skipBytes(size);
			this.mPos = 0;
			this.mSize = this.mRandomStream.read(this.mBuffer, 0, this.mBufferSize);
		} else {
			this.mPos += n;
		}
	}
	
	public final String readString(int length, String encoding) throws IOException {
		if (this.mPos + length > this.mSize) {
			this.getBuffer(length);
		}
		String s = new String(this.mBuffer, this.mPos, length, encoding);
		this.mPos += length;
		return s;
	}
	
	/**
	 * Copies len bytes to out. Up to one buffer goes in a single write, and anything longer goes
	 * in full-buffer chunks.
	 */
	public void write(OutputStream out, int len) throws IOException {
		while (len > 0) {
			if (len <= this.mBufferSize) {
				if (this.mPos + len > this.mSize) {
					this.getBuffer(len);
				}
				out.write(this.mBuffer, this.mPos, len);
				this.mPos += len;
				break;
			}
			// Any unread bytes are moved to the front and the buffer is topped up. The whole of it
			// is then written and counted against len.
			this.getBuffer(this.mBufferSize);
			len -= this.mSize;
			out.write(this.mBuffer, 0, this.mSize);
			// Marks everything as consumed so the next getBuffer keeps nothing.
			this.mPos = this.mSize;
		}
	}
	
	/**
	 * Reads len compressed bytes at the logical position and inflates at most decompSize bytes
	 * into out. It returns how many bytes were not produced, so 0 means complete.
	 */
	public int decompress(Inflater inflater, OutputStream out, int len,
			int decompSize) throws IOException, DataFormatException {
		byte[] buf = new byte[len];
		long curPos = this.mRandomStream.getFilePointer();
		// Rewinds by the unread buffered bytes so the compressed data starts where the caller's
		// reads left off.
		curPos -= (this.mSize-this.mPos);
		this.mRandomStream.seek(curPos);
		this.mRandomStream.read(buf, 0, len);
		
		// The inflater is reset only after a finished stream, so unfinished state carries over
		// between calls.
		if (inflater.finished())
			inflater.reset();
		
		inflater.setInput(buf);
		
		buf = new byte[1024];
		
		while (decompSize > 0) {
			// Stops when the stream ends or the input is used up. The returned remainder tells the
			// caller the output is short.
			if (inflater.finished() || inflater.needsInput())
				break;
			
			int retLen = inflater.inflate(buf);
			if (retLen > 0) {
				if (retLen > decompSize)
					retLen = decompSize;
				
				out.write(buf, 0, retLen);
				decompSize -= retLen;
			}
		}
		// The file pointer is now past the compressed bytes, so the buffer is emptied and the next
		// read refills from there.
		this.mPos = 0;
		this.mSize = 0;
		
		return decompSize;
	}
	
	@SuppressWarnings("unused")
	private void CheckBuffer(int size) throws IOException {
		if (this.mPos + size >= this.mSize) {
			int n;
			if (size > this.mBuffer.length) {
				this.mBufferSize = size;
				byte[] buf = new byte[this.mBufferSize];
				System.arraycopy(this.mBuffer, this.mPos, buf, 0, this.mSize - this.mPos + 1);
				this.mBuffer = buf;
				n = this.mPos + size - this.mSize + 1;
			} else {
				if (this.mPos != 0) {
					System.arraycopy(this.mBuffer, this.mPos, this.mBuffer, 0, this.mSize - this.mPos + 1);
				}
				n = this.mBuffer.length - (this.mSize - this.mPos + 1);
			}
			int num = this.mRandomStream.read(this.mBuffer, this.mSize - this.mPos + 1, n);
			if (-1 == num || this.mSize + num - this.mPos + 1 < size) {
				throw new IndexOutOfBoundsException("Requst size:" + size + " out of file range");
			}
			this.mPos = 0;
			this.mSize = this.mSize + num - this.mPos + 1;
		}
	}
	
	/**
	 * Ensures at least size unread bytes start at mPos, leaving mPos at 0. It throws EOFException
	 * when nothing can be read and IndexOutOfBoundsException when the file ends short. Example:
	 * with a 2048-byte buffer, mSize 2048, mPos 2046 and size 4, two bytes move to the front and
	 * up to 2046 are read after them.
	 */
	private void getBuffer(int size) throws IOException {
		int newSize;
		// A request larger than the array grows it to exactly size and reads only the missing size
		// minus unread bytes.
		if (size > this.mBuffer.length) {
			byte[] buf = new byte[size];
			System.arraycopy(this.mBuffer, this.mPos, buf, 0, this.mSize - this.mPos);
			this.mBuffer = buf;
			newSize = this.mPos + size - this.mSize;
		} else {
			if (this.mPos != 0 && this.mPos != this.mSize) {
				System.arraycopy(this.mBuffer, this.mPos, this.mBuffer, 0, this.mSize - this.mPos);
			}
			newSize = this.mBuffer.length - this.mSize + this.mPos;
		}
		int n = this.mRandomStream.read(this.mBuffer, this.mSize - this.mPos, newSize);
		if (-1 == n) {
			throw new EOFException();
		}
		if (this.mSize + n - this.mPos < size) {
			throw new IndexOutOfBoundsException("Requst size:" + size + " out of file range");
		}
		this.mSize = this.mSize + n - this.mPos;
		this.mPos = 0;
	}
	
	/**
	 * Looks at the next 4 bytes without consuming them. It returns the ImageItem codes: "BM" gives
	 * 4 (BMP), "GIF" gives 1, "PNG" at bytes 1 to 3 gives 3, FF D8 FF gives 2 (JPEG), and anything
	 * else gives 0.
	 */
	public int getImageType() throws IOException {
		if (this.mPos + 4 > this.mSize) {
			this.getBuffer(4);
		}
		int type = 0;
		if (this.mBuffer[this.mPos] == 66 && this.mBuffer[this.mPos+1] == 77) {
			type = 4;
		} else if (this.mBuffer[this.mPos] == 71 && this.mBuffer[this.mPos+1] == 73 && this.mBuffer[this.mPos+2] == 70) {
			type = 1;
		} else if (this.mBuffer[this.mPos + 1] == 80 && this.mBuffer[this.mPos + 2] == 78 && this.mBuffer[this.mPos + 3] == 71) {
			type = 3;
		} else if (this.mBuffer[this.mPos] == -1 && this.mBuffer[this.mPos + 1] == -40 && this.mBuffer[this.mPos + 2] == -1) {
			type = 2;
		}
		return type;
	}

} // BufferedRandomAccess
