/*
 * Maps local file paths to content URIs under one fixed prefix and back again, serves the files
 * behind those URIs, and rewrites HTML files in place. getURI encodes a path and prefixes it
 * unless it starts with "http:", and getRealPath strips the prefix again. openFile decodes the URI
 * path and asks the stream held by the UserData singleton for a real path, which it then opens.
 * reformatHtml runs a file line by line through the static matchers in RegExprMatcher and writes a
 * sibling file that then replaces the source. The remaining provider methods return fixed empty
 * results.
 */
package com.vellelor.iReader.ui.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import vellelor.utility.UrlEncoder;

import com.vellelor.iReader.data.UserData;
import com.vellelor.iReader.utility.RegExprMatcher;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import com.torbedor.iReader.tools.FILE;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

/**
 *
 *   ContentProvider.<br>
 *
 */ 
public class HtmlContentProvider extends ContentProvider
{					
	/**
	 * getURI adds this prefix and getRealPath searches for it, so both depend on this one value.
	 */
	private final static String URI_PREFIX = "content://com.vellelor.iReader.localfile";
	
	/**
	 * 将原始文件路径转化为提供URI
	 */
	public static String getURI(String url)
	{
		// If encoding throws, the url goes on unencoded.
		try
		{
			// URL编码转换
			url = UrlEncoder.Utf8Encode(url);
		} 
		catch (UnsupportedEncodingException e) 
		{
			// 不做处理
		}
		
		// Only a lowercase "http:" start passes through unchanged; any other string, including
		// other schemes, takes the local-file branch.
		if (!url.startsWith("http:")) // 本地文件
		{
			// An empty string gets no slash; for example "book/a.htm" becomes "/book/a.htm".
			if(url.length() > 0 && url.charAt(0) != '/')
			{
				url = '/' + url;//添加前导"/"
			}
			Uri uri = Uri.parse(url);//建立URI
			// For "/book/a.htm" Uri.parse finds no scheme, so the result is the prefix followed by
			// "/book/a.htm".
			if (!uri.isAbsolute())
			{
				// 合成URI
				url = URI_PREFIX + url; 
			}
		}

		return url;
	}
	
	/**
	 * 通过特殊URI转换为实际IO URI路径
	 * @param uri: 实际传入的URI地址
	 * @return 实际文件IO路径
	 */
	public static String getRealPath(String uri)
	{
		String path = uri;
		if(uri != null)
		{
			// The prefix is searched for anywhere in the string, and everything after it is kept,
			// so the prefix plus "/book/a.htm" gives "/book/a.htm"; null and strings without the
			// prefix come back unchanged.
			int index = uri.indexOf(URI_PREFIX);
			if(index != -1) //file path
			{
				int srcPrefixLen = URI_PREFIX.length();
				path = uri.substring(index + srcPrefixLen);
			}
		}

		return path;
	}


// *** 返回内容作用的方法
	
	/**
	 * 唯一需要支持的函数
	 */
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException
	{
		// 只有本地阅读模式才使用此提供Provider
		UserData userData = UserData.getInstance();
		// With no stream set on UserData no file is served and null is returned.
		if (userData.mStream != null) 
		{
			File file = null;
			
			String filePath = uri.getPath();
			try
			{
				filePath = Uri.decode(filePath);
				// The decoded path is the lookup key; a null result leaves file null, and the
				// method returns null.
				String path = userData.mStream.getStream(filePath);
				if (path != null)
					file = new File(path);
			}			
			catch(UnsupportedEncodingException e)
			{
				// 不做处理
			}
			
			// 返回对应文件
			if (file != null)
			{
				// The file is opened read-only whatever mode was requested.
				return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
			}
		}

		return null;
	}

// *** 内部调用方法

	/**
	 * 解码URL
	 * @param filePath
	 */
	public void checkURL(String filePath) 
	{
		Uri.decode(filePath);
	}
	
