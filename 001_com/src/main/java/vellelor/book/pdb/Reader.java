/*
 * Reads e-book content held by a Pdb. For HTML content, it turns one extracted file into a
 * rewritten HTML copy and a plain-text copy, and maps chapter offsets between the input and both
 * outputs. Subclasses supply the format-specific metadata, DRM and extraction methods. This base
 * keeps the data type, the shared Pdb and common helpers such as an LZ77-style decoder.
 * htmlToHtmlTxt drives a byte scanner that collects each tag or entity body in an HtmlTagBuf; a
 * reference tag of type toc hands off to getContentList, which fills mPdb.mContent with chapters
 * before the main pass remaps their offsets through fixOffset.
 */
package vellelor.book.pdb;

import vellelor.book.chapter.AbsChapter;
import vellelor.book.chapter.ChapterItem;
import vellelor.book.chapter.LChapterItem;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;

public abstract class Reader {
	public static final int TXT_DATA = 0;
	public static final int HTML_DATA = 1;
	public static final int PML_DATA = 2;
	
	/**
	 * The matchers are static and each use calls reset with a new string, so every Reader instance
	 * shares the same matcher state.
	 */
	final static Matcher mFilePos = Pattern.compile("filepos\\s*=\\s*", Pattern.CASE_INSENSITIVE).matcher("");
	final static Matcher mHtmlTag = Pattern.compile("<\\s*(html|body|table)\\s*>", Pattern.CASE_INSENSITIVE).matcher("");
	final static Matcher mTocTag = Pattern.compile("type\\s*=\\s*\"?toc\"?", Pattern.CASE_INSENSITIVE).matcher("");
	final static Matcher mRecIndexMatcher = Pattern.compile("recindex\\s*=", Pattern.CASE_INSENSITIVE).matcher("");
	
	final static Matcher mAuthorTag = Pattern.compile("author\\s*=\\s*\"?", Pattern.CASE_INSENSITIVE).matcher("");
	final static Matcher mTitleTag = Pattern.compile("title\\s*=\\s*\"?", Pattern.CASE_INSENSITIVE).matcher("");
	final static Matcher mPublisherTag = Pattern.compile("publisher\\s*=\\s*\"?", Pattern.CASE_INSENSITIVE).matcher("");
	final static Matcher mPublishDateTag = Pattern.compile("publishdate\\s*=\\s*\"?", Pattern.CASE_INSENSITIVE).matcher("");
	final static Matcher mISBNTag = Pattern.compile("isbn\\s*=\\s*\"?", Pattern.CASE_INSENSITIVE).matcher("");

	/**
	 * Starts as TXT_DATA unless a type is given; checkHtmlData can only raise it to HTML_DATA and
	 * never sets it back.
	 */
	int mDataType;
	Pdb mPdb;
	
	public Reader(Pdb pdb){
		mPdb = pdb;
		mDataType = TXT_DATA;
	}
	
	public Reader(Pdb pdb, int dataType){
		mPdb = pdb;
		mDataType = dataType;
	}
	
	public final boolean isHtmlData(){ return mDataType == HTML_DATA; }
	public final boolean isTxtData(){ return mDataType == TXT_DATA; }
	public final boolean isPmlData(){ return mDataType == PML_DATA; }
	public final int getDataType(){ return mDataType; }
	
	public abstract String getAuthor();
	public abstract String getTitle();
	public abstract int getDRMVersion();
	public abstract String getBookTypeDesc();
	public abstract int getImageSize(int id);
	
	public abstract boolean hasDRM();
	public abstract boolean isEncryptionSupport();
	public abstract boolean hasImage();
	public abstract boolean hasCover();
	
	public abstract boolean initDRM(String out) throws IOException;
	public abstract boolean stripDRM(String in, String out) throws IOException;
	
	public abstract boolean extract(String inPath, String outPath) throws IOException, DataFormatException;
	public abstract boolean extractText(BufferedOutputStream os) throws IOException, DataFormatException;
	public abstract boolean extractHtml(String os) throws IOException, DataFormatException;
	public abstract boolean extractHtml(BufferedOutputStream os) throws IOException, DataFormatException;
	public abstract boolean extractImage(int id, OutputStream os) throws IOException;
	public abstract boolean writeCover(String path);
	public abstract int extractImages(String dir, String prefix) throws IOException;
	public abstract boolean extractImage(OutputStream os, String path, boolean bLimit) throws IOException;
	
