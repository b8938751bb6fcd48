/*
 * Lays out one screen of text read from a byte stream, keeping a character window in mText that is
 * split into a list of Blocks. Each block lays itself out through tryDraw or tryBackDraw,
 * receiving this page, and that work fills the shared state: mPaintBlocks, the parallel space
 * arrays and the mTextLines list, through helpers such as addPaintBlock, tryAddPaintBlock,
 * addTextLineBlock and tryResetCurLine. Forward drawing walks blocks from mBeginBlock to
 * mEndBlock, pulling more text through CharReader.forwardRead when the last block is finished.
 * Backward drawing first walks blocks in reverse to find where a full screen begins, then lays out
 * forwards from that block. setTextLineRange then keeps only the lines that fit the PaintContext
 * height, and mReaderState records whether the byte buffer position sits at the end of mText
 * (forward) or at its start (back), which every byte-offset calculation here depends on.
 */
package com.vellelor.iReader.core.block;

import com.vellelor.iReader.core.context.CoreContext;
import com.vellelor.iReader.core.paint.PaintContext;
import com.vellelor.iReader.core.reader.CharReader;
import com.vellelor.iReader.core.reader.ReaderState;
import com.vellelor.iReader.core.utility.Pools;
import com.vellelor.iReader.data.UserData;

import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * An instance is handed to block and reader calls as "this", so its public fields carry the layout
 * state those calls read and update between the draw loops here.
 */
public class Page {
	public short mMaxLines;

	// reading statistic
	public int mBlockPosInStream;
	/**
	 * Byte offset in the stream last computed by a getReadingPosition overload; mReadingPercent is
	 * that offset divided by the stream length.
	 */
	public int mReadingPosition;
	public float mReadingPercent;

	// 当前页第一个块在{@link #mBlocks}中的位置
	public int mBeginBlock;
	// 当前页最后一个块在{@link #mBlocks}中的位置
	public int mEndBlock;

	// 最后一个PaintBlock的结束字符
	public short mLastPaintChar;

	// 上一次结束绘制的块在{@link #mBlocks}中的索引号
	public short mLastPaintBlockNo;

	public boolean mLastIsNewLine;
	public boolean mFirstIsNewLine;
	public boolean mLastBlankLine;

	public float mLastDrawingX;
	public float mDrawingViewTop;
	public float mDrawingViewBottom;

	// 文本的字符缓冲区
	public StringBuilder mText = new StringBuilder(2 * 1024);
	/**
	 * Only the first used() entries are live; used(n) shrinks or resets the count, so later
	 * entries are reused by the next use().
	 */
	public PaintBlockArray mPaintBlocks = new PaintBlockArray();
	/**
	 * mSpacePos, mSpaceS and mSpaceE are parallel arrays indexed by space number, holding a
	 * space's character offset in mText and its start and end x; removeSpaces treats a negative
	 * offset as a flag in the top bit and keeps that bit.
	 */
	protected short[] mSpacePos = new short[512];
	protected float[] mSpaceS = new float[512];
	protected float[] mSpaceE = new float[512];
	/**
	 * Number of valid entries in the three space arrays; setTextLineRange cuts it to the last kept
	 * line's mSpaceE.
	 */
	protected short mSpaceSize;

	public ArrayList<Block> mBlocks = new ArrayList<Block>();
	public ArrayList<TextLinePaintBlock> mTextLines = new ArrayList<TextLinePaintBlock>();
	/**
	 * mStartTextLinePaintBlock and mEndTextLinePaintBlock bound the half-open range of mTextLines
	 * that fits on screen.
	 */
	public short mStartTextLinePaintBlock;
	public short mEndTextLinePaintBlock;
	public short mCurLineHeight;
	public short mCurLineBaseline;
	public short mCurLineTextAlignment;
	public float mCurLineWidth;
	/**
	 * Index in mPaintBlocks of the latest paint block whose text block had a space (mLastSpacePos
	 * >= 0), or -1 once a line is closed.
	 */
	public short mLastTextBlockHasSpace;
	/**
	 * Space index where the next paint block's spaces begin; each recorded paint block sets it to
	 * its text block's mSpaceSize.
	 */
	public short mLastSpaceE;
	/**
	 * The line being assembled; null means the next addPaintBlock starts a new line at its x and
	 * y.
	 */
	public TextLinePaintBlock mCurTextLinePaintBlock;
	public ReaderState mReaderState = new ReaderState(true);

	/**
	 * Extra characters requested when layout runs past the last block, and the step by which the
	 * space arrays grow.
	 */
	public static final int STEP_CHARS = 256;
	/**
	 * Target length of mText before layout starts; the space arrays shrink back to MAX_CHARS +
	 * STEP_CHARS (768) entries.
	 */
	public static final int MAX_CHARS = 512;

	public final int getReadingPosition() {
		return mReadingPosition;
	}

	public final float getReadingPercent() {
		return mReadingPercent;
	}

	/*
	 * 空格的数量
	 */
	public final short getSpaceSize() {
		return mSpaceSize;
	}

	/*
	 * 空格位置数组
	 */
	public final short[] getSpacePosArray() {
		return mSpacePos;
	}

	public final float[] getSpaceStartArray() {
		return mSpaceS;
	}

	public final float[] getSpaceEndArray() {
		return mSpaceE;
	}

	/*
	 * 取缓冲首偏移个字作为文本缩略词语
	 */
	public String getSummary(int maxSize) {
		// Starts at the first visible block's drawing start when that lies inside the block and
		// the text, otherwise at 0, then clamps the length: with 100 characters, a start of 90 and
		// maxSize 20 it returns 10 characters.
		int last = mBlocks.size();
		int at = 0, len = mText.length();
		if (mBeginBlock >= 0 && mBeginBlock < last) {
			final TextBlock block = (TextBlock) mBlocks.get(mBeginBlock);
			if (block.mDrawingStartChar >= block.mOffset
					&& block.mDrawingStartChar < len) {
				at = block.mDrawingStartChar;
			}
		}
		if (at + maxSize > len) {
			maxSize = len - at;
		}
		return mText.substring(at, at + maxSize);
	}

	/*
	 * 计算当前页在文件中的阅读位置
	 */
	public int getReadingPosition(CoreContext mContext)
			throws UnsupportedEncodingException {
		int last = mBlocks.size();
		// Both are zeroed first so the early return for an out-of-range mBeginBlock leaves zeros
		// behind.
		mReadingPercent = mReadingPosition = 0;
		if (mBeginBlock < 0 || mBeginBlock >= last) {
			return 0;
		}
		final TextBlock block = (TextBlock) mBlocks.get(mBeginBlock);
		// A drawing start before the block's own offset is raised to the offset.
		int at = block.mDrawingStartChar;
		if (at < block.mOffset) {
			at = block.mOffset;
		}
		// In forward state the buffer position is just past the bytes of mText, so the bytes from
		// at to the end are subtracted; in back state it is at the start of mText, so the bytes
		// before at are added. For example, position 5000 with 300 bytes after at gives 4700.
		mReadingPosition = mContext.getByteBuffer().position();
		if (mReaderState.isForward()) {
			mReadingPosition -= mContext.mCharReader.getBytesCount(mText, at,
					-1);
		} else {
			mReadingPosition += mContext.mCharReader.getBytesCount(mText, 0, at);
		}
		mReadingPercent = mReadingPosition
				/ (float) mContext.mCharReader.getStreamLength();
		return mReadingPosition;
	}

	/*
	 * 计算某个PaintBlock的开始字符在文件中的位置
	 */
	public int getReadingPosition(CoreContext mContext, PaintBlock paintBlock)
			throws UnsupportedEncodingException {
		// Same calculation as the overload above, but it uses the paint block's start character
		// with no clamping to a block offset.
		int at = (int) paintBlock.mStartChar;
		mReadingPosition = mContext.getByteBuffer().position();
		if (mReaderState.isForward()) {
			mReadingPosition -= mContext.mCharReader.getBytesCount(mText, at,
					-1);
		} else {
			mReadingPosition += mContext.mCharReader.getBytesCount(mText, 0, at);
		}
		mReadingPercent = mReadingPosition
				/ (float) mContext.mCharReader.getStreamLength();
		return mReadingPosition;
	}

	/**
	 * Moves the reader's buffer back to the position saved by mReaderState; the cast to Buffer
	 * makes the call resolve to Buffer.position(int).
	 */
	public final void restoreState(CoreContext mContext) {
		final ReaderState state = mReaderState;
		((Buffer) mContext.mCharReader.getByteBuffer()).position(state.getPosition());
	}

