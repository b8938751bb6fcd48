/*
 * Abstract ByteReader base holding a charset name, with three extra read methods whose defaults
 * return 0.
 */
package com.vellelor.iReader.core.reader;

import java.nio.ByteBuffer;

public abstract class CharsetBytes implements ByteReader{
	String mCharset;

	public int read(ByteBuffer buf, byte[] out, int maxLastByte, int flag){return 0;};

	public int readNext(ByteBuffer buf, byte[] out, int maxLastByte){return 0;};

	public int readPre(ByteBuffer buf, byte[] out, int maxLastByte){return 0;};
}