	/**
	 * Holds the body of one tag or entity without its opening '<' or '&' and its closing '>' or
	 * ';'; mTagStart tells which kind is open, and TAG_END means the scanner is in plain text.
	 */
	protected final class HtmlTagBuf{
		public static final int TAG_END = 0;
		public static final int HTML_TAG_START = 1;
		public static final int S_TAG_START = 2;
		
		final byte [] mRefTag = {'R','E','F','E','R','E','N','C','E'};
		final byte [] mImgTag = {'I','M','G'};
		
		byte [] mBuf;
		int mIndex;
		int mTagStart;
		
		public HtmlTagBuf(){
			mBuf = new byte[1024];
			mIndex = 0;
			mTagStart = TAG_END;
		}

		public HtmlTagBuf(int len){
			mBuf = new byte[len];
			mIndex = 0;
			mTagStart = TAG_END;
		}

		/**
		 * Grows the buffer by 256 bytes when it is full and returns the new length; the buffer
		 * never shrinks, so startTag only resets mIndex.
		 */
		public int eat(byte b){
			if(mIndex >= mBuf.length){
				byte [] nBuf = new byte[mBuf.length + 256];
				System.arraycopy(mBuf, 0, nBuf, 0, mIndex);
				mBuf = nBuf;
			}
			mBuf[mIndex++] = b;
			return mIndex;
		}
		
		/**
		 * A '<' opens an HTML tag and any other byte (callers pass '&') opens an entity; the
		 * previous body is discarded.
		 */
		public final void startTag(byte b){
			mTagStart = (b == '<') ? HTML_TAG_START : S_TAG_START;
			mIndex = 0;
		}
		
		/**
		 * Matches REFERENCE letter by letter in either case after leading blanks, then needs a
		 * blank and a type="toc" anywhere after it. Example: ` reference title="Contents"
		 * type="toc" filepos=0000001234` returns true, while `referencetype="toc"` returns false.
		 */
		public boolean isReferenceTag(){
			int start1, start2;
			start1 = 0;
			while(start1<mIndex && (mBuf[start1] == ' ' || mBuf[start1] == '\t'))
				start1++;
			
			if(mRefTag.length + start1 >= mIndex)
				return false;

			start2 = 0;
			while(start2<mRefTag.length){
				if(mBuf[start1]==mRefTag[start2] || mBuf[start1]==mRefTag[start2]+32){
					start1++;
					start2++;
				}
				else
					return false;
			}

			if(start1<mIndex && (mBuf[start1] == ' ' || mBuf[start1] == '\t')){
				String t = new String(mBuf, start1, mIndex - start1);
				mTocTag.reset(t);
				if(mTocTag.find())
					return true;
			}
			return false;
		}
		
		/**
		 * Example: `img recindex="00003"` returns true, while a bare `img` or `imgx` returns
		 * false.
		 */
		public boolean isImgTag(){
			int start1, start2;
			start1 = 0;
			while(start1<mIndex && (mBuf[start1] == ' ' || mBuf[start1] == '\t'))
				start1++;
			
			if(mImgTag.length + start1 >= mIndex)
				return false;

			start2 = 0;
			while(start2<mImgTag.length){
				if(mBuf[start1]==mImgTag[start2] || mBuf[start1]==mImgTag[start2]+32){
					start1++;
					start2++;
				}
				else
					return false;
			}
			
			if(start1<mIndex && (mBuf[start1] == ' ' || mBuf[start1] == '\t'))
				return true;
			return false;
		}
		
		/**
		 * Skips non-digits such as a quote after filepos= and reads the digit run: `a
		 * filepos=000012af` gives 12. longValue keeps only the low 64 bits of a very long run, and
		 * a missing filepos or an empty digit run (the parse fails) gives -1.
		 */
		public long getFilePos(){
			String temp = new String(mBuf, 0, mIndex);
			mFilePos.reset(temp);
			if(!mFilePos.find())
				return -1L;

			int start, end;
			start = mFilePos.end();
			while(start<mIndex && (mBuf[start]<'0' || mBuf[start]>'9'))
				++start;
			
			end = start;
			while(end<mIndex && (mBuf[end]>='0' && mBuf[end]<='9'))
				++end;
			
			if(end>mIndex || start>mIndex)
				return -1L;

			try {
				BigInteger big = new BigInteger(new String(mBuf, start, end - start));
				return big.longValue();
			}
			catch(NumberFormatException e){}
			
			return -1L;
		}
		