	/**
	 * Shrinks the paint block array and the space arrays, and logs their sizes in debug mode.
	 */
	public final void recycleMem() {
		mPaintBlocks.recycleMem();
		recycleSpaceMem();
		if (UserData.mIsDebug) {
			System.out.println("***DEBUG [Page:recycleMem]  "
					+ "PaintBlockArray:" + mPaintBlocks.capacity() + ":"
					+ mPaintBlocks.size() + ":" + mPaintBlocks.used());
		}
	}

	public final void recycleElements(CoreContext mContext, int start, int count) {
		Pools mPool = mContext.mPool;
		// count is an end index: every pass removes the element now at start and returns it to the
		// pool, so start 2 and count 5 recycles the three blocks at indexes 2 to 4.
		for (int i = start; i < count; i++) {
			Block block = mBlocks.get(start);
			mPool.add(block);
			mBlocks.remove(start);
		}
		if (UserData.mIsDebug) {
			System.out.println("***DEBUG [Page:recycleElements]  "
					+ "Total Blocks:" + mBlocks.size() + "  Free TextBlock:"
					+ mPool.mTextPool.size() + "  Free StyleBlock:"
					+ mPool.mTextStylePool.size() + "  Text:"
					+ mText.capacity() + ":" + mText.length());
		}
	}

	/**
	 * Drops every block and all text and sets the saved position to 0 with the given direction, so
	 * the next layout reads from scratch.
	 */
	public final void reset(CoreContext mContext, boolean isForward) {
		mLastIsNewLine = mFirstIsNewLine = false;
		mEndBlock = mBeginBlock = 0;
		mEndTextLinePaintBlock = mStartTextLinePaintBlock = 0;
		recycleElements(mContext, 0, mBlocks.size());
		final StringBuilder st = mText;
		st.delete(0, st.length());
		mReaderState.set(0, isForward);
	}

	/*
	 * 判断是否还能向后翻页
	 */
	public boolean canForward(CoreContext mContext)
			throws UnsupportedEncodingException {
		// True when a block after mEndBlock remains, or the last block can still draw, or the byte
		// offset of the end of mText is short of the stream length.
		final CharReader rd = mContext.mCharReader;
		final int size = mBlocks.size();
		final int pos = mContext.getByteBuffer().position();
		int cur = pos;
		if (!mReaderState.isForward()) {
			// In back state the buffer sits at the start of mText, so the bytes of the whole text
			// are added to reach its end.
			cur += rd.getBytesCount(mText, 0, -1);
		}
		return (mEndBlock < size && (mEndBlock != size - 1 || mBlocks.get(
				mEndBlock).canForwardDraw()))
				|| (cur < rd.getStreamLength());
	}

	/**
	 * True when there is a block before mBeginBlock, the first block can still draw backwards, or
	 * the byte offset of the start of mText is above 0; in forward state the text's bytes are
	 * subtracted from the buffer position to reach that start.
	 */
	public boolean canBack(CoreContext mContext)
			throws UnsupportedEncodingException {
		final int size = mBlocks.size();
		final int pos = mContext.getByteBuffer().position();
		int cur = pos;
		if (mReaderState.isForward()) {
			cur -= mContext.mCharReader.getBytesCount(mText, 0, -1);
		}
		return ((size > 0) && (mBeginBlock != 0 || mBlocks.get(0)
				.canBackDraw())) || cur > 0;
	}

	/*
	 * 回收不常用的内存数据
	 */
	private final void recycleSpaceMem() {
		// Shrinks only when more than STEP_CHARS entries are unused and the arrays are longer than
		// 512: a length of 1280 with 100 spaces drops to 768, keeping the first mSpaceSize
		// entries.
		if (mSpaceE.length - mSpaceSize > STEP_CHARS
				&& mSpaceE.length > STEP_CHARS * 2) {
			final int len = MAX_CHARS + STEP_CHARS;
			final short[] shortTmpArray = new short[len];
			final float[] floatTmpArray0 = new float[len];
			final float[] floatTmpArray1 = new float[len];
			if (mSpaceSize > 0) {
				System.arraycopy(mSpacePos, 0, shortTmpArray, 0, mSpaceSize);
				System.arraycopy(mSpaceE, 0, floatTmpArray0, 0, mSpaceSize);
				System.arraycopy(mSpaceS, 0, floatTmpArray1, 0, mSpaceSize);
			}
			mSpacePos = shortTmpArray;
			mSpaceE = floatTmpArray0;
			mSpaceS = floatTmpArray1;
		}
		if (UserData.mIsDebug) {
			System.out.println("***DEBUG [Page:recycleSpaceMem]  "
					+ "Spaces Capacity:" + mSpaceE.length + "  Spaces Size:"
					+ mSpaceSize);
		}
	}

	/**
	 * Recycles the blocks in front of the given block and rebases the rest after offset characters
	 * were cut from the front of mText and offSpace spaces from the space arrays.
	 */
	private final void removeBlocks(CoreContext mContext, Block block,
			short offset, int offSpace) {
		final Pools mPool = mContext.mPool;
		int count = mBlocks.size();
		int i;
		for (i = 0; i < count; i++) {
			// The list front is removed on each pass, so index 0 is always the next block to test.
			final Block tBlock = mBlocks.get(0);
			if (tBlock == block) {
				break;
			}
			mPool.add(tBlock);
			mBlocks.remove(0);
		}
		// Every removed block moves mEndBlock down by one; mBeginBlock becomes 0 since the kept
		// block is now first.
		mEndBlock -= i;
		mBeginBlock = 0;
		mLastSpaceE -= offSpace;
		int size = mBlocks.size();
		for (i = 0; i < size; i++) {
			final TextBlock tBlock = (TextBlock) mBlocks.get(i);
			// Each remaining block is cast to TextBlock. A block starting inside the cut text is
			// clipped: offset 10, length 50 and a cut of 30 give d 20, offset 0 and length 30,
			// with its character indexes shifted down and floored at 0.
			if (tBlock.mOffset < offset) {
				int d = offset - tBlock.mOffset;
				tBlock.mOffset = 0;
				tBlock.mLength -= d;
				tBlock.mDrawingStartChar -= offset;
				if (tBlock.mDrawingStartChar < 0) {
					tBlock.mDrawingStartChar = 0;
				}
				tBlock.mLineStartChar -= offset;
				if (tBlock.mLineStartChar < 0) {
					tBlock.mLineStartChar = 0;
				}
				tBlock.mLineEndChar -= offset;
				if (tBlock.mLineEndChar < 0) {
					tBlock.mLineEndChar = 0;
				}
			} else {
				tBlock.mOffset -= offset;
				tBlock.mDrawingStartChar -= offset;
				tBlock.mLineStartChar -= offset;
				tBlock.mLineEndChar -= offset;
			}
		}
	}

	/**
	 * Stores one space at idx, first growing all three arrays by STEP_CHARS when idx + 1 reaches
	 * their length: with length 512 and idx 511 they become 768 long. Only the first idx entries
	 * are copied because idx is about to be written; the return value reports whether the arrays
	 * grew.
	 */
	protected final boolean addSpace(boolean isPrevCharKinsok, int idx,
			short offset, float indentX, float charW) {
		boolean isPrintMem = false;
		int spaceLen = mSpacePos.length;
		if (idx + 1 >= spaceLen) {
			final int len = spaceLen += STEP_CHARS;
			final short[] tmpArrayPos = new short[len];
			final float[] tmpArrayS = new float[len];
			final float[] tmpArrayE = new float[len];
			System.arraycopy(mSpacePos, 0, tmpArrayPos, 0, idx);
			System.arraycopy(mSpaceS, 0, tmpArrayS, 0, idx);
			System.arraycopy(mSpaceE, 0, tmpArrayE, 0, idx);
			mSpacePos = tmpArrayPos;
			mSpaceS = tmpArrayS;
			mSpaceE = tmpArrayE;
			isPrintMem = true;
		}
		if (idx < 0) {
			System.out.println("*****Index:" + idx);
		}
		mSpacePos[idx] = offset;
		mSpaceS[idx] = indentX;
		mSpaceE[idx] = indentX + charW;
		return isPrintMem;
	}

