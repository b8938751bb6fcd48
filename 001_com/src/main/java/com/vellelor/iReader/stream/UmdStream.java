/*
 * Opens UMD books through one static Umd shared by every UmdStream, serving text books (type 1)
 * through a memory-mapped extracted file read by TextReader and image books (type 2) as bitmaps
 * chosen by the index mCurImage. myRun reads the book, loads or rebuilds the cache, extracts
 * content and cover and reports progress with numbered messages; prepare then maps the extracted
 * text, settles the charset and copies metadata. Reading positions and bookmarks are stored as
 * path strings, "/UMD_byte_<offset>" for text and "/UMD_c0_i<index>" for images, which
 * parseTextPath and parseImagePath turn back into positions. Chapter calls go to TextStream for
 * text and otherwise treat each chapter's offset as the image index where that chapter begins.
 */
package com.vellelor.iReader.stream;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;

import vellelor.book.chapter.AbsChapter;
import vellelor.book.chapter.ChapterItem;
import vellelor.book.chapter.Chapters;
import vellelor.book.umd.ImageItem;
import vellelor.book.umd.Umd;

import com.vellelor.iReader.core.block.Page;
import com.vellelor.iReader.core.reader.TextReader;
import com.vellelor.iReader.data.BookmarkItem;
import com.vellelor.iReader.data.UserData;
import com.vellelor.iReader.ui.extension.view.BookView;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.logging.Level;
import java.util.zip.DataFormatException;

/**
 * UMD book stream Support UMD text & image.
 *
 */
public class UmdStream extends TextStream implements ImageStreamable
{
	/** global static UMD object. */
	static public final Umd gUmd = new Umd( );
	byte mBuffer[];
	/**
	 * Zero-based index into gUmd's image list; image getters move it only after the image bytes
	 * were read, while chapter navigation and parseImagePath set it directly.
	 */
	int mCurImage;

	/**
	 * Constructor
	 *
	 * @param path
	 *            book file name
	 * @param context
	 *            the passed in application context.
	 */
	public UmdStream( String path, Context context )
	{
		super( path, context );

		// The book record is loaded by path together with its bookmarks, and a stored last page
		// flags the book for restoring that position.
		mContext = context;
		mDetectedCharset = "UTF-16LE";
		mBookItem.setType( 4 );

		mData.mDBAdapter.open( );
		mData.mDBAdapter.getItem( path, mBookItem );
		mBookItem.mBookmarks = mData.mDBAdapter.queryAllBookmarks( mBookItem.mID );
		super.trySaveToDB( );
		mData.mDBAdapter.close( );
		mData.mRefreshRecentList = true;

		if ( mBookItem.mLastPage != null )
		{
			mBookItem.mRestoreLastStatus = true;
		}
	}

	/**
	 * @return true if the global UMD file is open
	 * @see TextStream#isOpen()
	 */
	public boolean isOpen( )
	{
		return gUmd.isOpen( );
	}

	/**
	 * @param path
	 *            UMD name
	 * @return true if the given UMD file is open
	 * @see TextStream#isOpen(java.lang.String)
	 */
	public boolean isOpen( String path )
	{
		return gUmd.isOpen( path );
	}

	/**
	 * @see TextStream#close()
	 */
	public void close( )
	{

		// gUmd is static, so stopping and closing it here ends access for any other UmdStream too;
		// a failed close is ignored.
		super.close( );

		gUmd.stop( );
		try
		{
			gUmd.close( );
		}
		catch ( IOException e )
		{}
	}

	/**
	 * @see TextStream#save(Object,
	 *      float, float, float)
	 */
	public void save( Object obj, float angle, float scale, float off_x )
	{
		if ( 2 == gUmd.getUmdType( ) )
		{
			// Only image books are saved here; image 5 of 20 stores lastY 0.25, and the three
			// floats are stored truncated to int.
			mBookItem.mLastPage = "/UMD_c0_i" + mCurImage;
			int total = gUmd.getImageList( ).size( );
			if ( total > 0 )
			{
				mBookItem.setLastY( (float)mCurImage / total );
			}
			mBookItem.setScaleX( (int)angle );
			mBookItem.setScaleY( (int)scale );
			mBookItem.setImageDegree( (int)off_x );
			mBookItem.setLastDate( );
			super.saveToDB( );
		}
	}

