/*
 * Treats a long as two 32-bit int slots, with slot 0 in the low half and slot 1 in the high half.
 */
package vellelor.utility;

public final class Int2Type {
	private long mValue;

	public Int2Type() {
		mValue = 0;
	}

	public Int2Type(long value) {
		mValue = value;
	}

	public final int getInt(int n) {
		long value = mValue;
		value >>= (n << 5);
		return (int) (0xFFFFFFFF & value);
	}

	// Returns the stored RGB with the alpha forced to opaque.
	public final int getColor(int n) {
		// Only the low 24 bits are kept before alpha is ORed in; for example, a stored 0x80123456
		// yields 0xFF123456.
		long value = mValue;
		value >>= (n << 5);
		value &= 0x0000000000FFFFFFl;
		return (int) (0xFF000000L | value);
	}

	/**
	 * Masking value to 32 unsigned bits before the shift keeps a negative int from filling the
	 * other slot with sign bits.
	 */
	public final void setInt(int n, int value) {
		long temp = 0xFFFFFFFFL;
		temp <<= (n << 5);
		mValue &= (0xFFFFFFFFFFFFFFFFl ^ temp);
		temp = value & 0xFFFFFFFFL;
		temp <<= (n << 5);
		mValue |= temp;
	}

	public final void set(long value) {
		mValue = value;
	}

	public final long get() {
		return mValue;
	}
}