	/**
	 * Moves entries from start up to mSpaceSize down to index end and subtracts offset from each
	 * character position; mSpaceSize drops by start, which equals the number of removed entries
	 * when end is 0, as in beginAutoScroll.
	 */
	public final void removeSpaces(int start, int end, int offset) {
		int j = end;
		for (int i = start; i < mSpaceSize; i++, j++) {
			mSpaceS[j] = mSpaceS[i];
			mSpaceE[j] = mSpaceE[i];
			mSpacePos[j] = mSpacePos[i];
			// A negative position carries a flag in the top bit: the bit is stripped, offset
			// subtracted and the bit put back, so 0x8000|40 with offset 30 becomes 0x8000|10.
			if (mSpacePos[j] < 0) {
				mSpacePos[j] = (short) (((mSpacePos[j] & 0x7FFF) - offset) | 0x8000);
			} else {
				mSpacePos[j] -= offset;
			}
		}
		mSpaceSize -= start;
	}

	/**
	 * Same shift as the overload above but leaves the character positions unchanged.
	 */
	public final void removeSpaces(int start, int end) {
		int j = end;
		for (int i = start; i < mSpaceSize; i++, j++) {
			mSpaceS[j] = mSpaceS[i];
			mSpaceE[j] = mSpaceE[i];
			mSpacePos[j] = mSpacePos[i];
		}
		mSpaceSize -= start;
	}

	/**
	 * Takes the next paint block for text block t, starting a new line record at x and y when none
	 * is open; when isTryLine is set the line is closed and added to mTextLines.
	 */
	protected void addPaintBlock(TextBlock t, int p, float x, float y,
			short style, boolean isTryLine, boolean isLineEnd,
			boolean isCharLast) {
		final PaintBlockArray pb = mPaintBlocks;
		PaintBlock pi = pb.use();
		pi.set(t, mLastSpaceE);
		// Index of the paint block just taken, since use() raised used() by one.
		short no = (short) (pb.used() - 1);
		if (mCurTextLinePaintBlock == null) {
			mCurTextLinePaintBlock = new TextLinePaintBlock();
			mCurTextLinePaintBlock.mX = x;
			mCurTextLinePaintBlock.mY = y;
			mCurTextLinePaintBlock.mStartPaintBlock = no;
			// The line's spaces start where the previous paint block's spaces ended.
			mCurTextLinePaintBlock.mSpaceS = mLastSpaceE;
			// 本行实际开始字符
			mCurTextLinePaintBlock.mStartChar = t.mLineStartChar;
		}
		mCurTextLinePaintBlock.mHasReturnChar = isLineEnd;
		mCurTextLinePaintBlock.mIsNewLine = isCharLast;
		mLastSpaceE = t.mSpaceSize;
		// Closing the line records its end as one past this paint block and stores p, the block
		// index, in mLastPaintBlockNo, which the draw loops take as mEndBlock when tryDraw returns
		// 1.
		if (isTryLine) {
			mCurTextLinePaintBlock.mEndChar = t.mLineEndChar;
			mCurTextLinePaintBlock.mEndPaintBlock = (short) (no + 1);
			mCurTextLinePaintBlock.mSpaceE = t.mSpaceSize;
			mCurTextLinePaintBlock.mWidth = t.mDrawWidth;
			mCurTextLinePaintBlock.mFontBaseline = t.mLineBaseline;
			mCurTextLinePaintBlock.mFontHeight = t.mLineHeight;
			mCurTextLinePaintBlock.mTextAlignment = style;
			mTextLines.add(mCurTextLinePaintBlock);
			// 开始下行重定位
			mCurTextLinePaintBlock = null;
			mCurLineWidth = 0;
			mCurLineHeight = 0;
			mLastTextBlockHasSpace = -1;
			mLastPaintBlockNo = (short) p;
		} else if (t.mLastSpacePos >= 0) {
			mLastTextBlockHasSpace = no;
		}
	}

	/*
	 * 回头寻找上一个可以换行的空间
	 */
	protected int addTextLineBlock(PaintContext mPaintContext,
			int lastSpacePaint, int prevDelete) {
		// Closes the current line at paint block lastSpacePaint and drops the paint blocks laid
		// out after it, returning their count negated.
		int n = -1;
		final PaintBlockArray pb = mPaintBlocks;
		final PaintBlock pi = pb.get(lastSpacePaint);
		final TextBlock t = (TextBlock) pi.mBlock;
		pi.mEndChar = t.mLineEndChar;
		pi.mSpaceE = t.mSpaceSize;
		pi.mWidth = t.mDrawWidth;
		mCurTextLinePaintBlock.mEndChar = t.mLineEndChar;
		mCurTextLinePaintBlock.mEndPaintBlock = (short) (lastSpacePaint + 1);
		mCurTextLinePaintBlock.mSpaceE = t.mSpaceSize;
		mCurTextLinePaintBlock.mWidth = t.mDrawWidth;
		mCurTextLinePaintBlock.mFontBaseline = t.mLineBaseline;
		mCurTextLinePaintBlock.mFontHeight = t.mLineHeight;
		mCurTextLinePaintBlock.mTextAlignment = (short) (t.mAlignment + mPaintContext.mTextAlignment);
		mTextLines.add(mCurTextLinePaintBlock);
		mCurLineWidth = 0;
		mCurLineHeight = 0;
		mCurTextLinePaintBlock = null;
		mLastTextBlockHasSpace = -1;
		mLastSpaceE = t.mSpaceSize;
		int size = pb.used();
		// With 7 used paint blocks and lastSpacePaint 4, n is 2: used() becomes 5,
		// mLastPaintBlockNo is prevDelete - 2 and the method returns -2.
		n = size - lastSpacePaint - 1;
		mLastPaintBlockNo = (short) (prevDelete - n);
		pb.used(lastSpacePaint + 1);
		return -n;
	}

	/*
	 * 将段落的行绘制放进渲染队列中
	 */
	protected void tryAddPaintBlock(TextBlock t, int p, float x, float y,
			short style, boolean isTryLine, boolean isLineEnd) {
		// Records a paint block for t without opening or closing a line, so a trial layout can
		// measure before committing; the end character is stored one past mLineEndChar.
		final PaintBlockArray pb = mPaintBlocks;
		final PaintBlock pi = pb.use();
		pi.mStartChar = t.mLineStartChar;
		pi.mEndChar = (short) (t.mLineEndChar + 1);
		pi.mSpaceS = mLastSpaceE;
		pi.mSpaceE = t.mSpaceSize;
		pi.mWidth = t.mDrawWidth;
		pi.mBlock = t;
		// Only a non-final block with a space becomes the fallback break point.
		if (!isTryLine && t.mLastSpacePos >= 0) {
			mLastTextBlockHasSpace = (short) (pb.used() - 1);
		}
	}

	/*
	 * 恢复没有使用的字符不需经行绘制
	 */
	protected int tryResetCurLine(short last, int addPaint, int prevDelete,
			StringBuilder text) {
		// Ends a trial layout pass by picking the paint block where drawing stopped and discarding
		// all paint blocks.
		final PaintBlockArray pb = mPaintBlocks;
		int no = pb.used() - 1;
		// A non-negative addPaint names that paint block; otherwise the last used one is taken.
		// With 6 used and addPaint 3, n is 2 and mLastPaintBlockNo becomes prevDelete + 2.
		if (addPaint >= 0) {
			no = addPaint;
		}
		PaintBlock pi = pb.get(no);
		int n = 0;
		if (addPaint >= 0) {
			n = pb.used() - addPaint - 1;
			mLastPaintBlockNo = (short) (prevDelete + n);
			// 记录最后一个文本数据
			TextBlock t = (TextBlock) pi.mBlock;
			pi.mEndChar = t.mLineEndChar;
		} else {
			mLastPaintBlockNo = (short) prevDelete;
		}
		if (mLastPaintBlockNo < 0) {
			System.out.println("*****DEBUG: n:" + n + "  size:" + addPaint
					+ "  used:" + pb.used() + "  blockNo:" + prevDelete);
		}
		// mLastPaintChar becomes the end character of the chosen paint block; backDraw copies it
		// into the starting block's mLineStartChar.
		if (pi != null) {
			mLastPaintChar = pi.mEndChar;
		} else {
			mLastPaintChar = last;
		}
		mCurLineWidth = 0;
		mCurLineHeight = 0;
		mLastTextBlockHasSpace = -1;
		// All paint blocks are discarded, so the next pass starts from an empty array.
		pb.used(0);
		return n;
	}