	/**
	 * @see TextStream#save(Object,
	 *      float, float)
	 */
	public void save( Object bv, float last_x, float last_y )
	{
		if ( 1 == gUmd.getUmdType( ) )
		{
			BookView bookView = (BookView)bv;
			Page page = bookView.getPage( );
			// Only text books are saved here, as the page's byte reading position with the page
			// summary as title.
			mBookItem.mLastPage = "/UMD_byte_" + page.getReadingPosition( );
			mBookItem.setLastY( page.getReadingPercent( ) );
			mBookItem.setLastDate( );
			mBookItem.mLastPageTitle = page.getSummary( 100 );
			super.saveToDB( );
		}
	}

	/**
	 * @see com.vellelor.iReader.stream.IStreamable#getType()
	 */
	public int getType( )
	{
		return 4;
	}

	/**
	 * @see TextStream#getCurrentSeek(int)
	 */
	public int getCurrentSeek( int bottom )
	{
		// A fraction of 0.4567 becomes the seek value 4567.
		int seek = (int)( getCurrentPercent( bottom ) * 10000 );
		return seek;
	}

	/**
	 * @see TextStream#getPageHintInfo(android.content.Context,
	 *      int)
	 */
	public String getPageHintInfo( Context context, int bottom )
	{
		float percent = 100 * getCurrentPercent( bottom );
		return String.format( "%s%%", mDecimalFmt.format( percent ) ); //$NON-NLS-1$
	}

	/**
	 * Current reading position as a fraction of the file size.
	 */
	public float getCurrentPercent( int bottom )
	{
		// The mapped buffer position plus bottom is clamped to 0..mFileSize before dividing, so
		// for a positive mFileSize the result stays within 0 to 1.
		long cur = mMapBuffer.position( ) + bottom;
		if ( cur < 0 )
		{
			cur = 0;
		}
		if ( cur > mFileSize )
		{
			cur = mFileSize;
		}
		return (float)cur / mFileSize;
	}

	/**
	 * @see com.vellelor.iReader.stream.ImageStreamable#getImageCount()
	 */
	public int getImageCount( )
	{
		// These image queries report no images, 0 or false, unless the book is of type 2.
		return ( 2 == gUmd.getUmdType( ) ) ? gUmd.getImageList( )
				.size( ) : 0;
	}

	/**
	 * @see com.vellelor.iReader.stream.ImageStreamable#getImageIndex()
	 */
	public int getImageIndex( )
	{
		return ( 2 == gUmd.getUmdType( ) ) ? mCurImage : 0;
	}

	/**
	 * @see ImageStreamable#hasNextImage()
	 */
	public boolean hasNextImage( )
	{
		return ( 2 == gUmd.getUmdType( ) ) ? ( mCurImage + 1 ) < gUmd
				.getImageList( ).size( ) : false;
	}

	/**
	 * @see ImageStreamable#hasPreImage()
	 */
	public boolean hasPreImage( )
	{
		return ( 2 == gUmd.getUmdType( ) ) ? mCurImage > 0 : false;
	}

	/**
	 * @see com.vellelor.iReader.stream.ImageStreamable#getNextImageStream(java.lang.String)
	 */
	public Bitmap getNextImageStream( String path )
	{
		Bitmap bmp = null;
		if ( 2 == gUmd.getUmdType( )
				&& ( mCurImage + 1 ) < gUmd.getImageList( ).size( ) )
		{
			byte buffer[];
			try
			{
				// The index advances only after the next image's bytes are read; an IOException
				// returns null and leaves mCurImage as it was.
				buffer = gUmd.getImageBuffer( mCurImage + 1 );
			}
			catch ( IOException e )
			{
				return bmp;
			}
			mCurImage++;
			bmp = BitmapFactory.decodeByteArray( buffer, 0, buffer.length );
		}
		return bmp;
	}

	/**
	 * @see com.vellelor.iReader.stream.ImageStreamable#getPreImageStream(java.lang.String)
	 */
	public Bitmap getPreImageStream( String path )
	{
		Bitmap bmp = null;
		if ( 2 == gUmd.getUmdType( ) && mCurImage > 0 )
		{
			byte buffer[];
			try
			{
				buffer = gUmd.getImageBuffer( mCurImage - 1 );
			}
			catch ( IOException e )
			{
				return bmp;
			}
			mCurImage--;
			bmp = BitmapFactory.decodeByteArray( buffer, 0, buffer.length );
		}
		return bmp;
	}

