package app.util5;

/**
 * 按字节存取的long值
 *
 */
public final class PackedLong {

	/**
	 * 值
	 */
	public long value;

    /**
     * 默认构造方法，值为0
     */
    public PackedLong() {
        value = 0L;
    }

	/**
	 * 构造方法
	 * @param value 初始值
	 */
	public PackedLong(long value) {
		this.value = value;
	}

	/**
	 * 获取值
	 * @return 值
	 */
	public final long getValue() {
		return value;
	}

    /**
     * 设置值
     * @param value 值
     */
    public final void setValue(long value) {
        this.value = value;
    }

	/**
	 * 设置某一字节的值
	 * @param index 字节索引
	 * @param value 字节值
	 */
	public final void setByte(int index, int value) {
		int bs = index << 3;
		long i = ((long) (value & 0xFF)) << bs;
		this.value = i | this.value & ~((long) 0xFF << bs);
	}

	/**
	 * 获取某一字节的值
	 * @param index 字节索引
	 * @return 字节值
	 */
	public final int getByte(int index) {
		return (int) ((value >> (index << 3)) & 0xFF);
	}

	/**
	 * 某字节是否为1
	 * @param index 字节索引
	 * @return true为1 false否
	 */
	public final boolean isByteOne(int index) {
		return 1 == getByte(index);
	}

	/**
	 * 设置某字节为1或0
	 * @param index 字节索引
	 * @param value true为1 false为0
	 */
	public final void setBit(int index, boolean value) {
		setByte(index, value ? 1 : 0);
	}
}