	/*
	 * 文本行已经全部处理完毕，需要交给渲染器开始渲染
	 */
	private void addTextLineBlock(PaintContext mPaintContext) {
		// Closes the pending line with the last used paint block, but adds it to mTextLines only
		// when its height still fits below mY; in every case the per-line state is reset.
		int size = mPaintBlocks.used();
		int count = size - 1;
		if (count >= 0 && mCurTextLinePaintBlock != null) {
			final PaintBlockArray pb = mPaintBlocks;
			PaintBlock pi = pb.get(count);
			final TextBlock t = (TextBlock) pi.mBlock;
			if (t.mLineHeight + mPaintContext.mY <= mPaintContext.getHeight()) {
				mCurTextLinePaintBlock.mEndChar = t.mLineEndChar;
				mCurTextLinePaintBlock.mEndPaintBlock = (short) (size - 1 + 1);
				mCurTextLinePaintBlock.mSpaceE = t.mSpaceSize;
				mCurTextLinePaintBlock.mWidth = t.mDrawWidth;
				mCurTextLinePaintBlock.mFontBaseline = t.mLineBaseline;
				mCurTextLinePaintBlock.mFontHeight = t.mLineHeight;
				mCurTextLinePaintBlock.mHasReturnChar = true;
				mCurTextLinePaintBlock.mTextAlignment = (short) (t.mAlignment + mPaintContext.mTextAlignment);
				mTextLines.add(mCurTextLinePaintBlock);
				mPaintContext.mY += t.mLineHeight;
				// Marking the block's line start at its line end makes a later layout of this
				// block resume after the added line.
				t.mLineStartChar = t.mLineEndChar;
			}
			mCurLineWidth = 0;
			mCurLineHeight = 0;
			mCurTextLinePaintBlock = null;
			mLastTextBlockHasSpace = -1;
		}
	}

	/*
	 * 向后渲染时调整字符位置
	 */
	private void tryBackDrawFix(PaintContext mPaintContext, int offset) {
		// The characters read by backRead go in front of mText, so every recorded space and paint
		// block shifts by the same count: 120 new characters turn a paint block from 10 to 40 into
		// one from 130 to 160.
		for (int i = 0; i < mSpaceSize; i++) {
			mSpacePos[i] += offset;
		}
		final PaintBlockArray pb = mPaintBlocks;
		for (int i = 0, used = pb.used(); i < used; i++) {
			PaintBlock pi = pb.get(i);
			pi.mStartChar += offset;
			pi.mEndChar += offset;
		}
	}

	/*
	 * 取本次渲染结束处的字符索引
	 */
	private int getEndDrawingTextIndex(PaintContext mPaintContext) {
		// Character index where the next page should begin in this page's text.
		int offset = mBlocks.size();
		// With mIsShowLastLine the next page starts at the last visible line so it is shown again;
		// when every block was drawn it is the text length; otherwise it is where mEndBlock
		// stopped.
		if (mPaintContext.mIsShowLastLine && mEndTextLinePaintBlock > 0
				&& mEndBlock < offset) {
			TextLinePaintBlock tline = mTextLines.get(mEndTextLinePaintBlock
					- 1);
			return (int) tline.mStartChar;
		} else if (mEndBlock >= offset) {
			return mText.length();
		} else {
			TextBlock t = (TextBlock) mBlocks.get(mEndBlock);
			return (int) t.mLineStartChar;
		}
	}

	/**
	 * Character where this page's first visible block starts drawing, or 0 when that is unset or
	 * out of range.
	 */
	private int getStartDrawingTextIndex() {
		if (mBeginBlock < mBlocks.size()) {
			TextBlock t = (TextBlock) mBlocks.get(mBeginBlock);
			if (t.mDrawingStartChar > 0) {
				return t.mDrawingStartChar;
			}
		}
		return 0;
	}

	/*
	 * 只保留能在显示高度内完整显示的行，并据此确定mBeginBlock和mEndBlock
	 */
	private void setTextLineRange(PaintContext mPaintContext, int endChar) {
		// Used after backward layout: keeps the lines that fit the view height, and where the list
		// is too tall it prefers lines ending before endChar, the character where the following
		// page's text begins.
		final short size = (short) mTextLines.size();
		final float height = mPaintContext.getHeight();
		mStartTextLinePaintBlock = 0;
		// If the last line ends within the height, all lines are kept and the block range is left
		// as it is.
		mEndTextLinePaintBlock = size;
		TextLinePaintBlock t = mTextLines.get(mEndTextLinePaintBlock - 1);
		if (t.mY + t.mFontHeight <= height) {
			return;
		}
		// Lines that begin at or after endChar belong to the following page and are cut from the
		// end first.
		while (t.mStartChar >= endChar
				&& (mEndTextLinePaintBlock = (short) (mEndTextLinePaintBlock - 1)) > 0) {
			t = mTextLines.get(mEndTextLinePaintBlock - 1);
		}
		int lineSpace = mPaintContext.mLineSpace;
		// mY becomes the bottom of the last kept line plus a line space, the height of everything
		// above it.
		mPaintContext.mY = t.mY + t.mFontHeight + lineSpace;
		float y;
		while (mPaintContext.mY > height
				&& mStartTextLinePaintBlock < mEndTextLinePaintBlock) {
			TextLinePaintBlock tl = mTextLines
					.get(mStartTextLinePaintBlock++);
			mPaintContext.mY = mPaintContext.mY - tl.mFontHeight - lineSpace;
		}
		// Then following lines are added back while each still fits.
		while (mPaintContext.mY < height && mEndTextLinePaintBlock < size
				&& (y = mPaintContext.mY
						+ mTextLines.get(mEndTextLinePaintBlock).mFontHeight
						+ lineSpace) <= height) {
			mPaintContext.mY = y;
			mEndTextLinePaintBlock++;
		}
		// The first kept line moves to y 0, its paragraph state becomes mFirstIsNewLine and its
		// text block starts drawing at the first paint block's character.
		TextLinePaintBlock tStart = mTextLines.get(mStartTextLinePaintBlock);
		mFirstIsNewLine = tStart.mIsNewLine;
		float dy = tStart.mY;
		tStart.mY = 0;
		PaintBlock tPB = mPaintBlocks.get(tStart.mStartPaintBlock);
		TextBlock tText = (TextBlock) tPB.mBlock;
		tText.mDrawingStartChar = tPB.mStartChar;
		// The block index is found by identity, searching down from the smaller of the last block
		// and mEndBlock.
		int sizeText = mBlocks.size() - 1;
		if (sizeText > mEndBlock) {
			sizeText = mEndBlock;
		}
		int i;
		for (i = sizeText; i >= 0; i--) {
			if (mBlocks.get(i) == tText) {
				mBeginBlock = i;
				break;
			}
		}
		// Paint blocks and spaces are cut to those of the last kept line, and its text block's
		// line start is set to where that line ends so the next forward layout resumes there.
		TextLinePaintBlock tEnd = mTextLines.get(mEndTextLinePaintBlock - 1);
		tPB = mPaintBlocks.get(tEnd.mEndPaintBlock - 1);
		mPaintBlocks.used(tEnd.mEndPaintBlock);
		mLastSpaceE = mSpaceSize = tEnd.mSpaceE;
		tText = (TextBlock) tPB.mBlock;
		tText.mLineStartChar = tPB.mEndChar;
		for (i = sizeText; i >= 0; i--) {
			if (mBlocks.get(i) == tText) {
				mEndBlock = i;
				break;
			}
		}
		// Later lines move up by the first line's old y so the page starts at the top.
		if (mStartTextLinePaintBlock > 0) {
			for (i = mStartTextLinePaintBlock + 1; i < mEndTextLinePaintBlock; i++) {
				TextLinePaintBlock tl = mTextLines.get(i);
				tl.mY -= dy;
			}
		}
		// Each pass removes the element now at the end index, deleting every line after the kept
		// range.
		for (i = mEndTextLinePaintBlock; i < size; i++) {
			mTextLines.remove(mEndTextLinePaintBlock);
		}
	}

	/**
	 * Forward version: all built lines are kept, and the paint blocks and spaces are cut to those
	 * of the last line.
	 */
	private final void setTextLineRange(PaintContext mPaintContext) {
		mEndTextLinePaintBlock = (short) mTextLines.size();
		if (mEndTextLinePaintBlock > 0) {
			TextLinePaintBlock tEnd = mTextLines
					.get(mEndTextLinePaintBlock - 1);
			mPaintBlocks.used(tEnd.mEndPaintBlock);
			mLastSpaceE = mSpaceSize = tEnd.mSpaceE;
		}
	}