		/**
		 * Keeps the first three bytes (the tag name) and writes ` src="` after them, then copies
		 * the digits. Example: `img recindex="00003"` becomes `img src="00003"`. The copy starts
		 * reading at the digits found above.
		 */
		public void fixImage(){
			String temp = new String(mBuf, 0, mIndex);
			mRecIndexMatcher.reset(temp);
			if(!mRecIndexMatcher.find())
				return;

			int start, end;
			start = mRecIndexMatcher.end();
			while(start<mIndex && (mBuf[start]<'0' || mBuf[start]>'9'))
				++start;
			end = start;
			while(end<mIndex && (mBuf[end]>='0' && mBuf[end]<='9'))
				++end;
			if(end>mIndex || start>mIndex)
				return;

			// rewrite the tag body after "img" as src="<record index>"
			int digits = start;
			start=3;
			mBuf[start++] = ' ';
			mBuf[start++] = 's';
			mBuf[start++] = 'r';
			mBuf[start++] = 'c';
			mBuf[start++] = '=';
			mBuf[start++] = '\"';
			int i = digits;
			while(i<end)
				mBuf[start++] = mBuf[i++];
			mBuf[start++] = '\"';
			// Setting mIndex at the closing quote drops every other attribute, so writeHtml emits
			// `img src="00003"` plus '>'.
			mIndex = start;
		}
		
		/**
		 * True for a body starting "/p" in either case, which also covers "/pre", and for one
		 * starting "br" with or without a slash; an opening `<p>` gives false.
		 */
		public final boolean isNewLineTag(){
			if(mIndex < 2)
				return false;
			
			int base = 0;
			if(mBuf[base] == '/'){
				++base;
				if(base > 0)
					if(mBuf[base] == 'p' || mBuf[base] == 'P')
						return true;
			}
			
			if(mIndex - base < 2)
				return false;

			if(!(mBuf[base] == 'b'|| mBuf[base] == 'B'))
				return false;

			if(!(mBuf[base + 1] == 'r' || mBuf[base + 1] == 'R'))
				return false;
			
			return true;
		}
		
		/**
		 * The caller has already written the opening '<' or '&', so the body plus b reproduces the
		 * original markup; a single write is used when b still fits in the buffer.
		 */
		public final void writeHtml(BufferedOutputStream os, byte b) throws IOException{
			if(mIndex + 1 < mBuf.length){
				mBuf[mIndex] = b;
				os.write(mBuf, 0, mIndex + 1);
			} else{
				os.write(mBuf, 0, mIndex);
				os.write(b);
			}
		}
		
		/**
		 * Writes one ASCII byte for a known named or numeric entity and returns 1, or returns 0
		 * and writes nothing; the caller adds the result to its text offset. For example "#8220"
		 * writes '"' and "eacute" is dropped from the text.
		 */
		public int writeSTag(BufferedOutputStream os) throws IOException{
			String temp = new String(mBuf, 0, mIndex);
			if(temp.equals("nbsp") || temp.equals("#160"))
				os.write(' ');
			else if(temp.equals("lt") || temp.equals("#60"))
				os.write('<');
			else if(temp.equals("gt") || temp.equals("#62"))
				os.write('>');
			else if(temp.equals("amp") || temp.equals("#38"))
				os.write('&');
			else if(temp.equals("quot") || temp.equals("#34"))
				os.write('"');
			else if(temp.equals("times") || temp.equals("#215"))
				os.write('*');
			else if(temp.equals("divide") || temp.equals("#247"))
				os.write('/');
			else if(temp.equals("minus") || temp.equals("#8722"))
				os.write('-');
			else if(temp.equals("ldquo") || temp.equals("rdquo") || 
					temp.equals("#8220")|| temp.equals("#8221"))
				os.write('"');
			else if(temp.equals("lsquo") || temp.equals("rsquo") || 
					temp.equals("#8216")|| temp.equals("#8217"))
				os.write('\'');
			else if(temp.equals("permil") || temp.equals("#8240"))
				os.write('%');
			else if(temp.equals("prime") || temp.equals("#8242"))
				os.write('\'');
			else if(temp.equals("Prime") || temp.equals("#8243"))
				os.write('\"');
			else
				return 0;

			return 1;
		}
		
		public void print(){
			System.out.println("Buf:" + new String(mBuf, 0, mIndex) + "   Len:" + mIndex);
		}
		
		public final void toStream(BufferedOutputStream os) throws IOException{
			os.write(mBuf, 0, mIndex);
			os.write('\n');
		}
	}
	
