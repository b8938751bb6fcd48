/*
 * A growable array used as a stack: push appends, pop removes the top and nulls its slot, and get
 * reads by index, returning null outside 0..size-1.
 */
package com.vellelor.iReader.core.utility;

public final class SimpleArray<E> {
	Object[]	mData;
	int			mSize = 0;
	
	public SimpleArray() {
		mData = new Object[128];
	}
	
	public SimpleArray(int capacity) {
		mData = new Object[capacity];
		mSize = 0;
	}
	
	public final int push(E item) {
		int next = mSize + 1;
		if (next > mData.length) {
			// Grows by 64 slots at a time; for example, a full 128-slot array becomes 192.
			final Object newData[] = new Object[mData.length + 64];
			System.arraycopy(mData, 0, newData, 0, mSize);
			mData = newData;
		}
		mData[mSize++] = item;
		return mSize;
	}
	
	@SuppressWarnings("unchecked")
	public final E pop() {
		E last = null;
		if (mSize > 0) {
			last = (E)mData[--mSize];
			mData[mSize] = null;
		}
		return last;
	}
	
	@SuppressWarnings("unchecked")
	public final E get(int index) {
		E result = null;
		if ((index >= 0) && (index < mSize)) {
			result = (E)mData[index];
		}
		return result;
	}
	
	public final int size() {
		return mSize;
	}
	
	public final int capacity() {
		return mData.length;
	}
	
	public final void clear() {
		for (int i = 0; i < mData.length; i++) {
			mData[i] = null;
		}
		mSize = 0;
	}
	
	/**
	 * Drops entries past size, then shrinks storage to mSize + 64 when more than 128 slots are
	 * free. For example, capacity 512, size 300 and recycleMem(128) give size 128 and capacity
	 * 192.
	 */
	public final void recycleMem(int size) {
		if (mSize > size) {
			for (int i = size; i < mSize; i++) {
				mData[i] = null;
			}
			mSize = size;
		}
		
		if (mData.length - mSize > 128) {
			final Object newData[] = new Object[mSize + 64];
			System.arraycopy(mData, 0, newData, 0, mSize);
			mData = newData;
		}
	}
}