	/**
	 * mY holds the laid-out height; the top comes from the paint context and the bottom is top
	 * plus that height.
	 */
	private final void calcDrawingView(PaintContext mPaintContext,
			boolean isCenterY) {
		final float lineHeight = mPaintContext.mY;
		mDrawingViewTop = mPaintContext.calcDrawingYStart(lineHeight, isCenterY);
		mDrawingViewBottom = mDrawingViewTop + lineHeight;
	}

	/**
	 * Decides from the last shown line whether the next page starts a new paragraph: a line ending
	 * with a return char means the next drawing starts at the indent x.
	 */
	private final void checkDrawingState(PaintContext mPaintContext,
			boolean isAutoScroll) {
		// When the last line is repeated on the next page, and not in auto scroll, the line before
		// it is used instead.
		int size = mEndTextLinePaintBlock - 1;
		if (!isAutoScroll && mPaintContext.mIsShowLastLine) {
			size--;
		}
		if (size >= 0 && size < mTextLines.size()) {
			TextLinePaintBlock tl = mTextLines.get(size);
			mFirstIsNewLine = tl.mHasReturnChar;
			mLastDrawingX = mFirstIsNewLine ? mPaintContext.getIndentX()
					: mPaintContext.mX;
		} else {
			mFirstIsNewLine = false;
			mLastDrawingX = mPaintContext.mX;
		}
	}

	/**
	 * Resets per-layout state and empties the line and paint block lists before a fresh layout
	 * pass.
	 */
	private void clear() {
		mCurLineHeight = 0;
		mCurLineBaseline = 0;
		mCurLineWidth = 0;
		mCurLineTextAlignment = 0;
		mCurTextLinePaintBlock = null;
		mLastTextBlockHasSpace = -1;
		mLastSpaceE = 0;
		mLastPaintChar = 0;
		mLastBlankLine = true;
		mEndTextLinePaintBlock = 0;
		mLastPaintBlockNo = 0;
		mSpaceSize = 0;
		mStartTextLinePaintBlock = 0;
		// 重新定位段，避免以异常数据参与计算更新
		mPaintBlocks.used(0);
		mTextLines.clear();
	}

	/**
	 * Like clear, but keeps the existing lines, paint blocks and spaces so auto scroll can append
	 * after them; new spaces start at mSpaceSize.
	 */
	private void autoScrollReset() {
		mCurLineHeight = 0;
		mCurLineBaseline = 0;
		mCurLineWidth = 0;
		mLastPaintBlockNo = mLastPaintChar = 0;
		mLastSpaceE = mSpaceSize;
		mLastBlankLine = true;
		mCurLineTextAlignment = 0;
		mCurTextLinePaintBlock = null;
		mLastTextBlockHasSpace = -1;
	}

	/**
	 * Prepares auto scroll: records forward state with the buffer past mText and returns -1 when
	 * nothing is left to draw.
	 */
	public int beginAutoScroll(AutoScroller autoScroller,
			CoreContext mContext) throws UnsupportedEncodingException {
		final int lastBlock = mBlocks.size();
		final CharReader mCharReader = mContext.mCharReader;
		ByteBuffer buf = mCharReader.getByteBuffer();
		int bufPos = mCharReader.getBytesCount(mText, 0, -1);
		mReaderState.startForward(buf, bufPos);
		// 已经没有可以继续绘制的内容
		if (mEndBlock >= lastBlock
				|| (mEndBlock == lastBlock - 1 && !mBlocks.get(mEndBlock)
						.canForwardDraw())) {
			// Only ends when the stream is also used up; otherwise more text can still be read.
			if (buf.position() >= mCharReader.getStreamLength()) {
				return -1;
			}
		}
		int scroller = autoScroller.getEndLinePaintBlockOnScreen();
		int prevScroller = autoScroller.getStartLinePaintBlockOnScreen();
		final int prevPaint = mStartTextLinePaintBlock;
		final PaintBlockArray pblocks = mPaintBlocks;
		final ArrayList<TextLinePaintBlock> tlist = mTextLines;
		// Once the scroller's last line on screen passes mStartTextLinePaintBlock, lines already
		// scrolled off are dropped together with their text, spaces, paint blocks and blocks.
		if (scroller > prevPaint) {
			// 删除已经滚出屏幕的行
			int i = 0;
			while (i < prevScroller) {
				tlist.remove(0);
				i++;
			}
			// Every remaining line index drops by the number of lines removed.
			mEndTextLinePaintBlock -= prevScroller;
			mStartTextLinePaintBlock = 0;
			autoScroller.removeScrolled();
			final TextLinePaintBlock line = tlist.get(0);
			int prevDelete = line.mStartPaintBlock;
			int offSpace = line.mSpaceS;
			short offset = line.mStartChar;
			i = prevDelete;
			// The byte count must be taken before the characters are deleted; it advances
			// mBlockPosInStream.
			int bytes = mCharReader.getBytesCount(mText, 0, offset);
			// The block of the new first line's first paint block is read before pblocks.remove
			// shifts the array, then marks where removeBlocks stops.
			Block removedBlock = pblocks.get(i).mBlock;
			mBlockPosInStream += bytes;
			mText.delete(0, offset);
			for (i = 0; i < mEndTextLinePaintBlock; i++) {
				final TextLinePaintBlock t = tlist.get(i);
				t.offset(offset, offSpace, prevDelete);
			}
			// Each structure is rebased by the same character, space and paint block counts so
			// their cross references still match.
			pblocks.remove(prevDelete, 0, offSpace, offset);
			removeSpaces(offSpace, 0, offset);
			removeBlocks(mContext, removedBlock, offset, offSpace);
		}
		return bufPos;
	}

	/*
	 * 渲染前的准备工作
	 */
	public int beginForwardRead(PaintContext mPaintContext,
			CoreContext mContext) throws UnsupportedEncodingException {
		// Prepares the next forward page: drops the text and blocks already shown and returns the
		// byte length of mText before the drop, or -1 when nothing is left.
		final CharReader mCharReader = mContext.mCharReader;
		final ByteBuffer buf = mCharReader.getByteBuffer();
		final int lastBlock = mBlocks.size();
		int bufPos = 0;
		// A repositioned reader needs a full reset, and bufPos stays 0.
		if (mCharReader.isResetPosition()) {
			reset(mContext, true);
		}
		else {
			bufPos = mCharReader.getBytesCount(mText, 0, -1);
			mReaderState.startForward(buf, bufPos);
			// 已经没有可以继续绘制的内容
			if (mEndBlock >= lastBlock
					|| (mEndBlock == lastBlock - 1 && !mBlocks.get(mEndBlock)
							.canForwardDraw())) {
				if (buf.position() >= mCharReader.getStreamLength()) {
					bufPos = -1;
					return bufPos;
				}
			}
			// With mIsShowLastLine, mEndBlock moves back to the block holding the last visible
			// line and its line start is set there, so that line is drawn again.
			if (mPaintContext.mIsShowLastLine && mEndTextLinePaintBlock > 0
					&& mEndBlock < lastBlock) {
				TextLinePaintBlock tLine = mTextLines
						.get(mEndTextLinePaintBlock - 1);
				PaintBlock tPB = mPaintBlocks.get(tLine.mStartPaintBlock);
				TextBlock tBlock = (TextBlock) tPB.mBlock;
				for (int i = mEndBlock; i >= 0; i--) {
					if (tBlock == mBlocks.get(i)) {
						tBlock.mLineStartChar = tLine.mStartChar;
						mEndBlock = i;
						break;
					}
				}
			}
			//从第一个完全显示的窗口的顶行的地方起读
			if (mEndBlock < lastBlock) {
				// Text before the end block's line start is deleted and its bytes added to
				// mBlockPosInStream: a line start of 200 removes 200 characters and lowers each
				// later block's offset by 200.
				TextBlock tBlock = (TextBlock) mBlocks.get(mEndBlock);
				mBlockPosInStream += mCharReader.getBytesCount(mText, 0,
						tBlock.mLineStartChar);
				mText.delete(0, tBlock.mLineStartChar);
				for (int i = mEndBlock + 1; i < lastBlock; i++) {
					final TextBlock tTextBlock = (TextBlock) mBlocks.get(i);
					tTextBlock.mOffset -= tBlock.mLineStartChar;
				}
				// The end block loses the characters before its line start that lay inside it; -1
				// marks its drawing start as unset, which draw replaces with mOffset.
				tBlock.mLength -= tBlock.mLineStartChar - tBlock.mOffset;
				tBlock.mLineStartChar = tBlock.mOffset = 0;
				tBlock.mDrawingStartChar = -1;
				// A negative length means the whole block lay in the deleted text, so the next
				// block becomes the end block.
				if (tBlock.mLength < 0) {
					mEndBlock++;
				}
			} else {
				mBlockPosInStream += bufPos;
				mText.delete(0, mText.length());
			}
			// Blocks before mEndBlock are recycled, so the end block becomes index 0.
			recycleElements(mContext, 0, mEndBlock);
			mBeginBlock = 0;
		}
		return bufPos;
	}