	/**
	 * @see com.vellelor.iReader.stream.ImageStreamable#getImageStream(java.lang.String)
	 */
	public Bitmap getImageStream( String path )
	{
		try
		{
			byte buffer[];
			if ( path != null )
			{
				// Paths get a leading '/' so parseImagePath, which needs the "/UMD_c" prefix, can
				// match them; that call also sets mCurImage.
				if ( path.charAt( 0 ) != '/' )
				{
					path = "/" + path;
				}
				if ( parseImagePath( path ) ) // path is UMD path
				{
					buffer = gUmd.getImageBuffer( mCurImage );
					if ( buffer != null )
					{
						return BitmapFactory.decodeByteArray( buffer, 0,
								buffer.length );
					}
				}
			}
		}
		catch ( IOException e )
		{
		}
		return null;
	}

	/**
	 * @param index                image index
	 * @return image bitmap
	 * @see ImageStreamable
	 *      #getImageStream(int)
	 */
	public Bitmap getImageStream( int index )
	{
		Bitmap bmp = null;
		// Unlike the other getters this one does not check the book type, only that index lies
		// inside the image list.
		if ( index >= 0 && index < gUmd.getImageList( ).size( ) )
		{
			byte buffer[];
			try
			{
				buffer = gUmd.getImageBuffer( index );
			}
			catch ( IOException e )
			{
				return bmp;
			}
			mCurImage = index;
			bmp = BitmapFactory.decodeByteArray( buffer, 0, buffer.length );
		}
		return bmp;
	}

	/**
	 * @see com.vellelor.iReader.stream.ImageStreamable#getFirstImageStream()
	 */
	public Bitmap getFirstImageStream( )
	{
		Bitmap bmp = null;
		int index = 0;
		if ( 2 == gUmd.getUmdType( ) )
		{
			byte buffer[];
			try
			{
				buffer = gUmd.getImageBuffer( index );
			}
			catch ( IOException e )
			{
				return bmp;
			}
			mCurImage = index;
			bmp = BitmapFactory.decodeByteArray( buffer, 0, buffer.length );
		}
		return bmp;
	}

	/**
	 * @see com.vellelor.iReader.stream.ImageStreamable#getLastImageStream()
	 */
	public Bitmap getLastImageStream( )
	{
		Bitmap bmp = null;
		int index = gUmd.getImageList( ).size( ) - 1;
		// An empty image list gives index -1, which this check rejects.
		if ( 2 == gUmd.getUmdType( ) && index >= 0 )
		{
			byte buffer[];
			try
			{
				buffer = gUmd.getImageBuffer( index );
			}
			catch ( IOException e )
			{
				return bmp;
			}
			mCurImage = index;
			bmp = BitmapFactory.decodeByteArray( buffer, 0, buffer.length );
		}
		return bmp;
	}

	/**
	 * @see com.vellelor.iReader.stream.ImageStreamable#getImageHintInfo()
	 */
	public String getImageHintInfo( )
	{
		ArrayList<ImageItem> images = gUmd.getImageList( );
		// One-based display: mCurImage 2 of 10 images gives "3/10".
		return ( images != null ) ? ( ( mCurImage + 1 ) + "/" + images.size( ) ) : null; //$NON-NLS-1$
	}

	/**
	 * Finds the chapter index of the current image.
	 */
	private int locateImageChapter( )
	{
		if ( mChapters != null )
		{
			final ArrayList<AbsChapter> chapters = mChapters.mChapterList;
			final int num = chapters.size( );
			int start, end = 0;
			ChapterItem chapter = null;
			// Each chapter offset is the first image of that chapter, so the range [previous
			// offset, this offset) belongs to chapter i - 1. With offsets 0, 5, 9 and mCurImage 6
			// the match is at i 2 and chapter 1 is returned; images from 9 on fall in the last
			// chapter. This reads mChapters directly, so it returns -1 until getChapterList has
			// built it.
			for ( int i = 0; i < num; i++ )
			{
				chapter = (ChapterItem)chapters.get( i );
				start = end;
				end = (int)chapter.getOffset( );
				if ( mCurImage >= start && mCurImage < end )
				{
					return i - 1;
				}
			}

			return num - 1;
		}
		return -1;
	}

