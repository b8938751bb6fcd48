/*
 * Fills a Page with decoded text chunks read forward or backward through a byte reader, splitting
 * the text into TextBlock runs so that each occurrence of mSearchText becomes its own block styled
 * with PaintContext.mSearchTextStyle. forwardRead appends to page.mText and backRead prepends to
 * it, shifting the offsets of existing blocks so every block keeps indexing that shared
 * StringBuilder. Both reads ask for searchLen extra bytes and give back the part that could hold a
 * match cut by the chunk edge, so such a match is found whole by the following read. seek and
 * position set mIsResetPosition, which the next forwardRead uses to pick a line start and which
 * both reads clear. The search methods move the byte buffer to a marker of the shown text before
 * asking the byte reader for the previous or next match.
 */
package com.vellelor.iReader.core.reader;

import com.vellelor.iReader.core.block.Block;
import com.vellelor.iReader.core.block.Page;
import com.vellelor.iReader.core.block.TextBlock;
import com.vellelor.iReader.core.context.CoreContext;
import com.vellelor.iReader.core.paint.PaintContext;
import com.vellelor.iReader.core.utility.Pools;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class TextReader extends CharReader {

	public TextReader(ByteBuffer buffer, String charset, long streamLength) {
		super(buffer, charset, streamLength);
	}
	
	@Override
	public int backRead(PaintContext paint, CoreContext context, Page page, int size)
			throws UnsupportedEncodingException {
		int searchLen = mSearchText.length();
		// Asks for searchLen extra bytes so a match lying across the chunk start can be
		// recognised; size becomes the byte count actually read.
		size = mByteReader.backRead(mByteBuffer, size + searchLen, mStreamLength);
		int bufferPos = mByteBuffer.position();
		ArrayList<Block> blocks = page.mBlocks;
		Pools pools = context.mPool;
		int count = blocks.size();
		StringBuilder sb = page.mText;
		if (size > 0) {
			String s = new String(mByteReader.mBuffer, 0, size, mCharset);
			int len = s.length();
			// Without search text the whole chunk becomes one block at index 0; old blocks shift
			// right by len chars, and mBeginBlock grows by one so it keeps pointing at the same
			// block.
			if (searchLen < 1) {
				TextBlock block;
				for (int i = 0; i < count; i++) {
					block = (TextBlock) blocks.get(i);
					block.mOffset += len;
					if (block.mDrawingStartChar > -1) {
						block.mDrawingStartChar += len;
						block.mLineStartChar += len;
					}
				}
				sb.insert(0, s);
				TextBlock block1 = pools.getText();
				block1.mOffset = 0;
				block1.mLength = (short) len;
				blocks.add(0, block1);
				page.mBeginBlock++;
			} else {
				mSearchMatcher.reset(s);
				int begin = 0;
				int matchStart = -1;
				// Unless the stream start was reached (bufferPos 0), the chunk start may cut a
				// match in half, so text before the first match is dropped and the buffer moved
				// forward past its bytes; e.g. a match at char 5 discards chars 0..4, which the
				// next backRead reads again.
				if (bufferPos > 0 && mSearchMatcher.find()) {
					matchStart = mSearchMatcher.start();
				}
				if (matchStart > -1) {
					begin = matchStart;
					int matchSize = getBytesCount(s, 0, matchStart);
					size -= matchSize;
					mByteBuffer.position(bufferPos + matchSize);
				}
				// Only chars begin..len are prepended, so old offsets and drawing markers shift by
				// that count.
				int offset = len - begin;
				TextBlock block, firstTextBlock = null;
				for (int i = 0; i < count; i++) {
					block = (TextBlock) blocks.get(i);
					block.mOffset += offset;
					if (block.mDrawingStartChar > -1) {
						block.mDrawingStartChar += offset;
						block.mLineStartChar += offset;
					}
				}
				if (count > 0) {
					firstTextBlock = (TextBlock) blocks.get(0);
				}
				// index is where the next new block goes, keeping new blocks in text order ahead
				// of the old ones; offsets subtract begin because char begin becomes position 0 of
				// page.mText after the insert.
				int index = 0;
				int i = begin;
				// find(i) resets the matcher and scans from i; after each match i jumps searchLen
				// past its start.
				for (; i < len && mSearchMatcher.find(i); i += searchLen) {
					int start = mSearchMatcher.start();
					if (start > i) {
						block = pools.getText();
						block.mOffset = (short) (i - begin);
						block.mLength = (short) (start - i);
						blocks.add(index++, block);
						i = start;
					}
					block = pools.getText();
					block.mOffset = (short) (i - begin);
					block.mLength = (short) searchLen;
					block.mStyle = PaintContext.mSearchTextStyle;
					blocks.add(index++, block);
				}
				sb.insert(0, s, begin, len);
				// Text remains after the last match inside s, so the search is run again on the
				// whole page text, with i and len turned into page coordinates, to catch a match
				// that starts here and ends inside the old first block.
				if (i < len) {
					i -= begin;
					len -= begin;
					mSearchMatcher.reset(sb);
					int start = -1;
					if (mSearchMatcher.find(i)) {
						start = mSearchMatcher.start();
					}
					if (start >= i && start < len) {
						if (start > i) {
							block = pools.getText();
							block.mOffset = (short) i;
							block.mLength = (short) (start - i);
							blocks.add(index++, block);
							i = start;
						}
						start += searchLen;
						// start now holds the match end; when it equals len the match fits in the
						// new text, otherwise it runs into the old first block.
						if (start == len || firstTextBlock == null) {
							block = pools.getText();
							block.mOffset = (short) i;
							block.mLength = (short) (start - i);
							block.mStyle = PaintContext.mSearchTextStyle;
							blocks.add(index++, block);
						} else {
							// the match continues into the old first block, so widen that block
							int grow = len - i;
							firstTextBlock.mOffset -= grow;
							firstTextBlock.mLength += grow;
							firstTextBlock.mStyle = PaintContext.mSearchTextStyle;
						}
					} else {
						// No match starts in the leftover text, so it becomes one plain block.
						block = pools.getText();
						block.mOffset = (short) i;
						block.mLength = (short) (len - i);
						blocks.add(index++, block);
					}
				}
				// Keeps mBeginBlock on the same block after index new blocks were put in front of
				// it.
				page.mBeginBlock += index;
			}
			// The buffer now sits at the byte where the page text starts.
			page.mBlockPosInStream = mByteBuffer.position();
		}
		// The begin block restarts its line at its drawing start.
		if (page.mBeginBlock >= 0 && page.mBeginBlock < blocks.size()) {
			TextBlock block1 = (TextBlock) blocks.get(page.mBeginBlock);
			block1.mLineStartChar = block1.mDrawingStartChar;
		}
		mIsResetPosition = false;
		return size;
	}

	@Override
	public int forwardRead(PaintContext paint, CoreContext context, Page page, int size)
			throws UnsupportedEncodingException {
		int searchLen = mSearchText.length();
		// Taken before the read, so it tells below whether this page starts at the stream start.
		int bufferPos = mByteBuffer.position();
		size = mByteReader.forwardRead(mByteBuffer, size + searchLen, mStreamLength);
		if (size > 0) {
			ArrayList<Block> blocks = page.mBlocks;
			StringBuilder sb = page.mText;
			// New blocks index page.mText after the existing text, so their offsets add off.
			short off = (short) sb.length();
			Pools pools = context.mPool;
			String s = new String(mByteReader.mBuffer, 0, size, mCharset);
			if (searchLen < 1) {
				sb.append(s);
				TextBlock block = pools.getText();
				block.mOffset = off;
				block.mLength = (short) s.length();
				blocks.add(block);
			} else {
				int len = s.length();
				int i = 0;
				mSearchMatcher.reset(s);
				for (; i < len && mSearchMatcher.find(i); i += searchLen) {
					int start = mSearchMatcher.start();
					if (start > i) {
						TextBlock block = pools.getText();
						block.mOffset = (short) (i + off);
						block.mLength = (short) (start - i);
						blocks.add(block);
						i = start;
					}
					TextBlock block = pools.getText();
					block.mOffset = (short) (i + off);
					block.mLength = (short) searchLen;
					block.mStyle = PaintContext.mSearchTextStyle;
					blocks.add(block);
				}
				int pos = mByteBuffer.position();
				if (i < len) {
					// Unless the stream end is reached, the last searchLen chars are held back
					// because they could be the head of a match completed by the next chunk; e.g.
					// 100 chars, searchLen 3 and no match after 90 keep chars 90..96 and hand back
					// 97..99.
					if (pos < mStreamLength && size > searchLen) {
						len -= searchLen;
						if (len < i) {
							len = i;
						}
					}
					if (i < len) {
						TextBlock block = pools.getText();
						block.mOffset = (short) (i + off);
						block.mLength = (short) (len - i);
						blocks.add(block);
					}
				}
				// Moves the buffer back over the bytes of the held-back chars so the next
				// forwardRead decodes them again, and removes them from the reported size.
				if (len < s.length()) {
					int matchSize = getBytesCount(s, len, s.length());
					size -= matchSize;
					mByteBuffer.position(pos - matchSize);
				}
				sb.append(s, 0, len);
			}
			if (bufferPos == 0) {
				page.mFirstIsNewLine = true;
			} else if (mIsResetPosition) {
				char ch = 0;
				boolean isNewLine = false;
				int lineStart = 0;
				for (int len = sb.length(); lineStart < len; lineStart++) {
					ch = sb.charAt(lineStart);
					if (ch > 255 || ch == ' ' || ch == '\t' || ch == '\n') {
						isNewLine = ch == '\n';
						break;
					}
				}
				int count = blocks.size();
				for (int i = 0; i < count; i++) {
					TextBlock block = (TextBlock) blocks.get(i);
					if (lineStart >= block.mOffset
							&& lineStart < (block.mOffset + block.mLength)) {
						page.mBeginBlock = i;
						block.mLineStartChar = (short) lineStart;
						break;
					}
				}
				page.mFirstIsNewLine = isNewLine;
			}
		}
		mIsResetPosition = false;
		return size;
	}

	@Override
	public int seek(int position) {
		// Positions above the length become mStreamLength-1, while a position equal to the length
		// is kept; the method always returns 0.
		if (position < 0) {
			position = 0;
		}
		if (position > mStreamLength) {
			position = (int) (mStreamLength-1);
		}
		mByteReader.seek(mByteBuffer, position);
		mIsResetPosition = true;
		return 0;
	}
	/**
	 * Like seek(int), but moves the byte buffer directly instead of going through the byte reader.
	 */
	@Override
	public int position(int position){
		if (position < 0) {
			position = 0;
		}
		if (position > mStreamLength) {
			position = (int) (mStreamLength-1);
		}
		mByteBuffer.position(position);
		mIsResetPosition = true;
		return 0;
	}
	
	@Override
	public int seek(float percent) {
		if (percent < 0) {
			percent = 0;
		}
		if (percent > 1) {
			percent = 1;
		}
		// E.g. a length of 10000 and 0.25 give byte 2500, which mByteReader.seek may still adjust
		// to its encoding.
		int position = (int) (mStreamLength * percent);
		mByteReader.seek(mByteBuffer, position);
		mIsResetPosition = true;
		return 0;
	}

	@Override
	public boolean searchBack(CoreContext context, Page page) {
		StringBuilder sb = page.mText;
		ArrayList<Block> blocks = page.mBlocks;
		int byteCount = 0;
		int from = mByteBuffer.position();
		boolean found = false;
		try {
			// After a forward read the buffer sits after the page text and after a backward read
			// at its start; either way it is moved to the byte of the begin block's drawing start,
			// so the search runs back from the top of the shown text.
			if (page.mBeginBlock >= 0 && page.mBeginBlock < blocks.size()) {
				TextBlock block = (TextBlock) blocks.get(page.mBeginBlock);
				if (block.mDrawingStartChar >= block.mOffset) {
					if (page.mReaderState.mIsForward) {
						byteCount = getBytesCount(sb, block.mDrawingStartChar, -1);
						mByteBuffer.position(from - byteCount);
					} else {
						byteCount = getBytesCount(sb, 0, block.mDrawingStartChar);
						mByteBuffer.position(from + byteCount);
					}
				}
			}
			// An encoding error leaves found false, and a failed search puts the buffer back where
			// it was.
			found = mByteReader.findPre(mByteBuffer, mSearchMatcher, mSearchText, mCharset);
		} catch (UnsupportedEncodingException e) {
		}
		if (!found) {
			mByteBuffer.position(from);
		}
		return found;
	}

	@Override
	public boolean searchForward(CoreContext context, Page page) {
		StringBuilder sb = page.mText;
		ArrayList<Block> blocks = page.mBlocks;
		int byteCount = 0;
		int from = mByteBuffer.position();
		int count = blocks.size();
		boolean found = false;
		try {
			// Same repositioning as searchBack, but from the end block's line start, so the next
			// match is sought from the last shown line on.
			if (page.mEndBlock >= 0 && page.mEndBlock < count) {
				TextBlock block = (TextBlock) blocks.get(page.mEndBlock);
				System.out.println("****DEBUG textReader: ls:" + block.mLineStartChar
						 + "  off:" + block.mOffset + "  len:" + sb.length());
				if (block.mLineStartChar >= block.mOffset && block.mLineStartChar <= sb.length()) {
					if (page.mReaderState.mIsForward) {
						byteCount = getBytesCount(sb, block.mLineStartChar, -1);
						mByteBuffer.position(from - byteCount);
					} else {
						byteCount = getBytesCount(sb, 0, block.mLineStartChar);
						mByteBuffer.position(from + byteCount);
					}
				}
			}
			found = mByteReader.findNext(mByteBuffer, mSearchMatcher, mSearchText, mCharset);
		} catch (UnsupportedEncodingException e) {
		}
		if (!found) {
			mByteBuffer.position(from);
		}
		return found;
	}

	@Override
	public boolean search(CoreContext context, Page page) {
		StringBuilder sb = page.mText;
		ArrayList<Block> blocks = page.mBlocks;
		int count = blocks.size();
		int len = sb.length();
		TextBlock begin, end;
		// A match counts only if it lies in the shown range, from the begin block's drawing start
		// up to the end block's line start clamped to the text length.
		if (page.mBeginBlock < 0 || page.mBeginBlock >= count
				|| page.mEndBlock < 0 || page.mEndBlock >= count) {
			return false;
		}
		begin = (TextBlock) blocks.get(page.mBeginBlock);
		if (begin.mDrawingStartChar < begin.mOffset || begin.mDrawingStartChar >= len) {
			return false;
		}
		mSearchMatcher.reset(sb);
		if (!mSearchMatcher.find(begin.mDrawingStartChar)) {
			return false;
		}
		int matchIndex = mSearchMatcher.start();
		end = (TextBlock) blocks.get(page.mEndBlock);
		int endIndex = end.mLineStartChar;
		if (endIndex > len) {
			endIndex = len;
		}
		if (matchIndex > -1 && matchIndex < endIndex) {
			short start = begin.mDrawingStartChar;
			// All blocks are rebuilt from page.mText so each match gets its own styled block, and
			// the block holding the old drawing start becomes the begin block.
			page.recycleElements(context, 0, count);
			page.mBeginBlock = buildBlocksInSearch(sb, blocks, context.mPool, start);
			return true;
		}
		return false;
	}

	@Override
	public void stopSearch(CoreContext context, Page page) {
		// Clears the search style from every block and empties mSearchText, so later reads take
		// the plain single-block path.
		mByteReader.setStopSearch(true);
		ArrayList<Block> blocks = page.mBlocks;
		int count = blocks.size();
		TextBlock block;
		for (int i = 0; i < count; i++) {
			block = (TextBlock) blocks.get(i);
			if (block.mStyle == PaintContext.mSearchTextStyle) {
				block.mStyle = null;
			}
		}
		mSearchText = "";
	}

	/**
	 * Appends alternating plain and match blocks covering all of sb and returns the index of the
	 * first block containing drawStart, which also gets mDrawingStartChar set; returns -1 when
	 * none does, e.g. when drawStart is at or past the text end.
	 */
	private int buildBlocksInSearch(StringBuilder sb, ArrayList<Block> blocks, Pools pools, short drawStart) {
		int len = sb.length();
		int i = 0, start;
		TextBlock block;
		int begin = -1;
		int searchLen = mSearchText.length();
		mSearchMatcher.reset(sb);
		for (; i < len && mSearchMatcher.find(i); i += searchLen) {
			start = mSearchMatcher.start();
			if (start > i) {
				block = pools.getText();
				block.mOffset = (short) i;
				block.mLength = (short) (start - i);
				blocks.add(block);
				if (begin < 0 && drawStart >= i && drawStart < start) {
					block.mDrawingStartChar = drawStart;
					begin = blocks.size() - 1;
				}
				i = start;
			}
			block = pools.getText();
			block.mOffset = (short) i;
			block.mLength = (short) searchLen;
			block.mStyle = PaintContext.mSearchTextStyle;
			blocks.add(block);
			if (begin < 0 && drawStart >= i && drawStart < i + searchLen) {
				block.mDrawingStartChar = drawStart;
				begin = blocks.size() - 1;
			}
		}
		if (i < len) {
			block = pools.getText();
			block.mOffset = (short) i;
			block.mLength = (short) (len - i);
			blocks.add(block);
			if (begin < 0 && drawStart >= i && drawStart < len) {
				block.mDrawingStartChar = drawStart;
				begin = blocks.size() - 1;
			}
		}
		return begin;
	}
}
