/*
 * Serializable holder that bundles a fee type with a paint head task and the head loaded for it,
 * all set in the constructor.
 */
package com.torbedor.iReader.cartoon.download;

import com.torbedor.iReader.cartoon.CartoonPaintHead;

import java.io.Serializable;

import cartoon.paint.PaintHeadManager;

public class CartoonHeadResult implements Serializable {
	public int mFeeType;
	public CartoonPaintHead mHead;
	public PaintHeadManager.HeadTask mHeader;

	public CartoonHeadResult(int feeType, PaintHeadManager.HeadTask header, CartoonPaintHead head) {
		mFeeType = feeType;
		mHead = head;
		mHeader = header;
	}
}
