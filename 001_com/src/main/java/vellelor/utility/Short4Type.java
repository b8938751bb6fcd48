/*
 * Treats a long as four 16-bit slots, slot n at bits 16n to 16n+15, read back unsigned from 0 to
 * 65535.
 */
package vellelor.utility;

public final class Short4Type {
	private long mValue;

	public Short4Type() {
		mValue = 0;
	}

	public Short4Type(long value) {
		mValue = value;
	}

	public final int getShort(int n) {
		long value = mValue;
		value >>= (n << 4);
		return (int) (0x0000FFFF & value);
	}

	/**
	 * The slot is cleared first and only the low 16 bits of value are stored, so the other slots
	 * stay untouched.
	 */
	public final void setShort(int n, int value) {
		long temp = 0x0000FFFF;
		temp <<= (n << 4);
		mValue &= (0xFFFFFFFFFFFFFFFFl ^ temp);
		temp = value & 0x0000FFFF;
		temp <<= (n << 4);
		mValue |= temp;
	}

	public final void set(long value) {
		mValue = value;
	}

	public final long get() {
		return mValue;
	}
}