	/**
	 * Chapter navigation state of the current image.
	 */
	private int getImageChapterNavigation( )
	{
		ArrayList<AbsChapter> chapters = getChapterList( );
		if ( chapters != null )
		{
			final int num = chapters.size( );
			int start, end = 0;
			ChapterItem chapter = null;
			for ( int i = 0; i < num; i++ )
			{

				chapter = (ChapterItem)chapters.get( i );

				start = end;
				end = (int)chapter.getOffset( );
				// Same range walk: 0 for the first chapter, 1 for a middle one, 2 when mCurImage
				// is at or past the last offset, -1 with no chapters. With offsets 0, 5, 9, image
				// 3 gives 0 and image 6 gives 1.
				if ( mCurImage >= start && mCurImage < end )
				{
					if ( --i == 0 )
					{
						return 0;
					}
					return 1;
				}

			}

			return 2;
		}
		return -1;
	}

	/**
	 * Moves to the first image of the next chapter.
	 */
	private int openNextImageChapter( View view )
	{

		ArrayList<AbsChapter> chapters = getChapterList( );
		if ( chapters != null )
		{
			final int num = chapters.size( );
			int start, end = 0;
			ChapterItem chapter = null;
			for ( int i = 0; i < num; i++ )
			{
				chapter = (ChapterItem)chapters.get( i );
				start = end;
				end = (int)chapter.getOffset( );
				if ( mCurImage >= start && mCurImage < end )
				{
					// The end of the current range is the first image of the next chapter; with
					// offsets 0, 5, 9, image 6 moves to 9 and 2 is returned. In the last chapter
					// nothing matches and mCurImage stays put.
					mCurImage = end;
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Moves to the previous chapter of the images.
	 */
	private int openPreImageChapter( View view )
	{
		ArrayList<AbsChapter> chapters = getChapterList( );
		if ( chapters != null )
		{
			final int num = chapters.size( );
			int start, end = 0;
			ChapterItem chapter = null;
			for ( int i = 0; i < num; i++ )
			{
				chapter = (ChapterItem)chapters.get( i );
				start = end;
				end = (int)chapter.getOffset( );
				if ( mCurImage >= start && mCurImage < end )
				{
					// After --i, i is the current chapter; from chapter 1 on, the first image of
					// chapter i - 1 is chosen, so with offsets 0, 5, 9 image 6 moves to 0 and 0 is
					// returned.
					if ( --i < 1 )
					{
						return -1;
					}
					mCurImage = (int)( (ChapterItem)chapters.get( i - 1 ) ).getOffset( );
					return i - 1;
				}
			}

			// When mCurImage is at or past the last offset, it moves to the last chapter's first
			// image and num - 1 is returned.
			if ( chapter != null )
			{
				mCurImage = (int)chapter.getOffset( );
				return num - 1;
			}
		}
		return -1;
	}

	/**
	 * UMD text stream
	 *
	 * @param path
	 *            text seek info
	 * @return text page
	 * @throws UnsupportedEncodingException
	 *             UnsupportedEncodingException
	 */
	public String getStream( String path )
			throws UnsupportedEncodingException
	{

		String text = null;
		if ( path != null )
		{
			// Only moves mReader to the parsed byte offset; the empty string just marks a handled
			// path, and a null path returns null.
			int offset = parseTextPath( path );
			mReader.position( offset );
			text = "";
		}
		return text;
	}

	/**
	 * Sets the char-set to use.
	 *
	 * @param engine
	 *            check engine
	 * @param enc
	 *            encoding char-set
	 * @return the char-set now in use.
	 */
	public String setCharset( Handler engine, String enc )
	{
		// "auto" maps to the charset found by prepare, or UTF-16LE before that; the reader is told
		// only when the charset actually changes.
		if ( enc.equals( "auto" ) )
		{
			enc = mDetectedCharset;
		}

		if ( !mBookItem.mCharset.equals( enc ) )
		{
			mBookItem.mCharset = enc;
			mReader.setCharset( enc );
		}

		return enc;
	}

	/** prepare for reading. */
	public void prepare( ) throws IOException
	{
		CharsetDetector detector = new CharsetDetector( "UTF-16LE" );
		if ( 1 == gUmd.getUmdType( ) )
		{
			// A file opened by an earlier prepare is closed before the extracted text file is
			// opened and mapped again.
			if ( mRandomStream != null )
			{
				mRandomStream.close( );
			}
			UserData ud = UserData.getInstance( );
			String fileName = ud.getDefaultStreamFile( );
			mRandomStream = new RandomAccessFile( fileName, "r" ); //$NON-NLS-1$
			// Only gUmd's content length is mapped, while mFileSize takes the whole file length
			// used for percentages and bookmarks.
			mMapBuffer = mRandomStream.getChannel( ).map(
					FileChannel.MapMode.READ_ONLY, 0, gUmd.getContentLength( ) );
			mFileSize = mRandomStream.length( );

			// Detection reads 1024 bytes; anything but a UTF-16 variant falls back to UTF-16LE,
			// and the book keeps its chosen charset unless it is unset or "auto".
			mDetectedCharset = detector.detect( mRandomStream, 1024 );
			if ( !mDetectedCharset.startsWith( "UTF-16" ) )
			{
				mDetectedCharset = "UTF-16LE";
			}
			if ( mBookItem.mCharset == null
					|| mBookItem.mCharset.equals( "auto" ) )
			{
				mBookItem.mCharset = mDetectedCharset;
			}
			mReader = new TextReader( mMapBuffer, mBookItem.mCharset,
					mRandomStream.length( ) );
		}
		else
		{
			mBookItem.mCharset = "UTF-16LE";
		}

		// Metadata from gUmd is copied, decoded with the book's charset, only while the user has
		// not edited it.
		if ( mBookItem.mEnableSetting.isMetaDataEdited( ) == false )
		{
			mBookItem.mAuthor = gUmd.mMetaData.getAuthor( mBookItem.mCharset );
			mBookItem.mPublisher = gUmd.mMetaData
					.getPublisher( mBookItem.mCharset );
			mBookItem.mPublishDate = gUmd.mMetaData
					.getPublishDate( mBookItem.mCharset );
			mBookItem.mISBN = gUmd.mMetaData.getISBN( mBookItem.mCharset );
			setBookName( gUmd.mMetaData.getTitle( mBookItem.mCharset ), false );
		}
	}

	/**
	 * @see com.vellelor.iReader.stream. TextStream#myRun()
	 */
	public synchronized int myRun( )
	{
		int rt = 0;
		UserData ud = UserData.getInstance( );
		// Message 1 is sent first, 2 when reading or extraction fails, 7 after a cover is written,
		// 0 on success, and -20 or -21 on an IOException or DataFormatException; in those
		// exception cases rt stays 0.
		sendMessage( 1 );

		try
		{
			gUmd.init( mBookItem.mFile, ud.mCacheDir );
			if ( gUmd.read( ) == false )
			{
				sendMessage( 2 );
				rt = -1;
			}
			else
			{
				// A loaded cache lets extraction be skipped; otherwise the content is extracted to
				// the default stream file that prepare maps, and the cache is saved only after
				// extraction succeeds.
				boolean cacheIsAvaiable = mBookCache.loadCache( );
				if ( cacheIsAvaiable == false )
				{
					if ( gUmd.extract( ud.getDefaultStreamFile( ), false ) == false )
					{
						sendMessage( 2 );
						return -1;
					}
					else
					{
						String coverFile = ud.mCoverDir + "." + mBookItem.mMD5
								+ ".cover";
						// A cover is written only when the user has not customised one and the
						// book has none yet.
						if ( mBookItem.mEnableSetting
								.isBookCoverCustomized( ) == false
								&& mBookItem.hasBookCover( ) == false )
						{
							if ( gUmd.writeCover( coverFile ) )
							{
								createThumnail( coverFile );
								mBookItem.hasBookCover( true );
								sendMessage( 7 );
							}
						}
						mBookCache.saveCache( );
					}
				}

				if ( mBookItem.mID < 0 )
				{
					super.saveToDB( );
				}
				sendMessage( 0 );
			}
		}
		catch ( IOException e )
		{
			ud.getLogger( ).log(
					Level.WARNING, "IOException in run():" + e ); //$NON-NLS-1$
			sendMessage( -20 );
		}
		catch ( DataFormatException e )
		{
			ud.getLogger( ).log(
					Level.WARNING, "DataFormatException in run():" + e ); //$NON-NLS-1$
			sendMessage( -21 );
		}
		return rt;
	}

	/**
	 * @see IStreamable
	 *      #addBookmark()
	 */
	public boolean addBookmark( String label, float last_x, float last_y )
	{
		if ( mBookItem.mBookmarks == null )
		{
			mBookItem.mBookmarks = new ArrayList<BookmarkItem>( );
		}

		boolean rt = false;

		// At most 100 bookmarks are kept; any further one is refused with false.
		if ( mBookItem.mBookmarks.size( ) >= 100 )
		{
			// max reach
			rt = false;
		}
		else
		{
			BookmarkItem item = new BookmarkItem( );
			item.mName = label;

			item.mLastX = last_x;
			// last_x is used as a byte offset: 5000 in a 20000-byte file gives mLastY 0.25 and the
			// path "/UMD_byte_5000".
			item.mLastY = last_x / mFileSize;

			item.mBookID = mBookItem.mID;
			item.mPath = "/UMD_byte_" + (int)last_x;

			Calendar time = Calendar.getInstance( );
			item.mDate = time.getTimeInMillis( );
			UserData data = UserData.getInstance( );
			data.mDBAdapter.open( );
			item.mID = data.mDBAdapter.insertBookmark( item );
			data.mDBAdapter.close( );

			// The bookmark joins the in-memory list only when the database insert returned a
			// non-negative ID.
			if ( item.mID < 0 )
			{
				rt = false;
			}
			else
			{
				mBookItem.mBookmarks.add( item );
				rt = true;
			}
		}
		return rt;
	}

	/**
	 * Parse a path to get a image index.
	 *
	 * @param path
	 *            the path may be a image path or other path.
	 * @return true: if is a image path; false: other case.
	 */
	private boolean parseImagePath( String path )
	{
		boolean isImageSeek = false;

		if ( path != null && path.startsWith( "/UMD_c" ) ) //$NON-NLS-1$
		{
			String chapter, image, str;
			// Example: "/UMD_c0_i12" gives str "c0_i12", chapter "c0" and image "i12", whose
			// number after the first letter sets mCurImage to 12; an out-of-range number sets 0.
			// Without an underscore the path still counts as an image path but mCurImage is
			// unchanged, and an unparsable number returns false.
			str = path.substring( 5 );
			chapter = image = null;
			int offset = str.indexOf( "_" ); //$NON-NLS-1$
			if ( -1 != offset )
			{
				chapter = str.substring( 0, offset );
				image = str.substring( offset + 1 );
			}
			else
			{
				chapter = str;
			}
			if ( chapter != null && chapter.length( ) >= 2 )
			{
				if ( image != null )
				{
					try
					{
						int pos = Integer.parseInt( image.substring( 1 ) );
						if ( pos < 0 || pos >= gUmd.getImageList( ).size( ) )
						{
							pos = 0;
						}
						mCurImage = pos;
					}
					catch ( NumberFormatException ex )
					{
						UserData.getLogger( ).log(
								Level.SEVERE, "NumberFormatException: " + ex + " path:" + str ); //$NON-NLS-1$ //$NON-NLS-2$
						return false;
					}
				}
				isImageSeek = true;
			}
			else
				isImageSeek = false;
		}

		return isImageSeek;
	}

	/**
	 * parse a text path to get a text seek.
	 *
	 * @param path
	 *            text seek path
	 * @return offset
	 */
	private int parseTextPath( String path )
	{
		int offset = 0;

		if ( path != null && path.startsWith( "/UMD_byte_" ) )
		{
			String kind, seek, str;
			// Example: "/UMD_byte_4096" gives str "byte_4096", kind "byte" and offset 4096; an
			// unparsable number or any other path yields 0.
			str = path.substring( 5 );
			kind = seek = null;
			int index = str.indexOf( "_" );
			if ( -1 != index )
			{
				kind = str.substring( 0, index );
				seek = str.substring( index + 1 );
			}
			else
			{
				kind = str;
			}
			if ( kind != null && kind.equals( "byte" ) )
			{
				if ( seek != null )
				{
					try
					{
						offset = Integer.parseInt( seek );
					}
					catch ( NumberFormatException ex )
					{
						offset = 0;
						UserData.getLogger( ).log(
								Level.SEVERE, "NumberFormatException: " + ex + " path:" + str ); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}
			}
		}

		return offset;
	}

	/**
	 * @see IStreamable#loadCache(java.io.DataInput)
	 */
	public boolean loadCache( DataInput cache )
	{
		return gUmd.loadCache( cache );
	}

	/**
	 * @see com.vellelor.iReader.stream. IStreamable#saveCache(java.io.DataOutput)
	 */
	public boolean saveCache( DataOutput cache )
	{
		return gUmd.saveCache( cache );
	}

	/**
	 * @see TextStream#onParseChapter(ArrayList,
	 *      android.os.Handler, String, int, int)
	 */
	public int onParseChapter( ArrayList<AbsChapter> vector, Handler engine, String regex, int index, int start )
	{

		int rt = 0;
		// Chapter parsing by regex applies to text books only; image books report 0.
		if ( 1 == gUmd.getUmdType( ) )
		{
			rt = super.onParseChapter( vector, engine, regex, index, start );
		}

		return rt;
	}

	/**
	 * @see TextStream#getChapterCount()
	 */
	public int getChapterCount( )
	{
		int rt = super.getChapterCount( );
		// Falls back to gUmd's own chapter count when the base class reports none.
		if ( rt < 1 )
		{
			rt = gUmd.getChapterCount( );
		}
		return rt;
	}

	/**
	 * @see TextStream#getChapterList()
	 */
	public ArrayList<AbsChapter> getChapterList( )
	{

		if ( mChapters == null )
		{
			boolean editable;
			ArrayList<AbsChapter> vectors = new ArrayList<AbsChapter>( );
			mData.mDBAdapter.open( );
			mData.mDBAdapter.queryChapters( vectors, mBookItem.mID );
			mData.mDBAdapter.close( );

			// Chapters stored in the database win and stay editable; otherwise gUmd's chapter list
			// is used and marked not editable. If both are empty mChapters stays null, so the
			// lookup repeats on the next call and null is returned.
			if ( vectors.size( ) < 1 )
			{ // For UMD
				editable = false;
				vectors = gUmd.getChapterList( );
			}
			else
			{
				editable = true;
			}

			if ( vectors.size( ) > 0 )
			{
				mChapters = new Chapters( vectors, editable );
			}
		}
		return ( mChapters == null ) ? null : mChapters.mChapterList;
	}

	/**
	 * @see IChapterable
	 *      #canExtractChapter()
	 */
	public boolean canExtractChapter( )
	{
		return gUmd.isTxtType( );
	}

	/**
	 * @see TextStream#openChapter(vellelor.book.chapter.AbsChapter,
	 *      android.view.View)
	 */
	public boolean openChapter( AbsChapter item, View view )
	{
		return gUmd.isTxtType( ) ? super.openChapter( item, view ) : false;
	}

	/**
	 * @see TextStream#locateChapter(android.view.View)
	 */
	public int locateChapter( View view )
	{
		// Text handling here is chosen by getUmdType() == 1, while openNextChapter and
		// openPreChapter go by isTxtType().
		return 1 == gUmd.getUmdType( ) ? super.locateChapter( view )
				: locateImageChapter( );
	}

	/**
	 * @see TextStream#getChapterNavigation(android.view.View)
	 */
	public int getChapterNavigation( View view )
	{
		return 1 == gUmd.getUmdType( ) ? super
				.getChapterNavigation( view ) : getImageChapterNavigation( );
	}

	/**
	 * @see TextStream#openNextChapter(android.view.View)
	 */
	public int openNextChapter( View view )
	{
		return gUmd.isTxtType( ) ? super.openNextChapter( view )
				: openNextImageChapter( view );
	}

	/**
	 * @see TextStream#openPreChapter(android.view.View)
	 */
	public int openPreChapter( View view )
	{
		return gUmd.isTxtType( ) ? super.openPreChapter( view )
				: openPreImageChapter( view );
	}
}