	/**
	 * If the first chunk has no html, body or table tag, the method returns true at once; the
	 * streams were already opened, so both output files exist but stay empty.
	 */
	public boolean htmlToHtmlTxt(String oldFilePath, String newFilePath, String txtFilePath) throws IOException{
		BufferedInputStream is = new BufferedInputStream(new FileInputStream(oldFilePath));
		BufferedOutputStream txtOs = new BufferedOutputStream(new FileOutputStream(txtFilePath));
		BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(newFilePath));

		// nOff counts input bytes, nWriteOff counts bytes written to the HTML output and nTxtOff
		// counts bytes written to the text output; fixOffset receives the last two when a
		// chapter's input offset is reached.
		int chapterID = 1;
		long nOff = 0;
		long nWriteOff = 0;
		long nTxtOff = 0;
		int n, i, start, nLen;
		int nMaxLen = 4096;
		byte [] buf = new byte[nMaxLen];
		// Bounds how much input is processed; it drops to the TOC position when getContentList
		// finds the TOC in the second half of the content.
		long nOldContentLen = mPdb.mContentLen;
		
		ArrayList<AbsChapter> pagesList = new ArrayList<AbsChapter>();
		// Fallback page list; it replaces the chapters only when fewer than two HTML chapters
		// exist after the pass.
		LChapterItem page = new LChapterItem("Preface", 0L);
		pagesList.add(page);

		ChapterItem txtPage = null;
		HtmlTagBuf tag = new HtmlTagBuf();
		try {
		while((n=is.read(buf, 0, nMaxLen))>0){
			start = 0;
			// Detection runs on the first chunk only, because nOff is nonzero after it.
			if(0 == nOff){
				checkHtmlData(buf);
				if(isHtmlData() == false){
					return true;
				}
			}
			
			for(i=0; i<n && nOff < nOldContentLen; i++, nOff++){
				switch(buf[i]) {
				case '<':
				case '&':
					// An entity cut short by new markup is plain text.
					if(tag.mTagStart == HtmlTagBuf.S_TAG_START){
						// The '&' went to the HTML output when the entity opened, so only the body
						// goes there now, while the text output gets '&' plus the body. Setting
						// start = i lets the branch below write the new byte and open a new body.
						nTxtOff += tag.mIndex + 1;
						txtOs.write('&');
						txtOs.write(tag.mBuf, 0, tag.mIndex);
						nWriteOff += tag.mIndex;
						os.write(tag.mBuf, 0, tag.mIndex);
						tag.mTagStart = HtmlTagBuf.TAG_END;
						start = i;
					}
					if(tag.mTagStart == HtmlTagBuf.TAG_END){
						// The HTML output also gets the opening byte, hence the +1; nWriteOff - 1
						// then points at that '<' or '&' if a chapter begins here.
						nLen = (i-start);
						nTxtOff += nLen;
						txtOs.write(buf, start, nLen);
	
						nLen = (i - start)+1;
						nWriteOff += nLen;
						os.write(buf, start, nLen);
						tag.startTag(buf[i]);
						
						if(txtPage!=null && txtPage.offset() == nOff)
							txtPage = mPdb.mContent.fixOffset(txtPage, nTxtOff, nWriteOff - 1);
					}
					else
						tag.eat(buf[i]);
					break;
				case '>':
				case ';':
					// A '>' closes only an HTML tag and a ';' closes only an entity; any other
					// case keeps the byte in the open body, or leaves it in the text for the next
					// flush.
					if((tag.mTagStart == HtmlTagBuf.HTML_TAG_START && buf[i] == '>') || 
							(tag.mTagStart == HtmlTagBuf.S_TAG_START && buf[i] == ';' )){
						tag.mTagStart = HtmlTagBuf.TAG_END;
						start = i+1;
						
						if(buf[i] == ';'){
							nTxtOff += tag.writeSTag(txtOs);
						}
						else if(tag.isNewLineTag()){
							++nTxtOff;
							txtOs.write('\n');
						}
						else if(false == mPdb.mContent.mIsChapter && tag.isReferenceTag()){
							long filePos = getContentList(oldFilePath, tag);
							// Offsets are remapped only when the TOC gave more than the Preface
							// entry; txtPage is the chapter whose input offset the loop waits for.
							if(filePos>0 && mPdb.mContent.mTxtChapters.size() > 1){
								mPdb.mContent.sort();
								txtPage = mPdb.mContent.beginFixOffset();
								nOldContentLen = filePos;
							}
						}
						else if(tag.isImgTag()){
							tag.fixImage();
						}
						
						nWriteOff += tag.mIndex + 1;
						tag.writeHtml(os, buf[i]);
						
						// Example: with the page at 0, the first tag that closes once nWriteOff
						// passes 25600 starts "Chapter 1" at that offset.
						if(nWriteOff > page.offset() + 25600L){
							page = new LChapterItem("Chapter " + chapterID, nWriteOff);
							pagesList.add(page);
							chapterID++;
						}
						
						if(txtPage!=null && txtPage.offset() == nOff)
							txtPage = mPdb.mContent.fixOffset(txtPage, nTxtOff, nWriteOff - 1);
					}
					else if(tag.mTagStart != HtmlTagBuf.TAG_END)
						tag.eat(buf[i]);
					break;
				default:
					if(tag.mTagStart != HtmlTagBuf.TAG_END)
						tag.eat(buf[i]);

					// A chapter target in text flushes the pending bytes so both offsets are right
					// at this byte; inside a tag it takes the tag start.
					if(txtPage != null && txtPage.offset() == nOff){
						if(tag.mTagStart == HtmlTagBuf.TAG_END){
							nLen = (i-start);
							nTxtOff += nLen;
							txtOs.write(buf, start, nLen);

							nLen = (i - start);
							nWriteOff += nLen;
							os.write(buf, start, nLen);
							start = i;
							txtPage = mPdb.mContent.fixOffset(txtPage, nTxtOff, nWriteOff);
						}
						else
							txtPage = mPdb.mContent.fixOffset(txtPage, nTxtOff, nWriteOff - 1);
					}
					break;
				}
			}
			
			// Pending text is flushed because start restarts at 0 with the next chunk; an open tag
			// keeps its bytes in the HtmlTagBuf across the boundary.
			if(tag.mTagStart == HtmlTagBuf.TAG_END && start < i){
				nLen = (i-start);
				nTxtOff += nLen;
				txtOs.write(buf, start, nLen);

				nLen = (i - start);
				nWriteOff += nLen;
				os.write(buf, start, nLen);
			}
		}
		} finally {
			is.close();
			txtOs.close();
			os.close();
		}

