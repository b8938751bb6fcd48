/*
 * Static helpers for Android bitmaps: they render wrapped text into a bitmap, decode images from
 * files, assets, raw resources, URLs and streams with downsampling, write bitmaps out as JPEG or
 * PNG, and map book file extensions to numeric format codes and names. Sampled decoding runs in
 * two passes: a bounds-only pass fills the size fields of BitmapFactory.Options, a sample size is
 * derived from them, and a second pass decodes the pixels. Most decode helpers turn exceptions and
 * OutOfMemoryError into a null result. decodeStreamSafe closes the stream it is given, and
 * decodeUrl, decodeFileOrAsset and cacheCoverImage rely on that. The class holds no state and gets
 * its context and resources from ContextHolder.
 */
package app.util2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;

import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import appcontext.ContextHolder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;


public class BitmapUtil {
	public static final int FORMAT_CHM = 3;
	public static final int FORMAT_NONE = 0;
	public static final int FORMAT_TXT = 1;
	public static final int FORMAT_UMD = 2;
	/**
	 * Pixel ceiling that decodeSampledBitmap enforces by raising inSampleSize.
	 */
	public static final int MAX_DECODE_PIXELS = 2764800;
	/**
	 * Its length, 8, matches the substring(8) calls that strip this prefix before opening an
	 * asset.
	 */
	public static final String ASSETS_PREFIX = "/assets/";
	public static final String CACHE_KEY_FORMAT_C = "BG_GL_C%d_W%d_H%d_S%d";
	public static final String CACHE_KEY_FORMAT_P = "BG_GL_P%s_W%d_H%d_S%d";
	/**
	 * Its length, 9, matches the substring(9) in openStream2.
	 */
	public static final String RAW_PREFIX = "/res/raw/";

	public BitmapUtil() {
	}

	/**
	 * Safe to call with null or with a bitmap that is already recycled; both are ignored.
	 */
	public static void recycleBitmap(Bitmap bitmap) {
		Bitmap rabbit = bitmap;
		if (rabbit != null && !rabbit.isRecycled()) {
			rabbit.recycle();
		}
	}