	public void reformatHtml(String sourcePath, String sourceCharset) throws IOException 
	{
		// ISO-8859-1 maps each byte to one char and back, so bytes in any other encoding survive
		// the line edits and the re-encoding below unchanged.
		InputStreamReader reader = new InputStreamReader(new FileInputStream(sourcePath), 
														"iso-8859-1");//组合读取
		BufferedReader buffreader = new BufferedReader(reader);
		// Output goes to a sibling file with the "__" suffix, which replaces the source only after
		// every line has been written.
		String foutName = sourcePath + "__";
		BufferedOutputStream writer = new BufferedOutputStream(new FileOutputStream(foutName));
		
		String strTemp;
		// emCount counts PRE openings minus closings seen so far; nextNoFtLn records that the last
		// table line ended in '>', so the next line's first segment is treated as part of it.
		int emCount = 0;
		boolean nextNoFtLn = false;
		StringBuffer ftHtml = new StringBuffer();
		byte[] out;
		try
		{
		while(true) 
		{
			// Set when this line opened a PRE, so that line gets no break handling.
			boolean noFtChar = false;//若在数据里面则不要添加<br>

			strTemp = buffreader.readLine();
			if (strTemp == null) 
			{
				break;
			}
			RegExprMatcher.mTableMatcher.reset(strTemp);
// 音符、画等
			if(emCount<1&&RegExprMatcher.mTableMatcher.find())//音符画开始没找到结束
			{
				// split drops the '>' characters and any trailing empty piece: "a>b>" gives
				// ["a","b"], which is rejoined as "a>b" and then gets its final '>' back further
				// down.
				String [] subString = strTemp.split(">");
				for(int sk=0;sk<subString.length;sk++)
				{	// 处理音符PIC
					RegExprMatcher.mTableMatcher.reset(subString[sk]);
					// A segment loses its width when it matches on its own, or when it is the
					// first segment and the previous line ended with '>'.
					if((sk==0&&nextNoFtLn)||RegExprMatcher.mTableMatcher.find())
					{//找到width
						RegExprMatcher.mWidthMatcher.reset(subString[sk]);
						subString[sk] = RegExprMatcher.mWidthMatcher.replaceAll(" ");//删除宽度width=22
					}
				}	
				char pt = strTemp.charAt(strTemp.length() - 1);
				ftHtml.setLength(0);
				ftHtml.append(subString[0]);
				for(int sk=1;sk<subString.length;sk++)
				{	
					ftHtml.append('>').append(subString[sk]);
				}
				if('>' == pt) //如果末尾是“>”可能是音符跨行，
				{	
					nextNoFtLn = true;//下一行开头也需要删除width
					ftHtml.append('>');//补充“>”
				}
				else 
				{
					nextNoFtLn = false;//正常行
				}
				strTemp = ftHtml.toString();
			}
// 格式PRE
			RegExprMatcher.mPreStartMatcher.reset(strTemp);
			// Removing PRE start matches and comparing lengths tells whether the line held one;
			// the stripped text is what gets written.
			String strstart = RegExprMatcher.mPreStartMatcher.replaceAll("");
			if(strstart.length() != strTemp.length())
			{
				emCount ++;
				noFtChar=true;
			}								

			// End tags are stripped only while inside PRE, and each line that held one closes one
			// level.
			if (emCount>0) 
			{
				RegExprMatcher.mPreEndMatcher.reset(strstart);
				
				String xyz = RegExprMatcher.mPreEndMatcher.replaceAll("");
				
				if (xyz.length() != strstart.length()) 
				{
					emCount--;
				}	
				strstart = xyz;
			}
			
			// Lines inside PRE that did not open it get breaks: an empty line writes "<br>" before
			// its own CRLF, and otherwise each space-matcher hit becomes a break followed by four
			// non-breaking spaces.
			if (!noFtChar&&strstart != null)  //当emCount > 0说明在PRE内，需要加换行和空格
			{
				if (emCount >0) 
				{
					if(strstart.length()<1)
					{
						writer.write("<br>".getBytes());
					}
					else 
					{
						RegExprMatcher.mSpaceMatcher.reset(strstart);
						strstart = RegExprMatcher.mSpaceMatcher.replaceAll("<br>&nbsp;&nbsp;&nbsp;&nbsp;");
					}
				}
			}

			out = strstart.getBytes("iso-8859-1");//字符编码完成
			writer.write(out);
			// Each line ends in CRLF whatever the input used, since readLine removes line
			// terminators.
			writer.write("\r\n".getBytes());
		}
		
		buffreader.close();
		writer.flush();
		writer.close();
		}
		catch (IOException e)
		{
			// On an I/O failure both streams are closed, the partial "__" file is deleted and the
			// exception is rethrown, leaving the source file as it was.
			FILE.close(buffreader);
			FILE.close(writer);
			new File(foutName).delete();
			throw e;
		}
		// The matchers are shared static objects; resetting them to empty drops their reference to
		// the last line.
		RegExprMatcher.mTableMatcher.reset("");
		RegExprMatcher.mWidthMatcher.reset("");
		RegExprMatcher.mPreStartMatcher.reset("");
		RegExprMatcher.mPreEndMatcher.reset("");
		RegExprMatcher.mSpaceMatcher.reset("");
		// 删除原file替换	
		File fold = new File(sourcePath);
		// The original is deleted first, and then the "__" file takes its name.
		fold.delete();
		fold = new File(foutName);
		fold.renameTo(new File(sourcePath));
		
		///////处理格式结束
  	}	

// *** ContentProvider标准函数

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) 
	{
		// This and the other standard provider methods return fixed values; only openFile serves
		// data.
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) 
	{
		return 0;
	}

	@Override
	public String getType(Uri uri) 
	{
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) 
	{
		return null;
	}

	@Override
	public boolean onCreate() 
	{
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) 
	{
		return null;
	}
	
}