		if(mPdb.mContent.mHtmlChapters.size() < 2){
			mPdb.mContent.mHtmlChapters = pagesList;
			mPdb.mContent.mTxtChapters.clear();
			mPdb.mContent.mIsChapter = false;
		}
		mPdb.mContent.fixHtmlLength(nOldContentLen);
		return true;
	}

	/**
	 * Rebuilds mPdb.mContent from the TOC at the reference tag's filepos. Each HTML tag with
	 * filepos=N adds a text chapter and an HTML chapter at N, named from up to 512 text bytes that
	 * follow it. Returns -1 when the tag has no filepos or reading fails.
	 */
	protected long getContentList(String fileName, HtmlTagBuf tag){
		long filePos = tag.getFilePos();
		if(filePos < 0){
			return -1;
		}
		
		try {
			RandomAccessFile raf = new RandomAccessFile(fileName, "r");
			try {
			raf.seek(filePos);
			
			HtmlTagBuf tag1 = new HtmlTagBuf();
			byte [] buf = new byte[4096];
			byte [] nBuf = new byte[512];
			int nLen = 0;
			int n, i;
			
			mPdb.mContent.reset();
			ChapterItem txtPage = new ChapterItem("Preface", 0L);
			LChapterItem htmlPage = new LChapterItem("Preface", 0L);
			mPdb.mContent.mTxtChapters.add(txtPage);
			mPdb.mContent.mHtmlChapters.add(htmlPage);
			mPdb.mContent.mIsChapter = true;
			boolean bChapterName = false;
			
			long nOff = filePos;
			long nEndPos = mPdb.mContentLen;
			// A TOC in the first half is taken to precede the book, and nEndPos drops to the
			// smallest linked position past it, though a new limit only takes effect at the next
			// 4096-byte read. Example: length 100000, TOC at 2000, links to 9000 and 5000 make the
			// limit 5000.
			boolean isHead = filePos < nEndPos/2;
			while((n=raf.read(buf, 0, 4096))>0 && nOff < nEndPos){
				if(n + nOff > nEndPos)
					n = (int) (nEndPos - nOff);
				
				nOff += n;
				for(i=0; i<n; i++){
					switch(buf[i]) {
					case '<':
						if(tag1.mTagStart == HtmlTagBuf.TAG_END)
							tag1.startTag(buf[i]);
						
						// The name is closed at the next '<', so `Chapter <b>One` yields only
						// "Chapter".
						if(bChapterName && 0 < nLen){
							bChapterName = false;
							String name = getName(nBuf, nLen);
							txtPage.setName(name);
							htmlPage.setName(name);
						}
						break;
					case '>':
						if(tag1.mTagStart == HtmlTagBuf.HTML_TAG_START){
							tag1.mTagStart = HtmlTagBuf.TAG_END;
							long pos = tag1.getFilePos();
							if(pos >= 0){
								txtPage = new ChapterItem(pos);
								htmlPage = new LChapterItem(pos);
								mPdb.mContent.mTxtChapters.add(txtPage);
								mPdb.mContent.mHtmlChapters.add(htmlPage);
								bChapterName = true;
								nLen = 0;
								
								if(isHead && pos > filePos && pos < nEndPos)
									nEndPos = pos;
							}
						}
						break;
					default:
						if(tag1.mTagStart == HtmlTagBuf.TAG_END && bChapterName && nLen < 512)
							nBuf[nLen++] = buf[i];
						
						if(tag1.mTagStart == HtmlTagBuf.HTML_TAG_START)
							tag1.eat(buf[i]);
						break;
					}
				}
			}
			// A head TOC returns the full length so the main pass runs to the end; a tail TOC at
			// 90000 of 100000 returns 90000, so the main pass stops before it.
			return (isHead) ? mPdb.mContentLen : filePos;
			} finally {
				raf.close();
			}
		} catch (IOException e) {}
		return -1;
	}
	
	/**
	 * Strips blanks and tabs at both ends, decodes each byte as one ISO-8859-1 char, and lets trim
	 * remove other control characters: "  Part 1\r\n" gives "Part 1", and an all-blank name gives
	 * "".
	 */
	protected String getName(byte [] buf, int nLen){
		int start = 0;
		while(start<nLen && (buf[start] == ' ' || buf[start] == '\t'))
			start++;

		int end = nLen - 1;
		while(end >= 0 && (buf[end] == ' ' || buf[end] == '\t'))
			end--;
		
		String t="";
		if(end >= start){
			try {
				t = new String(buf, start, end-start+1, "ISO-8859-1");
				t = t.trim();
			} catch (UnsupportedEncodingException e) {}
		}

		return t;
	}

	/**
	 * Decodes up to len bytes of src (capped at src.length) into dst and returns the count
	 * written; it stops early, keeping what was decoded, when mPdb.mStop is set or a code would
	 * read past len or write past dst.
	 */
	protected int lz77Decompress(byte [] dst, byte [] src, int len){
		int m, i, d;
		int di = 0;
		int si = 0;
		if(len > src.length)
			len = src.length;
		
		while(si<len && false == mPdb.mStop) {
			d = src[si++] & 0xff;

			// Codes 1 to 8 copy that many following bytes unchanged.
			if(d >= 1 && d <= 8){
				if(si + d > len || di + d > dst.length)
					break;
				for(i=0; i<d; i++)
					dst[di++] = src[si++];
			}
			else if(d <= 0x7F){
				if(di >= dst.length)
					break;
				dst[di++] = src[si-1];
			}
			else if(d >= 0xC0){
				if(di + 2 > dst.length)
					break;
				dst[di++] = 0x20;
				dst[di++] = (byte) (src[si-1] ^ 0x80);
			}
			else{
				// Bytes 0x80 to 0xBF start a two-byte back reference: 0x80 0x53 gives 83, so
				// distance 10 and length 3 + 3 = 6. The copy runs byte by byte, so a distance
				// shorter than the length repeats bytes.
				if(si >= len)
					break;
				d <<= 8;
				d |= (src[si++] & 0xff);
				d &= 0x3FFF; // 14bit
				
				m = d>>>3; // upper 11bit
				i = (d & 7) + 3; // lower 3bit
				if(m > di || di + i > dst.length)
					break;
				for(; i>0; --i, ++di)
					dst[di] = dst[di-m];
			}
		}
		return di;
	}

	/**
	 * Only the first 512 bytes are checked, decoded with the platform charset; `<html lang="en">`
	 * does not match because only whitespace may come before '>'.
	 */
	protected final void checkHtmlData(byte [] buf){
		int len = 512;
		if(buf.length < len)
			len = buf.length;
		
		String t = new String(buf, 0, len);
		mHtmlTag.reset(t);
		if(mHtmlTag.find()){
			mDataType = HTML_DATA;
		}
	}
}
