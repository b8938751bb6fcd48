/*
 * Treats a long as eight byte slots, slot n occupying bits 8n to 8n+7.
 */
package vellelor.utility;

public final class Byte8Type {
	long mValue;

	public Byte8Type() {
		mValue = 0;
	}

	public Byte8Type(long value) {
		mValue = value;
	}

	public final int getByte(int n) {
		long value = mValue;
		value >>= (n << 3);
		return (int) (0x000000FF & value);
	}

	/**
	 * True only when the byte is exactly 1, which is what setByte(n, true) writes.
	 */
	public final boolean getBooleanByte(int n) {
		return (1 == getByte(n));
	}

	/**
	 * Clears the slot, then ORs in the low 8 bits of value, so setByte(1, 0x1AB) stores 0xAB in
	 * bits 8–15 and leaves the other slots intact.
	 */
	public final void setByte(int n, int value) {
		long temp = 0x000000FF;
		temp <<= (n << 3);
		mValue &= (0xFFFFFFFFFFFFFFFFl ^ temp);
		temp = value & 0x000000FF;
		temp <<= (n << 3);
		mValue |= temp;
	}

	public final void setByte(int n, boolean value) {
		setByte(n, value ? 1 : 0);
	}

	public final void set(long value) {
		mValue = value;
	}

	public final long get() {
		return mValue;
	}
}
