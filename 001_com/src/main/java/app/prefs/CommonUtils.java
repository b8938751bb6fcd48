/*
 * Static helpers for the preference code: shared key names and a default count, a blank-string
 * check, a file copy, a multi-file zip that consumes its inputs, an MD5 hex digest and today's
 * date as an integer. The file helpers pass their streams to FILE.close in finally blocks, so this
 * runs even when a read or write throws.
 */
package app.prefs;

import android.text.format.DateFormat;

import com.torbedor.iReader.tools.FILE;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class CommonUtils
{
	public final static String keyD = "d";
	public final static String keyS = "s";
	public final static String KEY_MAX_BOOK = "maxBook";
	public final static String KEY_SN = "sn";
	public final static String KEY_A = "a";
	public final static String KEY_URL = "url";
	public static final String KEY_PAGE = "p";
	public static final int DEFAULT_COUNT = 5;

	public static boolean isNullOrEmpty(String str)
	{
		// Also treats the text "null" in any letter case as empty, so "NULL" returns true like
		// null or "".
		return str == null || str.equals("") || str.equalsIgnoreCase("null");
	}

	// 复制文件
	public static void copyFile(File source, File dest)
	{
		FileInputStream fis = null;
		FileOutputStream fos = null;
		try
		{
			fis = new FileInputStream(source);
			fos = new FileOutputStream(dest);
			ByteBuffer bb = ByteBuffer.allocate(512);
			FileChannel in = fis.getChannel();
			FileChannel out = fos.getChannel();
			// flip exposes the bytes just read for writing, and clear readies the buffer for the
			// next read; errors are only printed, so callers cannot tell that a copy failed.
			while (in.read(bb) != -1)
			{
				bb.flip();
				out.write(bb);
				bb.clear();
			}
			in.close();
			out.close();
			fis.close();
			fos.close();
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			FILE.close(fis);
			FILE.close(fos);
		}
	}

	// 支持多个文件压缩
	public static void zipFiles(List<File> inputFiles, String zipFileName) throws Exception
	{
		// Becomes true once any existing input reaches the archive; a null list, or one holding
		// only missing files, leaves it false.
		boolean isSuccess = false;
		File zipFile = new File(zipFileName);
		zipFile.createNewFile();

		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
		try
		{

		int fileNum = inputFiles == null ? 0 : inputFiles.size();

		for (int i = 0; i < fileNum; i++)
		{
			File element = inputFiles.get(i);
			if (!element.exists())
			{
				continue;
			}
			ZipEntry zipEntry = new ZipEntry(element.getName());
			FileInputStream in = new FileInputStream(element);
			try
			{
			out.putNextEntry(zipEntry);
			int b;
			byte[] buf = new byte[4096];
			while ((b = in.read(buf)) != -1)
			{
				out.write(buf, 0, b);
			}
			out.closeEntry();
			in.close();
			}
			finally
			{
				FILE.close(in);
			}
			// Each source is deleted after its entry is written, so the inputs are moved into the
			// archive rather than copied.
			element.delete();
			isSuccess = true;
		}

		out.finish();
		out.close();
		}
		finally
		{
			FILE.close(out);
		}

		// When nothing was archived, the empty zip is removed and a bare Exception is thrown.
		if (!isSuccess)
		{
			zipFile.delete();
			throw new Exception();
		}
	}

	public static String md5(String s)
	{
		if (s != null)
		{
			try
			{
				// Create MD5 Hash
				MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
				// Uses the platform default charset; null input or a missing MD5 provider returns
				// an empty string.
				digest.update(s.getBytes());
				byte messageDigest[] = digest.digest();

				// Create Hex String
				StringBuilder hexString = new StringBuilder(messageDigest.length * 2);

				for (int i = 0; i < messageDigest.length; i++)
				{
					hexString.append(String.format("%x", messageDigest[i]));
				}
				return hexString.toString();

			}
			catch (NoSuchAlgorithmException e)
			{
				return "";
			}
		}
		return "";
	}

	public static final boolean ENABLED = true;

	public static int getDateInt()
	{
		// Formats today as yyyyMMdd and parses the result, giving an eight-digit number that
		// orders by date.
		return Integer.parseInt(DateFormat.format("yyyyMMdd", new Date()).toString());
	}

}
