/*
 * Cuts UTF-8 text out of a ByteBuffer without splitting a multi-byte character, and searches it
 * for a key in either direction. Lead bytes are classified by range to learn how many continuation
 * bytes follow, so getNextString and checkEndPos drop a trailing partial character while
 * checkStartPos walks back to a character start. Each chunk is copied into the shared mBuffer
 * before decoding with mCharset, and searches stop when mStopSearch is set.
 */
package com.vellelor.iReader.stream;

import com.vellelor.iReader.data.UserData;

import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * UTF-8 charset recognizer
 *
 */
public class UTF8Recognizer extends CharsetRecognizer
{
	/**
	 * Constructor
	 *
	 * @param charsetName
	 *            char set name string
	 */
	public UTF8Recognizer( String charsetName )
	{
		super( charsetName );

		UserData ud = UserData.getInstance( );
		// Screens up to 480 wide get a 10240-byte buffer and wider ones 20480; the array holds six
		// bytes more than mBufSize.
		if ( ud.mScreenWidth <= 320 )
		{
			mBufSize = 10240;
		}
		else if ( ud.mScreenWidth <= 480 )
		{
			mBufSize = 10240;
		}
		else
		{
			mBufSize = 1024 * 20;
		}
		mBuffer = new byte[mBufSize + 6];
	}

	/**
	 * @see com.vellelor.iReader.stream.CharsetRecognizer#getNextString(java.nio.ByteBuffer,
	 *      int)
	 */
	public String getNextString( ByteBuffer reader, int len )
			throws UnsupportedEncodingException
	{
		// Reads exactly len bytes, so the reader must have that many left; afterwards the position
		// moves back to just past the last whole character, so the cut-off bytes are read again by
		// the next call, and null means not even one whole character fit.
		String text;
		if ( mBuffer == null || mBuffer.length < len )
		{
			mBuffer = new byte[len];
		}
		int start = reader.position( );
		int j;
		int charLen, c;
		reader.get( mBuffer, 0, len );
		// charLen is the number of continuation bytes a lead byte announces; ASCII and stray
		// continuation bytes count alone. With len 5 and bytes 41 E4 B8 AD E4, j goes 0, 1, 4 and
		// stops, since the last E4 needs two more bytes.
		for ( j = 0; j < len; )
		{
			c = mBuffer[j] & 0xff;
			if ( ( c >= 0xc0 ) && ( c <= 0xdf ) )
			{
				charLen = 1;
			}
			else if ( ( c >= 0xe0 ) && ( c <= 0xef ) )
			{
				charLen = 2;
			}
			else if ( ( c >= 0xf0 ) && ( c <= 0xf7 ) )
			{
				charLen = 3;
			}
			else if ( ( c >= 0xf8 ) && ( c <= 0xfb ) )
			{
				charLen = 4;
			}
			else if ( ( c >= 0xfc ) && ( c <= 0xfd ) )
			{
				charLen = 5;
			}
			else
			{
				charLen = 0;
			}
			if ( j + charLen >= len ) // last char is incomplete
			{
				break;
			}
			else
			{
				j += ( charLen + 1 );
			}
		}

		reader.position( start + j );
		if ( j == 0 )
		// no complete char read
		{
			text = null;
		}
		else
		{
			removeReturn( 0, j );
			text = new String( mBuffer, 0, j, mCharset );
		}
		return text;
	}

	public String getPreString( ByteBuffer reader, int len )
			throws UnsupportedEncodingException
	{
		String text = null;
		int start, pos;
		if ( len > 0 )
		{
			start = reader.position( );
			// Moving the start back to a character boundary grows len by the same count, and the
			// reader is left at that aligned start, not after the text.
			pos = checkStartPos( reader, start );
			if ( pos != start )
			{
				len += ( start - pos );
				reader.position( pos );
			}

			if ( mBuffer == null || mBuffer.length < len )
			{
				mBuffer = new byte[len];
			}
			reader.get( mBuffer, 0, len );
			removeReturn( 0, len );
			reader.position( pos );
			text = new String( mBuffer, 0, len, mCharset );
		}
		return text;
	}

	/**
	 * @see CharsetRecognizer#getString(java.nio.ByteBuffer, int, int,
	 *      boolean, boolean)
	 */
	public String getString( ByteBuffer reader, int start, int len,
			boolean enablePrefix, boolean enableNext )
			throws UnsupportedEncodingException
	{
		String text;
		int pos;
		if ( enablePrefix )
		{
			// Alignment widens the range backwards as in getPreString; getNextString leaves the
			// reader after the last whole character unless enableNext puts it back at start.
			pos = checkStartPos( reader, start );
			if ( pos != start )
			{
				len += ( start - pos );
				start = pos;
			}
		}
		if ( mBuffer == null || mBuffer.length < len )
		{
			mBuffer = new byte[len];
		}
		reader.position( start );
		text = getNextString( reader, len );
		if ( enableNext )
		{
			reader.position( start );
		}
		return text;
	}