	/*
	 * 后退保存时候预处理阶段
	 */
	public int beginBackRead(PaintContext mPaintContext, CoreContext mContext)
			throws UnsupportedEncodingException {
		// Switches to back state with the buffer at the start of mText, returns -1 when no earlier
		// text or block exists, and otherwise returns the byte count before the first visible
		// character.
		int bufPos = mContext.mCharReader.getBytesCount(mText, 0, -1);
		ByteBuffer buf = mContext.getByteBuffer();
		mReaderState.startBack(buf, bufPos);
		final int size = mBlocks.size();
		if (!(size > 0 && (mBeginBlock != 0
				|| mBlocks.get(0).canBackDraw()))) {
			if (buf.position() <= 0) {
				return -1;
			}
		}
		bufPos = 0;
		if (mBeginBlock < size) {
			final TextBlock tBlock = (TextBlock) mBlocks.get(mBeginBlock);
			// Backward layout of the first block starts from where it was being drawn.
			tBlock.mLineStartChar = tBlock.mDrawingStartChar;
			if (tBlock.mDrawingStartChar > 0) {
				bufPos = mContext.mCharReader.getBytesCount(mText, 0,
						tBlock.mDrawingStartChar);
			}
		}
		return bufPos;
	}

	/*
	 * 正常正向渲染阶段
	 */
	public boolean draw(CoreContext mContext, PaintContext mPaintContext)
			throws UnsupportedEncodingException {
		// Lays out again from mBeginBlock, reading text until about MAX_CHARS characters are held.
		mPaintContext.mY = 0;
		mPaintContext.mX = 0;
		mLastDrawingX = mFirstIsNewLine ? mPaintContext.getIndentX()
				: mPaintContext.mX;
		final CharReader mCharReader = mContext.mCharReader;
		if (mCharReader.isResetPosition()) {
			reset(mContext, true);
		} else if (mPaintContext.mDrawFlag > 4) {
			final int lastBlock = mBlocks.size();
			Block firstBlock = null;
			int bufPos = mCharReader.getBytesCount(mText, 0, -1);
			mReaderState.startForward(mContext.getByteBuffer(), bufPos);
			int i = mBeginBlock;
			while (i < lastBlock) {
				firstBlock = mBlocks.get(i);
				// Type 0 marks a text block; type 1 blocks skip the offset shift below.
				if (firstBlock.mType == 0) {
					break;
				}
				i++;
			}
			if (i < lastBlock) {
				TextBlock tBlock = (TextBlock) firstBlock;
				if (tBlock.mDrawingStartChar < 0) {
					tBlock.mDrawingStartChar = tBlock.mOffset;
				}
				final short pos = tBlock.mDrawingStartChar;
				mText.delete(0, pos);
				tBlock.mLength -= pos - tBlock.mOffset;
				tBlock.mOffset = tBlock.mDrawingStartChar = 0;
				i++;
				for (; i < lastBlock; i++) {
					firstBlock = mBlocks.get(i);
					if (firstBlock.mType == 1) {
						continue;
					}
					tBlock = (TextBlock) firstBlock;
					tBlock.mOffset -= pos;
				}
			}
			recycleElements(mContext, 0, mBeginBlock);
			mBeginBlock = 0;
			mPaintContext.mDrawFlag = 4;
		}
		// Reads only the characters missing to reach MAX_CHARS: with 300 held, 212 more are
		// requested.
		final int index = MAX_CHARS - mText.length();
		if (index > 0) {
			mCharReader.forwardRead(mPaintContext, mContext, this, index);
		}
		boolean result = true;
		int lastBlock = mBlocks.size();
		if (mBeginBlock < lastBlock && mBeginBlock >= 0) {
			Block firstBlock = mBlocks.get(mBeginBlock);
			if (firstBlock.mType == 0) {
				TextBlock tBlock = (TextBlock) firstBlock;
				// 从这个信息段的开端找起
				tBlock.mLineStartChar = tBlock.mDrawingStartChar;
			}
		}
		clear();
		int utils = -1;
		mLastIsNewLine = mFirstIsNewLine;
		mEndBlock = mBeginBlock;
		// tryDraw returns 1 when a line does not fit, 0 when the block is done, and any other
		// value is added to mEndBlock.
		while (mEndBlock < lastBlock) {
			final Block block = mBlocks.get(mEndBlock);
			utils = block.tryDraw(mEndBlock, mPaintContext, mContext, this,
					utils >= 0);
			// 最后一行超过框架的高度
			if (utils == 1) {
				// mLastPaintBlockNo was set to the block index of the last line that was added.
				mEndBlock = mLastPaintBlockNo;
				break;
			}
			// 正常的处理完毕一个块
			if (utils == 0) {
				// At the last block STEP_CHARS more characters are read; a result below 1 means
				// the stream ended, so the pending line is closed and layout stops.
				if (mEndBlock + 1 >= lastBlock) { // 最后一个块
					int prevDelete = mCharReader.forwardRead(mPaintContext,
							mContext, this, STEP_CHARS);
					// 是否最后一个段不足框架,但mCurTextLinePaintBlock又有长度
					if (prevDelete < 1) {
						addTextLineBlock(mPaintContext);
						break;
					}
					lastBlock = mBlocks.size();
				}
				mEndBlock++;
			}
			// 跳过不必要的处理
			else {
				mEndBlock += utils;
			}
		}
		// Vertical centering is requested when the loop ended on a nonzero result.
		calcDrawingView(mPaintContext, utils != 0);
		setTextLineRange(mPaintContext);
		// The buffer position after all reads is saved for restoreState.
		mReaderState.savePosition(mCharReader.getByteBuffer());
		return result;
	}

	/*
	 * 接着上次的绘制
	 */
	public boolean forwardDraw(CoreContext mContext, PaintContext mPaintContext)
			throws UnsupportedEncodingException {
		// Lays out the page that follows the current one.
		mPaintContext.mY = 0;
		mPaintContext.mX = 0;
		final CharReader mCharReader = mContext.mCharReader;
		// After a reposition the page starts without paragraph state; otherwise it comes from the
		// last shown line.
		if (mCharReader.isResetPosition()) {
			mFirstIsNewLine = false;
			mLastDrawingX = mPaintContext.mX;
		} else {
			checkDrawingState(mPaintContext, false);
		}
		// Drops shown text; -1 means there is nothing left to draw.
		if ((beginForwardRead(mPaintContext, mContext)) < 0) {
			return false;
		}
		int index = MAX_CHARS - mText.length();
		if (index > 0) {
			mCharReader.forwardRead(mPaintContext, mContext, this, index);
		}
		clear();
		int utils = -1;
		final int lastBlock = mBlocks.size();
		mEndBlock = mBeginBlock;
		int lastSize = lastBlock;
		mLastIsNewLine = mFirstIsNewLine;
		// Same loop as draw: stop on 1, read more at the last block after 0, otherwise step by the
		// result.
		while (mEndBlock < lastSize) {
			final Block block = mBlocks.get(mEndBlock);
			utils = block.tryDraw(mEndBlock, mPaintContext, mContext, this,
					utils >= 0);
			if (utils == 1) {
				mEndBlock = mLastPaintBlockNo;
				break;
			}
			if (utils == 0) {
				if (mEndBlock + 1 >= lastSize) {
					int prevDelete = mCharReader.forwardRead(mPaintContext,
							mContext, this, STEP_CHARS);
					if (prevDelete < 1) {
						addTextLineBlock(mPaintContext);
						break;
					}
					lastSize = mBlocks.size();
				}
				mEndBlock++;
				continue;
			}
			mEndBlock += utils;
		}
		calcDrawingView(mPaintContext, utils != 0);
		setTextLineRange(mPaintContext);
		mReaderState.savePosition(mCharReader.getByteBuffer());
		return true;
	}