	/**
	 * Lines are broken to width minus one padding. The height is two paddings plus lineHeight per
	 * line, e.g. 20px padding, 30px lines and 3 lines give 130px. A maxLines of zero or less means
	 * no limit. The method returns null for a null paint, empty text, or text that yields no
	 * lines.
	 */
	public static Bitmap createTextBitmap(String text, TextPaint paint, int bgColor, int maxLines, int width) {
		if (paint != null && !StringUtil.isEmpty(text)) {
			int padding = Util.dipToPixel(ContextHolder.getBaseContext(), 10);
			ArrayList<String> lines = StringUtil.breakLines(paint, text, width - padding);
			int lineCount;
			if (lines == null) {
				lineCount = 0;
			} else {
				lineCount = lines.size();
			}
			if (maxLines > 0) {
				if (maxLines < lineCount) {
					lineCount = maxLines;
				}
			}

			if (lineCount == 0) {
				return null;
			} else {
				android.graphics.Paint.FontMetricsInt fontmetricsint = paint.getFontMetricsInt();
				// top is negative, so bottom - top is the full glyph height; 10px is added between
				// lines.
				int lineHeight = (fontmetricsint.bottom - fontmetricsint.top) + 10;
				Bitmap bitmap = Bitmap.createBitmap(width, (padding << 1) + lineHeight * lineCount, android.graphics.Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				canvas.drawColor(bgColor);
				for (int i = 0; i < lineCount;) {
					// Subtracting the negative top moves the baseline down so each line's glyphs
					// start at padding + i * lineHeight.
					canvas.drawText(lines.get(i), padding, (padding + i * lineHeight) - fontmetricsint.top, paint);
					i++;
				}

				return bitmap;
			}
		} else {
			return null;
		}
	}

	public static Bitmap createTextBitmap(String text, int width) {
		TextPaint textpaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textpaint.setColor(-16777216);
		textpaint.setTextSize(18F);
		textpaint.setTextAlign(android.graphics.Paint.Align.LEFT);
		textpaint.setAntiAlias(true);
		// -1 for maxLines removes the line limit.
		return createTextBitmap(text, textpaint, -1, -1, width);
	}
	
	public static Bitmap createStyledTextBitmap(String text, int bgColor,
			int textColor, int textSize, int maxLine, int width) {
		TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setAntiAlias(true);
		return createTextBitmap(text, paint, bgColor, maxLine, width);
	}

	public static String saveBitmap(Bitmap bitmap, String path) {
		return saveBitmap(bitmap, path, 100);
	}

	/**
	 * Always writes JPEG whatever the extension of path. It returns path on success, and "" for a
	 * null or recycled bitmap or any exception. The stream is closed in every case.
	 */
	public static String saveBitmap(Bitmap bitmap, String path, int quality) {
		BufferedOutputStream stream = null;
		try {
			if (isBitmapInvalid(bitmap)) {
				return "";
			}
			FILE.createEmptyFile(path);
			stream = new BufferedOutputStream(new FileOutputStream(path));
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
			return path;
		} catch (Exception e) {
			return "";
		} finally {
			FILE.close(stream);
		}
	}

	/**
	 * Returns 9 for ebk2, ebk3 and any unrecognised extension. htm maps to 4, which getFormatName
	 * reports as "CHM".
	 */
	public static int getFormatByExtension(String s) {
		String extension = FILE.getExt(s).toLowerCase();
		int result;
		if (!extension.equals("ebk2") && !extension.equals("ebk3")) {
			if (extension.equals("epub")) {
				return 5;
			}
			if (extension.equals("chm")) {
				return 3;
			}
			if (extension.equals("htm")) {
				return 4;
			}
			if (extension.equals("txt")) {
				return 1;
			}
			if (extension.equals("pdf")) {
				return 12;
			}
			// unknown extensions fall back to the EBK format
			result = 9;
			if (extension.equals("umd")) {
				return 2;
			}
		} else {
			result = 9;
		}
		return result;
	}

	public static boolean isBitmapInvalid(Bitmap bitmap) {
		return bitmap == null || bitmap.isRecycled();
	}

	/**
	 * reqWidth and reqHeight are used crosswise: reqWidth divides the source height and reqHeight
	 * the source width, and the output comes out reqHeight wide and reqWidth tall. With keepRatio,
	 * the smaller ratio sets the sample size and the image is scaled to cover the box and then
	 * centre-cropped. Without it, the image is scaled to fit inside the box, with no crop. Returns
	 * null for an empty path, a non-positive size, a failed decode or OutOfMemoryError.
	 */
	public static Bitmap decodeSampledBitmap(String imageFilePath, int reqWidth,
			int reqHeight, boolean keepRatio) {
		if (!TextUtils.isEmpty(imageFilePath) && reqWidth > 0 && reqHeight > 0) {
			Bitmap bitmap, scaledBitmap, temp;
			int xOffset, yOffset;
			int scaledWidth, scaledHeight;

			BitmapFactory.Options options = new BitmapFactory.Options();
			try {
				options.inJustDecodeBounds = true;
				bitmap = BitmapFactory.decodeFile(imageFilePath, options);
				if (bitmap != null) {
					bitmap.recycle();
				}
				double scaleH, scaleW, sampleSize;
				scaleH = (options.outHeight * 1.0) / reqWidth;
				scaleW = (options.outWidth * 1.0) / reqHeight;
				if (keepRatio) {
					sampleSize = scaleW;
					if (scaleH < scaleW) {
						sampleSize = scaleH;
					}
				} else {
					sampleSize = scaleW;
					if (scaleH > scaleW) {
						sampleSize = scaleH;
					}
				}

				// The double is truncated, so a ratio of 2.9 samples by 2.
				options.inSampleSize = (int) sampleSize;
				// 如果inSampleSize小于1，赋值为1
				if (options.inSampleSize <= 1) {
					options.inSampleSize = 1;
				}

				// The pixel count is divided by inSampleSize once, not squared, so this loop can
				// raise the sample size more than the ratio alone would.
				while (options.outHeight * options.outWidth
						/ options.inSampleSize > MAX_DECODE_PIXELS) {
					options.inSampleSize++;
				}

				// Trace, keepRatio, source 1000x2000, reqWidth 100, reqHeight 200: scaleH=20,
				// scaleW=5, sample 5; scaleH > scaleW gives a 200x400 scale, then the crop below
				// takes x=0, y=150, 200x100.
				if (keepRatio) {
					if (scaleH > scaleW) {

						scaledWidth = reqHeight;
						scaledHeight = (int) (reqHeight * 1.0
								* options.outHeight / options.outWidth);

					} else {

						scaledHeight = reqWidth;
						scaledWidth = (int) (reqWidth * 1.0
								* options.outWidth / options.outHeight);

					}
				} else {
					if (scaleH < scaleW) {

						scaledWidth = reqHeight;
						scaledHeight = (int) (reqHeight * 1.0
								* options.outHeight / options.outWidth);

					} else {

						scaledHeight = reqWidth;
						scaledWidth = (int) (reqWidth * 1.0
								* options.outWidth / options.outHeight);

					}

				}
				options.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeFile(imageFilePath, options);
				if(bitmap == null){
					return null;
				}
				// Target sizes come from the full-size bounds, so this rescales the subsampled
				// decode back up or down to the exact size.
				scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth,
						scaledHeight, true);
				// The old bitmap is recycled only when a new object came back, because
				// createScaledBitmap may return its input unchanged.
				if (scaledBitmap != null && scaledBitmap != bitmap) {
					bitmap.recycle();
					bitmap = scaledBitmap;
				}
				if (keepRatio) {
					xOffset = (bitmap.getWidth() - reqHeight) >> 1;
					yOffset = (bitmap.getHeight() - reqWidth) >> 1;
					temp = Bitmap.createBitmap(bitmap, xOffset, yOffset,
							reqHeight, reqWidth);
					if (temp != null && temp != bitmap) {
						bitmap.recycle();
						bitmap = temp;
					}
				}
				return bitmap;
			} catch (OutOfMemoryError e) {
				return null;
			}
		} else {
			return null;
		}

	}

