/*
 * Keeps free lists of TextStyle, TextBlock and ImageBlock objects so they can be reused instead of
 * allocated. Each get method pops from its SimpleArray stack, or creates a new object when the
 * stack is empty. The add methods push objects back, and recycleMem trims every stack to 128
 * entries.
 */
package com.vellelor.iReader.core.utility;

import com.vellelor.iReader.core.block.Block;
import com.vellelor.iReader.core.block.ImageBlock;
import com.vellelor.iReader.core.block.TextBlock;
import com.vellelor.iReader.core.block.TextStyle;
import com.vellelor.iReader.core.paint.PaintContext;

public final class Pools {
	public SimpleArray<TextStyle> mTextStylePool	= new SimpleArray<TextStyle>();
	public SimpleArray<TextBlock> mTextPool		= new SimpleArray<TextBlock>();
	public SimpleArray<ImageBlock> mImagePool		= new SimpleArray<ImageBlock>();

	public final TextStyle getTextStyle() {
		// Objects come back in the state they were pushed in; only add(Block) resets anything.
		TextStyle object = mTextStylePool.pop();
		if (null == object) {
			object = new TextStyle();
		}
		return object;
	}
	
	public final void add(TextStyle object) {
		mTextStylePool.push(object);
	}

	public final TextBlock getText() {
		TextBlock object = mTextPool.pop();
		if (null == object) {
			object = new TextBlock();
		}
		return object;
	}
	
	public final void add(TextBlock object) {
		mTextPool.push(object);
	}

	public final ImageBlock getImageInfo() {
		ImageBlock object = mImagePool.pop();
		if (null == object) {
			object = new ImageBlock();
		}
		return object;
	}
	
	public final void add(ImageBlock object) {
		mImagePool.push(object);
	}
	
	public final void add(Block object) {
		// 0: 文本块，1: 图片块
		if (0 == object.mType) {
			TextBlock textBlock = (TextBlock)object;
			if ((null != textBlock.mStyle) && (textBlock.mStyle != PaintContext.mSearchTextStyle)) {
				textBlock.mStyle.reset();
				mTextStylePool.push(textBlock.mStyle);
			}
			textBlock.reset();
			mTextPool.push(textBlock);
		}  else if (1 == object.mType) {
			mImagePool.push((ImageBlock)object);
		}
	}

	public final void recycleMem() {
		mTextStylePool.recycleMem(128);
		mTextPool.recycleMem(128);
		mImagePool.recycleMem(128);
	}
}