	/*
	 * 向后移动之后开始绘制
	 */
	public boolean backDraw(CoreContext mContext, PaintContext mPaintContext)
			throws UnsupportedEncodingException {
		// Lays out the page before the current one in two passes: a backward walk finds the first
		// block of a full screen, then a forward pass lays out from there.
		int leftBytes = beginBackRead(mPaintContext, mContext);
		if (leftBytes < 0) {
			return false;
		}
		final CharReader reader = mContext.mCharReader;
		// Reads earlier text until MAX_CHARS is reached, comparing the byte count from
		// beginBackRead with characters.
		if (MAX_CHARS > leftBytes) {
			reader.backRead(mPaintContext, mContext, this, MAX_CHARS
					- leftBytes);
		}
		final int fisrtBlock = mBlocks.size();
		int lastBlock = mBeginBlock;
		int prevIndex = mText.length();
		int blockType = -1;
		// When mBeginBlock is past the last block, the walk starts at the last block; otherwise
		// prevIndex becomes the first visible character, where the earlier page must stop.
		if (mBeginBlock >= fisrtBlock) {
			mBeginBlock--;
		} else {
			final Block block = mBlocks.get(mBeginBlock);
			blockType = block.mType;
			if (blockType == 0) {
				prevIndex = ((TextBlock) block).mDrawingStartChar;
			}
		}
		clear();
		int utils = -1;
		mPaintContext.mY = mPaintContext.mX = 0;
		mLastIsNewLine = false;
		mLastDrawingX = mPaintContext.mX;
		boolean isBackToHead = false;
		while (mBeginBlock >= 0) {
			final Block tBlock = mBlocks.get(mBeginBlock);
			utils = tBlock.tryBackDraw(mBeginBlock, mPaintContext, mContext,
					this, utils >= 0);
			if (utils == 1) {
				// The block and character where the overflowing line starts become the start of
				// the earlier page.
				mBeginBlock = mLastPaintBlockNo;
				TextBlock textBlock = (TextBlock) mBlocks.get(mBeginBlock);
				textBlock.mLineStartChar = mLastPaintChar;
				textBlock.mDrawingStartChar = -1;
				break;
			}
			if (utils == 0) {
				if (mBeginBlock <= 0) {// 后退到了第一个
					int prevDelete = mText.length();
					int prevSize = reader.backRead(mPaintContext, mContext,
							this, STEP_CHARS);
					if (prevSize < 1) {
						// With no earlier text the page begins at the first block's start.
						isBackToHead = true;
						mBeginBlock = 0;
						TextBlock textBlock = (TextBlock) mBlocks
								.get(mBeginBlock);
						textBlock.mLineStartChar = textBlock.mOffset;
						textBlock.mDrawingStartChar = -1;
						break;
					}
					lastBlock += mBeginBlock;
					// 新读入的字符数
					prevSize = mText.length() - prevDelete;
					prevIndex += prevSize;
					// Newly read characters go in front, so prevIndex and recorded positions shift
					// by their count.
					tryBackDrawFix(mPaintContext, prevSize);
				}
				mBeginBlock--;
			} else {
				mBeginBlock -= utils;
			}
		}
		if (mBeginBlock < 0) {// 已经后退到了第一个节点
			mBeginBlock = 0;
		}
		// Second pass: the layout from the first pass is discarded and done forwards from
		// mBeginBlock.
		clear();
		utils = -1;
		mPaintContext.mY = mPaintContext.mX = 0;
		mEndBlock = mBeginBlock;
		int lastSize = mBlocks.size();
		mLastIsNewLine = false;
		mLastDrawingX = mPaintContext.mX;
		// Stops at the old first block when that block was not a text block.
		while (mEndBlock < lastSize && !(mEndBlock == lastBlock && blockType == 1)) {
			final Block tBlock = mBlocks.get(mEndBlock);
			if (isBackToHead) {
				utils = tBlock.tryDraw(mEndBlock, mPaintContext, mContext,
						this, utils >= 0);
			} else {
				// Unless the page starts at the head, blocks are laid out with prevIndex as the
				// stopping character.
				utils = tBlock.tryDraw(mEndBlock, mPaintContext, mContext,
						this, lastBlock, prevIndex, utils >= 0);
			}
			if (utils == 1) {
				mEndBlock = mLastPaintBlockNo;
				break;
			}
			if (utils == 0) {
				mEndBlock++;
			} else {
				mEndBlock += utils;
			}
		}
		if (mCurTextLinePaintBlock != null) {
			addTextLineBlock(mPaintContext);
		}
		// Lines beyond prevIndex or too tall for the view are cut before the drawing view is set.
		setTextLineRange(mPaintContext, prevIndex);
		calcDrawingView(mPaintContext, utils != 0);
		// Text after the first text block at or past mEndBlock is deleted; in back state the
		// buffer position marks the start of mText, so cutting its tail leaves byte offsets valid.
		for (int i = mEndBlock; i < lastSize; i++) {
			Block block = mBlocks.get(i);
			if (block.mType != 0) {
				continue;
			}
			int len = mText.length();
			TextBlock textBlock = (TextBlock) block;
			if (i == mEndBlock) {
				mText.delete(textBlock.mLineStartChar, len);
				textBlock.mLength = (short) (textBlock.mLineStartChar - textBlock.mOffset);
			} else {
				mText.delete(textBlock.mOffset, len);
			}
			break;
		}
		// Blocks after mEndBlock are recycled since their text was deleted.
		recycleElements(mContext, mEndBlock + 1, lastSize);
		mReaderState.savePosition(reader.getByteBuffer());
		return true;
	}

	/*
	 * 从上个段向前绘制
	 */
	public boolean forwardDraw(PaintContext mPaintContext,
			CoreContext mContext, Page oldPage)
			throws UnsupportedEncodingException {
		// Builds this page from scratch as the page after oldPage, starting at the character where
		// oldPage's drawing ends.
		final CharReader mCharReader = mContext.mCharReader;
		ByteBuffer buf = mCharReader.getByteBuffer();
		int index = oldPage.getEndDrawingTextIndex(mPaintContext);
		int bPos;
		// The buffer moves from oldPage's position to that character: in back state by adding the
		// bytes before it, in forward state by subtracting the bytes after it.
		if (!oldPage.mReaderState.isForward()) {
			bPos = mContext.mCharReader.getBytesCount(oldPage.mText, 0, index);
		} else {
			bPos = -mContext.mCharReader.getBytesCount(oldPage.mText, index, -1);
		}
		((Buffer) buf).position(buf.position() + bPos);
		recycleElements(mContext, 0, mBlocks.size());
		mEndBlock = 0;
		mBeginBlock = 0;
		mReaderState.isForward(true);
		mText.delete(0, mText.length());
		mPaintContext.mY = 0;
		mPaintContext.mX = 0;
		if (mCharReader.isResetPosition()) {
			mFirstIsNewLine = false;
			mLastDrawingX = mPaintContext.mX;
		} else {
			// Paragraph state and start x come from oldPage's last shown line.
			oldPage.checkDrawingState(mPaintContext, false);
			mFirstIsNewLine = oldPage.mFirstIsNewLine;
			mLastDrawingX = oldPage.mLastDrawingX;
		}
		// A fresh MAX_CHARS read fills the now empty text, then the usual forward loop runs.
		mCharReader.forwardRead(mPaintContext, mContext, this, MAX_CHARS);
		clear();
		int utils = -1;
		final int size = mBlocks.size();
		mEndBlock = mBeginBlock;
		int lastSize = size;
		mLastIsNewLine = mFirstIsNewLine;
		while (mEndBlock < lastSize) {
			final Block block = mBlocks.get(mEndBlock);
			utils = block.tryDraw(mEndBlock, mPaintContext, mContext, this,
					utils >= 0);
			if (utils == 1) {
				mEndBlock = mLastPaintBlockNo;
				break;
			}
			if (utils == 0) {
				if (mEndBlock + 1 >= lastSize) {
					int prevDelete = mCharReader.forwardRead(mPaintContext,
							mContext, this, STEP_CHARS);
					if (prevDelete < 1) {
						addTextLineBlock(mPaintContext);
						break;
					}
					lastSize = mBlocks.size();
				}
				mEndBlock++;
			} else {
				mEndBlock += utils;
			}
		}
		calcDrawingView(mPaintContext, utils != 0);
		setTextLineRange(mPaintContext);
		mReaderState.savePosition(mCharReader.getByteBuffer());
		return true;
	}

