/*
 * Static helpers for zipping and copying files, a day stamp, an MD5 hex string and an empty-string
 * check, plus shared key and retry constants. The two zip methods stream sources in 4096-byte
 * chunks into a ZipOutputStream and delete each source once its bytes are written. copyFile copies
 * through NIO channels and logs errors instead of throwing them. The methods share no state; each
 * call opens and closes its own streams.
 */
package app.util3;

import com.torbedor.iReader.tools.LOG;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileUtil2 {

	public static final int RETRY_COUNT = 5;
	public static final boolean ENABLE_ZIP = true;

	public static final String URL_KEY = "url";
	public static final String MAX_BOOK_KEY = "maxBook";
	public static final String SIGN_KEY = "s";
	public static final String SERIAL_KEY = "sn";
	public static final String ACTION_KEY = "a";
	public static final String PAGE_KEY = "p";
	public static final String DATA_KEY = "d";
	public static final String USER_KEY = "u";

	/**
	 * Writes srcFile as the only entry, named after the source file, into a new archive at
	 * destPath. On success the source is deleted and the zip returned; on any failure during
	 * writing, the streams are closed, the partial zip is deleted, and a bare Exception without
	 * the cause is thrown.
	 */
	public static File zipSingleFile(File srcFile, String destPath) throws Exception {
		if (!srcFile.exists()) {
			srcFile.delete();
			throw new NullPointerException();
		}

		File zipFile = null;
		FileInputStream in = null;
		ZipOutputStream out = null;
		try {
			zipFile = new File(destPath);
			zipFile.createNewFile();
			out = new ZipOutputStream(new FileOutputStream(zipFile));
			ZipEntry e = new ZipEntry(srcFile.getName());
			in = new FileInputStream(srcFile);

			out.putNextEntry(e);

			byte[] by = new byte[4096];
			int c;
			while ((c = in.read(by)) != -1) {
				out.write(by, 0, c);
			}
		} catch (Throwable e) {
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.closeEntry();
				out.finish();
				out.close();
			}
			if (zipFile != null) {
				zipFile.delete();
			}
			throw new Exception();
		}
		// The source is deleted only after every byte has reached the zip stream, so a failed copy
		// leaves the original in place.
		in.close();
		srcFile.delete();
		out.closeEntry();
		out.finish();
		out.close();
		return zipFile;
	}

	/**
	 * Sources that do not exist are skipped, and a null list counts as empty. Each existing file
	 * is written as its own entry and then deleted.
	 */
	public static void zipFiles(List<File> srcFiles, String destPath) throws Exception {
		File zipFile = new File(destPath);
		zipFile.createNewFile();
		boolean removed = false;
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
		int size = srcFiles == null ? 0 : srcFiles.size();
		try {
			for (int i = 0; i < size; i++) {
				File srcFile = srcFiles.get(i);
				if (!srcFile.exists())
					continue;
				// Set when at least one source existed; without one, the empty archive is deleted
				// below and an Exception is thrown.
				removed = true;
				ZipEntry e = new ZipEntry(srcFile.getName());
				FileInputStream in = new FileInputStream(srcFile);
				try {
					out.putNextEntry(e);

					byte[] by = new byte[4096];
					int c;
					while ((c = in.read(by)) != -1) {
						out.write(by, 0, c);
					}
					out.closeEntry();
				} finally {
					in.close();
				}
				srcFile.delete();
			}
			out.finish();
		} finally {
			out.close();
		}
		if (!removed) {
			zipFile.delete();
			throw new Exception();
		}
	}

	/**
	 * Failures are only logged, so a caller cannot tell success from failure, and dst may be left
	 * partly written.
	 */
	public static void copyFile(File src, File dst) {
		try {
			FileInputStream fis = new FileInputStream(src);
			try {
				FileOutputStream fos = new FileOutputStream(dst);
				try {
					ByteBuffer bb = ByteBuffer.allocate(512);
					FileChannel inc = fis.getChannel();
					FileChannel outc = fos.getChannel();
					while (true) {
						int i = inc.read(bb);
						if (i == -1)
							break;

						// flip limits the write to the bytes just read, and clear makes the full
						// 512 bytes available for the next read.
						bb.flip();
						outc.write(bb);
						bb.clear();
					}
					inc.close();
					outc.close();
				} finally {
					fos.close();
				}
			} finally {
				fis.close();
			}
		} catch (FileNotFoundException e) {
			LOG.e(e);
		} catch (IOException e) {
			LOG.e(e);
		}
	}

	/**
	 * Returns the current local date in yyyyMMdd form as an int, so a later day always compares
	 * greater than an earlier one.
	 */
	public static int getTodayDate() {
		String lastDayInfo = android.text.format.DateFormat.format("yyyyMMdd", new java.util.Date()).toString();
		return Integer.parseInt(lastDayInfo);

	}

	/**
	 * Returns an empty string for null input or when no MD5 digest is available; otherwise it
	 * hashes the platform-default bytes of s.
	 */
	public final static String md5(final String s) {
		final String MD5 = "MD5";
		try {
			// Create MD5 Hash
			if (s != null) {
				MessageDigest digest = java.security.MessageDigest.getInstance(MD5);
				digest.update(s.getBytes());
				byte messageDigest[] = digest.digest();

				// Create Hex String
				StringBuilder hexString = new StringBuilder(messageDigest.length * 2);
				for (int i = 0; i < messageDigest.length; i++) {
					hexString.append(String.format("%x", messageDigest[i]));
				}
				return hexString.toString();
			}
		} catch (NoSuchAlgorithmException e) {
		}
		return new String("");
	}

	public static boolean isEmpty(String target) {
		// The literal text "null" in any letter case also counts as empty.
		return target == null || target.equals("") || target.equalsIgnoreCase("null");
	}

}