	/**
	 * Compression must run before the optional recycle, since a recycled bitmap cannot be
	 * compressed. The byte array is taken before the stream is closed.
	 */
	public static byte[] bitmapToPngBytes(Bitmap aKEdit, boolean aKAutoRecycle) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		aKEdit.compress(Bitmap.CompressFormat.PNG, 100, baos);
		if (aKAutoRecycle) {
			aKEdit.recycle();
		}

		byte[] bytes = baos.toByteArray();
		try {
			baos.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			FILE.close(baos);
		}
		return bytes;
	}

	public static Bitmap getCoverBitmap(int coverType) {
		// Type 13 uses the plus drawable; every other value uses the default cover.
		if (coverType == 13) {
			return app.util5.BitmapUtils.drawableToBitmap(ContextHolder.getResources()
							.getDrawable(R.drawable.ic_cover_plus));
		}
		return VolleyLoader.getInstance().get(
				ContextHolder.getBaseContext(), R.drawable.cover_default_new);
	}

	/**
	 * Returns null instead of throwing on OutOfMemoryError or any exception.
	 */
	public static Bitmap decodeResourceSafe(Resources res, int id) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeResource(res, id);
			return bitmap;
		} catch (OutOfMemoryError e) {
			return null;
		} catch (Exception e) {
			return null;
		}
	}

	public static Bitmap decodeResourceSafe(Resources res, int id,
			BitmapFactory.Options opts) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeResource(res, id, opts);
			return bitmap;
		} catch (OutOfMemoryError e) {
			return null;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns null on a malformed URL, an I/O error or OutOfMemoryError. decodeStreamSafe closes
	 * the opened stream.
	 */
	public static Bitmap decodeUrl(String url) {
		Bitmap bitmap = null;
		java.net.URL url2 = null;
		try {
			url2 = new URL(url);
			bitmap = decodeStreamSafe(url2.openStream(), null);

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			return null;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
		
	}

	/**
	 * Always closes istream, even on success, so callers must not reuse it. Errors and
	 * OutOfMemoryError give null.
	 */
	public static Bitmap decodeStreamSafe(InputStream istream,
			BitmapFactory.Options opts) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream(istream, null, opts);
		} catch (Exception e) {

		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} finally {
			FILE.close(istream);
		}
		return bitmap;
	}

	
	/**
	 * An existing file on disk wins. Otherwise an "/assets/" path is opened through the
	 * AssetManager without its prefix, and a "/res/raw/" path is looked up as a class resource.
	 * Any other path leaves the stream null before decoding.
	 */
	public static Bitmap decodeFileOrAsset(String filePath,
			BitmapFactory.Options opts) {
		if (!StringUtil.isEmpty(filePath)) {
			Bitmap bitmap = null;
			InputStream stream = null;
			try {
				if (FILE.isExist(filePath)) {
					stream = new BufferedInputStream(
							new FileInputStream(filePath));
					bitmap = decodeStreamSafe(stream, opts);
					return bitmap;
				}
				if (filePath.startsWith(ASSETS_PREFIX)) {
					stream = ContextHolder.getResources().getAssets()
							.open(filePath.substring(8));
				} else if (filePath.startsWith(RAW_PREFIX)) {
					stream = BitmapUtil.class.getResourceAsStream(filePath);
				}
				bitmap = decodeStreamSafe(stream, opts);
				return bitmap;
			} catch (Exception e) {
			} finally {
				FILE.close(stream);
			}
			return null;
		}
		return null;
	}

	/**
	 * The bounds pass reads the file directly, and the result feeds calculateInSampleSize with
	 * outWidth and outHeight in width, height order. Throws IOException when nothing decodes.
	 * Returns "" when writing the JPEG (quality 60) fails. The decoded bitmap is always recycled.
	 */
	public static String scaleImageToFile(Context context, String path,
			String outPath, int outHeight, int outWidth) throws IOException {
		FileOutputStream stream = null;
		String originPath = path;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.outHeight = outHeight;
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(originPath, options);
		options.inJustDecodeBounds = false;
		options.inSampleSize = calculateInSampleSize(options, outWidth,
				outHeight);
		Bitmap sourceImage = decodeFileOrAsset(originPath, options);
		if (sourceImage == null)
			throw new IOException();
		try {
			File fScaledFile = new File(outPath);
			// Deletes any previous output so the new JPEG replaces it.
			fScaledFile.delete();
			stream = new FileOutputStream(outPath);
			sourceImage.compress(Bitmap.CompressFormat.JPEG, 60, stream);
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
			outPath = "";
		} finally {
			if (sourceImage != null && !sourceImage.isRecycled()) {
				sourceImage.recycle();
			}
		}

		return outPath;
	}

	/**
	 * Uses the ratio of the shorter side, then raises the sample size until the sampled pixels are
	 * at most twice the requested area. Example: 1000x2000 to 200x200 gives round(1000/200)=5;
	 * 2,000,000/25 = 80,000, which is not above the 80,000 cap, so 5 is returned. An image already
	 * within bounds returns 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			if (width > height) {
				inSampleSize = Math.round((float) height / (float) reqHeight);
			} else {
				inSampleSize = Math.round((float) width / (float) reqWidth);
			}
			// Calculate ratios of height and width to requested height and
			// width

			// This offers some additional logic in case the image has a strange
			// aspect ratio. For example, a panorama may have a much larger
			// width than height. In these cases the total pixels might still
			// end up being too large to fit into memory. So we should be more
			// aggressive with sample down the image (=larger inSampleSize).

			final float totalPixels = width * height;

			// Anything more than 2x the requested pixels we'll sample down
			// further.
			final float totalReqPixelsCap = reqWidth * reqHeight * 2;

			while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
				inSampleSize++;
			}

		}

		return inSampleSize;
	}

	/**
	 * A "/res/raw/" path falls back to the assets folder under the same name if no class resource
	 * exists. Any other path is opened as a file. Returns null on any exception; the caller owns
	 * and must close the returned stream.
	 */
	public static InputStream openStream2(String uri) {
		InputStream stream = null;
		try {
			if (uri.startsWith(RAW_PREFIX)) {
				stream = BitmapUtil.class.getResourceAsStream(uri);
				if (stream == null) {
					stream = ContextHolder.getBaseContext().getAssets().open(
							uri.substring(9));
				}
			} else if (uri.startsWith(ASSETS_PREFIX)) {
				stream = ContextHolder.getBaseContext().getAssets()
						.open(uri.substring(8));
			} else {
				stream = new FileInputStream(uri);
			}
		} catch (Exception e) {
		}
		return stream;
	}

	/**
	 * The default cover's size is the target box. The file is opened twice because the bounds-only
	 * decode consumes the first stream. A failed decode returns without caching. The bitmap is
	 * cached under url and then written to the file path url, as PNG if it has alpha, else JPEG.
	 * Failing to open path throws to the caller.
	 */
	public static void cacheCoverImage(String path, String url)
			throws Exception {
		BitmapFactory.Options localOptions;
		FileInputStream fileInputStream = null;
		localOptions = new BitmapFactory.Options();
		fileInputStream = new FileInputStream(new File(path));
		Bitmap defBitmap = VolleyLoader.getInstance().get(
				ContextHolder.getBaseContext(), R.drawable.cover);
		int maxWidth = defBitmap.getWidth();
		int maxHeight = defBitmap.getHeight();
		localOptions.outHeight = maxHeight;
		localOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(fileInputStream, null, localOptions);
		FILE.close(fileInputStream);
		localOptions.inJustDecodeBounds = false;
		localOptions.inSampleSize = calculateInSampleSize(localOptions,
				maxWidth, maxHeight);
		FileInputStream fileInputStream2 = new FileInputStream(new File(
				path));
		Bitmap bitmap = decodeStreamSafe(fileInputStream2, localOptions);
		if (isBitmapInvalid(bitmap)) {
			return;
		}
		VolleyLoader.getInstance().addCache(url, bitmap);
		try {
			File scaledCover = new File(url);
			scaledCover.delete();
			FileOutputStream fos = new FileOutputStream(url);
			if (bitmap.hasAlpha()) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			} else {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			}
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Codes 3 and 4 both name CHM, and 8, 9 and 10 all name EBK. Unlisted codes give "".
	 */
	public static String getFormatName(int format) {
		String retName = "";
		switch (format) {
		case FORMAT_TXT:
			retName = "TXT";
			break;
		case FORMAT_UMD:
			retName = "UMD";
			break;
		case FORMAT_CHM:
		case 4:
			retName = "CHM";
			break;
		case 5:
			retName = "EPUB";
			break;
		case 8:
		case 9:
		case 10:
			retName = "EBK";
			break;
		case 12:
			retName = "PDF";
			break;
		case 14:
			retName = "DOC";
			break;
		case 15:
			retName = "DOCX";
			break;
		case 16:
			retName = "WPS";
			break;
		case 17:
			retName = "XLS";
			break;
		case 18:
			retName = "XLSX";
			break;
		case 19:
			retName = "ET";
			break;
		case 20:
			retName = "PPT";
			break;
		case 21:
			retName = "PPTX";
			break;
		case 22:
			retName = "DPS";
			break;
		case 25:
			retName = "MOBI";
			break;
		default:
			break;
		}
		return retName;
	}

}