	@Override
	public boolean findPre( ByteBuffer reader, String key )
			throws UnsupportedEncodingException
	{
		// Scans backwards in windows of about 2048 bytes that end at cur and start on a character
		// boundary; the first window holding the key ends the search with the reader on the key's
		// first byte.
		final int buf_len = 2048;
		int cur = reader.position( );
		int min_pos = cur - buf_len;
		if ( min_pos < 0 )
		{
			min_pos = 0;
		}
		min_pos = checkStartPos( reader, min_pos );
		int num;
		int next_pos;
		int new_pos;
		int index;
		int k_len = key.length( ) - 1;
		String nl = null;
		String text;
		while ( min_pos >= 0 && min_pos < cur && mStopSearch == false )
		{
			reader.position( min_pos );
			for ( next_pos = min_pos; ( next_pos + mBufSize ) < cur;
					next_pos++ )
			{
				if ( mStopSearch )
				{
					break;
				}
				num = reader.get( ) & 0xff;
				if ( num >= 0x81 )
				{
					next_pos++;
				}
			}
			if ( mStopSearch )
			{
				break;
			}
			if ( mSearchListener != null )
			{
				mSearchListener.onSearch( next_pos );
			}
			new_pos = next_pos;
			if ( next_pos < cur )
			{
				reader.position( next_pos );
				num = cur - next_pos;
				reader.get( mBuffer, 0, num );
				text = new String( mBuffer, 0, num, mCharset );
				// nl carries the first key-length-minus-one characters of the later window already
				// searched, so a key split across the window edge still matches; lastIndexOf picks
				// the match nearest cur.
				if ( nl != null )
				{
					text += nl;
				}
				index = text.lastIndexOf( key );
				if ( -1 != index )
				{
					if ( index != 0 )
					{
						new_pos += text.substring( 0, index )
								.getBytes( mCharset ).length;
					}
					reader.position( new_pos );
					return true;
				}
				if ( k_len > 0 )
				{
					nl = text.substring( 0, Math.min( k_len, text.length( ) ) );
				}
			}
			// The next window ends where this one began, so the loop runs out once a window starts
			// at byte 0.
			cur = new_pos;

			reader.position( cur );
			min_pos = cur - buf_len;
			if ( min_pos < 0 )
			{
				min_pos = 0;
			}
			min_pos = checkStartPos( reader, min_pos );
		}

		return false;
	}

	@Override
	public boolean findNext( ByteBuffer reader, String key )
			throws UnsupportedEncodingException
	{
		int end = reader.limit( );
		int index;
		int start = reader.position( );
		int num;
		final int buf_len = 2048;
		int k_len = key.length( );
		String text;
		while ( start < end && mStopSearch == false )
		{
			num = start + buf_len;
			if ( num > end )
			{
				num = end - start;
			}
			else
			{
				num = buf_len;
			}
			reader.position( start );
			reader.get( mBuffer, 0, num );
			num = checkEndPos( num );
			if ( mStopSearch )
			{
				break;
			}
			if ( mSearchListener != null )
			{
				mSearchListener.onSearch( start );
			}
			text = new String( mBuffer, 0, num, mCharset );
			index = text.indexOf( key );
			if ( -1 != index )
			{
				if ( index != 0 )
				{
					start += text.substring( 0, index ).getBytes( mCharset ).length;
				}
				reader.position( start );
				return true;
			}
			if ( start + num < end )
			{ // step back by the key length so a key across the chunk end is found.
				text = text.substring( text.length( ) - k_len );
				// Example: a 2048-byte chunk whose last three characters, for a three-character
				// key, take 9 bytes moves start on by 2039.
				start += ( num - text.getBytes( mCharset ).length );
			}
			else
			{
				break;
			}
		}

		return false;

	}

	/**
	 * Moves back over UTF-8 continuation bytes (0x80 ~ 0xBF) to the first byte
	 * of a character.
	 *
	 * @param reader                reader
	 * @param start                the start position in ByteBuffer
	 * @return the position of the character start
	 */
	protected int checkStartPos( ByteBuffer reader, int start )
	{
		int pos = start;
		int c;
		// Example: bytes E4 B8 AD at 10 to 12 with start 12 give 10; continuation bytes reaching
		// index 0 give 0.
		for ( ; pos >= 0; pos-- )
		{
			c = reader.get( pos ) & 0xff;
			if ( c < 0x80 || c > 0xbf )
			{
				break;
			}
		}

		if ( pos < 0 )
		{
			pos = 0;
		}
		return pos;
	}

	protected int checkEndPos( int num )
	{
		int charLen, c, i, j;
		for ( i = 0; i < num; )
		{
			c = mBuffer[i] & 0xff;
			if ( ( c >= 0xc0 ) && ( c <= 0xdf ) )
			{
				charLen = 1;
			}
			else if ( ( c >= 0xe0 ) && ( c <= 0xef ) )
			{
				charLen = 2;
			}
			else if ( ( c >= 0xf0 ) && ( c <= 0xf7 ) )
			{
				charLen = 3;
			}
			else if ( ( c >= 0xf8 ) && ( c <= 0xfb ) )
			{
				charLen = 4;
			}
			else if ( ( c >= 0xfc ) && ( c <= 0xfd ) )
			{
				charLen = 5;
			}
			else
			{
				charLen = 0;
			}
			if ( i + charLen >= num ) // last char is incomplete
			{
				break;
			}
			else
			{
				i += ( charLen + 1 );
			}
		}
		j = i;

		return j;
	}
}