	/*
	 * 从下个段向后绘制
	 */
	public boolean backDraw(PaintContext mPaintContext, CoreContext mContext,
			Page oldPage) throws UnsupportedEncodingException {
		// Builds this page from scratch as the page before oldPage, ending where oldPage's drawing
		// starts.
		final CharReader mCharReader = mContext.mCharReader;
		ByteBuffer buf = mCharReader.getByteBuffer();
		int index = oldPage.getStartDrawingTextIndex();
		int bPos;
		if (!oldPage.mReaderState.isForward()) {
			bPos = mContext.mCharReader.getBytesCount(oldPage.mText, 0, index);
		} else {
			bPos = -mContext.mCharReader.getBytesCount(oldPage.mText, index, -1);
		}
		// The target is oldPage's saved position shifted to its first drawn character, using the
		// same direction rule as forwardDraw.
		int pos = oldPage.mReaderState.getPosition() + bPos;
		((Buffer) buf).position(pos);
		recycleElements(mContext, 0, mBlocks.size());
		mEndBlock = mBeginBlock = 0;
		mReaderState.isForward(false);
		mText.delete(0, mText.length());
		mCharReader.backRead(mPaintContext, mContext, this, MAX_CHARS);
		int lastIndex = mBlocks.size() - 1;
		// The backward walk starts at the last block read.
		mBeginBlock = lastIndex;
		clear();
		int utils = -1;
		boolean isBackToHead = false;
		mPaintContext.mY = mPaintContext.mX = 0;
		mLastIsNewLine = false;
		mLastDrawingX = 0;
		while (mBeginBlock >= 0) {
			final Block tBlock = mBlocks.get(mBeginBlock);
			utils = tBlock.tryBackDraw(mBeginBlock, mPaintContext, mContext,
					this, utils >= 0);
			if (utils == 1) {
				mBeginBlock = mLastPaintBlockNo;
				TextBlock textBlock = (TextBlock) mBlocks.get(mBeginBlock);
				textBlock.mLineStartChar = mLastPaintChar;
				textBlock.mDrawingStartChar = -1;
				break;
			} else if (utils == 0) {
				if (mBeginBlock <= 0) {
					int prevSize = mText.length();
					int preDelete = mCharReader.backRead(mPaintContext,
							mContext, this, STEP_CHARS);
					if (preDelete < 1) {
						isBackToHead = true;
						mBeginBlock = 0;
						TextBlock textBlock = (TextBlock) mBlocks
								.get(mBeginBlock);
						textBlock.mLineStartChar = textBlock.mOffset;
						textBlock.mDrawingStartChar = -1;
						break;
					} else {
						// 新读入的字符数
						prevSize = mText.length() - prevSize;
						tryBackDrawFix(mPaintContext, prevSize);
					}
				}
				mBeginBlock--;
			} else {
				mBeginBlock -= utils;
			}
		}
		if (mBeginBlock < 0) {
			mBeginBlock = 0;
		}
		clear();
		utils = -1;
		mPaintContext.mY = mPaintContext.mX = 0;
		mEndBlock = mBeginBlock;
		int lastSize = mBlocks.size();
		mLastIsNewLine = false;
		mLastDrawingX = mPaintContext.mX;
		// The buffer is moved to pos, the end of the read text, so forward reads append after it,
		// and is restored to startPos after the loop so back state still finds the text start
		// there.
		int startPos = buf.position();
		((Buffer) buf).position(pos);
		// Forward layout stops at endedPrevIndex, the text length before the forward reads, where
		// oldPage's text begins.
		final int endedPrevIndex = mText.length();
		while (mEndBlock < lastSize) {
			final Block tBlock = mBlocks.get(mEndBlock);
			if (isBackToHead) {
				utils = tBlock.tryDraw(mEndBlock, mPaintContext, mContext,
						this, utils >= 0);
			} else {
				utils = tBlock.tryDraw(mEndBlock, mPaintContext, mContext,
						this, 0, endedPrevIndex, utils >= 0);
			}
			if (utils == 1) {
				mEndBlock = mLastPaintBlockNo;
				break;
			}
			if (utils == 0) {
				if (mEndBlock + 1 >= lastSize) {
					int prevDelete = mCharReader.forwardRead(mPaintContext,
							mContext, this, STEP_CHARS);
					if (prevDelete < 1) {
						addTextLineBlock(mPaintContext);
						break;
					}
					lastSize = mBlocks.size();
				}
				mEndBlock++;
			} else {
				mEndBlock += utils;
			}
		}
		((Buffer) buf).position(startPos);
		if (mCurTextLinePaintBlock != null) {
			addTextLineBlock(mPaintContext);
		}
		setTextLineRange(mPaintContext, endedPrevIndex);
		calcDrawingView(mPaintContext, utils != 0);
		mReaderState.savePosition(mCharReader.getByteBuffer());
		return true;
	}

	/*
	 * 段落自动滚动的绘制
	 */
	public void autoScrollDraw(PaintContext mPaintContext, CoreContext mContext,
			boolean byPage) throws UnsupportedEncodingException {
		// Continues laying out after the existing lines during auto scroll, from the current
		// mEndBlock and without clearing mTextLines.
		mPaintContext.mY = 0;
		mPaintContext.mX = 0;
		// Paragraph state comes from the last line, even when the last line is shown again.
		checkDrawingState(mPaintContext, true);
		final CharReader reader = mContext.mCharReader;
		int index = MAX_CHARS - mText.length();
		if (index > 0) {
			reader.forwardRead(mPaintContext, mContext, this, index);
		}
		int utils = -1;
		final int lastBlock = mBlocks.size();
		int lastSize = lastBlock;
		mLastIsNewLine = mFirstIsNewLine;
		autoScrollReset();
		while (mEndBlock < lastSize) {
			final Block block = mBlocks.get(mEndBlock);
			utils = block.tryDraw(mEndBlock, mPaintContext, mContext, this,
					utils >= 0);
			if (utils == 1) {
				mEndBlock = mLastPaintBlockNo;
				break;
			}
			if (utils == 0) {
				if (mEndBlock + 1 >= lastSize) {
					int prevDelete = reader.forwardRead(mPaintContext,
							mContext, this, STEP_CHARS);
					if (prevDelete < 1) {
						addTextLineBlock(mPaintContext);
						break;
					}
					lastSize = mBlocks.size();
				}
				mEndBlock++;
			} else {
				mEndBlock += utils;
			}
		}
		// With byPage the drawing view is set from the laid-out height; otherwise mY is reset to
		// 0.
		if (byPage) {
			calcDrawingView(mPaintContext, utils != 0);
		} else {
			mPaintContext.mY = 0;
		}
		setTextLineRange(mPaintContext);
		// 保存新的读取位置
		mReaderState.savePosition(reader.getByteBuffer());
	}

	/**
	 * Debug dump of every line's geometry and text, followed by the character, space and width
	 * values of its paint blocks.
	 */
	public void printPaintList() {
		StringBuilder last;
		PaintBlockArray pbs = mPaintBlocks;
		for (int i = 0, size = mTextLines.size(); i < size; i++) {
			TextLinePaintBlock paint = mTextLines.get(i);
			last = new StringBuilder();
			last.append("[Y:").append(paint.mY);
			last.append("][H:").append(paint.mFontHeight);
			last.append("][W:").append(paint.mWidth);
			last.append("][TA:").append(paint.mTextAlignment);
			last.append("][SS:").append(paint.mSpaceS);
			last.append("][SE:").append(paint.mSpaceE);
			last.append("][PS:").append(paint.mStartPaintBlock);
			last.append("][PE:").append(paint.mEndPaintBlock);
			last.append("][B:").append(paint.mFontBaseline);
			last.append("] ").append(
					mText.substring(paint.mStartChar, paint.mEndChar));
			System.out.println(last.toString());
			System.out.print("  >>");
			for (int j = paint.mStartPaintBlock; j < paint.mEndPaintBlock; j++) {
				PaintBlock PB = pbs.get(j);
				last = new StringBuilder();
				last.append("[CS:").append(PB.mStartChar);
				last.append("][CE:").append(PB.mEndChar);
				last.append("][SS:").append(PB.mSpaceS);
				last.append("][SE:").append(PB.mSpaceE);
				last.append("][W:").append(PB.mWidth);
				System.out.println(last.toString());

			}
			System.out.println("");
		}
	}
}
